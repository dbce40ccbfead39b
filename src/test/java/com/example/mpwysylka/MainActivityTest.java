/*
 * Checks the screen that MainActivity shows right after start: the employee field and its label
 * visible, both buttons hidden, the msg01 prompt, settings and update menu entries, and a scanner
 * claim broadcast.
 */
package com.example.mpwysylka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class MainActivityTest extends ErpStandInTest {

    @Test
    public void startsOnStartScreenWithMenuAndClaimsScanner() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etNrPracownika).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNrPracownika).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());
        assertEquals(activity.getString(R.string.msg01), text(R.id.textView2));

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.action_update_app));

        boolean claimed = false;
        // The claim may be any of the broadcasts sent since start, so all of them are checked, not
        // just the latest.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            claimed |= "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER".equals(i.getAction());
        assertTrue(claimed);
    }
}
