/*
 * Keeps an in-memory map from Setting to value, filled from the private "settings"
 * SharedPreferences file when the store is constructed and written back whenever a value is set.
 * Reads check the map first and fall back to the Setting's resource default, decoded by its type
 * code. Each change also sends a broadcast carrying the changed setting's key.
 */
package com.dorvifen.data.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.dorvifen.loader.BaseLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SettingsStore extends BaseLoader {
    /**
     * Raw map keyed by Setting. Values are whatever SharedPreferences returned or callers passed
     * to setValue, and their types are not checked against the setting's type code.
     */
    private HashMap values;

    public SettingsStore(Context context, int id) {
        super(context, id);

        loadValues();
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the map with a fresh one on each call. Stored entries whose key has no matching
     * Setting are deleted from the file and skipped, not kept in the map.
     */
    private void loadValues() {
        values = new HashMap();
        SharedPreferences preferences = getPreferences();
        Map settings = preferences.getAll();

        for (Object key: settings.keySet()) {
            Object value = settings.get(key);
            Setting setting = Setting.fromKey((String) key);

            // Drop stored keys that no longer match a known setting
            if (setting == null) {
                preferences.edit().remove((String) key).commit();

                continue;
            }

            values.put(setting, value);
        }
    }

    /**
     * Rewrites every entry in the map, not just the changed one. Values of any other type,
     * including null, are skipped, and commit runs once per entry inside the loop.
     */
    private void saveValues() {
        SharedPreferences.Editor editor = getPreferences().edit();
        Iterator settings = values.keySet().iterator();

        while (settings.hasNext()) {
            Setting setting = (Setting) settings.next();
            String key = setting.getKey();
            Object value = values.get(setting);

            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }

            editor.commit();
        }
    }

    /**
     * Updates the map and persists it synchronously through commit before broadcasting the key, so
     * a receiver that reads the preferences sees the new value. Passing null leaves the old value
     * in the file but makes getValue return the default until the map is reloaded.
     */
    public void setValue(Setting setting, Object value) {
        Context context = getContext();
        Intent intent = new Intent("com.dorvifen.1.2");

        intent.putExtra("com.dorvifen.2._3", setting.getKey());
        values.put(setting, value);
        saveValues();
        context.sendBroadcast(intent);
    }

    /**
     * Reports only values present in the map, so it returns false for a setting whose getValue
     * would come from the resource default.
     */
    public boolean hasValue(Setting setting) {
        Object result = values.get(setting);

        return (result != null);
    }

    public Object getValue(Setting setting) {
        Object result = values.get(setting);

        // Fall back to the resource default, read according to the setting's type
        if (result == null) {
            Context context = getContext();
            Resources resources = context.getResources();
            int resId = setting.getDefaultResId();

            // A type code outside 0 to 3 leaves result null, so getValue returns null for such a
            // setting.
            switch (setting.getType()) {
                case 0:
                    result = resources.getString(resId);

                    break;
                case 1:
                    result = resources.getInteger(resId);

                    break;
                case 2:
                    result = resources.getBoolean(resId);

                    break;
                case 3:
                    result = Long.parseLong(resources.getString(resId));

                    break;
            }
        }

        return result;
    }
}
