/*
 * Results the Local Storage presenter relays unchanged: the folder listing, a file to open with
 * its position, selection and action-mode changes, share completion, the move or copy outcome, and
 * delete counts.
 */
package camera.scanner.v3.drive.fragment.view;

import java.io.File;
import java.util.HashSet;

import camera.scanner.v3.utils.AsyncResult;

/**
 * What the local storage presenter asks of LocalBackUpFragment.
 */
public interface LocalView {
    void fetchLocalBackUp(AsyncResult<File[]> files);

    void openSelectedFile(String path, int position);

    void updateActionMode(HashSet<File> files);

    void finishActionMode(boolean preserveSelection);

    void clearAllSelection(HashSet<File> longClickedFiles);

    void onShareDone(HashSet<File> longClicked);

    void onFileMoved(int action, boolean isMoved);

    void prepareFilesDelete(int numItems);

    void onFilesDeleted(int numItems);
}
