/*
 * Stateless helpers for locale fallback, server timestamp text, MD5 hex hashing and layout sizing.
 * The two timestamp parsers share one input pattern, and getTimeAgoFromString hands its parsed
 * milliseconds on to getTimeAgo to pick a relative label. getScreenScale reads the display through
 * App.getContext(), so it depends on App having started. The subscription prompt only builds and
 * shows a dialog; the given BillingProcessor does the actual purchase.
 */
package com.zallano.officialboard;

import com.anjlab.android.iab.v3.BillingProcessor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class
 */
public abstract class AppUtils {
    /**
     * Get current app language
     * @return current app language
     */
    public static String getLanguageCode() {

        String language = Locale.getDefault().getLanguage();
        // Any default-locale language outside the six listed codes falls back to "en". For
        // example, "it" becomes "en", while "fr" is kept.
        if (!language.equals("de") && !language.equals("es") && !language.equals("fr")
                && !language.equals("ja") && !language.equals("pt") && !language.equals("zh")) {
            language = "en";
        }
        return language;
    }

    /**
     * Format date as it should be displayed when news are sent
     * @param rawDate date to format
     * @return formated date
     */
    public static String formatDate(String rawDate) {

        // Expects a zone offset such as +0100 after the seconds. Text that cannot be parsed
        // returns an empty string instead of throwing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = null;
        try {
            date = format.parse(rawDate);
        } catch (ParseException e) {
            return "";
        }
        // Uses the default locale for the abbreviated month, followed by the day and a four-digit
        // year.
        SimpleDateFormat fmtOut = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        return fmtOut.format(date);
    }

    /**
     * Get date from timestamp
     * @param timeStamp timestamp to convert
     * @param context current application context
     * @return date from timestamp
     */
    public static String getTimeAgo(long timeStamp, Context context) {

        // Splits the elapsed milliseconds into whole days, hours and minutes, keeping only the
        // remainder at each step for the next unit.
        long diff = (new Date()).getTime() - timeStamp;
        long days = diff / 86400000;
        diff %= 86400000;
        long hours = diff / 3600000;
        diff %= 3600000;
        long minutes = diff / 60000;
        diff %= 60000;

        // Only the largest non-zero unit is reported. A difference of 90,000,000 ms gives 1 day
        // and 1 hour, so the single-day string is returned. A timestamp less than a minute in the
        // future truncates to all zeros and yields just_now.
        if (days != 0) {

            // The plural strings are filled by String.format with the count as a long.
            return days == 1 ? context.getResources().getString(R.string.day_ago) : String.format(context.getResources().getString(R.string.days_ago), days);
        } else if (hours != 0) {

            return hours == 1 ? context.getResources().getString(R.string.hour_ago) : String.format(context.getResources().getString(R.string.hours_ago), hours);
        } else if (minutes != 0) {

            return minutes == 1 ? context.getResources().getString(R.string.minute_ago) : String.format(context.getResources().getString(R.string.minutes_ago), minutes);
        } else {

            return context.getResources().getString(R.string.just_now);
        }
    }

    /**
     * Get date from string timestamp
     * @param rawDate timestamp to convert
     * @param context current application context
     * @return date from timestamp
     */
    public static String getTimeAgoFromString(String rawDate, Context context) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = null;
        try {
            // Uses the same pattern as formatDate, and text that cannot be parsed likewise returns
            // an empty string.
            date = format.parse(rawDate);
        } catch (ParseException e) {
            return "";
        }
        return date != null ? getTimeAgo(date.getTime(), context) : "bad format";
    }

    /**
     * Get MD5 hash of input string
     * @param input string to hash
     * @return MD5 hash of input string
     */
    public final static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();

            for (byte aMessageDigest : messageDigest) {
                String h;
                // Masking with 255 turns the signed byte into 0–255, and the empty loop left-pads
                // to two digits. Byte 10 becomes "a", then "0a", so the result is always 32
                // lowercase hex characters.
                for (h = Integer.toHexString(255 & aMessageDigest); h.length() < 2; h = "0" + h) {
                    ;
                }

                hexString.append(h);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Get screen size factor
     * @return screen size factor
     */
    public static int getScreenScale(){
        int width = ((WindowManager)App.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Returns the default display's pixel width as a truncated percentage of 316. A 632-pixel
        // width gives 200, and 720 gives 227.
        return (int) (width / 316.0 * 100);
    }
    /**
     * Set the height of the ListView so it will be entirely visible.
     *
     * @param listView The ListView object to resize.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Children are measured no wider than the list, with unconstrained height, so each one
        // reports its natural wrapped height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A fresh view is requested for each position with no convertView. It gets
            // match-parent width and wrap-content height params before measuring.
            view = listAdapter.getView(i, null, listView);
            view.setLayoutParams(new AbsListView.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.requestLayout();
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Three rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Shows a subscription alert dialog
     *
     * @param activity Current activity
     */
    public static void showSubscriptionDialog(final Activity activity, final BillingProcessor billingProcessor) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(R.string.subscription_description).setTitle(R.string.subscription);
        dialogBuilder.setPositiveButton(R.string.cont, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the billing subscription flow for the "30_days" id from the given
                // activity.
                billingProcessor.subscribe(activity, "30_days");
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = dialogBuilder.create();
        // Not cancelable, so the back key and taps outside do nothing and a button must be
        // pressed. The empty cancel handler just lets the button dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }
}
