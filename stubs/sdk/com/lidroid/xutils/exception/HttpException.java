// Stand-in for xUtils 2 HttpException: a failed HttpUtils download.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
