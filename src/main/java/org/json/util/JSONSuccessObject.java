/*
 * Builds success replies by passing the message, a true flag and, in one form, an attached object
 * to JSONReturnObject.
 */
package org.json.util;

/**
 * 成功JSON对象
 */
public class JSONSuccessObject extends JSONReturnObject {
	public JSONSuccessObject(String message) {
		super(message, true);
	}

	public JSONSuccessObject(String message, Object obj) {
		super(message, true, obj);
	}
}
