/*
 * Builds an OK/Cancel alert around a single text field. Cancel, and OK with blank text, close it
 * without calling the listener given at construction.
 */
package com.fennera.scanner.customdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Asks the name of a new tag and hands it to the listener.
 */
public class AddTagDialog extends DialogFragment {

    public interface OnTagAddedListener {
        void onTagAdded(String tagText);
    }

    private final OnTagAddedListener listener;

    public AddTagDialog(OnTagAddedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText editText = new EditText(getActivity());
        editText.setHint("Tag name");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Add Tag")
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimming turns "  work " into "work". Input of only spaces becomes empty, so
                    // it is dropped while the dialog still closes.
                    String tag = editText.getText().toString().trim();
                    if (!tag.isEmpty()) {
                        listener.onTagAdded(tag);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
