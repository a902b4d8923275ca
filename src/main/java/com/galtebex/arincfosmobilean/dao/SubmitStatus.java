/*
 * Names five int status codes; the value 2 is not assigned to any of them.
 */
package com.galtebex.arincfosmobilean.dao;

public class SubmitStatus {
    public static final int New = 0;
    public static final int Modified = 1;
    public static final int Saved = 3;
    public static final int Queued = 4;
    public static final int Sent = 5;
}
