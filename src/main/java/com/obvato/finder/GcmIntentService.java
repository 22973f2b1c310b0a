/*
 * Handles incoming push intents on IntentService's worker thread: it reads the user's stored push
 * preferences, checks the payload, acts on url markers for quitting or launching at once, then
 * posts a notification. Extras are copied into an AppNotifyData and passed, together with the
 * preference flags from getUserSetting, to one of two notification builders. A non-empty image_url
 * goes through asynchronous image loading to the big-picture builder, and the loader's failure
 * callback falls back to the long-text builder. Each early return calls
 * GcmBroadcastReceiver.completeWakefulIntent itself, because the call at the end of onHandleIntent
 * would otherwise be skipped.
 */
package com.obvato.finder;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.hotdeal.finderv2.activity.SplashActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class GcmIntentService extends IntentService {
    public String TAG = "GcmIntentService";
    AppLog Log = AppLog.getInstance();
    AppMain mMain = AppMain.getInstance();

    /**
     * The name passed to super is used by IntentService to name its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }


    /**
     * Fills user with three Y/N flags from stored registry values. The defaults differ: receiving
     * is on unless the stored value is exactly "N", while vibration and sound are off unless the
     * stored value is exactly "Y". An unset value therefore gives receive=Y, vibration=N, sound=N.
     */
    public void getUserSetting(AppNotifyData user) {
        String tmpStr;
        tmpStr = mMain.gv.DBHelper.select_registry_safe("_sys_notification1_");

        if (tmpStr.equals("N")) {
            user.setParam("elrivio_push_receive", "N");
        } else {
            user.setParam("elrivio_push_receive", "Y");
        }

        tmpStr = mMain.gv.DBHelper.select_registry_safe("_sys_set_vibration_");
        if (tmpStr.equals("Y"))
            user.setParam("elrivio_push_vibration", "Y");
        else
            user.setParam("elrivio_push_vibration", "N");

        tmpStr = mMain.gv.DBHelper.select_registry_safe("_sys_set_sound_");
        if (tmpStr.equals("Y"))
            user.setParam("elrivio_push_sound", "Y");
        else
            user.setParam("elrivio_push_sound", "N");

        Log.i(TAG, "@push setting:" + user);
    }

    /**
     * Builds and posts an expandable text notification whose tap opens cls with the whole payload
     * as the "_gp_gcm_" extra. It also stores the payload url in shared memory under "_push_url_",
     * which elrivioBigPicture does not do.
     */
    void elrivioLongText(Context context, Class<?> cls, AppNotifyData json, AppNotifyData user) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        Intent nint = new Intent(context, cls);
        nint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nint.putExtra("_gp_gcm_", json.getJSON());
        mMain.gv.setSharedMem("_push_url_", json.getString("url"));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the same target
        // activity and replaces its extras, so tapping always delivers the latest payload. This
        // matches the single notification id used below.
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                nint, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_notify)
                        .setLargeIcon(largeIcon)
                        .setTicker(json.getString("title"))
                        .setContentTitle(json.getString("title"))
                                .setContentText(json.getString("msg"))
                        .setAutoCancel(true);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        // The collapsed summary line shows the app name, while the big-picture variant puts the
        // message there instead.
        bigStyle.setSummaryText(getString(R.string.app_name));
        bigStyle.setBigContentTitle(json.getString("title"));
        bigStyle.bigText(json.getString("msg"));
        
        mBuilder.setStyle(bigStyle);
        mBuilder.setContentIntent(pi);
        // Notification의 사운드 및 오디오 처리
        if(user.getString("elrivio_push_vibration").equals("Y")) {
            // setDefaults replaces the default flags with vibration only. Sound is handled
            // separately through setSound, so the two preferences stay independent.
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if(user.getString("elrivio_push_sound").equals("Y")) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Log.i(TAG, "GCM set notification.");
            // Both notification builders post under id NOTI_ALARM_PUSH, so a new push replaces
            // the one already shown instead of adding another.
            nm.notify(AppDefine.NOTI_ALARM_PUSH, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception:"+e);
        }
    }

    /**
     * Big-picture notification for a loaded image. Unlike elrivioLongText, it has no large icon and
     * does not catch exceptions from notify.
     */
    void elrivioBigPicture(Context context, Class<?> cls, Bitmap imgBitmap, AppNotifyData json, AppNotifyData user) {
        // Unlike the text variant, this variant does not store "_push_url_" in shared memory.
        Intent nint = new Intent(context, cls);
        nint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nint.putExtra("_gp_gcm_", json.getJSON());

        PendingIntent pi = PendingIntent.getActivity(context, 0,
                nint, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(json.getString("title"))
                        .setContentTitle(json.getString("title"))
                        .setContentText(json.getString("msg"))
                        .setAutoCancel(true);

        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(json.getString("title"));
        bigStyle.setSummaryText(json.getString("msg"));
        // The image comes from the loader callback in onHandleIntent.
        bigStyle.bigPicture(imgBitmap);

        mBuilder.setStyle(bigStyle);
        mBuilder.setContentIntent(pi);
        if(user.getString("elrivio_push_vibration").equals("Y")) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if(user.getString("elrivio_push_sound").equals("Y")) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(AppDefine.NOTI_ALARM_PUSH, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Extras are read before the message type is checked, so the isEmpty call below runs on
        // every intent.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.w(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)){
                Log.w(TAG, "Deleted messages on server: " + extras.toString());
            } else if ("gcm".equals(messageType)) {
                Log.i(TAG, "onMessage:" + intent.getExtras());
                try {
                    AppNotifyData user = new AppNotifyData("setting");
                    // 사용자 환경설정을 읽음..
                    getUserSetting(user);
                    // With receiving turned off, the message is dropped before any payload checks
                    // and no notification is shown.
                    if(user.getString("elrivio_push_receive").equals("N")) {
                        GcmBroadcastReceiver.completeWakefulIntent(intent);
                        return; // 메시지 처리를 종료
                    }

                    String rcb = extras.getString("rcb");
                    String title = extras.getString("title");
                    String msg = extras.getString("msg");
                    // Unlike the other fields, url defaults to "" rather than null, so the
                    // contains calls below never see null.
                    String url = extras.getString("url", "");
                    String image_url = extras.getString("image_url");
                    // Only a non-empty title is required. A message without a url gets an empty
                    // one, so its notification opens the start page.
                    if(title == null || title.isEmpty()) {
                        Log.i(TAG, "GCM data is empty");
                        GcmBroadcastReceiver.completeWakefulIntent(intent);
                        return;
                    }
                    // Declared final so that the anonymous image-loading listener can use it after
                    // onHandleIntent has returned.
                    final AppNotifyData data = new AppNotifyData("gp-gcm");
                    data.setParam("rcb", rcb);
                    data.setParam("title", title);
                    data.setParam("msg", msg);
                    data.setParam("url", url);

                    // A url containing this marker only broadcasts an intent whose action is the
                    // marker text itself, and no notification is posted.
                    if(url.contains("ck-target=quit")) {
                        Log.w(TAG, "GCM : Exit Application.");
                        try {
                            // ck-target=quit 은 종료 intent 입니다
                            Intent closeApp = new Intent("ck-target=quit");
                            sendBroadcast(closeApp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GcmBroadcastReceiver.completeWakefulIntent(intent);
                        return;
                    }
                    // The three immediate-launch checks run in this order so that the marker is
                    // removed cleanly. For example, "a?ck-target=immediate&id=3" becomes "a?id=3";
                    // running the "?ck-target=immediate" check first would have left "a&id=3".
                    // After the activity launches, processing continues and the notification is
                    // still posted with the stripped url.
                    if(url.contains("?ck-target=immediate&")) {
                        url = url.replace("?ck-target=immediate&", "?");
                        Log.i(TAG, "GCM : 즉시실행1:"+url);
                        data.setParam("url", url);
                        AppIntent nint = new AppIntent(data);
                        nint.runActivityFromService(GcmIntentService.this, mMain.gv.getMainActivity());
                    }
                    // Handles the marker as the only query parameter: "a?ck-target=immediate"
                    // becomes "a".
                    if(url.contains("?ck-target=immediate")) {
                        url = url.replace("?ck-target=immediate", "");
                        Log.i(TAG, "GCM : 즉시실행2:"+url);
                        data.setParam("url", url);
                        AppIntent nint = new AppIntent(data);
                        nint.runActivityFromService(GcmIntentService.this, mMain.gv.getMainActivity());
                    }
                    // Handles the marker as a later parameter: "a?id=3&ck-target=immediate"
                    // becomes "a?id=3".
                    if(url.contains("&ck-target=immediate")) {
                        url = url.replace("&ck-target=immediate", "");
                        Log.i(TAG, "GCM : 즉시실행3:"+url);
                        data.setParam("url", url);
                        AppIntent nint = new AppIntent(data);
                        nint.runActivityFromService(GcmIntentService.this, mMain.gv.getMainActivity());
                    }
                    // The image_url value is stored in the payload only when it is non-empty, so
                    // text-only notifications carry no image_url parameter.
                    if (image_url != null && !image_url.isEmpty())
                    {
                        data.setParam("image_url", image_url);

                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
                        ImageLoader.getInstance().init(config);

                        // Load image, decode it to Bitmap and return Bitmap
                        // to callback
                        ImageLoader.getInstance().loadImage(image_url, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Log.d(TAG, "onLoadingComplete");

                                elrivioBigPicture(GcmIntentService.this, SplashActivity.class, loadedImage, data, user);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Log.w(TAG, "onLoadingComplete:uri="+imageUri+", failReason="+failReason);
                                // If the image cannot be loaded, the same payload is still shown
                                // as a text notification, so the message is not lost.
                                elrivioLongText(GcmIntentService.this, SplashActivity.class, data, user);
                                super.onLoadingFailed(imageUri, view, failReason);
                            }
                        });
                    } else {
                        Log.i(TAG, "Try elrivioLongText()");
                        elrivioLongText(GcmIntentService.this, SplashActivity.class, data, user);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Exception:"+ex);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


}
