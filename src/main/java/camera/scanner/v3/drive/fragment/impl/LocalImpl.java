/*
 * Keeps the set of files the user has selected in the local backup list and turns each user action
 * into calls on a LocalImplCallback. Every public method except getLongClickedFiles first checks
 * that the callback is non-null. Selection changes go through onLongClickedFile, which reports the
 * whole set after each change and ends the action mode once it is empty. Share, delete, copy, cut
 * and save-to-gallery all act on that same set. Copy, cut and gallery first add the set to the
 * shared Clipboard and then start a FileMoveTask, whose result comes back through onFileMoved.
 */
package camera.scanner.v3.drive.fragment.impl;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.delegate.LocalCloudDataFetcher;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.util.HashSet;

public class LocalImpl {
  /**
   * Selected files. Being a set, a file selected twice is held once. This same instance is handed
   * to callbacks and returned by getLongClickedFiles, so a callback that clears it, as
   * clearAllSelection may, empties the selection here too.
   */
  private HashSet<File> longClickedFiles = new HashSet<>();

  public void fetchLocalBackUp(LocalImplCallback callback) {
    throwException(callback);
    // Any exception thrown by the callback while it handles the listing is printed and swallowed,
    // so it never propagates back into the fetcher's result path.
    new LocalCloudDataFetcher(result -> {
      try {
        callback.fetchLocalBackUp(result);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).executeOnExecutor(BaseFragmentV3.CAM_SCANNER_CLOUD);
  }

  public void onClickedFile(LocalImplCallback callback, File file, int position) {
    throwException(callback);
    // Anything that is not a directory is opened by path and position; a tap on a folder does
    // nothing.
    if (!file.isDirectory()) {
      callback.onFileOpened(file.getAbsolutePath(), position);
    }
  }

  public void onLongClickedFile(LocalImplCallback callback, File file, boolean selected) {
    throwException(callback);

    if (selected) {
      longClickedFiles.add(file);
    } else {
      longClickedFiles.remove(file);
    }

    // The callback gets the full set after every change. For example, select A, select B, then
    // deselect B gives {A} and an update; deselecting A then gives an update with {} followed by
    // finishActionMode(false).
    callback.updateActionMode(longClickedFiles);

    if (longClickedFiles.isEmpty()) {
      callback.finishActionMode(false);
    }
  }

  public void startSelector(LocalImplCallback callback, File file) {
    // Only validates the callback; no selection change happens here.
    throwException(callback);
  }

  public void itemClickOnActiveActionMode(LocalImplCallback callback, File file) {
    throwException(callback);
    // Toggles the file: a file already in the set is passed with selected=false and removed,
    // otherwise it is added.
    onLongClickedFile(callback, file, !longClickedFiles.contains(file));
  }


  public void clearAlLSelection(LocalImplCallback callback) {
    throwException(callback);
    callback.clearAllSelection(longClickedFiles);
  }

  public void setUpShare(LocalImplCallback callback) {
    throwException(callback);
    callback.onShareDone(longClickedFiles);
  }

  public void savedToGallery(LocalImplCallback callback) {
    throwException(callback);
    // Uses the Copy clipboard action with the gallery action type. The clipboard is filled before
    // the task starts, and the task reports back through the callback's onFileMoved.
    Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);
    new FileMoveTask(callback::onFileMoved,FileMoveTask.ACTION_TYPE_GALLERY,BaseFragmentV3.GALLERY_DIRECTORY).executeOnExecutor();
  }

  public void setUpCutFiles(LocalImplCallback callback, String currentPath) {
    throwException(callback);
    Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Cut);
    // Same sequence as copy but with the Cut clipboard action; currentPath is handed to the task
    // as its path argument.
    new FileMoveTask(callback::onFileMoved,FileMoveTask.ACTION_TYPE_CUT,currentPath).executeOnExecutor();
  }

  public void setUpCopyFiles(LocalImplCallback callback, String currentPath) {
    throwException(callback);
    Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);
    new FileMoveTask(callback::onFileMoved,FileMoveTask.ACTION_TYPE_COPY,currentPath).executeOnExecutor();
  }

  public void prepareFilesDelete(LocalImplCallback callback) {
    throwException(callback);
    callback.prepareFilesDelete(longClickedFiles.size());
  }

  public void deleteFiles(LocalImplCallback callback) {
    throwException(callback);

    // Number of selected files, taken before deleting them
    int numDeletedFiles = longClickedFiles.size();

    // Each selected entry is removed with AppUtil.deleteRecursive, so a selected folder goes
    // together with its contents. The set itself is not cleared here.
    for (File file : longClickedFiles) {
      AppUtil.deleteRecursive(file);
    }

    callback.onFilesDeleted(numDeletedFiles);
  }

  /**
   * Shared guard; a null callback stops the call with IllegalArgumentException before any state
   * changes.
   */
  private void throwException(LocalImplCallback callback) {
    if (callback == null) {
      throw new IllegalArgumentException(
          "DriveImpl.DriveImplCallback interface is not initialized in the presenter");
    }
  }

  /**
   * Results of the methods above are delivered through these calls, including the live selection
   * set.
   */
  public interface LocalImplCallback {


    void fetchLocalBackUp(AsyncResult<File[]> files);

    void onFileOpened(String path, int position);

    void updateActionMode(HashSet<File> longClicked);

    void finishActionMode(boolean preserveSelection);

    void clearAllSelection(HashSet<File> longClicked);

    void prepareFilesDelete(int numItems);

    void onFilesDeleted(int numItems);

    void onFileMoved(int action, boolean success);

    void onShareDone(HashSet<File> longClicked);
  }

  /**
   * Returns the live set, not a copy, so changes made through it affect the selection.
   */
  public HashSet<File> getLongClickedFiles() {
    return longClickedFiles;
  }
}
