package com.liquid.box.message;

/**
 * An event for the task page.
 */
public class TaskMessageEvent {
    public int messageCode;

    public TaskMessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }
}
