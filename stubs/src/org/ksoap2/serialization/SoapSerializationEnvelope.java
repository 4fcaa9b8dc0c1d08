// Stand-in for the ksoap2 library (not served here): a small SOAP 1.1 client written from its callers.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a SoapObject request as the Body (with dotNet, the method element declares its namespace
 * as the default, so the parameters are in it too, as .NET services expect) and reads the reply's
 * first Body element into a SoapObject: child elements become properties, an element with children
 * a nested SoapObject, one with only text a String.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply element (the method's result), or null if it has none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject r = bodyIn instanceof SoapObject ? (SoapObject) bodyIn : null;
		// Gives only the first property; ksoap2 returns a Vector of all of them when the reply
		// element has several.
		return r == null || r.getPropertyCount() == 0 ? null : r.getProperty(0);
	}

	@Override
	protected void writeBody(XmlSerializer xs) throws IOException {
		SoapObject o = (SoapObject) bodyOut;
		String ns = dotNet ? o.namespace : "";
		xs.setPrefix(dotNet ? "" : "n0", o.namespace);
		xs.startTag(o.namespace, o.name);
		for (PropertyInfo p : o.properties) {
			// Writes no xsi:type attributes, which ksoap2 adds unless implicitTypes is set.
			xs.startTag(ns, p.getName());
			if (p.getValue() != null) {
				xs.text(p.getValue().toString());
			}
			xs.endTag(ns, p.getName());
		}
		xs.endTag(o.namespace, o.name);
	}

	@Override
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		if (p.nextTag() != XmlPullParser.START_TAG) {
			bodyIn = null;
			return;
		}
		boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
		Object o = read(p);
		if (fault) {
			SoapObject f = o instanceof SoapObject ? (SoapObject) o : new SoapObject(ENV, "Fault");
			bodyIn = new SoapFault(String.valueOf(f.getProperty("faultcode")), String.valueOf(f.getProperty("faultstring")));
		} else {
			bodyIn = o;
		}
	}

	/** Reads the element at the current start tag up to its end tag. */
	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
			if (e == XmlPullParser.START_TAG) {
				hasChildren = true;
				String name = p.getName();
				o.addProperty(name, read(p));
			} else if (e == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		// An element with children loses its text, and attributes are dropped; a text-only element
		// becomes a plain String where ksoap2 gives a SoapPrimitive.
		return hasChildren ? o : text.toString();
	}
}
