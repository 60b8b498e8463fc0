/*
 * Describes one user-defined alert rule (time of day, parameter, time range, condition and
 * threshold) and converts it to and from a colon-separated string such as 1200:stock:any:above:50.
 * The string constructor splits on ":" and reads the fields in a fixed order. encode writes them
 * back in the same order. Choice fields that are not in the allowed arrays become null.
 */
package com.galnovan.marketsensei.utils;

import java.util.Locale;

/**
 * Custom notification class encapsulation of parameters
 * 1200:stock:any:above:50
 */
public class CustomNotification {
    public static final String[] PARAMETERS = {"stock"};
    public static final String[] TIME_RANGES = {"any", "morning", "afternoon"};
    public static final String[] CONDITIONS = {"above", "below"};
    public static final int HOURS = 24;
    public int hour;
    public int minute;
    public String parameter;
    public String timeRange;
    public String condition;


    double threshold;

    private boolean match = false;
    private int startHour;
    private int extremeHour;
    private double extremeValue;
    private double extremeMin;

    CustomNotification(int h, int min, String par, String range, String c, double th) {
        hour = h;
        minute = min;
        parameter = par;
        timeRange = range;
        condition = c;
        threshold = th;
    }

    /**
     * "0930:stock:morning:below:12.5" gives hour 9, minute 30 and threshold 12.5; fewer than five
     * fields or a non-numeric number field throws.
     */
    CustomNotification(String s) {

        String fields[] = s.split(":");
        int hhmm = Integer.parseInt(fields[0]);
        hour = hhmm/100;
        minute = hhmm%100;
        parameter = validateChoice(fields[1], PARAMETERS);
        timeRange = validateChoice(fields[2], TIME_RANGES);
        condition = validateChoice(fields[3], CONDITIONS);
        threshold = Double.parseDouble(fields[4]);

    }

    /**
     * Compares all six fields, with the threshold compared by exact double equality.
     */
    public boolean equals(Object other) {
        CustomNotification cnOther = (CustomNotification)other;
        return (hour==cnOther.hour) &&  (minute==cnOther.minute) &&  (threshold==cnOther.threshold) && parameter.equals(cnOther.parameter) &&
                timeRange.equals(cnOther.timeRange) && condition.equals(cnOther.condition);
    }

    /**
     * Case-sensitive: "Above" is not in CONDITIONS and yields null.
     */
    private String validateChoice(String item, String[] choices) {
        for (int i=0; i<choices.length; ++i) {
            if (choices[i].equals(item)) {
                return item;
            }
        }
        return null;
    }
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Hour 9, minute 5, threshold 50 encode as "0905:stock:any:above:50.000000", which the string
     * constructor parses back to the same values.
     */
    public String encode() {
        // Fixed locale so the string can be parsed back by the String constructor
        return String.format(Locale.US, "%02d%02d:%s:%s:%s:%f", hour,minute,parameter,timeRange,condition,threshold);
    }



}
