/*
 * Settings screen built from R.xml.preferences; PreferenceActivity saves its values to the default
 * shared preferences, where PreferenceHelper reads them.
 */
package info.solvivik.mightysubs.common.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import info.solvivik.mightysubs.common.R;

public class MightySubsPrefs extends PreferenceActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
