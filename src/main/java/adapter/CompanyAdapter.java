/*
 * Renders ExecutiveData.SameCompany items as rows that show the company name and the executive's
 * long function followed by the "at" string. A goPro marker appears when the company does not
 * allow access. The background marks the first, middle and last rows, and every bound row is
 * tagged "company".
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

public class CompanyAdapter extends ArrayAdapter {

    public CompanyAdapter(Context context, ArrayList items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The backing list must hold only SameCompany objects, or this cast throws.
        ExecutiveData.SameCompany item = (ExecutiveData.SameCompany) getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_company_name, parent, false);
        }

        // Lookup view for data population
        TextView companyName = (TextView) convertView.findViewById(R.id.companyName);
        TextView shortFunction = (TextView) convertView.findViewById(R.id.shortFunction);

        // Populate the data into the template view using the data object
        companyName.setText(item.getCompany().getName());
        // The shortFunction view shows getLongFunction(), then a space, then the R.string.at text.
        shortFunction.setText(item.getLongFunction() + " " + getContext().getResources().getString(R.string.at));

        // goPro is hidden when access is allowed and shown otherwise, and it is set both ways so
        // recycled rows stay correct.
        convertView.findViewById(R.id.goPro).setVisibility(item.getCompany().isAccessAllowed() ? View.GONE : View.VISIBLE);

        // set background by row index
        int background = R.drawable.list_middle_background;

        // bottom
        if (position == getCount() - 1) {
            background = R.drawable.list_bottom_background;
        }

        // top
        convertView.setBackgroundResource(background);

        // Overrides the bottom choice, so a one-row list shows the top background.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_top_background);
        }

        convertView.setTag("company");

        // Return the completed view to render on screen
        return convertView;
    }
}
