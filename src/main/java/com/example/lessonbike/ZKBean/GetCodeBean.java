/*
 * Holds a reply envelope of an int status code, a message and an untyped data payload, stored as
 * passed to the constructor and read back through getters.
 */
package com.example.lessonbike.ZKBean;

/**
 * Reply of cmg/money/getCode; only the envelope is used.
 */
public class GetCodeBean {

    private int statusCode;
    private String message;
    private Object data;

    public GetCodeBean(int statusCode, String message, Object data) {
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
