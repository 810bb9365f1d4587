package com.zallano.officialboard;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.FavoriteData;

import app.crashlytics.CrashlyticsKit;
import fabric.Fabric;
import listener.FavoriteView;
import listener.SubsidiaryView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.ListIterator;

import static com.zallano.officialboard.AppPreferences.PreferenceKey.FAVORITES;

/**
 * Extension of android.app.Application
 */
public class App extends Application {

    /**
     * Set in onCreate. It is null until then, and AppPreferences.getInstance needs it to open the
     * preference file.
     */
    private static Context applicationContext;
    /**
     * In-memory favorites. Every add and remove rewrites the whole list to preferences as one JSON
     * string under FAVORITES.
     */
    private static ArrayList<FavoriteData> favorites = new ArrayList<FavoriteData>();
    private static ArrayList<FavoriteView> refreshListeners = new ArrayList<FavoriteView>();
    private static ArrayList<SubsidiaryView> favoriteListeners = new ArrayList<SubsidiaryView>();

    /**
     * Add company to favorites list
     *
     * @param company selected company to add to favorites
     */
    public static void addFavorite(Company company) {
        // There is no duplicate check, so adding the same company twice stores two entries.
        // removeFavorite later drops both.
        favorites.add(new FavoriteData(company));
        /**
         * Save new favorites list to shared preferences
         */
        Gson gson = new Gson();
        // FAVORITES is declared with String type, so putValue stores the JSON through putString
        // and commits synchronously.
        AppPreferences.getInstance().putValue(FAVORITES, gson.toJson(favorites));
        /** Notify favorite listeners **/
        notifyFavoriteListeners();
    }

    /**
     * Add listener to use it's callback when favorite list changes
     *
     * @see SubsidiaryView#onFavoritesChanged()
     */
    public static void addFavoriteListener(SubsidiaryView listener) {
        favoriteListeners.add(listener);
    }

    /**
     * Add listener to use it's callback when favorite list must be refreshed
     *
     * @see FavoriteView#onRefresh()
     */
    public static void addRefreshListener(FavoriteView listener) {

        refreshListeners.add(listener);
    }

    /**
     * Get application context
     *
     * @return application context
     */
    public static Context getContext() {

        return applicationContext;
    }

    /**
     * Get all favorite companies
     *
     * @return all favorite companies
     */
    public static ArrayList<FavoriteData> getFavorites() {

        // Returns the live list, not a copy. Changes made through it are neither persisted nor
        // announced to listeners.
        return favorites;
    }


    /**
     * Call callback method of all registered listeners
     *
     * @see App#favoriteListeners
     */
    private static void notifyFavoriteListeners() {

        // Callbacks run on the caller's thread in registration order. A listener that registers or
        // unregisters from inside its callback makes the for-each iterator throw
        // ConcurrentModificationException.
        for (SubsidiaryView listener : favoriteListeners) {
            listener.onFavoritesChanged();
        }
    }

    /**
     * Call callback method of all registered listeners
     *
     * @see App#refreshListeners
     */
    public static void notifyRefreshListeners(){
        for (FavoriteView refreshListener : refreshListeners) {
            refreshListener.onRefresh();
        }
    }
    /**
     * Remove company to favorites list
     *
     * @param company selected company to remove from favorites
     */
    public static void removeFavorite(Company company) {

        // Removes every entry whose company id matches, so duplicates all go. An unknown id leaves
        // the list unchanged but still rewrites and notifies. Each stored entry must hold a
        // company.
        ListIterator<FavoriteData> iterator = favorites.listIterator();
        while (iterator.hasNext()) {
            FavoriteData data = iterator.next();
            if (data.getCompany().getId() == company.getId()) {
                iterator.remove();
            }
        }
        /**
         * Save new favorites list to shared preferences
         */
        Gson gson = new Gson();
        AppPreferences.getInstance().putValue(FAVORITES, gson.toJson(favorites));
        /** Notify favorite listeners **/
        notifyFavoriteListeners();
    }


    /**
     * Remove favorite listener
     *
     * @see SubsidiaryView#onFavoritesChanged()
     */
    public static void removeFavoriteListener(SubsidiaryView listener) {

        favoriteListeners.remove(listener);
    }

    /**
     * Remove refresh listener
     *
     * @see FavoriteView#onRefresh()
     */
    public static void removeRefreshListener(FavoriteView listener) {
        refreshListeners.remove(listener);
    }

    /**
     * Set favorites list
     *
     * @param favorites new favorites list
     */
    public static void setFavorites(ArrayList<FavoriteData> favorites) {
        // Replaces the list reference and persists it, but does not notify favorite listeners.
        App.favorites = favorites;
        /**
         * Save new favorites list to shared preferences
         */
        Gson gson = new Gson();
        AppPreferences.getInstance().putValue(FAVORITES, gson.toJson(favorites));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new CrashlyticsKit());
        /**
         * Store application context
         */
        applicationContext = getApplicationContext();
        /**
         * Restore favorites list if there are some from shared preferences
         */
        Gson gson = new Gson();
        // The context must be stored first, because this is the first call that creates the
        // AppPreferences singleton. An absent or empty value keeps the empty default list.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getString(FAVORITES.getKey(), ""))) {
            Type type = new TypeToken<ArrayList<FavoriteData>>() {
            }.getType();
            favorites = gson.fromJson(AppPreferences.getInstance().getString(FAVORITES.getKey(), ""), type);

        }
    }
}
