package com.dranorex.finwork.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dranorex.finwork.App;

import java.security.SecureRandom;

/**
 * Values kept in the app's SharedPreferences ("finwork").
 */
public class SpApi {
    static final String PREFS = "finwork";
    private static final String KEY_SECRET = "secret_key";

    static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The app's random secret key, created on first use and kept afterwards. */
    public static synchronized String getSecterKey() {
        String key = prefs().getString(KEY_SECRET, null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs().edit().putString(KEY_SECRET, key).apply();
        }
        return key;
    }
}
