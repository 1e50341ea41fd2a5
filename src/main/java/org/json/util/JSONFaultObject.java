/*
 * Builds a failure reply by passing the message and a false flag to JSONReturnObject.
 */
package org.json.util;

/**
 * 失败JSON对象
 */
public class JSONFaultObject extends JSONReturnObject {
	public JSONFaultObject(String message) {
		super(message, false);
	}
}
