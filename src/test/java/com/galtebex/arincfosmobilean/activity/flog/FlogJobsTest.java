/*
 * Loads legs from the test server through WebServices and works through the flight log screens:
 * trips, legs, leg items, pre-flight, post-flight, expenses and MX items. openTrip and openLeg are
 * inherited helpers that take a configuration and return the legs or leg items screen. Most tests
 * fill in a form, submit it, and check the named parameters the server recorded, the item's Status
 * of 5 and the screen finishing. The last two tests cover pictures: one chosen from the gallery
 * and sent Base64 encoded, and one taken by the camera through a FileProvider and then cleared.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.galtebex.arincfosmobilean.AppHost;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.FormTest;
import com.galtebex.arincfosmobilean.activity.MainMenu;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlTrip;
import com.galtebex.arincfosmobilean.dao.ImageDao;
import com.galtebex.arincfosmobilean.dao.WebServices;


import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The flight log's screens on legs loaded from the server. */
public class FlogJobsTest extends FormTest {

	@Test
	public void tripsListedWithStatusColours() throws Exception {
		configure(PILOT);
		// Leg 1002 is loaded before 1001, yet the list shows 1001 first, so trips are not listed
		// in load order.
		new WebServices().loadLeg(app, 1002, 1);
		new WebServices().loadLeg(app, 1001, 1);
		FlTrip t1 = FLogDao.getInstance(app).findTrip(1001);
		// Status 5 on trip 1001 shows green, while the untouched 1002 shows red.
		t1.setStatus(5);
		FLogDao.getInstance(app).commitChanges(t1);
		MainMenu m = start(MainMenu.class);
		tapRow(m, R.id.mmListView, "Log & Expenses");
		FlogTrips t = follow(m, FlogTrips.class);
		assertEquals("1001 - 03/10/26|1002 - 03/12/26|", text(t, R.id.sl1istView));
		assertEquals(Arrays.asList(color(R.color.statusGreen), color(R.color.statusRed)), colors(t));
	}

	/** Submit Trip queues the saved items of every leg (the loaded expenses) and sends them. */
	@Test
	public void tripSubmittedWithAllItsLegs() throws Exception {
		FlogLegs legs = openTrip(PILOT, 1001, 2, 1);
		assertEquals("Trip 1001 - 03/10/26", text(legs, R.id.tvLegHeader).replace("|", ""));
		assertEquals("Leg 1 (KTEB-KPBI)|Leg 2 (KPBI-KTEB)|", text(legs, R.id.sl1istView));
		// Submit Trip sends one AddExpense per leg, in leg order, each under the configured user
		// PILOT1.
		tap(legs, "Submit Trip");
		List<Map<String, String>> e = sent("AddExpense");
		assertEquals(2, e.size());
		assertEquals("1", e.get(0).get("legNumber"));
		assertEquals("2", e.get(1).get("legNumber"));
		assertEquals("PILOT1", e.get(0).get("userID"));
		assertTrue(legs.isFinishing());
	}

	@Test
	public void legItemsOpenAndLegSubmitted() throws Exception {
		FlogLegs legs = openTrip(PILOT, 1001, 1, 2);
		tapRow(legs, R.id.sl1istView, "Leg 1 ");
		FlogLegItems items = follow(legs, FlogLegItems.class);
		String rows = text(items, R.id.sl1istView);
		assertTrue(rows, rows.startsWith("Pre-Flight|Post-Flight|Exp FUEL "));
		// Pre-Flight, Post-Flight and the loaded expense all start red, since none of them has
		// been sent.
		assertEquals(Arrays.asList(color(R.color.statusRed), color(R.color.statusRed), color(R.color.statusRed)),
				colors(items));
		tapRow(items, R.id.sl1istView, "Exp FUEL");
		FlogExpense x = follow(items, FlogExpense.class);
		assertEquals("Signature Flight Support", x.cbVendor.getText());
		assertEquals("Invoice", x.spPmtType.getSelectedItem().toString());
		assertEquals("2142.00", x.etTotal.getText().toString());
		// Submit Leg sends only this leg's expense: leg 1's expense goes to status 5 and leg 2's
		// stays at 3.
		tap(items, "Submit Leg");
		assertEquals(1, sent("AddExpense").size());
		assertEquals("1", sent("AddExpense").get(0).get("legNumber"));
		assertEquals(5, FlogLegs.trip.Legs.get(0).Expenses.get(0).Status);
		assertEquals(3, FlogLegs.trip.Legs.get(1).Expenses.get(0).Status);
		assertTrue(items.isFinishing());
	}

	/** The master and selectee numbers arrive under their own names. */
	@Test
	public void preFlightRefreshedAndSubmitted() throws Exception {
		// DEMO turns the submit prompt on, so the submit below sends nothing until prompt is
		// answered.
		FlogLegItems items = openLeg(DEMO, 1001, 1);
		tapRow(items, R.id.sl1istView, "Pre-Flight");
		FlogPreFlight p = follow(items, FlogPreFlight.class);
		assertEquals("Part 135", p.spFAR.getSelectedItem().toString());
		assertEquals(4, p.npPaxCount.getCurrent());
		assertEquals("NF1001", p.etTripNoFly.getText().toString());
		// Refresh fetches the passengers and master lists again: the count goes from 4 to 5 and
		// both master fields fill in.
		tap(p, R.id.btnPaxRefresh);
		assertEquals("Refresh is complete.", dialogMessage());
		assertEquals(5, p.npPaxCount.getCurrent());
		assertEquals("M260310", p.etMasterNoFly.getText().toString());
		assertEquals("MS260310", p.etMasterSelectee.getText().toString());
		type(p, R.id.etTripNoFly, "M260310");
		type(p, R.id.etTripSelectee, "MS260310");
		tap(p, R.id.tbtnIdChecked);
		type(p, R.id.etMaxTOW, "70000");
		type(p, R.id.etActualTOW, "65000");
		type(p, R.id.etLndWt, "60000");
		tap(p, R.id.submitPreflightButton);
		// The prompt's user and hashed password take the place of the configured user in the sent
		// call.
		prompt("CP1", "cp1pass", true);
		Map<String, String> s = sent("AddPreFlight").get(0);
		assertEquals("M260310", s.get("masterNoFly"));
		assertEquals("MS260310", s.get("selecteeNoFly"));
		assertEquals("M260310", s.get("tripNoFly"));
		assertEquals("5", s.get("paxCount"));
		// farCode goes out as the bare 135, although the spinner shows Part 135.
		assertEquals("135", s.get("farCode"));
		assertEquals("true", s.get("isIdChecked"));
		assertEquals("CP1", s.get("userID"));
		assertEquals(sha512("cp1pass"), s.get("userPass"));
		assertEquals(5, p.preFlight.Status);
		assertTrue(p.isFinishing());
	}

	/** The in, night and IMC times arrive under their own names. */
	@Test
	public void postFlightTimesFuelAndHobbsSubmitted() throws Exception {
		FlogLegItems items = openLeg(PILOT, 1001, 1);
		tapRow(items, R.id.sl1istView, "Post-Flight");
		FlogPostFlight p = follow(items, FlogPostFlight.class);
		assertEquals("14:00|", text(p, R.id.btnOutTime));
		assertEquals("Flight Time: 02:31  Block Time: 02:45", p.tvBlockTimes.getText().toString());
		// Setting In to 16:50 changes only block time. Flight time runs from off 14:07 to on 16:38
		// and stays 02:31, while block time runs from out 14:00 to in 16:50, which makes 02:50.
		time(p, R.id.btnInTime, 16, 50);
		assertEquals("Flight Time: 02:31  Block Time: 02:50", p.tvBlockTimes.getText().toString());
		time(p, R.id.btnNightTime, 1, 10);
		time(p, R.id.btnIMCTime, 0, 40);
		type(p, R.id.etFuelOut, "5000");
		type(p, R.id.etFuelIn, "1200");
		// Burn is derived as out minus in, 5000 − 1200 = 3800. Editing burn to 3500 instead
		// recomputes in as 5000 − 3500 = 1500.
		assertEquals("3800", p.etFuelBurn.getText().toString());
		type(p, R.id.etFuelBurn, "3500");
		assertEquals("1500", p.etFuelIn.getText().toString());
		type(p, R.id.etHobbsBegin, "1200.04");
		type(p, R.id.etHobbsEnd, "1202.5");
		// Hobbs begin is rounded to one decimal, 1200.04 to 1200.0, and the change uses the
		// rounded value: 1202.5 − 1200.0 = 2.5.
		assertEquals("1200.0", p.etHobbsBegin.getText().toString());
		assertEquals("Hobbs Change: 2.5", p.tvHobbsChange.getText().toString());
		tap(p, R.id.submitPostFlightButton);
		Map<String, String> s = sent("AddPostFlight").get(0);
		assertEquals("14:00", s.get("outTimeGMT"));
		assertEquals("14:07", s.get("offTimeGMT"));
		assertEquals("16:38", s.get("onTimeGMT"));
		assertEquals("16:50", s.get("inTimeGMT"));
		assertEquals("01:10", s.get("nightFT"));
		assertEquals("00:40", s.get("imcFT"));
		assertEquals("03-10-2026", s.get("depDT"));
		// Numbers are sent in Java's double form, such as 5000.0, while times go out as HH:mm and
		// the date as MM-dd-yyyy.
		assertEquals("5000.0", s.get("fuelOut"));
		assertEquals("1500.0", s.get("fuelIn"));
		assertEquals("1202.5", s.get("hobsEnd"));
		assertEquals("CP1", s.get("pilotFlying"));
		assertEquals("HOME", s.get("timeZoneType"));
		assertEquals(5, p.postFlight.Status);
		assertTrue(p.isFinishing());
	}

	/** A saved divert (and begin date) opens again and is sent; the augmented crew's times go out with their crew IDs. */
	@Test
	public void postFlightDivertReopenedAndCrewTimesSent() throws Exception {
		FlogLegItems items = openLeg(PILOT, 1001, 1);
		tapRow(items, R.id.sl1istView, "Post-Flight");
		FlogPostFlight p = follow(items, FlogPostFlight.class);
		tap(p, R.id.tbtnArrDivert);
		type(p, R.id.etArrAp, "KPVD");
		type(p, R.id.etFuelOut, "5000");
		type(p, R.id.etFuelIn, "1200");
		tap(p, R.id.tbtnAugCrew);
		// The month is passed 1-based, 3 for the third month, matching the duty test, which adds
		// one to Calendar.MONTH before calling date.
		date(p, R.id.btnBeginDate, 2026, 3, 11);
		tap(p, R.id.savePostFlightButton);
		assertTrue(p.isFinishing());
		tapRow(items, R.id.sl1istView, "Post-Flight");
		p = follow(items, FlogPostFlight.class);
		assertTrue(p.tbtnArrDivert.isChecked());
		assertEquals("KPVD", p.etArrAp.getText().toString());
		assertEquals("03/11/26|", text(p, R.id.btnBeginDate));
		tap(p, R.id.submitPostFlightButton);
		Map<String, String> s = sent("AddPostFlight").get(0);
		assertEquals("true", s.get("arrDivert"));
		assertEquals("KPVD", s.get("arrICAO"));
		assertEquals("03-11-2026", s.get("depDT"));
		// With augmented crew on, one AddCrewTime goes out per crew member, CP1 first and then
		// FO1.
		List<Map<String, String>> crew = sent("AddCrewTime");
		assertEquals(2, crew.size());
		assertEquals("CP1", crew.get(0).get("crewID"));
		assertEquals("FO1", crew.get(1).get("crewID"));
		assertEquals(5, p.postFlight.getStatus());
	}

	@Test
	public void newExpenseSubmitted() throws Exception {
		FlogLegItems items = openLeg(PILOT, 1002, 1);
		tap(items, "New Expense");
		FlogExpense x = follow(items, FlogExpense.class);
		// A new expense defaults charged-by to the aircraft registration and its departure option
		// to the leg's departure airport.
		assertEquals("N512GX", x.spChargedBy.getSelectedItem().toString());
		assertEquals("KTEB", x.rbDepExp.getText().toString());
		select(x, R.id.spExpType, "Fuel");
		// Choosing Fuel switches the quantity unit to Gallons.
		assertEquals("Gallons", x.spQtyUnit.getSelectedItem().toString());
		select(x, R.id.spPmtType, "Invoice");
		type(x, R.id.acCombo, "Jet Aviation");
		type(x, R.id.etQty, "100");
		type(x, R.id.etUnitCost, "6.25");
		type(x, R.id.etTax, "10");
		// Total is quantity times unit cost plus tax: 100 × 6.25 + 10 = 635.00.
		assertEquals("635.00", x.etTotal.getText().toString());
		tap(x, R.id.tbtnReceipt);
		// Toggling the receipt button fills in receipt number 1.
		assertEquals("1", x.etReceipt.getText().toString());
		tap(x, R.id.submitExpenseButton);
		Map<String, String> s = sent("AddExpense").get(0);
		assertEquals("1002", s.get("tripNumber"));
		assertEquals("1", s.get("expType"));
		assertEquals("100.0", s.get("quantity"));
		assertEquals("1", s.get("qtyUnits"));
		assertEquals("635.0", s.get("total"));
		// Fuel, Gallons and Invoice are sent as the codes 1, 1 and 4.
		assertEquals("4", s.get("formOfPayment"));
		assertEquals("2", s.get("currency"));
		assertEquals("JETA", s.get("vendorID"));
		// A known vendor typed in is sent as its vendor ID JETA, with the free-text vendor left
		// empty.
		assertEquals("", s.get("vendor"));
		assertEquals("1", s.get("receiptNum"));
		assertEquals("N512GX", s.get("chargedByID"));
		assertEquals("AC", s.get("chargedByType"));
		assertEquals("true", s.get("isDepExp"));
		assertEquals(5, x.expense.Status);
		assertTrue(x.isFinishing());
	}

	/** An MX item with Choose: the picture reaches the server Base64 encoded and is stored byte for byte. */
	@Test
	public void mxItemWithPictureSubmitted() throws Exception {
		FlogLegItems items = openLeg(PILOT, 1002, 1);
		menu(items, "New MX Item");
		FlogMx mx = follow(items, FlogMx.class);
		select(mx, R.id.spType, "Squawk");
		type(mx, R.id.etDesc, "Cabin light");
		type(mx, R.id.etPartDesc, "Bulb");
		type(mx, R.id.etDiscrepancy, "Reading light out");
		// A 300-byte buffer starting with a JPEG's FF D8 marker and a fixed pattern after it, so
		// the server copy can be compared byte for byte.
		byte[] jpeg = new byte[300];
		for (int i = 0; i < jpeg.length; i++)
			jpeg[i] = (byte) (i * 7);
		jpeg[0] = (byte) 0xFF;
		jpeg[1] = (byte) 0xD8;
		String path = ImageDao.getInstance(app).getImageFilePath(app);
		Files.write(new File(path).toPath(), jpeg);
		tap(mx, R.id.btnChoose);
		IntentForResult pick = shadowOf(mx).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A pick result whose gallery URI carries no path leaves the picture path empty.
		shadowOf(mx).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(AppHost.gallery(null)));
		assertEquals("", mx.ppPicture.getPicturePath());
		shadowOf(mx).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(AppHost.gallery(path)));
		tap(mx, R.id.submitMXItemButton);
		Map<String, String> img = sent("SaveEncodedImage").get(0);
		// The image is uploaded under the device ID plus .jpg, and the name the server saved it as
		// is then sent as the MX item's imageName.
		assertEquals(PILOT + ".jpg", img.get("fileName"));
		assertArrayEquals(jpeg, Files.readAllBytes(server.imageDir().resolve(img.get("savedAs"))));
		Map<String, String> s = sent("AddMxItem").get(0);
		assertEquals(img.get("savedAs"), s.get("imageName"));
		assertEquals("2", s.get("type"));
		assertEquals("Cabin light", s.get("description"));
		assertEquals("Bulb", s.get("partDescription"));
		assertEquals("Reading light out", s.get("discrepancy"));
		// The MX item keeps the chosen file's own path.
		assertEquals(path, mx.mxItem.PicturePath);
		assertEquals(5, mx.mxItem.Status);
	}

	/** An expense with the camera and Clear: the camera writes through the FileProvider; the picture is copied into the app's pictures. */
	@Test
	public void cameraPictureCopiedAndCleared() throws Exception {
		FlogLegItems items = openLeg(PILOT, 1002, 1);
		tap(items, "New Expense");
		FlogExpense x = follow(items, FlogExpense.class);
		tap(x, R.id.btnCamera);
		IntentForResult cam = shadowOf(x).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture's output URI uses the app's FileProvider authority, so the camera writes
		// into the temp image file.
		assertEquals("com.galtebex.arincfosmobilean2.provider", out.getAuthority());
		// The camera app writes the picture into the FileProvider's file (its descriptor is left open:
		// closing it needs java.io opened to Robolectric).
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		new FileOutputStream(app.getContentResolver().openFileDescriptor(out, "w").getFileDescriptor())
				.write(jpeg.toByteArray());
		assertTrue(ImageDao.getInstance(app).getTempImageFile(app).length() > 0);
		// The camera returns no data intent; the screen takes the temp file, copies it into the
		// image directory and shows it, which brings the picture count to 1.
		shadowOf(x).receiveResult(cam.intent, Activity.RESULT_OK, null);
		String path = x.ppPicture.getPicturePath();
		assertTrue(path, path.startsWith(ImageDao.getInstance(app).ImageDirPath(app)));
		assertTrue(new File(path).length() > 0);
		assertEquals(1, ImageDao.getInstance(app).getPicCount(app));
		ImageView iv = x.findViewById(R.id.ivCamera);
		assertTrue(((BitmapDrawable) iv.getDrawable()).getBitmap() != null);
		// Clear empties the picture path and removes the bitmap from the image view.
		tap(x, R.id.btnClear);
		assertEquals("", x.ppPicture.getPicturePath());
		assertNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
	}
}
