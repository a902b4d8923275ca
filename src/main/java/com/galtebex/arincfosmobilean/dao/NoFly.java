/*
 * Carries four no-fly list strings and a passenger count as plain public fields.
 */
package com.galtebex.arincfosmobilean.dao;

public class NoFly {

    public String NoFlyTrip ;
    public String NoFlyMaster ;
    public String NoFlySelectee ;
    public String NoFlyMasterSelectee ;
    public int PaxCount = 0;

}
