/*
 * Shows a web questionnaire in a WebView and reports the outcome to the question listener held by
 * the SDKImplement singleton. The page address is a configured base URL followed by the launching
 * intent's extras as query pairs. The page reports back through a JavaScript object named
 * "questionInterface": success notifies the listener and closes the screen, while failure only
 * notifies it. The back view and the hardware back key both report cancel. File picks for the page
 * run as a round trip: onShowFileChooser stores the page's callback, openImageChooserActivity
 * starts a system chooser, and onActivityResult hands the chosen URIs back and clears the stored
 * callback.
 */
package com.ft.android.sdk.external;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ft.android.sdk.Listener.SDKQuestionListener;
import com.ft.android.sdk.implement.SDKImplement;
import com.ft.android.sdk.utils.FTSDKUtils;

import java.util.Set;

public class QuestionnaireActivity extends Activity implements View.OnClickListener {
    WebView mWebView = null;
    String TAG = "sdk_webview";

    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending page callback for a file pick; it is set in onShowFileChooser and set back to null
     * after one delivery.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Tags the chooser request so onActivityResult can ignore results from other requests.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    private ProgressBar progressBar = null;

    public class QuestionInterface {
        SDKQuestionListener mQuestionListener = null;

        public QuestionInterface(SDKQuestionListener questionListener) {
            mQuestionListener = questionListener;
        }

        @JavascriptInterface
        public void onSuccess() {
            if (mQuestionListener != null) {
                // The listener always gets an empty string here, and the screen closes only after
                // it has been notified.
                mQuestionListener.onSuccess("");
            }
            Log.d(TAG, "QuestionInterface onSuccess: ");
            QuestionnaireActivity.this.finish();
        }

        @JavascriptInterface
        public void onFail() {
            // Failure leaves the activity open, so the page can let the user try again.
            Log.d(TAG, "QuestionInterface onFail: ");
            if (mQuestionListener != null) {
                mQuestionListener.onFail("");
            }
        }

    }


   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, and its views are then found by tag rather
        // than by id.
        View customView = LayoutInflater.from(this).inflate(FTSDKUtils.getResLayoutId(this, "uu_sdk_questionnarie"), null);

        setContentView(customView);
        progressBar = customView.findViewWithTag("webprogress_bar");

        View backBtn = customView.findViewWithTag("h5_question_back_game");
        backBtn.setOnClickListener(this);

        mWebView = customView.findViewWithTag("h5_question_webview");

        loadWebView();
    }

    private void loadWebView() {
        // Extras are appended straight after this base, so any '?' has to be part of the property
        // value. For example, extras uid=7 and lang=en give base + "uid=7&lang=en", in the order
        // of the bundle's key set.
        String  urlPath= FTSDKUtils.getPropertiesParameter(this, "SDK_QuestionURL");


        Bundle params = getIntent().getExtras();
        Set<String> keys = params.keySet();
        StringBuffer paramsStr = new StringBuffer();
        paramsStr.append(urlPath);
        for (String key : keys) {
            // Values go through String.valueOf and Uri.encode, while keys are appended as they
            // are; each pair ends with '&'.
            paramsStr.append(key).append("=").append(Uri.encode(String.valueOf(params.get(key)))).append("&");
        }
        // Drops the '&' that follows the last pair.
        paramsStr.deleteCharAt(paramsStr.length() - 1);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once loading reaches 100, and shows it again when a later load
                // reports less.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }else {
                    if (progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the stored callback will be answered
                // later, from onActivityResult.
                uploadMessageAboveL = filePathCallback;
                QuestionnaireActivity.this.openImageChooserActivity();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        });


        // The listener is read from the singleton once, here, so a listener set later does not
        // reach this bridge.
        mWebView.addJavascriptInterface(new QuestionInterface(SDKImplement.getInstance().mQuestionListener), "questionInterface");

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Skips the cache, so each opening fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(true);
        settings.setLoadsImagesAutomatically(true); //开启自动加载图片
        settings.setDefaultFontSize(12);
        settings.setAllowFileAccess(true);    //设置可以访问文件


        Log.d(TAG, "loadWebView: "+paramsStr.toString());
        mWebView.loadUrl(paramsStr.toString());

    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        String[] mimeTypes = {"image/png","image/jpeg","video/mp4","video/x-msvideo","video/x-ms-wmv"};
        i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode != FILE_CHOOSER_RESULT_CODE) {
            return;
        }

        // Results that arrive with no pending callback are dropped.
        if (this.uploadMessage == null && this.uploadMessageAboveL == null) {
            return;
        }

        // Null when the pick was cancelled or returned no intent; only the single-URI callback
        // uses this value.
        Uri result = intent == null || resultCode != Activity.RESULT_OK?null:intent.getData();

        // The array callback takes priority, and the single-URI path runs only when it is absent.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);

        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;

        Uri[] results = null;
        if (resultCode != Activity.RESULT_OK|| intent == null) {
            // Passing null to the page callback reports that no file was chosen.
            results = null;
        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] =  item.getUri();
                }
            }

            // A data string replaces any clip data list. For example, with one item in the clip
            // data and a data string present, the page receives just the parsed data string.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Cleared so that a later, unrelated result cannot answer a callback that has already been
        // used.
        uploadMessageAboveL = null;
    }


    @Override
    public void onClick(View v) {

        if (v.getTag().equals("h5_question_back_game")) {
            // Closes first and then reports cancel, matching the hardware back key path.
            finish();
            if (SDKImplement.getInstance().mQuestionListener != null) {
                SDKImplement.getInstance().mQuestionListener.onCancel();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports cancel before the default handling of the key, which then processes the back
            // press.
            if (SDKImplement.getInstance().mQuestionListener != null) {
                SDKImplement.getInstance().mQuestionListener.onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }



}
