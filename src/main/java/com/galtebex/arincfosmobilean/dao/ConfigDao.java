/*
 * Keeps settings as Config key/value records in the shared db4o container and reads them back as
 * strings, booleans, dates and a crew list. Every read goes through getConfigValue, which gives ""
 * for a missing key, so each typed getter starts from that default. Writes go through set, which
 * updates or inserts and commits at once. The crew list is one comma-separated value that
 * addCrewToList and removeCrewFromList read, edit and write back whole.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.db4o.query.Query;
import com.galtebex.arincfosmobilean.DateTime;

import java.util.Date;
import java.util.List;

public class ConfigDao extends DbProvider<Config> {

    public static final String USER_ID = "UserID";
    public static final String DEVICE_ID = "DeviceID";
    public static final String DEVICE_PASS = "DevicePassword";
    public static final String HOST_URL = "HostUrl";
    public static final String LAST_SCHED_LOAD = "LastSchedLoad";
    public static final String HELP_URL = "HelpUrl";
    public static final String NO_FLY_LIST_ENABLE = "NoFlyListEnable";
    public static final String PREFLIGHT_ENABLE = "PreFlightEnable";

    private static ConfigDao instance;

    private ConfigDao(Context context)
    {
        super(Config.class, context);
    }

    /**
     * Shared instance; the context passed on the first call is the one kept.
     */
    public static ConfigDao getInstance(Context context)
    {
        if(instance == null) {
            instance = new ConfigDao(context);
        }
        return instance;
    }

    /**
     * Value of the first Config with this key, or "" when the key is absent.
     */
    public String getConfigValue(String configKey)
    {
        Query q = this.db().query();
        q.constrain(Config.class);
        Query subQ = q.descend("key");
        subQ.constrain(configKey);
        List configs = q.execute();
        Config aConfig = null;
        if(configs != null && configs.size() > 0){
            aConfig = (Config)configs.get(0);
            return aConfig.getValue();
        }
        else {
            return "";
        }
    }

    /**
     * Updates the first record with this key or creates a new one, committing in both cases so the
     * change is written at once.
     */
    public void set(String key, String value)
    {
        Query q = this.db().query();
        q.constrain(Config.class);
        Query subQ = q.descend("key");
        subQ.constrain(key);
        List configs = q.execute();
        if(configs != null && configs.size() > 0){
            Config c = (Config)configs.get(0);
            c.setValue(value);
            store(c);
            db().commit();
        }
        else if(configs != null && configs.size() == 0) {
            Config c = new Config();
            c.setKey(key);
            c.setValue(value);
            store(c);
            db().commit();
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so a missing key reads as false.
     */
    public Boolean getBoolValue(String boolKey)
    {
        return Boolean.parseBoolean(getConfigValue(boolKey));
    }

    public void clear()
    {
        this.deleteAll();
    }

    public boolean isLogTabEnabled(){
        return this.getBoolValue("LogTabEnable");
    }
    public boolean isDutyTabEnabled(){
        return this.getBoolValue("DutyTabEnable");
    }
    public boolean isBriefTabEnabled(){
        return this.getBoolValue("BriefTabEnable");
    }
    public boolean isWBValidationEnabled() {
        return this.getBoolValue("NoWeightBalance");
    }

    public boolean isConfigEmpty(){
        List<Config> configs = this.findAll();
        return configs == null || configs.size() == 0;
    }

    /**
     * One "key: value" line per record in stored order; the device password is left out, and the
     * last schedule load, kept as milliseconds, is shown as a date and time.
     */
    public String getAllConfigString(){
        String str = "";
        List<Config> configs = this.findAll();
        for (Config c : configs){
            if(c.getKey().equals(DEVICE_PASS))
                continue;
            if(c.getKey().equals(LAST_SCHED_LOAD)){
                long val = Long.parseLong(c.getValue());
                str += c.getKey() + ": " + DateTime.ToDateTimeString(val) + "\n";
            }
            else {
                str += c.getKey() + ": " + c.getValue() + "\n";
            }

        }
        return str;
    }

    public String getCrewList() {
        return getConfigValue("CrewList");
    }

    public void setCrewList(String crewList) {
        set("CrewList", crewList);
    }

    /**
     * Blank IDs are ignored and IDs are stored upper-case. Wrapping the list in commas makes the
     * check match whole entries: with "AB,CD", adding "cd" finds ",CD," and changes nothing, while
     * adding "C" is not found inside "CD" and gives "AB,CD,C".
     */
    public void addCrewToList(String crewID){
        if(crewID.trim().equals(""))
            return;
        String crewList = getCrewList();
        int crewPos = ("," + crewList + ",").indexOf("," + crewID.toUpperCase() + ",");
        if(crewPos == -1) {
            crewList += (crewList.equals("") ? "" : ",") + crewID.toUpperCase();
            set("CrewList", crewList);
        }
    }

    /**
     * Drops every entry equal to crewID ignoring case and writes the list back even when nothing
     * changed: "AB,CD,EF" minus "cd" gives "AB,EF".
     */
    public void removeCrewFromList(String crewID) {
        String crewList = getCrewList();
        String updatedName = "";
        String[] names = crewList.split(",");
        for (String name : names){
            if (!name.equalsIgnoreCase(crewID))
                updatedName += name+",";
        }
        if(updatedName.endsWith(",")){
            updatedName = updatedName.substring(0, updatedName.length() - 1);
        }
        set("CrewList", updatedName);
    }

    /**
     * This flag and the next two are true only when the stored text is "TRUE" in any case; a
     * missing key gives false.
     */
    public boolean getNoFLyListEnable() {
        boolean enable = false;
        String noFly = this.getConfigValue(NO_FLY_LIST_ENABLE);
        if(noFly.equalsIgnoreCase("TRUE")) {
            enable = true;
        }
        return enable;
    }

    public boolean getPreFlightEnable() {
        boolean enable = false;
        String preFLight = this.getConfigValue(PREFLIGHT_ENABLE);
        if(preFLight.equalsIgnoreCase("TRUE")) {
            enable = true;
        }
        return enable;
    }

    public boolean getPromptOnSubmit() {
        boolean enable = false;
        String promptOnSubmit = this.getConfigValue("PromptOnSubmit");
        if(promptOnSubmit.equalsIgnoreCase("TRUE")) {
            enable = true;
        }
        return enable;
    }

    public String getHostUrl() {
        return getConfigValue(HOST_URL);
    }

    public String getHelpUrl() {
        return getConfigValue(HELP_URL);
    }

    public String getUserID() {
        return getConfigValue(USER_ID);
    }

    public String getDevicedID() {
        return getConfigValue(DEVICE_ID);
    }

    public String getDevicePass() {
        return getConfigValue(DEVICE_PASS);
    }

    public String getTzType() {
        return getConfigValue("TimeZoneType");
    }

    /**
     * Maps TimeZoneType "UTC" to "Z" and "HOME" to "H", ignoring case and surrounding spaces;
     * anything else gives "".
     */
    public String getTzLabel() {
        String tzLabel = "";
        String tzType = this.getConfigValue("TimeZoneType").trim();
        if(tzType.equalsIgnoreCase("UTC"))
            tzLabel = "Z";
        else if(tzType.equalsIgnoreCase("HOME"))
            tzLabel = "H";
        return tzLabel;
    }

    /**
     * The last schedule load is stored as epoch milliseconds in text form.
     */
    public Date getLastSchedLoad(){
        String val = getConfigValue(LAST_SCHED_LOAD);
        return DateFromLongString(val);
    }

    public void setLastSchedLoad(){
        set(LAST_SCHED_LOAD, DateToLongString(DateTime.UtcNow().getDate()));
    }

    public String DateToLongString(Date val){
        return String.valueOf(val.getTime());
    }

    /**
     * A blank string gives the epoch, new Date(0); non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public Date DateFromLongString(String val){
        long d=0;
        if(!val.trim().equals("")) {
            d = Long.parseLong(val);
        }
        return new Date(d);
    }
}
