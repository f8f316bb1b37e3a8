/*
 * Shows the user agreement web page inside a WebView, below a top bar whose back button closes the
 * screen. The hardware back key first steps back through the WebView's own page history, and it
 * closes the activity only when no earlier page is left.
 */
package com.calneza.teacher_client_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.view.UniversalTopBar;

public class AgreementActivity extends Activity {
    /**
     * Set in onCreate and read by onKeyDown, so key handling relies on onCreate having run first.
     */
    WebView webView;
    UniversalTopBar topBar;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(AgreementActivity.this);
        setContentView(R.layout.activity_agreement);
        topBar = (UniversalTopBar) findViewById(R.id.agreement_top_bar);
        topBar.setTitleText("用户协议");
        topBar.setOnBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);    //设置自动加载图片
        webView.setWebChromeClient(new WebChromeClient());
        // The relative page path and its type=2 query are joined straight onto ApiUrls.appUrl,
        // with no separator added between them.
        webView.loadUrl(ApiUrls.appUrl+"views/agreement.jsp?type=2");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, the key is consumed by returning true and the activity
        // stays open. Otherwise finish() is called and the key is still passed on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (webView.canGoBack())
            {
                webView.goBack();
                return true;
            }else
            {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
