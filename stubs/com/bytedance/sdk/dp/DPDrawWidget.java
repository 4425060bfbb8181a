// Stand-in for the ByteDance DP content SDK's draw feed: a vertical pager of the app backend's videos with an ad page every few pages.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.liquid.box.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPDrawWidget extends Fragment implements IDPWidget {
    private static final String TAG = "DPDrawWidget";
    private static final int AD_EVERY = 4;
    private static final int AD_SECONDS = 6;

    private final IDPDrawListener drawListener;
    private final IDPAdListener adListener;
    private final String feedUrl;
    private final List<Map<String, Object>> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VerticalViewPager pager;
    private MediaPlayer player;
    private boolean loading;
    private boolean resumed;
    /**
     * True while the feed is resumed and visible: the current page plays.
     */
    private boolean running;
    private int current = -1;
    private boolean prepared;
    private boolean started;
    private int adLeft;

    private final Runnable adTick = new Runnable() {
        @Override
        public void run() {
            adLeft--;
            showAdTime();
            if (adLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                adListener.onDPAdPlayComplete(items.get(current));
            }
        }
    };

    /**
     * feedUrl answers like /new/game/video: data.video_data[] with vid and play_url.
     */
    public DPDrawWidget(DPWidgetDrawParams params, String feedUrl) {
        this.drawListener = params.listener;
        this.adListener = params.adListener;
        this.feedUrl = feedUrl;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (running) {
                    startPage();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                drawListener.onDPVideoCompletion(items.get(current));
                mp.start();
            }
        });
        pager = new VerticalViewPager(getContext());
        pager.setId(R.id.ttdp_draw_pager);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new Pages());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        load();
        return pager;
    }

    private void load() {
        loading = true;
        drawListener.onDPRequestStart(new HashMap<String, Object>());
        RetrofitHttpManager.post(feedUrl).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                if (pager == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") != 1) {
                        drawListener.onDPRequestFail(json.optInt("code"), json.optString("message"), null);
                        return;
                    }
                    JSONArray videos = json.getJSONObject("data").getJSONArray("video_data");
                    List<Map<String, Object>> added = new ArrayList<>();
                    for (int i = 0; i < videos.length(); i++) {
                        if (items.size() % AD_EVERY == AD_EVERY - 1) {
                            Map<String, Object> ad = new HashMap<>();
                            ad.put("ad_id", "dp_ad_" + items.size());
                            items.add(ad);
                            adListener.onDPAdRequest(ad);
                            adListener.onDPAdRequestSuccess(ad);
                        }
                        Map<String, Object> video = new HashMap<>();
                        video.put("group_id", videos.getJSONObject(i).optString("vid"));
                        video.put("video_url", videos.getJSONObject(i).optString("play_url"));
                        items.add(video);
                        added.add(video);
                    }
                    drawListener.onDPRequestSuccess(added);
                    pager.getAdapter().notifyDataSetChanged();
                    if (current < 0 && !items.isEmpty()) {
                        drawListener.onDPRefreshFinish();
                        select(0);
                    }
                } catch (Exception e) {
                    drawListener.onDPRequestFail(-1, e.getMessage(), null);
                }
            }

            @Override
            public void onError(ApiException e) {
                loading = false;
                drawListener.onDPRequestFail(-1, e.getMessage(), null);
            }
        });
    }

    private boolean isAd(int position) {
        return items.get(position).containsKey("ad_id");
    }

    /**
     * Leaves the current page and opens the given one; it plays once the feed runs.
     */
    private void select(int position) {
        if (current >= 0 && started && !isAd(current)) {
            drawListener.onDPVideoOver(items.get(current));
        }
        handler.removeCallbacks(adTick);
        player.reset();
        current = position;
        prepared = false;
        started = false;
        Map<String, Object> item = items.get(position);
        drawListener.onDPPageChange(position);
        drawListener.onDPPageChange(position, isAd(position) ? null : item);
        if (isAd(position)) {
            adLeft = AD_SECONDS;
            if (running) {
                startPage();
            }
        } else {
            try {
                player.setDataSource((String) item.get("video_url"));
                showOn(pager.findViewWithTag(position));
                player.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, "video " + item + ": " + e.getMessage());
            }
        }
        if (position >= items.size() - 2 && !loading) {
            load();
        }
    }

    private void showOn(View page) {
        if (page instanceof SurfaceView && ((SurfaceView) page).getHolder().getSurface() != null
                && ((SurfaceView) page).getHolder().getSurface().isValid()) {
            player.setDisplay(((SurfaceView) page).getHolder());
        }
    }

    private void startPage() {
        started = true;
        Map<String, Object> item = items.get(current);
        if (isAd(current)) {
            adListener.onDPAdShow(item);
            adListener.onDPAdPlayStart(item);
            handler.postDelayed(adTick, 1000);
        } else {
            player.start();
            drawListener.onDPVideoPlay(item);
        }
    }

    /**
     * Pauses or continues the current page as the feed stops or starts running.
     */
    private void setRunning(boolean run) {
        if (run == running || player == null) {
            return;
        }
        running = run;
        if (current < 0) {
            return;
        }
        Map<String, Object> item = items.get(current);
        if (!started) {
            if (run && (prepared || isAd(current))) {
                startPage();
            }
        } else if (isAd(current)) {
            if (adLeft <= 0) {
                return;
            }
            if (run) {
                adListener.onDPAdPlayContinue(item);
                handler.postDelayed(adTick, 1000);
            } else {
                handler.removeCallbacks(adTick);
                adListener.onDPAdPlayPause(item);
            }
        } else if (run) {
            player.start();
            drawListener.onDPVideoContinue(item);
        } else {
            player.pause();
            drawListener.onDPVideoPause(item);
        }
    }

    private void showAdTime() {
        View page = pager.findViewWithTag(current);
        if (page instanceof TextView) {
            ((TextView) page).setText("Ad\n" + adLeft + "s");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        setRunning(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        setRunning(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setRunning(resumed && isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroy();
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        running = false;
        pager = null;
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (isAd(position)) {
                TextView ad = new TextView(container.getContext());
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setTextSize(32);
                ad.setBackgroundColor(Color.parseColor("#3F51B5"));
                ad.setText("Ad\n" + (position == current ? adLeft : AD_SECONDS) + "s");
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onDPAdClicked(items.get(position));
                    }
                });
                page = ad;
            } else {
                SurfaceView surface = new SurfaceView(container.getContext());
                surface.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        if (position == current && player != null) {
                            player.setDisplay(holder);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        if (position == current && player != null) {
                            player.setDisplay(null);
                        }
                    }
                });
                page = surface;
            }
            page.setTag(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
