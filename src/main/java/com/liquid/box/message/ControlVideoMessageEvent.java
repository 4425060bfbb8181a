package com.liquid.box.message;

/**
 * Sent by dialogs over the feed: 1 closed (feed plays again), 2 shown (feed pauses).
 */
public class ControlVideoMessageEvent {
    public int messageCode;

    public ControlVideoMessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }
}
