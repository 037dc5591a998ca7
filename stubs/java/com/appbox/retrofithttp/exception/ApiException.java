// Stand-in for the app maker's base library com.appbox.retrofithttp (not served): a failed request,
// an HTTP error or no answer.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
