package com.liquid.box.message;

/**
 * General event: 1 withdraw guide, 2 open the page named by value, 3 round tip, 6 a video completed.
 */
public class MessageEvent {
    public int messageCode;
    public String value;

    public MessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }

    public MessageEvent(int messageCode, String value) {
        this.messageCode = messageCode;
        this.value = value;
    }
}
