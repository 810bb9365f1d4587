package listener;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the activities that host the fragments: NewsActivity and MainActivity.
 */
public interface Navigator {

    void pushTitle(String title);

    void replaceFragment(Fragment fragment, String tag);

    void showSubscription();

    /**
     * The activity's own Activity.setTitle.
     */
    void setTitle(CharSequence title);
}
