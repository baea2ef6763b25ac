package app.settings;

import androidx.preference.ListPreference;

import rx.functions.Action1;

/**
 * Receives String[] entries, as produced by ListToArrayAction, and sets them as entry values.
 */
public final class EntryValuesSetter implements Action1 {
    public final ListPreference preference;

    public EntryValuesSetter(final ListPreference listPreference) {
        preference = listPreference;
    }

    /** {@inheritDoc} */
    @Override
    public final void call(final Object entries) {
        // Throws ClassCastException unless entries is a String[].
        preference.setEntryValues((String[]) entries);
    }
}
