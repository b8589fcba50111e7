/*
 * Relays the document list screen to HomeFragmentImpl: each user action calls the impl with this
 * presenter as the callback, and the results come back through the HomeFragmentImplCallback
 * methods, which forward them to the view. The constructor starts the first dashboard load, and
 * fetchDataForDashBoard and fetchDataForGridDashBoard show progress before asking the impl.
 * onDestroy clears the view; onFolderFetched and onFileMoved check for a view first, while the
 * other callbacks forward directly.
 */
package camera.scanner.v3.fragment.presenter;

import android.app.Activity;

import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.fragment.view.HomeFragmentView;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class HomeFragmentPresenter implements HomeFragmentImpl.HomeFragmentImplCallback {

    private HomeFragmentView view;
    private HomeFragmentImpl impl;

    /**
     * Nothing in the fragment starts the first load, so it starts here. isFooterView false lets
     * the impl flip its layout flag from list to grid, so the list first shows as a grid.
     */
    public HomeFragmentPresenter(HomeFragmentView view, HomeFragmentImpl impl, boolean isFooterView) {
        this.view = view;
        this.impl = impl;
        fetchDataForDashBoard(isFooterView);
    }

    public HomeFragmentImpl getImpl() {
        return impl;
    }

    /**
     * Progress is hidden only in onFolderFetched, so it stays up until the impl reports a fetch
     * result.
     */
    public void fetchDataForDashBoard(boolean isFooterView) {
        if (view != null)
            view.showProgress();
        impl.fetchDashBoardData(this, isFooterView);
    }

    /**
     * Grid variant of the dashboard load; it takes no footer flag and reports through the same
     * onFolderFetched.
     */
    public void fetchDataForGridDashBoard() {
        if (view != null)
            view.showProgress();
        impl.fetchGridDashBoardData(this);
    }

    public void onFolderClicked(File file, int pos) {
        // The callback that opens a folder is onFolderClicked(String, int) below, which the view
        // receives as openSelectedFolder.
        impl.validateSeletedFolder(this, file, pos);
    }

    public void activeActionMode(File file) {
        impl.itemClickOnActiveActionMode(this, file);
    }

    public void onFileLongClicked(File file, boolean longClicked) {
        impl.onLongClickedFile(this, file, longClicked);
    }

    public void onClearSelection() {
        impl.clearAlLSelection(this);
    }

    public void getVisibleView(String text) {
        impl.getVisibleView(this, text);
    }

    public void getShareFilesHomev3() {
        impl.getShareFilesHomeV3(this);
    }

    public void getTagScreen() {
        impl.getTagScreen(this);
    }

    public void getDeleteFolders() {
        impl.prepareFoldersDelete(this);
    }

    public void deleteFolders() {
        impl.deleteFolders(this);
    }

    /**
     * destination is passed to the impl unchanged, and the outcome arrives as onFileMoved with the
     * layout flag.
     */
    public void getCutFiles(String destination) {
        impl.setUpCutFiles(this, destination);
    }

    public void getCopyFiles(String destination) {
        impl.setUpCopyFiles(this, destination);
    }

    /**
     * The impl gets the Activity itself; the outcome returns through onFileRenamed, which the view
     * receives as onFolderRenamed.
     */
    public void renameDirectory(Activity activity) {
        impl.renameDirectory(this, activity);
    }

    public void saveToGallery() {
        impl.saveToGallery(this);
    }

    public void createShortCut() {
        impl.createShortCut(this);
    }

    /**
     * Drops the view; fetches and file moves still running report to nobody.
     */
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onFolderFetched(AsyncResult<File[]> result, boolean isGridView) {
        // isGridView tells the view which layout the fetched folders are for; without a view the
        // result and the progress change are both dropped.
        if (view != null) {
            view.hideProgress();
            view.onFoldersFetched(result, isGridView);
        }
    }

    @Override
    public void updateActionMode(HashSet<File> select) {
        view.updateActionMode(select);
    }

    @Override
    public void clearAllSelection(HashSet<File> select) {
        view.clearAllSelection(select);
    }

    @Override
    public void onShareFiles(List<File> sourceFiles, HashSet<File> selected) {
        view.onShareFiles(sourceFiles, selected);
    }

    @Override
    public void prepareFoldersDelete(int selectedFolders) {
        view.prepareFoldersDelete(selectedFolders);
    }

    @Override
    public void onFoldersDeleted(int totalFolders) {
        view.onFoldersDeleted(totalFolders);
    }

    /**
     * The first argument is the FileMoveTask action (1 move, 2 copy, 3 gallery).
     */
    @Override
    public void onFileMoved(int action, boolean isFileMoved, boolean isGridView) {
        // The view method is onFoldersMoved; action, success flag and layout flag pass through
        // unchanged.
        if (view != null)
            view.onFoldersMoved(action, isFileMoved, isGridView);
    }

    @Override
    public void finishActionMode(boolean preserveSelection) {
        view.finishActionMode(preserveSelection);
    }

    @Override
    public void onTagDone(File file) {
        view.onTagDone(file);
    }

    /**
     * The impl's fetchDriveFiles reaches the view as shareToDrive, with the same selected set.
     */
    @Override
    public void fetchDriveFiles(HashSet<File> selectedImages) {
        view.shareToDrive(selectedImages);
    }

    @Override
    public void createHomeShortCut(HashSet<File> selectedImages) {
        view.createHomeShortCut(selectedImages);
    }

    @Override
    public void onFileRenamed(boolean isRenamed) {
        view.onFolderRenamed(isRenamed);
    }

    @Override
    public void onFolderClicked(String path, int position) {
        view.openSelectedFolder(path, position);
    }

    /**
     * Search results and the running state both carry isGridView, so the view refreshes the layout
     * in use.
     */
    @Override
    public void onSearchFinished(List<File> lst, boolean isGridView) {
        view.onSearchFinished(lst, isGridView);
    }

    @Override
    public void currentRunningState(boolean isGridView, String text) {
        view.currentRunningState(isGridView, text);
    }
}
