/*
 * Holds a leg's post-flight record: delays, out, off, on and in times, fuel, approaches, takeoffs,
 * landings, engine starts and other counts, plus the crew times built from them. Its status
 * combines its own Status with the status of each crew time. FLogDao.NewAugmentedCrew reads these
 * fields to fill CrewTimes.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.galtebex.arincfosmobilean.DateTime;

import java.util.Vector;

public class FlPostFlight {
    public FlLeg Parent;

    // Transient Fields
    public String Text = "";
    public String SubmitUserID = "";
    public String SubmitUserPass = "";
    public String SubmitErrors = "";

    // Data Fields
    public int Status = SubmitStatus.New; // integer number indicating
    // status
    public int Delay1Code = 0; // code position id
    public long Delay1DT = 0;
    public int Delay2Code = 0; // code position id
    public long Delay2DT = 0;
    public String DelayComment = "";
    public String CrewComment = "";
    public String DepICAO = ""; // airport code
    public boolean DepDivert;
    public String ArrICAO = ""; // airport code
    public boolean ArrDivert;
    public long DepDT;
    public long OutTime;
    public long OffTime;
    public long OnTime;
    /**
     * NewAugmentedCrew uses InTime minus OutTime as every crew member's block time.
     */
    public long InTime;
    public long EstOutTime;
    public long EstOffTime;
    public long EstOnTime;
    public long EstInTime;
    public int FuelOut = 0;
    public int FuelIn = 0;
    public String PilotFlying = "";
    /**
     * NewAugmentedCrew counts a type from 0 to 50 as non-precision and any other type as
     * precision, adding the matching ApproachNum.
     */
    public int ApproachType1 = 0;
    public int ApproachNum1 = 0;
    public int ApproachCat1 = 0;
    public int ApproachType2 = 0;
    public int ApproachNum2 = 0;
    public int ApproachCat2 = 0;
    public int NumHold = 0;
    public int NumTracked = 0;
    /**
     * Defaults to one takeoff and one landing per leg.
     */
    public int NumTO = 1;
    public int NumLnd = 1;
    public boolean NightTO = false;
    public boolean NightLnd = false;
    /**
     * These start at the DateTime zero-time base, which NewAugmentedCrew also uses as the IMC
     * value for crew who are not flying.
     */
    public long NightFlightTime = DateTime.ZeroTime().getTime();
    public long IMC = DateTime.ZeroTime().getTime();
    public boolean AugCrew = false;
    public double HobsBegin = 0;
    public double HobsEnd = 0;
    public int NumStarts1 = 0;
    public int NumStarts2 = 0;
    public int NumStarts3 = 0;
    public int NumStarts4 = 0;
    public String AclogPageNum = "";
    public int AclogLegNum = 0;
    public int PaxCount = 0;
    public boolean Deiced = false;
    public int FlightLevel = 0;

    public Vector<FlCrewTime> CrewTimes = new Vector<FlCrewTime>();

    public int getStatus() {
        // Unlike FlLeg and FlTrip, this starts from the record's own Status rather than Sent. So
        // the result can exceed Sent if Status does and no crew time is lower.
        int status = Status;
        int substatus;
        for (int i = 0; i < CrewTimes.size(); i++) {
            substatus = CrewTimes.elementAt(i).getStatus();
            if (substatus < status)
                status = substatus;
        }
        return status;
    }

    public void setStatus(int status) {
        // Crew times are set before the record's own Status, so after this call getStatus returns
        // exactly status.
        for (int i = 0; i < CrewTimes.size(); i++)
            CrewTimes.elementAt(i).setStatus(status);
        this.Status = status;
    }

    public int getStatusColor(Context context) {
        return FLogDao.getStatusColor(getStatus(), context);
    }

    public String toString() {
        Text = "Post-Flight";
        return Text;
    }
}
