/*
 * Tests two list widgets. LazyViewAdapter holds either ready views or null slots, which createView
 * fills once and which are then cached. NestedListView caps its measured height however many rows
 * it holds.
 */
package app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ui.list.NestedListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lazyRowsAreBuiltOnceAndKept() {
        // Counts createView calls; an array because the anonymous class cannot update a local
        // variable.
        int[] built = {0};
        LazyViewAdapter adapter = new LazyViewAdapter(new ArrayList<>(Arrays.asList(null, new TextView(context)))) {
            @Override
            protected View createView(int position, ViewGroup parent) {
                built[0]++;
                return new TextView(context);
            }
        };
        // Slot 0 is null, so it is built here; slot 1 already holds a view.
        View first = adapter.getView(0, null, null);

        // A second request returns the cached view without building again.
        assertSame(first, adapter.getView(0, null, null));
        assertEquals(1, built[0]);
        assertSame(adapter.getItem(1), adapter.getView(1, null, null));
        assertEquals(2, adapter.getViewTypeCount());
        // The empty adapter must still report a view type count of at least one, which
        // ListView.setAdapter requires.
        new ListView(context).setAdapter(new LazyViewAdapter(new ArrayList<>()));
    }

    @Test
    public void nestedListHeightIsCapped() {
        NestedListView list = new NestedListView(context, 2, 3);
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // 200 groups without children, far more than fit under the cap.
        for (int i = 0; i < 200; i++) {
            groups.add(Collections.singletonMap("name", "Executive " + i));
            children.add(new ArrayList<>());
        }
        list.setAdapter(new SimpleExpandableListAdapter(context, groups, android.R.layout.simple_expandable_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}, children, android.R.layout.simple_list_item_1, new String[0], new int[0]));
        // An unspecified height spec lets the view pick its own height, so the measured value
        // reflects the cap.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(960, list.getMeasuredHeight());
    }
}
