// Stand-in for the ksoap2 library (not served here): a small SOAP 1.1 client written from its callers.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An element with a namespace, a name and ordered properties (String text or nested SoapObject). */
public class SoapObject {
	final String namespace, name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(PropertyInfo p) {
		properties.add(p);
	}

	/**
	 * Returns nothing, while ksoap2's addProperty returns the object for chaining.
	 */
	public void addProperty(String name, Object value) {
		PropertyInfo p = new PropertyInfo();
		p.setName(name);
		p.setValue(value);
		properties.add(p);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	/** The first property with this name, or null. */
	public Object getProperty(String name) {
		for (PropertyInfo p : properties) {
			if (p.getName().equals(name)) {
				return p.getValue();
			}
		}
		// A missing name gives null here, while ksoap2 throws a RuntimeException.
		return null;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties) {
			b.append(p.getName()).append('=').append(p.getValue()).append("; ");
		}
		return b.append('}').toString();
	}
}
