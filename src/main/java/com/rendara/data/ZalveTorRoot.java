/*
 * Wraps a ZalveTorParams, a ZalveTorSystem and a method string as one request; @SerializedName
 * makes Gson read and write the first two under the keys params and system rather than their field
 * names.
 */
package com.rendara.data;

import com.google.gson.annotations.SerializedName;

public class ZalveTorRoot{
	@SerializedName("params")
	private ZalveTorParams NewVodparams;
	@SerializedName("system")
	private ZalveTorSystem NewVodsystem;
	private String method;

	public String getMethod() {
		return method;
	}

	public ZalveTorParams getParams() {
		return NewVodparams;
	}

	public ZalveTorSystem getSystem() {
		return NewVodsystem;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(ZalveTorParams params) {
		this.NewVodparams = params;
	}

	public void setSystem(ZalveTorSystem system) {
		this.NewVodsystem = system;
	}
}
