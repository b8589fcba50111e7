/*
 * Acts as a presenter for a home screen of scanned folders, holding the user's current
 * multi-selection and running actions on it. Each result goes back through
 * HomeFragmentImplCallback. Folder listing runs in a FolderFetcher, and copy, cut and
 * save-to-gallery queue files on the shared Clipboard before a FileMoveTask. Selection methods
 * build the set that delete, share, rename, tag and copy methods later read. Every public method
 * that takes a callback except renameDirectory first rejects a null callback. Several actions read
 * the first element of the set, so they need a non-empty selection.
 */
package camera.scanner.v3.fragment.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.delegate.FolderFetcher;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;
import com.q4u.scanner.R;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class HomeFragmentImpl {
    /**
     * The live selection shared by all actions. Because it is a HashSet, duplicates are ignored
     * and its "first" element, used by rename, copy, cut and tag, is arbitrary when several files
     * are selected.
     */
    private HashSet<File> longClickedFiles;
    /**
     * Current layout mode; only the non-footer path of fetchDashBoardData changes it, and
     * callbacks receive its value.
     */
    private boolean isGridView = false;

    public interface HomeFragmentImplCallback {
        void onFolderFetched(AsyncResult<File[]> result, boolean isGridView);
        void updateActionMode(HashSet<File> select);
        void clearAllSelection(HashSet<File> select);

        void onShareFiles(List<File> sourceFiles, HashSet<File> selected);
        void prepareFoldersDelete(int selectedFolders);
        void onFoldersDeleted(int totalFolders);
        void onFileMoved(int actionType, boolean isFileMoved, boolean isGridView);
        void finishActionMode(boolean preserveSelection);
        void onTagDone(File file);
        void fetchDriveFiles(HashSet<File> selectedImages);
        void createHomeShortCut(HashSet<File> selectedImages);
        void onFileRenamed(boolean isRenamed);
        void onFolderClicked(String path, int position);
        void onSearchFinished(List<File> lst, boolean isGridView);

        void currentRunningState(boolean isGridView, String text);
    }

    public HomeFragmentImpl() {
        longClickedFiles = new HashSet<>();
    }

    /**
     * Always reports grid mode, but leaves isGridView and the saved preference unchanged.
     */
    public void fetchGridDashBoardData( HomeFragmentImplCallback callback) {
        throwException(callback);
        new FolderFetcher(result -> {
            callback.onFolderFetched(result,true);
        }).executeOnExecutor();
    }

    /**
     * Outside the footer case, each call flips the mode once the fetch completes: with isGridView
     * false the result is reported as grid (true) and true is saved to Prefs; the next call
     * reports list. The footer case reloads in the current mode without saving.
     */
    public void fetchDashBoardData(HomeFragmentImplCallback callback, boolean isFooterView) {
        throwException(callback);
        if (!isFooterView) {
            new FolderFetcher(result -> {

                if (!isGridView) {
                    isGridView = true;
                    callback.onFolderFetched(result, isGridView);
                    new Prefs(MainApplication.getContext()).setDashBoardStatus(isGridView);

                } else {
                    isGridView = false;
                    callback.onFolderFetched(result, isGridView);
                    new Prefs(MainApplication.getContext()).setDashBoardStatus(isGridView);
                }
            }).executeOnExecutor();
        } else {
            new FolderFetcher(result -> {
                callback.onFolderFetched(result, isGridView);
            }).executeOnExecutor();
        }
    }

    public void validateSeletedFolder(HomeFragmentImplCallback callback, File f, int position) {
        throwException(callback);

        // A click on a plain file is ignored with no callback.
        if (f.isDirectory()) {
            callback.onFolderClicked(f.getAbsolutePath(), position);
        }
    }

    public void fetchDataForSearch(HomeFragmentImplCallback callback, List<File> lst, boolean isGridView) {
        throwException(callback);
        callback.onSearchFinished(lst, isGridView);
    }

    /**
     * updateActionMode always receives the live set, even when removing a file that was never
     * selected; once the set becomes empty, action mode is finished without keeping the selection.
     */
    public void onLongClickedFile(HomeFragmentImplCallback callback, File file, boolean longClicked) {
        throwException(callback);
        if (longClicked) {
            longClickedFiles.add(file);
        } else {
            longClickedFiles.remove(file);
        }
        callback.updateActionMode(longClickedFiles);
        if (longClickedFiles.isEmpty()) {
            callback.finishActionMode(false);
        }
    }

    public void itemClickOnActiveActionMode(HomeFragmentImplCallback callback, File file) {
        throwException(callback);
        // Toggles the file: selected files are removed and unselected ones added.
        onLongClickedFile(callback, file, !longClickedFiles.contains(file));
    }

    public void clearAlLSelection(HomeFragmentImplCallback callback) {
        throwException(callback);
        // The set itself is not emptied here; clearing is left to the callback that receives it.
        callback.clearAllSelection(longClickedFiles);
    }

    public void getShareFiles(HomeFragmentImplCallback callback) {
        throwException(callback);
        // The compress directory is emptied on every call, so archives from an earlier share are
        // never included.
        File file = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS);
        if (file.exists()) {
            AppUtil.deleteRecursive(file);
            file.mkdir();
        } else {
            file.mkdir();
        }
        // Each selected file or folder becomes its own "<name>.zip" in the compress directory.
        for (File fil : longClickedFiles) {
            ZipArchive zipArchive = new ZipArchive();
            String source = fil.getPath();
            zipArchive.zip(source, BaseFragmentV3.CAM_SCANNER_COMPRESS + "/" + fil.getName() + ".zip", "");
        }
        // The callback fires only if at least one archive was written; the directory is listed
        // again to build the share list.
        if (file.listFiles().length > 0) {
            callback.onShareFiles(Arrays.asList(file.listFiles()), longClickedFiles);
        }
    }

    /**
     * Get the selected files and pass them to the callback for sharing
     *
     * @param callback
     */
    public void getShareFilesHomeV3(HomeFragmentImplCallback callback) {
        throwException(callback);
        // The callback gets a separate list copy alongside the live set; with nothing selected it
        // is not called.
        List<File> files = new ArrayList<>();
        if (longClickedFiles.size() > 0) {
            for (File fil : longClickedFiles) {
                files.add(fil);
            }
            callback.onShareFiles(files, longClickedFiles);
        }
    }

    public void prepareFoldersDelete(HomeFragmentImplCallback callback) {
        throwException(callback);
        callback.prepareFoldersDelete(longClickedFiles.size());
    }

    public void deleteFolders(HomeFragmentImplCallback callback) {
        throwException(callback);
        // Counted before deletion so the callback reports how many selected entries were removed.
        int totalFolder = longClickedFiles.size();
        for (File f : longClickedFiles) {
            AppUtil.deleteRecursive(f);
        }
        callback.onFoldersDeleted(totalFolder);
    }

    public void setUpCopyFiles(HomeFragmentImplCallback callback, String destination) {
        throwException(callback);
        // Throws IndexOutOfBoundsException on an empty selection; a non-directory pick returns
        // without any callback.
        File file = new ArrayList<>(longClickedFiles).get(0);
        if (!file.isDirectory()) {
            return;
        }
        // Only the folder's direct children are queued, not the folder itself.
        HashSet<File> files = new HashSet<>(Arrays.asList(file.listFiles()));
        Clipboard.getInstance(MainApplication.getContext()).addFiles(files, Clipboard.FileAction.Copy);
        new FileMoveTask((actionType, isFileMoved) -> {
            callback.onFileMoved(actionType, isFileMoved, isGridView);
        }, FileMoveTask.ACTION_TYPE_COPY, destination).executeOnExecutor();
    }

    public void setUpCutFiles(HomeFragmentImplCallback callback, String destination) {
        throwException(callback);
        // Same flow as setUpCopyFiles, but the children are queued as Cut.
        File file = new ArrayList<>(longClickedFiles).get(0);
        if (!file.isDirectory()) {
            return;
        }
        HashSet<File> files = new HashSet<>(Arrays.asList(file.listFiles()));
        Clipboard.getInstance(MainApplication.getContext()).addFiles(files, Clipboard.FileAction.Cut);
        new FileMoveTask((actionType, isFileMoved) -> {
            callback.onFileMoved(actionType, isFileMoved, isGridView);
        }, FileMoveTask.ACTION_TYPE_CUT, destination).executeOnExecutor();
    }

    public HashSet<File> getLongClickedFiles() {
        // Returns the live set, so changes made by callers alter the presenter's selection.
        return longClickedFiles;
    }


    public void renameDirectory(HomeFragmentImplCallback callback, Activity activity) {
        // No callback check here; an empty selection throws ArrayIndexOutOfBoundsException before
        // the dialog opens.
        File file = (File) longClickedFiles.toArray()[0];
        // rename file or folder
        showRenameDialog(R.string.rename_folder, R.string.rename, result -> {
            try {
                String txt = result.getResult().toString();
                // The entered text becomes the new name inside the same parent folder; a false
                // return or any exception reports the rename as failed.
                if (AppUtil.renameFile(activity, file, new File(file.getParentFile(), txt))) {
                    callback.onFileRenamed(true);
                } else {
                    callback.onFileRenamed(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFileRenamed(false);
            }
        }, file.getName(), file.getName(),activity);
    }

    public void saveToGallery(HomeFragmentImplCallback callback) {
        throwException(callback);
        // Unlike copy and cut, the whole selection, including folders, is queued and sent to the
        // gallery directory.
        Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);
        new FileMoveTask((actionType, isFileMoved) -> {
            callback.onFileMoved(actionType, isFileMoved, isGridView);
        }, FileMoveTask.ACTION_TYPE_GALLERY, BaseFragmentV3.GALLERY_DIRECTORY).executeOnExecutor();
    }

    public void getTagScreen(HomeFragmentImplCallback callback) {
        throwException(callback);
        // Only one file is tagged, and an empty selection throws.
        File[] files = longClickedFiles.toArray(new File[longClickedFiles.size()]);
        callback.onTagDone(files[0]);
    }

    public void getVisibleView(HomeFragmentImplCallback callback, String text) {
        throwException(callback);
        callback.currentRunningState(isGridView, text);
    }

    /**
     *  show rename dialog for renaming folder or file
     * @param title
     * @param positiveButtonText
     * @param enteredTextResult
     * @param hint
     * @param text
     * @param activity
     */
    private void showRenameDialog(int title, int positiveButtonText,
                                  final OnResultListener<CharSequence> enteredTextResult, CharSequence hint,
                                  CharSequence text, Activity activity) {
        // The decor view is given only as the parent for layout parameters; false keeps the view
        // unattached until the dialog takes it.
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_edittext,
                (ViewGroup) activity.getWindow().getDecorView(), false);
        final EditText editText = (EditText) root.findViewById(android.R.id.edit);
        editText.setHint(hint);
        editText.setText(text);
        editText.setSelectAllOnFocus(true);
        editText.selectAll();

        // Preselects the part before the first dot, e.g. "scan.pdf" selects "scan"; a leading dot
        // (index 0) or no dot keeps the whole text selected.
        if (!TextUtils.isEmpty(text)) {
            int firstDotPos = text.toString().indexOf('.');
            if (firstDotPos > 0) {
                editText.setSelection(0, firstDotPos);
            }
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(root)
                .setPositiveButton(positiveButtonText, (dialogInterface, which) -> enteredTextResult.onResult(new AsyncResult<CharSequence>(editText.getText()))).setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
        // Forces the soft keyboard open so the user can type the new name right away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Ensures the callback is set before the presenter uses it.
     *
     * @param callback this interface is not initialized in the presenter
     */
    private void throwException(HomeFragmentImplCallback callback) {
        // Fails fast with IllegalArgumentException instead of a later NullPointerException inside
        // an async callback.
        if (callback == null) {
            throw new IllegalArgumentException("HomeFragmentImpl.MainImplCallback interface is not initialized in the presenter");
        }
    }

    public interface OnResultListener<T> {
        void onResult(AsyncResult<T> result);
    }

    /**
     * share files to google drive
     * @param callback
     */
    public void shareToDrive(HomeFragmentImplCallback callback) {
        throwException(callback);
        // Passes the live selection, so callback-side changes affect later actions.
        callback.fetchDriveFiles(longClickedFiles);
    }

    /**
     * create  shortcut on home screen
     * @param callback
     */
    public void createShortCut(HomeFragmentImplCallback callback) {
        throwException(callback);
        callback.createHomeShortCut(longClickedFiles);
    }
}
