// Stand-in for the ksoap2 library (not served here): a small SOAP 1.1 client written from its callers.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault returned by the server. */
public class SoapFault extends IOException {
	public final String faultcode, faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// The message is code plus string; ksoap2's getMessage gives faultstring alone.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
