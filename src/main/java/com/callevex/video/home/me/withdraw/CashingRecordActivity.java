/*
 * Screen that posts to the withdraw_records endpoint, turns each record of the reply into one text
 * row, and shows the rows in a plain ListView with an empty-state view. Both the success and error
 * callbacks end in showRecords, so the list and the empty view get set whichever way the request
 * completes.
 */
package com.callevex.video.home.me.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.R;

import app.config.HttpCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录: the withdrawals the backend keeps, newest first.
 */
public class CashingRecordActivity extends AppCompatActivity {
    private ListView listRecord;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        ((TextView) findViewById(R.id.tv_title)).setText("提现记录");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listRecord = findViewById(R.id.list_record);
        tvEmpty = findViewById(R.id.tv_empty);
        loadRecords();
    }

    private void loadRecords() {
        RetrofitHttpManager.post("https://api.example/new/user/withdraw_records").execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                List<String> rows = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);
                    // Any code other than 1 leaves rows empty, so the empty view shows.
                    if (json.optInt("code") == 1) {
                        // If data is absent, optJSONObject returns null and this call throws. The
                        // catch below swallows it and keeps whatever rows were already added.
                        JSONArray records = json.optJSONObject("data").optJSONArray("records");
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        for (int i = 0; records != null && i < records.length(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            // Any type other than "cash", including a missing one, is labelled
                            // 元宝提现.
                            String type = record.optString("type").equals("cash") ? "红包提现" : "元宝提现";
                            // E.g. type cash, amount 1.5, status done and time T give "红包提现  1.50元
                            // done", with T on the second line.
                            rows.add(type + "  " + decimalFormat.format(record.optDouble("amount")) + "元  "
                                    + record.optString("status") + "\n" + record.optString("time"));
                        }
                    }
                } catch (Exception e) {
                }
                showRecords(rows);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                showRecords(new ArrayList<String>());
            }
        });
    }

    private void showRecords(List<String> rows) {
        // A new adapter replaces the old one on each call, so rows from an earlier load do not
        // linger.
        listRecord.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
