/*
 * Exercises BasePOJO through the beans classes: lenient JSON rendering, include and exclude lists,
 * copying between unrelated classes, filling from request parameters, property-based equality and
 * hashing, and getter lookup. Each test builds fresh beans with employee() and checks rendered
 * text by parsing it with org.json.
 */
package jj.lib.pojo;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import beans.Address;
import beans.Employee;
import beans.Person;
import example.Example;

public class BasePOJOTest {
	/**
	 * One Address is shared by every employee() result, so two employees built for comparison
	 * always hold the same address object.
	 */
	private static final Address ADDRESS = new Address();

	static Employee employee() {
		Employee e = new Employee();
		e.setTitle("boss");
		e.setName("Ann \"A\"");
		e.setAge(7);
		e.setBirthday(java.sql.Date.valueOf("2001-02-03"));
		e.setCreated(Timestamp.valueOf("2001-02-03 04:05:06"));
		e.setUpdated(new java.util.Date(Timestamp.valueOf("2002-03-04 05:06:07").getTime()));
		e.setActive(Boolean.TRUE);
		ADDRESS.setCity("X");
		e.setAddress(ADDRESS);
		return e;
	}

	@Test
	public void rendersEveryPropertyUpToTheClassUnderBasePOJO() throws Exception {
		Employee e = employee();
		String text = e.toJSONString(e);
		assertTrue(text, text.contains("birthday:'2001-02-03'"));
		// The double quotes inside the name come out backslash-escaped within the single quotes.
		assertTrue(text, text.contains("name:'Ann \\\"A\\\"'"));
		JSONObject o = new JSONObject(text);
		assertEquals("boss", o.getString("title"));
		assertEquals(7, o.getInt("age"));
		assertEquals("2001-02-03 04:05:06", o.getString("created"));
		assertEquals("2002-03-04 05:06:07", o.getString("updated"));
		assertTrue(o.getBoolean("active"));
		assertEquals("X", o.getJSONObject("address").getString("city"));
		// A null BigDecimal renders as an empty string.
		assertEquals("", o.getString("score"));
		// Eleven keys, Person's ten properties plus title, so the null tags and extra still
		// appear.
		assertEquals(11, o.length());
	}

	@Test
	public void includesOrExcludesTheListedFields() throws Exception {
		Employee e = employee();
		StringBuffer sb = new StringBuffer();
		// true keeps only the listed fields, in list order; false drops them, leaving 11 minus 2.
		e._toJSON(e, Arrays.asList("title", "age"), true, sb);
		assertEquals("{title:'boss',age:7}", sb.toString());
		sb = new StringBuffer();
		e._toJSON(e, Arrays.asList("title", "age"), false, sb);
		JSONObject o = new JSONObject(sb.toString());
		assertEquals(9, o.length());
		assertFalse(o.has("title") || o.has("age"));
	}

	@Test
	public void rendersValuesAndFieldNamesAsArrays() throws Exception {
		Employee e = employee();
		StringBuffer sb = new StringBuffer();
		e._toJSONArray(e, Arrays.asList("title", "name", "created"), true, sb);
		JSONArray values = new JSONArray(sb.toString());
		assertEquals("boss", values.getString(0));
		assertEquals(3, values.length());
		sb = new StringBuffer();
		e._toJSONFieldsArray(e, Arrays.asList("title", "age"), true, sb);
		// Field names come out bare, without quotes.
		assertEquals("[title,age]", sb.toString());
		sb = new StringBuffer();
		// The static form works from the class alone, and an empty exclusion set yields all 11
		// names.
		BasePOJO._toJSONFieldsArray(Employee.class, Collections.EMPTY_SET, false, sb);
		assertEquals(11, new JSONArray(sb.toString()).length());
	}

	@Test
	public void copiesSharedPropertiesBetweenClasses() {
		Example.Person form = new Example.Person();
		form.setName("Ann");
		form.setAge(7);
		Person entity = new Person();
		// Counts all three properties of Example.Person that beans.Person also has, including the
		// still-null birthday.
		assertEquals(3, BasePOJO.copyFromTo(form, entity));
		assertEquals("Ann", entity.getName());
		assertEquals(7, entity.getAge());
		// A null source or a null target gives -1 instead of throwing.
		assertEquals(-1, BasePOJO.copyFromTo(form, null));
		assertEquals(-1, BasePOJO.copyFromTo(null, entity));
	}

	@Test
	public void assignsMatchingRequestParameters() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("name", "Ann");
		req.addParameter("birthday", "2001/02/03");
		// The unparsable number is neither assigned nor counted, so age keeps 0; "other" matches
		// no property; the slashed date is still read.
		req.addParameter("age", "seven");
		req.addParameter("other", "x");
		Person p = new Person();
		assertEquals(2, BasePOJO.assignFromRequest(req, p));
		assertEquals("Ann", p.getName());
		assertEquals(java.sql.Date.valueOf("2001-02-03"), p.getBirthday());
		assertEquals(0, p.getAge());
		assertEquals(0, BasePOJO.assignFromRequest(new MockHttpServletRequest(), p));
	}

	@Test
	public void assignsParametersWithPrefixOrSuffix() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("p_name", "Ann");
		req.addParameter("age_s", "7");
		Person p = new Person();
		// true strips p_ as a prefix and false strips _s as a suffix, so each call matches just
		// one parameter.
		assertEquals(1, BasePOJO.assignFromRequest(req, p, "p_", true));
		assertEquals(1, BasePOJO.assignFromRequest(req, p, "_s", false));
		assertEquals("Ann", p.getName());
		assertEquals(7, p.getAge());
	}

	@Test
	public void comparesAndHashesByProperties() {
		Employee a = employee();
		Employee b = employee();
		assertTrue(a._equals(a, b));
		assertEquals(a._hashCode(a), b._hashCode(b));
		b.setName("Bob");
		assertFalse(a._equals(a, b));
		assertNotEquals(a._hashCode(a), b._hashCode(b));
		b.setName(a.getName());
		// Title lives on Employee, so the comparison must reach subclass properties and not just
		// Person's.
		b.setTitle("clerk");
		assertFalse(a._equals(a, b));
		// An empty Person against the filled Employee must compare unequal.
		assertFalse(a._equals(a, new Person()));
	}

	@Test
	public void readsAFieldThroughItsGetter() {
		Employee e = employee();
		// The result wraps the value with an error flag instead of throwing, and an unknown name
		// sets the flag.
		BasePOJOAddi found = e.getFieldValue(Employee.class, e, "name");
		assertFalse(found.isError());
		assertEquals("Ann \"A\"", found.getValue());
		assertTrue(e.getFieldValue(Employee.class, e, "missing").isError());
	}
}
