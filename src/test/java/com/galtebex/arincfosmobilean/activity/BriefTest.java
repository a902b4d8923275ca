/*
 * Drives the brief screens as a configured pilot device, checking the brief list, its refresh, the
 * legs screen's action dialog and the AckBriefLeg calls the test SOAP server records. The legs
 * helper opens trip 1001 from the list and is shared by both leg tests, so each starts from a
 * freshly configured device.
 */
package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.*;

import com.galtebex.arincfosmobilean.MenuAdapterItem;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.brief.BriefL1;
import com.galtebex.arincfosmobilean.activity.brief.BriefLegs;
import com.galtebex.arincfosmobilean.activity.sched.SchedDetails;
import com.galtebex.arincfosmobilean.dao.BriefDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.SchedDao;

import java.util.List;

import org.junit.Test;

import server.SoapServer;

/** Briefs and their legs, acknowledgements. */
public class BriefTest extends Steps {

	@Test
	public void briefsAreSplitAtTheAircraftAndRefresh() throws Exception {
		configure(PILOT);
		BriefL1 b = start(BriefL1.class);
		MenuAdapterItem first = b.items.get(0);
		// Joining title and description with a bar shows where the row splits: the title ends
		// before the aircraft, and the description starts with Ac:.
		assertEquals("Trip 1001 03/10 |Ac: N512GX", first.text + "|" + first.description);
		assertEquals(2, b.items.size());
		assertTrue(text(b, R.id.tvBriefHeader).matches("Updated \\d\\d/\\d\\d \\d\\d:\\d\\dZ \\(All Times UTC\\)"));
		// Both stores are emptied before the refresh, so the counts that follow can only come from
		// the server reload, which fills schedules as well as briefs.
		new BriefDao(app).deleteAll();
		new SchedDao(app).deleteAll();
		assertEquals(list("Refresh Schedule"), menu(b, "Refresh Schedule"));
		assertEquals("Schedule refresh is complete.", dialogMessage());
		assertEquals(2, b.items.size());
		assertEquals(3, new SchedDao(app).getSchedsSorted().size());
	}

	@Test
	public void briefLegsOfferDetailsAndAcknowledgeTripAndLeg() throws Exception {
		BriefLegs l = legs();
		tapRow(l, R.id.sl1istView, "KTEB-KPBI 1400Z");
		assertEquals(list("Details", "Ack Trip", "Ack Leg", "Cancel"), items());
		pick("Details");
		SchedDetails d = follow(l, SchedDetails.class);
		assertEquals("Pax 4. Catering by Palm Catering.", d.getIntent().getStringExtra("Details"));
		type(l, R.id.etComment, "Read, thanks");
		tapRow(l, R.id.sl1istView, "KTEB-KPBI 1400Z");
		pick("Ack Trip");
		assertTrue(l.isFinishing());
		tapRow(l, R.id.sl1istView, "KTEB-KPBI 1400Z");
		pick("Ack Leg");
		List<SoapServer.Call> acks = server.records();
		// Ack Trip sends one AckBriefLeg with leg number 0, and Ack Leg sends one with the row's
		// leg number 1; both carry the typed comment as the message.
		assertEquals(2, acks.size());
		for (int i = 0; i < 2; i++) {
			assertEquals("AckBriefLeg", acks.get(i).op);
			assertEquals("1001 " + i + " PILOT1 Read, thanks", acks.get(i).params.get("tripNumber") + " "
					+ acks.get(i).params.get("legNumber") + " " + acks.get(i).params.get("crewID") + " "
					+ acks.get(i).params.get("message"));
		}
	}

	@Test
	public void aFailedAcknowledgementShowsTheErrorAndStays() throws Exception {
		BriefLegs l = legs();
		// A stale device password makes the server refuse the call, so the error dialog names the
		// operation, the screen stays open and nothing is recorded.
		ConfigDao.getInstance(app).set(ConfigDao.DEVICE_PASS, "stale");
		tapRow(l, R.id.sl1istView, "Trip overview");
		pick("Ack Leg");
		assertEquals("Device athentication failed (AckBriefLeg)", dialogMessage());
		assertFalse(l.isFinishing());
		assertTrue(server.records().isEmpty());
	}

	private BriefLegs legs() throws Exception {
		configure(PILOT);
		BriefL1 b = start(BriefL1.class);
		tapRow(b, R.id.sl1istView, "Trip 1001");
		BriefLegs l = follow(b, BriefLegs.class);
		// On the legs screen the header joins the trip title and the aircraft with a space instead
		// of splitting them.
		assertEquals("Trip 1001 03/10 Ac: N512GX", text(l, R.id.tvBriefHeader));
		return l;
	}
}
