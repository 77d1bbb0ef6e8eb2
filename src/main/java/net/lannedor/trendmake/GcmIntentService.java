/*
 * Handles Google Cloud Messaging intents passed on by GcmBroadcastReceiver on a worker thread. For
 * data messages it URL-decodes the ticker, title and text extras as UTF-8 and posts a notification
 * that opens MainActivity. Send-error and deleted message types are recognised but nothing is done
 * for them. The handler finishes by calling completeWakefulIntent so the receiver can release its
 * wake lock.
 */
package net.lannedor.trendmake;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GcmIntentService extends IntentService {

    /**
     * The name passed to super names the IntentService's worker thread; onHandleIntent runs on
     * that thread, one intent at a time.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Intents with empty extras skip all message handling but still reach the wake-lock
        // release below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // エラー処理
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // デバイスサーバーで削除された時
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				// Empty defaults mean a decode failure still posts a notification; fields decoded
				// before the failing one keep their values, for example a bad title leaves the
				// decoded ticker and empty title and text.
				String ticker = "";
				String title = "";
				String text = "";

				try {
					ticker = URLDecoder.decode(extras.getString("ticker"), "utf-8");
					title = URLDecoder.decode(extras.getString("title"), "utf-8");
					text = URLDecoder.decode(extras.getString("text"), "utf-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				sendNotification(ticker, title, text);
            }
        }
        // This must come after handling so the wake lock is held for the whole of the work.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String ticker, String title, String text) {
        // 押下時の動作
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it rather
        // than creating a new one per message.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource( getResources(), R.drawable.ic_launcher );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentIntent(contentIntent);
        builder.setTicker(ticker);
        builder.setSmallIcon(R.drawable.ic_launcher); // アイコン
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setLargeIcon(largeIcon);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS); // ライト、サウンド、バイブ
        // 通知したのち自動でキャンセルする
        builder.setAutoCancel(true);

        // From API 26 a notification must name a channel; the id comes from a string resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0～ Notification Channelが必要
            builder.setChannelId(getString(R.string.channel_id_default));
        }
        // The fixed id 1 makes each new message replace the previous notification instead of
        // adding another.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 通知の実行
        nm.notify(1, builder.build());
    }
}
