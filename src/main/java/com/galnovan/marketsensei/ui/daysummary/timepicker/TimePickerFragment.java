package com.galnovan.marketsensei.ui.daysummary.timepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TimePicker;

import com.galnovan.marketsensei.utils.Settings;


/**
 * Pass in the name of the shared preferences variable to update and the current value
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

    int hour, minute;
    String prefName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
//        Read the current time and preference name passed in through the arguments
        Bundle args = getArguments();
        this.hour = args.getInt("hour");
        this.minute = args.getInt("minute");
        this.prefName = args.getString("prefName");
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Stored as HHMM, e.g. 14:30 -> 1430
        int timeInt = (hourOfDay*100) + minute;
        Log.d("TimePickerFragment","pref: " + this.prefName + " " + timeInt);
        Settings.saveInt(this.prefName, timeInt);
    }

}
