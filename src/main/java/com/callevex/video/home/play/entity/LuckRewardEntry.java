/*
 * Reads only the top-level code and message of that reply; a missing key leaves code 0 and message
 * null.
 */
package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * Answer of /new/reward/lucky_day.
 */
public class LuckRewardEntry implements Serializable {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
