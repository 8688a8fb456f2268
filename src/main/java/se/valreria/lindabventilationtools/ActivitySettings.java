package se.valreria.lindabventilationtools;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import se.valreria.lindabventilationtools.Misc.Utils;

/**
 * The settings that Constants reads: flow unit, duct sizing method, heat capacity and air density,
 * kept in the default shared preferences.
 */
public class ActivitySettings extends PreferenceActivity {

    @Override
    protected void onStart() {
        super.onStart();
        Utils.flurryOnStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.flurryOnEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PreferenceActivity stores each change to these preferences in the default shared
        // preferences, where they are read back.
        addPreferencesFromResource(R.xml.settings);
    }
}
