/*
 * Header map, preset with a UTF-8 JSON content type, for version-check posts.
 */
package com.lanvenor.autoupdater.checker;

import java.util.HashMap;

final class RequestHeaders extends HashMap<String, String> {

    RequestHeaders() {
        super();
        this.put("Content-Type", "application/json; charset=utf-8");
    }

}
