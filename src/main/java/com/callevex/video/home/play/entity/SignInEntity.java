/*
 * Serializable beans with getters only. data holds whether today's sign-in is finished, the
 * current day, and the list of day entries with their tips.
 */
package com.callevex.video.home.play.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /new/clock_in/get_new_list: the sign-in days and today's state.
 */
public class SignInEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * It is false also when the key is missing.
         */
        private boolean finish_sign;

        /**
         * 1-based day of the sign-in run.
         */
        private int sign_day;

        /**
         * Null when the key is absent; otherwise each entry holds only its tips text.
         */
        private List<SignListBean> sign_list;

        public boolean isFinish_sign() {
            return finish_sign;
        }

        public int getSign_day() {
            return sign_day;
        }

        public List<SignListBean> getSign_list() {
            return sign_list;
        }

        public static class SignListBean implements Serializable {

            private String show_tips;

            public String getShow_tips() {
                return show_tips;
            }
        }
    }
}
