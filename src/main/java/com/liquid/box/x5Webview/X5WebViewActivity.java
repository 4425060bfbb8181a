/*
 * Shows a URL in a WebView with JavaScript enabled, under a title bar whose back button finishes
 * the activity. startWebViewActivity puts the "url" extra, lets the caller's callback add more,
 * then starts the activity, and onCreate reads them back. When the "title" extra is null or empty,
 * each title the page reports replaces the bar's text.
 */
package com.liquid.box.x5Webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liquid.box.R;

/**
 * A web page: the URL in a WebView under a title bar. Callers add their extras ("title",
 * "key_title_color_black", "from") through an IntentCallback; an empty title shows the page's own.
 */
public class X5WebViewActivity extends AppCompatActivity {
    private TextView titleView;

    public interface IntentCallback {
        void onCreateIntent(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url, IntentCallback callback) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        // The callback is called without a null check, so callers must pass one; it runs after
        // "url" is put and can overwrite it.
        callback.onCreateIntent(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        final String title = getIntent().getStringExtra("title");
        titleView = findViewById(R.id.tv_title);
        // A missing extra leaves the text empty here until onReceivedTitle fills it.
        titleView.setText(title);
        if (getIntent().getBooleanExtra("key_title_color_black", false)) {
            titleView.setTextColor(Color.BLACK);
        }
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
