/*
 * Serializable beans for the newer withdrawal dashboard reply. data holds the balance, level,
 * progress and notice, and extract_config holds the current ratio and the per-level ratio entries.
 * Only getters exist, so absent keys leave objects null and numbers 0.
 */
package com.callevex.video.home.me.cash;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /new/behaviors/new_extract_cash_dashboard: balance, level and the extract ratios.
 */
public class NewExtractCashEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private ExtractConfigBean extract_config;

        private String notice;

        /**
         * Yuan, as numeric text.
         */
        private String user_cash_balance;

        /**
         * Whole-number level; it is 0 also when the key is missing.
         */
        private int level;

        /**
         * Progress towards the next level, as numeric text.
         */
        private String current_user_process;

        public ExtractConfigBean getExtract_config() {
            return extract_config;
        }

        public String getNotice() {
            return notice;
        }

        public String getUser_cash_balance() {
            return user_cash_balance;
        }

        public int getLevel() {
            return level;
        }

        public String getCurrent_user_process() {
            return current_user_process;
        }

        public static class ExtractConfigBean implements Serializable {

            /**
             * Null when the key is absent.
             */
            private List<ExtractCashLevelConfBean> extract_cash_level_conf;

            /**
             * Read as a number here, while each level entry's extract_ratio is text, so comparing
             * them needs parsing, e.g. "0.5" to 0.5.
             */
            private double current_extract_ratio;

            private String extract_level_dec;

            public List<ExtractCashLevelConfBean> getExtract_cash_level_conf() {
                return extract_cash_level_conf;
            }

            public double getCurrent_extract_ratio() {
                return current_extract_ratio;
            }

            public String getExtract_level_dec() {
                return extract_level_dec;
            }

            public static class ExtractCashLevelConfBean implements Serializable {

                /**
                 * Text, while DataBean's level is an int, so matching the user's level to an entry
                 * means converting one side, e.g. 3 against "3".
                 */
                private String level;

                private String extract_ratio;

                public String getLevel() {
                    return level;
                }

                public String getExtract_ratio() {
                    return extract_ratio;
                }
            }
        }
    }
}
