/*
 * Shows a fixed poster layout only; it reads no extras and has no other logic.
 */
package com.peldadex.papyrus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PosterViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poster_view);

    }
}
