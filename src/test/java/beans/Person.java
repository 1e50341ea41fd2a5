/*
 * Test bean for the inherited BasePOJO methods, which render, copy, compare and fill it. Its ten
 * properties cover a string, a primitive int, three date classes, a wrapper Boolean, a BigDecimal,
 * a JSONable object, a raw List and a raw Map.
 */
package beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import jj.lib.pojo.BasePOJO;

/**
 * A caller's bean, with a property of each kind that the library renders or reads.
 */
public class Person extends BasePOJO {
	private String name;
	private int age;
	/**
	 * The three date fields differ in class so the tests can check both renderings: day only, e.g.
	 * 2001-02-03, and date with time, e.g. 2001-02-03 04:05:06.
	 */
	private java.sql.Date birthday;
	private Timestamp created;
	private java.util.Date updated;
	private Boolean active;
	private BigDecimal score;
	private Address address;
	private List tags;
	private Map extra;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public java.sql.Date getBirthday() { return birthday; }
	public void setBirthday(java.sql.Date birthday) { this.birthday = birthday; }
	public Timestamp getCreated() { return created; }
	public void setCreated(Timestamp created) { this.created = created; }
	public java.util.Date getUpdated() { return updated; }
	public void setUpdated(java.util.Date updated) { this.updated = updated; }
	public Boolean getActive() { return active; }
	public void setActive(Boolean active) { this.active = active; }
	public BigDecimal getScore() { return score; }
	public void setScore(BigDecimal score) { this.score = score; }
	public Address getAddress() { return address; }
	public void setAddress(Address address) { this.address = address; }
	public List getTags() { return tags; }
	public void setTags(List tags) { this.tags = tags; }
	public Map getExtra() { return extra; }
	public void setExtra(Map extra) { this.extra = extra; }
}
