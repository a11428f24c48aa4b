package unnamed;

import android.app.TimePickerDialog;

import java.util.Calendar;

/**
 * What the time picker starts at and who gets the picked time.
 */
public final class TimePickerState {
    public static Calendar calendar = Calendar.getInstance();
    public static TimePickerDialog.OnTimeSetListener listener;
}
