/*
 * Foreground service that links the phone's call state to a MediaRecorder. The call-state listener
 * registered in onCreate keeps ringing, offHook, number and callStart for the current call. On
 * answer it starts recording at once for an incoming call, or through a delayed Runnable on the
 * main handler for an outgoing one. At idle it cancels any pending start and calls stopRecording,
 * which releases the recorder and stores a CallRecord built from that shared state. It may then
 * hand the unuploaded recordings to an upload task.
 */
package com.torlavio.callrecorderforandroid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The recorder: a foreground service that follows the phone's call state and records each call
 * while the recording switch (iscallRecordingOn) is on. An incoming call is recorded from the
 * answer, an outgoing one (off-hook with no ringing before it) after outRecDelay seconds.
 */
public class CallRecorderService extends Service {

    /**
     * Used both for the notification channel created on Android O and later and for the
     * notification builder, so the two must match.
     */
    private static final String CHANNEL_ID = "recorder";
    /**
     * Bound to the main looper, so the delayed start runs on the main thread and removeCallbacks
     * can cancel it at idle or on destroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a recording runs; stopRecording reads null as nothing to store.
     */
    private MediaRecorder recorder;
    private File recordingFile;
    /**
     * Set when ringing is seen before the answer and cleared at idle; it decides incoming versus
     * outgoing and the stored call type.
     */
    private boolean ringing;
    /**
     * Makes sure only the first off-hook event of a call stamps callStart and starts recording;
     * later off-hook events before idle are ignored.
     */
    private boolean offHook;
    /**
     * Set from the ringing event for incoming calls, and set to empty for outgoing ones, so
     * contactName gives the New_Number text.
     */
    private String number;
    /**
     * The off-hook moment, so a delayed outgoing recording still stores the time the call began.
     */
    private Date callStart;

    /**
     * A single field instance, so the same Runnable can be posted and later removed.
     */
    private final Runnable startRecording = new Runnable() {
        @Override
        public void run() {
            startRecording();
        }
    };

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                ringing = true;
                number = phoneNumber;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && !offHook) {
                offHook = true;
                callStart = new Date();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallRecorderService.this);
                // With the switch off, offHook and callStart are still set but nothing records; at
                // idle the recorder is null and no call is stored. The switch defaults to on.
                if (!prefs.getBoolean(getString(R.string.iscallRecordingOn), true)) return;
                if (ringing) {
                    startRecording();
                } else {
                    number = "";
                    // For example, an outRecDelay of 5 gives 5000 ms; if the call ends within
                    // those 5 seconds, idle removes the callback and nothing is recorded.
                    handler.postDelayed(startRecording, prefs.getInt(getString(R.string.outRecDelay), 0) * 1000L);
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Cancelling first keeps a pending delayed start from beginning after the call has
                // ended.
                handler.removeCallbacks(startRecording);
                stopRecording();
                // The flags are reset only after stopRecording, because it reads ringing for the
                // call type.
                ringing = false;
                offHook = false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.Recording))
                .build();
        // Running in the foreground keeps the notification visible for as long as the service
        // lives.
        startForeground(1, notification);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it; onCreate then registers
        // the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // A call still recording when the service is destroyed is stopped and stored; a pending
        // delayed start is dropped.
        handler.removeCallbacks(startRecording);
        stopRecording();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }

    private void startRecording() {
        // The folder must exist before createTempFile, which fails on a missing directory.
        AppUtils.initialize(this);
        try {
            // createTempFile adds a random part between call_ and .3gp, so each call gets its own
            // file name.
            recordingFile = File.createTempFile("call_", ".3gp", AppUtils.getRecordingFolder(this));
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordingFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("Call", "Recording failed to start", e);
            // On failure the recorder is released and cleared, so stopRecording later skips
            // storing this call.
            if (recorder != null) recorder.release();
            recorder = null;
        }
    }

    /**
     * Stops a running recording and stores the call.
     */
    private void stopRecording() {
        if (recorder == null) return;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when it is stopped right after starting. Catching it lets release and the
            // store step still run.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("Call", "Recording failed to stop", e);
        }
        recorder.release();
        recorder = null;

        // A new record gets id 0, empty remarks, call type 0 if the phone rang and 1 otherwise,
        // and all flags false.
        new RecordingStore(this).addRecord(new CallRecord(0, contactName(number), number,
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(callStart),
                new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(callStart),
                "", ringing ? 0 : 1, recordingFile.getAbsolutePath(), false, false, false));
        uploadIfAutoSync();
    }

    /**
     * The contact's name for the number, else the number, else the New_Number text.
     */
    private String contactName(String number) {
        // A null or empty number, as outgoing calls have, skips the contacts lookup.
        if (TextUtils.isEmpty(number)) return getString(R.string.New_Number);
        // Uri.encode escapes characters such as + or # so the number can be appended as a path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // The first match's display name wins when several contacts share the number.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            // Lookup errors, such as a SecurityException without contacts permission, fall through
            // to returning the number itself.
            Log.e("Call", "Contact lookup failed", e);
        }
        return number;
    }

    /**
     * With auto sync on and a cloud logged in, uploads the recordings not yet uploaded, as the
     * cloud settings' Upload does, when the connection is the one WhenToSync allows: 0 Wi-Fi, 1
     * mobile data only, 2 either.
     */
    private void uploadIfAutoSync() {
        SharedPreferences cloudPrefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
        SharedPreferences uploadPrefs = getSharedPreferences(getString(R.string.CloudUploadSetting), MODE_PRIVATE);
        // Both auto sync and a cloud login are needed, and both default to off.
        if (!uploadPrefs.getBoolean(getString(R.string.enableAutoSync), false)
                || !cloudPrefs.getBoolean(getString(R.string.isCloudLoggedIn), false)) return;

        NetworkStatus network = new NetworkStatus(this);
        int whenToSync = uploadPrefs.getInt(getString(R.string.WhenToSync), 0);
        // Tracing the check: with WhenToSync 0 on mobile data it returns, with 1 on a non-mobile
        // network it returns, and with 2 any connection passes.
        if (!network.isConnected() || (whenToSync == 0 && network.isMobileConnection())
                || (whenToSync == 1 && !network.isMobileConnection())) return;

        ArrayList<CallRecord> records = (ArrayList<CallRecord>) new RecordingStore(this).getRecordingsToUpload();
        int cloudType = cloudPrefs.getInt(getString(R.string.CloudType), 0);
        // CloudType 1 uses Dropbox and 2 uses Google Drive; any other value uploads nothing.
        // Progress is off because a service has no screen.
        if (cloudType == 1) {
            new DropboxUploadTask(this, new DropboxAPI<>(CloudSettings.createDropboxSession(this)), false, records).execute();
        } else if (cloudType == 2) {
            new LocalUploadTask(this, records, false).execute();
        }
    }
}
