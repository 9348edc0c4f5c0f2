package tk.welsaren.learning;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import tk.welsaren.resources.StringIds;
import tk.welsaren.resources.XmlIds;

/**
 * User preferences for the learning apps.
 */
public class LA_LearningAppPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Multiple selection list where we can choose to have only a subset of the shapes loaded.
     */
    LA_LearningListPreferenceMultiSelect listPreference;

    /**
     * Names and values for the list of choices.
     */
    private CharSequence[] entries, entryValues;

    /**
     * Enables or disables the multiple selection list based on the state of the
     * "disable list selection" checkbox.
     */
    private void updateListEnabled() {
        // The default is true, so with no stored value the list starts disabled.
        if (getPreferenceScreen().getSharedPreferences().getBoolean(
                getString(StringIds.listDisabledKey), true)) {
            listPreference.setEnabled(false);
        } else {
            listPreference.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(XmlIds.preferencesXml);

        // Get a string for the list of entries and a list of values:
        Intent intent = getIntent();

        // Items are joined with "WALDFEE" by LA_LearningAppSplashActivity.joinEntries, so the
        // separator here must match it. A missing extra throws NullPointerException on toString.
        entries = intent.getCharSequenceExtra("listentries").toString().split(
                "WALDFEE");
        entryValues = intent.getCharSequenceExtra("listkeys").toString().split(
                "WALDFEE");

        // Get a pointer to the list preference var:
        listPreference = (LA_LearningListPreferenceMultiSelect) findPreference(getString(StringIds.listKey));
        // The overridden setEntries also resizes the checked states to the new number of entries.
        listPreference.setEntries(entries);
        listPreference.setEntryValues(entryValues);

        // Initialize change handler for the "disable list" selection:
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Sets the initial state, because the change listener only reacts to later edits.
        updateListEnabled(); // sets the initial enabled state
    }

    /**
     * Unregisters the preferences change listener before exiting this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Updates the list's enabled state when the "disable list" setting changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to other keys, including the list itself, leave the enabled state as it is.
        if (key.equals(getString(StringIds.listDisabledKey))) {
            updateListEnabled();
        }
    }
}
