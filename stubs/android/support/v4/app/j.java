// Stand-in for the support library's DialogFragment: a fragment without a view that shows the
// Dialog c(Bundle) (or onCreateDialog) builds, while the fragment is started.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class j extends k implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private Dialog dialog;
    private android.app.FragmentManager manager;
    private boolean dismissed;
    private boolean viewDestroyed;

    /** show */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        this.manager = manager.manager;
        this.manager.beginTransaction().add(this, tag).commit();
    }

    /** dismiss */
    public void a() {
        dismiss();
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        viewDestroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        manager.beginTransaction().remove(this).commit();
    }

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return onCreateDialog(savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = c(savedInstanceState);
        dialog.setOwnerActivity(getActivity());
        // As in the library, the fragment takes over the dialog's cancel and dismiss listeners.
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) {
            dismiss();
        }
    }
}
