/*
 * Hosts SettingsFragment as the whole screen and chooses its preferences XML from the "menuID"
 * intent extra. Only R.id.action_settings maps to a resource; any other id leaves the fragment out
 * and the screen empty.
 */
package com.example.mpwysylka;

import android.app.Activity;
import android.os.Bundle;

public class UstawieniaSterownikaActivity extends Activity  {
    private int menuID = 0;
    private SettingsFragment sf;

    public void setMenuID() {
        Bundle extras = getIntent().getExtras();
        // menu id from the intent extras
        if (extras != null) {
            // getInt yields 0 when the key is absent, which falls to the default case below.
            menuID = extras.getInt("menuID");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMenuID();

        sf = new SettingsFragment();
        // Anwendungskontext setzen
        sf.setContext(getApplicationContext());

        // 0 marks "no resource" for the check below, so the fragment is never attached without
        // one.
        switch (menuID) {
            case R.id.action_settings:
                sf.resID = R.xml.settings;
                break;

            default:
                sf.resID = 0;
            break;

        }

        // Settings-Fragment nur anzeigen, wenn eine Ressource gesetzt ist
        if (sf.resID > 0) {
            // Replacing android.R.id.content makes the fragment fill the activity, so no layout of
            // its own is needed.
            getFragmentManager().beginTransaction().replace(android.R.id.content, sf).commit();
        }

    }
}
