/*
 * Groups a method string, a RequestSystem and a Params into one request object and prints all
 * three on separate lines.
 */
package com.rendara.data;

public class REGCls {
    /**
     * method starts as "" while system and params start null.
     */
    private String method = "";
    private RequestSystem system;
    private Params params;

    public REGCls(){

    }

    public String getMethod() {
        return method;
    }

    public Params getParams() {
        return params;
    }

    public RequestSystem getSystem() {
        return system;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSystem(RequestSystem system) {
        this.system = system;
    }

    @Override
    public String toString() {
        // A fresh object prints [REGCls: then system=null, params=null and method= on their own
        // lines, closed by ].
        final StringBuilder sb = new StringBuilder("[REGCls:\n");
        sb.append("system=").append(system).append('\n');
        sb.append("params=").append(params).append('\n');
        sb.append("method=").append(method).append(']');
        return sb.toString();
    }
}
