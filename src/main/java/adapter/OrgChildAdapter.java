/*
 * Shows one list of ExecutiveLevel entries as an expandable list with exactly one group. The first
 * entry is the group header and each later entry becomes a child, offset by one. The header's
 * click area opens that executive's details through the Navigator with the shared company, while a
 * press elsewhere on the row is left to the list to expand or collapse.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.OrgCharData;

import java.util.ArrayList;

import app.fragments.ExecutiveDetailsFragment;
import listener.Navigator;

/**
 * One nested list of OrgChartAdapter as a single group: index 0 is the group's ExecutiveLevel and
 * the later entries are its children. OrgChartAdapter handles the child clicks.
 */
public class OrgChildAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Must hold at least the head at index 0; the entries after it are the children in display
     * order.
     */
    private ArrayList levels;
    private Company company;
    private Navigator navigator;

    public OrgChildAdapter(Context context, ArrayList levels, Company company, Navigator navigator) {
        this.context = context;
        this.levels = levels;
        this.company = company;
        this.navigator = navigator;
    }

    public int getGroupCount() {
        return 1;
    }

    /**
     * The head is not a child, so the count is one less than the list size; for [head, A, B] this
     * gives 2.
     */
    public int getChildrenCount(int groupPosition) {
        return levels.size() - 1;
    }

    public Object getGroup(int groupPosition) {
        return levels.get(0);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Child positions start after the head: childPosition 1 in [head, A, B] returns B.
        return levels.get(childPosition + 1);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Like OrgChartAdapter's expandable groups: the click area opens the head's details, the rest
     * of the row expands and collapses.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final OrgCharData.ExecutiveLevel level = (OrgCharData.ExecutiveLevel) getGroup(groupPosition);
        View view = levelView(level, R.layout.item_org_1);
        // Hides the ceo marker that the shared item_org_1 layout carries.
        view.findViewById(R.id.ceo).setVisibility(View.GONE);
        // The selected state drives the arrow's expanded look, so it follows isExpanded on each
        // bind.
        view.findViewById(R.id.arrow_open).setSelected(isExpanded);
        view.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's class name serves as the transaction tag.
                navigator.replaceFragment(ExecutiveDetailsFragment.newInstance(level.getExecutive(), company), ExecutiveDetailsFragment.class.getName());
            }
        });
        return view;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return levelView((OrgCharData.ExecutiveLevel) getChild(groupPosition, childPosition), R.layout.item_org_2);
    }

    private View levelView(OrgCharData.ExecutiveLevel level, int layout) {
        // Each call inflates a fresh row without a parent; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.name)).setText(level.getExecutive().getFullName());
        ((TextView) view.findViewById(R.id.description)).setText(level.getExecutive().getShortFunction());
        return view;
    }
}
