package org.json.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONUtilTest {
	private static final Date DEFAULT = new Date(0);

	@Test
	public void answersWithSuccessOrFaultEnvelopes() {
		assertEquals("{\"ret\":true,\"message\":\"saved\"}", JSONUtil.getSuccessJsonString("saved"));
		assertEquals("{\"ret\":false,\"message\":\"failed\"}", JSONUtil.getFaultJsonString("failed"));
		assertEquals("{\"ret\":true,\"message\":\"ok\",\"value\":\"v\"}", new JSONSuccessObject("ok", "v").toString());
	}

	@Test
	public void convertsTextOrGivesTheDefault() {
		assertEquals("d", JSONUtil.toStr("", "d"));
		assertEquals("a", JSONUtil.toStr("a", "d"));
		assertTrue(JSONUtil.hasStringValue(" "));
		assertFalse(JSONUtil.hasStringValue(null));
		assertEquals(42, JSONUtil.toInt("42", 1));
		assertEquals(1, JSONUtil.toInt("2147483648", 1));
		assertEquals(1, JSONUtil.toInt("", 1));
		assertEquals(2147483648L, JSONUtil.toLong("2147483648", 1));
		assertEquals(1L, JSONUtil.toLong("x", 1));
	}

	@Test
	public void convertsToSimpleClasses() {
		assertEquals(Integer.valueOf(0), JSONUtil.getValueFromSimpleClass("", int.class));
		assertNull(JSONUtil.getValueFromSimpleClass("", Integer.class));
		assertEquals(Boolean.FALSE, JSONUtil.getValueFromSimpleClass("yes", boolean.class));
		assertEquals(new BigDecimal("1.5"), JSONUtil.getValueFromSimpleClass("1.5", BigDecimal.class));
		assertEquals(Character.valueOf('a'), JSONUtil.getValueFromSimpleClass("ab", char.class));
		assertNull(JSONUtil.getValueFromSimpleClass("bad", java.sql.Date.class));
		Object same = new Object();
		assertSame(same, JSONUtil.getValueFromSimpleClass(same, Object.class));
		try {
			JSONUtil.getValueFromSimpleClass("x", long.class);
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void readsDatesWithSlashesAndT() {
		Date day = java.sql.Date.valueOf("2001-02-03");
		assertEquals(day.getTime(), JSONUtil.getDate("2001/02/03", DEFAULT).getTime());
		assertEquals(Timestamp.valueOf("2001-02-03 04:05:00").getTime(),
				JSONUtil.getDate("2001-02-03T04:05", DEFAULT).getTime());
		assertSame(DEFAULT, JSONUtil.getDate("2001-02", DEFAULT));
		assertSame(DEFAULT, JSONUtil.getDate("2001-02-03 xx", DEFAULT));
		assertEquals(day, JSONUtil.getSqlDate("2001/02/03 04:05:06", null));
		assertNull(JSONUtil.getSqlDate("2001-22-03", null));
		assertEquals(Time.valueOf("04:05:06"), JSONUtil.getSqlTime("04:05:06.789", null));
		assertNull(JSONUtil.getSqlTime("04-05-06", null));
		assertNull(JSONUtil.getSqlTime("8:05:00", null));
		assertEquals(Timestamp.valueOf("2001-02-03 04:05:06"), JSONUtil.getSqlTimestamp("2001/02/03T04:05:06", null));
		assertNull(JSONUtil.getSqlTimestamp("2001-02-03", null));
	}

	@Test
	public void shiftsDates() {
		Date day = java.sql.Date.valueOf("2001-02-03");
		assertEquals("2001-02-03", JSONUtil.getBetweenFirst(day).toString());
		assertEquals(Timestamp.valueOf("2001-02-03 23:59:59.999").getTime(), JSONUtil.getBetweenLast(day).getTime());
		assertEquals(day.getTime() + 25L * 24 * 60 * 60 * 1000, JSONUtil.datetimeAddDays(day, 25).getTime());
		assertNull(JSONUtil.datetimeAddDays(null, 1));
	}

	@Test
	public void escapesTextForJavaScript() {
		assertEquals("a\\\"b\\'c\\\\d\\n\\u0001", JSONUtil.jsStringEncode("a\"b'c\\d\n\u0001"));
		assertEquals("/x<\\/script>", JSONUtil.jsStringEncode("/x</script>"));
		assertEquals("", JSONUtil.jsStringEncode((Object) null));
	}

	@Test
	public void safeOrgJsonAccess() throws Exception {
		JSONObject obj = new JSONObject();
		assertTrue(JSONUtil.putToJSONObject(obj, "k", "v"));
		assertFalse(JSONUtil.putToJSONObject(obj, null, "v"));
		JSONArray arr = new JSONArray();
		assertTrue(JSONUtil.putToJSONArray(arr, "v"));
		assertFalse(JSONUtil.putToJSONArray(null, "v"));
		assertEquals("v", JSONUtil.getFromJSONArray(arr, 0));
		assertNull(JSONUtil.getFromJSONArray(arr, 5));
	}
}
