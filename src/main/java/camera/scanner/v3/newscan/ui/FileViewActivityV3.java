/*
 * Shows the scanned files of one directory as a grid and lets the user select some of them to
 * share, copy, move, delete or export to the gallery. The directory path arrives as an intent
 * extra, and FileActivityPresenter does the file work, reporting back through the FileActivityView
 * callbacks such as onFilesFetched, onFileMoved and onFilesDeleted. A long press starts a support
 * ActionMode, and while it is active, taps toggle selection instead of opening files. Each
 * selection change rebuilds the bottom action bar and the share intent. After a change on disk,
 * the list is fetched again and a sticky EventBus message is posted so other screens can refresh.
 */
package camera.scanner.v3.newscan.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.ShareActionProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.filechooserdialog.ChooserV3Dialog;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.impl.FileActivityImpl;
import camera.scanner.v3.newscan.presenter.FileActivityPresenter;
import camera.scanner.v3.newscan.ui.adapter.FileAdapterV3;
import camera.scanner.v3.newscan.ui.adapter.FileGridAdapterV3;
import camera.scanner.v3.newscan.view.FileActivityView;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as both the presenter's view and the selection ActionMode callback, so the action mode's
 * lifecycle drives how selection is cleared.
 */
public class FileViewActivityV3 extends BaseActivityV3 implements FileActivityView, ActionMode.Callback {

    @BindView(R.id.gv)
    GridView gridView;
    @BindView(R.id.bottom_menu_layout)
    LinearLayout layout_bottom;
    @BindView(R.id.pBar)
    AVLoadingIndicatorView progressBar;
    @BindView(R.id.fab)
    public View fab;
    @BindView(R.id.swipeRefresh)
     SwipeRefreshLayout swipeRefresh;

    /**
     * Created on the first non-empty fetch and then reused by every later adapter, so thumbnails
     * survive a refresh.
     */
    private FilePreviewCache thumbCache;
    /**
     * Only non-null between onCreateActionMode and onDestroyActionMode; updateActionMode checks it
     * before setting a share intent.
     */
    private ShareActionProvider shareActionProvider;
    /**
     * Stays null if onCreate could not read the directory extra, which is why onResume and
     * onDestroy check it.
     */
    private FileActivityPresenter mPresenter;
    private File currentDir = null;
    private FileAdapterV3 fileAdapter;

    /**
     * Non-null exactly while selection mode is active; onItemClick uses it to choose between
     * opening a file and toggling its selection.
     */
    private ActionMode actionMode = null;
    /**
     * Read in onDestroyActionMode to decide whether the presenter's selection is cleared.
     */
    private boolean preserveSelection = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        bannerHeader((ViewGroup) findViewById(R.id.adsbanner));

        // The directory path comes from the "_seclected_dir" extra. If it is missing, the
        // exception is caught, and currentDir and mPresenter stay null, so nothing is ever
        // fetched.
        final Intent intent = getIntent();
        if (intent != null) {
            try {
                currentDir = new File(intent.getExtras().getString("_seclected_dir"));
                mPresenter = new FileActivityPresenter(this, new FileActivityImpl(), currentDir);
                setUpToolBar(R.id.mToolBar, currentDir.getName(), true);
                handleFloatingActionButton();
                // Pull-to-refresh re-reads the same directory; onFilesFetched turns the spinner
                // off again.
                swipeRefresh.setOnRefreshListener(() -> {
                    mPresenter.fetchFiles(currentDir);
                });
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Files are fetched on every resume, so changes made in other screens appear on return; a
        // directory deleted meanwhile is skipped.
        if (currentDir != null)
            if (currentDir.exists() && mPresenter != null)
                mPresenter.fetchFiles(currentDir);
    }

    private void handleFloatingActionButton() {
        // The floating button opens the sliding menu with "_from_file" and this directory's path
        // as context.
        fab.setOnClickListener(new FloatingMenuListener(OPEN_SLIDING, "_from_file", currentDir.getPath()));
    }

    @OnItemClick(R.id.gv)
    void onItemClick(AdapterView<?> parent, int position) {
        final Object o = parent.getItemAtPosition(position);
        // Ignores grid items that are not File instances.
        if (!(o instanceof File)) {
            return;
        }

        // Outside action mode a tap opens the file. Inside it, the tap toggles the file in the
        // presenter's selection and redraws the grid to show the check state.
        if (actionMode == null) {
            mPresenter.onFileClicked((File) o, position);
        } else {
            mPresenter.activeActionMode((File) o);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @OnItemLongClick(R.id.gv)
    boolean onItemLongClick(AdapterView<?> parent, int position) {
        // Only the first long press starts action mode and selects its item; later long presses do
        // nothing. Returning true consumes the event in both cases, so no click follows.
        if (actionMode == null) {
            gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
            actionMode = startSupportActionMode(this);
            mPresenter.onFileLongClicked((File) parent.getItemAtPosition(position), true);
            fileAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void updateActionMode(HashSet<File> checkedItems) {
        if (actionMode != null) {
            // Invalidates the mode and sets the title to the selection count on every change.
            actionMode.invalidate();
            final int selectionSize = checkedItems.size();
            actionMode.setTitle(getString(R.string._d_selection, selectionSize));
            if (shareActionProvider != null) {
                final Intent shareIntent;

                // An empty selection sets a null share intent. One file is sent with ACTION_SEND
                // and its own MIME type. Several files use ACTION_SEND_MULTIPLE with directories
                // left out: for example, two images and one folder give a list of two URIs, while
                // the collective MIME type is still computed over all three entries.
                if (checkedItems.isEmpty()) {
                    shareIntent = null;
                } else if (checkedItems.size() == 1) {
                    final File f = (File) checkedItems.toArray()[0];
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(AppUtil.getFileMimeType(f));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                } else {
                    final ArrayList<Uri> uris = new ArrayList<Uri>(checkedItems.size());
                    for (File f : checkedItems) {
                        if (!f.isDirectory()) {
                            uris.add(Uri.fromFile(f));
                        }
                    }
                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    shareIntent.setType(AppUtil.getCollectiveMimeType(checkedItems));
                }
                shareActionProvider.setShareIntent(shareIntent);
            }
            // Rebuilds the bottom bar for the new selection after the share intent is set.
            updateBottomMode(checkedItems, false);
        }
    }

    /**
     * A true remove ends selection and removes the bottom menu. A false remove rebuilds the bottom
     * menu from scratch on every selection change.
     */
    private void updateBottomMode(HashSet<File> files, boolean remove) {
        if (remove) {
            removeLayout(layout_bottom);
            handleViewVisibility(fab,false);
        } else {
            handleViewVisibility(fab,true);
            // A fresh bottom bar is inflated on each call, and the old children are removed first,
            // so the container only ever holds one copy.
            View inflaterView = LayoutInflater.from(FileViewActivityV3.this).inflate(R.layout.bottom_menu_file_view, null, false);
            if (layout_bottom != null) {
                if (layout_bottom.getChildCount() > 0) {
                    layout_bottom.removeAllViews();
                }
                layout_bottom.addView(inflaterView);
            }

            LinearLayout layout_share = inflaterView.findViewById(R.id.layout_share);
            LinearLayout layout_saveGallery = inflaterView.findViewById(R.id.layout_saveGallery);
            LinearLayout layout_move = inflaterView.findViewById(R.id.layout_move);
            LinearLayout layout_copy = inflaterView.findViewById(R.id.layout_copy);
            LinearLayout layout_delete = inflaterView.findViewById(R.id.layout_delete);

            layout_share.setOnClickListener(v -> {
                mPresenter.getShareFiles();
            });

            layout_saveGallery.setOnClickListener(v -> {
                mPresenter.saveToGallery();
            });

            layout_move.setOnClickListener(v -> {
                fileCutTask();
            });

            layout_copy.setOnClickListener(v -> {
                fileCopyTask();
            });

            layout_delete.setOnClickListener(v -> {
                mPresenter.getDeleteFiles();
            });

            // The overflow entry in the bottom bar opens the same actions as a popup menu.
            inflaterView.findViewById(R.id.layout_menu).setOnClickListener(this::menuEventPopup);

        }
    }


    /**
     * Lets the user pick a target folder, starting in the current directory, and hands the chosen
     * path to the presenter to copy the selection there; the outcome comes back through
     * onFileMoved.
     */
    private void fileCopyTask() {
        new ChooserV3Dialog().with(FileViewActivityV3.this)
                .withFilter(true, true)
                .openScannerDir()
                .setCurrentDirectory(currentDir)
                .canCreateFolder()
                .withChosenListener((path, pathFile) -> {
                    mPresenter.getCopyFiles(path);
                }).build().show();
    }

    /**
     * Same chooser as fileCopyTask, but the chosen path goes to the presenter's cut, which moves
     * the selection; its result also arrives in onFileMoved with ACTION_TYPE_CUT.
     */
    private void fileCutTask() {
        new ChooserV3Dialog().with(FileViewActivityV3.this)
                .withFilter(true, true)
                .openScannerDir()
                .setCurrentDirectory(currentDir)
                .canCreateFolder()
                .withChosenListener((path, pathFile) -> {
                    mPresenter.getCutFiles(path);
                }).build().show();
    }

    private void menuEventPopup(View view) {
        PopupMenu popup = new PopupMenu(FileViewActivityV3.this, view);
        popup.getMenuInflater().inflate(R.menu.popup_menu_fileview, popup.getMenu());
        // Forces icons to show next to the popup's entries.
        setForceShowIcon(popup);
        popup.setOnMenuItemClickListener(item -> {
            // Each entry runs its action and then calls showFullAds; the shortcut entry only calls
            // showFullAds. Returning true marks every click as handled.
            switch (item.getItemId()) {
                case R.id.menu_create_shortcut:
                    showFullAds();
                    break;

                case R.id.menu_move:
                    fileCutTask();
                    showFullAds();
                    break;

                case R.id.menu_copy:
                    fileCopyTask();
                    showFullAds();
                    break;

                case R.id.menu_export_to_gallery:
                    mPresenter.saveToGallery();
                    showFullAds();
                    break;

                case R.id.menu_delete:
                    mPresenter.getDeleteFiles();
                    showFullAds();
                    break;

            }
            return true;
        });
    }

    @Override
    public void prepareFilesDelete(int size) {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage(getString(R.string._d_dialog_selection, size))
                .setPositiveButton(R.string.delete, (dialog, id) -> {
                    mPresenter.deleteFiles();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onFilesDeleted(int size) {
        Toast.makeText(this, size + " files deleted successfully", Toast.LENGTH_SHORT).show();
        // Reloads the directory. If that leaves it empty, onFilesFetched closes this screen.
        if (currentDir != null && currentDir.exists() && mPresenter != null) {
            mPresenter.fetchFiles(currentDir);
        }

        // The sticky post stays available to subscribers registered later, so other screens learn
        // that files changed even if they were not active.
        EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));

        // Passing false makes onDestroyActionMode clear the presenter's selection of the
        // now-deleted files.
        finishActionMode(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onShareDone(HashSet<File> checked) {
        // Each file is made readable by all users before its file URI is handed on, so another app
        // reading that URI can open it.
        ArrayList<String> uriList = new ArrayList<>();
        for (File file : checked) {
            file.setReadable(true, false);
            uriList.add(Uri.fromFile(file).toString());
        }

        // ShareDetails receives both the URI strings and the original File set as extras.
        Intent intent = new Intent(this, ShareDetails.class);
        intent.putExtra("shareList", uriList);
        intent.putExtra("hashset", checked);
        intent.putExtra("title", "Share as");
        startActivity(intent);

    }

    @Override
    public void onFileMoved(int actionType, boolean status) {
        System.out.println("actiontype is the  " + actionType);
        // The progress indicator is shown before the result is handled.
        showProgress();
        // Copy, cut and gallery export are each handled the same way: a toast chosen by status, a
        // reload of the directory and a sticky KEY_FILES_MOVED post. A false status is always
        // reported as an existing file, and any other action type only leaves the progress shown.
        switch (actionType) {
            case FileMoveTask.ACTION_TYPE_CUT:
                if (status) {
                    Toast.makeText(this, "Files Moved sccessfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "File already exists", Toast.LENGTH_SHORT).show();
                }
                mPresenter.fetchFiles(currentDir);
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));
                break;
            case FileMoveTask.ACTION_TYPE_COPY:
                if (status) {
                    Toast.makeText(this, "Files copied successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "File already exists", Toast.LENGTH_SHORT).show();
                }
                mPresenter.fetchFiles(currentDir);
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));
                break;
            case FileMoveTask.ACTION_TYPE_GALLERY:
                if (status) {
                    Toast.makeText(this, "Saved to Gallery successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "File already exists", Toast.LENGTH_SHORT).show();
                }
                mPresenter.fetchFiles(currentDir);
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));
                break;
        }
    }

    /*Action mode callback*/
    @Override
    public void finishActionMode(boolean preserveSelection) {
        // A true preserveSelection keeps the selection through onDestroyActionMode.
        this.preserveSelection = preserveSelection;

        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // A new ShareActionProvider is bound to the share item for every mode, so updateActionMode
        // always targets the current menu.
        setActionbarVisible(true);
        getMenuInflater().inflate(R.menu.actionv3_file_view, menu);

        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareActionProvider = new ShareActionProvider(this);
        MenuItemCompat.setActionProvider(shareItem, shareActionProvider);

        // Each new mode starts with preserveSelection false, so an earlier finishActionMode(true)
        // cannot carry over.
        preserveSelection = false;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // Returning false tells the framework the menu was not changed here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // No item is handled here; sharing goes through the action provider instead of a click.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode returns taps to opening files; this runs however the mode ends,
        // including the back or done button.
        actionMode = null;
        shareActionProvider = null;
        if (!preserveSelection) {
            mPresenter.onClearSelection();
        }
        // Removes the bottom bar on every exit from selection mode; the file set argument is not
        // needed for removal.
        updateBottomMode(null, true);
    }

    @Override
    public void clearAllSelection(HashSet<File> files) {
        if (gridView != null) {
            gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
            gridView.clearChoices();
            files.clear();
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    /*open the selected file in LandingActivityV3, with a shared-element transition where supported*/
    @Override
    public void openSelectedFile(String selectedFileDir, int position) {
        Intent intent = new Intent(this, LandingActivityV3.class);
        intent.putExtra("_seclected_dir", selectedFileDir);
        intent.putExtra("_selected_folder_name", currentDir.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The tapped cell is the shared element, and the transition name comes from a string
            // resource.
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, getViewByPosition(position, gridView), getString(com.wang.avi.R.string.app_name)).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onFilesFetched(AsyncResult<File[]> filesAsyncResult) {
        // Stops the pull-to-refresh spinner whether the fetch came from a swipe or from onResume.
        swipeRefresh.setRefreshing(false);
        try {
            List<File> fileList = Arrays.asList(filesAsyncResult.getResult());
            // An empty directory closes the screen with RESULT_OK and a sticky KEY_CACHE_REFRESH
            // post, so the caller can update its cache.
            if (fileList.isEmpty()) {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_CACHE_REFRESH));
                setResult(RESULT_OK);
                finish();
            } else {
                // Shows the files in reverse of the order the presenter returned them; reversing
                // works on the fixed-size Arrays.asList view because it only swaps elements.
                Collections.reverse(fileList);
                if (thumbCache == null) {
                    thumbCache = new FilePreviewCache();
                }

                // A new adapter is built on each fetch, and the earlier one is simply replaced.
                FileGridAdapterV3 adapter = new FileGridAdapterV3(this, fileList, thumbCache, null, mPresenter.getImpl());
                adapter.setFontApplicator(getFontApplicator());
                setListAdapter(adapter);
            }
        } catch (Exception e) {

        }
    }

    private void setListAdapter(final FileAdapterV3 adapter) {
        // Kept in a field so selection changes can call notifyDataSetChanged on the adapter in
        // use.
        this.fileAdapter = adapter;
        if (gridView != null) {
            gridView.setAdapter(fileAdapter);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.v3_menu_file_view, menu);
        return false;
    }

    @Override
    public void shareToDrive(HashSet<File> files) {
        Intent intent = new Intent(this, GoogleDriveActivity.class);
        // The HashSet goes in as a Serializable extra.
        intent.putExtra("PARAM_EXTRA_LIST", files);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The "more" popup does not act itself: each entry posts a sticky MENU_* event for a
        // subscriber to handle and then dismisses the popup. The shortcut entry only shows a toast
        // and leaves the popup open.
        if (id == R.id.action_more) {
            PopupWindow mpopupwindow = new PopupWindow(this);
            View inflaterView = LayoutInflater.from(this).inflate(R.layout.home_menu_layout, null);

            LinearLayout db_move = inflaterView.findViewById(R.id.db_move);
            LinearLayout db_copy = inflaterView.findViewById(R.id.db_copy);
            LinearLayout db_rename = inflaterView.findViewById(R.id.db_rename);
            LinearLayout db_exportGallery = inflaterView.findViewById(R.id.db_exportGallery);
            LinearLayout db_shortcut = inflaterView.findViewById(R.id.db_shortcut);

            db_move.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_MOVE));
                mpopupwindow.dismiss();
            });

            db_copy.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_COPY));
                mpopupwindow.dismiss();
            });

            db_rename.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_RENAME));
                mpopupwindow.dismiss();

            });

            db_exportGallery.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_EXPORT_TO_GALLERY));
                mpopupwindow.dismiss();
            });

            db_shortcut.setOnClickListener(v -> {
                Toast.makeText(this, "to-do", Toast.LENGTH_SHORT).show();
            });

            mpopupwindow.setFocusable(true);
            mpopupwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            mpopupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mpopupwindow.setBackgroundDrawable(null);
            mpopupwindow.setContentView(inflaterView);
            // The gravity-aware showAsDropDown overload exists from KitKat on; older versions
            // anchor the popup to the bottom bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mpopupwindow.showAsDropDown(getToolbar(), 0, 0, Gravity.END);
            } else {
                mpopupwindow.showAsDropDown(layout_bottom);
            }

        } else if (id == android.R.id.home) {
            showToast("clicked finish");
            finish();

        }

        // Every options item is reported as handled, including ids not matched above.
        return true;
    }

    @Override
    public void showProgress() {
        // The view is made visible explicitly before the indicator is shown.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.show();
    }

    @Override
    public void hideProgress() {
        progressBar.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work; it is null when onCreate failed to read the
        // directory.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Removes the bottom bar before the normal back handling closes the mode or the screen.
        updateBottomMode(null, true);
        super.onBackPressed();
    }

    @Override
    public int getLayoutID() {
        // Layout resource that BaseActivityV3 asks for through this override.
        return R.layout.file_view_activity_v3;
    }

}
