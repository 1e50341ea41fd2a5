/*
 * Holds one object reference, set through the constructor or the setter, and exposes it as text
 * through getValue.
 */
package jj.lib.lang;

public class StringWrapper {

	private Object object;
	public StringWrapper(){}
	public StringWrapper(Object obj){
		object = obj;
	}
	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}
	/**
	 * @param object the object to set
	 */
	public void setObject(Object object) {
		this.object = object;
	}
	
	/**
	 * Calls toString on the held object, so it throws NullPointerException when nothing was set,
	 * as after the no-argument constructor.
	 */
	public String getValue(){
		return object.toString();
	}
	
}
