/*
 * A Firebase messaging service that logs incoming pushes and keeps the server's copy of the device
 * token current. onMessageReceived only writes the sender and the "message" data entry to the log.
 * sendNotification parses a JSON payload into NotifyData and, if both fields are present, posts a
 * custom-layout notification that opens MainActivity with the article id. onNewToken compares the
 * new token with the one saved under "gcmtoken" and uploads it when none is saved or they differ.
 * sendRegistrationToServer writes "gcmtoken" only after the server accepts the token, so a failed
 * upload is retried on a later refresh.
 */
package com.cylatra.docbao24h.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.cylatra.docbao24h.MainActivity;
import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.model.NotifyData;
import com.cylatra.docbao24h.model.SendTokenResult;
import com.cylatra.docbao24h.request.SendToken;

public class MyGcmListenerService extends FirebaseMessagingService{

    private static final String TAG = "NewsDev";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Any exception raised while logging is printed and swallowed. A missing "message" entry
        // is logged as "null".
        try {
            String from = message.getFrom();
            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Message: " + message.getData().get("message"));
            Log.d(TAG, "App is running in foreground, not show notification");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param msg GCM message received.
     */
    private void sendNotification(String msg) {
        // Gson maps the JSON object onto NotifyData by field name. Unknown keys are ignored, and
        // absent keys leave the field null.
        NotifyData myAlert = new Gson().fromJson(msg, NotifyData.class);
        try {
            // If Gson returns null, for example for an empty payload, this null check throws and
            // the catch returns without posting anything.
            if (myAlert.articleId == null || myAlert.message == null) {
                Log.d(TAG, "not correct format msg");
                return;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity reads the "arc_id" extra. CLEAR_TOP brings an already running MainActivity
        // to the front and drops the activities above it.
        intent.putExtra("arc_id",myAlert.articleId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContent(contentView);
        // These views are filled before build(), so the built notification carries the icon and
        // the message text.
        contentView.setImageViewResource(R.id.notifyimage, R.mipmap.ic_launcher);
        contentView.setTextViewText(R.id.notifytext,myAlert.message);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 0, so each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());


    }

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken Refreshed token");
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyGcmListenerService.this);
            // "gcmtoken" holds the last token the server accepted, or null if none has been
            // accepted yet.
            String oldToken = sharedPreferences.getString("gcmtoken", null);
            if (null == oldToken) {
                Log.i(TAG, "current token is null, send token to server");
                sendRegistrationToServer(token);
            } else {
                if (!oldToken.equals(token)) {
                    Log.i(TAG, "old token is different, need to send new token to server");
                    sendRegistrationToServer(token);
                } else {
                    Log.i(TAG, "already registered this token");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token to the server and stores it once the server accepts it.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyGcmListenerService.this);
        // The listener receives the raw response body as a String, so it is cast before parsing.
        SendToken data = new SendToken(getPackageName(), token, new BaseLoadData.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                String text = (String) data;
                Log.i(TAG, text);
                SendTokenResult result = Common.getGsonInstance().fromJson(text, SendTokenResult.class);
                try {
                    // Error codes "0" and "1" both count as accepted. Any other code, or a null
                    // result, leaves the saved token unchanged.
                    if ("0".equals(result.errorCode) || "1".equals(result.errorCode)) {
                        //save to sharedpreferences
                        sharedPreferences.edit().putString("gcmtoken", token).apply();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void dataDownloadFailed() {
            }
        });

        // run only starts the request, so the token is not yet saved when this method returns.
        data.run();
    }
}
