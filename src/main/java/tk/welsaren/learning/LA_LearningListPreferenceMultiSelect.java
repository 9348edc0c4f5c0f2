/*
 * Multi-selection list preference that keeps the chosen entry values in a single string value
 * joined by "---0oOoOoO---". checkedStates mirrors the dialog's checkboxes: markSavedEntries fills
 * it from the stored value, ListSelectionListener writes each click into it, and onDialogClosed
 * reads it to build the new value. Entries and entry values must be arrays of equal length.
 */
package tk.welsaren.learning;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Preference that displays a list of entries as a dialog and allows multiple selections. If a
 * selection has occured the entries selected are stored in the Preferences storage.
 */
public class LA_LearningListPreferenceMultiSelect extends ListPreference {

  /**
   * One flag per entry, in the same order as the entry values; setEntries reallocates it.
   */
  boolean[] checkedStates;

  public LA_LearningListPreferenceMultiSelect(Context context, AttributeSet attrs) {
    super(context, attrs);
    checkedStates = new boolean[getEntries().length];
  }

  public LA_LearningListPreferenceMultiSelect(Context context) {
    this(context, null);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    CharSequence[] entries = getEntries();
    CharSequence[] entryValues = getEntryValues();

    if (entries == null || entryValues == null || entries.length != entryValues.length) {
      throw new IllegalStateException(
          "ListPreference requires an entries array and an entryValues array which are both the same length");
    }
    markSavedEntries();
    // The dialog shows checkedStates as its initial checkbox state, so the saved values must be
    // marked first.
    builder.setMultiChoiceItems(entries, checkedStates, new ListSelectionListener(this));
  }

  /**
   * Mark the saved entries through eventually previous selections or default selections if nothing
   * has been saved in the Preferences storage
   */
  private void markSavedEntries() {
    CharSequence[] entryValues = getEntryValues();

    String valueText = getValue();
    // An empty stored value splits to null, and nothing is marked.
    String[] values = splitValues(valueText);
    if (values == null) {
      return;
    }

    for (int i = 0; i < values.length; i++) {
      String value = values[i];
      // Values are trimmed and compared with each entry value; the first match is checked.
      value = value.trim();
      for (int j = 0; j < entryValues.length; j++) {
        CharSequence entry = entryValues[j];
        if (entry.equals(value)) {
          checkedStates[j] = true;
          break;
        }
      }
    }
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    CharSequence[] entryValues = getEntryValues();
    if (positiveResult && entryValues != null) {
      StringBuffer value = new StringBuffer();
      for (int i = 0; i < entryValues.length; i++) {
        if (checkedStates[i]) {
          // With "a" and "b" checked this builds "a---0oOoOoO---b---0oOoOoO---".
          value.append(entryValues[i]).append("---0oOoOoO---");
        }
      }
      if (callChangeListener(value)) {
        String val = value.toString();
        if (val.length() > 0) {
          // Drop the trailing separator
          val = val.substring(0, val.length() - 13);
        }
        setValue(val);
      }
    }
  }

  @Override
  public void setEntries(CharSequence[] entries) {
    super.setEntries(entries);
    this.checkedStates = new boolean[entries.length];
  }

  public static String[] splitValues(CharSequence value) {
    if ("".equals(value)) {
      return null;
    }
    // The value is cast to String before splitting on the separator.
    return ((String) value).split("---0oOoOoO---");
  }
}
