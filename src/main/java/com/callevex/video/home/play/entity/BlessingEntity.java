package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * A blessing of public_reward's data.blessing (read with fastjson, so it keeps setters).
 */
public class BlessingEntity implements Serializable {

    private int id;

    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
