/*
 * Shows a time of day on a button and keeps it as an hour and a minute, with a packed hhmm integer
 * form (930 for 9:30) used for input and output. setPreference reads a saved hhmm value from
 * MainActivity.prefs, uses a default when none is stored, and displays the result. Clicking does
 * nothing until setFragmentManager installs the listener. That listener opens a TimePickerFragment
 * seeded with the current hour, minute and preference name, but only when MainActivity.isPremium
 * or isFree is true. The label uses 24-hour or 12-hour style, following the device setting read at
 * construction.
 */
package com.galnovan.marketsensei.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.galnovan.marketsensei.ui.daysummary.timepicker.TimePickerFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;

/**
 * A button that contains a time
 */
public class TimeButton extends AppCompatButton {
    /**
     * When true, the picker opens even if MainActivity.isPremium is false.
     */
    public boolean isFree = false;
    private FragmentManager fragmentManager;

    private int hour;
    private int minute;
    private boolean is24hour;
    String prefName;

    public TimeButton(Context context) {
        super(context);
        initialize(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Splits the packed value by integer division, so 1745 gives hour 17 and minute 45; the parts
     * are not range-checked.
     */
    public void setTime(int hhmm) {
        hour = hhmm/100;
        minute = hhmm%100;
        setText(buttonText(hour, minute));

    }

    public void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;

        // The listener reads hour, minute and prefName when clicked, so later setTime or
        // setPreference calls are reflected in the picker's arguments.
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.isPremium || isFree) {
                    TimePickerFragment picker = new TimePickerFragment();
                    Bundle args = new Bundle();
                    args.putInt("hour", hour);
                    args.putInt("minute", minute);
                    args.putString("prefName", prefName);
                    picker.setArguments(args);
                    picker.show(fragmentManager, "TimeButtonPicker");
                }
            }
        });
    }

    public void setPreference(String prefName, int hhmmDefault) {
        this.prefName = prefName;
        // -1 marks a missing key, and any negative stored value also falls back to hhmmDefault.
        int hhmm = MainActivity.prefs.getInt(prefName, -1);
        if (hhmm < 0) {
            hhmm = hhmmDefault;
        }
        setTime(hhmm);
    }

    /**
     * Inverse of setTime(int): hour 17 and minute 45 give 1745.
     */
    public int hhmmValue() {
        return hour * 100 + minute;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        setText(buttonText(hour, minute));
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Read only once, so a later change to the device's 24-hour setting does not affect an
        // existing button.
        this.is24hour = DateFormat.is24HourFormat(context);
    }

    private String buttonText(int h, int min) {
        String s;
        if (is24hour) {
            s = String.format("%02d:%02d", h, min);
        } else {
            String ampm;
            // 12-hour conversion: hour 0 shows as "12:… AM", 12 stays "12:… PM", and hour 17 with
            // minute 5 gives "5:05 PM".
            if (h<12) {
                ampm = "AM";
            } else {
                ampm = "PM";
            }
            if (h>12) {
                h = h-12;
            } else if (h==0) {
                h = 12;
            }
            s = String.format("%d:%02d %s", h, min, ampm);
        }
        return s;
    }

}
