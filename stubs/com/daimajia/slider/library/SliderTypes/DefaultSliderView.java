// Stands in for com.daimajia.slider.library.SliderTypes.DefaultSliderView: the slide is an ImageView loaded by Picasso.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // A bare ImageView; the library inflates its own slide layout with a loading bar.
        ImageView image = new ImageView(context);
        image.setScaleType(scaleType.imageScaleType);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        if (url != null)
            Picasso.with(context).load(url).into(image);
        return image;
    }
}
