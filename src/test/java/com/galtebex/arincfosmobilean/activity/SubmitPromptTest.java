/*
 * Drives a new duty's Submit under the DEMO configuration, where a crew prompt comes up before
 * anything is sent. The prompt is cancelled once, which sends nothing, keeps status 4 and leaves
 * the screen open. It is then accepted, and the LogDuty call must carry the entered user, the
 * SHA-512 hash of the password and the crew chosen in the spinner.
 */
package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.duty.DutyEdit;
import com.galtebex.arincfosmobilean.activity.duty.DutyList;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The crew prompt of a Submit with PromptOnSubmit on (DEMO), here Duty edit's. */
public class SubmitPromptTest extends FormTest {

	@Test
	public void okSendsWithCrewAndHashedPasswordCancelSendsNothing() throws Exception {
		configure(DEMO);
		MainMenu m = start(MainMenu.class);
		tapRow(m, R.id.mmListView, "Duty");
		DutyList l = follow(m, DutyList.class);
		tap(l, R.id.newDutyButton);
		DutyEdit e = follow(l, DutyEdit.class);
		time(e, R.id.btnBeginTime, 0, 0);
		time(e, R.id.btnEndTime, 23, 59);
		tap(e, R.id.submitDutyButton);
		Dialog d = ShadowDialog.getLatestDialog();
		Spinner crew = d.findViewById(R.id.spCrewID);
		assertEquals(Arrays.asList("CP1", "FO1", "ADM"), items(crew));
		assertEquals("ADM", crew.getSelectedItem().toString());
		prompt("CP1", "cp1pass", false);
		assertFalse(d.isShowing());
		assertTrue(sent("LogDuty").isEmpty());
		assertEquals(4, DutyList.duty.Status);
		assertFalse(e.isFinishing());
		tap(e, R.id.submitDutyButton);
		prompt("FO1", "fo1pass", true);
		Map<String, String> s = sent("LogDuty").get(0);
		assertEquals("FO1", s.get("userID"));
		assertEquals(sha512("fo1pass"), s.get("userPass"));
		// crewID comes from the spinner's default ADM, not from the FO1 entered as user, so the
		// user and the crew travel as separate values.
		assertEquals("ADM", s.get("crewID"));
		assertEquals(5, DutyList.duty.Status);
		assertTrue(e.isFinishing());
	}
}
