package listener;

/**
 * Called by App.notifyRefreshListeners, for instance when the subscription status changes.
 */
public interface FavoriteView {

    void onRefresh();
}
