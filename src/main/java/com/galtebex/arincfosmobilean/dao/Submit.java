/*
 * Tracks and sends offline records to a remote submit service. Duties and each flight leg's
 * pre-flight, post-flight, crew times, expenses and MX items carry a status that QueueTrip and
 * QueueLeg move from Saved to Queued. The per-item submit methods move it to Sent only when their
 * SubmitServices call returns without an exception; otherwise they store the exception message in
 * SubmitErrors. QueuedCount, ResetQueued and GetQueuedErrors walk the same DutyDao and FLogDao
 * lists in the same order, and every change to those in-memory objects is saved through the
 * matching DAO's commitChanges.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.galtebex.arincfosmobilean.DateTime;
import com.galtebex.arincfosmobilean.Log;
import com.galtebex.arincfosmobilean.Util;

import java.util.List;

/**
 * Typed over Config through DbProvider, yet every method reads and writes records through DutyDao,
 * FLogDao, ConfigDao and ImageDao instead.
 */
public class Submit extends DbProvider<Config>{
	/**
	 * Line separator for all messages built here; two in a row leave a blank line between entries.
	 */
	private static String CR = "\n";
	/**
	 * Lazily created singleton; the Context given on the first getInstance call is the one passed
	 * to the superclass, and later calls ignore their argument.
	 */
	private static Submit instance;
	private Submit(Context c){
		super(Config.class, c);
	}
	
	public static Submit getInstance(Context c){
		if (instance == null){
			instance = new Submit(c);
		}
		return instance;
	}
	
	// Status 4 marks an item as queued for submit.
	public int QueuedCount(Context context){
		// Each queued unit counts once, so a leg can add its pre-flight, its post-flight and each
		// of its crew times, expenses and MX items. Example: a queued post-flight with two queued
		// crew times and one queued expense adds 4.
		int queuedCount = 0;
		List<Duty> allDuty = DutyDao.getInstance(context).findAll();
		for (Duty d : allDuty){
			if (d.Status == SubmitStatus.Queued){
				queuedCount++;
			}
		}
		List<FlTrip> trips = FLogDao.getInstance(context).findAll();
		for (FlTrip f : trips){
			for (FlLeg l : f.Legs){
				if (l.PreFlight.Status == SubmitStatus.Queued){
					queuedCount++;
				}
				if (l.PostFlight.Status == SubmitStatus.Queued){
					queuedCount++;
				}
				// Crew times hang off the post-flight, but they are counted on their own status
				// even when the post-flight itself is not queued.
				for (FlCrewTime c : l.PostFlight.CrewTimes){
					if (c.Status == SubmitStatus.Queued){
						queuedCount++;
					}
				}
				for (FlExpense e : l.Expenses){
					if (e.Status == SubmitStatus.Queued){
						queuedCount++;
					}
				}
				for (FlMxItem m : l.MxItems){
					if (m.Status == SubmitStatus.Queued){
						queuedCount++;
					}
				}
			}
		}
		return queuedCount;
	}
	public void ResetQueued(int To, Context context){
		// Only items currently Queued take the value To; Saved and Sent items keep their status,
		// so this can return pending items to an earlier state without touching ones already sent.
		List<Duty> allDuty = DutyDao.getInstance(context).findAll();
		for (Duty d : allDuty){
			if (d.Status == SubmitStatus.Queued){
				d.Status = To;
			}
		}
		// Duties are saved before the flight log is read, so the two stores are committed
		// separately.
		DutyDao.getInstance(context).commitChanges();
		List<FlTrip> trips = FLogDao.getInstance(context).findAll();
		for (FlTrip f : trips){
			for (FlLeg l : f.Legs){
				if (l.PreFlight.Status == SubmitStatus.Queued){
					l.PreFlight.Status = To;
				}
				if (l.PostFlight.Status == SubmitStatus.Queued){
					l.PostFlight.Status = To;
				}
				for (FlCrewTime c : l.PostFlight.CrewTimes){
					if (c.Status == SubmitStatus.Queued){
						c.Status = To;
					}
				}
				for (FlExpense e : l.Expenses){
					if (e.Status == SubmitStatus.Queued){
						e.Status = To;
					}
				}
				for (FlMxItem m : l.MxItems){
					if (m.Status == SubmitStatus.Queued){
						m.Status = To;
					}
				}
			}
		}
		FLogDao.getInstance(context).commitChanges();
	}
	public String GetQueuedErrors(Context context){
	    // Only queued items with a non-empty SubmitErrors are reported. Because a failed submit
	    // leaves the status at Queued, this lists the messages from the last failed attempt.
	    String errorMessage = 
	            "";
	    List<Duty> allDuty = DutyDao.getInstance(context).findAll();
	    for (Duty d : allDuty) {
	        if (d.Status == SubmitStatus.Queued && d.SubmitErrors != null && !d.SubmitErrors.equals("")) {
	            errorMessage += "Duty: " + d.SubmitErrors + CR + CR;
	        }
	    }
	    List<FlTrip> trips = FLogDao.getInstance(context).findAll();
	    for (FlTrip f : trips) {
	        for (FlLeg l : f.Legs) {
	            String legErrorMsg = "";
	            // Header for a leg, e.g. trip number 1234 and leg 2 give "1234 L2" plus a line
	            // break; it is added only when the leg has at least one error.
	            String legHeader = "" + l.Parent.TripNumber + " L" + l.LegNumber
	                    + CR;
	            if (l.PreFlight.Status == SubmitStatus.Queued) {
	               if (l.PreFlight.SubmitErrors != null && !l.PreFlight.SubmitErrors.equals("")) {
	                   legErrorMsg += "Pre-Flight: " + l.PreFlight.SubmitErrors
	                            + CR + CR;
	                }
	            }
	            if (l.PostFlight.Status == SubmitStatus.Queued) {
	                if (l.PostFlight.SubmitErrors != null && !l.PostFlight.SubmitErrors.equals("")) {
	                    legErrorMsg += "Post-Flight: "
	                    + l.PostFlight.SubmitErrors + CR + CR;
	                }
	               
	            }
	            for (FlCrewTime c : l.PostFlight.CrewTimes) {
	                if (c.Status == SubmitStatus.Queued) {
	                    if (c.SubmitErrors != null && !c.SubmitErrors.equals("")) {
	                        legErrorMsg += "Crew Time: " + c.SubmitErrors + CR
	                                + CR;
	                    }
	                }
	            }
	            for (FlExpense e : l.Expenses) {
	                if (e.Status == SubmitStatus.Queued) {
	                    if (e.SubmitErrors != null && !e.SubmitErrors.equals("")) {
	                        legErrorMsg += "Expense: " + e.SubmitErrors + CR
	                                + CR;
	                    }
	                }
	            }
	            for (FlMxItem m : l.MxItems) {
	                if (m.Status == SubmitStatus.Queued) {
	                    if (m.SubmitErrors != null && !m.SubmitErrors.equals("")) {
	                        legErrorMsg += "MX Item: " + m.SubmitErrors + CR
	                                + CR;
	                    }
	                }
	            }
	            if (!legErrorMsg.equals("")) {
	                errorMessage += legHeader + legErrorMsg;
	            }
	        }
	    }
	    // An empty result is replaced by "No Errors", so callers never get an empty string.
	    if (errorMessage.equals("")) {
	        errorMessage = "No Errors";
	    }
	    return errorMessage;
	}
	/**
	 * Each QueueLeg call commits the flight log, so a trip with three legs commits three times.
	 */
	public void QueueTrip(FlTrip t, Context context){
		for (FlLeg l : t.Legs){
			QueueLeg(l, context);
		}
	}
	public void QueueLeg(FlLeg l, Context context){
		// Only Saved items become Queued; Sent and already Queued items are left as they are, so
		// queuing the same leg twice changes nothing the second time.
		if (l.PreFlight.Status == SubmitStatus.Saved){
			l.PreFlight.Status = SubmitStatus.Queued;
		}
		if (l.PostFlight.Status == SubmitStatus.Saved){
			l.PostFlight.Status = SubmitStatus.Queued;
		}
		for (FlCrewTime c : l.PostFlight.CrewTimes){
			if (c.Status == SubmitStatus.Saved){
				c.Status = SubmitStatus.Queued;
			}
		}
		for (FlExpense e : l.Expenses){
			if (e.Status == SubmitStatus.Saved){
				e.Status = SubmitStatus.Queued;
			}
		}
		for (FlMxItem m : l.MxItems){
			if (m.Status == SubmitStatus.Saved){
				m.Status = SubmitStatus.Queued;
			}
		}
		FLogDao.getInstance(context).commitChanges();
	}
	/**
	 * Starts as a success with an empty message; any part that fails turns it into a failure and
	 * appends that part's message. Duties go first, then each leg in the order pre-flight,
	 * post-flight, crew times, expenses, MX items. The raw password is passed on, and each submit
	 * method hashes its own copy.
	 */
	public SubmitResult SubmitAllQueued(String userID, String userPass, Context context){
		SubmitResult res = new SubmitResult(true, "");
		SubmitResult res2;
		
		res2 = SubmitDuty(userID, userPass, context);
		if (!res2.isSuccess()){
			res.setSuccess(false);
			res.addMessage(res2.getMessage() + CR);
		}
		
		// The trip list is fetched after the duty submit, which commits only the duty store.
		List<FlTrip> trips = FLogDao.getInstance(context).findAll();
		for (FlTrip f : trips){
			for (FlLeg l : f.Legs){
				if (l.PreFlight.Status == SubmitStatus.Queued){
					res2 = SubmitPreFlight(l.PreFlight, userID, userPass, context);
					if (!res2.isSuccess()){
						res.setSuccess(false);
						res.addMessage(res2.getMessage() + CR);
					}
				}
				if (l.PostFlight.Status == SubmitStatus.Queued){
					res2 = SubmitPostFlight(l.PostFlight, userID, userPass, context);
					if (!res2.isSuccess()){
						res.setSuccess(false);
						res.addMessage(res2.getMessage() + CR);
					}
				}
				// Crew times, expenses and MX items are tried even if the leg's post-flight failed
				// just before.
				for (FlCrewTime c : l.PostFlight.CrewTimes){
					if (c.Status == SubmitStatus.Queued){
						res2 = SubmitCrewTime(c, userID, userPass, context);
						if (!res2.isSuccess()){
							res.setSuccess(false);
							res.addMessage(res2.getMessage()  + CR);
						}
					}
				}
				for (FlExpense e : l.Expenses){
					if (e.Status == SubmitStatus.Queued){
						res2 = SubmitExpense(e, userID, userPass, context);
						if (!res2.isSuccess()){
							res.setSuccess(false);
							res.addMessage(res2.getMessage() + CR);
						}
					}
				}
				for (FlMxItem m : l.MxItems){
					if (m.Status == SubmitStatus.Queued){
						res2 = SubmitMXItem(m, userID, userPass, context);
						if (!res2.isSuccess()){
							res.setSuccess(false);
							res.addMessage(res2.getMessage() + CR);
						}
					}
				}
			}
		}
		if (res.isSuccess()){
			res.setMessage("Submit complete.");
		} else {
			// The accumulated messages from failed parts follow this heading; on success they are
			// dropped and replaced by a fixed text.
			res.setMessage("Submit complete with errors:" + CR + res.getMessage());
		}
		return res;
	}
	/**
	 * Sends every queued duty and returns one combined result. A failure on one duty does not stop
	 * the others: that duty keeps Queued status and gets the exception message in SubmitErrors.
	 */
	public SubmitResult SubmitDuty(String userID, String userPass, Context context){
		List<Duty> duties = DutyDao.getInstance(context).findAll();
		String errorMessage = "";
		boolean isError = false;
		// A blank password is sent as given; any other value is replaced by Util.getHash before
		// the loop, so it is hashed once for all duties.
		if (!userPass.trim().equals("")){
			userPass = Util.getHash(userPass);
		}
		for (Duty d : duties){
			if (d.Status == SubmitStatus.Queued){
				try{
					d.SubmitUserID = userID;
					d.SubmitUserPass = userPass;
					// Begin and end times are converted to the service's date-time text before the
					// call.
					String beginDT = DateTime.ToSoapDateTime(d.BeginDT);
					String endDT = DateTime.ToSoapDateTime(d.EndDT);
					String deviceID = ConfigDao.getInstance(context).getDevicedID();
					String devicePass = ConfigDao.getInstance(context).getDevicePass();
					String tzType = ConfigDao.getInstance(context).getTzType();
					SubmitServices ss = new SubmitServices();
					ss.LogDuty(deviceID, devicePass, userID, userPass, 
							d.CrewID, d.DutyType, beginDT, endDT, tzType, 
							d.BeginApID, d.EndApID, d.Risk, d.Comment, context);
					// Reached only if LogDuty returns without throwing, so Sent means the call
					// itself succeeded.
					d.Status = SubmitStatus.Sent;
				} catch (Exception ex){
					isError = true;
					d.SubmitErrors = ex.getMessage();
					errorMessage += d.SubmitErrors + CR;
				}
			}
		}
		// One commit after the loop saves both the Sent statuses and the recorded errors.
		DutyDao.getInstance(context).commitChanges();
		if (isError){
			return new SubmitResult(false, "Duty submit failed:" + CR + errorMessage);
		}
		return new SubmitResult(true, "Duty submit complete.");
	}
	/**
	 * Sends one pre-flight. The trip number comes through p.Parent.Parent and the leg number
	 * through p.Parent. Hashing is inside the try, so an exception there is recorded like a
	 * service failure.
	 */
	public SubmitResult SubmitPreFlight(FlPreFlight p, String userID, String userPass, Context context){
		String errorMessage = "";
		boolean isError = false;
		try{
			if (!userPass.trim().equals("")){
				userPass = Util.getHash(userPass);
			}
			p.SubmitUserID = userID;
			p.SubmitUserPass = userPass;
			String deviceID = ConfigDao.getInstance(context).getDevicedID();
			String devicePass = ConfigDao.getInstance(context).getDevicePass();
			SubmitServices ss = new SubmitServices();
			ss.AddPreFlight(deviceID, devicePass, p.Parent.Parent.TripNumber, p.Parent.LegNumber, userID, 
					userPass, p.PaxCount, p.FARCode, p.IsIdChecked, p.TripNoFly, p.SelecteeNoFly, p.MasterNoFly, 
					p.MaxAllowTOW, p.ActualTOW, p.GrossLndW, p.ForwardCGLimit, p.AftCGLimit, p.ActualCG, p.Risk, context);
			p.Status = SubmitStatus.Sent;
		} catch (Exception ex){
			isError = true;
			p.SubmitErrors = ex.getMessage();
			errorMessage += p.SubmitErrors + CR;
		} finally{
			// The finally block commits whether the call succeeded or failed, so the status change
			// or error text is saved either way.
			FLogDao.getInstance(context).commitChanges();
		}
		if (isError){
			return new SubmitResult(false, "Pre-Flight submit failed:" + CR + errorMessage);
		}
		return new SubmitResult(true, "Pre-Flight submit complete.");
	}
	/**
	 * Sends one post-flight in the same way as SubmitPreFlight. It also reads the time-zone type
	 * and converts the departure date and each time field to text before the call.
	 */
	public SubmitResult SubmitPostFlight(FlPostFlight p, String userID, String userPass, Context context){
		String errorMessage = "";
		boolean isError = false;
		try{
			if (!userPass.trim().equals("")){
				userPass = Util.getHash(userPass);
			}
			p.SubmitUserID = userID;
			p.SubmitUserPass = userPass;
			String deviceID = ConfigDao.getInstance(context).getDevicedID();
			String devicePass = ConfigDao.getInstance(context).getDevicePass();
			String tzType = ConfigDao.getInstance(context).getTzType();
			// The departure value is sent as a date only, while out, off, on, in, night, IMC and
			// delay values go through ToTimeString.
			String depDT = DateTime.ToSoapDate(p.DepDT);
			String outTime = DateTime.ToTimeString(p.OutTime);
			String offTime = DateTime.ToTimeString(p.OffTime);
			String onTime = DateTime.ToTimeString(p.OnTime);
			String inTime = DateTime.ToTimeString(p.InTime);
			String nightFlightTime = DateTime.ToTimeString(p.NightFlightTime);
			String iMC = DateTime.ToTimeString(p.IMC);
			String delay1DT = DateTime.ToTimeString(p.Delay1DT);
			String delay2DT = DateTime.ToTimeString(p.Delay2DT);
			SubmitServices ss = new SubmitServices();
			ss.AddPostFlight(deviceID, devicePass, p.Parent.Parent.TripNumber, p.Parent.LegNumber, userID, 
					userPass, p.PilotFlying, p.DepICAO, p.DepDivert, p.ArrICAO, p.ArrDivert, depDT, 
					outTime, offTime, onTime, nightFlightTime, iMC, inTime, 
					p.ApproachType1, p.ApproachNum1, p.ApproachCat1, p.ApproachType2, p.ApproachNum2, p.ApproachCat2, 
					p.NumHold, p.NumTracked, p.NumTO, p.NightTO, p.NumLnd, p.NightLnd, 
					p.HobsBegin, p.HobsEnd, p.NumStarts1, p.NumStarts2, p.NumStarts3, p.NumStarts4, 
					p.FuelOut, p.FuelIn, p.Delay1Code, delay1DT, p.Delay2Code, delay2DT, 
					p.DelayComment, p.CrewComment, tzType, p.AclogPageNum, p.AclogLegNum, p.PaxCount, 
					p.Deiced, p.FlightLevel, context);
			p.Status = SubmitStatus.Sent;
		} catch (Exception ex){
			isError = true;
			p.SubmitErrors = ex.getMessage();
			errorMessage += p.SubmitErrors + CR;
		} finally{
			FLogDao.getInstance(context).commitChanges();
		}
		if (isError){
			return new SubmitResult(false, "Post-Flight submit failed:" + CR + errorMessage);
		}
		return new SubmitResult(true, "Post-Flight submit complete.");
	}
	/**
	 * Sends one crew time. The trip number is three parents up and the leg number two up, because
	 * a crew time sits under a post-flight, which sits under a leg.
	 */
	public SubmitResult SubmitCrewTime(FlCrewTime c, String userID, String userPass, Context context){
		String errorMessage = "";
		boolean isError = false;
		try{
			if (!userPass.trim().equals("")){
				userPass = Util.getHash(userPass);
			}
			c.SubmitUserID = userID;
			c.SubmitUserPass = userPass;
			String deviceID = ConfigDao.getInstance(context).getDevicedID();
			String devicePass = ConfigDao.getInstance(context).getDevicePass();
			String flightTime = DateTime.ToTimeString(c.FlightTime);
			String nightFlightTime = DateTime.ToTimeString(c.NightFlightTime);
			String imc = DateTime.ToTimeString(c.IMC);
			SubmitServices ss = new SubmitServices();
			ss.AddCrewTime(deviceID, devicePass, c.Parent.Parent.Parent.TripNumber, c.Parent.Parent.LegNumber,
					userID, userPass, c.CrewID, flightTime, nightFlightTime, imc, c.NumTO, c.NightTO, c.NumLnd,
					c.NightLnd, c.NumHold, c.NumTracked, c.NumPrecApproach, c.NumNonPrecApproach, c.PilotFlying, context);
			c.Status = SubmitStatus.Sent;
		} catch (Exception ex){
			isError = true;
			c.SubmitErrors = ex.getMessage();
			errorMessage += c.SubmitErrors + CR;
		} finally{
			FLogDao.getInstance(context).commitChanges();
		}
		if (isError){
			return new SubmitResult(false, "Crew time submit failed:" + CR + errorMessage);
		}
		return new SubmitResult(true, "Crew time submit complete.");
	}
	/**
	 * Returns the image name reported by SaveEncodedImage, or an empty string when the path is
	 * blank, the store returns null, or any exception occurs. Exceptions are logged and not
	 * rethrown, so callers never see an image failure.
	 */
	public String SubmitImage(String userID, String userPass, String imageName, Context context){
		if (imageName == null || imageName.trim().equals("")){
			return "";
		}
		try{
			String image64 = ImageDao.getInstance(context).getBase64ImageFromStore(imageName, context);
			if (image64 != null){
				String deviceID = ConfigDao.getInstance(context).getDevicedID();
				// The upload name is built from the device ID plus ".jpg", not from the stored
				// image's name.
				imageName = deviceID + ".jpg";
				SubmitServices ss = new SubmitServices();
				return ss.SaveEncodedImage(userID, userPass, imageName, image64, context);
			} else {
				return "";
			}
		} catch (Exception ex){
			Log.logError(ex, context);
			return "";
		}
	}
	
	/**
	 * Sends one expense after first trying to upload its picture. Because SubmitImage swallows its
	 * own errors, a failed upload only leaves the picture name empty and does not fail the
	 * expense.
	 */
	public SubmitResult SubmitExpense(FlExpense e, String userID, String userPass, Context context){
		String errorMessage = "";
		boolean isError = false;
		try{
			if (!userPass.trim().equals("")){
				userPass = Util.getHash(userPass);
			}
			e.SubmitUserID = userID;
			e.SubmitUserPass = userPass;
			String deviceID = ConfigDao.getInstance(context).getDevicedID();
			String devicePass = ConfigDao.getInstance(context).getDevicePass();
			// This call runs with the device credentials, not the user's, and its result is sent
			// as the expense's picture name.
			String pictureName = SubmitImage(deviceID, devicePass, e.PicturePath, context);
			SubmitServices ss = new SubmitServices();
			ss.AddExpense(deviceID, devicePass, e.Parent.Parent.TripNumber, e.Parent.LegNumber, userID, userPass, 
					e.ChargedByID, e.ChargedByType, e.IsDepExp, e.ExpType, e.Quantity, e.QtyUnits, 
					e.Tax, e.Total, e.FormOfPayment, e.Currency, e.ReceiptNum, e.VendorID, e.Vendor, 
					e.Comment, pictureName, e.KID_Date, e.KID_Time, e.KID_User, 
					e.KID_Mult, e.KID_Comm, e.Tag, context);
			e.Status = SubmitStatus.Sent;
		} catch (Exception ex){
			isError = true;
			e.SubmitErrors = ex.getMessage();
			errorMessage += e.SubmitErrors + CR;
		}  finally{
			FLogDao.getInstance(context).commitChanges();
		}
		if (isError){
			return new SubmitResult(false, "Expense submit failed:" + CR + errorMessage);
		}
		return new SubmitResult(true, "Expense submit complete.");
	}
	/**
	 * Sends one MX item in the same pattern as SubmitExpense, including the picture upload that
	 * leaves an empty name when it fails.
	 */
	public SubmitResult SubmitMXItem(FlMxItem m, String userID, String userPass, Context context){
		String errorMessage = "";
		boolean isError = false;
		try{
			if (!userPass.trim().equals("")){
				userPass = Util.getHash(userPass);
			}
			m.SubmitUserID = userID;
			m.SubmitUserPass = userPass;
			String deviceID = ConfigDao.getInstance(context).getDevicedID();
			String devicePass = ConfigDao.getInstance(context).getDevicePass();
			String pictureName = SubmitImage(deviceID, devicePass, m.PicturePath, context);
			SubmitServices ss = new SubmitServices();
			ss.AddMxItem(deviceID, devicePass, m.Parent.Parent.TripNumber, m.Parent.LegNumber, userID, userPass, 
					m.Type, m.Description, m.PartDescription, m.Discrepancy, pictureName, context);
			// Reached only if AddMxItem returns without throwing; otherwise the item stays Queued
			// with its error text.
			m.Status = SubmitStatus.Sent;
		} catch (Exception ex){
			isError = true;
			m.SubmitErrors = ex.getMessage();
			errorMessage += m.SubmitErrors + CR;
		} finally{
			FLogDao.getInstance(context).commitChanges();
		}
		if (isError){
			return new SubmitResult(false, "MX item submit failed:" + CR + errorMessage);
		}
		return new SubmitResult(true, "MX item submit complete.");
	}
}
