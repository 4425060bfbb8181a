// Stand-in for the maker's HTTP library (com.appbox.retrofithttp): the entry point of the app's POST requests.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
