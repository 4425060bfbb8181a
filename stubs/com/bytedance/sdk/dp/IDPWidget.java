// Stand-in for the ByteDance DP content SDK's widget: the feed's fragment and its life.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    boolean canBackPress();

    void destroy();
}
