/*
 * Screen with one switch that mirrors and writes the static ServerConfig.recoSwitch flag.
 */
package com.callevex.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liquid.box.R;

import app.config.ServerConfig;

/**
 * 个性化推荐: switches ServerConfig.recoSwitch (1 on, 0 off).
 */
public class PersonalizedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized);
        ((TextView) findViewById(R.id.tv_title)).setText("个性化推荐");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch switchReco = findViewById(R.id.switch_reco);
        // Only the value 1 shows as on; any other value, not only 0, shows as off.
        switchReco.setChecked(ServerConfig.recoSwitch == 1);
        // The listener is attached after setChecked, so the initial state does not write back to
        // the flag.
        switchReco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Plain static assignment: the change lives in memory, and this screen neither
                // saves nor sends it.
                ServerConfig.recoSwitch = isChecked ? 1 : 0;
            }
        });
    }
}
