/*
 * Connects the page grid screen to FileActivityImpl: each user action is forwarded to the impl
 * with this presenter as its callback, and the impl's results come back through the callback
 * methods, which hand them to the view. fetchFiles shows progress before a fetch starts and
 * onFilesFetched hides it, so the two pair up. The view is the only shared state and onDestroy
 * clears it; onFilesFetched and onFileMoved, the results of work that can still be running then,
 * check it for null first.
 */
package camera.scanner.v3.newscan.presenter;

import camera.scanner.v3.newscan.impl.FileActivityImpl;
import camera.scanner.v3.newscan.view.FileActivityView;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;

public class FileActivityPresenter implements FileActivityImpl.FileActivityImplCallback {

    private FileActivityView view;
    private FileActivityImpl impl;

    /**
     * Only stores its arguments: the activity's onResume fetches the folder right after onCreate.
     */
    public FileActivityPresenter(FileActivityView view, FileActivityImpl impl, File currentDir) {
        this.view = view;
        this.impl = impl;
    }

    public FileActivityImpl getImpl() {
        return impl;
    }

    /**
     * The progress indicator stays up until onFilesFetched, which hides it only while the view is
     * still attached.
     */
    public void fetchFiles(File dir) {
        view.showProgress();
        impl.fetchFilesofFolder(this, dir);
    }

    public void onFileClicked(File file, int pos) {
        impl.onClickedFile(this, file, pos);
    }

    public void activeActionMode(File file) {
        impl.itemClickOnActiveActionMode(this, file);
    }

    public void onFileLongClicked(File file, boolean isSelectedNow) {
        impl.onLongClickedFile(this, file, isSelectedNow);
    }

    public void onClearSelection() {
        impl.clearAlLSelection(this);
    }

    public void getShareFiles() {
        impl.setUpShare(this);
    }

    public void saveToGallery() {
        impl.savedToGallery(this);
    }

    public void getCutFiles(String destination) {
        impl.setUpCutFiles(this, destination);
    }

    public void getCopyFiles(String destination) {
        impl.setUpCopyFiles(this, destination);
    }

    /**
     * Deleting takes two calls: this one has the impl prepare, with the count arriving in
     * prepareFilesDelete, and deleteFiles then does the deletion, reported through onFilesDeleted.
     */
    public void getDeleteFiles() {
        impl.prepareFilesDelete(this);
    }

    public void deleteFiles() {
        impl.deleteFiles(this);
    }

    /**
     * Drops the view; fetches and file moves still running report to nobody.
     */
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onFilesFetched(AsyncResult<File[]> result) {
        // A fetch can end after onDestroy; its result is then dropped and the progress indicator
        // is left with the closed screen.
        if (view != null) {
            view.hideProgress();
            view.onFilesFetched(result);
        }
    }

    @Override
    public void onFileOpened(String file, int pos) {
        view.openSelectedFile(file, pos);
    }

    @Override
    public void updateActionMode(HashSet<File> longClickedFiles) {
        view.updateActionMode(longClickedFiles);
    }

    @Override
    public void finishActionMode(boolean preserveSelection) {
        view.finishActionMode(preserveSelection);
    }

    @Override
    public void clearAllSelection(HashSet<File> longClickedFiles) {
        view.clearAllSelection(longClickedFiles);
    }

    @Override
    public void onShareDone(HashSet<File> longClickedFiles) {
        view.onShareDone(longClickedFiles);
    }

    /**
     * A cut or copy can finish after onDestroy, so the view is checked first; action tells which
     * operation it was and moved whether it succeeded.
     */
    @Override
    public void onFileMoved(int action, boolean moved) {
        if (view != null)
            view.onFileMoved(action, moved);
    }

    @Override
    public void prepareFilesDelete(int size) {
        view.prepareFilesDelete(size);
    }

    @Override
    public void onFilesDeleted(int size) {
        view.onFilesDeleted(size);
    }

    @Override
    public void fetchDriveFiles(HashSet<File> longClickedFiles) {
        view.shareToDrive(longClickedFiles);
    }
}
