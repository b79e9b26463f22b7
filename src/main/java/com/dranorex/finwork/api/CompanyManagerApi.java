package com.dranorex.finwork.api;

import com.dranorex.finwork.App;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.google.gson.JsonParseException;

/**
 * Keeps the Add project screen's unsent draft as JSON in SharedPreferences.
 */
public class CompanyManagerApi {
    private static final String KEY_ADD_PROJECT = "add_project_req";

    /** The saved draft, or null when there is none. */
    public static AddProjectReq getAddProjectReq() {
        String json = SpApi.prefs().getString(KEY_ADD_PROJECT, null);
        if (json == null) {
            return null;
        }
        try {
            return App.getInstance().gson.fromJson(json, AddProjectReq.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void setAddProjectReq(AddProjectReq req) {
        SpApi.prefs().edit().putString(KEY_ADD_PROJECT, App.getInstance().gson.toJson(req)).apply();
    }

    public static void clearAddProjectReq() {
        SpApi.prefs().edit().remove(KEY_ADD_PROJECT).apply();
    }
}
