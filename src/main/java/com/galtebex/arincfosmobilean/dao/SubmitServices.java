/*
 * Wraps named web service operations behind one method each. Every method copies its arguments
 * into a fresh HashMap, keyed by the names the service expects. It then passes the operation name
 * and that map to callService, inherited from WebServices, with null as the third argument and the
 * caller's Context. The methods share no state and can be called in any order, because each call
 * builds and sends its own map. Double arguments go through Util.ksoapPrimative before being
 * stored, and only the two image methods return a value, taken from the callService result.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.galtebex.arincfosmobilean.Util;

import java.util.HashMap;

public class SubmitServices extends WebServices {

    /**
     * Sends one duty record for crewID. dutyValue and risk travel as ints, while beginDT, endDT
     * and tzType travel as strings, so any date or time formatting must already be done by the
     * caller.
     */
    public void LogDuty (String deviceID, String pass, String userID, String userPass, String crewID,
                            int dutyValue, String beginDT, String endDT, String tzType, String beginAPID,
                            String endAPID, int risk, String comment, Context context) throws Exception
    {
        // A new map is made per call, so parameters from one submission never carry into the next.
        // HashMap keeps no insertion order, so the order of the puts below does not fix the order
        // in which the map is read.
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        // deviceID and pass are put in every method here, and userID and userPass in most;
        // AckBriefLeg and the two image methods send no userID or userPass.
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);

        parameters.put("userID", userID);
        parameters.put("userPass", userPass);
        parameters.put("crewID", crewID);
        parameters.put("dutyValue", dutyValue);
        parameters.put("beginDT", beginDT);
        parameters.put("endDT", endDT);
        parameters.put("tzType", tzType);
        // These keys are spelled beginApID and endApID, with a lower-case p, unlike the parameter
        // names. The key text, not the Java name, is what callService receives, so keep it as
        // written.
        parameters.put("beginApID", beginAPID);
        parameters.put("endApID", endAPID);
        parameters.put("risk", risk);
        parameters.put("comment", comment);

        // The callService result is dropped; since the method returns void, the only signal back
        // to the caller is a thrown exception.
        callService("LogDuty", parameters, null, context);
    }

    /**
     * Submits pre-flight figures for one leg, identified by tripNumber and legNumber. maxAllowTOW,
     * actualTOW and grossLndW are ints, while the three CG values are doubles.
     */
    public void AddPreFlight (String deviceID, String pass, int tripNumber, int legNumber, String userID, String userPass,
                                int paxCount, int farCode, boolean isIdChecked, String tripNoFly, String selecteeNoFly,
                                String masterNoFly, int maxAllowTOW, int actualTOW, int grossLndW, double forwardCGLimit,
                                double aftCGLimit, double actualCG, int risk, Context context) throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("userID", userID);
        parameters.put("tripNumber", tripNumber);
        parameters.put("legNumber", legNumber);
        parameters.put("userPass", userPass);
        parameters.put("paxCount", paxCount);
        parameters.put("farCode", farCode);
        parameters.put("isIdChecked", isIdChecked);
        parameters.put("tripNoFly", tripNoFly);
        parameters.put("selecteeNoFly", selecteeNoFly);
        parameters.put("masterNoFly", masterNoFly);
        parameters.put("maxAllowTOW", maxAllowTOW);
        parameters.put("actualTOW", actualTOW);
        parameters.put("grossLndW", grossLndW);
        // Only the double arguments are wrapped by Util.ksoapPrimative. Int and boolean arguments,
        // such as isIdChecked, are autoboxed to Integer and Boolean by put.
        parameters.put("forwardCGLimit", Util.ksoapPrimative(forwardCGLimit));
        parameters.put("aftCGLimit", Util.ksoapPrimative(aftCGLimit));
        parameters.put("actualCG", Util.ksoapPrimative(actualCG));
        parameters.put("risk", risk);


        callService("AddPreFlight", parameters, null, context);
    }

    /**
     * Times such as outTimeGMT, offTimeGMT, onTimeGMT, inTimeGMT, nightFT and imcFT arrive as
     * strings and are passed on untouched, so this method does no time arithmetic or validation.
     */
    public void AddPostFlight (String deviceID, String pass, int tripNumber, int legNumber, String userID, String userPass, String pilotFlying,
                               String depICAO, boolean depDivert, String arrICAO, boolean arrDivert, String depDT, String outTimeGMT,
                               String offTimeGMT, String onTimeGMT, String nightFT, String imcFT, String inTimeGMT, int approachType1,
                               int approachNum1, int approachCat1, int approachType2, int approachNum2, int approachCat2,
                               int numHold, int numTracked, int numTO, boolean nightTO, int numLnd, boolean nightLnd, double hobsBegin, double hobsEnd,
                               int numStarts1, int numStarts2, int numStarts3, int numStarts4, double fuelOut, double fuelIn, int delay1Code,
                               String delay1DT, int delay2Code, String delay2DT, String delayComment, String crewComment,
                               String timeZoneType, String aclogPageNum, int aclogLegNum, int paxCount, boolean deiced, int flightLevel,
                               Context context) throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("userID", userID);
        parameters.put("userPass", userPass);
        parameters.put("tripNumber", tripNumber);
        parameters.put("legNumber", legNumber);
        parameters.put("pilotFlying", pilotFlying);
        parameters.put("depICAO", depICAO);
        parameters.put("depDivert", depDivert);
        parameters.put("arrICAO", arrICAO);
        parameters.put("arrDivert", arrDivert);
        parameters.put("depDT", depDT);
        parameters.put("outTimeGMT", outTimeGMT);
        parameters.put("offTimeGMT", offTimeGMT);
        parameters.put("onTimeGMT", onTimeGMT);
        parameters.put("nightFT", nightFT);
        parameters.put("imcFT", imcFT);
        parameters.put("inTimeGMT", inTimeGMT);
        // Two fixed approach slots are sent, each a type, num and cat triple. A leg with one
        // approach still sends the second triple with whatever ints the caller supplies.
        parameters.put("approachType1", approachType1);
        parameters.put("approachNum1", approachNum1);
        parameters.put("approachCat1", approachCat1);
        parameters.put("approachType2", approachType2);
        parameters.put("approachNum2", approachNum2);
        parameters.put("approachCat2", approachCat2);
        parameters.put("numHold", numHold);
        parameters.put("numTracked", numTracked);
        parameters.put("numTO", numTO);
        parameters.put("nightTO", nightTO);
        parameters.put("numLnd", numLnd);
        parameters.put("nightLnd", nightLnd);
        // hobsBegin, hobsEnd, fuelOut and fuelIn are the only doubles here, and so the only
        // wrapped values. Each is sent on its own; no difference between begin and end, or between
        // out and in, is computed.
        parameters.put("hobsBegin", Util.ksoapPrimative(hobsBegin));
        parameters.put("hobsEnd", Util.ksoapPrimative(hobsEnd));
        // All four numStarts slots are put on every call, whatever count the caller actually uses.
        parameters.put("numStarts1", numStarts1);
        parameters.put("numStarts2", numStarts2);
        parameters.put("numStarts3", numStarts3);
        parameters.put("numStarts4", numStarts4);
        parameters.put("fuelOut", Util.ksoapPrimative(fuelOut));
        parameters.put("fuelIn", Util.ksoapPrimative(fuelIn));
        parameters.put("delay1Code", delay1Code);
        parameters.put("delay1DT", delay1DT);
        parameters.put("delay2Code", delay2Code);
        parameters.put("delay2DT", delay2DT);
        parameters.put("delayComment", delayComment);
        parameters.put("crewComment", crewComment);
        parameters.put("timeZoneType", timeZoneType);
        parameters.put("aclogPageNum", aclogPageNum);
        parameters.put("aclogLegNum", aclogLegNum);
        parameters.put("paxCount", paxCount);
        parameters.put("deiced", deiced);
        parameters.put("flightLevel", flightLevel);

        callService("AddPostFlight", parameters, null, context);
    }

    /**
     * Sends time and count figures for one crewID on one leg. pilotFlying is a boolean here but a
     * String in AddPostFlight, so the same key carries different types in the two operations.
     */
    public void AddCrewTime (String deviceID, String pass, int tripNumber, int legNumber, String userID, String userPass,
                             String crewID, String flightTime, String nightFlightTime, String imc, int numTO, boolean nightTO,
                             int numLnd, boolean nightLnd, int numHold, int numTracked, int numPrecApp,
                             int numNonPrecApp, boolean pilotFlying, Context context) throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("userID", userID);
        parameters.put("userPass", userPass);
        parameters.put("tripNumber", tripNumber);
        parameters.put("legNumber", legNumber);
        parameters.put("crewID", crewID);
        parameters.put("flightTime", flightTime);
        parameters.put("nightFlightTime", nightFlightTime);
        parameters.put("imc", imc);
        parameters.put("numTO", numTO);
        parameters.put("nightTO", nightTO);
        parameters.put("numLnd", numLnd);
        parameters.put("nightLnd", nightLnd);
        parameters.put("numHold", numHold);
        parameters.put("numTracked", numTracked);
        parameters.put("numPrecApp", numPrecApp);
        parameters.put("numNonPrecApp", numNonPrecApp);
        parameters.put("pilotFlying", pilotFlying);

        callService("AddCrewTime", parameters, null, context);
    }

    /**
     * Sends one expense. quantity, tax and total are separate doubles, so total is not derived
     * from quantity and tax here.
     */
    public void AddExpense (String deviceID, String pass, int tripNumber, int legNumber, String userID,
                            String userPass, String chargedByID, String chargedByType, boolean isDepExp,
                            int expType, double quantity, int qtyUnits, double tax, double total,
                            int formOfPayment, int currency, String receiptNum, String vendorID, String vendor,
                            String comment, String imageName, int kidDate, int kidTime, String kidUser, int kidMult, int kidComm,
                            int tag, Context context) throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("userID", userID);
        parameters.put("userPass", userPass);
        parameters.put("tripNumber", tripNumber);
        parameters.put("legNumber", legNumber);
        parameters.put("chargedByID", chargedByID);
        parameters.put("chargedByType", chargedByType);
        parameters.put("isDepExp", isDepExp);
        parameters.put("expType", expType);
        parameters.put("quantity", Util.ksoapPrimative(quantity));
        parameters.put("qtyUnits", qtyUnits);
        parameters.put("tax", Util.ksoapPrimative(tax));
        parameters.put("total", Util.ksoapPrimative(total));
        parameters.put("formOfPayment", formOfPayment);
        parameters.put("currency", currency);
        parameters.put("receiptNum", receiptNum);
        parameters.put("vendorID", vendorID);
        parameters.put("vendor", vendor);
        parameters.put("comment", comment);
        parameters.put("imageName", imageName);
        // The five kid values and tag are passed straight through without checks.
        parameters.put("kidDate", kidDate);
        parameters.put("kidTime", kidTime);
        parameters.put("kidUser", kidUser);
        parameters.put("kidMult", kidMult);
        parameters.put("kidComm", kidComm);
        parameters.put("tag", tag);

        callService("AddExpense", parameters, null, context);
    }

    /**
     * Only imageName is sent here, with no image bytes; of these methods, only SaveEncodedImage
     * and SaveImage send image content.
     */
    public void AddMxItem (String deviceID, String pass, int tripNumber, int legNumber, String userID, String userPass,
                           int type, String description, String partDescription, String discrepancy,
                           String imageName, Context context) throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("userID", userID);
        parameters.put("userPass", userPass);
        parameters.put("tripNumber", tripNumber);
        parameters.put("legNumber", legNumber);
        parameters.put("type", type);
        parameters.put("description", description);
        parameters.put("partDescription", partDescription);
        parameters.put("discrepancy", discrepancy);
        parameters.put("imageName", imageName);

        callService("AddMxItem", parameters, null, context);
    }

    /**
     * Identifies the crew member by crewID alone, with no userID or userPass in the map.
     */
    public void AckBriefLeg (String deviceID, String pass, int tripNumber, int legNumber, String crewID, String message, Context context)
        throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("tripNumber", tripNumber);
        parameters.put("legNumber", legNumber);
        parameters.put("crewID", crewID);
        parameters.put("message", message);

        callService("AckBriefLeg", parameters, null, context);
    }

    /**
     * Takes the image already encoded as a String, in contrast to SaveImage, which takes a raw
     * byte array.
     */
    public String SaveEncodedImage (String deviceID, String pass, String fileName, String encodedImage,
                                  Context context) throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("fileName", fileName);
        parameters.put("encodedImage", encodedImage);

        // toString() turns whatever object callService returns into the result text; a null result
        // throws NullPointerException at this point.
        return callService("SaveEncodedImage", parameters, null, context).toString();
    }

    public String SaveImage (String deviceID, String pass, String fileName, byte[] imageBytes,
                                  Context context) throws Exception
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceID", deviceID);
        parameters.put("pass", pass);
        parameters.put("fileName", fileName);
        // The array goes into the map as the same reference; put makes no copy.
        parameters.put("imageBytes", imageBytes);

        // Unlike SaveEncodedImage, this casts the result instead of calling toString(). A null
        // result is returned as null, and a non-String result throws ClassCastException.
        return (String) callService("SaveImage", parameters, null, context);
    }
}
