// Stand-in for the ksoap2 library (not served here): a small SOAP 1.1 client written from its callers.
package org.ksoap2.serialization;

/** One named parameter (or reply element) of a SoapObject. */
public class PropertyInfo {
	private String name;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
