/*
 * Serializable beans for the withdrawal dashboard reply, nested as data, then extract_cash, then
 * extract_list. Each option in that list carries display texts in dec and a login-day condition in
 * term. There are only getters, so the fields are set solely by whatever deserializes the JSON. A
 * missing key leaves an object field null and an int field 0.
 */
package com.callevex.video.home.me.cash;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /new/behaviors/extract_cash_dashboard: the cash withdrawal options.
 */
public class ExtraCashEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every nested class also implements Serializable, because Java serialization of the outer
     * entity fails with NotSerializableException on any non-serializable field it reaches.
     */
    public static class DataBean implements Serializable {

        private ExtractCashBean extract_cash;

        public ExtractCashBean getExtract_cash() {
            return extract_cash;
        }

        public static class ExtractCashBean implements Serializable {

            /**
             * Null when the reply has no extract_list key, so callers need to check it before
             * iterating.
             */
            private List<ExtractListBean> extract_list;

            public List<ExtractListBean> getExtract_list() {
                return extract_list;
            }

            public static class ExtractListBean implements Serializable {

                private String id;

                /**
                 * Yuan, as numeric text.
                 */
                private String amount;

                /**
                 * 1 when the option can be withdrawn now.
                 */
                private int status;

                /**
                 * Withdrawals left of this option.
                 */
                private int count;

                /**
                 * Display texts for the option; null if the option has no dec object.
                 */
                private DecBean dec;

                private TermBean term;

                public String getId() {
                    return id;
                }

                public String getAmount() {
                    return amount;
                }

                public int getStatus() {
                    return status;
                }

                public int getCount() {
                    return count;
                }

                public DecBean getDec() {
                    return dec;
                }

                public TermBean getTerm() {
                    return term;
                }

                public static class DecBean implements Serializable {

                    private String title;

                    private String head;

                    private String tail;

                    /**
                     * Progress towards the option, in percent as numeric text.
                     */
                    private String content;

                    /**
                     * Tip text kept as received; nothing in this class reads or formats it.
                     */
                    private String h5_tip;

                    public String getTitle() {
                        return title;
                    }

                    public String getHead() {
                        return head;
                    }

                    public String getTail() {
                        return tail;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getH5_tip() {
                        return h5_tip;
                    }
                }

                public static class TermBean implements Serializable {

                    /**
                     * Login-streak condition in days. The field keeps the JSON key's mixed
                     * spelling, since no other key name is declared for it.
                     */
                    private int userInfo_continuous_login_days;

                    public int getUserInfo_continuous_login_days() {
                        return userInfo_continuous_login_days;
                    }
                }
            }
        }
    }
}
