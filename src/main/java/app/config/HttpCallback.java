package app.config;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/**
 * The app's callback for backend requests. The body arrives as text: callers either override
 * onSuccess(T) and pass the text to super.onSuccess(String), or override onSuccess(String)
 * alone. The base methods log the answer.
 */
public abstract class HttpCallback<T> implements TextCallBack<T> {
    private static final String TAG = "HttpCallback";

    public void onSuccess(String s) {
        Logger.d(TAG, "onSuccess " + s);
    }

    @Override
    public void onError(ApiException e) {
        Logger.e(TAG, "onError " + e.getMessage());
    }
}

/**
 * Hands a body that arrives as T on to onSuccess(String). Being an interface default, it doesn't
 * clash with onSuccess(String) in HttpCallback&lt;String&gt;.
 */
interface TextCallBack<T> extends SimpleCallBack<T> {

    @Override
    default void onSuccess(T t) {
        onSuccess((String) t);
    }

    void onSuccess(String s);
}
