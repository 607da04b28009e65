/*
 * Builds a title-less, full-screen dialog with a transparent background that shows the waiting
 * layout. Touches outside do not close it, so whoever shows it must dismiss it.
 */
package fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.peldadex.papyrus.R;

public class WaitingDialogFragment extends android.support.v4.app.DialogFragment {

    public static WaitingDialogFragment newInstance (){
        return new WaitingDialogFragment() ;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps a tap outside the waiting layout from closing the dialog early.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_waiting_dialog, null));
        return dialog ;
    }
}
