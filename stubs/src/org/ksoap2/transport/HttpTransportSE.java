// Stand-in for the ksoap2 library (not served here): a small SOAP 1.1 client written from its callers.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/** Posts a SOAP envelope over HTTP (HttpURLConnection, so the http.proxy* properties apply). */
public class HttpTransportSE {
	private static final int TIMEOUT = 20000;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sends envelope.bodyOut and parses the reply (also that of an HTTP error, a Fault) into envelope.bodyIn. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlSerializer xs = factory.newSerializer();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		xs.setOutput(body, "UTF-8");
		envelope.write(xs);
		xs.flush();

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			// Sends only SOAPAction and Content-Type; ksoap2 also sends a User-Agent and
			// Connection: close.
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setFixedLengthStreamingMode(body.size());
			try (OutputStream out = c.getOutputStream()) {
				body.writeTo(out);
			}
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code + " " + c.getResponseMessage());
			}
			try (InputStream is = in) {
				XmlPullParser p = factory.newPullParser();
				p.setInput(is, null);
				envelope.parse(p);
			}
		} finally {
			c.disconnect();
		}
	}
}
