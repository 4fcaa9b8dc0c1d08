// Stand-in for the ksoap2 library (not served here): a small SOAP 1.1 client written from its callers.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** A SOAP 1.1 envelope: writes the outgoing body and reads the body of the reply. */
public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** The request body (written) and the parsed reply body (a SoapFault when the reply is a fault). */
	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void write(XmlSerializer xs) throws IOException {
		xs.startDocument("UTF-8", null);
		xs.setPrefix("v", ENV);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Body");
		writeBody(xs);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	/** Reads the reply up to its Body (skipping a Header) and hands the Body to parseBody. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				parseBody(p);
				return;
			}
			// Skips a Header, or any other element before Body, by counting nesting depth to its
			// end tag; ksoap2 instead keeps the Header's children in headerIn.
			for (int depth = 1; depth > 0;) {
				int e = p.next();
				depth += e == XmlPullParser.START_TAG ? 1 : e == XmlPullParser.END_TAG ? -1 : 0;
			}
		}
		throw new XmlPullParserException("SOAP reply without Body", p, null);
	}

	protected abstract void writeBody(XmlSerializer xs) throws IOException;

	/** Called on the Body start tag. */
	protected abstract void parseBody(XmlPullParser p) throws IOException, XmlPullParserException;
}
