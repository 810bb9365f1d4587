/*
 * Wraps one private SharedPreferences file in a lazily built singleton that implements the
 * SharedPreferences read interface and adds typed writes keyed by the PreferenceKey enum.
 * getInstance builds it from App.getContext(), so it must first be called after App.onCreate has
 * stored the context. Every getter, contains, getAll and edit() checks the shared static
 * preferences field first. When it is null they return the caller's default, an empty map or a
 * null editor. putValue picks the editor method from the key's declared type and commits before
 * returning.
 */
package com.zallano.officialboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import static com.zallano.officialboard.AppPreferences.PreferenceKey.IS_FIRST_LAUNCH;

/**
 * Extension of android.content.SharedPreferences
 */
public class AppPreferences implements SharedPreferences {

    /**
     * Built once by getInstance and kept for the life of the process, even when the constructor
     * failed to open the file.
     */
    private static AppPreferences instance;
    /**
     * Static and checked against null by every accessor, because it stays null if
     * getSharedPreferences threw in the constructor.
     */
    private static SharedPreferences preferences;
    private static final String LOG_TAG = "a";

    private AppPreferences(Context context) {

        try {
            String prefName = "TaxiPocketDriverPreferences";
            // MODE_PRIVATE keeps the file readable only by this app's own user id.
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            /**
             * If there is not a value associated with "IS_FIRST_LAUNCH" store true
             */
            // Only the first construction on a fresh install writes true. Later launches keep
            // whatever value was stored.
            if (!containsKey(IS_FIRST_LAUNCH)) {
                putValue(IS_FIRST_LAUNCH, true);
            }
        } catch (Exception e) {

            // Any failure, including a null context, is only logged. The instance is still
            // returned and then acts as an empty store that ignores writes.
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Singleton for AppPreferences
     *
     * @return AppPreferences instance
     */
    public static synchronized AppPreferences getInstance() {

        // Synchronized, so two threads cannot build two instances. Because the result is cached, a
        // construction that failed on a null context is never retried.
        if (instance == null) {

            instance = new AppPreferences(App.getContext());
        }
        return instance;
    }

    /**
     * @param key selected preference key
     * @return true, if the preferences contains a value for the key.
     * Otherwise false
     */
    public boolean containsKey(PreferenceKey key) {

        return contains(key.getKey());
    }

    /**
     * Get String value associated with selected key
     *
     * @param key selected key
     * @return String string value associated with selected key
     */
    public String getStringValue(PreferenceKey key) {

        // Returns null, not an empty string, when the key has never been stored.
        return getString(key.getKey(),null);
    }

    @Override
    public boolean contains(String key) {

        boolean contains = false;
        if(preferences != null){
            contains = preferences.contains(key);
        }
        return contains;
    }

    /**
     * Stores a value for the key in shared preferences
     *
     * @param key        PreferenceKey associated with value to be stored
     * @param valueObject value to be stored
     */
    public synchronized void putValue(PreferenceKey key, Object valueObject) {

        Editor editor = edit();
        String keyName = key.getKey();
        Class type = key.getType();
        boolean isSaved = false;
        if (editor != null) {

            // Each cast throws ClassCastException if valueObject does not match the key's declared
            // type. For example, passing a String for IS_FIRST_LAUNCH fails at the Boolean branch.
            if (String.class == type) {

                editor.putString(keyName, (String) valueObject);
                isSaved = true;
            } else if (Boolean.class == type) {

                editor.putBoolean(keyName, (Boolean) valueObject);
                isSaved = true;
            } else if (Integer.class == type) {

                editor.putInt(keyName, (Integer) valueObject);
                isSaved = true;
            } else if (Long.class == type) {

                editor.putLong(keyName, (Long) valueObject);
                isSaved = true;
            } else if (Float.class == type) {

                editor.putFloat(keyName, (Float) valueObject);
                isSaved = true;
            } else if (Set.class == type) {

                editor.putStringSet(keyName, (Set) valueObject);
                isSaved = true;
            }

            // isSaved stays false when the key's type matches none of the branches, so nothing is
            // committed.
            if (isSaved) {

                // commit writes synchronously on the calling thread.
                editor.commit();
            }
        }
    }

    /**
     * Stores under a raw key name with no PreferenceKey type check, so any object that is not a
     * String fails the cast.
     */
    public synchronized void putString(String key, Object object){
        boolean isSaved = false;
        Editor editor = edit();
        if (editor != null) {

                editor.putString(key, (String) object);
                isSaved = true;

            if (isSaved) {
                editor.commit();
            }
        }
    }
    @Override
    public Editor edit() {
        // Null when the file could not be opened, which is why both put methods check the editor
        // before writing.
        SharedPreferences.Editor edit = null;
        if(preferences != null){
            edit = preferences.edit();
        }
       return edit;
    }

    @Override
    public Map getAll() {
        Map attributes = Collections.emptyMap();
        if(preferences != null){
            attributes = preferences.getAll();
        }
        return attributes;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        if(preferences != null){
            value = preferences.getBoolean(key,defaultValue);
        }
        return value;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        float value = defaultValue;
        if(preferences != null){
            value = preferences.getFloat(key,defaultValue);
        }
        return value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        if(preferences != null){
            value = preferences.getInt(key,defaultValue);
        }
        return value;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        long value = defaultValue;
        if(preferences != null){
            value = preferences.getLong(key,defaultValue);
        }
        return value;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        if(preferences != null){
            value = preferences.getString(key,defaultValue);
        }
        return value;
    }

    @Override
    public Set getStringSet(String key, Set defaultValues) {
        Set values = defaultValues;
        if(preferences != null){
            values = preferences.getStringSet(key,defaultValues);
        }
        return values;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if(preferences != null){
            preferences.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if(preferences != null){
            preferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }



    /**
     * Each constant pairs the stored key name with the value class that putValue uses to choose
     * the editor call. FAVORITES is typed String because App stores the favorites list as JSON
     * text.
     */
    public enum PreferenceKey {

        IS_FIRST_LAUNCH("IS_FIRST_LAUNCH", Boolean.class),
        FAVORITES("FAVORITES", String.class),
        TOKEN("TOKEN", String.class),
        SUBSCRIPTION_STATUS("SUBSCRIPTION_STATUS", Boolean.class),
        GCM_ID("GCM_ID", String.class);
        private final String key;

        private final Class type;

        PreferenceKey(String key, Class type) {

            this.key = key;
            this.type = type;
        }

        /**
         * Get key
         *
         * @return key name
         */
        public String getKey() {

            return key;
        }

        /**
         * Package-private and read by putValue to select the typed put method.
         */
        Class getType() {

            return type;
        }
    }
}
