/*
 * Holds a selection of files and performs browser actions on it for a caller that implements
 * FileActivityImplCallback. Toggle methods add files to the set, remove them, and report each
 * change. Bulk actions either hand the same set to the callback or stage it in the shared
 * Clipboard as Copy or Cut before starting a FileMoveTask. Folder listing and move results arrive
 * later through the lambdas passed to FileFetcher and FileMoveTask. Every public method except
 * getLongClickedFiles first rejects a null callback.
 */
package camera.scanner.v3.newscan.impl;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FileFetcher;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.util.HashSet;

public class FileActivityImpl {

    /**
     * The HashSet stores each File only once. This same instance is passed to the callbacks and
     * returned by the getter, so any holder of the reference sees later selection changes.
     */
    private HashSet<File> longClickedFiles = new HashSet<>();


    /**
     * These hooks let the presenter react to each step: listing results, opening a file,
     * action-mode updates, share, move, delete and Drive requests.
     */
    public interface FileActivityImplCallback {

        void onFilesFetched(AsyncResult<File[]> result);

        void onFileOpened(String file, int pos);

        void updateActionMode(HashSet<File> longClickedFiles);

        void finishActionMode(boolean preserveSelection);

        void clearAllSelection(HashSet<File> longClickedFiles);

        void onShareDone(HashSet<File> longClickedFiles);

        void onFileMoved(int action, boolean success);

        void prepareFilesDelete(int size);

        void onFilesDeleted(int size);

        void fetchDriveFiles(HashSet<File> longClickedFiles);
    }

    public void fetchFilesofFolder(FileActivityImplCallback callback, File file) {
        throwException(callback);
        // The listing is delivered through this lambda once FileFetcher finishes, not when this
        // method returns.
        new FileFetcher((result) -> {
            callback.onFilesFetched(result);
        }).executeOnExecutor(file);
    }


    public void onClickedFile(FileActivityImplCallback callback, File file, int pos) {
        throwException(callback);
        // Directories are ignored here, so only plain files reach onFileOpened, as an absolute
        // path.
        if (file.isDirectory())
            return;
        callback.onFileOpened(file.getAbsolutePath(), pos);
    }

    public void onLongClickedFile(FileActivityImplCallback callback, File file, boolean isSelectedNow) {
        throwException(callback);
        if (isSelectedNow)
            longClickedFiles.add(file);
        else
            longClickedFiles.remove(file);
        // The callback is told about the change even when the set has just become empty. Selecting
        // A and then deselecting A sends an empty set, followed by finishActionMode(false).
        callback.updateActionMode(longClickedFiles);
        if (longClickedFiles.isEmpty()) {
            callback.finishActionMode(false);
        }
    }


    public void startSelector(FileActivityImplCallback callback, File file) {
        throwException(callback);

    }


    /**
     * User longClicked  File and Already in selection action mode and click the itemView
     * either to select/ un select  file
     */
    public void itemClickOnActiveActionMode(FileActivityImplCallback callback, File fileClicked) {
        throwException(callback);
        // The click toggles the file's state: a file already in the set is deselected, and any
        // other file is selected.
        boolean isSelectedNow = !longClickedFiles.contains(fileClicked);
        onLongClickedFile(callback, fileClicked, isSelectedNow);
    }


    public void clearAlLSelection(FileActivityImplCallback callback) {
        throwException(callback);
        // This only hands the set to the callback; the method itself does not empty it.
        callback.clearAllSelection(longClickedFiles);
    }

    public void setUpShare(FileActivityImplCallback callback) {
        throwException(callback);
        callback.onShareDone(longClickedFiles);
    }

    public void savedToGallery(FileActivityImplCallback callback) {
        throwException(callback);
        // Saving to the gallery stages the files as a Copy, so the originals stay, and the move
        // task targets BaseFragmentV3.GALLERY_DIRECTORY.
        Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);
        new FileMoveTask((action, success) -> {
            callback.onFileMoved(action, success);
        }, FileMoveTask.ACTION_TYPE_GALLERY, BaseFragmentV3.GALLERY_DIRECTORY).executeOnExecutor();
    }


    public void setUpCutFiles(FileActivityImplCallback callback, String currentDirectory) {
        throwException(callback);
        // Unlike setUpCopyFiles, this stages the files with the Cut action and uses
        // ACTION_TYPE_CUT toward currentDirectory.
        Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Cut);
        new FileMoveTask((action, success) -> {
            callback.onFileMoved(action, success);
        }, FileMoveTask.ACTION_TYPE_CUT, currentDirectory).executeOnExecutor();
    }

    public void setUpCopyFiles(FileActivityImplCallback callback, String currentDirectory) {
        throwException(callback);
        Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);
        new FileMoveTask((action, success) -> {
            callback.onFileMoved(action, success);
        }, FileMoveTask.ACTION_TYPE_COPY, currentDirectory).executeOnExecutor();
    }

    public void prepareFilesDelete(FileActivityImplCallback callback) {
        throwException(callback);
        callback.prepareFilesDelete(longClickedFiles.size());
    }


    public void deleteFiles(FileActivityImplCallback callback) {
        throwException(callback);
        // The count is taken from the selection size before the loop, so it reports how many files
        // were selected, not how many deletions succeeded.
        int count = longClickedFiles.size();
        for (File file : longClickedFiles)
            AppUtil.deleteRecursive(file);
        callback.onFilesDeleted(count);
    }

    public void shareToDrive(FileActivityImplCallback callback) {
        throwException(callback);
        callback.fetchDriveFiles(longClickedFiles);
    }

    private void throwException(FileActivityImplCallback callback) {
        // Failing early here stops a missing callback from surfacing later, inside an asynchronous
        // task.
        if (callback == null)
            throw new IllegalArgumentException("FileActivityImpl." + "MainImplCallback" + " interface is not initialized in the presenter");
    }


    public HashSet<File> getLongClickedFiles() {
        // This returns the live set, so changes made by the caller alter this object's selection.
        return longClickedFiles;
    }


}
