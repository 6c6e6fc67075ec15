/*
 * Helpers for turning a response stream into a string and inspecting its JSON: the status or
 * errcode under responseHeader, lastModified, a session under response, a top-level sid, and
 * language-keyed text. The checks and getters each parse the whole string anew and return false,
 * -1 or null for null or empty input, and parse failures fall back to that same default.
 * readFromStream turns a stream into such a string, and decodeJsonLanguageString relies on
 * getLanguage to pick a key.
 */
package com.zenvivel.commons.bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseUtils {

    /**
     * 从InputStream中读取返回内容，读取出错时返回null。
     */
    public static String readFromStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String line;
        // InputStreamReader here uses the platform default charset, and readLine drops line
        // terminators, so lines are joined with no separator: "a\nb" becomes "ab". The stream is
        // not closed here.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null after a read error, even if some lines were already read.
        return null;
    }

    /**
     * 判断返回的响应信息中是否含有最新数据，并非是304未修改。
     */
    public static boolean isNewDataAvailable(String responseString) {
        // 返回字符串为空，返回false。
        if (responseString == null || "".equals(responseString)) {
            return false;
        } else {
            try {
                // True when responseHeader.status is 200. A status that is present but different
                // falls through to false without checking errcode.
                JSONObject newDataJsonObj = new JSONObject(responseString);
                int httpStatus = newDataJsonObj.getJSONObject("responseHeader").getInt("status");
                if (httpStatus == 200) {
                    return true;
                }
            } catch (Exception e) {
                // Reached only when parsing or reading an int status throws, e.g. status missing;
                // then responseHeader.errcode equal to 200 counts as new data.
                try {
                    JSONObject newDataJsonObj = new JSONObject(responseString);
                    int errcode = newDataJsonObj.getJSONObject("responseHeader").getInt("errcode");
                    if (errcode == 200) {
                        return true;
                    }
                } catch (JSONException jsonException) {
                    e.printStackTrace();
                } catch (Exception jsonException) {
                    jsonException.printStackTrace();
                }
            }
            return false;
        }
    }


    /**
     * 判断解析Json数据是否能用。解析Json数据之前，使用该方法判断其是否有效。
     */
    public static boolean isValidResponseContent(String responseContent) {
        boolean isValidResponse = false;
        // 返回字符串为空，返回false。
        if (responseContent == null || "".equals(responseContent)) {
            return false;
        }
        try {
            JSONObject newDataJsonObj = new JSONObject(responseContent);
            // Valid only when responseHeader.status reads as the int 200; a missing header, a
            // missing or non-numeric status, and malformed JSON all give false.
            int httpStatus = newDataJsonObj.getJSONObject("responseHeader").getInt("status");
            if (httpStatus == 200) {
                isValidResponse = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return isValidResponse;
    }

    /**
     * 判断返回的数据是否是304。
     */
    public static boolean is304Response(String jsonContent) {
        boolean valid304Response = false;
        // 返回空或长度为0，返回false。
        if (jsonContent == null || jsonContent.trim().length() == 0) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
            // Only status 304 gives true; only JSONException is caught here, whereas the sibling
            // checks also catch RuntimeException.
            int httpStatus = jsonObj.getJSONObject("responseHeader").getInt("status");
            if(httpStatus == 304) {
                valid304Response = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valid304Response;
    }

    /**
     *  判断session过期。
     */
    public static boolean isSessionTimeOut(String responseContent) {
        boolean isSessionTimeOut = false;
        // 返回字符串为空，返回false。
        if (responseContent == null || "".equals(responseContent)) {
            return false;
        }
        try {
            JSONObject newDataJsonObj = new JSONObject(responseContent);
            // Status is read as a string here; the result is true only when it is not "ok" and
            // equals "403", so "ok" or "200" gives false.
            String httpStatus = newDataJsonObj.getJSONObject("responseHeader").getString("status");
            if (!httpStatus.equals("ok")) {
                // Re-parses the same content and reads the same field as above.
                String responseStatus = new JSONObject(responseContent).getJSONObject("responseHeader").getString("status");
                isSessionTimeOut = responseStatus.equals("403");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return isSessionTimeOut;
    }

    /**
     * 获取Json中时间戳。
     */
    public static long getJsonContentTimestamp(String jsonContent) {
        // -1 is returned for empty input, unparsable JSON or a missing
        // responseHeader.lastModified.
        long timeStamp = -1L;
        // 返回空字符串，返回-1。
        if (jsonContent == null || "".equals(jsonContent)) {
            return timeStamp;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
            timeStamp = jsonObj.getJSONObject("responseHeader").getLong("lastModified");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 获取Json中sessionId。
     */
    public static String getSession(String jsonContent) {
        String session = null;
        // 返回空字符串，返回null。
        if (jsonContent == null || "".equals(jsonContent)) {
            return session;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
            // The session lives under response, not responseHeader.
            session = jsonObj.getJSONObject("response").getString("session");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     *获取登陆返回的sid。
     */
    public static String getSID(String responseString) {
        String sid = null;
        // 返回空字符串，返回null。
        if (responseString == null || "".equals(responseString)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            // sid is read from the top level of the object.
            sid = jsonObj.getString("sid");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return sid;
    }

    //以下为国际化映射。
    private static final String JSON_ZH = "zh";
    private static final String JSON_EN = "en";


    /**
     * 根据系统语言选择合适的子字符串。
     */
    public static String decodeJsonLanguageString(String str) {
        String decodedStr = str;
        // Only strings starting with "{" are treated as a language map; anything else, including
        // null, is returned unchanged.
        if (decodedStr != null && decodedStr.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(decodedStr);
                // First tries the key equal to the default locale's language code, such as "en" or
                // "zh".
                decodedStr = jsonObject.getString(getLanguage());
            } catch (Exception e) {
                // 按中文或英文取字符串
                try {
                    JSONObject reJsonObject = new JSONObject(decodedStr);
                    // Fallback when that key is missing: "zh" when getLanguage() equals zh_TW or
                    // zh_CN, otherwise "en". Example: {"zh":"你好","en":"Hello"} under language "fr"
                    // yields "Hello"; if the fallback key is missing too, the original JSON text
                    // is returned.
                    if ("zh_TW".equals(getLanguage()) || "zh_CN".equals(getLanguage())) {
                        decodedStr = reJsonObject.getString(JSON_ZH);
                    } else {
                        decodedStr = reJsonObject.getString(JSON_EN);
                    }
                } catch (Exception e1) {
                }
            }
        }
        return decodedStr;
    }

    /**
     * 获取系统语言。
     */
    public static String getLanguage() {
        // Gives only the language part of the default locale, such as "zh" for a Chinese locale.
        return Locale.getDefault().getLanguage();
    }
}
