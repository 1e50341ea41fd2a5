/*
 * Holds a shared sentinel object and four two-character delimiter strings as public static
 * constants.
 */
package jj.lib.lang;

public class Constants {
	/**
	 * This is a distinct Object instance, so with identity comparison it equals nothing but
	 * itself.
	 */
	public static final Object NULL_OBJECT = new Object();
	public static final String SPLITTER_1 = "##";
	public static final String SPLITTER_2 = "!!";
	public static final String SPLITTER_3 = "~~";	
	public static final String SPLITTER_4 = "^^";
}
