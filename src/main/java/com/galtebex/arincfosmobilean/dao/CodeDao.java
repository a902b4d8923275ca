/*
 * Reads the stored Code records, which are grouped into tables by a name such as the constants
 * below, and answers lookups by numeric value or by code string. When nothing matches, lookups
 * give "", -1, 0, 0.0, false or null. Expense-type rules and certificate rules are read from the
 * matching record. The spinner helpers fill an Android Spinner with SpinnerItem entries built from
 * a code table or a crew list and then select a position. The pay-type and units loaders fill a
 * spinner through loadSpinner, may then remove entries and select again, so they rely on
 * loadSpinner's adapter being an ArrayAdapter of SpinnerItem.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.db4o.query.Constraint;
import com.db4o.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CodeDao extends DbProvider<Code> {
    /**
     * Single shared instance made on the first getInstance call; the context passed then is the
     * one kept for all later calls.
     */
    private static CodeDao instance;

    //code tables
    public static final String EXP_TYPE = "exp_type";
    public static final String EXP_UNIT = "exp_unit";
    public static final String EXP_PAY_METH = "exp_pay_meth";
    public static final String VENDOR = "vendor";
    public static final String CURRENCY = "currency";
    public static final String ACTIVITY = "act_type";
    public static final String DELAY_REASON = "delay_reason";
    public static final String APPRO_TYPE = "appro_typ";
    public static final String ACNOTE_TYPE = "acnote_type";
    public static final String CERT = "cert";

    /**
     * displayType values understood by loadSpinner: description only, code only, or code and
     * description joined by " - ".
     */
    public static final String DISPLAY_TYPE_DESC = "DISPLAY_TYPE_DESC";
    public static final String DISPLAY_TYPE_CODE = "DISPLAY_TYPE_CODE";
    public static final String DISPLAY_TYPE_DESC_CODE = "DISPLAY_TYPE_DESC_CODE";

    public static final int DISPLAY_DESC = 0;
    public static final int DISPLAY_CODE = 1;
    public static final int DISPLAY_CODE_DESC = 2;

    public static final String SELECT_TYPE_VALUE = "SELECT_TYPE_VALUE";
    public static final String SELECT_TYPE_CODE = "SELECT_TYPE_CODE";
    public static final int SELECT_VALUE = 0;
    public static final int SELECT_CODE = 1;

    private CodeDao(Context context)
    {
        super(Code.class, context);
    }

    /**
     * Returns the one shared CodeDao, creating it on first use; contexts passed on later calls are
     * ignored.
     */
    public static CodeDao getInstance(Context context)
    {
        if(instance == null) {
            instance = new CodeDao(context);
        }
        return instance;
    }

    public void clear()
    {
        this.deleteAll();
    }

    /**
     * Returns every Code whose name field equals codeName, sorted by description ascending; an
     * unknown name gives an empty list. The strings given to descend must match Code's field
     * names, because db4o resolves them by name.
     */
    public List<Code> getCodesByName(String codeName)
    {
        Query q = this.db().query();
        q.constrain(Code.class);
        q.descend("name").constrain(codeName);
        Query orderQ = q.descend("description");
        orderQ.orderAscending();
        List<Code> codeList = q.execute();
        return codeList;
    }

    public Code getCodeByValue(String codeName, int value)
    {
        Query q = this.db().query();
        q.constrain(Code.class);
        Constraint con = q.descend("name").constrain(codeName);
        Query subQ = q.descend("value");
        // Both the name and the value constraint must hold; when several records match, only the
        // first one returned is used, and null means no match.
        subQ.constrain(value).and(con);
        List codeList = q.execute();
        Code code = null;
        if(codeList != null && codeList.size() > 0){
            code = (Code)codeList.get(0);
        }
        return code;
    }

    public Code getCodeByCode(String codeName, String codeCode)
    {
        Query q = this.db().query();
        q.constrain(Code.class);
        Constraint con = q.descend("name").constrain(codeName);
        Query subQ = q.descend("code");
        // Same pattern as getCodeByValue, but the second constraint is on the code string.
        subQ.constrain(codeCode).and(con);
        List codeList = q.execute();
        Code code = null;
        if(codeList != null && codeList.size() > 0){
            code = (Code)codeList.get(0);
        }
        return code;
    }

    /**
     * Code string of the record with this value in table codeName, or "" when there is none.
     */
    public String getCode(String codeName, int value) {
        String codeStr = "";
        Code code = this.getCodeByValue(codeName, value);
        if(code != null){
            codeStr = code.getCode();
        }
        return codeStr;
    }

    /**
     * -1 signals that codeName has no record with this code string.
     */
    public int getCodeValue(String codeName, String codeCode) {
        int codeValue = -1;
        Code code = this.getCodeByCode(codeName, codeCode);
        if(code != null){
            codeValue = code.getValue();
        }
        return codeValue;
    }

    /**
     * Both description lookups, by value or by code, give "" when no record matches.
     */
    public String getDescription(String codeName, int value) {
        String descStr = "";
        Code code = this.getCodeByValue(codeName, value);
        if(code != null){
            descStr = code.getDescription();
        }
        return descStr;
    }

    public String getDescription(String codeName, String codeCode) {
        String descStr = "";
        Code code = this.getCodeByCode(codeName, codeCode);
        if(code != null){
            descStr = code.getDescription();
        }
        return descStr;
    }

    /**
     * Vendors are a code table too, found by their code string; the result is null for an unknown
     * vendor.
     */
    public Code getVendorPO(String codeCode) {
        return this.getCodeByCode(VENDOR, codeCode);
    }

    /**
     * Stored cost is in hundredths: a stored 1250 gives 12.5. An unknown expense type gives 0.0.
     */
    public double getCost(int codeValue) {
        double cost = 0.0;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            cost = code.getCost() / 100.0;
        }
        return cost;
    }

    /**
     * Pay method of the vendor's record, or 0 when the vendor code is unknown.
     */
    public int getVendorPayType(String vendor) {
        int payType = 0;
        Code vendorCode = this.getVendorPO(vendor);
        if(vendorCode != null) {
            payType = vendorCode.getPayMethod();
        }
        return payType;
    }

    /**
     * This and the following is... checks each read one field of the EXP_TYPE record with this
     * value and give false when the expense type is unknown.
     */
    public boolean isReimbusable(int codeValue) {
        boolean isReimb = false;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            isReimb = code.getReimbursable();
        }
        return isReimb;
    }

    public boolean isVendorRequired(int codeValue) {
        boolean isVendorReq = false;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            isVendorReq = code.getVendorReq();
        }
        return isVendorReq;
    }

    public boolean isForceComment(int codeValue) {
        boolean isForceComment = false;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            isForceComment = code.getCommentReq();
        }
        return isForceComment;
    }

    public boolean isReceiptRequired(int codeValue) {
        boolean isReceiptReq = false;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            isReceiptReq = code.getReceiptReq();
        }
        return isReceiptReq;
    }

    public boolean isAllow0Cost(int codeValue) {
        boolean isAllow0Cost = false;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            isAllow0Cost = code.getAllow0Cost();
        }
        return isAllow0Cost;
    }

    /**
     * True only when the record's ApDepArr is 0; any other value, or no record, gives false.
     */
    public boolean isDepApDefault(int codeValue) {
        boolean isDefaultDep = false;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            isDefaultDep = code.getApDepArr() == 0;
        }
        return isDefaultDep;
    }

    public boolean isForceAirport(int codeValue) {
        boolean isForceAp = false;
        Code code = getCodeByValue(EXP_TYPE ,codeValue);
        if(code != null) {
            isForceAp = code.getApDepArrFix();
        }
        return isForceAp;
    }

    /**
     * Looks up the CERT table: a record with RegQual below 100, say 91, gives true; 100 or more,
     * say 135, gives false, as does a missing record.
     */
    public boolean isFarCommercial(int certValue){
        boolean isFarCommercial = false;
        Code code = getCodeByValue(CERT ,certValue);
        if(code != null && code.getRegQual() < 100) {
            isFarCommercial = true;
        }
        return isFarCommercial;
    }

    /**
     * The selected item must be a SpinnerItem, as the loaders below add; "" when nothing is
     * selected.
     */
    public String getCode(Spinner spinner){
        String code = "";
        SpinnerItem si = (SpinnerItem) spinner.getSelectedItem();
        if(si != null){
            code = si.code;
        }
        return code;
    }

    /**
     * -1 when nothing is selected, the same value as the blank entry loadSpinner can add.
     */
    public int getValue(Spinner spinner){
        int value = -1;
        SpinnerItem si = (SpinnerItem) spinner.getSelectedItem();
        if(si != null){
            value = si.value;
        }
        return value;
    }

    /**
     * Selects the first entry whose value matches; when none does, the current selection is left
     * as it is.
     */
    public void setSelectedValue(Spinner spinner, int value){
        ArrayAdapter<SpinnerItem> arrayAd = (ArrayAdapter<SpinnerItem>) spinner.getAdapter();
        for(int i = 0; i < arrayAd.getCount(); i++) {
            SpinnerItem si = arrayAd.getItem(i);
            if(si.value == value) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Same as the full overload without a blank leading entry.
     */
    public void loadSpinner(Spinner spinner, String spinnerPrompt, String codeName, String displayType, int value, Context mContext) {
        this.loadSpinner(spinner, spinnerPrompt, codeName, displayType, value, false, mContext);
    }

    /**
     * Replaces the spinner's adapter with a new one, fills it with the codeName table in
     * description order and selects the entry whose value equals value. With addNoCode a blank
     * entry of value -1 comes first, so every code moves down one position.
     */
    public void loadSpinner(Spinner spinner, String spinnerPrompt, String codeName, String displayType, int value, Boolean addNoCode, Context mContext)
    {
        spinner.setPrompt(spinnerPrompt);
        ArrayAdapter<SpinnerItem> dataAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        List<Code> codes = this.getCodesByName(codeName);
        int boxPos=0;
        // x is the adapter position the next code item will get, starting after the blank entry
        // when there is one.
        int x=0;
        if(addNoCode){
            dataAdapter.add(new SpinnerItem("","",-1));
            x=1;
        }else{
            x=0;
        }
        for (Code code : codes){
            String itemName = "";
            String itemCode = code.getCode();
            String itemDesc = code.getDescription();
            int itemValue = code.getValue();
            // Compared by value, so equal text from any source selects the same branch.
            // Any other string leaves the item name empty.
            if(DISPLAY_TYPE_DESC.equals(displayType)) {
                itemName = itemDesc;
            } else if(DISPLAY_TYPE_CODE.equals(displayType)) {
                itemName = itemCode;
            } else if(DISPLAY_TYPE_DESC_CODE.equals(displayType)) {
                itemName = itemCode + " - "+ itemDesc;
            }
            dataAdapter.add(new SpinnerItem(itemName,itemCode, code.getValue()));
            // Example: addNoCode true and codes with values 3, 7, 9 get positions 1, 2, 3, so
            // value 7 gives boxPos 2. If two codes share the value, the later one wins.
            if(value==itemValue)
                boxPos=x; //need to account for addNoCode there
            x++;
        }
        // With no match boxPos stays 0, which is the blank entry or else the first code.
        spinner.setSelection(boxPos);
    }

    /**
     * Fills the spinner with the comma-separated crew IDs kept in config; each entry uses the ID
     * as both name and code, with value 0.
     */
    public void loadSpinnerWithCrewFromDevice(Spinner spinner, String spinnerPrompt, String selectedCode, boolean isForSwapping, Context mContext)
    {
        spinner.setPrompt(spinnerPrompt);
        ArrayAdapter<SpinnerItem> dataAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        int crewPos=0;

        String crewStr = ConfigDao.getInstance(mContext).getCrewList();
        // An empty crew list leaves the new adapter empty and nothing selected.
        if(crewStr.equals("")) {
            return;
        }

        String currentCrew = ConfigDao.getInstance(mContext).getConfigValue(ConfigDao.USER_ID);

        String[] crewArr = crewStr.split(",");

        int x = 0;
        // A blank first entry is added only when not swapping and no crew is preselected, and x
        // then starts past it so positions stay aligned.
        if(!isForSwapping && selectedCode.equals("")) {
            dataAdapter.add(new SpinnerItem("","",0));
            x = 1;
        }
        for (String crew : crewArr){
            dataAdapter.add(new SpinnerItem(crew,crew,0));
            // When swapping, the entry matching the signed-in user ID ignoring case is chosen;
            // otherwise the one matching selectedCode. Example: list "AB,CD" and selectedCode "cd"
            // give AB at 0 and CD at 1, so position 1.
            if(isForSwapping && crew.equalsIgnoreCase(currentCrew))
                crewPos=x; //need to account for addNoCode there
            if(!isForSwapping && crew.equalsIgnoreCase(selectedCode))
                crewPos=x;
            x++;
        }
        spinner.setSelection(crewPos);
    }

    /**
     * Lists the leg's crew IDs in natural String order; the tail number, when included, is
     * inserted after sorting so it stays at position 0.
     */
    public void loadSpinnerWithCrewOnLeg(Spinner spinner, String spinnerPrompt, String selectedCode, FlLeg leg, boolean isForSwapping, boolean includeTail, Context mContext)
    {
        spinner.setPrompt(spinnerPrompt);
        ArrayAdapter<SpinnerItem> dataAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        int crewPos=0;

        List<String> crewArr = new ArrayList<String>();

        for (FlCrew crew : leg.Crews){
            crewArr.add(crew.CrewID);
        }
        Collections.sort(crewArr);

        if(includeTail) {
            crewArr.add(0, leg.TailNumber);
        }

        int x = 0;
        for (String crew : crewArr){
            dataAdapter.add(new SpinnerItem(crew,crew,0));
            // Both checks pick the entry equal to selectedCode ignoring case, so isForSwapping
            // does not change which entry is chosen; with no match position 0 stays selected.
            if(isForSwapping && crew.equalsIgnoreCase(selectedCode))
                crewPos=x;
            if(!isForSwapping && crew.equalsIgnoreCase(selectedCode))
                crewPos=x;
            x++;
        }
        spinner.setSelection(crewPos);
    }

    /**
     * Reloads the pay-method spinner for an expense type; an unknown type leaves the spinner
     * untouched.
     */
    public void LoadPayTypeSpinner(Spinner spinPayType, String spinnerPrompt, int expenseType, Context mContext) {
        Code code = getCodeByValue(EXP_TYPE, expenseType);
        if(code == null) {
            return;
        }
        int payMethod = code.getPayMethod();
        int selValue = -1;
        // The current choice is carried over the reload unless the expense type names its own pay
        // method, a value above 0, which then wins.
        if(spinPayType.getSelectedItem() != null) {
            selValue = ((SpinnerItem) spinPayType.getSelectedItem()).value;
        }
        if(payMethod > 0) {
            selValue = payMethod;
        }
        loadSpinner(spinPayType, spinnerPrompt, CodeDao.EXP_PAY_METH, CodeDao.DISPLAY_TYPE_DESC, selValue, mContext);
        if(code.getPayMethodFix()) {
            //fixed pay method: keep only the expense type's own pay method
            ArrayAdapter<SpinnerItem> arrayAd = (ArrayAdapter<SpinnerItem>) spinPayType.getAdapter();
            // Walks backwards so a removal never shifts an item not yet visited. Example: pay
            // method 2 with items 1, 2, 3 leaves only 2.
            for(int i = arrayAd.getCount() - 1; i >= 0; i--) {
                SpinnerItem si = arrayAd.getItem(i);
                if(si.value != payMethod) {
                    arrayAd.remove(si);
                }
            }
            // Removals move positions, so the remaining item is selected again by value.
            setSelectedValue(spinPayType, payMethod);
        }
    }

    /**
     * Reloads the units spinner for an expense type, preselecting the type's own units only when
     * forUpdate; an unknown type leaves the spinner untouched.
     */
    public void LoadUnitsSpinner(Spinner spinUnits, String spinnerPrompt, int expenseType, boolean forUpdate, Context mContext) {
        Code code = getCodeByValue(EXP_TYPE, expenseType);
        if(code == null) {
            return;
        }
        int units = code.getUnits();
        int unitType = code.getUnitType();
        loadSpinner(spinUnits, spinnerPrompt, CodeDao.EXP_UNIT, CodeDao.DISPLAY_TYPE_DESC, forUpdate ? units : 0, mContext);
        //unit type 1: only the expense type's own unit, 2: units 1-5, 3: units 6-7
        ArrayAdapter<SpinnerItem> arrayAd = (ArrayAdapter<SpinnerItem>) spinUnits.getAdapter();
        // Backwards for the same reason as in LoadPayTypeSpinner; a unit type other than 1, 2 or 3
        // keeps every entry.
        for(int i = arrayAd.getCount() - 1; i >= 0; i--) {
            SpinnerItem si = arrayAd.getItem(i);
            int value = si.value;
            if(unitType == 1) {
                if(value != units) {
                    arrayAd.remove(si);
                }
            } else if(unitType == 2) {
                if(value < 1 || value > 5) {
                    arrayAd.remove(si);
                }
            } else if(unitType == 3 && (value < 6 || value > 7)) {
                arrayAd.remove(si);
            }
        }
        // Filtering can shift entries after loadSpinner selected one, so a new entry resets to
        // position 0 and an update reselects the stored units by value.
        if(!forUpdate) {
            spinUnits.setSelection(0);
        } else {
            setSelectedValue(spinUnits, units);
        }
    }
}
