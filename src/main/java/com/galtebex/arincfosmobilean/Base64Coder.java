package com.galtebex.arincfosmobilean;

import android.util.Base64;

/**
 * Base64 for images sent to the service. NO_WRAP gives one line with no line breaks.
 */
public class Base64Coder {

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
