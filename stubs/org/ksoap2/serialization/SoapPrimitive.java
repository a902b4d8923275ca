// Stand-in for the ksoap2 SOAP client library (org.ksoap2): a simple typed value.
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String namespace, name, value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
