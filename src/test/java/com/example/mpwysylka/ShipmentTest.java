/*
 * Walks the shipment flow of MainActivity against the seeded database. A badge scan lists the open
 * shipments plus a new one, tapping a row fixes the shipment and its recipient, order labels add
 * detail rows whose maximum is what may still be sent, and Send writes a header and items after a
 * confirm dialog. It also covers refused badges and labels, the thumbnail link, failed saves,
 * cancelling, editing an open shipment's quantities, the idle reset after an hour and the back-key
 * prompt. Each test starts from the fresh database and activity of ErpStandInTest.startApp.
 */
package com.example.mpwysylka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class ShipmentTest extends ErpStandInTest {

    @Test
    public void badgeListsOpenShipmentsAndNewRow() {
        scan("7;AB;GP");
        assertEquals("7", text(R.id.etNrPracownika));
        assertEquals(View.VISIBLE, list().getVisibility());
        // S1 and S2 are open and S0 is closed (Zakonczona=1), so two shipments plus the
        // new-shipment row make 3. "2/2026" is S1's NumerO and Rok, followed by R1's short name
        // ODB1.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("2/2026 ODB1", list().getAdapter().getItem(0));
        assertEquals("3/2026 Odbiorca Drugi", list().getAdapter().getItem(1)); // no short name
        assertEquals(activity.getString(R.string.newWysylka), list().getAdapter().getItem(2));
        assertEquals(activity.getString(R.string.msg06), text(R.id.textView2));
    }

    @Test
    public void badBadgesAreRefusedWithoutEmployee() {
        // In order: number zero, negative, non-numeric, three-letter middle field, one-letter
        // middle field, one-letter last field, no third field, and the number alone; the employee
        // field must stay empty after each.
        for (String badge : new String[] {"0;AB;GP", "-3;AB;GP", "x;AB;GP", "7;ABC;GP", "7;A;GP", "7;AB;G", "7;AB", "7"}) {
            scan(badge);
            assertToast(R.string.msgErrEmplBarCode);
            assertEquals(badge, "", text(R.id.etNrPracownika));
        }
    }

    @Test
    public void tappingShipmentFixesShipmentAndRecipient() {
        login();
        tapRow(0);
        assertEquals(View.GONE, list().getVisibility());
        // The header shows the employee and the chosen shipment; from here only orders of R1 are
        // accepted.
        assertEquals("nrPR:7,2/2026 ODB1", text(R.id.textView));
        assertEquals(activity.getString(R.string.msg04), text(R.id.textView2));
        scan(label(O2)); // an order of another recipient is not found
        assertToast(R.string.msgErrNoValidDetails3);
    }

    @Test
    public void orderLabelAddsRowWithSendableMaximum() {
        newShipmentWithO1();
        assertEquals(1, MainActivity.detailsAdapter.getCount());
        Details row = CustomAdapter.detArrayList.get(0);
        // "RYS-100" comes from article A1 and "101" is O1's order number.
        assertEquals("RYS-100 ,101", row.txt);
        // 10 = O1's 10 made less 0 on closed shipments; the 2 on the open S1 are not subtracted
        // for a new shipment.
        assertEquals(10, row.max);
        assertEquals("0", row.val);
        assertEquals("nrPR:7,Nowa wysyłka,ODB1", text(R.id.textView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());

        scan(label(O2)); // the first order fixed recipient R1
        assertToast(R.string.msgErrNoValidDetails3);
        scan(label(O3)); // all made pieces are on a closed shipment
        assertToast(R.string.msgErrNoValidDetails3);
        assertEquals(1, CustomAdapter.detArrayList.size());
    }

    @Test
    public void labelChecks() {
        login();
        tapRow(2);
        // Refused in order: a short third field, a short OID, six fields only, and an empty fifth
        // field.
        String[] bad = {"ZP;" + O1 + ";short;a;b;c;d", "ZP;short;ETYKIETA-0000000000000000000000000;a;b;c;d",
                "ZP;" + O1 + ";ETYKIETA-0000000000000000000000000;a;b;c", "ZP;" + O1 + ";ETYKIETA-0000000000000000000000000;a;;c;d"};
        for (String zp : bad) {
            scan(zp);
            assertToast(R.string.msgErrNoValidZpOID);
        }
        // a long 8th field is the order that is looked up
        scan("ZP;" + O3 + ";ETYKIETA-0000000000000000000000000;a;b;c;d;" + O1);
        // The row is for O1, not for the O3 in the second field.
        assertEquals(O1, CustomAdapter.detArrayList.get(0).oidzp);
        scan(label(O1)); // the same order is listed once
        assertEquals(1, CustomAdapter.detArrayList.size());
    }

    @Test
    public void descriptionOpensNewestMiniThumbnail() throws Exception {
        newShipmentWithO1();
        list().getChildAt(0).findViewById(R.id.textView).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link ends in the chosen file's _OID and the extension of its name, F2 and .jpg from
        // b.mini.jpg.
        assertEquals("https://mini.example/DETMIN/F2.jpg", browser.getDataString());

        login();
        tapRow(1);
        scan(label(O2)); // article A2 has no thumbnail
        list().getChildAt(0).findViewById(R.id.textView).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Every connection the app opened for the lookups must be closed by now, so H2 lists only
        // the session this query opened.
        assertEquals(1, queryInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")); // only this query's
    }

    @Test
    public void sendWritesNewShipmentAndItems() throws Exception {
        newShipmentWithO1();
        scan(label(O3 + "X")); // unknown order: no row
        tap(R.id.button);
        // The row still holds 0 pieces, so Send is refused.
        assertToast(R.string.msgErrNoValidDetails2);

        enter(openPicker(0), 3);
        tap(R.id.button);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith(activity.getString(R.string.msg11) + "\nDla 3 szt."));
        answer(AlertDialog.BUTTON_POSITIVE);

        assertToast(R.string.msgOkDataSend);
        // The new header is numbered 4, one past the seeded shipments numbered 1 to 3, and is kept
        // apart from S1.
        assertEquals(4, queryInt("SELECT NumerO FROM V01_BZR_98049 WHERE Zakonczona=0 AND Oidodbiorcy='R1' AND _OID<>'" + S1 + "'"));
        assertEquals(3, queryInt("SELECT i.IloscSztuk FROM V01_BZR_98008 i JOIN V01_BZR_98049 s ON s._OID=i.oidWysylki "
                + "WHERE s.NumerO=4 AND i.Oidzlecenia='" + O1 + "'"));
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(activity.getString(R.string.msg06), text(R.id.textView2)); // shipments offered again

        // Row 0 is S1 again, so this send adds a second item to an existing shipment instead of
        // writing a header.
        tapRow(0);
        scan(label(O1));
        enter(openPicker(0), 1);
        tap(R.id.button);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, queryInt("SELECT COUNT(*) FROM V01_BZR_98008 WHERE oidWysylki='" + S1 + "'"));
    }

    @Test
    public void failedSaveSoundsErrorAndKeepsItems() throws Exception {
        newShipmentWithO1();
        enter(openPicker(0), 3);
        // The app fills NrPracownika, so after this check every header insert fails.
        execute("ALTER TABLE V01_BZR_98049 ADD CHECK (NrPracownika IS NULL)"); // the header insert fails
        tap(R.id.button);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertToast(R.string.msgErrDataSend);
        assertEquals("3", CustomAdapter.detArrayList.get(0).val);
        assertEquals(View.VISIBLE, list().getVisibility());

        // The next send goes to S1, an existing shipment, so no header is written and only the
        // item insert can fail.
        execute("ALTER TABLE V01_BZR_98008 ADD CHECK (NrPracownika IS NULL)"); // item inserts fail
        login();
        tapRow(0);
        scan(label(O1));
        enter(openPicker(0), 1);
        tap(R.id.button);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertToast(R.string.msgErrDataSend);
        assertEquals("1", CustomAdapter.detArrayList.get(0).val);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void cancelResetsSession() {
        newShipmentWithO1();
        tap(R.id.button2);
        // Negative keeps the session, so the employee is still 7; positive below clears it.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("7", text(R.id.etNrPracownika));
        tap(R.id.button2);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", text(R.id.etNrPracownika));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etNrPracownika).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(activity.getString(R.string.msg01), text(R.id.textView2));
    }

    @Test
    public void editingOpenShipmentReplacesQuantity() throws Exception {
        login();
        tap(R.id.textView);
        // Tapping the header opens editing: S1 and S2 only, with no new-shipment row.
        assertEquals(2, list().getAdapter().getCount()); // open shipments only
        tapRow(0);
        Details row = CustomAdapter.detArrayList.get(0);
        // The value is the 2 already stored in item I1.
        assertEquals("2", row.val);
        assertEquals(12, row.max); // 10 made, none on closed shipments, 2 already on this one
        scan(label(O2)); // no labels while editing
        assertEquals(1, CustomAdapter.detArrayList.size());

        enter(openPicker(0), 5);
        tap(R.id.button);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(activity.getString(R.string.msg09)));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, queryInt("SELECT IloscSztuk FROM V01_BZR_98008 WHERE _OID='I1'"));
        // Still only I0 and I1: editing updates I1 in place rather than inserting a row.
        assertEquals(2, queryInt("SELECT COUNT(*) FROM V01_BZR_98008"));
    }

    @Test
    public void replaceModeWritesZeroQuantity() throws Exception {
        login();
        tap(R.id.textView);
        tapRow(0);
        enter(openPicker(0), 0);
        tap(R.id.button);
        answer(AlertDialog.BUTTON_POSITIVE);
        // A quantity of 0 is written to I1, not treated as an empty row.
        assertEquals(0, queryInt("SELECT IloscSztuk FROM V01_BZR_98008 WHERE _OID='I1'"));
    }

    @Test
    public void idleHourClearsEmployee() {
        login();
        // The reset comes exactly one hour after login: at 59 minutes the employee is still set,
        // at 60 it is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertEquals("7", text(R.id.etNrPracownika));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("", text(R.id.etNrPracownika));
        assertEquals(activity.getString(R.string.msg01), text(R.id.textView2));
    }

    @Test
    public void backAsksThenCloses() {
        // Back asks first; negative keeps the activity and positive finishes it.
        activity.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
