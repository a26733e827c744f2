/*
 * Builds a JSON payload from a params part and a sign part. Callers fill params through either
 * createParams overload and the sign through createSign, then call makeJson or one of its two
 * fixed-version wrappers. makeJson refreshes the sign's nonce and passes the sign to CYUtil.genSS
 * before Gson serializes this object. The Gson version picks which params fields appear: version 1
 * keeps token and value, version 1.2 keeps key only.
 */
package com.rendara.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.rendara.utils.CYUtil;
import com.rendara.utils.Utils;

public class TransferFData {
    /**
     * Static, so Gson skips it and it never appears in the JSON.
     */
    private static String TAG = "TransferFData";
    private Params params;
    private Sign sign;

    /**
     * Each createParams overload builds a new nested Params, dropping any values set earlier
     * through the other one.
     */
    public void createParams(String token, String value){
        params = new Params();
        params.setToken(token);
        params.setValue(value);
    }

    public void createSign(String from, int id){
        sign = new TransferFData.Sign();
        sign.setFrom(from);
        sign.setId(id);
    }

    public String makeJson(double ver){
        // createSign or setSign must have run first, since the sign is refreshed here on every
        // call, giving each payload a new nonce.
        sign.refresh();
        Gson gson = new GsonBuilder()
                .setVersion(ver)
                .create();

        return gson.toJson(TransferFData.this);
    }

    public Params getParams() {
        return params;
    }

    public Sign getSign() {
        return sign;
    }

    public void createParams(String key){
        params = new Params();
        params.setKey(key);
    }

    public String makeGenerateJson(){
        return makeJson(1);
    }

    public String makeOthJson(){
        return makeJson(1.2);
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    /**
     * Inside this file Params means this nested class, not com.rendara.data.Params.
     */
    public static class Params{

        @Since(1.2)
        private String key;

        @Until(1.1)
        private String token;

        @Until(1.1)
        private String value;


        public String getKey(){
            return key;
        }

        public String getToken() {
            return token;
        }

        public String getValue() {
            return value;
        }

        public Params(){

        }

        public void setKey(String key){
            this.key = key;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * No version marks, so all five fields are written at any version, with unset strings left
     * out.
     */
    public static class Sign{
        private String sign;
        private int id;
        private long time;
        private String nonce;
        private String from;

        public String getFrom() {
            return from;
        }

        public int getId() {
            return id;
        }

        public String getNonce() {
            return nonce;
        }

        public String getSign() {
            return sign;
        }

        public long getTime() {
            return time;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void refresh(){
            // The nonce is replaced before genSS runs, so genSS sees the new value.
            nonce = Utils.genNonceStr();
            CYUtil.genSS(this);
        }
    }
}
