/*
 * Renders News items as rows of item_news showing the executive's full name, the news text and a
 * relative time, plus a share button. Rows whose executive is flagged as deleted on the server get
 * different background images and a hidden arrow. The last row also reveals a bottom spacer.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.News;

public class NewsAdapter extends ArrayAdapter {

    public NewsAdapter(Context context, News[] news) {
        super(context, 0, news);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final News item = (News) getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_news, parent, false);
        }
        // Lookup view for data population
        TextView description = (TextView) convertView.findViewById(R.id.description);
        TextView companyName = (TextView) convertView.findViewById(R.id.companyName);
        TextView when = (TextView) convertView.findViewById(R.id.when);

        // set background by row index
        int background = R.drawable.list_middle_background;

        // The background is set on the inner content view, not the row itself. Deleted executives
        // get mipmap images, bottom for the last row and middle otherwise; other rows use the list
        // drawables.
        if (item.getExecutive().isDeletedOnServer()) {
            // bottom
            convertView.findViewById(R.id.content).setBackgroundResource(
                    (position == getCount() - 1 ? R.mipmap.bot_unpressed : R.mipmap.mid_unpressed));
        } else {
            // bottom
            if (position == getCount() - 1) {
                background = R.drawable.list_bottom_background;
            }
            convertView.findViewById(R.id.content).setBackgroundResource(background);
        }

        // INVISIBLE rather than GONE, so the arrow's space is kept and text alignment matches
        // between rows.
        convertView.findViewById(R.id.arrow)
                .setVisibility(item.getExecutive().isDeletedOnServer() ? View.INVISIBLE : View.VISIBLE);

        // Only the first row's time is yellow, and every other row is reset to gray in case the
        // view was recycled.
        when.setTextColor(getContext().getResources().getColor(position == 0 ? R.color.yellow : R.color.gray_main));

        // The spacer shows only under the last row.
        convertView.findViewById(R.id.bottom_space)
                .setVisibility(position != getCount() - 1 ? View.GONE : View.VISIBLE);

        // Populate the data into the template view using the data object
        companyName.setText(item.getExecutive().getFullName());
        description.setText(item.getText());
        // A new listener is attached on each bind, so a recycled row shares the text of the item
        // it currently shows.
        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, item.getText());
                sendIntent.setType("text/plain");
                // The chooser lets the user pick which app receives the plain-text share.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share..."));
            }
        });
        when.setText(AppUtils.getTimeAgoFromString(item.getDate(), getContext()));

        return convertView;
    }
}
