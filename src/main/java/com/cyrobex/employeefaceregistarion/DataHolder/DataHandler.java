package com.cyrobex.employeefaceregistarion.DataHolder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings stored by key in the app's shared preferences.
 */
public class DataHandler {

    private static final String PREFERENCES_NAME = "EmployeeFaceRegistration";
    private final SharedPreferences preferences;

    public DataHandler(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A key never stored answers "", so callers can test the answer with isEmpty().
     */
    public String getData(String key) {
        return preferences.getString(key, "");
    }
}
