// Stand-in for the maker's HTTP library's callback: the response body as text, or the error.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public interface SimpleCallBack<T> {

    void onSuccess(T t);

    void onError(ApiException e);
}
