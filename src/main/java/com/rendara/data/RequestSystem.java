/*
 * Holds request metadata as strings: source, version, nonce, time and signature. Only setters are
 * declared, with no getters.
 */
package com.rendara.data;

public class RequestSystem {
    private String from;
    private String version;
    private String nonce;
    private String time;
    private String sign;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
