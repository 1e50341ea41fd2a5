/*
 * Carries the outcome of one reflective getter call: the value, an error flag and an exception. A
 * new instance starts as a failure, with a null value and a placeholder exception, so a result
 * counts as good only once error is set false.
 */
package jj.lib.pojo;

public class BasePOJOAddi {
	
	/**
	 * The fields are public, so BasePOJO reads error and value directly.
	 */
	public Object value;
	public boolean error;
	public Exception exception;
	public BasePOJOAddi(){
		setValue(null);
		setError(true);
		setException(new Exception("Not assigned value"));
	}
	/**
	 * @return the error
	 */
	public boolean isError() {
		return error;
	}
	/**
	 * @return the exception
	 */
	public Exception getException() {
		return exception;
	}
	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * @param error the error to set
	 */
	public void setError(boolean error) {
		this.error = error;
	}
	/**
	 * @param exception the exception to set
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * Prints a fixed line and uses no instance state.
	 */
	public static void main(String[] args) {
		System.out.println("sfsfsfsfs");
	}

}
