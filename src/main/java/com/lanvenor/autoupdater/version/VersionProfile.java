package com.lanvenor.autoupdater.version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The version profile the update server answers with, e.g. {"versionCode":2,"versionName":"1.1",
 * "packageSize":5242880,"releaseNotes":"...","downloadUrl":"http://.../app.apk",
 * "breakpointSupport":true,"marketRelay":false,"marketArray":["com.android.vending"]}.
 * toString() gives the JSON back, which is how the dialog receives it.
 */
public final class VersionProfile extends JSONObject {

    public VersionProfile(String json) throws JSONException {
        super(json);
        getInt("versionCode");
        getString("downloadUrl");
    }

    public int versionCode() {
        return optInt("versionCode");
    }

    public String versionName() {
        return optString("versionName");
    }

    public long packageSize() {
        return optLong("packageSize");
    }

    public String releaseNotes() {
        return optString("releaseNotes");
    }

    public String downloadUrl() {
        return optString("downloadUrl");
    }

    public boolean breakpointSupport() {
        return optBoolean("breakpointSupport");
    }

    public boolean marketRelay() {
        return optBoolean("marketRelay");
    }

    public String[] marketArray() {
        JSONArray markets = optJSONArray("marketArray");
        String[] result = new String[markets == null ? 0 : markets.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = markets.optString(i);
        }
        return result;
    }
}
