// Stand-in for the ByteDance DP content SDK's ad listener: the feed's ad page callbacks.
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPAdListener {
    void onDPAdRequest(Map<String, Object> map);

    void onDPAdRequestSuccess(Map<String, Object> map);

    void onDPAdRequestFail(int requestType, String msg, Map<String, Object> extraInfo);

    void onDPAdFillFail(Map<String, Object> map);

    void onDPAdShow(Map<String, Object> map);

    void onDPAdPlayStart(Map<String, Object> map);

    void onDPAdPlayPause(Map<String, Object> map);

    void onDPAdPlayContinue(Map<String, Object> map);

    void onDPAdPlayComplete(Map<String, Object> map);

    void onDPAdClicked(Map<String, Object> map);
}
