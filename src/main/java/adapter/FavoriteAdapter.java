package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.FavoriteData;

import java.util.ArrayList;

/**
 * Items must be FavoriteData; each row shows the favorite's company.
 */
public class FavoriteAdapter extends ArrayAdapter {

    public FavoriteAdapter(Context context, ArrayList favorites) {
        super(context, 0, favorites);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Company company = ((FavoriteData) getItem(position)).getCompany();
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_favorite, parent, false);
        }
        // Lookup view for data population
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView subsidiaries = (TextView) convertView.findViewById(R.id.subsidiaries);
        // Populate the data into the template view using the data object
        name.setText(company.getName());
        // For example, domain and country shown as "domain - country".
        title.setText(company.getDomain() + " - " + company.getCountry());
        // Zero subsidiaries sets an empty string rather than skipping, so a recycled row does not
        // keep an older count; 4 gives "4 " plus the subsidiaries string.
        subsidiaries.setText(company.getNumberOfSubsidiaries() != 0 ? company.getNumberOfSubsidiaries() + " " + getContext().getResources().getString(R.string.subsidiaries) : "");
        // Return the completed view to render on screen
        return convertView;
    }

}
