/*
 * Opens the app's private preferences file, jnvrepresentative, once per instance from the given
 * context.
 */
package jnv.cbse.com.acer.jnvrepresentative.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PrefManager {
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("jnvrepresentative", Context.MODE_PRIVATE);
    }
}
