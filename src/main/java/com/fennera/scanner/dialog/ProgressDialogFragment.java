/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment under the tag "loading".
 * showLoadingProgress first calls dismissLoadingProgress, so a new dialog replaces any earlier one
 * with that tag, and dismissLoadingProgress removes it again.
 */
package com.fennera.scanner.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProgressDialogFragment  extends DialogFragment {
    // The framework rebuilds the dialog with the no-argument constructor; the message is kept in
    // the arguments, which it restores.
    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment (String message) {
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ProgressDialog dialog = new ProgressDialog(getActivity());

        // Reads the message saved by the String constructor; getArguments is used unchecked, so
        // every instance needs arguments holding it.
        dialog.setMessage(getArguments().getString("message"));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        return dialog;
    }

    public static void showLoadingProgress(FragmentManager fragmentManager) {
        dismissLoadingProgress(fragmentManager);

        DialogFragment f = new ProgressDialogFragment("Loading...");
        f.show(fragmentManager, "loading");
    }

    public static void dismissLoadingProgress(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment prev = fragmentManager.findFragmentByTag("loading");
        if (prev != null) {
            ft.remove(prev);
        }

        // Commits even when nothing was found, which leaves an empty transaction with no effect.
        ft.commit();
    }
}
