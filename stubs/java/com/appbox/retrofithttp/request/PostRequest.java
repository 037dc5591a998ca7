// Stand-in for the app maker's base library com.appbox.retrofithttp (not served): a POST request
// with the body the caller gives (empty without one).
package com.appbox.retrofithttp.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
    }
}
