package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Shows a time picker at TimePickerState.calendar and hands the picked time to
 * TimePickerState.listener.
 */
public final class TimePickerFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), TimePickerState.listener, TimePickerState.calendar.get(Calendar.HOUR_OF_DAY), TimePickerState.calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }
}
