/*
 * Renders ExecutiveData.Colleague items as rows of item_colleagues, each showing the colleague's
 * info text. The section header is visible only above the first row. The background marks the
 * first, middle and last rows, and every bound row is tagged "collegues".
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallano.officialboard.R;
import com.zallano.officialboard.data.ExecutiveData;

import java.util.ArrayList;

public class ColleagueAdapter extends ArrayAdapter {

    public ColleagueAdapter(Context context, ArrayList items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The backing list must hold only Colleague objects; any other type makes this cast throw
        // ClassCastException.
        ExecutiveData.Colleague item = (ExecutiveData.Colleague) getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_colleagues, parent, false);
        }

        // Visibility is set in both branches because a recycled row may have shown the header
        // before.
        View header = convertView.findViewById(R.id.colleagues_header);
        if (position == 0) {
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }

        // Lookup view for data population
        TextView colleagues = (TextView) convertView.findViewById(R.id.colleagues_text);

        colleagues.setText(item.getInfo());

        // set background by row index
        int background = R.drawable.list_middle_background;

        // bottom
        if (position == getCount() - 1) {
            background = R.drawable.list_bottom_background;
        }

        // top
        convertView.setBackgroundResource(background);

        // Applied after the bottom choice, so a single-item list, where row 0 is also the last
        // row, ends with the top background.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_top_background);
        }

        convertView.setTag("collegues");

        return convertView;
    }
}
