/*
 * Adds one property, title, to Person's ten for the tests.
 */
package beans;

/**
 * A subclass, so that rendering, equality and hashing walk up to Person.
 */
public class Employee extends Person {
	private String title;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
