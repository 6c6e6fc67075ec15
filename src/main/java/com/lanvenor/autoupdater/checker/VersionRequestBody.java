/*
 * JSON object holding the caller's language, country, package, channel and version code; the
 * constructor keeps each value in a field and also puts it under the key of the same name, so
 * toString() produces the request body.
 */
package com.lanvenor.autoupdater.checker;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionRequestBody extends JSONObject {

    final String language;
    final String country;
    final String packageName;
    final String channelName;
    final int versionCode;

    VersionRequestBody(String language, String country, String packageName, String channelName, int versionCode)
            throws JSONException {
        super();
        this.language = language;
        this.country = country;
        this.packageName = packageName;
        this.channelName = channelName;
        this.versionCode = versionCode;

        put("language", language);
        put("country", country);
        put("packageName", packageName);
        put("channelName", channelName);
        put("versionCode", versionCode);
    }

}
