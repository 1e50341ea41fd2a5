/*
 * Lets a value supply its own JSON text when a bean is rendered.
 */
package jj.lib.common.data.json;

/**
 * A value that renders itself as JSON text inside a bean's text.
 */
public interface JSONable {
	public String toJSON();
}
