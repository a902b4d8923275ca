// Stand-in for the ksoap2 SOAP client library (org.ksoap2): writes the request envelope, reads the response.
package org.ksoap2.serialization;

import java.util.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	public String encodingStyle;
	public Object bodyOut, bodyIn;
	final int version;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The method's result: a SoapObject, a SoapPrimitive or null; a Fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject o = bodyIn instanceof SoapObject ? (SoapObject) bodyIn : null;
		return o == null || o.getPropertyCount() == 0 ? null : o.getProperty(0);
	}

	/** Appends the Envelope element (the request) to sb. */
	public void write(StringBuilder sb) {
		// Takes a StringBuilder and builds the XML text by hand, where ksoap2's envelope writes
		// through an XmlSerializer.
		SoapObject o = (SoapObject) bodyOut;
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append('"');
		if (encodingStyle != null)
			sb.append(" soap:encodingStyle=\"").append(esc(encodingStyle)).append('"');
		sb.append("><soap:Body><").append(o.name).append(" xmlns=\"").append(esc(o.namespace)).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			String n = o.names.get(i);
			Object v = o.values.get(i);
			sb.append('<').append(n).append(dotNet ? "" : " xmlns=\"\"").append('>');
			if (v instanceof byte[])
				sb.append(Base64.getEncoder().encodeToString((byte[]) v));
			else if (v != null)
				sb.append(esc(v.toString()));
			sb.append("</").append(n).append('>');
		}
		sb.append("</").append(o.name).append("></soap:Body></soap:Envelope>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads the Body element of a response into bodyIn. */
	public void parseBody(Element body) {
		// Reads a DOM Element, where ksoap2's parseBody pulls the body from an XmlPullParser.
		Element e = first(body);
		if (e != null && ENV.equals(e.getNamespaceURI()) && "Fault".equals(e.getLocalName()))
			bodyIn = new SoapFault(text(e, "faultcode"), text(e, "faultstring"));
		else
			bodyIn = e == null ? null : read(e);
	}

	static String text(Element fault, String name) {
		for (Element c = first(fault); c != null; c = next(c))
			if (name.equals(c.getLocalName()))
				return c.getTextContent();
		return null;
	}

	static Object read(Element e) {
		Element c = first(e);
		String text = e.getTextContent();
		if (c == null && text.length() > 0)
			return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), text);
		SoapObject o = new SoapObject(e.getNamespaceURI(), c == null ? "anyType" : e.getLocalName());
		for (; c != null; c = next(c))
			o.addProperty(c.getLocalName(), read(c));
		return o;
	}

	static Element first(Node n) {
		Node c = n.getFirstChild();
		return c == null || c instanceof Element ? (Element) c : next(c);
	}

	static Element next(Node n) {
		for (n = n.getNextSibling(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}
}
