/*
 * Tests ReflectUtil's name-based calls: building a bean from a JSONObject, invoking a method with
 * JSON or Object arguments, and invoking a constructor. Every call returns a JSONReturnObject
 * rather than throwing, so failures are checked through isRet and getException.
 */
package org.json.util;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import beans.Person;

public class ReflectUtilTest {
	/**
	 * Target methods for invokeMethod, including two twice overloads and a method that always
	 * throws.
	 */
	public static class Service {
		public int add(int a, int b) {
			return a + b;
		}

		public String greet(Person p) {
			return "hi " + p.getName();
		}

		public String twice(int a) {
			return "int";
		}

		public String twice(String a) {
			return "String";
		}

		public void fail() {
			throw new IllegalStateException("broken");
		}
	}

	@Test
	public void buildsABeanFromAJSONObject() throws Exception {
		JSONReturnObject ret = ReflectUtil.newObjectByClass(Person.class,
				new JSONObject("{\"name\":\"Ann\",\"age\":\"7\",\"nickname\":\"A\"}"));
		assertTrue(ret.isRet());
		assertEquals("Ann", ((Person) ret.getValue()).getName());
		assertEquals(7, ((Person) ret.getValue()).getAge());
		String message = new JSONObject(ret.toString()).getString("message");
		// The message is JSON text; it must mention age and end with an object naming nickname,
		// the key that no property took.
		assertTrue(message, message.contains("\"age\"") && message.endsWith("{\"nickname\":\"nickname\"}"));
		// An object with no key matching a property gives a fault.
		assertFalse(ReflectUtil.newObjectByClass(Person.class, new JSONObject("{\"nickname\":\"A\"}")).isRet());
	}

	@Test
	public void invokesAMethodByNameWithJSONArguments() throws Exception {
		// The string "2" is converted to the int parameter, so the sum is 3.
		JSONReturnObject ret = ReflectUtil.invokeMethod(new Service(), "add", new JSONArray("[1,\"2\"]"));
		assertTrue(ret.isRet());
		assertEquals(Integer.valueOf(3), ret.getValue());
		// On success the envelope has an empty message and carries the result as value.
		assertEquals("{\"ret\":true,\"message\":\"\",\"value\":3}", ret.toString());
		// A JSON object argument is built into the Person parameter.
		assertEquals("hi Ann", ReflectUtil.invokeMethod(new Service(), "greet",
				new JSONArray("[{\"name\":\"Ann\"}]")).getValue());
	}

	@Test
	public void invokesAMethodWithObjectArguments() {
		assertEquals(Integer.valueOf(5), ReflectUtil.invokeMethod(new Service(), "add",
				new Object[] { Integer.valueOf(2), Integer.valueOf(3) }).getValue());
	}

	@Test
	public void faultsForBadNamesAndThrowingMethods() {
		Service s = new Service();
		assertFalse(ReflectUtil.invokeMethod(s, "", new JSONArray()).isRet());
		assertFalse(ReflectUtil.invokeMethod(s, "").isRet());
		assertFalse(ReflectUtil.invokeMethod(s, "missing", new JSONArray()).isRet());
		// Even though a String overload of twice exists, this call is expected to fault.
		assertFalse(ReflectUtil.invokeMethod(s, "twice", new Object[] { "x" }).isRet());
		// The target here is the Class, and the thrown IllegalStateException comes back wrapped in
		// InvocationTargetException.
		JSONReturnObject ret = ReflectUtil.invokeMethod(Service.class, "fail");
		assertFalse(ret.isRet());
		assertTrue(((InvocationTargetException) ret.getException()).getCause() instanceof IllegalStateException);
	}

	@Test
	public void constructsFromArguments() {
		assertEquals("abc", ReflectUtil.invokeConstructor(StringBuilder.class, "abc").getValue().toString());
		assertEquals(Integer.valueOf(4), ReflectUtil.invokeConstructor(Integer.class,
				new Object[] { "4" }, new Class[] { String.class }).getValue());
		// Null arguments and null types select the no-argument constructor.
		assertTrue(ReflectUtil.invokeConstructor(Person.class, null, null).getValue() instanceof Person);
	}

	@Test
	public void faultsForBadConstructorArguments() {
		// A null argument, a CharSequence type list and a Boolean argument all fault, and the
		// Boolean case reports NoSuchMethodException.
		assertFalse(ReflectUtil.invokeConstructor(StringBuilder.class, new Object[] { null }).isRet());
		assertFalse(ReflectUtil.invokeConstructor(StringBuilder.class, new Object[] { "a" },
				new Class[] { CharSequence.class }).isRet());
		JSONReturnObject ret = ReflectUtil.invokeConstructor(StringBuilder.class, Boolean.TRUE);
		assertFalse(ret.isRet());
		assertTrue(ret.getException() instanceof NoSuchMethodException);
	}
}
