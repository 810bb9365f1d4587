/*
 * Binds FavoriteNewsData items to item_breaking_news rows with the same three-row cap and listener
 * callback as BreakingNewsAdapter, but reports section 2. Each row shows the company name, the
 * news text and the relative time of the first entry in that item's news list. Backgrounds mark
 * the top, middle and bottom rows, and a lone row gets a single background.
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
import com.zallano.officialboard.data.CompanyNews;
import com.zallano.officialboard.data.FavoriteNewsData;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNewsAdapter extends ArrayAdapter<FavoriteNewsData> {

    /**
     * Once true, getCount reports the full size and the last row gets the bottom background.
     */
    public boolean truncated = false;
    private boolean clearing = false;
    /**
     * Shares the listener interface declared in BreakingNewsAdapter.
     */
    private BreakingNewsAdapter.BreakingNewsListener listener;

    public FavoriteNewsAdapter(Context context, ArrayList items, BreakingNewsAdapter.BreakingNewsListener listener) {
        super(context, 0, items);

        this.listener = listener;
    }

    @Override
    public void clear() {
        clearing = true;
        super.clear();
        clearing = false;
    }

    @Override
    public int getCount() {
        // Example: 6 items give 3. Once 3 or fewer remain, including none, truncated is set,
        // onSectionShown(2) is called once, and the real size is returned from then on.
        if (!truncated && !clearing) {

            if (super.getCount() > 3) {
                return 3;
            } else {
                truncated = true;
                listener.onSectionShown(2);
            }
        }

        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FavoriteNewsData item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_breaking_news, parent, false);
        }

        // Lookup view for data population
        TextView companyName = (TextView) convertView.findViewById(R.id.companyName);
        TextView description = (TextView) convertView.findViewById(R.id.description);
        TextView when = (TextView) convertView.findViewById(R.id.when);


        if (position == 0) {
            when.setTextColor(getContext().getResources().getColor(R.color.yellow));
            convertView.setBackgroundResource(R.drawable.list_top_background);
        } else {
            // Reset, since a recycled view may have been the first row.
            when.setTextColor(getContext().getResources().getColor(R.color.gray_main));
            convertView.setBackgroundResource(R.drawable.list_middle_background);
        }

        // Only after truncation. While the list is capped, the third row keeps the middle
        // background.
        if (truncated && position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.list_bottom_background);
        }

        // Checked last, so when exactly one row is shown it overrides both the top and bottom
        // backgrounds.
        if (position == 0 && getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.single_background);
        }

        // Populate the data into the template view using the data object
        companyName.setText(item.getCompany().getName());
        description.setText(item.getCompanyNews().getText());

        List<CompanyNews.NewsBox> list = item.getCompanyNews().getNewsList();
        // The time comes from the first NewsBox only. The list needs at least one entry, because
        // get(0) throws on an empty list.
        when.setText(AppUtils.getTimeAgoFromString(list.get(0).getNews().getDate(), getContext()));

        // Return the completed view to render on screen
        return convertView;
    }
}
