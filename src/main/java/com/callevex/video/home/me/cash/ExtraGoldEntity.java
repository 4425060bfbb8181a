/*
 * Holds the gold-coin withdrawal response: a status code, a message, an ecp value and a data
 * block. The data block has the user's coin balance and a list of withdrawal options.
 * GoldInfoAdapter reads the options list and shows each option's cash value. Each class is a plain
 * bean with getters and setters.
 */
package com.callevex.video.home.me.cash;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested class also implements Serializable, so an instance can be serialized whole, as long
 * as the list set on it is itself serializable.
 */
public class ExtraGoldEntity implements Serializable {

    
    /**
     * Like the other int fields, this reads 0 until set.
     */
    private int code;
    
    /**
     * Null until setData is called, so callers check it before reading the balance or list.
     */
    private DataBean data;
    
    private int ecp;
    
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getEcp() {
        return ecp;
    }

    public void setEcp(int ecp) {
        this.ecp = ecp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {
        
        private int user_gold_coin_balance;
        
        /**
         * May be null. GoldInfoAdapter shows zero rows for a null list.
         */
        private List<GoldCoinListBean> gold_coin_list;

        public int getUser_gold_coin_balance() {
            return user_gold_coin_balance;
        }

        public void setUser_gold_coin_balance(int user_gold_coin_balance) {
            this.user_gold_coin_balance = user_gold_coin_balance;
        }

        public List<GoldCoinListBean> getGold_coin_list() {
            return gold_coin_list;
        }

        public void setGold_coin_list(List<GoldCoinListBean> gold_coin_list) {
            this.gold_coin_list = gold_coin_list;
        }

        /**
         * One withdrawal option: two text fields, an integer cash value and an id string.
         */
        public static class GoldCoinListBean implements Serializable {
            
            private String extract_gold_coin_dec;
            
            private String extract_tips;
            
            /**
             * An int, so an option holds whole amounts only. GoldInfoAdapter prints it followed by
             * "元".
             */
            private int gold_coin_cash;
            
            private String tx_id;

            public String getExtract_gold_coin_dec() {
                return extract_gold_coin_dec;
            }

            public void setExtract_gold_coin_dec(String extract_gold_coin_dec) {
                this.extract_gold_coin_dec = extract_gold_coin_dec;
            }

            public String getExtract_tips() {
                return extract_tips;
            }

            public void setExtract_tips(String extract_tips) {
                this.extract_tips = extract_tips;
            }

            public int getGold_coin_cash() {
                return gold_coin_cash;
            }

            public void setGold_coin_cash(int gold_coin_cash) {
                this.gold_coin_cash = gold_coin_cash;
            }

            public String getTx_id() {
                return tx_id;
            }

            public void setTx_id(String tx_id) {
                this.tx_id = tx_id;
            }
        }
    }
}
