/*
 * Holds the agent's session cookies and session id in one lazily created instance. Both are loaded
 * from SPUtil when the instance is built, and each is written back whenever it is saved. Cookies
 * are stored as a JSON array of their fields (toJson) and rebuilt with Cookie.Builder (fromJson);
 * stored data that fails to parse is dropped instead of thrown.
 */
package com.sytenix.clink2.state;

import android.text.TextUtils;

import com.sytenix.clink2.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session cookies of the logged-in agent and the session id the new architecture sends as a
 * header. Both are stored encrypted (JNI_ keys), so the session survives a restart of the app.
 */
public class CookieManager {

    private static CookieManager instance;

    public static CookieManager getInstance() {
        // The check is repeated inside the lock so that two threads arriving together create only
        // one instance.
        if (instance == null) {
            synchronized (CookieManager.class) {
                if (instance == null) {
                    instance = new CookieManager();
                }
            }
        }
        return instance;
    }

    private List<Cookie> cookies;

    private String tSessionId;

    private CookieManager() {
        // Building the instance reads storage; an empty or unreadable stored value gives an empty
        // list.
        cookies = fromJson(SPUtil.getInstance().getString(SPUtil.KeySet.JNI_LOGIN_COOKIE));
        tSessionId = SPUtil.getInstance().getString(SPUtil.KeySet.JNI_LOGIN_T_SESSION_ID);
    }

    /**
     * Never null; empty before the first log-in.
     */
    public List<Cookie> getCookie() {
        return cookies;
    }

    /**
     * Replaces the stored cookies by the given list; null clears them.
     */
    public void saveCookie(List<Cookie> cookies) {
        // A copy is kept, so later changes to the caller's list do not reach the saved cookies.
        this.cookies = cookies != null ? new ArrayList<>(cookies) : new ArrayList<>();
        SPUtil.getInstance().save(SPUtil.KeySet.JNI_LOGIN_COOKIE, toJson(this.cookies));
    }

    public String getTSessionId() {
        return tSessionId;
    }

    public void saveTSessionId(String tSessionId) {
        this.tSessionId = tSessionId;
        SPUtil.getInstance().save(SPUtil.KeySet.JNI_LOGIN_T_SESSION_ID, tSessionId);
    }

    private static String toJson(List<Cookie> cookies) {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookies) {
                JSONObject object = new JSONObject();
                object.put("name", cookie.name());
                object.put("value", cookie.value());
                // expiresAt is the absolute time in milliseconds, so a restored cookie expires
                // when the stored one would have.
                object.put("expiresAt", cookie.expiresAt());
                object.put("domain", cookie.domain());
                object.put("path", cookie.path());
                object.put("secure", cookie.secure());
                object.put("httpOnly", cookie.httpOnly());
                object.put("hostOnly", cookie.hostOnly());
                array.put(object);
            }
        } catch (JSONException e) {
            //ignore
        }
        // If a JSONException occurs, the cookies written before it are still returned.
        return array.toString();
    }

    /**
     * Cookies that cannot be read back are left out.
     */
    private static List<Cookie> fromJson(String json) {
        List<Cookie> cookies = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return cookies;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Cookie.Builder builder = new Cookie.Builder()
                        .name(object.getString("name"))
                        .value(object.getString("value"))
                        .expiresAt(object.getLong("expiresAt"))
                        .path(object.getString("path"));
                // hostOnly decides how the domain is restored: hostOnlyDomain matches only that
                // exact host, while domain also matches its subdomains.
                if (object.getBoolean("hostOnly")) {
                    builder.hostOnlyDomain(object.getString("domain"));
                } else {
                    builder.domain(object.getString("domain"));
                }
                // The builder only has setters that turn these flags on, so they are applied only
                // when stored as true.
                if (object.getBoolean("secure")) {
                    builder.secure();
                }
                if (object.getBoolean("httpOnly")) {
                    builder.httpOnly();
                }
                // A parse error or a cookie the builder rejects ends the loop: entries before it
                // are kept, and the bad entry and all later ones are left out.
                cookies.add(builder.build());
            }
        } catch (JSONException | RuntimeException e) {
            //ignore
        }
        return cookies;
    }
}
