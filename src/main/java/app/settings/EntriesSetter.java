package app.settings;

import androidx.preference.ListPreference;

import rx.functions.Action1;

/**
 * Receives String[] entries, as produced by ListToArrayAction, and assigns them to Y.
 */
public final class EntriesSetter implements Action1 {
    public final ListPreference preference;

    public EntriesSetter(final ListPreference listPreference) {
        preference = listPreference;
    }

    /** {@inheritDoc} */
    @Override
    public final void call(final Object entries) {
        // Throws ClassCastException unless entries is a String[].
        preference.setEntryValues((String[]) entries);
    }
}
