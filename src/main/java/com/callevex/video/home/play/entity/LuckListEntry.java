/*
 * Serializable holder types for the lucky-day list. The outer class and DataBean declare no
 * fields, only the nesting that leads to DayListBean: one row with its texts, button state and
 * countdown. Absent keys leave strings null and numbers 0.
 */
package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * The lucky-day list: one row per level, with its button state.
 */
public class LuckListEntry implements Serializable {

    public static class DataBean implements Serializable {

        public static class DayListBean implements Serializable {

            /**
             * Level labels are text, not numbers, so a numeric comparison needs parsing first.
             */
            private String day_level;

            private String reach_level;

            private String middle_desc;

            /**
             * 0 not reached, 1 claim, 2 counting down, 3 timed out, 4 withdrawn.
             */
            private int btn_status;

            /**
             * Seconds left of the countdown.
             */
            private long expire_time;

            private String toast_desc;

            private String tx_type;

            public String getDay_level() {
                return day_level;
            }

            public String getReach_level() {
                return reach_level;
            }

            public String getMiddle_desc() {
                return middle_desc;
            }

            public int getBtn_status() {
                return btn_status;
            }

            /**
             * Returned as a long in seconds, so a millisecond timer needs it times 1000, e.g. 90
             * gives 90000.
             */
            public long getExpire_time() {
                return expire_time;
            }

            public String getToast_desc() {
                return toast_desc;
            }

            public String getTx_type() {
                return tx_type;
            }
        }
    }
}
