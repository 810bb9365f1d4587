// Stand-in for the merge list adapter library (not served by the registries here): one ListAdapter
// that shows its pieces, views and adapters, one after another. A row's id is the id that its own
// piece gives it.
package merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.views.LazyViewAdapter;

public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        addView(view, false);
    }

    public void addView(View view, final boolean enabled) {
        addAdapter(new LazyViewAdapter(new ArrayList(Collections.singletonList(view))) {
            @Override
            public boolean isEnabled(int position) {
                return enabled;
            }
        });
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    /**
     * The piece that holds the row, with position turned into that piece's own position.
     */
    private ListAdapter pieceAt(int[] position) {
        for (ListAdapter piece : pieces) {
            if (position[0] < piece.getCount()) {
                return piece;
            }
            position[0] -= piece.getCount();
        }
        // A position at or past the total row count throws IndexOutOfBoundsException here for
        // getItem, getItemId, isEnabled and getView. The library's MergeAdapter does not throw for
        // such a position: it returns null, -1, false and null.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Object getItem(int position) {
        int[] local = {position};
        return pieceAt(local).getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        int[] local = {position};
        return pieceAt(local).getItemId(local[0]);
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getViewTypeCount();
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        int local = position;
        for (ListAdapter piece : pieces) {
            if (local < piece.getCount()) {
                int type = piece.getItemViewType(local);
                return type < 0 ? type : offset + type;
            }
            local -= piece.getCount();
            offset += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = {position};
        return pieceAt(local).isEnabled(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = {position};
        return pieceAt(local).getView(local[0], convertView, parent);
    }
}
