package com.callevex.video.home.me.withdraw;

import java.io.Serializable;

/**
 * What the withdraw-success dialog shows: the amount, a title, and a text that may name the next
 * level.
 */
public class WithdrawSuccessEntity implements Serializable {

    private String cash_num;

    private String title;

    private String content;

    private int next_level;

    public String getCash_num() {
        return cash_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNext_level() {
        return next_level;
    }
}
