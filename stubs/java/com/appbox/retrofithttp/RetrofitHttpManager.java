// Stand-in for the app maker's base library com.appbox.retrofithttp (not served): starts GET and
// POST requests, sent with OkHttp.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.GetRequest;
import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
