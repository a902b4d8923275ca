/*
 * Records one expense on a leg: its submit status, quantity, amounts, vendor, receipt number and
 * payment fields. It also builds a display label. FLogDao.addNewExpense creates and links it, and
 * FLogDao.getNextRecieptNumber reads ReceiptNum across a whole trip.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import java.text.NumberFormat;

public class FlExpense {

    // Transient Fields
    public String Text = "";
    public String SubmitUserID = "";
    public String SubmitUserPass = "";
    public String SubmitErrors = "";

    // Data Fields
    public FlLeg Parent;
    public int Status = SubmitStatus.New; // integer number indicating status
    public int KID_Date;
    public int KID_Time;
    public String KID_User = "";
    public int ExpType;
    public double Quantity = 1;
    public String Vendor;
    public String VendorID;
    public double Amount;
    public double Tax;
    public double Total;
    public String ReceiptNum = "";
    public int Currency;
    public String Comment = "";
    public int QtyUnits;
    public String ChargedByType;
    public String ChargedByID = "";
    public boolean IsDepExp;
    public String PicturePath = "";
    public int KID_Comm;
    public int KID_Mult;
    public int FormOfPayment;
    public int Tag = 0;	// used for user selected temp tag

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getStatusColor(Context context) {
        return FLogDao.getStatusColor(getStatus(), context);
    }

    /**
     * This overload takes a Context, so it is not Object.toString, and a plain toString() call
     * gets the default text. It rebuilds Text from the exp_type code, Total in the device's
     * default currency format, and ChargedByID; e.g. Total 12.5 in a US locale shows $12.50. A
     * blank KID_User adds PDA and any other value adds FOS. KID_User must not be null.
     */
    public String toString(Context context) {
        Text = "Exp " + CodeDao.getInstance(context).getCode("exp_type", ExpType) + " " + NumberFormat.getCurrencyInstance().format(Total) + " " + ChargedByID;
        if (KID_User.trim().equals(""))
            Text += " PDA";
        else
            Text += " FOS";
        return Text;
    }
}
