/*
 * Wraps SOAP calls to the host service and copies the replies into local stores. callService is
 * the single path to the network: it resolves the host URL, checks connectivity, builds a SOAP 1.1
 * envelope from a parameter map, and returns the response body. The loader methods read the device
 * ID and password from ConfigDao, call one service method, and walk the nested SoapObject reply by
 * property name or position. They then clear and refill CodeDao, ConfigDao, SchedDao/BriefDao, or
 * merge a single leg into FLogDao. Failures are logged and rethrown as plain Exceptions whose
 * message ends with the calling method's name.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtebex.arincfosmobilean.Log;
import com.galtebex.arincfosmobilean.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServices {

	/**
	 * Used as the SOAP namespace and as the prefix of every SOAPAction, so the action is this
	 * value plus the method name.
	 */
	final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Returns envelope.getResponse(), which callers cast to SoapObject; both catch blocks rethrow
	 * a new Exception carrying only the message, so callers never see the original exception type.
	 */
	public Object callService(String methodName,
			HashMap<String, Object> parameters, String hostUrl, Context context)
			throws Exception {

		String SOAP_ACTION = NAMESPACE + methodName;
		// A null or empty hostUrl falls back to the host URL stored in ConfigDao, which is what
		// every caller passing null relies on.
		String URL = ((hostUrl == null) || (hostUrl.equals("")) ? ConfigDao
				.getInstance(context).getHostUrl() : hostUrl);

		HttpTransportSE httpTransport = new HttpTransportSE(URL);
		try {
			// Inside the try so that a missing connection is also logged and tagged with the
			// caller's name.
			checkInternet(context);

			Object envelopeObj;
			SoapObject soapObject = new SoapObject(NAMESPACE, methodName);

			// Properties are added in HashMap iteration order, which need not match the order the
			// caller put them in.
			if (parameters != null && !parameters.isEmpty()) {
				Set<String> keys = parameters.keySet();
				for (String key : keys) {
					soapObject.addProperty(key, parameters.get(key));
				}
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// The ksoap2 dotNet flag changes how namespaced elements are written so the request
			// matches what .NET ASMX services expect.
			envelope.dotNet = true;

			envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
			envelope.setOutputSoapObject(soapObject);
			// debug makes the transport keep responseDump, which getSoapError reads when the reply
			// cannot be parsed.
			httpTransport.debug = true;
			httpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			httpTransport.call(SOAP_ACTION, envelope);
			envelopeObj = envelope.getResponse();

			return envelopeObj;
		} catch (XmlPullParserException e) {
			// getCallerName runs from inside callService, so it reports the method that called
			// callService, such as "loadSched".
			String err = getSoapError(httpTransport) + " (" + getCallerName()
					+ ")";
			Log.logMessage(err, context);
			throw new Exception(err);
		} catch (Exception e) {
			String err = e.getMessage() + " (" + getCallerName() + ")";
			Log.logMessage(err, context);
			throw new Exception(err);
		}
	}

	public void connectionTest(Context context) throws Exception {
		// Null parameters and a null URL mean an empty request sent to the stored host URL; any
		// failure propagates as an exception.
		callService("WebServiceConnectionTest", null, null, context);
	}

	/**
	 * Success means only that the call finished without an exception; the reply is ignored, and
	 * every failure, including no network, yields false.
	 */
	public boolean authenticateCrew(String id, String pass, Context context) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("crewID", id);
			params.put("pass", pass);
			callService("AuthenticateCrew", params, null, context);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void loadCode(Context context) throws Exception {

		String deviceID = ConfigDao.getInstance(context).getDevicedID();
		String pass = ConfigDao.getInstance(context).getDevicePass();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceID", deviceID);
		params.put("pass", pass);

		// The reply is a list where each child is one code record read by field name.
		SoapObject codeResult = (SoapObject) callService("GetCodesBB", params,
				null, context);
		CodeDao codeDao = CodeDao.getInstance(context);
		// Existing codes are removed only after the call has returned, so a failed call leaves the
		// stored codes intact.
		codeDao.deleteAll();

		int i, codeCount = codeResult.getPropertyCount();
		for (i = 0; i < codeCount; i++) {
			Code code = new Code();
			SoapObject anExpLine = (SoapObject) codeResult.getProperty(i);
			code.setName(anExpLine.getProperty("Name").toString());
			// Integer.parseInt throws NumberFormatException on non-numeric text, which aborts the
			// remaining rows after deleteAll.
			code.setValue(Integer.parseInt(anExpLine.getProperty("Value")
					.toString()));
			code.setCode(anExpLine.getProperty("Code").toString());
			code.setDescription(anExpLine.getProperty("Description")
					.toString());
			// Boolean.parseBoolean yields true only for "true" in any case; any other text becomes
			// false.
			code.setCommentReq(Boolean.parseBoolean(anExpLine.getProperty(
					"CommentReq").toString()));
			code.setVendorReq(Boolean.parseBoolean(anExpLine.getProperty(
					"VendorReq").toString()));
			code.setReceiptReq(Boolean.parseBoolean(anExpLine.getProperty(
					"ReceiptReq").toString()));
			code.setUnits(Integer.parseInt(anExpLine.getProperty("Units")
					.toString()));
			code.setUnitType(Integer.parseInt(anExpLine.getProperty("UnitType")
					.toString()));
			code.setPayMethod(Integer.parseInt(anExpLine
					.getProperty("PayMethod").toString()));
			code.setPayMethodFix(Boolean.parseBoolean(anExpLine.getProperty(
					"PayMethodFix").toString()));
			code.setApDepArr(Integer.parseInt(anExpLine.getProperty("ApDepArr")
					.toString()));
			code.setApDepArrFix(Boolean.parseBoolean(anExpLine.getProperty(
					"ApDepArrFix").toString()));
			code.setCost(Double.parseDouble(anExpLine.getProperty("Cost")
					.toString()));
			code.setAllow0Cost(Boolean.parseBoolean(anExpLine.getProperty(
					"Allow0Cost").toString()));
			code.setRegQual(Integer.parseInt(anExpLine.getProperty("RegQual")
					.toString()));
			code.setReimbursable(Boolean.parseBoolean(anExpLine.getProperty(
					"Reimbursable").toString()));
			codeDao.store(code);
		}
		codeDao.close();
	}

	/*
	 * =========================================================================
	 * ==== CONFIGURATION
	 * =========================================================================
	 * ====================
	 */
	public void newConfiguration(Context context, String deviceID,
			String UserID, String pass, String url) throws Exception {
		// A first-time setup sends the user ID and a hashed password to an explicitly given URL.
		loadConfig(context, deviceID, UserID, pass, url, false);
	}

	public void updateConfiguration(Context context) throws Exception {
		// Device ID and password are read before loadConfig clears the config store; a null URL
		// makes callService use the stored host.
		loadConfig(context, ConfigDao.getInstance(context).getDevicedID(), "",
				ConfigDao.getInstance(context).getDevicePass(), null, true);
	}

	/**
	 * IsUpdate chooses between the timed call with the stored password as-is and the initial call
	 * with Util.getHash applied to the password plus a user ID.
	 */
	public void loadConfig(Context context, String deviceID, String UserID,
			String pass, String url, boolean IsUpdate) throws Exception {
		SoapObject aConfig;

		HashMap<String, Object> params = new HashMap<String, Object>();
		if (IsUpdate) {
			params.put("deviceID", deviceID);
			params.put("pass", pass);
			aConfig = (SoapObject) callService("GetDeviceConfigTimedBB",
					params, url, context);
		} else {
			String passHash = Util.getHash(pass);
			params.put("deviceID", deviceID);
			params.put("userID", UserID);
			params.put("pass", passHash);
			aConfig = (SoapObject) callService("GetDeviceConfigBB", params,
					url, context);
		}

		ConfigDao configDao = ConfigDao.getInstance(context);
		// The whole config table is replaced by the reply's name/value pairs, but only after the
		// call has succeeded.
		configDao.deleteAll();
		int i, configCount = aConfig.getPropertyCount();

		for (i = 0; i < configCount; i++) {
			Config config = new Config();
			SoapObject anExpLine = (SoapObject) aConfig.getProperty(i);
			String configKey = anExpLine.getProperty("Name").toString();

			String configValue = anExpLine.getProperty("Value").toString();
			// Point the host URL at the Android variant of the web service
			if (configKey.equals("HostUrl")) {
				// Matching is done on an upper-cased copy, so the suffix test ignores case; the
				// final value is lower-cased even when no suffix matched.
				String u = configValue.toUpperCase();
				if (!u.equals("")) {
					if (u.endsWith("WS.ASMX")) {
						int p = u.indexOf("WS.ASMX");
						// p > 0 leaves a value that is only the suffix itself unchanged.
						if (p > 0)
							u = u.substring(0, p) + "WSAN.asmx";
					} else if (u.endsWith("IP.ASMX")) {
						int p = u.indexOf("IP.ASMX");
						if (p > 0)
							u = u.substring(0, p) + "AN.ASMX";
					} else if (u.endsWith("BB.ASMX")) {
						int p = u.indexOf("BB.ASMX");
						if (p > 0)
							u = u.substring(0, p) + "AN.ASMX";
					}
				}
				configValue = u.toLowerCase();
			}

			config.setKey(configKey);
			config.setValue(configValue);
			configDao.store(config);
		}
		configDao.close();
	}

	/*
	 * =========================================================================
	 * ==== SCHEDULE & BRIEFS
	 * =========================================================================
	 * ====================
	 */
	public void loadSched(Context context) throws Exception {
		String deviceID = ConfigDao.getInstance(context).getDevicedID();
		String pass = ConfigDao.getInstance(context).getDevicePass();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceID", deviceID);
		params.put("pass", pass);

		// The reply holds two lists: property 0 is schedules and property 1 is briefs.
		SoapObject schedData = (SoapObject) callService("GetSchedDataBB", params,
				null, context);
		SchedDao schedDao = new SchedDao(context);
		// Schedules are cleared after the call returns; briefs are cleared separately further
		// down, just before they are refilled.
		schedDao.deleteAll();

		SoapObject a = (SoapObject) schedData.getProperty(0);
		// i and j are shared loop counters for legs and contacts and are reset by each inner loop.
		int k, i = 0, j = 0, schedCount = a.getPropertyCount();
		for (k = 0; k < schedCount; k++) {
			Sched sched = new Sched();
			SoapObject anExpLine = (SoapObject) a.getProperty(k);
			sched.setID(anExpLine.getProperty("ID").toString());
			sched.setType(anExpLine.getProperty("Type").toString());
			sched.setText(anExpLine.getProperty("Text").toString());
			sched.setTimezone(anExpLine.getProperty("Timezone").toString());

			// Each schedule nests its legs, and each leg nests its contacts; both are built as
			// Vectors and attached before the schedule is stored.
			SoapObject schedLegs = (SoapObject) anExpLine
					.getProperty("SchedLegs");
			int schedLegsCount = schedLegs.getPropertyCount();
			Vector<SchedLeg> sLegs = new Vector<SchedLeg>();
			for (i = 0; i < schedLegsCount; i++) {

				SchedLeg sLeg = new SchedLeg();
				SoapObject schedLeg = (SoapObject) schedLegs.getProperty(i);
				sLeg.setTripNum(schedLeg.getProperty("TripNum").toString());
				sLeg.setLegNum(schedLeg.getProperty("LegNum").toString());
				sLeg.setText(schedLeg.getProperty("Text").toString());
				sLeg.setDetail(schedLeg.getProperty("Detail").toString());
				sLeg.setRed(schedLeg.getProperty("Red").toString());
				sLeg.setGreen(schedLeg.getProperty("Green").toString());
				sLeg.setBlue(schedLeg.getProperty("Blue").toString());
				sLeg.setKidDate(schedLeg.getProperty("KidDate").toString());
				sLeg.setKidTime(schedLeg.getProperty("KidTime").toString());
				sLeg.setKidUser(schedLeg.getProperty("KidUser").toString());
				sLeg.setKidMult(schedLeg.getProperty("KidMult").toString());
				sLeg.setActivityType(schedLeg.getProperty("ActivityType")
						.toString());
				sLeg.setLoadDuty(schedLeg.getProperty("LoadDuty").toString());
				sLeg.setDepICAO(schedLeg.getProperty("DepICAO").toString());
				sLeg.setArrICAO(schedLeg.getProperty("ArrICAO").toString());
				sLeg.setDepIATA(schedLeg.getProperty("DepIATA").toString());
				sLeg.setArrIATA(schedLeg.getProperty("ArrIATA").toString());
				sLeg.setDepID(schedLeg.getProperty("DepID").toString());
				sLeg.setArrID(schedLeg.getProperty("ArrID").toString());
				// LogBeginDT and LogEndDT must be numeric text; Long.parseLong throws otherwise
				// and stops the load partway.
				sLeg.setLogBeginDT(Long.parseLong(schedLeg
						.getProperty("LogBeginDT").toString()));
				sLeg.setLogEndDT(Long.parseLong(schedLeg
						.getProperty("LogEndDT").toString()));

				Vector<SchedContact> sContacts = new Vector<SchedContact>();
				SoapObject schedContacts = (SoapObject) schedLeg
						.getProperty("SchedContacts");
				int schedContactsCount = schedContacts.getPropertyCount();
				for (j = 0; j < schedContactsCount; j++) {
					SchedContact sContact = new SchedContact();
					SoapObject schedContact = (SoapObject) schedContacts
							.getProperty(j);
					sContact.setTripNum(schedContact.getProperty("TripNum")
							.toString());
					sContact.setLegNum(schedContact.getProperty("LegNum")
							.toString());
					sContact.setDesc(schedContact.getProperty("Desc")
							.toString());
					sContact.setName(schedContact.getProperty("Name")
							.toString());
					sContact.setPhone(schedContact.getProperty("Phone")
							.toString());
					sContact.setCell(schedContact.getProperty("Cell")
							.toString());
					sContact.setEmain(schedContact.getProperty("Emain")
							.toString());
					sContact.setURL(schedContact.getProperty("URL").toString());
					sContact.setTextMsg(schedContact.getProperty("TextMsg")
							.toString());

					sContacts.add(sContact);
				}
				sLeg.setSchedContacts(sContacts);
				sLegs.add(sLeg);
			}

			sched.setSchedLegs(sLegs);
			schedDao.store(sched);
		}

		BriefDao briefDao = new BriefDao(context);
		briefDao.deleteAll();

		// Reuses a and schedCount for the brief list at position 1.
		a = (SoapObject) schedData.getProperty(1);
		schedCount = a.getPropertyCount();
		for (k = 0; k < schedCount; k++) {
			Brief brief = new Brief();
			SoapObject anExpLine = (SoapObject) a.getProperty(k);
			brief.setTripNum(anExpLine.getProperty("TripNum").toString());
			brief.setText(anExpLine.getProperty("Text").toString());
			brief.setTimezone(anExpLine.getProperty("Timezone").toString());

			SoapObject briefLegs = (SoapObject) anExpLine
					.getProperty("BriefLegs");
			int briefLegsCount = briefLegs.getPropertyCount();
			Vector<BriefLeg> bLegs = new Vector<BriefLeg>();
			for (i = 0; i < briefLegsCount; i++) {

				BriefLeg bLeg = new BriefLeg();
				SoapObject briefLeg = (SoapObject) briefLegs.getProperty(i);
				bLeg.setTripNum(briefLeg.getProperty("TripNum").toString());
				bLeg.setLegNum(briefLeg.getProperty("LegNum").toString());
				bLeg.setText(briefLeg.getProperty("Text").toString());
				bLeg.setDetail(briefLeg.getProperty("Detail").toString());
				bLegs.add(bLeg);
			}
			brief.setBriefLegs(bLegs);
			briefDao.store(brief);
		}

		// The last-load time is recorded only after both schedules and briefs were stored without
		// an exception.
		ConfigDao.getInstance(context).setLastSchedLoad();
		schedDao.close();
		briefDao.close();
	}

	/*
	 * =========================================================================
	 * ==== FLIGHT LOG
	 * =========================================================================
	 * ====================
	 */
	public void loadLeg(Context context, int tripNum, int legNum)
			throws Exception {
		String deviceID = ConfigDao.getInstance(context).getDevicedID();
		String pass = ConfigDao.getInstance(context).getDevicePass();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceID", deviceID);
		params.put("pass", pass);
		params.put("tripNumber", tripNum);
		params.put("legNumber", legNum);

		// The reply is positional: 0 holds the leg fields, 1 the expenses and 2 the crew list.
		SoapObject aTrip = (SoapObject) callService("GetTripLegInfoBB", params,
				null, context);

		FLogDao fLogDao = FLogDao.getInstance(context);

		SoapObject aLeg = (SoapObject) aTrip.getProperty(0);
		// Both branches set TripNumber and StartDate, so an existing trip gets its start date
		// refreshed from this leg's TripDepDT.
		FlTrip trip = fLogDao.findTrip(tripNum);
		if (trip == null) {
			trip = new FlTrip();
			trip.TripNumber = tripNum;
			trip.StartDate = Long.parseLong(aLeg.getProperty("TripDepDT")
					.toString());
		} else {
			trip.TripNumber = tripNum;
			trip.StartDate = Long.parseLong(aLeg.getProperty("TripDepDT")
					.toString());
		}

		FlLeg oldLeg = fLogDao.findLeg(tripNum, legNum);
		if (oldLeg != null) {
			// Vector.removeElement drops the first element equal to the stored leg, so re-loading
			// a leg replaces it instead of adding a second copy.
			trip.Legs.removeElement(oldLeg);
		}

		FlLeg leg = new FlLeg();
		leg.Parent = trip;
		leg.LegNumber = Integer.parseInt(aLeg.getProperty("LegNumber")
				.toString());
		// Util.nullToBlank is applied to the text of each string field read from the reply.
		leg.DepICAO = Util.nullToBlank(aLeg.getProperty("DepICAO").toString());
		leg.DepDT = Long.parseLong(aLeg.getProperty("LegDepDT").toString());
		leg.ArrICAO = Util.nullToBlank(aLeg.getProperty("ArrICAO").toString());
		leg.ArrDT = Long.parseLong(aLeg.getProperty("LegArrDT").toString());
		leg.TaxiTime = Integer.parseInt(aLeg.getProperty("TaxiTime").toString());
		leg.NumEngs = Integer.parseInt(aLeg.getProperty("NumEngs").toString());
		leg.NumPilotSeats = Integer.parseInt(aLeg.getProperty("NumPilotSeats")
				.toString());
		leg.TailNumber = Util.nullToBlank(aLeg.getProperty("TailNumber").toString());
		leg.AircraftID = Util.nullToBlank(aLeg.getProperty("AircraftID").toString());
		leg.IsPart91 = Boolean
				.parseBoolean(aLeg.getProperty("IsPart91").toString());

		FlPreFlight preFlight = new FlPreFlight();
		preFlight.Parent = leg;
		preFlight.PaxCount = Integer.parseInt(aLeg.getProperty("PaxCount")
				.toString());
		preFlight.TripNoFly = Util.nullToBlank(aLeg.getProperty("TripNoFly")
				.toString());
		preFlight.MasterNoFly = Util.nullToBlank(aLeg.getProperty("MasterNoFly")
				.toString());
		preFlight.SelecteeNoFly = Util.nullToBlank(aLeg
				.getProperty("SelecteeNoFly").toString());
		preFlight.MasterSelecteeNoFly = Util.nullToBlank(aLeg.getProperty(
				"MasterSelectee").toString());
		preFlight.FARCode = Integer.parseInt(aLeg.getProperty("FAR").toString());
		leg.PreFlight = preFlight;

		FlPostFlight postFlight = new FlPostFlight();
		postFlight.Parent = leg;
		postFlight.DepDT = leg.DepDT;
		postFlight.DepICAO = Util.nullToBlank(leg.DepICAO);
		postFlight.ArrICAO = Util.nullToBlank(leg.ArrICAO);
		postFlight.OutTime = leg.DepDT;
		// Taxi time is split evenly between departure and arrival; example: TaxiTime 15 gives 15/2
		// = 7 by integer division, so OffTime = DepDT + 420000 and OnTime = ArrDT - 420000.
		postFlight.OffTime = leg.DepDT + ((leg.TaxiTime / 2) * 1000 * 60);
		postFlight.OnTime = leg.ArrDT - ((leg.TaxiTime / 2) * 1000 * 60);
		postFlight.InTime = leg.ArrDT;
		// The estimated times start equal to the computed actual times.
		postFlight.EstOutTime = postFlight.OutTime;
		postFlight.EstOffTime = postFlight.OffTime;
		postFlight.EstOnTime = postFlight.OnTime;
		postFlight.EstInTime = postFlight.InTime;
		leg.PostFlight = postFlight;

		SoapObject newCrewsList = (SoapObject) aTrip.getProperty(2);
		// Every crew ID seen on a loaded leg is added to a comma-separated list stored in
		// ConfigDao.
		String crewList = ConfigDao.getInstance(context).getCrewList();
		Vector<FlCrew> crews = new Vector<FlCrew>();
		int crewsCount = newCrewsList.getPropertyCount();
		for (int i = 0; i < crewsCount; i++) {
			SoapObject aCrew = (SoapObject) newCrewsList.getProperty(i);
			FlCrew newCrew = new FlCrew();
			newCrew.Parent = leg;
			newCrew.CrewID = Util.nullToBlank(aCrew.getProperty("CrewID").toString());
			newCrew.Position = Integer.parseInt(aCrew.getProperty("Position")
					.toString());
			crews.addElement(newCrew);
			// Wrapping both sides in commas makes the test match whole IDs; example: list "12,45"
			// and ID "4" gives ",12,45," which lacks ",4,", so the list becomes "12,45,4".
			if (("," + crewList + ",").indexOf("," + newCrew.CrewID + ",") < 0) {
				// An empty list takes the ID alone so it does not start with a comma.
				if (crewList.equals(""))
					crewList = newCrew.CrewID;
				else
					crewList += "," + newCrew.CrewID;
			}
		}
		leg.Crews = crews;
		ConfigDao.getInstance(context).setCrewList(crewList);

		SoapObject expList = (SoapObject) aTrip.getProperty(1);
		Vector<FlExpense> exps = new Vector<FlExpense>();
		int expsCount = expList.getPropertyCount();
		for (int i = 0; i < expsCount; i++) {
			SoapObject anExpLine = (SoapObject) expList.getProperty(i);
			FlExpense exp = new FlExpense();
			exp.Parent = leg;
			// Expenses downloaded from the server are marked Saved.
			exp.Status = SubmitStatus.Saved;

			exp.IsDepExp = Boolean.parseBoolean(anExpLine.getProperty(
					"IsDepExp").toString());
			exp.ExpType = Integer.parseInt(anExpLine.getProperty("ExpType")
					.toString());
			exp.Quantity = Double.parseDouble(anExpLine.getProperty("Quantity")
					.toString());
			exp.QtyUnits = Integer.parseInt(anExpLine.getProperty("QtyUnit")
					.toString());
			// Amount, Tax and Total arrive in hundredths and are divided by 100; example: 1250
			// becomes 12.5.
			exp.Amount = Double.parseDouble(anExpLine.getProperty("Amount")
					.toString()) / 100;
			exp.Tax = Double.parseDouble(anExpLine.getProperty("Tax")
					.toString()) / 100;
			exp.Total = Double.parseDouble(anExpLine.getProperty("Total")
					.toString()) / 100;
			exp.FormOfPayment = Integer.parseInt(anExpLine.getProperty(
					"FormOfPayment").toString());
			exp.Vendor = Util.nullToBlank(anExpLine.getProperty("Vendor").toString());
			exp.VendorID = Util.nullToBlank(anExpLine.getProperty("VendorID")
					.toString());
			exp.Currency = Integer.parseInt(anExpLine.getProperty("Currency")
					.toString());
			exp.Comment = Util.nullToBlank(anExpLine.getProperty("Comment")
					.toString());

			exp.KID_Date = Integer.parseInt(anExpLine.getProperty("KID_Date")
					.toString());
			exp.KID_Time = Integer.parseInt(anExpLine.getProperty("KID_Time")
					.toString());
			exp.KID_User = Util.nullToBlank(anExpLine.getProperty("KID_User")
					.toString());
			exp.KID_Mult = Integer.parseInt(anExpLine.getProperty("KID_Mult")
					.toString());
			exp.KID_Comm = Integer.parseInt(anExpLine.getProperty("KID_Comm")
					.toString());

			exp.ReceiptNum = Util.nullToBlank(anExpLine.getProperty("ReceiptNumber")
					.toString());
			exp.ChargedByID = Util.nullToBlank(anExpLine.getProperty("ChargedByID")
					.toString());
			// ChargedByType is not in the reply and is set to an empty string.
			exp.ChargedByType = "";

			exps.addElement(exp);
		}
		leg.Expenses = exps;

		// The new leg is added and the list sorted with FlLeg's natural ordering before the whole
		// trip is stored.
		trip.Legs.addElement(leg);
		Collections.sort(trip.Legs);
		fLogDao.store(trip);
		fLogDao.close();
	}

	public void logVersion(String currentVersion, Context context)
			throws Exception {
		// Sends the app version with the device credentials; the reply is discarded and only an
		// exception signals failure.
		String deviceID = ConfigDao.getInstance(context).getDevicedID();
		String pass = ConfigDao.getInstance(context).getDevicePass();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceID", deviceID);
		params.put("pass", pass);
		params.put("version", currentVersion);

		callService("LogVersion", params, null, context);
	}

	public NoFly loadNoFly(Context context, int tripNum, int legNum)
			throws Exception {
		String deviceID = ConfigDao.getInstance(context).getDevicedID();
		String pass = ConfigDao.getInstance(context).getDevicePass();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceID", deviceID);
		params.put("pass", pass);
		params.put("tripNumber", tripNum);
		params.put("legNumber", legNum);

		// Unlike the list calls, this reply is one object whose fields are read directly by name.
		SoapObject aNoFly = (SoapObject) callService("GetNoFlyNumbersBB",
				params, null, context);

		NoFly noFly = new NoFly();
		noFly.NoFlyTrip = Util.nullToBlank(aNoFly.getProperty("NoFlyTrip")
				.toString());
		noFly.NoFlySelectee = Util.nullToBlank(aNoFly.getProperty("NoFlySelectee")
				.toString());
		noFly.NoFlyMaster = Util.nullToBlank(aNoFly.getProperty("NoFlyMaster")
				.toString());
		noFly.NoFlyMasterSelectee = Util.nullToBlank(aNoFly.getProperty(
				"NoFlyMasterSelectee").toString());
		noFly.PaxCount = Integer
				.parseInt(aNoFly.getProperty("PaxCount").toString());

		return noFly;
	}

	/*
	 * =========================================================================
	 * ==== HELPER
	 * =========================================================================
	 * ====================
	 */
	public final void checkInternet(Context context) throws Exception {
		// Throws when there is no active network or it is not available or not connected;
		// callService runs this before each request.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isAvailable()
				|| !activeNetwork.isConnected()) {
			throw new Exception("No internet connection");
		}
	}

	/**
	 * Index 0 is getCallerName, index 1 its caller and index 2 the method above that; from
	 * callService's catch blocks this names the method that called callService.
	 */
	public String getCallerName() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// A stack shorter than three frames yields an empty name instead of an index error.
		if (stack.length < 3) {
			return "";
		}
		return stack[2].getMethodName();
	}

	/**
	 * Reads the raw reply kept because debug was set and reduces it to a short message.
	 */
	public String getSoapError(HttpTransportSE transport) {
		String results = transport.responseDump;
		int fString = results.indexOf("<faultstring>");
		int lString = results.indexOf("</faultstring>");

		if (fString != -1 && lString != -1) {
			// 13 is the length of "<faultstring>", so this keeps only the fault text between the
			// tags.
			results = results.substring(fString + 13, lString);
			// The checks run in order and each match overwrites results, so when several phrases
			// appear the last matching one wins; example: text holding both "User authentication
			// failed" and "user from IMEI" ends as the device message.
			if (results.contains("Device athentication failed"))
				results = "Device athentication failed";
			if (results.contains("Admin authentication failed"))
				results = "Administrator authentication failed";
			if (results.contains("User authentication failed"))
				results = "User authentication failed";
			if (results.contains("Crew authentication failed"))
				results = "Crew authentication failed";
			if (results.contains("user from IMEI"))
				results = "Device ID not associated with FOS user.";
		} else if (results.toUpperCase().indexOf("FILE OR DIRECTORY NOT FOUND") >= 0
				|| results.toUpperCase().indexOf("HTTP 404") >= 0) {
			results = "Resource not found. Check host url.";
		}

		return results;
	}
}
