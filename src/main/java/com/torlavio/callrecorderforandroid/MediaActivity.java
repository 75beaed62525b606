/*
 * Plays one stored call recording, chosen by the id in the launching intent, and shows its
 * contact, number, date, remarks, call direction and file size. onCreate reads the record and
 * prepares a new player from the file synchronously. onPrepared then starts playback, seeks to any
 * saved position and attaches a media controller, which drives playback through the
 * MediaPlayerControl methods here. The player is a static field shared by all instances, so a new
 * instance releases one left by an earlier instance and resumes at its position. Back, the home
 * button and the controller's back key each release the player and set it to null.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaActivity extends AppCompatActivity implements MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener {

    /**
     * Static, so it outlives any one instance. The control methods check it for null because back
     * and home clear it.
     */
    private static MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private AdHelper adManager;
    private Handler handler = new Handler();
    /**
     * Position in milliseconds of a player left over from an earlier instance. It stays 0
     * otherwise, so playback starts from the beginning.
     */
    private int savedPosition = 0;

    @Override
    public void pause() {

        if (mediaPlayer != null) {

            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int pos) {

        if (mediaPlayer != null) {

            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {

        if (mediaPlayer != null) {

            mediaPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {

        // Back releases the player and clears it, then closes the screen. After that the control
        // methods below do nothing and report 0 or false.
        if (null != mediaPlayer) {

            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media);

        //initializing ad banner
        this.adManager = new AdHelper(this);
        this.adManager.loadTopBanner(this, R.id.media_act_id, R.string.ad_unit_id_Media);

        //load the selected recording
        Intent rec_intent = getIntent();

        // A missing extra gives id 0.
        int recordingID = rec_intent.getIntExtra(getString(R.string.callRecordId), 0);

        RecordingStore dbHelper = new RecordingStore(this);
        CallRecord entry = dbHelper.getRecord(recordingID);

        TextView nameTextView = findViewById(R.id.med_textContact);
        nameTextView.setText(entry.getName());

        TextView numTextView = findViewById(R.id.textViewMed);

        // A null or empty number shows the New_Number text instead, and the remarks line below
        // appears only when the remarks are not empty.
        if (entry.getNumber() != null && !entry.getNumber().matches("")) {
            numTextView.setText(entry.getNumber());
        } else {
            numTextView.setText(getString(R.string.New_Number));
        }

        TextView dateTextView = findViewById(R.id.med_textDuration);

        String dateAndTime = entry.getDate() + "   " + entry.getTime();

        dateTextView.setText(dateAndTime);

        if (entry.getRemarks() != null && !entry.getRemarks().matches("")) {

            TextView remarksTextView = findViewById(R.id.med_textViewRem);
            remarksTextView.setVisibility(View.VISIBLE);
            remarksTextView.setText(getString(R.string.Remarks) + ": " + entry.getRemarks());
        }

        String overview = entry.getName() + " " + entry.getDate();
        setTitle(overview);

        ImageView imageView = findViewById(R.id.med_imageCallType);

        // Call type 0 shows the incoming icon, and every other value shows the outgoing one.
        if (entry.getCallType() == 0) {

            imageView.setImageResource(R.drawable.incomimg);
        } else {

            imageView.setImageResource(R.drawable.outgoing);
        }

        TextView textViewFileSize = findViewById(R.id.textViewFileSize);
        File file = new File(entry.getFilePath());
        // The size is shown in whole units using integer division, stepping up while it is over
        // 1024. For example, 3,500,000 bytes gives 3417 KB, which is over 1024, so 3 MB is shown.
        // A missing file has length 0 and shows 0 KB.
        long size = file.length() / 1024;
        textViewFileSize.setText(getString(R.string.File_Size) + ": " + String.valueOf(size) + " " + getString(R.string.KB));

        if (size > 1024) {

            size = size / 1024;
            textViewFileSize.setText(getString(R.string.File_Size) + ": " + String.valueOf(size) + " " + getString(R.string.MB));
        }

        if (size > 1024) {

            size = size / 1024;
            textViewFileSize.setText(getString(R.string.File_Size) + ": " + String.valueOf(size) + "  " + getString(R.string.GB));
        }

        FileInputStream stream = null;

        // If the file cannot be opened, the stream stays null. No data source is set and prepare
        // is never called, so onPrepared never runs and no controller appears.
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Saves the old player's position so the new one resumes there. The old player is stopped,
        // reset and released, then its reference is replaced.
        if (mediaPlayer != null) {

            savedPosition = mediaPlayer.getCurrentPosition();
            //Stop if already playing
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();

        }

        mediaPlayer = new MediaPlayer();
        // Registered before prepare so onPrepared is called once the player is ready.
        mediaPlayer.setOnPreparedListener(this);
        //set the audio data source
        if (stream != null) {
            // A failure in setDataSource or prepare leaves the player unprepared and is told to the
            // user. The player holds its own copy of the descriptor, so the stream is closed after.
            try {
                mediaPlayer.setDataSource(stream.getFD());
                mediaPlayer.prepare();

            } catch (Exception e) {

                AppUtils.showMessage(getString(R.string.PlaybackError), this);
            }
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {

        adManager.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button releases the player without stopping it first, clears it and
            // finishes the activity. Every item returns true.
            case android.R.id.home:

                //Release the player
                if (mediaPlayer != null) {

                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                this.finish();
                break;
        }

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {

        // The controller stays visible because its hide does nothing. The back key is caught here:
        // it hides the controller through super.hide, releases and clears the player, and finishes
        // the activity, then the event goes on to the default handling.
        mediaController = new MediaController(this) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                    super.hide();
                    //Release the player
                    if (mediaPlayer != null) {

                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    MediaActivity.this.finish();
                }
                return super.dispatchKeyEvent(event);
            }

            @Override
            public void hide() {
                //Warning: Don't call super.hide() to prevent closing of mediaController
            }
        };

        // Starts playback, then moves to savedPosition, which is 0 for a fresh start.
        player.start();
        player.seekTo(savedPosition);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(findViewById(R.id.media_act_id));
        mediaController.setEnabled(true);

        // Showing the controller is posted to run after the current callback returns. show(0)
        // means no timeout, and the isFinishing check skips it if the activity is already closing.
        // Any exception from show is ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {

                mediaController.setEnabled(true);

                try {
                    if (!isFinishing()) {

                        mediaController.show(0);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mediaPlayer != null) {

        }

        adManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mediaPlayer != null) {

        }

        adManager.pause();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Pausing and seeking in both directions are always offered to the controller.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Position and duration come from the player in milliseconds, or are 0 once the player has
     * been released and cleared.
     */
    @Override
    public int getCurrentPosition() {

        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public int getDuration() {

        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }

        return 0;
    }

    @Override
    public boolean isPlaying() {

        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

}
