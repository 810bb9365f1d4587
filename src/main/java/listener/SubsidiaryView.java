package listener;

/**
 * Called by App whenever a favorite is added or removed.
 */
public interface SubsidiaryView {

    void onFavoritesChanged();
}
