/*
 * Common base for request results: String status, status message and data version, plus an untyped
 * result object.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class BaseRequestResultBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dataversion;
	/**
	 * getResult and setResult read and write this field; it is typed Object, so callers cast it to
	 * whatever was stored.
	 */
	private Object resultCache;
	private String status;
	private String statusmsg;
	public String getDataversion() {
		return dataversion;
	}

	public Object getResult() {
		return resultCache;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusmsg() {
		return statusmsg;
	}

	public void setDataversion(String dataversion) {
		this.dataversion = dataversion;
	}

	public void setResult(Object result) {
		this.resultCache = result;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusmsg(String statusmsg) {
		this.statusmsg = statusmsg;
	}

	/**
	 * Prints only resultCache, so status, statusmsg and dataversion never appear in this output.
	 */
	@Override
	public String toString() {
		return "BaseRequestResultBean{" +
				"resultCache=" + resultCache +
                '}';
	}
}
