/*
 * Keeps a reminder time as one persisted epoch-millisecond long and edits it as an hour and a
 * minute. getTime is the single source for both the dialog and the summary, and onDialogClosed
 * writes the picked hour and minute back onto the stored instant.
 */
package com.taldatia.almasurat;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A reminder time in the settings: a TimePicker in a dialog, stored as a long (milliseconds) that
 * the activities read with getLong and format to HH:mm. Unset, it shows 07:30.
 */
public class TimePreference extends DialogPreference {

    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts from now in the default time zone at 07:30:00; getPersistedLong returns that default
     * only when nothing is stored, otherwise the stored instant replaces date and time alike.
     */
    private Calendar getTime() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 7);
        time.set(Calendar.MINUTE, 30);
        time.set(Calendar.SECOND, 0);
        time.setTimeInMillis(getPersistedLong(time.getTimeInMillis()));
        return time;
    }

    @Override
    protected View onCreateDialogView() {
        Calendar time = getTime();
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(time.get(Calendar.MINUTE));
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Starts from the stored instant, so its date is kept: a value saved on one day at
            // 07:30 becomes that same day at 05:45 when 5:45 is picked.
            Calendar time = getTime();
            time.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
            time.set(Calendar.MINUTE, picker.getCurrentMinute());
            if (callChangeListener(time.getTimeInMillis())) {
                persistLong(time.getTimeInMillis());
                notifyChanged();
            }
        }
    }

    @Override
    public CharSequence getSummary() {
        return new SimpleDateFormat("HH:mm").format(getTime().getTime());
    }
}
