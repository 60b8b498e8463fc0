/*
 * Builds the notification settings screen. Each checkbox and time picker starts from the value in
 * Settings, and every checkbox change goes through setBooleanPref, which stores the value only for
 * premium users or for the DailyNews key. While the fragment is resumed it listens on
 * MainActivity.prefs. When a time preference changes, it refreshes the matching TimeButton and
 * turns on the related switch; for the two daily times it also asks MarketSenseiService to
 * re-initialize alarms. Below sits a list of custom notifications read from Settings: swiping a
 * row deletes it from Settings, and the list is resized so all rows show without the list
 * scrolling on its own.
 */
package com.galnovan.marketsensei.ui.notificationsetting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.services.MarketSenseiService;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.view.TimeButton;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.CustomNotification;
import com.galnovan.marketsensei.utils.Notifications;
import com.galnovan.marketsensei.utils.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for shared preference changes so that writes made outside this class's checkbox
 * handlers, such as a new time saved through a TimeButton, update the matching controls.
 */
public class NotificationSettingFragment  extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "NotificationSettings";
    private View rootView;

    private CheckBox dailySwitch;
    private CheckBox dailyNewsSwitch;
    private CheckBox doNotDisturbSwitch;
    private CheckBox stickySwitch;
    private CheckBox muteSwitch;

    private TimeButton dailySummaryTime;
    private TimeButton dailyNewsSummaryTime;
    private TimeButton doNotDisturbStart;
    private TimeButton doNotDisturbEnd;
    /**
     * This instance is replaced in initCustomList. Both instances load their rows from Settings
     * when they are constructed.
     */
    public CustomNotificationAdapter customNotificationAdapter= new CustomNotificationAdapter();
    /**
     * Kept in a field so the item click handler can undo a pending swipe dismissal.
     */
    public SwipeToDismissTouchListener<ListViewAdapter> touchListener;
    // Check whether we are using 24 hour time
    public static boolean is24hour = false;

    public static Button buyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_notification_setting, container, false);
        // Non-premium users get a visible nag view, and tapping it opens the premium details.
        if (!MainActivity.isPremium)
        {
            View nag = rootView.findViewById(R.id.tryAlertDetails);
            nag.setVisibility(View.VISIBLE);
            nag.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MainActivity.goToPremiumDetails();
               }
            });
            View content = rootView.findViewById(R.id.alertsContent);
        }

        // Custom list
        final ListView cnListView = (ListView) rootView.findViewById(R.id.customNotifications);
        initCustomList(cnListView);

        // Re-read from the device setting every time the view is created, so a change in the
        // system clock format is picked up on the next creation.
        is24hour = DateFormat.is24HourFormat(getContext());

        CheckBox opportunitySwitch;
        opportunitySwitch = (CheckBox) rootView.findViewById(R.id.alertNextHourSwitch);
        dailySwitch = (CheckBox) rootView.findViewById(R.id.alertDailySwitch);
        dailyNewsSwitch = (CheckBox) rootView.findViewById(R.id.alertDailyNewsSwitch);
        CheckBox severeSwitch = (CheckBox) rootView.findViewById(R.id.alertSevereSwitch);
        doNotDisturbSwitch = (CheckBox) rootView.findViewById(R.id.alertDisturbSwitch);
        stickySwitch = (CheckBox) rootView.findViewById(R.id.alertStickySwitch);
        muteSwitch = (CheckBox) rootView.findViewById(R.id.alertSoundSwitch);

        // TimeButtons are initialized manually
        dailySummaryTime = (TimeButton) rootView.findViewById(R.id.alertDailyTime);
        dailySummaryTime.setFragmentManager(getFragmentManager());
        // The key given here must match a case label in onSharedPreferenceChanged, or a newly
        // picked time would not refresh this button or re-arm alarms.
        dailySummaryTime.setPreference("DailySummaryTime", Settings.getDailySummaryTime());
        dailyNewsSummaryTime = (TimeButton) rootView.findViewById(R.id.alertDailyNewsTime);
        dailyNewsSummaryTime.setFragmentManager(getFragmentManager());
        // This is the only picker marked free. That matches setBooleanPref, which lets the
        // DailyNews key through for non-premium users.
        dailyNewsSummaryTime.isFree = true;  // Daily news is free
        dailyNewsSummaryTime.setPreference("DailyNewsTime", Settings.getDailyNewsTime());
        doNotDisturbStart = (TimeButton) rootView.findViewById(R.id.alertDisturbTimeStart);
        doNotDisturbStart.setFragmentManager(getFragmentManager());
        // Unlike the two summary pickers, the do-not-disturb pickers are given fixed hhmm values
        // (hours times 100 plus minutes) rather than values read from Settings.
        doNotDisturbStart.setPreference("DoNotDisturbStart", 2300);   // 11:00 pm
        doNotDisturbEnd = (TimeButton) rootView.findViewById(R.id.alertDisturbTimeEnd);
        doNotDisturbEnd.setFragmentManager(getFragmentManager());
        doNotDisturbEnd.setPreference("DoNotDisturbEnd", 700);   // 7:00 am

        // Initialize states
        opportunitySwitch.setChecked(Settings.getOpportunityAlerts());
        // States are restored before any listener is attached below. These setChecked calls
        // therefore do not run setBooleanPref, analytics or the sticky notification code.
        dailySwitch.setChecked(Settings.getDailySummary());
        dailyNewsSwitch.setChecked(Settings.getDailyNewsSummary());
        severeSwitch.setChecked(Settings.getSevereAlerts());
        doNotDisturbSwitch.setChecked(Settings.getDoNotDisturb());
        stickySwitch.setChecked(Settings.getStickyNotification());
        muteSwitch.setChecked(Settings.getMute());

        stickySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For a non-premium tap to on, setBooleanPref unchecks the box, and that re-enters
                // this listener with isChecked false. The nested call runs the else branch, then
                // the outer call also runs it, because isPremium is false.
                setBooleanPref(buttonView, "StickyNotification", isChecked);
                if (MainActivity.isPremium && isChecked) {
                    // The text has the form stock:price , percent%. For example, stock ABC at 12.5
                    // with 1.2 gives "ABC:12.5 , 1.2%".
                    String forNotification = Settings.getLastStock() + ":" + Settings.getLastStockPrice() + " , " + Settings.getLastStockPercent() + "%";
                    Notifications.sendStickyNotification(getContext(),
                            R.drawable.judo_black_belt, R.drawable.marketmasterlogo,
                            " ", forNotification, null);
                    Analytics.trackEvent("Set Sticky", "On");
                    // The service is told to handle the sticky alarm after the notification has
                    // been posted.
                    MarketSenseiService.action(getContext(), "alarm:sticky");
                }
                else
                {
                    // Reached when the box is unchecked or when the user is not premium.
                    Analytics.trackEvent("Set Sticky", "Off");
                    // Clear any notification regardless of whether we are premium
                    NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(201);
                }
                if (MainActivity.isPremium && (isChecked)) {
                }
            }
        });

        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBooleanPref(buttonView, "MuteNotification", isChecked);
            }
        });

        opportunitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Analytics records the tap before setBooleanPref, so an "On" event is logged even
                // when a non-premium user's choice is reverted.
                if (isChecked)
                    Analytics.trackEvent("Opportunity", "On");
                else
                    Analytics.trackEvent("Opportunity", "Off");
                setBooleanPref(buttonView, "OpportunityAlerts", isChecked);
            }
        });

        dailySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Analytics.trackEvent("Daily Summary", "On");
                else
                    Analytics.trackEvent("Daily Summary", "Off");
                setBooleanPref(buttonView, "DailySummary", isChecked);
            }
        });

        dailyNewsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Analytics.trackEvent("Daily News", "On");
                else
                    Analytics.trackEvent("Daily News", "Off");
                setBooleanPref(buttonView, "DailyNews", isChecked);
            }
        });

        severeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the other alert switches, severe alerts and do-not-disturb log no
                // analytics events.
                setBooleanPref(buttonView, "SevereAlerts", isChecked);            }
        });

        doNotDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBooleanPref(buttonView, "DoNotDisturb", isChecked);            }
        });

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Redraws the rows from the adapter's current list. It does not re-read Settings; reload
        // does that.
        customNotificationAdapter.notifyDataSetChanged();
        // static preference monitoring
        MainActivity.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MainActivity.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG,"onSharedPreferenceChanged: " + key);
        // Keys without a case, such as DailySummary or MuteNotification, are only logged.
        // OpportunityAlerts is listed but does nothing.
        switch(key)
        {
            case "OpportunityAlerts":
                break;
            case "DailySummaryTime":
                // Update display of time
                dailySummaryTime.setTime(Settings.getDailySummaryTime());
                // Picking a time while the switch is off turns the switch on. setChecked fires the
                // dailySwitch listener, which goes through setBooleanPref and saves under the
                // DailySummary key. That key has no case here, so the write does not loop back.
                if (!Settings.getDailySummary()) {
                    dailySwitch.setChecked(true);
                    Settings.setDailySummary(true);   // Change the notification setting to on
                }
                // Requeue the notification
                MarketSenseiService.action(getContext(), "initialize:alarms");
                break;
            case "DailyNewsTime":
                dailyNewsSummaryTime.setTime(Settings.getDailyNewsTime());
                if (!Settings.getDailyNewsSummary()) {
                    dailyNewsSwitch.setChecked(true);
                    Settings.setDailyNews(true);   // Change the notification setting to on
                }
                // Requeue the notification
                MarketSenseiService.action(getContext(), "initialize:alarms");
                break;
            // Do-not-disturb time changes only update the display and the switch; no alarms are
            // re-initialized.
            case "DoNotDisturbStart":
                doNotDisturbStart.setTime(Settings.getDoNotDisturbStart());
                if (!Settings.getDoNotDisturb()) {
                    doNotDisturbSwitch.setChecked(true);
                    Settings.setDoNotDisturb(true);   // Change the notification setting to on
                }
                break;
            case "DoNotDisturbEnd":
                doNotDisturbEnd.setTime(Settings.getDoNotDisturbEnd());
                if (!Settings.getDoNotDisturb()) {
                    doNotDisturbSwitch.setChecked(true);
                    Settings.setDoNotDisturb(true);   // Change the notification setting to on
                }
                break;
            case "StickyNotification":
                // Requeue the notification
                MarketSenseiService.action(getContext(), "initialize:sticky");
                break;

        }
    }

    // Handle premium logic .. every value if not premium should be false !!
    // Daily news is free
    public void setBooleanPref(CompoundButton checkBox, String prefName, boolean b)    {
        // The comparison ignores case, so DailyNews and DailyNewsTime are stored for every user.
        // Any other key is refused unless the user is premium.
        if (!MainActivity.isPremium
                && (prefName.compareToIgnoreCase("DailyNews") != 0)
                && (prefName.compareToIgnoreCase("DailyNewsTime") != 0) ) {
            // change the display
            checkBox.setChecked(false);

            showAlertsPremiumDetails();
        }
        else
        {
            // Do what you usually do
            Settings.saveBoolean(prefName, b);
            // After a user tap the box already shows b, so this call does not fire the listener
            // again.
            checkBox.setChecked(b);
        }
    }

    public static void showAlertsPremiumDetails()
    {
    }

    /****
     * Custom Alerts
     ****/

    private void initCustomList(final ListView listView){
        // Builds a fresh adapter that reloads the list from Settings, then sets it on the
        // ListView. setListViewHeightBasedOnChildren reads the adapter from the view, so this must
        // happen first.
        customNotificationAdapter = new CustomNotificationAdapter();
        listView.setAdapter(customNotificationAdapter);
        // Create a ListViewAdapter for this ListView
        ListViewAdapter mTouchViewAdapter = new ListViewAdapter(listView);
        touchListener = new SwipeToDismissTouchListener<>(
                mTouchViewAdapter,
                new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                    @Override
                    public boolean canDismiss(int position) {
                        // Every row can be swiped away.
                        return true;
                    }

                    @Override
                    public void onDismiss(ListViewAdapter view, int position) {
                        // Deletes the row from Settings and reloads. The height is then recomputed
                        // because the list is sized to fit exactly its rows.
                        customNotificationAdapter.remove(position);
                        setListViewHeightBasedOnChildren(listView);
                    }
                });
        // Need a touchlistener for this adapter
        listView.setOnTouchListener(touchListener);
        // Sets the first height. An empty list is hidden entirely.
        setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping any row while a swipe dismissal is still pending undoes it.
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                }
            }
        });
    }

    /**** This must be used with setListViewHeightBasedOnChildren() below
     ****/

    static class CustomNotificationAdapter extends BaseAdapter {
        /**
         * Field initializers run in the order written, so this empty list is replaced right away
         * by the block below.
         */
        private List<CustomNotification> mDataSet = new ArrayList<>();

        {  // Initialize the list
            mDataSet = Settings.getCustomNotifications();
        }

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public CustomNotification getItem(int position) {
            return mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so an id can point to a different row once an earlier
            // row is removed.
            return position;
        }

        /**
         * Removes the item from Settings and then reads the whole list back. The adapter therefore
         * mirrors what is stored rather than editing its list in place.
         */
        public void remove(int position) {
            CustomNotification cn = getItem(position);
            Settings.removeCustomNotification(cn);
            reload();
        }

        public void reload() {
            mDataSet = Settings.getCustomNotifications();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row inflates the layout and stores its holder in the view's tag. A recycled
            // row gets its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the item's encode() string.
            viewHolder.dataTextView.setText(getItem(position).encode());
            return convertView;
        }

        static class ViewHolder {
            TextView dataTextView;

            ViewHolder(View view) {
                dataTextView = (TextView) view.findViewById(R.id.txt_data);
                view.setTag(this);
            }
        }
    }


    /**
     * Makes the ListView tall enough for all of its rows, so it does not scroll on its own inside
     * the page. It is called after the adapter is set and again after each removal.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        // Get total height of all items.
        int totalItemsHeight = 0;
        // The current list width is given in UNSPECIFIED mode, so each row is measured at its
        // natural size.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View mView = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // One view is reused for every position. Only the first call creates a view, so
            // setting layout params once covers all rows.
            mView = listAdapter.getView(i, mView, listView);
            if (i == 0)
                mView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            mView.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalItemsHeight += mView.getMeasuredHeight();
        }

        // Get total height of all item dividers.
        int totalDividersHeight = listView.getDividerHeight() *
                (listAdapter.getCount() - 1);

        // Set list height.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight;
        listView.setLayoutParams(params);
    }

}
