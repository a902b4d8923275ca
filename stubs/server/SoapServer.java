// Stand-in for the app's SOAP web service (an ASP.NET style .asmx service, namespace http://tempuri.org/):
// serves devices, configuration, codes, schedules, briefs and trips from a data file (stubs/server/data.xml)
// and records what the app submits. Runs as its own program or in-process (start/url/records/stop).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {

	/** One recorded call: the operation and its parameters in the order they came. */
	public static final class Call {
		public final String op;
		public final Map<String, String> params;

		Call(String op, Map<String, String> params) {
			this.op = op;
			this.params = params;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(op);
			for (Map.Entry<String, String> e : params.entrySet())
				sb.append('\t').append(e.getKey()).append('=').append(e.getValue().replace("\\", "\\\\")
						.replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"));
			return sb.toString();
		}
	}

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final List<String> RECORDED = Arrays.asList("LogVersion", "LogDuty", "AddPreFlight", "AddPostFlight",
			"AddCrewTime", "AddExpense", "AddMxItem", "AckBriefLeg");
	/** Fields per data element, in answer order: "=x" default, "^" taken from an enclosing element if absent, "[Tag" a list of child Tag elements. */
	static final Map<String, String[]> TYPES = new HashMap<String, String[]>();

	static void type(String tag, String fields) {
		TYPES.put(tag, fields.split(" "));
	}

	static {
		type("Code", "^Name Value=0 Code Description CommentReq=false VendorReq=false ReceiptReq=false Units=0 UnitType=0"
				+ " PayMethod=0 PayMethodFix=false ApDepArr=0 ApDepArrFix=false Cost=0 Allow0Cost=false RegQual=0 Reimbursable=false");
		type("Sched", "ID Type Text Timezone SchedLegs[SchedLeg");
		type("SchedLeg", "TripNum LegNum Text Detail Red=0 Green=0 Blue=0 KidDate KidTime KidUser KidMult ActivityType"
				+ " LoadDuty=false DepICAO ArrICAO DepIATA ArrIATA DepID ArrID LogBeginDT=0 LogEndDT=0 SchedContacts[Contact");
		type("Contact", "^TripNum ^LegNum Desc Name Phone Cell Emain URL TextMsg");
		type("Brief", "TripNum Text Timezone BriefLegs[BriefLeg");
		type("BriefLeg", "^TripNum LegNum Text Detail");
		type("Leg", "^TripDepDT=0 LegNumber=0 DepICAO LegDepDT=0 ArrICAO LegArrDT=0 TaxiTime=0 ^NumEngs=2 ^NumPilotSeats=2"
				+ " ^TailNumber ^AircraftID IsPart91=false PaxCount=0 TripNoFly MasterNoFly SelecteeNoFly MasterSelectee FAR=0");
		type("Expense", "IsDepExp=false ExpType=0 Quantity=0 QtyUnit=0 Amount=0 Tax=0 Total=0 FormOfPayment=0 Vendor VendorID"
				+ " Currency=0 Comment KID_Date=0 KID_Time=0 KID_User KID_Mult=0 KID_Comm=0 ReceiptNumber ChargedByID");
		type("Crew", "CrewID Position=0");
		type("NoFly", "NoFlyTrip NoFlySelectee NoFlyMaster NoFlyMasterSelectee PaxCount=0");
	}

	final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	final Document data;
	final Map<String, String> users = new HashMap<String, String>();
	final Path recordFile, imageDir;
	final List<Call> calls = new ArrayList<Call>();
	HttpServer http;

	SoapServer(String dataFile, String recordFile) throws Exception {
		dbf.setNamespaceAware(true);
		data = dbf.newDocumentBuilder().parse(new File(dataFile));
		for (Element u : all("User"))
			users.put(u.getAttribute("ID").toUpperCase(Locale.ROOT), u.getAttribute("Password"));
		this.recordFile = recordFile == null ? null : Paths.get(recordFile).toAbsolutePath();
		imageDir = recordFile == null ? Paths.get(System.getProperty("java.io.tmpdir"), "soapimages")
				: this.recordFile.resolveSibling("images");
		if (recordFile != null)
			Files.createDirectories(this.recordFile.getParent());
	}

	/** Starts the service on 127.0.0.1:port (0 = a free port). recordFile may be null: records then stay in memory only
	 * and images go to the temp folder's soapimages; otherwise images go to "images" beside the record file. */
	public static SoapServer start(int port, String dataFile, String recordFile) throws Exception {
		final SoapServer s = new SoapServer(dataFile, recordFile);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", x -> s.handle(x));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/fosws/MobileWS.asmx";
	}

	public void stop() {
		http.stop(0);
	}

	public Path imageDir() {
		return imageDir;
	}

	public List<Call> records() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	public void clearRecords() {
		synchronized (calls) {
			calls.clear();
		}
	}

	public static void main(String[] args) throws Exception {
		SoapServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				args.length > 1 ? args[1] : "stubs/server/data.xml", args.length > 2 ? args[2] : "target/records.txt");
		System.out.println(s.url());
	}

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "text/xml; charset=utf-8", body;
		int code = 200;
		if (!path.toLowerCase(Locale.ROOT).endsWith(".asmx")) {
			code = 404;
			type = "text/html; charset=utf-8";
			body = "<html><head><title>HTTP 404</title></head><body><h1>HTTP 404 - File or directory not found.</h1><p>"
					+ esc(path) + "</p></body></html>";
		} else {
			try {
				body = answer(x, path);
			} catch (Exception e) {
				code = 500;
				body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
						+ esc(e.getMessage() == null ? e.toString() : e.getMessage()) + "</faultstring></soap:Fault>";
			}
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + body
					+ "</soap:Body></soap:Envelope>";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	String answer(HttpExchange x, String path) throws Exception {
		// A GET gets a SOAP fault with status 500 here, whereas an ASP.NET .asmx service answers a
		// GET with an HTML help page.
		if (!"POST".equals(x.getRequestMethod()))
			throw new Exception("Request format is invalid: " + x.getRequestMethod());
		Node body = dbf.newDocumentBuilder().parse(x.getRequestBody()).getElementsByTagNameNS(SOAP, "Body").item(0);
		Element opEl = body == null ? null : kids((Element) body, null).stream().findFirst().orElse(null);
		if (opEl == null)
			throw new Exception("Request format is invalid: no operation");
		// Takes the operation from the Body's first element and never reads the SOAPAction header,
		// which an ASP.NET .asmx service routes on by default.
		String op = opEl.getLocalName();
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Element e : kids(opEl, null))
			p.put(e.getLocalName(), e.getTextContent());
		StringBuilder r = new StringBuilder();
		if (op.equals("WebServiceConnectionTest")) {
			r = null;
		} else if (op.equals("GetDeviceConfigBB")) {
			Element d = device(p.get("deviceID"));
			String user = cfg(d, "UserID"), pw = users.get(user.toUpperCase(Locale.ROOT));
			if (!user.equalsIgnoreCase(p.get("userID")) || pw == null || !hash(pw).equalsIgnoreCase(p.get("pass")))
				throw new Exception("User authentication failed");
			config(d, x, path, r);
		} else if (op.equals("GetDeviceConfigTimedBB")) {
			config(auth(p), x, path, r);
		} else if (op.equals("GetCodesBB")) {
			auth(p);
			for (Element c : all("Code"))
				item(c, r);
		} else if (op.equals("GetSchedDataBB")) {
			auth(p);
			list("schedules", all("Sched"), r);
			list("briefs", all("Brief"), r);
		} else if (op.equals("GetTripLegInfoBB")) {
			auth(p);
			Element leg = leg(p);
			r.append("<leg>");
			fields(leg, r);
			r.append("</leg>");
			list("expenses", kids(leg, "Expense"), r);
			list("crews", kids(leg, "Crew"), r);
		} else if (op.equals("GetNoFlyNumbersBB")) {
			auth(p);
			List<Element> nf = kids(leg(p), "NoFly");
			fields(nf.isEmpty() ? data.createElement("NoFly") : nf.get(0), r);
		} else if (op.equals("SaveEncodedImage")) {
			auth(p);
			r.append(esc(saveImage(p)));
		} else if (RECORDED.contains(op)) {
			auth(p);
			record(op, p);
			r = null;
		} else {
			throw new Exception("Server did not recognize the operation " + op);
		}
		return "<" + op + "Response xmlns=\"http://tempuri.org/\"" + (r == null ? "/>"
				: "><" + op + "Result>" + r + "</" + op + "Result></" + op + "Response>");
	}

	/** Checks deviceID and its DevicePassword, then a non-blank userPass against the user's password hash. */
	Element auth(Map<String, String> p) throws Exception {
		Element d = device(p.get("deviceID"));
		if (!cfg(d, "DevicePassword").equals(p.get("pass")))
			throw new Exception("Device athentication failed");
		String up = p.get("userPass");
		if (up != null && !up.trim().isEmpty()) {
			String pw = users.get(String.valueOf(p.get("userID")).toUpperCase(Locale.ROOT));
			if (pw == null || !hash(pw).equalsIgnoreCase(up))
				throw new Exception("Crew authentication failed");
		}
		return d;
	}

	Element device(String id) throws Exception {
		for (Element d : all("Device"))
			if (d.getAttribute("ID").equalsIgnoreCase(id))
				return d;
		throw new Exception("Device athentication failed");
	}

	Element leg(Map<String, String> p) throws Exception {
		for (Element t : all("Trip"))
			if (t.getAttribute("TripNum").equals(p.get("tripNumber")))
				for (Element l : kids(t, "Leg"))
					if (l.getAttribute("LegNumber").equals(p.get("legNumber")))
						return l;
		throw new Exception("Trip " + p.get("tripNumber") + " leg " + p.get("legNumber") + " not found");
	}

	/** The device's settings as {Name, Value} items, plus HostUrl: the address this request came to, in the ...WS.asmx form. */
	void config(Element d, HttpExchange x, String path, StringBuilder r) {
		for (Element c : kids(d, null))
			setting(c.getTagName(), c.getTextContent(), r);
		String host = x.getRequestHeaders().getFirst("Host");
		if (path.toUpperCase(Locale.ROOT).endsWith("WSAN.ASMX"))
			path = path.substring(0, path.length() - 9) + "WS.asmx";
		setting("HostUrl", "http://" + (host == null ? "127.0.0.1:" + port() : host) + path, r);
	}

	static void setting(String name, String value, StringBuilder r) {
		r.append("<DeviceConfig><Name>").append(esc(name)).append("</Name><Value>").append(esc(value))
				.append("</Value></DeviceConfig>");
	}

	static String cfg(Element d, String name) {
		List<Element> c = kids(d, name);
		return c.isEmpty() ? "" : c.get(0).getTextContent();
	}

	String saveImage(Map<String, String> p) throws IOException {
		byte[] img = Base64.getMimeDecoder().decode(String.valueOf(p.get("encodedImage")));
		String f = new File(String.valueOf(p.get("fileName"))).getName();
		int dot = f.lastIndexOf('.');
		String stem = dot > 0 ? f.substring(0, dot) : f, ext = dot > 0 ? f.substring(dot) : "";
		Files.createDirectories(imageDir);
		Path t;
		int n = 0;
		do
			t = imageDir.resolve(stem + "_" + (++n) + ext);
		while (Files.exists(t));
		Files.write(t, img, StandardOpenOption.CREATE_NEW);
		Map<String, String> q = new LinkedHashMap<String, String>(p);
		q.remove("encodedImage");
		q.put("savedAs", t.getFileName().toString());
		record("SaveEncodedImage", q);
		return t.getFileName().toString();
	}

	void record(String op, Map<String, String> p) throws IOException {
		Call c = new Call(op, p);
		synchronized (calls) {
			calls.add(c);
			if (recordFile != null)
				Files.write(recordFile, (c + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
		}
		System.out.println(c);
	}

	/** Writes one data element as an object: its type's fields in order, each from an attribute or child element. */
	static void fields(Element e, StringBuilder r) {
		for (String f : TYPES.get(e.getTagName())) {
			int l = f.indexOf('[');
			if (l > 0) {
				list(f.substring(0, l), kids(e, f.substring(l + 1)), r);
				continue;
			}
			boolean up = f.startsWith("^");
			int eq = f.indexOf('=');
			String name = f.substring(up ? 1 : 0, eq < 0 ? f.length() : eq), v = null;
			for (Node n = e; v == null && n instanceof Element; n = up ? n.getParentNode() : null) {
				Element y = (Element) n;
				List<Element> c = kids(y, name);
				v = y.hasAttribute(name) ? y.getAttribute(name) : c.isEmpty() ? null : c.get(0).getTextContent();
			}
			if (v == null)
				v = eq < 0 ? "" : f.substring(eq + 1);
			r.append('<').append(name).append('>').append(esc(v)).append("</").append(name).append('>');
		}
	}

	static void item(Element e, StringBuilder r) {
		r.append('<').append(e.getTagName()).append('>');
		fields(e, r);
		r.append("</").append(e.getTagName()).append('>');
	}

	static void list(String name, List<Element> items, StringBuilder r) {
		r.append('<').append(name).append('>');
		for (Element e : items)
			item(e, r);
		r.append("</").append(name).append('>');
	}

	List<Element> all(String tag) {
		List<Element> l = new ArrayList<Element>();
		org.w3c.dom.NodeList n = data.getElementsByTagName(tag);
		for (int i = 0; i < n.getLength(); i++)
			l.add((Element) n.item(i));
		return l;
	}

	/** Child elements, all or those with the given (local) name. */
	static List<Element> kids(Element e, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName())
					|| name.equals(n.getLocalName())))
				l.add((Element) n);
		return l;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** SHA-512 of the UTF-8 bytes as lower-case hex, as the app makes its password hashes. */
	static String hash(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
