/*
 * A read-only view of one decoded host answer; the class has only getters, so its fields are
 * filled from outside.
 */
package com.evrivex.clientlib;

/**
 * The store host's answer to one labelled request: code is Constant.INT_SUCCESS or Constant.INT_FAIL,
 * msg says why it failed, data holds the answer decoded to the caller's type.
 */
public class ResponseProtocol<T> {
    private String label;
    private int code;
    private String msg;
    private T data;

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Only code is checked, so an INT_SUCCESS answer with null data still counts as success.
     */
    public boolean isSuccess() {
        return code == Constant.INT_SUCCESS;
    }
}
