/*
 * Copies each checkbox toggle into the preference's checkedStates at the clicked index, where
 * onDialogClosed reads it when building the saved value.
 */
package tk.welsaren.learning;

import android.content.DialogInterface;

final class ListSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
    final LA_LearningListPreferenceMultiSelect preference;

    ListSelectionListener(LA_LearningListPreferenceMultiSelect preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean val) {
        preference.checkedStates[which] = val;
    }
}
