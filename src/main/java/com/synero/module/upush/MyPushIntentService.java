/*
 * Turns incoming Umeng push messages into system notifications. onMessage parses the JSON "body"
 * extra into a UMessage, logs its fields and copies title, text and a target url into a
 * UMPushBean. newsNotification then posts that bean under a pseudo-random eight-digit id. When a
 * url is present, tapping opens UMPushDetailActivity with the url, title, text and raw message.
 * Android O and later post through a high-importance channel; older versions set sound, vibration
 * and green lights on the notification itself. Any exception from parsing or posting is caught and
 * logged in onMessage.
 */
package com.synero.module.upush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.upush.activity.UMPushDetailActivity;
import com.synero.module.upush.bean.UMPushBean;

import java.util.Random;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();
    /**
     * Digit alphabet that getRandom draws from.
     */
    private final String numberChar = "0123456789";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            // JSONObject throws when the body extra is missing or is not JSON; the catch below
            // logs it, and no notification is shown.
            UMessage uMessage = new UMessage(new JSONObject(message));

            LogUtils.d(TAG, "message=" + message);
            LogUtils.d(TAG, "custom=" + uMessage.custom);
            LogUtils.d(TAG, "title=" + uMessage.title);
            LogUtils.d(TAG, "text=" + uMessage.text);
            LogUtils.d(TAG, "url=" + uMessage.url);
            LogUtils.d(TAG, "link=" + ((uMessage.extra != null && uMessage.extra.get("link") != null) ? uMessage.extra.get("link") : ""));

            UMPushBean pushNews = new UMPushBean();
            pushNews.title = uMessage.title;
            pushNews.description = uMessage.text;
            // Target url falls back in order: the message url if non-empty, then the "link" extra,
            // then an empty string. An empty url leaves the notification without a tap action.
            pushNews.url = TextUtils.isEmpty(uMessage.url) ? ((uMessage.extra != null && uMessage.extra.get("link") != null) ? uMessage.extra.get("link") : "") : uMessage.url;

            newsNotification(context, pushNews, message);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    private void newsNotification(Context context, UMPushBean news, String message) {
        String notifyId = getRandom();
        // Eight digits fit in an int (at most 99999999), and leading zeros vanish: "00412345"
        // becomes 412345. The same number serves as notification id and PendingIntent request
        // code. Distinct codes keep each notification's extras separate, because
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with an equal
        // code and intent.
        int nid = Integer.parseInt(notifyId);

        PendingIntent pendingIntent = null;
        if (news != null && !TextUtils.isEmpty(news.url)) {
            Intent notificationIntent = new Intent(context, UMPushDetailActivity.class);
            notificationIntent.putExtra("dispatch", news.url);
            notificationIntent.putExtra("title", news.title);
            notificationIntent.putExtra("content", news.description);
            notificationIntent.putExtra("UMessage", message);
            pendingIntent = PendingIntent.getActivity(context, nid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel again with the same id on every message is allowed; the platform
            // keeps the existing channel's importance and other user-visible settings.
            NotificationChannel channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            if (notifyManager != null) {
                notifyManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(context, "channel_id");
            builder.setSmallIcon(com.synero.module.framework.R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.synero.module.framework.R.drawable.icon))
                    .setContentTitle(news.title)
                    .setContentText(news.description)
                    .setAutoCancel(true);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            Notification notification = builder.build();
            notifyManager.notify(nid, notification);

        } else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(com.synero.module.framework.R.drawable.icon).setTicker(news.title)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(news.title)
                    .setContentText(news.description);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }

            Notification notification = builder.build();
            // Plain assignment replaces any flags the builder set, leaving auto-cancel plus the
            // lights flag added next.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
            long[] vibrate = {0, 100, 200, 300};
            notification.vibrate = vibrate;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.ledARGB = Color.GREEN;
            // LED blinks 300 ms on, 1000 ms off.
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;

            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyManager.notify(nid, notification);
        }
    }

    private String getRandom() {
        // Seeding with the current time makes the output depend only on the millisecond. Two
        // messages handled in the same millisecond get the same id, so the second notification
        // replaces the first.
        Long longs = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer();
        Random random = new Random(longs);
        for (int i = 0; i < 8; i++) {
            buffer.append(numberChar.charAt(random.nextInt(numberChar.length())));
        }
        return buffer.toString();
    }

}
