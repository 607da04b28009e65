/*
 * Opens a GIF that was already saved locally. It takes the Download from the PRODUCT extra, keeps
 * only the file-name part of its URL, and has Glide load that name from MediaStorage.gifDir into
 * the image view.
 */
package com.peldadex.papyrus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import app.models.Download;
import app.util.MediaStorage;

import com.bumptech.glide.Glide;

import java.io.File;

public class GifPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_view);
        Download product = (Download) getIntent().getSerializableExtra("PRODUCT");

        ImageView gifImageView = (ImageView) findViewById(R.id.imv_gif_play);
        // Only the file name of the remote URL is used, so the local copy must be stored under the
        // same name.
        String fileName = util.io.file.path.PathUtils.getName(product.getFileUrl());

        Glide.with(this)
                .load(Uri.fromFile(new File(MediaStorage.gifDir + fileName)))
                .into(gifImageView);
    }
}
