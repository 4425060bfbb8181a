package com.liquid.box.message;

/**
 * Asks the answer lists to refresh (2 after a lucky reward was claimed).
 */
public class AnswerRefreshMessageEvent {
    public int messageCode;

    public AnswerRefreshMessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }
}
