/*
 * Builds items for spinners and select lists from the code table reached through CodeDao.
 * getSpinnerItem starts from a title code and numeric value, looks up the code and, depending on
 * the display type, the description. getSelectListItem goes the other way, from a code string to
 * its value, and then hands off to getSpinnerItem.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

public class SpinnerItem
{
    public String code;
    public int value;
    public String displayText;

    /**
     * The display text comes first in the argument list, while code comes first among the fields.
     */
    public SpinnerItem(String displayText, String code, int value)
    {
        this.code = code;
        this.value = value;
        this.displayText = displayText;
    }

    @Override
    public String toString()
    {
        return displayText;
    }

    public static SpinnerItem getSpinnerItem(String displayType, String titleCode, int itemValue, Context context)
    {
        // The code is always looked up, even when only the description is shown, because it is
        // stored on the item.
        String code = CodeDao.getInstance(context).getCode(titleCode, itemValue);

        // An unrecognised display type leaves the shown text empty while the code and value are
        // still set.
        String displayText = "";
        if ("DISPLAY_TYPE_CODE".equals(displayType))
        {
            displayText = code;
        }

        else if ("DISPLAY_TYPE_DESC".equals(displayType))
        {
            displayText = CodeDao.getInstance(context).getDescription(titleCode, itemValue);
        }

        else if ("DISPLAY_TYPE_DESC_CODE".equals(displayType))
        {
            // For example, code X with description Y displays as "X - Y".
            displayText = code + " - " + CodeDao.getInstance(context).getDescription(titleCode, itemValue);
        }

        return new SpinnerItem(displayText, code, itemValue);

    }

    public static SpinnerItem getSelectListItem(String displayType, String titleCode, String code, Context context)
    {
        SpinnerItem selectFilterItem = null;

        int codeVal = CodeDao.getInstance(context).getCodeValue(titleCode, code);
        // A value of -1 from getCodeValue means the code was not found, and a blank item with
        // value -1 is returned instead of null.
        if (codeVal == -1)
        {
            selectFilterItem = new SpinnerItem("", "", -1);
        }

        else
        {
            selectFilterItem = SpinnerItem.getSpinnerItem(displayType, titleCode, codeVal, context);
        }
        return selectFilterItem;
    }
}
