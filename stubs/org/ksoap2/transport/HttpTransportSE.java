// Stand-in for the ksoap2 SOAP client library (org.ksoap2): SOAP 1.1 over HTTP POST.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	final String url;
	String xmlVersionTag = "";
	public boolean debug;
	public String requestDump, responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	/**
	 * Parses the reply with the JDK's DOM parser rather than an XmlPullParser, and turns any parse
	 * failure, together with the HTTP status, into an XmlPullParserException; it returns nothing.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder(xmlVersionTag);
		envelope.write(sb);
		byte[] request = sb.toString().getBytes(StandardCharsets.UTF_8);
		if (debug)
			requestDump = sb.toString();

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// Sends only Content-Type and SOAPAction, while ksoap2's HttpTransportSE also sends
			// headers such as User-Agent.
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			con.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = con.getOutputStream()) {
				out.write(request);
			}
			InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
			byte[] response = in == null ? new byte[0] : in.readAllBytes();
			if (in != null)
				in.close();
			if (debug)
				responseDump = new String(response, StandardCharsets.UTF_8);

			Element root;
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder b = f.newDocumentBuilder();
				b.setErrorHandler(new DefaultHandler());
				root = b.parse(new ByteArrayInputStream(response)).getDocumentElement();
			} catch (Exception e) {
				throw new XmlPullParserException("HTTP " + con.getResponseCode() + ": " + e.getMessage());
			}
			Node n = root.getFirstChild();
			while (n != null && !(n instanceof Element && "Body".equals(n.getLocalName())))
				n = n.getNextSibling();
			if (!SoapEnvelope.ENV.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName())
					|| n == null)
				throw new XmlPullParserException("HTTP " + con.getResponseCode() + ": not a SOAP envelope");
			envelope.parseBody((Element) n);
		} finally {
			con.disconnect();
		}
	}
}
