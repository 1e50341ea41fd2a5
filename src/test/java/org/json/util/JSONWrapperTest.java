/*
 * Checks how JSONWrapper turns JSON text into Java values. A type string names the root class,
 * then property:class pairs after semicolons for nested beans. getRelectObject takes an optional
 * target class that picks the result type. Without types, object text yields a JSONObject and
 * array text is refused.
 */
package org.json.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import beans.Person;

public class JSONWrapperTest {
	@Test
	public void typesABeanWithItsNestedValues() throws Exception {
		// Boolean.FALSE goes with object text here, and Boolean.TRUE goes with array text below.
		Person p = (Person) new JSONWrapper("{\"name\":\"Ann\",\"age\":7,\"birthday\":\"2001/02/03\","
				+ "\"created\":\"2001-02-03T04:05:06\",\"score\":1.5,\"address\":{\"city\":\"X\"},"
				+ "\"tags\":[\"a\",\"b\"],\"extra\":{\"k\":\"v\"}}", "beans.Person;address:beans.Address",
				Boolean.FALSE).getRelectObject(null);
		assertEquals("Ann", p.getName());
		assertEquals(7, p.getAge());
		// Each member is converted by its property's type: a slashed date, a T-separated
		// timestamp, a number to BigDecimal, a nested object to Address, an array to List and an
		// object to HashMap.
		assertEquals(java.sql.Date.valueOf("2001-02-03"), p.getBirthday());
		assertEquals(Timestamp.valueOf("2001-02-03 04:05:06"), p.getCreated());
		assertEquals(new BigDecimal("1.5"), p.getScore());
		assertEquals("X", p.getAddress().getCity());
		assertEquals(Arrays.asList("a", "b"), p.getTags());
		assertEquals("v", ((HashMap) p.getExtra()).get("k"));
		// Text whose clsId equals WRAPPER_CLS_ID comes back as a further JSONWrapper rather than a
		// bean, and that wrapper in turn yields a JSONObject.
		Object inner = new JSONWrapper("{\"clsId\":\"" + JSONWrapper.WRAPPER_CLS_ID + "\",\"wrapperTypes\":"
				+ "\"root:beans.Address\",\"value\":{\"city\":\"X\"}}", "beans.Person", Boolean.FALSE)
				.getRelectObject(null);
		assertTrue(((JSONWrapper) inner).getRelectObject(null) instanceof JSONObject);
	}

	@Test
	public void keepsEmptyMembers() throws Exception {
		Person p = (Person) new JSONWrapper("{\"name\":\"\",\"age\":\"3\"}", "beans.Person", Boolean.FALSE)
				.getRelectObject(null);
		// An empty string stays empty rather than becoming null, and the text "3" fills the int.
		assertEquals("", p.getName());
		assertEquals(3, p.getAge());
	}

	@Test
	public void givesMapsListsAndJSONTypes() throws Exception {
		Map map = (Map) new JSONWrapper("{\"k\":\"v\"}").getRelectObject(Map.class);
		assertEquals(HashMap.class, map.getClass());
		assertEquals("v", map.get("k"));
		JSONObject obj = (JSONObject) new JSONWrapper("{\"k\":\"v\"}").getRelectObject(JSONObject.class);
		assertEquals("v", obj.getString("k"));
		JSONWrapper list = new JSONWrapper("[\"a\",\"b\"]", "java.util.List", Boolean.TRUE);
		assertEquals(Arrays.asList("a", "b"), (List) list.getRelectObject(null));
		assertEquals("b", ((JSONArray) list.getRelectObject(JSONArray.class)).getString(1));
		assertTrue(new JSONWrapper("{\"k\":\"v\"}").getRelectObject(null) instanceof JSONObject);
	}

	@Test
	public void convertsScalars() throws Exception {
		assertEquals(Integer.valueOf(12), new JSONWrapper("12").getRelectObject(int.class));
		// Empty text for a wrapper class gives null, and char takes the first character.
		assertNull(new JSONWrapper("").getRelectObject(Long.class));
		assertEquals(Boolean.TRUE, new JSONWrapper("true").getRelectObject(Boolean.class));
		assertEquals(new BigDecimal("2.5"), new JSONWrapper("2.5").getRelectObject(BigDecimal.class));
		assertEquals(Character.valueOf('a'), new JSONWrapper("abc").getRelectObject(char.class));
		// java.sql.Date equality compares milliseconds, so the result must be a Date at local
		// midnight of 2001-02-03.
		assertEquals(java.sql.Date.valueOf("2001-02-03"),
				new JSONWrapper("2001-02-03").getRelectObject(java.util.Date.class));
		assertEquals("abc", new JSONWrapper("abc").getRelectObject(StringBuilder.class).toString());
	}

	@Test(expected = JSONException.class)
	public void refusesAnArrayWithoutWrapperTypes() throws Exception {
		// Array text needs wrapper types, so the one-argument constructor throws.
		new JSONWrapper("[1,2]");
	}

	@Test
	public void safeAccessorsGiveSuccessOrFault() throws Exception {
		JSONArray arr = new JSONArray("[\"a\"]");
		// These static helpers report through JSONReturnObject. A bad index or a missing key gives
		// ret false and keeps the cause as its exception.
		assertEquals("a", JSONWrapper.getObjectFromJSONArray(arr, 0).getValue());
		JSONReturnObject fault = JSONWrapper.getObjectFromJSONArray(arr, 3);
		assertFalse(fault.isRet());
		assertTrue(fault.getException() instanceof JSONException);
		JSONObject obj = new JSONObject();
		// A put returns, as its value, the same JSONObject it filled.
		assertSame(obj, JSONWrapper.putValueToJSONObject(obj, "k", "v").getValue());
		assertEquals("v", JSONWrapper.getObjectFromJSONObject(obj, "k").getValue());
		assertFalse(JSONWrapper.getObjectFromJSONObject(obj, "missing").isRet());
		assertNotNull(JSONWrapper.putValueToJSONObject(obj, null, "v").getException());
	}
}
