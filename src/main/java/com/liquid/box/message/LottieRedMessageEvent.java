/*
 * Event payload for a reward animation; each constructor fills only the fields of its own form and
 * leaves the rest at 0, 0L or null.
 */
package com.liquid.box.message;

import com.callevex.video.home.play.entity.BlessingEntity;

import java.util.List;

/**
 * A reward to animate: code 1 cash and/or gold, code 2 gold with the blessings won.
 */
public class LottieRedMessageEvent {
    public int messageCode;
    public double cash;
    public long gold;
    public List<BlessingEntity> blessingList;
    public int blessingCount;

    /**
     * Cash-and-gold form: blessingList stays null and blessingCount 0, while the blessing form
     * leaves cash at 0.0.
     */
    public LottieRedMessageEvent(int messageCode, double cash, long gold) {
        this.messageCode = messageCode;
        this.cash = cash;
        this.gold = gold;
    }

    public LottieRedMessageEvent(int messageCode, long gold, List<BlessingEntity> blessingList, int blessingCount) {
        this.messageCode = messageCode;
        this.gold = gold;
        this.blessingList = blessingList;
        this.blessingCount = blessingCount;
    }
}
