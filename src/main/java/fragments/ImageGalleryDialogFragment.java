/*
 * Opens a full-screen dialog with a transparent background that pages through the gallery images
 * of a download. newInstance stores the item and the starting index in the arguments.
 * onCreateDialog builds a plain Dialog around a ViewPager fed with the item's thumb gallery parts
 * and jumps to that index. The next and previous buttons read the pager's current page, step it by
 * one and set it back, so swipes and button presses share one position.
 */
package fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import app.adapters.ImagePagerAdapter;
import app.models.Download;

import com.peldadex.papyrus.R;

public class ImageGalleryDialogFragment extends android.support.v4.app.DialogFragment {

    ViewPager imagePager ;
    Download product;
    int currentIndex;

    public static ImageGalleryDialogFragment newInstance(Download product, int index){
        ImageGalleryDialogFragment fragment = new ImageGalleryDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("PRODUCT",product);
        // Stored as a boxed Integer through putSerializable; getInt can still read it back because
        // the stored object is an Integer.
        args.putSerializable("INDEX",index);
        fragment.setArguments(args);
        return fragment ;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        product = (Download) getArguments().getSerializable("PRODUCT");
        // Falls back to 0, the first image, if the index is missing.
        currentIndex = getArguments().getInt("INDEX",0);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_img_gallery_fragment,null);
        Dialog imgDialog = new Dialog(getActivity());
        // requestWindowFeature has to be called before setContentView, or Android throws.
        imgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imgDialog.setContentView(rootView);
        imgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applied after the content is set, so the window fills the screen.
        imgDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imagePager = (ViewPager) rootView.findViewById(R.id.vp_img_gallery);
        ImageButton nextButton = (ImageButton) rootView.findViewById(R.id.imbtn_nxt_img);
        ImageButton prevButton = (ImageButton) rootView.findViewById(R.id.imbtn_prv_img);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getContext(),product.getThumbGalleryParts());
        imagePager.setAdapter(imagePagerAdapter);
        imagePager.setCurrentItem(currentIndex);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position from the pager first takes into account any swipe made
                // since the last press.
                currentIndex = imagePager.getCurrentItem();

                if(currentIndex < product.getThumbGalleryParts().length)
                    currentIndex++;
                imagePager.setCurrentItem(currentIndex);

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = imagePager.getCurrentItem();

                // Stays at 0 on the first image.
                if(currentIndex > 0)
                    currentIndex--;
                imagePager.setCurrentItem(currentIndex);
            }
        });

        return imgDialog;
    }
}
