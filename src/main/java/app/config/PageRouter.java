package app.config;

import com.liquid.box.message.MessageEvent;

/**
 * Opens a page of the home screen by its key ("key_answer_page", "key_my_page").
 */
public class PageRouter {

    public static void open(String key) {
        MessageBus.getInstance().post(new MessageEvent(2, key));
    }
}
