/*
 * Shows a message dialog whose title, message and button set come from the arguments passed to
 * newInstance. onCreateDialog inflates one shared layout, fills in the title and message, wires
 * the close icon to dismiss, and hands the integer type to setupButtons. setupButtons decides
 * which buttons are visible, what they say and which listener each one calls, for types 1 to 7.
 * Button taps do not close the dialog. They only call the listener set by the caller for that
 * role, so the caller sets the listeners needed by its type before showing the dialog.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldadex.papyrus.R;

public class MessageDialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * All four listeners are null until their setters run. The button and cancel handlers call
     * them with no null check, so every listener that the chosen type uses must be set first.
     */
    NegativeListener negativeListener;
    DismissListener dismissListener;
    NeutralListener neutralListener;
    PositiveListener positiveListener;


    /**
     * Stores the values under fixed Bundle keys. onCreateDialog reads "DIALOG_TYPE", "TITLE" and
     * "MESSAGE" back by the same strings, so renaming a key on one side alone loses that value.
     */
    public static MessageDialogFragment newInstance(int type, String title, String message,int icon) {
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        Bundle args = new Bundle();

        args.putInt("DIALOG_TYPE", type);
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        args.putInt("ICON", icon);

        messageDialog.setArguments(args);
        return messageDialog;
    }


    // Create The Bullshet Interfaces dude !!
    public interface DismissListener {
        /**
         * Called by the single button of types 1 and 5, and on cancel.
         */
        public void onClick3();
    }
    public interface NegativeListener {
        /**
         * Called by the negative button of types 2, 3, 4, 6 and 7, and on cancel after the dismiss
         * callback.
         */
        public void onClick2();
    }
    public interface PositiveListener {
        /**
         * Called by the positive button of types 2, 3, 4, 6 and 7.
         */
        public void onClick5();
    }
    public interface NeutralListener {
        /**
         * Called only by the extra rating button, which type 7 alone shows.
         */
        public void onClick4();
    }

    /**
     * Type map: 1 is OK, 2 is yes/no, 3 is sign-in/cancel, 4 is update/cancel, 5 is got-it, 6 is
     * report/cancel, and 7 is yes/no plus a rating button. Any other value, such as the -1
     * default, leaves the buttons as the layout defines them and sets no listeners.
     */
    private void setupButtons(int type, View dialogView) {
        final Button btnPositive = (Button) dialogView.findViewById(R.id.btn_posetive);
        final Button btnNegative = (Button) dialogView.findViewById(R.id.btn_negetive);
        final Button btnBazar = (Button) dialogView.findViewById(R.id.btn_bazar_rate);

        switch(type) {
            // Single-button types (1 and 5) route the positive button to the dismiss listener
            // rather than the positive one.
            case 1:
                btnPositive.setText(getString(R.string.btn_text_ok));


            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                dismissListener.onClick3();
            }
            });
                break;
            case 2:
                // Two-button types make the negative button visible; the single-button types leave
                // it in whatever state the layout gives it.
                btnNegative.setVisibility(View.VISIBLE);
                btnPositive.setText(getString(R.string.btn_text_yes));
                btnNegative.setText(getString(R.string.btn_text_no));
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick5();
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick2();
                    }
                });
                break;
            case 3:
                btnNegative.setVisibility(View.VISIBLE);
                btnPositive.setText(getString(R.string.btn_text_sign_in_dialog));
                btnNegative.setText(getString(R.string.btn_text_cancel));
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveListener.onClick5();
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeListener.onClick2();
                    }
                });
                break;
            case 4:
                btnNegative.setVisibility(View.VISIBLE);
                btnPositive.setText(getString(R.string.btn_text_update_app));
                btnNegative.setText(getString(R.string.btn_text_cancel));
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveListener.onClick5();
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeListener.onClick2();
                    }
                });
                break;
            case 5:
                // This is the resource-id overload of setText, which has the same effect as
                // getString here.
                btnPositive.setText(R.string.btn_text_i_got_it);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissListener.onClick3();
                    }
                });
                break;
            case 6:
                btnNegative.setVisibility(View.VISIBLE);
                btnPositive.setText(R.string.btn_text_report_comment);
                btnNegative.setText(getString(R.string.btn_text_cancel));
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveListener.onClick5();
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeListener.onClick2();
                    }
                });
                break;
            case 7:
                btnNegative.setVisibility(View.VISIBLE);
                btnBazar.setVisibility(View.VISIBLE);
                // The close icon is hidden with INVISIBLE, which keeps its space in the layout.
                // For type 7 the user must choose one of the three buttons.
                ImageButton imbtnClose = (ImageButton) dialogView.findViewById(R.id.imbtn_close_dialog);
                imbtnClose.setVisibility(View.INVISIBLE);

                btnPositive.setText(R.string.btn_text_yes);
                btnBazar.setText(R.string.btn_text_rate_papyrus);
                btnNegative.setText(R.string.btn_text_no);

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveListener.onClick5();
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeListener.onClick2();
                    }
                });
                btnBazar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        neutralListener.onClick4();
                    }
                });
                break;

        }

    }


    // Methods To Set Callbacks

    public void setNegativeListener(NegativeListener negListener) {
        // Each setter replaces any listener set before it. It is only read when a button is tapped
        // or the dialog is cancelled, so it can be set at any time before that.
        negativeListener = negListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setNeutralListener(NeutralListener neutralListener) {
        this.neutralListener = neutralListener;
    }

    public void setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder uses the host activity, so the dialog takes that activity's theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The parent is null because AlertDialog supplies the container when the view is set on
        // the builder.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_dialog_view, null);



        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
        ImageButton imBtnCloseDialog = (ImageButton) dialogView.findViewById(R.id.imbtn_close_dialog);

        // Without a type no buttons are set up
        int type = getArguments().getInt("DIALOG_TYPE", -1);

        // Keys that were never set give null, which the TextView shows as empty text.
        tvTitle.setText(getArguments().getString("TITLE"));
        tvMessage.setText(getArguments().getString("MESSAGE"));

        // The close icon dismisses the dialog directly and calls no listener, unlike the button
        // paths.
        imBtnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // On Cancel Dialog
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Execute Both dismiss And negative call backs
                dismissListener.onClick3();
                negativeListener.onClick2();
            }
        });

        // This must follow the inflate, because setupButtons looks up the buttons inside
        // dialogView.
        setupButtons(type,dialogView);

        builder.setView(dialogView);
        return builder.create();
    }
}
