/*
 * Binds BreakingNewsData items to rows of the item_breaking_news layout, each showing a company
 * name, the news text and a relative time. getCount shows at most three rows until the backing
 * list holds three or fewer items. At that point it sets truncated, reports section 1 to the
 * listener, and then returns the real size. clear() raises a flag so that any counting done while
 * emptying the list skips that logic. getView picks each row's background and time colour from its
 * position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.BreakingNewsData;

import java.util.ArrayList;

public class BreakingNewsAdapter extends ArrayAdapter<BreakingNewsData> {

    /**
     * Once true, getCount returns the real size and getView gives the last row the bottom
     * background. This class never resets it to false.
     */
    public boolean truncated = false;
    /**
     * True only while clear() runs.
     */
    private boolean clearing = false;
    private BreakingNewsListener listener;

    /**
     * Receives a section index once that section's row count is settled: 1 from this adapter, 2
     * from FavoriteNewsAdapter.
     */
    public interface BreakingNewsListener {
        void onSectionShown(int listIndex);
    }

    public BreakingNewsAdapter(Context context, ArrayList items, BreakingNewsListener listener) {
        super(context, 0, items);

        this.listener = listener;
    }

    @Override
    public void clear() {
        // Any getCount call made while the list is being emptied neither caps the count nor fires
        // the listener.
        clearing = true;
        super.clear();
        clearing = false;
    }

    @Override
    public int getCount() {
        // Example: with 5 items and truncated false, this returns 3. When the list holds 3 or
        // fewer items (zero included), truncated is set, onSectionShown(1) fires, and the real
        // size is returned from then on, even if the list later grows past three.
        if (!truncated && !clearing) {

            if (super.getCount() > 3) {
                return 3;
            } else {
                truncated = true;
                // listener must be non-null here, since it is called without a check.
                listener.onSectionShown(1);
            }
        }

        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BreakingNewsData item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_breaking_news, parent, false);
        }

        // Lookup view for data population
        TextView companyName = (TextView) convertView.findViewById(R.id.companyName);
        TextView description = (TextView) convertView.findViewById(R.id.description);
        TextView when = (TextView) convertView.findViewById(R.id.when);

        // Both branches set colour and background, so a recycled view never keeps the styling of
        // the row it last showed.
        if (position == 0) {
            when.setTextColor(getContext().getResources().getColor(R.color.yellow));
            convertView.setBackgroundResource(R.drawable.list_top_background);
        } else {
            // Reset, since a recycled view may have been the first row.
            when.setTextColor(getContext().getResources().getColor(R.color.gray_main));
            convertView.setBackgroundResource(R.drawable.list_middle_background);
        }

        // Only applies after truncation, so while capped at three rows the third row keeps the
        // middle background. With 2 items, row 1 gets the bottom background here.
        if (truncated && position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.list_bottom_background);
        }

        // Populate the data into the template view using the data object
        companyName.setText(item.getCompany().getName());
        description.setText(item.getNews().getText());
        when.setText(AppUtils.getTimeAgoFromString(item.getNews().getDate(), getContext()));

        // Return the completed view to render on screen
        return convertView;
    }
}
