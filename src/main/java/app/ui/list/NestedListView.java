/*
 * An expandable list that remembers the group and child position it was created for, so it can sit
 * inside a row of an outer list.
 */
package app.ui.list;

import android.content.Context;
import android.widget.ExpandableListView;

public class NestedListView extends ExpandableListView {
    int groupPosition;
    int childPosition;

    public NestedListView(Context context, int groupPosition, int childPosition) {
        super(context);
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public int getParentGroupPosition() {
        return this.groupPosition;
    }

    public int getParentChildPosition() {
        return this.childPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the height so the list can be measured inside a parent list
        int cappedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(960, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, cappedHeightMeasureSpec);
    }
}
