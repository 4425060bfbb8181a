package app.config;

import android.content.Context;

import com.liquid.box.message.ControlVideoMessageEvent;
import com.liquid.union.sdk.UnionDrawVideoAd;
import com.liquid.union.sdk.UnionRewardVideoAd;

import java.util.List;
import java.util.Random;

/**
 * The app's side of the ad network: reward and full-screen videos, draw-feed ads and their
 * spacing in the feed.
 */
public class AdInitializer {
    private static final String REWARD_SLOT_ID = "reward_video";
    private static final String FULL_VIDEO_SLOT_ID = "full_video";
    private static final String DRAW_SLOT_ID = "draw_video";
    private static final int DRAW_AD_COUNT = 3;
    private static final int AD_SPACING = 4;
    private static final Random random = new Random();
    private static AdInitializer instance;

    /**
     * One listener for a video ad. Callers override either the onAd…/onVideoResult set or the
     * onVideo… set; the first set hands on to the second by default.
     */
    public interface AdVideoListener {
        default void onAdShow(String tag) {
            onVideoShow(tag);
        }

        default void onAdLoaded(String tag) {
        }

        default void onAdError(String tag) {
            onVideoError(tag);
        }

        default void onVideoResult(String tag, boolean isReward, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
            onVideoFinish(tag, isReward, cpm, adId, adSource, adClose, isApp);
        }

        default void onVideoShow(String tag) {
        }

        default void onVideoClose(String tag) {
        }

        default void onVideoError(String tag) {
        }

        default void onVideoFinish(String tag, boolean isReward, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
        }
    }

    public static AdInitializer getInstance() {
        if (instance == null) {
            instance = new AdInitializer();
        }
        return instance;
    }

    /**
     * The stand-in ad network needs no set-up.
     */
    public static void init(Context context) {
    }

    public static String getRewardSlotId() {
        return REWARD_SLOT_ID;
    }

    public static String getOnlySlotId() {
        return FULL_VIDEO_SLOT_ID;
    }

    /**
     * A reward video: closing it before its end earns nothing.
     */
    public void showRewardVideo(Context context, AdVideoListener listener, String slotId, String extra, String tip) {
        show(context, listener, slotId, tip, true);
    }

    /**
     * A full-screen video that plays to its end.
     */
    public void showVideo(Context context, AdVideoListener listener, String slotId, String extra, String tip) {
        show(context, listener, slotId, tip, false);
    }

    /**
     * The feed behind the ad pauses while it shows, as under the app's other dialogs.
     */
    private void show(Context context, AdVideoListener listener, String slotId, String tip, boolean skippable) {
        new UnionRewardVideoAd(slotId).show(context, tip, skippable, new UnionRewardVideoAd.Listener() {
            @Override
            public void onAdShow(UnionRewardVideoAd ad) {
                MessageBus.getInstance().post(new ControlVideoMessageEvent(2));
                listener.onAdLoaded(slotId);
                listener.onAdShow(slotId);
            }

            @Override
            public void onAdClose(UnionRewardVideoAd ad, boolean complete) {
                MessageBus.getInstance().post(new ControlVideoMessageEvent(1));
                listener.onVideoClose(slotId);
                listener.onVideoResult(slotId, complete, ad.getEcpm(), ad.getAdId(), ad.getAdSource(), !complete, false);
            }
        });
    }

    public static void loadDrawVideoAd(UnionDrawVideoAd.UnionDrawVideoAdListener listener, Context context) {
        UnionDrawVideoAd.load(context, DRAW_SLOT_ID, DRAW_AD_COUNT, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String errorMsg) {
                listener.onError(code, errorMsg);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                listener.onLoad(ads);
                for (UnionDrawVideoAd ad : ads) {
                    ad.render();
                }
            }
        });
    }

    /**
     * Videos between two draw-feed ads, before randomOffset spreads them.
     */
    public static int getAdSpacing() {
        return AD_SPACING;
    }

    /**
     * A gap from base to base + 2.
     */
    public static int randomOffset(int base) {
        return base + random.nextInt(3);
    }
}
