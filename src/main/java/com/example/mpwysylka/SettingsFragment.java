package com.example.mpwysylka;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Shows the preferences of resID; the values go to the default shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * Set this before onCreate runs, because onCreate loads the preferences from it.
     */
    public int resID;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(resID);
    }
}
