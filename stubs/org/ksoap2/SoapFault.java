// Stand-in for the ksoap2 SOAP client library (org.ksoap2): a SOAP 1.1 Fault from the server.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public final String faultcode;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
	}
}
