/*
 * Asks for a mobile number and hands a valid one to a listener set by the caller. On submit, the
 * text is checked against a pattern. A match calls the listener and closes the dialog; otherwise
 * an invalid-number toast appears and the dialog stays open. The close button dismisses without
 * calling the listener.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import custom_widgets.CustomToast;

import com.peldadex.papyrus.R;

public class MobileInputDialogFragment extends android.support.v4.app.DialogFragment {
    /**
     * Set by the caller rather than kept in the arguments, so it has to be set on each new
     * instance before submit is pressed.
     */
    OnMobileSubmitListener listener ;

    public static MobileInputDialogFragment newInstance(){
        return new MobileInputDialogFragment();
    }
    private Boolean isValidMobile(String mobile) {
        // String.matches needs the whole text to match, so exactly eleven digits starting with 0
        // pass. For example, "01234567890" passes, while ten digits or a leading "+" fail.
        String mobilePattern = "0\\d{10}$";
        return mobile.matches(mobilePattern);
    }

    public void setOnMobileSubmitListener(OnMobileSubmitListener listener){
        this.listener = listener ;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_get_mobile_dialog, null);
        final Button submitButton = (Button) view.findViewById(R.id.btn_submit_order);
        final EditText mobileInput = (EditText) view.findViewById(R.id.et_mobile_input_value);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.imbtn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               MobileInputDialogFragment.this.dismiss();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidMobile(mobileInput.getText().toString())) {
                    // By this point the text is known to be exactly those eleven digits and is
                    // passed on unchanged.
                    listener.onSubmit(mobileInput.getText().toString());
                    MobileInputDialogFragment.this.dismiss();
                }else
                {
                    CustomToast.makeToast(getContext(),MobileInputDialogFragment.this.getString(R.string.toast_text_invalid_phone));
                }

            }
        });

        builder.setView(view);
        return builder.create();
    }

    public interface OnMobileSubmitListener {
        void onSubmit(String mobile);
    }
}
