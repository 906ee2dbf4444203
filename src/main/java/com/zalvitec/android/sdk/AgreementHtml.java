/*
 * Shows the user center web page in a full-screen dialog and lets the page script call into the
 * SDK through a JavaScript bridge named uuUserCenter. The page URL comes from QuickGameManager.
 * Bridge calls arrive on a WebView background thread, so each one posts its work to the main
 * thread. logout closes the dialog and logs out with an onLogout to the game, and bindAccount
 * forwards to the bind listener held by UUMethod when one is set.
 */
package com.zalvitec.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.implement.UUMethod;

/** The user center web page dialog. */
public class AgreementHtml {

    private static AgreementHtml instance;

    public static AgreementHtml getInstance() {
        if (instance == null) {
            instance = new AgreementHtml();
        }
        return instance;
    }

    public void showUserCenter(Activity activity) {
        // A new dialog and WebView are made on each call, and the bridge object holds this class's
        // only reference to the dialog.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        WebView webView = new WebView(activity);
        // The page needs JavaScript on to reach the bridge, and only methods marked
        // @JavascriptInterface are exposed to it.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl so the bridge is present when the page's scripts first run.
        webView.addJavascriptInterface(new UserCenterJs(activity, dialog), "uuUserCenter");
        webView.loadUrl(QuickGameManager.getInstance().getUserCenterUrl());
        dialog.setContentView(webView);
        dialog.show();
    }

    public Activity getCurrentActivity() {
        return QuickGameManager.getInstance().getCurrentActivity();
    }

    /** Calls from the page script. */
    public class UserCenterJs {

        private final Activity activity;
        private final Dialog dialog;

        UserCenterJs(Activity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void logout() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // The dialog is dismissed first, then logoutFromUserCenter clears the session
                    // and closes the float view before telling the game.
                    QuickGameManager.getInstance().logoutFromUserCenter(activity);
                }
            });
        }

        @JavascriptInterface
        public void bindAccount(String chargeId, int btnType) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is looked up when the call arrives, so one set after the page
                    // opened is still used, and with none set the call is dropped.
                    SDKBindListener listener = UUMethod.getUserBind();
                    if (listener != null) {
                        listener.onSuccess(chargeId, btnType);
                    }
                }
            });
        }
    }
}
