package app.config;

import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The device id and the day's count of reward requests sent with each reward.
 */
public class ActivityUtils {
    private static final String FILE = "file_user_data";

    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContextHolder.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SpUtils.getString(FILE, "key_device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                SpUtils.putString(FILE, "key_device_id", id);
            }
        }
        return id;
    }

    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Counts one more reward request on the given day and returns the count.
     */
    public static int getActivityNum(String date) {
        int num = 1;
        if (date.equals(SpUtils.getString(FILE, "key_activity_date", ""))) {
            num = SpUtils.getInt(FILE, "key_activity_num", 0) + 1;
        }
        SpUtils.putString(FILE, "key_activity_date", date);
        SpUtils.putInt(FILE, "key_activity_num", num);
        return num;
    }
}
