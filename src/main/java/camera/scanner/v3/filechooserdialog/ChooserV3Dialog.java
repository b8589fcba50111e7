/*
 * A builder-style folder picker. Configuration calls come before build, which creates the adapter
 * and the dialog and does the first listing; show must follow build, since the dialog is null
 * until then. currentDir must be set, by openScannerDir or setCurrentDirectory, before build,
 * because refresh reads it at once. entries and the adapter's names are filled in the same order,
 * so a tapped position maps to its File, and every tap and every new folder relists through
 * refresh.
 */
package camera.scanner.v3.filechooserdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder picker. It lists the current folder's sub-folders, with ".." first to go up; a tap
 * opens one, Choose hands the current folder to the listener, and New folder (with
 * canCreateFolder) makes one here.
 */
public class ChooserV3Dialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private boolean allowHidden;
    private boolean canCreateFolder;
    private File currentDir;
    private Result result;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    /**
     * The File behind each row, index for index with the adapter's names; refresh rebuilds it.
     */
    private final List<File> entries = new ArrayList<>();

    public ChooserV3Dialog with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Only folders are listed, as every caller asks, so dirOnly and the suffixes change nothing;
     * allowHidden lists the dot-folders too.
     */
    public ChooserV3Dialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.allowHidden = allowHidden;
        return this;
    }

    /**
     * Starts in the documents folder, Pictures/.CAM_SCAN_2, unless setCurrentDirectory names
     * another.
     */
    public ChooserV3Dialog openScannerDir() {
        // A folder already set by setCurrentDirectory is kept, while setCurrentDirectory called
        // afterwards always replaces this one.
        if (currentDir == null) {
            currentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".CAM_SCAN_2");
        }
        return this;
    }

    public ChooserV3Dialog setCurrentDirectory(File directory) {
        currentDir = directory;
        return this;
    }

    public ChooserV3Dialog canCreateFolder() {
        canCreateFolder = true;
        return this;
    }

    public ChooserV3Dialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserV3Dialog build() {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes entries directly, so at the root, where there is no "..", row 0 is
            // the first sub-folder.
            currentDir = entries.get(position);
            refresh();
        });
        // Choose hands over the folder being shown, not a tapped row, since a tap only navigates;
        // withChosenListener must have been called before Choose is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(listView)
                .setPositiveButton("Choose", (d, which) -> result.onChoosePath(currentDir.getPath(), currentDir))
                .setNegativeButton(android.R.string.cancel, null);
        if (canCreateFolder) {
            // Added without a listener only so the button exists; its real click handler is
            // attached in the show listener below.
            builder.setNeutralButton("New folder", null);
        }
        dialog = builder.create();
        if (canCreateFolder) {
            // Set once shown, so the button does not close the picker.
            dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setOnClickListener(v -> askFolderName()));
        }
        // The first listing needs both the adapter and the dialog, so it comes last.
        refresh();
        return this;
    }

    public ChooserV3Dialog show() {
        dialog.show();
        return this;
    }

    /**
     * Lists the current folder: its parent as "..", then its sub-folders by name.
     */
    private void refresh() {
        entries.clear();
        List<String> names = new ArrayList<>();
        if (currentDir.getParentFile() != null) {
            entries.add(currentDir.getParentFile());
            names.add("..");
        }
        // listFiles returns null for an unreadable path, and then only ".." is listed.
        File[] folders = currentDir.listFiles(f -> f.isDirectory() && (allowHidden || !f.isHidden()));
        if (folders != null) {
            // File order compares whole paths, and inside one folder that is the order of the
            // names.
            Arrays.sort(folders);
            for (File folder : folders) {
                entries.add(folder);
                names.add(folder.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
        // The title shows the full path of the folder being listed.
        dialog.setTitle(currentDir.getPath());
    }

    private void askFolderName() {
        EditText name = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("New folder")
                .setView(name)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // mkdir makes one folder and returns false when it exists or cannot be made,
                    // which shows the toast; the list is refreshed only on success.
                    if (new File(currentDir, name.getText().toString()).mkdir()) {
                        refresh();
                    } else {
                        Toast.makeText(context, "Could not create the folder", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
