/*
 * Binds each ExecutiveData.SameCompany item to one phone row that joins the company's formatted
 * phone, the localized "at" string and the company name.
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
 * One phone row per company. Items must be ExecutiveData.SameCompany or the cast in getView fails.
 */
public class CompaniesPhoneAdapter extends ArrayAdapter {

    public CompaniesPhoneAdapter(Context context, ArrayList items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast assumes every item given to the constructor is a SameCompany; any other type
        // throws ClassCastException here.
        ExecutiveData.SameCompany item = (ExecutiveData.SameCompany) getItem(position);

        // A recycled row is rebound in full below, so only a missing row is inflated; passing
        // parent with false takes its layout params without attaching the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_phone, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.phone)).setText(item.getCompany().getPhoneFormatString() + " "
                + getContext().getResources().getString(R.string.at) + " " + item.getCompany().getName());

        convertView.setTag("phone");

        return convertView;
    }
}
