// Stand-in for the app maker's base library com.appbox.retrofithttp (not served): a GET request.
package com.appbox.retrofithttp.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.get();
    }
}
