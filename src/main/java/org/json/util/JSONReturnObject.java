/*
 * Holds the outcome of a call: a success flag, a message, an optional value and any caught
 * exception. toString renders the flag, message and value as a JSON object, and the exception
 * stays only on the Java side.
 */
package org.json.util;

import org.json.JSONObject;

/**
 * 返回JSON对象: the success flag, a message and an optional value of a call
 */
public class JSONReturnObject {
	private String message;
	private boolean ret;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or set it
	 * directly.
	 */
	Object value = null;
	private Exception exception = null;

	public JSONReturnObject(String message, boolean ret) {
		this.message = message;
		this.ret = ret;
	}

	public JSONReturnObject(String message, boolean ret, Object value) {
		this(message, ret);
		this.value = value;
	}

	public boolean isRet() {
		return ret;
	}

	public Object getValue() {
		return value;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	/**
	 * The result as JSON text, e.g. {"ret":true,"message":"saved"}; "value" is added when the
	 * result carries one.
	 */
	public String toString() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("ret", ret);
			jsonObj.put("message", JSONUtil.toStr(message));
			// put leaves out a null value
			jsonObj.put("value", value);
			return jsonObj.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
