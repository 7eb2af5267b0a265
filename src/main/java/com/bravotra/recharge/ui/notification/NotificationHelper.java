/*
 * Builds and posts status-bar notifications through static helpers. Only showOfferNotification
 * builds a notification. It takes the title and long description from the payload data, opens
 * ParseDeepLinkActivity with the payload action as the data Uri, and adds one button per payload
 * button, each with its own deep-link Uri. Every post and cancel uses the tag "WePays" with id 0
 * (or the tag's hash on old releases), so a new notification replaces the one shown before.
 */
package com.bravotra.recharge.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.NotificationPayload;
import com.bravotra.recharge.ui.activity.ParseDeepLinkActivity;

import java.util.Date;
import java.util.List;

/**
 * This class contains static utility methods intended to be used for Android
 * notification management.
 */
public final class NotificationHelper {

    /**
     * Android notification service tag
     */
    private static final String NOTIFICATION_TAG = "WePays";

    /***
     * Method to detect Lollipop and return correct icon
     * @return Icon Resource Id
     */
    private static int getNotificationIcon() {
        // Lollipop and later get the status-bar icon. Earlier releases fall back to the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_noti_icon : R.drawable.ic_launcher;
    }

    /**
     * Cancels the notification shown under the notification tag.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void cancelNotification(Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 5 the tag-plus-id form is used. Before that, the tag's hashCode stands in as
        // the id, matching showNotification so the same notification is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }

    /**
     * Shows the specified notification.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void showNotification(Context context, Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * shows Offer Notification
     */
    private static void showOfferNotification(Context context,
                                              NotificationPayload payload) {

        Resources resources = context.getResources();
        Notification notification;
        List<NotificationPayload.NotificationContent.NotificationButton> buttons = null;
        int notificationId;
        Intent resultIntent;

        // A payload without data shows nothing.
        if (payload.getData() == null)
            return;
        buttons = payload.getData().getButtons();

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.ic_launcher);
        // The summary and the message are both the long description, so the ticker, the content
        // text and the expanded text are all the same.
        String summary = payload.getData().getLongDesc();

        String title = payload.getData().getTitle();
        String message = payload.getData().getLongDesc();

        resultIntent = new Intent(context, ParseDeepLinkActivity.class);

        // The payload action becomes the data Uri. Uri.parse throws on a null string, so every
        // payload with data needs an action.
        resultIntent.setData(Uri.parse(payload.getData().getAction()));
        resultIntent.setAction(Intent.ACTION_VIEW);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context)
                .setAutoCancel(true)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(largeIconBitmap)
                .setTicker(summary);

        // Takes the last five digits of the current epoch milliseconds. A time ending in "04217"
        // gives 4217, because the leading zero is dropped. The result is shown as the
        // notification's number.
        String uniqueId = String.valueOf(new Date().getTime());
        int length = uniqueId.length();
        notificationId = Integer.valueOf(uniqueId.substring(length - 5));
        notificationBuilder.setNumber(notificationId);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // big text Notification
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();

        bigStyle.bigText(message).setBigContentTitle(title);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setStyle(bigStyle);
        notificationBuilder.setShowWhen(true);

        // Each button becomes an action with no icon, and its own data Uri opens
        // ParseDeepLinkActivity at that button's link.
        if (buttons != null) {

            if (buttons != null) {
                for (NotificationPayload.NotificationContent.NotificationButton button : buttons) {
                    Intent buttonResultIntent = new Intent(context, ParseDeepLinkActivity.class);
                    buttonResultIntent.setData(Uri.parse(button.getAction()));
                    resultIntent.setAction(Intent.ACTION_VIEW);
                    PendingIntent buttonIntent = PendingIntent.getActivity(
                            context, 0, buttonResultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    notificationBuilder.addAction(0, button.getTitle(),
                            buttonIntent);

                }
            }
        }
        notification = notificationBuilder.build();

        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Posted under the fixed tag and id 0, so this notification replaces any earlier one from
        // these helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * Returns a notification id made of the last five digits of the current time.
     */
    private static int getNotificationId() {
        String uniqueId = "";
        int notificationId = 0;
        uniqueId = String.valueOf(new Date().getTime());

        int length = uniqueId.length();
        notificationId = Integer.valueOf(uniqueId.substring(length - 5));
        return notificationId;
    }

}
