// Stand-in for the ad network's report utility: it logs the feed-ad reports it is given.
package com.liquid.union.sdk.utils;

import android.util.Log;

import java.util.Map;

public class OutReportUtils {
    private static final String TAG = "OutReportUtils";

    public static void adSlot(Map<String, Object> map) {
        Log.d(TAG, "adSlot " + map);
    }

    public static void adFill(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adFill " + map + " " + ad);
    }

    public static void adShow(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adShow " + map + " " + ad);
    }

    public static void adImpress(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adImpress " + map + " " + ad);
    }

    public static void adComplete(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adComplete " + map + " " + ad);
    }

    public static void adClicked(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adClicked " + map + " " + ad);
    }
}
