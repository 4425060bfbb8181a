/*
 * Keeps the signed-in user as one JSONObject that every getter reads with opt defaults and that
 * put and save write back whole to SpUtils. Server replies from refresh, loginWithWxCode and
 * logout all pass through update, which replaces the object only when the reply's code is 1, then
 * tells every AccountListener and, once each, the waiting UserInfoListeners. Local changes such as
 * addCash, addGold, addBlessing and the timer setters go through put, so they are saved at once
 * but last only until the next accepted server reply replaces the whole user.
 */
package app.config;

import android.app.Activity;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user and its money. The user is read from /new/user/info, rewards the pages
 * credit are added here, and all of it is kept across starts in SpUtils. Listeners hear of a
 * change of sign-in state, of new user data and of money added.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String FILE = "file_user_data";
    private static AccountManager instance;

    private final List<AccountListener> listeners = new ArrayList<>();
    private final List<UserInfoListener> userInfoListeners = new ArrayList<>();
    private final int launchCount;
    private JSONObject user;

    /**
     * Created lazily under the class lock, so the constructor, and with it the launch count, runs
     * once per process.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private AccountManager() {
        // The stored count plus one is written back at once, so the first start of an install
        // gives 1 and each later start one more.
        launchCount = SpUtils.getInt(FILE, "key_launch_count", 0) + 1;
        SpUtils.putInt(FILE, "key_launch_count", launchCount);
        try {
            // With nothing stored the default "{}" gives an empty user, so getters fall back to
            // their defaults, for example isNewUser true and getUserLevel 1; stored text that
            // isn't valid JSON also yields an empty user.
            user = new JSONObject(SpUtils.getString(FILE, "key_user_info", "{}"));
        } catch (JSONException e) {
            user = new JSONObject();
        }
    }

    public void addListener(AccountListener listener) {
        // A listener already registered is not added again, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    /** Called once, at the next user-info update. */
    public void addUserInfoListener(UserInfoListener listener) {
        // The listener is held only until the next accepted update, which clears the list; the
        // refresh here asks for that update.
        userInfoListeners.add(listener);
        refresh();
    }

    public void refresh() {
        // Only onSuccess is handled, so a failed request leaves the user and any waiting listeners
        // as they were.
        RetrofitHttpManager.post("https://api.example/new/user/info").execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                update(s);
            }
        });
    }

    /** The WeChat sign-in's code signs the user in with the backend. */
    public void loginWithWxCode(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // The code goes out as the JSON text {"code": ...} in the business_data field, passed
        // through AesUtils.b first when ServerConfig.encryptEnabled is set.
        String businessData = new Gson().toJson(params);
        if (ServerConfig.encryptEnabled) {
            businessData = AesUtils.b(businessData);
        }
        RetrofitHttpManager.post("https://api.example/new/user/wx_login").params("business_data", businessData)
                .execute(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        update(s);
                    }
                });
    }

    /** Signs out at once; with tellServer the backend signs the user out too. */
    public void logout(boolean tellServer) {
        // The local flag is cleared and listeners told before any request, so the app shows
        // signed-out even when tellServer is false or the backend call fails.
        put("logged_in", false);
        // Iterating a copy lets a listener add or remove listeners from inside its own callback.
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.accountStateChange();
        }
        if (tellServer) {
            RetrofitHttpManager.post("https://api.example/new/user/logout").execute(new HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    update(s);
                }
            });
        }
    }

    private void update(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A reply whose code is not 1 changes nothing and notifies no one.
            if (json.optInt("code") != 1) {
                return;
            }
            // Worked out against the old user before it is replaced; a flip of either logged_in or
            // guest counts, for example logged_in going from true to false.
            boolean stateChanged = isLoggedIn() != json.getJSONObject("data").optBoolean("logged_in")
                    || isGuest() != json.getJSONObject("data").optBoolean("guest");
            // Read before the swap so the new level can be compared: from 2 to 3 the waiting
            // listeners get hasNewFunc true, from 3 to 3 they get false.
            int oldLevel = getUserLevel();
            // The reply's data replaces the whole user, so local values the reply lacks are
            // dropped.
            user = json.getJSONObject("data");
            save();
            for (AccountListener listener : new ArrayList<>(listeners)) {
                if (stateChanged) {
                    listener.accountStateChange();
                }
                listener.updateAccountInfo();
                listener.refreshRedPot();
                listener.setTitleDesc();
            }
            // Copied and cleared before the calls, so a listener added from inside a callback
            // waits for the next update instead of being called now.
            List<UserInfoListener> waiting = new ArrayList<>(userInfoListeners);
            userInfoListeners.clear();
            for (UserInfoListener listener : waiting) {
                listener.onUserInfoUpdated(getUserLevel() > oldLevel);
            }
        } catch (JSONException e) {
            // A reply that isn't JSON or has no data object is logged; the user is unchanged,
            // since data is read before the swap.
            Logger.e(TAG, "update " + e.getMessage());
        }
    }

    private void put(String key, Object value) {
        try {
            user.put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, "put " + e.getMessage());
        }
        // Saved even when put failed, which then stores the old value again.
        save();
    }

    private void save() {
        // The whole user goes in as one JSON string under key_user_info, the key the constructor
        // reads back.
        SpUtils.putString(FILE, "key_user_info", user.toString());
    }

    public boolean isLoggedIn() {
        return user.optBoolean("logged_in");
    }

    public boolean isGuest() {
        return user.optBoolean("guest");
    }

    /** A user the backend hasn't answered for yet is new. */
    public boolean isNewUser() {
        return user.optBoolean("is_new_user", true);
    }

    public boolean needsGuide() {
        return user.optBoolean("need_guide");
    }

    public String getUserId() {
        return user.optString("user_id");
    }

    public String getNickname() {
        return user.optString("nickname");
    }

    public String getAvatarUrl() {
        return user.optString("avatar");
    }

    public int getUserLevel() {
        // Level 1 when the field is absent, the baseline update compares against.
        return user.optInt("level", 1);
    }

    /** Starts of the app, this one included. */
    public int getLaunchCount() {
        return launchCount;
    }

    public double getCash() {
        return user.optDouble("cash", 0);
    }

    public long getGold() {
        return user.optLong("gold_coin");
    }

    public void addCash(double cash) {
        // The new total is saved, but listeners get only the amount added, as text: 1.5 cash plus
        // 0.3 stores 1.8 and animates "0.3".
        put("cash", getCash() + cash);
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.addMoneyListener();
            listener.addAnimCash(String.valueOf(cash));
        }
    }

    public void addGold(long gold) {
        // Same for gold: 120 plus 30 stores 150 and animates "30".
        put("gold_coin", getGold() + gold);
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.addMoneyListener();
            listener.addAnimGold(String.valueOf(gold));
        }
    }

    /** Gold shown in yuan (10000 gold = 1 yuan) rather than as a count. */
    public boolean isGoldDecimalMode() {
        return user.optBoolean("gold_to_cash");
    }

    public long getGoldWithdrawLimit() {
        return user.optLong("gold_withdraw_limit");
    }

    /** Circles of the reward ring done in the current round. */
    public int getFinishedRounds() {
        return user.optInt("finished_rounds");
    }

    /** Cash of each circle of the next round. */
    public List<Double> getNextRewardList() {
        List<Double> list = new ArrayList<>();
        JSONArray array = user.optJSONArray("next_red_reward_list");
        // An absent array gives an empty list; an entry that isn't a number comes out as NaN
        // through optDouble.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optDouble(i));
        }
        return list;
    }

    public void addBlessing1(int count) {
        addBlessing(0, count);
    }

    public void addBlessing2(int count) {
        addBlessing(1, count);
    }

    public void addBlessing3(int count) {
        addBlessing(2, count);
    }

    public void addBlessing4(int count) {
        addBlessing(3, count);
    }

    /**
     * Index 0 to 3 comes from the four addBlessing methods; each slot holds a running count.
     */
    private void addBlessing(int index, int count) {
        JSONArray blessings = user.optJSONArray("blessings");
        if (blessings == null) {
            blessings = new JSONArray();
        }
        try {
            // An absent slot reads as 0 and writing past the end pads with nulls, so on an empty
            // array addBlessing3(2) gives [null, null, 2].
            blessings.put(index, blessings.optInt(index) + count);
        } catch (JSONException e) {
            Logger.e(TAG, "addBlessing " + e.getMessage());
        }
        // The array is stored back even when it was changed in place, so put saves the new counts.
        put("blessings", blessings);
    }

    /** Seconds of playing until the next day red packet. */
    public int getDayTimerSeconds() {
        return user.optInt("day_task_seconds");
    }

    public void setRemainTime(int seconds) {
        put("day_task_seconds", seconds);
    }

    /** Treasure boxes left today. */
    public int getRemainingGold() {
        return user.optInt("box_count");
    }

    public void setRemainingGold(int count) {
        put("box_count", count);
    }

    /** The new-user reward, shown once the guide is closed. */
    public double getPendingCash() {
        return user.optDouble("new_user_cash", 0);
    }

    public long getPendingGold() {
        return user.optLong("new_user_gold");
    }

    public List<Activity> getActivities() {
        // Returns ActivityStack's own list, not a copy, so it changes as activities are created
        // and destroyed.
        return ActivityStack.getInstance().getActivities();
    }

    public interface AccountListener {
        void accountStateChange();

        void updateAccountInfo();

        void addMoneyListener();

        void addAnimCash(String number);

        void addAnimGold(String number);

        void refreshRedPot();

        void setTitleDesc();
    }

    public interface UserInfoListener {
        void onUserInfoUpdated(boolean hasNewFunc);
    }
}
