/*
 * Plain holder for a request's outcome: an integer code, a result string and an error message, all
 * defaulting to 0 or null until set.
 */
package com.rendara.data;

public class HttpResult {
    private int code;
    private String result;
    private String errMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
