/*
 * Shows a JPG that was already saved locally. It reads the Download from the PRODUCT extra, caps
 * the ZoomView at a 10x zoom, and has Picasso load the file named by the last part of the product
 * URL from MediaStorage.jpgDir.
 */
package com.peldadex.papyrus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import app.models.Download;
import app.util.MediaStorage;

import com.squareup.picasso.Picasso;

import custom_widgets.ZoomView;

import java.io.File;

public class JpgPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jpg_view);
        Download product = (Download) getIntent().getSerializableExtra("PRODUCT");

        ImageView jpgImageView = (ImageView) findViewById(R.id.imv_jpg_play);
        ZoomView zoomView = (ZoomView) findViewById(R.id.zoom);
        zoomView.setMaxZoom(10f);

        // Only the file-name part of the URL is kept; the image must already be stored under that
        // name in jpgDir.
        String fileName = util.io.file.path.PathUtils.getName(product.getFileUrl());

        Picasso.with(this)
                .load(new File(MediaStorage.jpgDir + fileName))
                .into(jpgImageView);
    }
}
