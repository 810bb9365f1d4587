/*
 * Shows menu entry strings in the platform's simple_list_item_1 layout, each with a left icon
 * chosen by the row's position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallano.officialboard.R;

public class MenuAdapter extends ArrayAdapter {

    /**
     * The entries array backs the adapter directly, and row order follows array order.
     */
    public MenuAdapter(Context context, String[] entries) {
        super(context, 0, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String entry = (String) getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // The platform layout's TextView has the id android.R.id.text1, which is looked up
            // below.
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Lookup view for data population
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);

        title.setText(entry);

        // Positions 0 to 5 get fixed icons, and any position from 6 up gets tabbar_more_off. In a
        // seven-entry menu, the seventh row shows the "more" icon. Each call replaces all four
        // compound drawables, so a recycled row keeps no old icon.
        switch (position) {
            case 0:
                title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tabbar_news_off, 0, 0, 0);
                break;
            case 1:
                title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tabbar_favorites_off, 0, 0, 0);
                break;
            case 2:
                title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tabbar_synchronize_off, 0, 0, 0);
                break;
            case 3:
                title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tabbar_report_off, 0, 0, 0);
                break;
            case 4:
                title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tabbar_help_off, 0, 0, 0);
                break;
            case 5:
                title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tabbar_about_off, 0, 0, 0);
                break;
            default:
                title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tabbar_more_off, 0, 0, 0);
                break;
        }

        // The padding is given in pixels, not dp, so the gap between icon and text does not scale
        // with screen density.
        title.setCompoundDrawablePadding(30);

        // Return the completed view to render on screen
        return convertView;
    }

}
