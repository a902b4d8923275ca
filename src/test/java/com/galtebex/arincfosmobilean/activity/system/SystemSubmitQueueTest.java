/*
 * Tests the submit queue screen and the Submit queue both through the main menu and directly.
 * queue() loads leg 1001/1 from the test server and, when asked, marks the pre-flight, the
 * post-flight with augmented crew, and a new maintenance item as saved. It then queues the leg and
 * stores a duty at the queued status. A good submit sends every item and leaves all of them at
 * status 5. Under a wrong crew password the items keep status 4 and their errors, until Reset puts
 * them back at 3 and empties the queue.
 */
package com.galtebex.arincfosmobilean.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.FormTest;
import com.galtebex.arincfosmobilean.activity.MainMenu;
import com.galtebex.arincfosmobilean.dao.Duty;
import com.galtebex.arincfosmobilean.dao.DutyDao;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.Submit;
import com.galtebex.arincfosmobilean.dao.SubmitResult;
import com.galtebex.arincfosmobilean.dao.WebServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import server.SoapServer;

/** The submit queue; its statuses after a success and after a refused submission, View Errors, Reset. */
public class SystemSubmitQueueTest extends FormTest {

	/** Loads leg 1001/1 (its expense is saved) and queues a duty and, when asked, the leg's other items too. */
	private FlLeg queue(String device, boolean all) throws Exception {
		configure(device);
		new WebServices().loadLeg(app, 1001, 1);
		FLogDao f = FLogDao.getInstance(app);
		FlLeg leg = f.findLeg(1001, 1);
		if (all) {
			// Only items at status 3 are taken by QueueLeg; the loaded expense already has it, so
			// without all the queue holds just that expense and the duty.
			leg.PreFlight.Status = 3;
			leg.PostFlight.PilotFlying = "CP1";
			// The pilot flying is set first, so the crew-time rows made here (CP1 and FO1) have
			// someone to credit.
			f.NewAugmentedCrew(leg.PostFlight);
			leg.PostFlight.setStatus(3);
			f.addNewMxItem(leg).Status = 3;
		}
		Submit.getInstance(app).QueueLeg(leg, app);
		Duty d = new Duty();
		d.CrewID = "CP1";
		d.DutyType = 1;
		d.BeginDT = 1773147600000L;
		d.EndDT = 1773180600000L;
		// The duty goes straight to status 4, queued without QueueLeg.
		d.Status = 4;
		DutyDao.getInstance(app).store(d);
		DutyDao.getInstance(app).commitChanges();
		return leg;
	}

	@Test
	public void queueSubmittedAndMarkedSent() throws Exception {
		FlLeg leg = queue(PILOT, true);
		MainMenu m = start(MainMenu.class);
		ListView l = m.findViewById(R.id.mmListView);
		int last = l.getCount() - 1; // the queue's row is the last, below the screen's fold
		View row = l.getAdapter().getView(last, null, l);
		// The 7 items are the duty, pre-flight, post-flight, two crew times, expense and
		// maintenance item.
		assertEquals("Submit Queue|7 item(s) in queue|", texts(row));
		l.performItemClick(row, last, last);
		SystemSubmitQueue q = follow(m, SystemSubmitQueue.class);
		assertEquals("Number of items in queue: 7", q.tvQueueStatus.getText().toString());
		tap(q, R.id.btnSubmit);
		assertEquals("Submit complete.", dialogMessage());
		assertEquals("Number of items in queue: 0", q.tvQueueStatus.getText().toString());
		assertFalse(q.btnSubmit.isEnabled());
		assertFalse(q.btnReset.isEnabled());
		List<String> ops = new ArrayList<String>();
		// LogVersion calls are left out of the list, since they are not queue items.
		for (SoapServer.Call c : server.records())
			if (!c.op.equals("LogVersion"))
				ops.add(c.op);
		// The duty is sent first, then the leg's items in form order, with one AddCrewTime per
		// crew row.
		assertEquals(Arrays.asList("LogDuty", "AddPreFlight", "AddPostFlight", "AddCrewTime", "AddCrewTime", "AddExpense",
				"AddMxItem"), ops);
		// After a good submit, every item, the duty included, is at status 5.
		assertEquals(Arrays.asList(5, 5, 5, 5, 5, 5, 5), Arrays.asList(DutyDao.getInstance(app).findAll().get(0).Status,
				leg.PreFlight.Status, leg.PostFlight.Status, leg.PostFlight.CrewTimes.get(0).Status,
				leg.PostFlight.CrewTimes.get(1).Status, leg.Expenses.get(0).Status, leg.MxItems.get(0).Status));
		tap(q, R.id.btnViewErrors);
		assertEquals("No Errors", dialogMessage());
	}

	/** A refused submission leaves the items queued with their errors; SubmitAllQueued says so; Reset saves them. */
	@Test
	public void refusedSubmissionStaysQueuedUntilReset() throws Exception {
		FlLeg leg = queue(DEMO, false);
		SystemSubmitQueue q = start(SystemSubmitQueue.class);
		assertEquals("Number of items in queue: 2", q.tvQueueStatus.getText().toString());
		tap(q, R.id.btnSubmit);
		// The crew prompt gets FO1 with a wrong password, so each call is refused.
		prompt("FO1", "wrong", true);
		assertTrue(dialogMessage(), dialogMessage().startsWith("Submit complete with errors:\nDuty submit failed:"));
		assertEquals("Number of items in queue: 2", q.tvQueueStatus.getText().toString());
		Duty d = DutyDao.getInstance(app).findAll().get(0);
		// Both refused items stay at status 4, and the count stays 2.
		assertEquals(4, d.Status);
		assertEquals(4, leg.Expenses.get(0).Status);
		tap(q, R.id.btnViewErrors);
		// Errors are grouped by owner: the duty first, then the leg, headed 1001 L1.
		assertEquals("Duty: Crew authentication failed (LogDuty)\n\n1001 L1\nExpense: Crew authentication failed "
				+ "(AddExpense)\n\n", dialogMessage());
		// A direct retry fails the same way and joins both errors in its message.
		SubmitResult r = Submit.getInstance(app).SubmitAllQueued("FO1", "wrong", app);
		assertFalse(r.isSuccess());
		assertEquals("Submit complete with errors:\nDuty submit failed:\nCrew authentication failed (LogDuty)\n\n"
				+ "Expense submit failed:\nCrew authentication failed (AddExpense)\n\n", r.getMessage());
		tap(q, R.id.btnReset);
		// Reset returns both items to saved (3) and empties the queue, and it clears their errors
		// as well.
		assertEquals(Arrays.asList(3, 3, 0), Arrays.asList(d.Status, leg.Expenses.get(0).Status,
				Submit.getInstance(app).QueuedCount(app)));
		tap(q, R.id.btnViewErrors);
		assertEquals("No Errors", dialogMessage());
		// sent() reports no LogDuty or AddExpense from either attempt.
		assertTrue(sent("LogDuty").isEmpty());
		assertTrue(sent("AddExpense").isEmpty());
	}
}
