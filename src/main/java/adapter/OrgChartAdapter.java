/*
 * Feeds a two-level expandable org chart. Each entry in groups is either an ExecutiveLevel, which
 * is a group with no children, or an ArrayList whose element 0 is the group's own executive and
 * whose later elements are its children. A child is either an ExecutiveLevel, shown as a plain
 * row, or another ArrayList, shown as a NestedListView driven by OrgChildAdapter. Clicking a group
 * header or a nested child opens ExecutiveDetailsFragment through the navigator. Group click
 * listeners and nested list views are cached per position for the adapter's lifetime.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.fragments.ExecutiveDetailsFragment;
import listener.Navigator;
import app.ui.list.NestedListView;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.OrgCharData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrgChartAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList groups;
    /**
     * Maps "group/child" string keys to the NestedListView built for that position.
     */
    private Map childViews = new HashMap();
    /**
     * Maps a group position, boxed as Integer, to the click listener attached to that group's
     * header.
     */
    private Map groupClickListeners = new HashMap();
    Company company;
    Navigator navigator;

    public OrgChartAdapter(Context context, ArrayList groups, Company company, Navigator navigator) {
        this.context = context;
        this.groups = groups;
        this.company = company;
        this.navigator = navigator;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Adds 1 because index 0 holds the group's own executive, so childPosition 0 reads element
        // 1. Callers ask only for list groups, since leaf groups report no children.
        return ((ArrayList) groups.get(groupPosition)).get(childPosition + 1);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        // A leaf group has no children. A list group of size 4 holds one header and 3 children.
        return groups.get(groupPosition) instanceof OrgCharData.ExecutiveLevel ? 0 : ((ArrayList) groups.get(groupPosition)).size() - 1;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The ids are plain positions, so they stay stable only while groups is not reordered.
     */
    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no background or
        // listener carries over from another group.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_org_1, null);

        OrgCharData.ExecutiveLevel level;

        // Leaf group: no expand arrow, and the top background is used only for group 0.
        if (groups.get(groupPosition) instanceof OrgCharData.ExecutiveLevel) {
            level = (OrgCharData.ExecutiveLevel) groups.get(groupPosition);
            view.findViewById(R.id.content).setBackground(
                    context.getResources().getDrawable(
                            groupPosition == 0 ? R.drawable.org_chart_mid_0_top_background : R.drawable.org_chart_mid_0_background));
            view.findViewById(R.id.arrow_open).setVisibility(View.GONE);
        } else {
            // Expandable group: the header text comes from the list's element 0.
            level = (OrgCharData.ExecutiveLevel) ((ArrayList) groups.get(groupPosition)).get(0);
            view.findViewById(R.id.content).setBackgroundDrawable(
                    context.getResources().getDrawable(
                            groupPosition == 0 ? R.mipmap.org_cell_top_exp_0 : R.mipmap.org_cell_mid_exp_0));
            view.findViewById(R.id.arrow_open).setVisibility(View.VISIBLE);
            // The arrow's selected state follows the group's expanded state.
            view.findViewById(R.id.arrow_open).setSelected(isExpanded);
            // The listener is reused per position. It looks up groups.get(groupPosition) when
            // clicked, so it opens whatever executive sits at element 0 at that time.
            if (groupClickListeners.containsKey(groupPosition))
                view.findViewById(R.id.click).setOnClickListener((View.OnClickListener) groupClickListeners.get(groupPosition));
            else {
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExecutiveDetailsFragment fragment = ExecutiveDetailsFragment.newInstance(
                                ((OrgCharData.ExecutiveLevel) ((ArrayList) groups.get(groupPosition)).get(0)).getExecutive(), company);
                        navigator.replaceFragment(fragment, ExecutiveDetailsFragment.class.getName());
                    }
                };
                view.findViewById(R.id.click).setOnClickListener(click);
                groupClickListeners.put(groupPosition, click);
            }
        }

        // The ceo marker shows only on the first group.
        view.findViewById(R.id.ceo).setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);

        ((TextView) view.findViewById(R.id.name)).setText(level.getExecutive().getFullName());
        ((TextView) view.findViewById(R.id.description)).setText(level.getExecutive().getShortFunction());

        return view;
    }

    public boolean isChildExpandable(int groupPosition, int childPosition) {
        // Uses the same +1 offset as getChild. Nested lists count as expandable and plain
        // executives do not.
        return !(((ArrayList) groups.get(groupPosition)).get(childPosition + 1) instanceof OrgCharData.ExecutiveLevel);
    }

    public boolean isGroupExpandable(int groupPosition) {
        return !(groups.get(groupPosition) instanceof OrgCharData.ExecutiveLevel);
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // This inflated view is returned only for plain executive children. Nested lists return
        // their own view instead.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_org_2, null);
        if ((((ArrayList) groups.get(groupPosition)).get(childPosition + 1)) instanceof OrgCharData.ExecutiveLevel) {
            OrgCharData.ExecutiveLevel level = (OrgCharData.ExecutiveLevel) ((ArrayList) groups.get(groupPosition)).get(childPosition + 1);
            ((TextView) view.findViewById(R.id.name)).setText(level.getExecutive().getFullName());
            ((TextView) view.findViewById(R.id.description)).setText(level.getExecutive().getShortFunction());
        } else {
            // nested lists are cached per group/child position
            String key = groupPosition + "/" + childPosition;
            // The key is "groupPosition/childPosition", so group 2, child 3 gives "2/3". A
            // hit returns the stored nested list as is, with the adapter and data it was built
            // with.
            if (this.childViews.get(key) != null) return (View) this.childViews.get(key);
            // Built once per key, with its own OrgChildAdapter over the nested ArrayList.
            // Indicator and dividers are removed so it blends into the parent list.
            NestedListView nestedList = new NestedListView(parent.getContext(), groupPosition, childPosition);
            final OrgChildAdapter childAdapter = new OrgChildAdapter(context, (ArrayList) (((ArrayList) groups.get(groupPosition)).get(childPosition + 1)), company, navigator);
            nestedList.setAdapter(childAdapter);
            nestedList.setGroupIndicator(null);
            nestedList.setDivider(null);
            nestedList.setDividerHeight(0);
            // Nested positions are resolved through childAdapter.getChild, which must return an
            // ExecutiveLevel for the cast to succeed. Returning true marks the click as handled.
            nestedList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView listView, View v, int nestedGroupPosition, int nestedChildPosition, long id) {
                    ExecutiveDetailsFragment fragment = ExecutiveDetailsFragment.newInstance(
                            ((OrgCharData.ExecutiveLevel) childAdapter.getChild(nestedGroupPosition, nestedChildPosition))
                                    .getExecutive(), company);
                    navigator.replaceFragment(fragment, ExecutiveDetailsFragment.class.getName());
                    return true;
                }
            });
            // Stored so that later calls for the same group/child return this exact view without
            // rebuilding it.
            this.childViews.put(key, nestedList);
            return nestedList;
        }
        return view;
    }
}
