/*
 * Turns a mixed list of company entries into expandable groups: a bare CompanyLevel is a leaf
 * group, and an ArrayList is a group headed by its first element with the rest as children. Nested
 * lists among those children are flattened one level into the group's children, so the view has
 * two tiers only. Rows show the company name and "domain - country", and the arrow appears only on
 * groups that have children.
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
import com.zallano.officialboard.data.CompanyLevel;

import java.util.ArrayList;

import listener.Navigator;

/**
 * Groups as SubsidiariesFragment.groupLevels builds them: a CompanyLevel alone, or a list whose
 * index 0 is the group's CompanyLevel and whose later entries are its children. A child that is
 * itself a list gives its CompanyLevels as children of the group, in order.
 */
public class SubsidiaryAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Each entry is either a CompanyLevel or an ArrayList whose index 0 is a CompanyLevel; any
     * other type fails the casts in the view methods.
     */
    private ArrayList groups;

    public SubsidiaryAdapter(Context context, ArrayList groups, Company company, Navigator navigator) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * True for a group that holds children; SubsidiariesFragment lets those expand and opens the
     * others.
     */
    public boolean hasChildren(int groupPosition) {
        // The test looks only at the entry's runtime type, so an ArrayList holding just its head
        // still counts as having children, though it yields none.
        return groups.get(groupPosition) instanceof ArrayList;
    }

    /**
     * Builds a new flat list on each call, so getChildrenCount and getChild read the same order: a
     * group [A, B, [C, D], E] yields B, C, D, E, the count is 4 and child 2 is D. A leaf group
     * yields an empty list.
     */
    private ArrayList children(int groupPosition) {
        ArrayList children = new ArrayList();
        if (hasChildren(groupPosition)) {
            ArrayList group = (ArrayList) groups.get(groupPosition);
            // subList from 1 skips the head, which getGroup returns instead.
            for (Object child : group.subList(1, group.size())) {
                if (child instanceof ArrayList) {
                    children.addAll((ArrayList) child);
                } else {
                    children.add(child);
                }
            }
        }
        return children;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return hasChildren(groupPosition) ? ((ArrayList) groups.get(groupPosition)).get(0) : groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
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

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = companyView(R.layout.item_org_1, (CompanyLevel) getGroup(groupPosition));
        view.findViewById(R.id.ceo).setVisibility(View.GONE);
        // Leaf groups hide the arrow, so only rows that can expand show it.
        view.findViewById(R.id.arrow_open).setVisibility(hasChildren(groupPosition) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.arrow_open).setSelected(isExpanded);
        return view;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return companyView(R.layout.item_org_2, (CompanyLevel) getChild(groupPosition, childPosition));
    }

    private View companyView(int layout, CompanyLevel level) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.name)).setText(level.getCompany().getName());
        ((TextView) view.findViewById(R.id.description)).setText(level.getCompany().getDomain() + " - " + level.getCompany().getCountry());
        return view;
    }
}
