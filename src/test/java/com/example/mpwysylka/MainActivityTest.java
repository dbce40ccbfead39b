package com.example.mpwysylka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnStartScreenWithMenuAndClaimsScanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.etNrPracownika).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNrPracownika).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());
        assertEquals(activity.getString(R.string.msg01), ((TextView) activity.findViewById(R.id.textView2)).getText().toString());

        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.action_update_app));

        boolean claimed = false;
        for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents())
            claimed |= "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER".equals(i.getAction());
        assertTrue(claimed);
    }
}
