/*
 * Records one maintenance item on a leg: its submit status, type, description, discrepancy and
 * picture path. It also builds a display label. FLogDao.addNewMxItem creates and links it.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.galtebex.arincfosmobilean.Util;

public class FlMxItem {

    public FlLeg Parent;

    // Transient Fields
    public String Text = "";
    public String SubmitUserID = "";
    public String SubmitUserPass = "";
    public String SubmitErrors = "";

    // Data Fields
    public int Status = SubmitStatus.New; // integer number indicating status
    public int Type;
    public String Description = "";
    public String PartDescription = "";
    public String Discrepancy = "";
    public String PicturePath = "";

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getStatusColor(Context context) {
        return FLogDao.getStatusColor(getStatus(), context);
    }

    public String toString(Context context) {
        // Looks up Type in the acnote_type codes. Because this overload takes a Context, a plain
        // toString() call does not return it.
        Text = "MX ITem "
                + Util.nullToBlank(CodeDao.getInstance(context).getCode("acnote_type", Type)) + " " + Description;
        return Text;
    }
}
