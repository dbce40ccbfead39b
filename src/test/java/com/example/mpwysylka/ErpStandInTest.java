/*
 * Base for the Robolectric tests of MainActivity. Before each test it builds an in-memory H2
 * database in MS SQL Server mode from stubs/erp.sql, stores its URL as the prefKeyftphost
 * preference and inserts recipients, orders, shipments and thumbnails, then starts the activity.
 * The helpers drive the app as a user would: scan sends a barcode broadcast, tapRow and tap click
 * views, answer presses a dialog button, and openPicker with enter sets a quantity. Each helper
 * ends by draining the main looper, so work posted by the click has run before the caller asserts.
 * execute and queryInt reach the same database through ConnectionClass.url, which MainActivity
 * sets from the preference on resume.
 */
package com.example.mpwysylka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Starts MainActivity with the settings pointing at a fresh database stand-in (stubs/erp.sql)
 * holding two recipients, their orders, a closed shipment and two open ones.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ErpStandInTest {
    /**
     * The OIDs are kept long because labelChecks shows that a short second label field is refused;
     * the counts in the trailing comments follow from the rows inserted in startApp.
     */
    static final String O1 = "11111111-1111-1111-1111-111111111111"; // recipient R1, 10 made
    static final String O2 = "22222222-2222-2222-2222-222222222222"; // recipient R2, 5 made
    static final String O3 = "33333333-3333-3333-3333-333333333333"; // recipient R1, all 4 sent
    static final String S1 = "SHIPMENT-OPEN-0000000000000000000001"; // open, R1, item I1: 2 of O1

    ActivityController<MainActivity> app;
    MainActivity activity;

    static String newDatabase() {
        // nanoTime gives each test its own database name, so no test sees another's rows.
        // DB_CLOSE_DELAY=-1 keeps the data after startApp closes its connection and before the app
        // opens its own. INIT runs stubs/erp.sql, resolved against the working directory, when a
        // connection opens, so the tables exist before the inserts.
        return "jdbc:h2:mem:erp" + System.nanoTime() + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
                + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'stubs/erp.sql'";
    }

    @Before
    public void startApp() throws SQLException {
        String url = newDatabase();
        // commit() rather than apply() stores the URL synchronously, so it is there when setup()
        // resumes the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefKeyftphost", url).commit();
        try (Connection c = DriverManager.getConnection(url)) {
            // R2's short name is a single space, and ShipmentTest expects the full name "Odbiorca
            // Drugi" to be listed for it instead. Of A1's four files,
            // descriptionOpensNewestMiniThumbnail expects F2, so the newer F3 and F4 are rows that
            // the app passes over.
            c.createStatement().execute("INSERT INTO V01_BZR_98028 VALUES ('R1', 'Odbiorca Pierwszy', 'ODB1'), ('R2', 'Odbiorca Drugi', ' ');"
                    + "INSERT INTO V01_BZR_98019 VALUES ('Z1', 'R1'), ('Z2', 'R2');"
                    + "INSERT INTO V01_BZR_98003 VALUES ('A1', 'RYS-100'), ('A2', 'RYS-200');"
                    + "INSERT INTO V01_BZR_98002 (_OID, Rok, NumerZlecenia, oidArtykulu, Idzamowienia, IloscWykonana) VALUES "
                    + "('" + O1 + "', 2026, 101, 'A1', 'Z1', 10), ('" + O2 + "', 2026, 102, 'A2', 'Z2', 5), ('" + O3 + "', 2026, 103, 'A1', 'Z1', 4);"
                    + "INSERT INTO V01_BZR_98049 (_OID, Rok, NumerO, Oidodbiorcy, Zakonczona) VALUES ('S0', 2026, 1, 'R1', 1), ('" + S1 + "', 2026, 2, 'R1', 0), ('S2', 2026, 3, 'R2', 0);"
                    + "INSERT INTO V01_BZR_98008 (_OID, oidWysylki, Oidzlecenia, IloscSztuk) VALUES ('I0', 'S0', '" + O3 + "', 4), ('I1', '" + S1 + "', '" + O1 + "', 2);"
                    + "INSERT INTO V01_FILEUPLOADS_0 VALUES ('F1', 'a.mini.png', 'V01_BZR_98003', 'A1', '', '2026-01-01'),"
                    + "('F2', 'b.mini.jpg', 'V01_BZR_98003', 'A1', '', '2026-02-01'), ('F3', 'c.miniaturka.jpg', 'V01_BZR_98003', 'A1', '', '2026-03-01'),"
                    + "('F4', 'd.mini.gif', 'V01_BZR_98003', 'A1', 'D', '2026-04-01')");
        }
        // setup() runs create, start and resume, so the activity is on its start screen with the
        // settings handed over before any test step.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
    }

    static String label(String oid) {
        // Seven semicolon-separated fields with the order OID second; labelChecks shows that a
        // short third field, a missing seventh field or an empty field is refused.
        return "ZP;" + oid + ";ETYKIETA-0000000000000000000000000;a;b;c;d";
    }

    void login() {
        // Employee 7; badBadgesAreRefusedWithoutEmployee shows that a zero, negative or
        // non-numeric number, a middle field of other than two letters, a one-letter last field or
        // missing fields are refused.
        scan("7;AB;GP");
    }

    void newShipmentWithO1() {
        login();
        // Position 2 is the new-shipment row, listed after the open shipments S1 and S2; the
        // closed S0 is not listed.
        tapRow(2);
        scan(label(O1));
    }

    void scan(String s) {
        // The action and the version, data and dataBytes extras make up the broadcast that the
        // app's scanner receiver reacts to.
        activity.sendBroadcast(new Intent("com.honeywell.sample.action.BARCODE_DATA").putExtra("version", 1)
                .putExtra("data", s).putExtra("dataBytes", s.getBytes()));
        idle();
    }

    static void idle() {
        // With a paused main looper, runnables posted by clicks and broadcasts run only when it is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list() {
        return activity.findViewById(R.id.listView1);
    }

    void tapRow(int position) {
        // Only the position matters to the list's click listener, so no row view is passed.
        list().performItemClick(null, position, 0);
        idle();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void answer(int button) {
        // This takes the most recently shown dialog, so it must follow the step that put that
        // dialog up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void assertToast(int id) {
        // Only the latest toast is compared, so an earlier toast cannot satisfy the check.
        assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the quantity of a detail row and returns the picker dialog that DialogNumber puts up. */
    AlertDialog openPicker(int row) {
        // The click starts DialogNumber, which Robolectric records but does not launch, so it is
        // built here from the recorded intent.
        list().getChildAt(row).findViewById(R.id.etIlosc).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogNumber.class.getName(), started.getComponent().getClassName());
        DialogNumber dialogNumber = Robolectric.buildActivity(DialogNumber.class, started).setup().get();
        // "number_dialog" is the tag that NumberPickerBuilder.show gives the fragment.
        return (AlertDialog) ((NumberPickerDialogFragment) dialogNumber.getSupportFragmentManager()
                .findFragmentByTag("number_dialog")).getDialog();
    }

    void enter(AlertDialog picker, int number) {
        ((EditText) picker.findViewById(android.R.id.edit)).setText("" + number);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void execute(String sql) throws SQLException {
        // CONN returns null when it cannot connect, so a failed connection shows up here as a
        // NullPointerException rather than an SQLException.
        try (Connection c = new ConnectionClass().CONN()) {
            c.createStatement().execute(sql);
        }
    }

    static int queryInt(String sql) throws SQLException {
        try (Connection c = new ConnectionClass().CONN()) {
            ResultSet rs = c.createStatement().executeQuery(sql);
            // -1 for an empty result keeps "no row" apart from a count of 0.
            return rs.next() ? rs.getInt(1) : -1;
        }
    }
}
