/*
 * Callbacks from the page grid presenter: selection mode, delete count and result, share, move and
 * fetch results, opening a page, and progress around fetches.
 */
package camera.scanner.v3.newscan.view;

import java.io.File;
import java.util.HashSet;

import camera.scanner.v3.utils.AsyncResult;

/**
 * What the page grid presenter asks of FileViewActivityV3.
 */
public interface FileActivityView {
    void updateActionMode(HashSet<File> checkedItems);

    void prepareFilesDelete(int size);

    void onFilesDeleted(int size);

    void onShareDone(HashSet<File> checked);

    void onFileMoved(int actionType, boolean status);

    void finishActionMode(boolean preserveSelection);

    void clearAllSelection(HashSet<File> files);

    void openSelectedFile(String selectedFileDir, int position);

    /**
     * May carry the fetch's exception instead of files; AsyncResult.getResult rethrows it.
     */
    void onFilesFetched(AsyncResult<File[]> filesAsyncResult);

    void shareToDrive(HashSet<File> files);

    void showProgress();

    void hideProgress();
}
