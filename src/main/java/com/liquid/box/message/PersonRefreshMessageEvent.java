package com.liquid.box.message;

/**
 * Asks the cash page and lists to refresh; code 0 refreshes the cash page.
 */
public class PersonRefreshMessageEvent {
    public int code;
    public int type;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }

    public PersonRefreshMessageEvent(int code, int type) {
        this.code = code;
        this.type = type;
    }
}
