/*
 * Plays the file of the Download passed as the "PRODUCT" extra, full screen with no title bar, by
 * giving its file URL to a VideoView with standard media controls. A waiting dialog shows until
 * the player is prepared and playback starts. On a playback error the dialog is dismissed, a toast
 * is shown and the activity finishes.
 */
package com.peldadex.papyrus;

import app.models.Download;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import custom_widgets.CustomToast;

import fragments.WaitingDialogFragment;

public class VideoPlayActivity extends AppCompatActivity {
    WaitingDialogFragment loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);
        Download product = (Download) getIntent().getSerializableExtra("PRODUCT");
        VideoView videoViewPlayer = (VideoView) findViewById(R.id.vv_video_play);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoViewPlayer);
        videoViewPlayer.setMediaController(mediaController);
        videoViewPlayer.setVideoURI(Uri.parse(product.getFileUrl()));
        loadingDialog = WaitingDialogFragment.newInstance();
        loadingDialog.show(getSupportFragmentManager(), "LOADING_DIALOG");
        videoViewPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingDialog.dismiss();
                mp.start();
            }
        });
        videoViewPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingDialog.dismiss();
                CustomToast.makeToast(VideoPlayActivity.this,
                        "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\n" +
                                "\u0644\u0637\u0641\u0627 \u0648\u0636\u0639\u06cc\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.");
                finish();
                // Returning false also lets the player call its completion listener, if one is
                // set.
                return false;
            }
        });
    }
}
