/*
 * Test bean that writes its own JSON with a bare key and a single-quoted city, e.g. {city:'X'}.
 */
package beans;

import jj.lib.common.data.json.JSONable;

/**
 * A nested bean that renders itself through JSONable.
 */
public class Address implements JSONable {
	private String city;

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String toJSON() {
		return "{city:'" + city + "'}";
	}
}
