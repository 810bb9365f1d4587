/*
 * Shows each ExecutiveData.SameCompany item as a row with the company name, the executive's long
 * function there, and a go-pro marker for companies whose access is not allowed.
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

/**
 * The executive's other companies. Items must be ExecutiveData.SameCompany or the cast in getView
 * fails.
 */
public class OtherCompaniesAdapter extends ArrayAdapter {

    public OtherCompaniesAdapter(Context context, ArrayList items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ExecutiveData.SameCompany item = (ExecutiveData.SameCompany) getItem(position);

        // Only a missing row is inflated; every field below is rewritten when a row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_other_company, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.name)).setText(item.getCompany().getName());
        ((TextView) convertView.findViewById(R.id.description)).setText(item.getLongFunction());
        // Visibility is set both ways on every bind, because a recycled row would otherwise keep
        // the marker state of the company it showed before.
        convertView.findViewById(R.id.goPro).setVisibility(item.getCompany().isAccessAllowed() ? View.GONE : View.VISIBLE);

        convertView.setTag("others");

        return convertView;
    }
}
