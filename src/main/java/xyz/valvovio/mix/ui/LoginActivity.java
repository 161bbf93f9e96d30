/*
 * Signs the user in through a web login page and turns the resulting site cookies into stored
 * credentials. Cookies are wiped before the page loads, so an earlier session cannot be picked up.
 * When a page finishes at one of the listed addresses, the acf_ cookies are read with getCookie,
 * saved through PreferenceHelper and joined into USER_TOKEN, and then the activity closes. Other
 * screens treat a non-null USER_TOKEN as signed in.
 */
package xyz.valvovio.mix.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.helper.PreferenceHelper;

public class LoginActivity extends BaseThemeActivity {
    WebView webViewLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        webViewLogin = findViewById(R.id.webview_login);

        // ensure no cookies stored in webviewlogin
        webViewLogin.clearHistory();
        webViewLogin.clearFormData();
        webViewLogin.clearCache(true);
        // The sync manager is created before CookieManager is used, as older platform levels
        // require.
        CookieSyncManager.createInstance(webViewLogin.getContext());
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session and persistent cookies are both removed, so the later read sees only cookies set
        // during this login.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // set webviewlogin
        webViewLogin.getSettings().setDisplayZoomControls(true);
        webViewLogin.getSettings().setJavaScriptEnabled(true);
        webViewLogin.getSettings().setLoadWithOverviewMode(true);
        webViewLogin.getSettings().setDomStorageEnabled(true);
        webViewLogin.getSettings().setAppCacheEnabled(true);
        webViewLogin.getSettings().setDatabaseEnabled(true);
        webViewLogin.getSettings().setUseWideViewPort(true);
        webViewLogin.getSettings().setSupportZoom(true);

        webViewLogin.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("webview_login", "URL: " + url);
                // Only exact matches count, scheme and trailing slash included; an address with
                // another path or a query string leaves the user in the WebView.
                if (url.equals("https://www.douyu.com/api/passport/login") || url.equals("https://www.douyu.com/")
                        || url.equals("http://www.douyu.com/") || url.equals("https://m.douyu.com/")
                        || url.equals("http://m.douyu.com/")) {
                    // Cookies are read for the main site address whichever listed address finished
                    // loading.
                    String cookies = cookieManager.getCookie("https://www.douyu.com/");

                    String uid = getCookie(cookies, "acf_uid");
                    String biz = getCookie(cookies, "acf_biz");
                    String stk = getCookie(cookies, "acf_stk");
                    String ct = getCookie(cookies, "acf_ct");
                    String ltkid = getCookie(cookies, "acf_ltkid");
                    // The nickname stays the text "null" if decoding throws
                    // UnsupportedEncodingException, and is null when its cookie is absent.
                    String nickname = "null";
                    try {
                        String nicknameCookie = getCookie(cookies, "acf_nickname");
                        nickname = nicknameCookie == null ? null : URLDecoder.decode(nicknameCookie, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }

                    String devid = getCookie(cookies, "acf_devid");
                    // A missing cookie becomes the text "null" inside the token, e.g. uid 7 with
                    // no biz gives 7_null_ followed by the rest, and the token is still stored.
                    String token = uid + "_" + biz + "_" + stk + "_" + ct + "_" + ltkid;
                    // Each part is also stored on its own, and USER_TOKEN, the value other screens
                    // check, is written last.
                    PreferenceHelper.putString(PreferenceHelper.USER_UID, uid);
                    PreferenceHelper.putString(PreferenceHelper.USER_CT, ct);
                    PreferenceHelper.putString(PreferenceHelper.USER_STK, stk);
                    PreferenceHelper.putString(PreferenceHelper.USER_LTKID, ltkid);
                    PreferenceHelper.putString(PreferenceHelper.USER_BIZ, biz);
                    PreferenceHelper.putString(PreferenceHelper.USER_DEVID, devid);
                    PreferenceHelper.putString(PreferenceHelper.USER_NICKNAME, nickname);

                    PreferenceHelper.putString(PreferenceHelper.USER_TOKEN, token);
                    // Closing returns to the screen that opened login, whose onStart then sees the
                    // new token.
                    finish();
                }
            }
        });
        // Loaded only after the wipe and the client are in place, so the first load is already
        // watched by onPageFinished.
        webViewLogin.loadUrl("https://passport.douyu.com/index/login");


    }

    /**
     * Returns what follows the first "=" of the last ";"-separated part named key. It returns null
     * when cookies is null or nothing matches.
     */
    private String getCookie(String cookies, String key) {
        String ret = null;
        if (cookies != null) {
            // Example: for "a=1; acf_uid=42; acf_uid=43" and key acf_uid, both parts match after
            // trimming and the later one wins, giving 43; "k=a=b" for key k gives "a=b".
            String[] cs = cookies.split(";");
            for (String s : cs) {
                if (s.trim().startsWith(key + "=")) {
                    ret = s.trim().substring(key.length() + 1);
                }
            }

        }
        return ret;
    }
}
