package app.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The list holds row views, not data; a null entry is built by createView on first display and
 * stored back, so each position keeps one view.
 */
public class LazyViewAdapter extends BaseAdapter {

	private List items;

	public LazyViewAdapter(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * One view type per position, so no row's view is ever recycled into another row. At least
	 * one, which a list requires even when empty.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	protected View createView(int position, ViewGroup parent){
		throw new RuntimeException("You must override createView()!");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=(View)items.get(position);
		if (view==null){
			view=createView(position, parent);
			items.set(position, view);
		}
		return view;
	}

	

}
