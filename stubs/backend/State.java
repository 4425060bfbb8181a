// The local backend's memory (stand-in for the app's server): the one user, its money, rounds, tasks, sign-in days and withdrawals.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {
    // What the server pays (cash in yuan; 10000 gold = 1 yuan).
    static final double NEW_USER_CASH = 1.0;
    static final long NEW_USER_GOLD = 500;
    static final double SLIDE_CASH_PER_SECOND = 0.01;
    static final int SLIDE_MAX_SECONDS = 30;
    static final int POP_EVERY = 5;
    static final int VIDEO_TIMES = 3;
    static final long POP_GOLD = 100;
    static final double CIRCLE_CASH = 0.05;
    static final double RED_CASH = 0.3;
    static final long RED_GOLD = 200;
    static final int BOX_LIMIT = 10;
    static final double BOX_CASH = 0.1;
    static final long BOX_GOLD = 200;
    static final long EXTRACT_GOLD = 500;
    static final long TASK_SS_GOLD = 300;
    static final int DAY_TASK_SECONDS = 60;
    static final double DAY_TASK_CASH = 0.2;
    static final double[] SIGN_REWARDS = {0.1, 0.2, 0.3, 0.5, 0.8, 1.0, 2.0};
    static final int LEVEL_VIDEOS = 20;
    static final double[] LEVEL_RATIOS = {0.1, 0.2, 0.3, 0.5, 1.0};
    static final double WITHDRAW_MIN = 0.3;
    // Cash withdrawal options: amount, times allowed, login days needed.
    static final double[][] CASH_OPTIONS = {{0.3, 1, 0}, {1, 1, 2}, {5, 2, 3}, {20, 3, 7}};
    static final int[] GOLD_OPTIONS = {1, 5, 10};
    static final long GOLD_WITHDRAW_LIMIT = 10000;
    static final double LUCKY_CASH = 0.3;
    static final Task[] TASKS = {
            new Task("watch_videos", "观看<font color=#F31D28>10</font>个视频", 10, "0.5", 100),
            new Task("red_rounds", "领取<font color=#F31D28>1</font>次转圈红包", 1, "0.3", 200),
            new Task("sign_in", "完成今日签到", 1, "0.2", 0)};

    final String userId = "100001";
    String nickname = "游客" + userId;
    String avatar = "";
    boolean loggedIn = true;
    boolean guest = true;
    double cash = NEW_USER_CASH;
    long gold = NEW_USER_GOLD;
    int videos;
    int circles;
    int roundsClaimed;
    int skipCount;
    boolean dayTaskReady;
    int signDays;
    String lastSignDate = "";
    final int[] blessings = new int[4];
    final Set<String> loginDates = new HashSet<>();
    final Map<String, Integer> optionUses = new HashMap<>();
    final Set<String> luckyClaimed = new HashSet<>();
    final List<Map<String, Object>> withdrawals = new ArrayList<>();
    final List<String> privacyReports = new ArrayList<>();
    int videoCursor;
    // Offered by a show_* call, paid by the public_reward that follows: {cash, video cash, gold}.
    double[] pendingRed;
    double[] pendingBox;
    double[] pendingScroll;
    // Counted per day.
    String day = "";
    int videosToday;
    int roundsToday;
    int boxesToday;
    final Set<String> claimedTasks = new HashSet<>();

    /** Starts a new day's counters when the date has changed. */
    void rollDay() {
        String today = today();
        if (!today.equals(day)) {
            day = today;
            videosToday = 0;
            roundsToday = 0;
            boxesToday = 0;
            claimedTasks.clear();
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    int level() {
        return Math.min(LEVEL_RATIOS.length, 1 + videos / LEVEL_VIDEOS);
    }

    static double ratio(int level) {
        return LEVEL_RATIOS[level - 1];
    }

    /** Percent of the way to the next level. */
    int levelProcess() {
        return level() == LEVEL_RATIOS.length ? 100 : (videos % LEVEL_VIDEOS) * 100 / LEVEL_VIDEOS;
    }

    boolean signedToday() {
        return today().equals(lastSignDate);
    }

    /** Day of the 7-day sign-in row that today is (1-based). */
    int signDay() {
        if (signedToday()) {
            return (signDays - 1) % 7 + 1;
        }
        boolean streak = LocalDate.now().minusDays(1).toString().equals(lastSignDate);
        return streak ? signDays % 7 + 1 : 1;
    }

    void credit(double addCash, long addGold) {
        cash = round2(cash + addCash);
        gold += addGold;
    }

    /** Progress of a task of the task list, from today's counts. */
    int taskProgress(String taskId) {
        switch (taskId) {
            case "watch_videos":
                return videosToday;
            case "red_rounds":
                return roundsToday;
            default:
                return signedToday() ? 1 : 0;
        }
    }

    static double round2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static double floor2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    static class Task {
        final String id;
        final String dec;
        final int count;
        final String reward;
        final long gold;

        Task(String id, String dec, int count, String reward, long gold) {
            this.id = id;
            this.dec = dec;
            this.count = count;
            this.reward = reward;
            this.gold = gold;
        }
    }
}
