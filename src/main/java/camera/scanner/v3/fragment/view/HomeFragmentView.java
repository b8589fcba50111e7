/*
 * Callbacks the home presenter forwards. Most keep their names, but shareToDrive, onFoldersMoved,
 * onFolderRenamed and openSelectedFolder receive the impl's fetchDriveFiles, onFileMoved,
 * onFileRenamed and onFolderClicked. showProgress and hideProgress come from the presenter itself,
 * around dashboard fetches.
 */
package camera.scanner.v3.fragment.view;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import camera.scanner.v3.utils.AsyncResult;

/**
 * What the home presenter asks of the document list screen (HomeFragmentV3).
 */
public interface HomeFragmentView {
    void updateActionMode(HashSet<File> selectedFiles);

    void finishActionMode(boolean preserveSelection);

    void openSelectedFolder(String folderPath, int pos);

    void showProgress();

    void hideProgress();

    void onFoldersFetched(AsyncResult<File[]> result, boolean isGridView);

    void onSearchFinished(List<File> files, boolean isGridView);

    void currentRunningState(boolean isGridView, String text);

    void createHomeShortCut(HashSet<File> selectedFiles);

    void shareToDrive(HashSet<File> selectedFiles);

    void onTagDone(File file);

    /**
     * action is the FileMoveTask action, result the success flag, and isGridView the layout to
     * refresh.
     */
    void onFoldersMoved(int action, boolean result, boolean isGridView);

    void onFolderRenamed(boolean result);

    void prepareFoldersDelete(int selectionCount);

    void onFoldersDeleted(int selectionCount);

    void onShareFiles(List<File> files, HashSet<File> selection);

    void clearAllSelection(HashSet<File> selectedFiles);
}
