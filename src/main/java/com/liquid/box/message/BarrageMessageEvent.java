package com.liquid.box.message;

/**
 * A withdrawal to show in the barrage (code 1); type "cash" or "gold".
 */
public class BarrageMessageEvent {
    public int code;
    public String headImg;
    public String name;
    public double cash_num;
    public String type;

    public BarrageMessageEvent(int code, String headImg, String name, double cash_num, String type) {
        this.code = code;
        this.headImg = headImg;
        this.name = name;
        this.cash_num = cash_num;
        this.type = type;
    }
}
