/*
 * Relays the Local Storage tab between its view and LocalImpl: taps, long taps, selection, share,
 * gallery, cut, copy and delete each call the impl with this presenter as the callback, and each
 * callback passes its arguments to the view unchanged. There is no onDestroy, the view field is
 * never cleared, and no callback checks for null, so every result goes to the view given at
 * construction.
 */
package camera.scanner.v3.drive.fragment.presenter;

import camera.scanner.v3.drive.fragment.impl.LocalImpl;
import camera.scanner.v3.drive.fragment.view.LocalView;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;

public class LocalFragmentPresenter implements LocalImpl.LocalImplCallback {

    private LocalView view;
    private LocalImpl impl;

    public LocalFragmentPresenter(LocalView view, LocalImpl impl) {
        this.view = view;
        this.impl = impl;
    }

    /**
     * The adapter reads the selection from it.
     */
    public LocalImpl getImpl() {
        return impl;
    }

    public void fetchLocalBackUp() {
        impl.fetchLocalBackUp(this);
    }

    /**
     * pos is the tapped item's position; the callback that opens a file is onFileOpened, which the
     * view receives as openSelectedFile with the same position.
     */
    public void onFileClicked(File file, int pos) {
        impl.onClickedFile(this, file, pos);
    }

    public void activeActionMode(File file) {
        impl.itemClickOnActiveActionMode(this, file);
    }

    public void onFileLongClicked(File file, boolean selected) {
        impl.onLongClickedFile(this, file, selected);
    }

    public void startSelector(File file) {
        impl.startSelector(this, file);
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

    /**
     * path is handed to the impl as the destination, unchanged; the cut and copy callbacks report
     * through onFileMoved with an action and a success flag.
     */
    public void getCutFiles(String path) {
        impl.setUpCutFiles(this, path);
    }

    public void getCopyFiles(String path) {
        impl.setUpCopyFiles(this, path);
    }

    /**
     * Deleting takes two calls on the impl, prepareFilesDelete and then deleteFiles; the view gets
     * counts through prepareFilesDelete(int) and onFilesDeleted(int).
     */
    public void getDeleteFiles() {
        impl.prepareFilesDelete(this);
    }

    public void deleteFiles() {
        impl.deleteFiles(this);
    }

    @Override
    public void fetchLocalBackUp(AsyncResult<File[]> files) {
        view.fetchLocalBackUp(files);
    }

    @Override
    public void onFileOpened(String path, int position) {
        view.openSelectedFile(path, position);
    }

    @Override
    public void updateActionMode(HashSet<File> longClicked) {
        view.updateActionMode(longClicked);
    }

    @Override
    public void finishActionMode(boolean preserveSelection) {
        view.finishActionMode(preserveSelection);
    }

    @Override
    public void clearAllSelection(HashSet<File> longClicked) {
        view.clearAllSelection(longClicked);
    }

    @Override
    public void prepareFilesDelete(int numItems) {
        view.prepareFilesDelete(numItems);
    }

    @Override
    public void onFilesDeleted(int numItems) {
        view.onFilesDeleted(numItems);
    }

    @Override
    public void onFileMoved(int action, boolean success) {
        view.onFileMoved(action, success);
    }

    @Override
    public void onShareDone(HashSet<File> longClicked) {
        view.onShareDone(longClicked);
    }
}
