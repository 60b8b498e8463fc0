/*
 * Builds and posts status-bar notifications that open either the main activity or a given URL when
 * tapped. Both methods choose a sound resource from the title, wrap the text in a big-text style,
 * build a pending intent through a task stack whose parent is MainActivity, and post through the
 * system NotificationManager. Regular notifications take ids from the shared static counter
 * notificationId, which stays within 1 to 200, so older ones stay visible until the counter wraps
 * and an id is reused. Sticky notifications are ongoing and always use the fixed id 201, so each
 * call replaces the previous sticky one.
 */
package com.galnovan.marketsensei.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;

/**
 * Notification issuing utilities
 */
public class Notifications {


    /**
     * Sends a notification to the users phone
     *
     * @return a notification id that can be used to cancel the notification
     */
    public static int sendNotification(Context context, int iconResource, String title, String text, String url ) {
        int soundResource;

        // Titles other than the two listed fall back to the daily summary sound.
        switch (title) {
            case "Daily Analysis":
                soundResource = R.raw.dailysummary;
                break;
            case "Buy Opportunity":
                soundResource = R.raw.opportunity;
                break;
            default:
                soundResource = R.raw.dailysummary;  break;
        }
        // The counter is advanced before use and advanced again by the return, so from 1 the first
        // call posts and returns 2 and leaves the counter at 3, and the next posts 4.
        notificationId = notificationId+1;
        // Once the counter passes 200 it restarts at 1, keeping regular ids apart from the sticky
        // id 201; from a counter of 201 the next post uses 1.
        if (notificationId > 200) {
            notificationId = 1;
        }
        // Builds a resource URI from the package name and the numeric raw resource id, the form
        // the notification builder accepts as a sound.
        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResource);
        NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle().bigText(text);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)

                .setSmallIcon(iconResource)
                .setStyle(s)

                .setContentTitle("Market Sensei " + title)
                .setContentText(text);
        // Mute only drops the sound; the notification is still posted.
        if (!Settings.getMute()) {
            mBuilder.setSound(alarmSound);
        }
        Intent resultIntent;

        // Only the black-belt icon also gets a large icon, scaled to the system's large-icon size.
        if (iconResource ==  R.drawable.judo_black_belt) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.judo_black_belt);

            // scale the large icon to the notification's large icon size
            try {
                Resources resources = context.getResources();
                int height = resources.getDimensionPixelSize(R.dimen.notification_large_icon_height);
                int width = resources.getDimensionPixelSize(R.dimen.notification_large_icon_width);
                largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, false);
            } catch (Exception e) {
                // If scaling fails, the error is logged and the unscaled bitmap is still used.
                Log.e("Notification", "resizing large icon: " + e);
            }

            mBuilder.setLargeIcon(largeIcon);
        }


        // With no url a tap opens MainActivity; otherwise it opens the url with whatever app
        // handles ACTION_VIEW for it.
        if (url==null) {
            resultIntent = new Intent(context, MainActivity.class);
        } else {
            resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(url));
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Puts MainActivity's declared parent activities beneath the target, so Back from the
        // opened screen returns through them rather than leaving the app.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes an equal pending intent already held by
        // the system be reused with its extras replaced, instead of a new one being made.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notificationId, mBuilder.build());

        return notificationId++;
    }
    static int notificationId = 1;

    /**
     * Fixed id for the single sticky notification, one above the largest regular id.
     */
    static int StickynotificationId = 201;


    /**
     * Sends a sticky notification to the users phone
     *
     * @return a notification id that can be used to cancel the notification
     */
    public static int sendStickyNotification(Context context, int iconResource, int largeIconResource, String title, String text, String url) {
        int soundResource;

        switch (title) {
            case "nextHour":
            case "nextHourStart":
            case "nextHourStop":
                soundResource = R.raw.bull;
                // Whichever branch is taken here, the sound stays the bull sound.
                if (title.equals("nextHourStop") || text.contains(" ending ")|| text.contains(" stopping ")) {
                    soundResource = R.raw.bull;
                }
                // All three nextHour titles are shown under the same heading.
                title = "Precipitation Alert";
                break;
            case "Forecast":
            case "Alert": soundResource = R.raw.bull; break;
            case "government": title = "Government Alert"; soundResource = R.raw.bull; break;
            default: soundResource = R.raw.bull;  break;
        }
        // Advances the shared regular counter even though the sticky notification is posted under
        // StickynotificationId.
        notificationId = notificationId+1;
        if (notificationId > 200) {
            notificationId = 1;
        }
        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResource);


        NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle().bigText(text);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconResource)
                .setStyle(s)
                .setContentTitle("Market Sensei " + title)
                .setContentText(text);
        // Ongoing notifications cannot be swiped away by the user; they stay until cancelled by
        // id.
        mBuilder.setOngoing(true);

        // No scaling is done here, so the large icon is used at the size it decodes to.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconResource);
        mBuilder.setLargeIcon(largeIcon);


        Intent resultIntent;
        if (url==null) {
            resultIntent = new Intent(context, MainActivity.class);
        } else {
            resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(url));
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(StickynotificationId, mBuilder.build());

        return StickynotificationId;
    }


}
