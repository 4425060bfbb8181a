/*
 * Settings screen whose rows open the user agreement and privacy pages in the X5 web view, open
 * AboutUsActivity, or sign out. One click handler serves all rows and dispatches on view id. The
 * logout row's visibility is recomputed from AccountManager in onCreate and right after signing
 * out.
 */
package com.callevex.video.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liquid.box.R;
import com.liquid.box.x5Webview.X5WebViewActivity;

import app.config.AccountManager;
import app.config.AgreementUrls;

/**
 * 设置: the agreements, about us, and signing out (shown while signed in and not a guest).
 */
public class PersonalSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as a field so refreshLogout can toggle it after the click handler signs the user out.
     */
    private View logoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.setting_agreement).setOnClickListener(this);
        findViewById(R.id.setting_privacy).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        logoutView = findViewById(R.id.setting_logout);
        logoutView.setOnClickListener(this);
        refreshLogout();
    }

    /**
     * Shows the row only for a logged-in, non-guest account. A guest or signed-out user gets GONE,
     * so the row takes no space.
     */
    private void refreshLogout() {
        boolean signedIn = AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isGuest();
        logoutView.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.setting_agreement:
                openPage(AgreementUrls.getUserAgreementUrl(), "用户协议");
                break;
            case R.id.setting_privacy:
                openPage(AgreementUrls.getPrivacyUrl(), "隐私政策");
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_logout:
                // After logout the refresh hides the row at once, and the screen stays open.
                AccountManager.getInstance().logout(true);
                refreshLogout();
                break;
        }
    }

    /**
     * The callback adds the page title and a black title-colour flag to the Intent that
     * X5WebViewActivity builds. title is final so the anonymous callback can capture it.
     */
    private void openPage(String url, final String title) {
        X5WebViewActivity.startWebViewActivity(this, url, new X5WebViewActivity.IntentCallback() {
            @Override
            public void onCreateIntent(Intent intent) {
                intent.putExtra("title", title);
                intent.putExtra("key_title_color_black", true);
            }
        });
    }
}
