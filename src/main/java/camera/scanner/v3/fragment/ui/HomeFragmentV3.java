/*
 * Shows the app's scanned-document folders as either a list or a grid, and drives the selection
 * and folder operations for them. The fragment acts as the view for HomeFragmentPresenter: it
 * forwards clicks, searches and menu actions to the presenter, and the presenter answers through
 * the HomeFragmentView callbacks, which rebuild a list or grid adapter over the fetched files.
 * Long-pressing an item starts a contextual action mode that lives until finishActionMode or the
 * user closes it. Sticky EventBus messages, received only between onStart and onStop, carry menu
 * commands from the hosting MainActivityV3. Several flags on the fragment schedule extra fetches
 * after returning from the file screen or after moving files.
 */
package camera.scanner.v3.fragment.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.filechooserdialog.ChooserV3Dialog;
import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.fragment.presenter.HomeFragmentPresenter;
import camera.scanner.v3.fragment.ui.adapter.grid.FolderGridAdapterV3;
import camera.scanner.v3.fragment.ui.adapter.grid.GridAdapterV3;
import camera.scanner.v3.fragment.ui.adapter.list.FolderListAdapterV3;
import camera.scanner.v3.fragment.ui.adapter.list.ListAdapterV3;
import camera.scanner.v3.fragment.view.HomeFragmentView;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.model.FolderView;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;
import camera.scanner.v3.utils.IntentUtils;

import com.fennera.scanner.activity.AddTagActivity;
import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home fragment with folder list
 */

public class HomeFragmentV3 extends BaseFragmentV3 implements HomeFragmentView, ActionMode.Callback {

    /**
     * Views are injected by ButterKnife in onCreateView, so they stay null until then, which is
     * why several callbacks null-check them.
     */
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.grid)
    GridView gridView;
    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;
    @BindView(R.id.noItemFound)
    TextView noItemFound;
    @BindView(R.id.iv_lets_start)
    ImageView iv_lets_start;
    @BindView(R.id.swipeRefreshList)
    SwipeRefreshLayout swipeRefreshList;
    @BindView(R.id.swipeRefreshGrid)
    SwipeRefreshLayout swipeRefreshGrid;

    /**
     * The inflated root, kept so ButterKnife bindings and the returned view refer to the same
     * hierarchy.
     */
    private View view;
    /**
     * Created in onCreateActionMode and cleared in onDestroyActionMode; updateActionMode sets the
     * share intent on it only while it is non-null.
     */
    private ShareActionProvider shareActionProvider;
    /**
     * Set by setHomeAdapter in grid mode; holds a FolderGridAdapterV3 despite the wider declared
     * type.
     */
    private GridAdapterV3 folderAdapter;
    /**
     * Set by setHomeAdapter in list mode; FolderListAdapterV3 is assigned here, so it must be a
     * ListAdapterV3.
     */
    private ListAdapterV3 listAdapter;
    /**
     * Non-null exactly while the contextual action mode is shown; item clicks check it to choose
     * between opening a folder and changing the selection.
     */
    private ActionMode actionMode = null;
    /**
     * Thumbnail cache shared by every adapter built here; created lazily when results arrive and
     * dropped or emptied when files move or memory is low.
     */
    private FilePreviewCache thumbCache;
    private HomeFragmentPresenter mPresenter;
    /**
     * Request codes let onActivityResult tell a return from the folder view apart from a return
     * from the tag screen.
     */
    private static final int REQUEST_CODE_FILE_ACTIVITY = 633;
    private static final int REQUEST_CODE_TAG_ACTIVITY = 635;
    /**
     * Read by onDestroyActionMode: when true, the presenter's selection survives the action mode
     * ending.
     */
    private boolean preserveSelection = false;
    /**
     * Both flags are set when the folder screen returns OK; onFoldersFetched then issues extra
     * fetches, one per flag, over the following results.
     */
    private boolean refreshTwice = false;
    private boolean isLastFileDeleted = false;
    private boolean isGridView;
    /**
     * Set after a grid-mode move or copy; the delayed check at the end of onFoldersFetched then
     * fetches once more and clears it.
     */
    private boolean isGridViewBug = false;
    /**
     * Last fetched folders sorted newest first; currentRunningState filters this list for
     * searches.
     */
    private List<File> folders = new ArrayList<>();

    /**
     * require empty constructor
     */
    public HomeFragmentV3() {
    }


    /**
     * Method is creating and returning View
     *
     * @param inflater           is used to inflate layout
     * @param container          is Viewgroup that contain layout
     * @param savedInstanceState is bundle about state of Fragment
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates fragment_home_v2 without attaching it, because the fragment manager attaches
        // the returned view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_v2, container, false);
        ButterKnife.bind(this, view);

        // The presenter is built per view creation with this fragment as its view and a fresh
        // HomeFragmentImpl as its model.
        mPresenter = new HomeFragmentPresenter(this, new HomeFragmentImpl(),false);

        // Pulling down on the list reloads the list dashboard, while pulling the grid reloads the
        // grid dashboard.
        swipeRefreshList.setOnRefreshListener(() -> mPresenter.fetchDataForDashBoard(true));
        swipeRefreshGrid.setOnRefreshListener(() -> {
            mPresenter.fetchDataForGridDashBoard();
        });
        return view;
    }

    /**
     * Is called when the fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Method Click Event on Listview
     *
     * @param pos is position of item
     */
    @OnItemClick(R.id.list)
    void onItemClick(AdapterView<?> parent, int pos) {
        // Opens a folder when no action mode is active; otherwise the tapped file is passed to the
        // presenter's selection handling and the grid adapter is redrawn.
        showFullAds();
        Object item = parent.getItemAtPosition(pos);
        if (item instanceof File) {
            if (actionMode == null) {
                mPresenter.onFolderClicked((File) item, pos);
            } else {
                mPresenter.activeActionMode((File) item);
                folderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Method Click Event on Listview
     *
     * @param pos is position of item
     */
    @OnItemLongClick(R.id.list)
    boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // Only the first long press starts the action mode; later long presses just return true so
        // the press is consumed and no click follows.
        if (actionMode == null) {
            // Switches the list to multiple choice before the action mode starts, so later taps
            // can mark several rows.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
            // The pressed file becomes the first selection; the presenter is expected to call
            // updateActionMode back with the selected set.
            mPresenter.onFileLongClicked((File) parent.getItemAtPosition(pos), true);
            folderAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Method Click Event on GridView
     *
     * @param pos is position of item
     */
    @OnItemClick(R.id.grid)
    void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Same flow as the list handler, but after a selection change it redraws the list adapter.
        showFullAds();
        Object item = parent.getItemAtPosition(pos);
        if (item instanceof File) {
            if (actionMode == null) {
                mPresenter.onFolderClicked((File) item, pos);
            } else {
                mPresenter.activeActionMode((File) item);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Method Click Event on GridView
     *
     * @param pos is position of item
     */
    @OnItemLongClick(R.id.grid)
    boolean onItemLongClick(AdapterView<?> parent, int pos) {
        if (actionMode == null) {
            // The grid uses the ListView choice-mode constant, which has the same value on every
            // AbsListView.
            gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
            mPresenter.onFileLongClicked((File) parent.getItemAtPosition(pos), true);
            listAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /*
     * update the action mode
     * @param selectedFiles is list of files that are selected
     */
    @Override
    public void updateActionMode(HashSet<File> selectedFiles) {
        // Does nothing when no action mode is active, so a late presenter callback after the mode
        // ends is ignored.
        if (actionMode != null) {
            actionMode.invalidate(); // this will call onPrepareActionMode first then return back
            // and post whether one or several items are selected
            if (selectedFiles.size() > 1) {
                // Tells MainActivityV3 which menu to show: the multiple-item menu for two or more
                // files, and the single-item menu for one or zero.
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MAIN_V3_MULTIPLE_MENU));
            } else {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MAIN_V3_SINGLE_MENU));
            }
            int checkedCount = selectedFiles.size();
            // set the title on the action mode
            actionMode.setTitle(getString(R.string._d_selection, checkedCount));
            // in case of update also update the ShareActionProvider
            if (shareActionProvider != null) {
                Intent intent = null;
                // No selection clears the share intent, so the share button has nothing to send.
                if (selectedFiles.isEmpty()) {
                    intent = null;
                } else if (selectedFiles.size() == 1) {

                    // A HashSet has no index, so the lone element is taken by copying the set to
                    // an array.
                    File file = (File) selectedFiles.toArray()[0];

                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType(AppUtil.getFileMimeType(file));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                } else {
                    ArrayList<Uri> uris = new ArrayList<>(selectedFiles.size());
                    for (File each : selectedFiles) {
                        // Directories are skipped, so a selection of two folders and one file
                        // sends one URI, while the MIME type is still computed over the whole set.
                        if (!each.isDirectory()) {
                            uris.add(Uri.fromFile(each));
                        }
                    }

                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    intent.setType(AppUtil.getCollectiveMimeType(selectedFiles));
                }
                shareActionProvider.setShareIntent(intent);
            }
            // Refreshes the bottom layout in MainActivityV3 so it matches the new selection.
            updateBottomMode(false);
        }
    }

    /**
     * Method update layout
     *
     * @param remove true removes the bottom layout, false updates it
     */
    private void updateBottomMode(boolean remove) {
        // Dispatches to removeBottomMode or the no-argument updateBottomMode; both cast the host
        // to MainActivityV3, so this fragment must live in that activity.
        if (remove)
            removeBottomMode();
        else
            updateBottomMode();
    }

    /**
     * Method update layout
     */
    private void updateBottomMode() {
        ((MainActivityV3) getActivity()).updateLayout();
    }

    /**
     * Remove layout from view
     */
    private void removeBottomMode() {
        ((MainActivityV3) getActivity()).removeLayout();
    }

    /**
     * finish action menu
     *
     * @param preserveSelection true keeps the current selection when the action mode is destroyed
     */
    @Override
    public void finishActionMode(boolean preserveSelection) {
        // Stored before finish() because finish() leads to onDestroyActionMode, which reads this
        // flag to decide whether to clear the presenter's selection.
        this.preserveSelection = preserveSelection;
        if (actionMode != null) {
            actionMode.finish();
        }
        // Removes the bottom layout even when no action mode was running.
        removeBottomMode();
    }

    /**
     * Method open Selected folder
     *
     * @param folderPath is path of the folder
     * @param pos        is position of item
     */
    @Override
    public void openSelectedFolder(String folderPath, int pos) {
        // The folder path travels under the "_seclected_dir" key, which FileViewActivityV3 must
        // read with the same spelling; an OK result comes back to onActivityResult.
        startActivityForResult(new Intent(getActivity(), FileViewActivityV3.class).putExtra("_seclected_dir", folderPath), REQUEST_CODE_FILE_ACTIVITY);
    }

    /**
     * Is used to show progress bar
     */
    @Override
    public void showProgress() {
        // Makes the loading indicator visible; hideProgress hides it through the indicator's own
        // hide call.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();
    }

    /**
     * Is used to hide progress bar
     */
    @Override
    public void hideProgress() {
        progressBar.hide();
    }

    /**
     * Handles every dashboard fetch: stops both swipe spinners, sorts the folders, installs a
     * matching adapter, then runs any follow-up fetches the flags ask for.
     */
    @Override
    public void onFoldersFetched(AsyncResult<File[]> fileAsyncResult, boolean isGridView) {
        this.isGridView = isGridView;
        if (swipeRefreshList != null)
            swipeRefreshList.setRefreshing(false);
        if (swipeRefreshGrid != null)
            swipeRefreshGrid.setRefreshing(false);
        // The cache may have been nulled by KEY_FILES_MOVED, so it is recreated before any adapter
        // uses it.
        if (thumbCache == null) thumbCache = new FilePreviewCache();
        try {
            // Arrays.asList wraps the result array, so the sort below reorders that array in
            // place; a null result throws and lands in the catch.
            List<File> files = Arrays.asList(fileAsyncResult.getResult());
            // Compares o2 against o1, so the newest comes first: with o1 at 200 and o2 at 100,
            // l1=100 is below l2=200, giving -1 and placing o1 first.
            Collections.sort(files, (o1, o2) -> {
                long l1 = o2.lastModified(), l2 = o1.lastModified();
                return (l1 < l2) ? -1 : (l1 == l2 ? 0 : 1);
            });
            folders = files;
            // An empty result replaces an adapter only if one of that kind already exists, so the
            // view stops showing old folders; the "let's start" image is then shown.
            if (files.isEmpty()) {
                if (!isGridView) {
                    if (listAdapter != null) {
                        FolderListAdapterV3 adapter = new FolderListAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                        adapter.setFontApplicator(getFontApplicator());
                        setHomeAdapter(adapter, isGridView);
                    }
                } else {
                    if (folderAdapter != null) {
                        FolderGridAdapterV3 adapter = new FolderGridAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                        adapter.setFontApplicator(getFontApplicator());
                        setHomeAdapter(adapter, isGridView);
                    }
                }
                iv_lets_start.setVisibility(View.VISIBLE);
                // Returning here skips the flag handling below, so pending refresh flags wait for
                // the next non-empty result.
                return;
            } else {
                iv_lets_start.setVisibility(View.GONE);
                if (!isGridView) {
                    FolderListAdapterV3 adapter = new FolderListAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                    adapter.setFontApplicator(getFontApplicator());
                    setHomeAdapter(adapter, isGridView);
                } else {
                    FolderGridAdapterV3 adapter = new FolderGridAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                    adapter.setFontApplicator(getFontApplicator());
                    setHomeAdapter(adapter, isGridView);
                }
                noItemFound.setVisibility(View.GONE);
                // A fresh non-empty listing ends any action mode and clears the selection, since
                // the old selection may no longer match the shown items.
                finishActionMode(false);
            }
        } catch (Exception e) {
            // On failure the "let's start" image is shown and the flag handling still runs.
            e.printStackTrace();
            iv_lets_start.setVisibility(View.VISIBLE);
        }

        // First result after the folder screen returns OK: fetch once more and return, leaving
        // refreshTwice set so the next result runs the branch below.
        if (isLastFileDeleted) {
            if (isGridView)
                mPresenter.fetchDataForGridDashBoard();
            else
                mPresenter.fetchDataForDashBoard(true);
            isLastFileDeleted = false;
            return;
        } else if (refreshTwice) {
            if (isGridView)
                mPresenter.fetchDataForGridDashBoard();
            else mPresenter.fetchDataForDashBoard(false);
            mPresenter.fetchDataForDashBoard(true);
            refreshTwice = false;
        }
        // After 100 ms, fetch once more if a grid-mode move or copy asked for it; the early
        // returns above skip this check.
        new Handler().postDelayed(() -> {
                    if (isGridViewBug) {
                        mPresenter.fetchDataForDashBoard(false);
                        isGridViewBug = false;
                    }
                }
                , 100);

    }

    //List or Grid View according to request
    private void setHomeAdapter(Object object, boolean isGridView) {
        // The caller must pass a FolderListAdapterV3 when isGridView is false and a
        // FolderGridAdapterV3 when it is true, or the cast throws; only the chosen view's refresh
        // layout stays visible.
        if (!isGridView) {
            listAdapter = (FolderListAdapterV3) object;
            // The adapter is stored even before the views are bound, so a later call can still
            // find it.
            if (listView != null) {
                swipeRefreshList.setVisibility(View.VISIBLE);
                swipeRefreshGrid.setVisibility(View.GONE);
                listView.setAdapter(listAdapter);
            }
        } else {
            folderAdapter = (FolderGridAdapterV3) object;
            if (gridView != null) {
                swipeRefreshGrid.setVisibility(View.VISIBLE);
                swipeRefreshList.setVisibility(View.GONE);
                gridView.setAdapter(folderAdapter);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * clear the cache
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onLowMemory() {
        super.onLowMemory();
        if (thumbCache != null) {
            // With a live view on API 17 or newer, the cache is trimmed to 1 * 1024 * 1024 =
            // 1048576 in the cache's own size units; otherwise it is emptied.
            if (getView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                thumbCache.trimToSize(1 * 1024 * 1024);
            } else {
                thumbCache.evictAll();
            }
        }
    }

    /**
     * Shows search results with a new adapter for the requested mode and toggles the "no item
     * found" text on whether the list is empty.
     */
    @Override
    public void onSearchFinished(List<File> files, boolean isGridView) {
        try {
            if (files.isEmpty()) {
                noItemFound.setVisibility(View.VISIBLE);
            } else {
                noItemFound.setVisibility(View.GONE);
            }

            if (thumbCache == null) thumbCache = new FilePreviewCache();
            if (!isGridView) {
                FolderListAdapterV3 adapter = new FolderListAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                adapter.setFontApplicator(getFontApplicator());
                setHomeAdapter(adapter, false);
            } else {
                FolderGridAdapterV3 adapter = new FolderGridAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                adapter.setFontApplicator(getFontApplicator());
                setHomeAdapter(adapter, true);
            }
        } catch (Exception e) {
            // If building the adapter fails, the empty-state image is shown instead of the
            // no-results text.
            iv_lets_start.setVisibility(View.VISIBLE);
            noItemFound.setVisibility(View.GONE);
        }
    }

    /**
     * Filters the last fetched folders locally, with no fetch, matching the query
     * case-insensitively against the folder name or its stored tag.
     */
    @Override
    public void currentRunningState(boolean isGridView, String value) {
        List<File> list = new ArrayList<>();
        List<FolderView> folderViewList = new ArrayList<>();
        // Each search runs over the last fetched list, the one both views show.
        for (File file : folders) {
            FolderView folderView = new FolderView();
            folderView.setFile(file);
            // Tags are looked up per folder path in the inherited database, so each search makes
            // one lookup per folder.
            folderView.setTag(mDataBase.fetchTagByPath(file.getPath()));
            folderViewList.add(folderView);
        }
        // An empty query restores the full dashboard with a fresh list fetch instead of filtering.
        if (value.length() != 0) {
            int i = 0;
            for (FolderView folderView : folderViewList) {
                // For example, "Rec" keeps a folder named "Receipts" because "receipts" contains
                // "rec"; a folder whose tag contains the text also matches.
                if (folderView.getFile().getName().toLowerCase().contains(value.toLowerCase()) ||
                        folderView.getTag().toLowerCase().contains(value.toLowerCase())) {
                    // Inserting at the running count i is the same as appending, so matches keep
                    // the newest-first order of folders.
                    list.add(i, folderView.getFile());
                    i++;
                }
            }
            if (!isGridView)
                onSearchFinished(list, false);
            else
                onSearchFinished(list, true);
        } else {
            mPresenter.fetchDataForDashBoard(true);
        }
    }


    /*
      Method to take action when event is fired
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 event) {
        // Delivered on the main thread; because the subscription is sticky, the latest
        // MessageEventV3 is also delivered again right after register in onStart.
        switch (event.getActionType()) {
            case MessageEventV3.KEY_TOGGLE_DASHBOARD_VIEW:
                mPresenter.fetchDataForDashBoard(false);
                break;
            case MessageEventV3.KEY_SEARCH:
                // The search text rides in the event's search field; the presenter's
                // getVisibleView is expected to call currentRunningState with it.
                mPresenter.getVisibleView(event.getSearch());
                break;
            case MessageEventV3.CLICK_SHARE:
                mPresenter.getShareFilesHomev3();
                showFullAds();
                break;
            case MessageEventV3.CLICK_NOTE:
                mPresenter.getTagScreen();
                showFullAds();
                break;
            case MessageEventV3.CLICK_DELETE:
                mPresenter.getDeleteFolders();
                showFullAds();
                break;
            case MessageEventV3.MENU_MOVE:
                // Opens a folder chooser starting at the public Pictures directory, allowing new
                // folders; the chosen path becomes the destination of the presenter's cut.
                new ChooserV3Dialog().with(getActivity())
                        .withFilter(true, true, new String[]{})
                        .openScannerDir()
                        .setCurrentDirectory(new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).toString()))
                        .withChosenListener((path, pathFile) -> {
                            mPresenter.getCutFiles(path);
                        })
                        .canCreateFolder()
                        .build()
                        .show();
                showFullAds();
                break;
            case MessageEventV3.MENU_COPY:
                // Same chooser as for move, but the chosen path is used as the copy destination.
                new ChooserV3Dialog()
                        .with(getActivity())
                        .withFilter(true, true, new String[]{})
                        .openScannerDir()
                        .setCurrentDirectory(new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).toString()))
                        .withChosenListener((path, pathFile) -> {
                            mPresenter.getCopyFiles(path);
                        })
                        .canCreateFolder()
                        .build()
                        .show();
                showFullAds();
                break;
            case MessageEventV3.MENU_RENAME:
                mPresenter.renameDirectory(getActivity());
                showFullAds();
                break;
            case MessageEventV3.MENU_EXPORT_TO_GALLERY:
                showFullAds();
                mPresenter.saveToGallery();
                break;
            case MessageEventV3.KEY_CACHE_REFRESH:
                if (thumbCache != null) {
                    // Empties the thumbnails but keeps the cache object, unlike KEY_FILES_MOVED
                    // below.
                    thumbCache.evictAll();
                }
                break;
            case MessageEventV3.KEY_FETCH_FOLDERS:
                mPresenter.fetchDataForDashBoard(true);
                break;
            case MessageEventV3.CHECK_LONG_PRESS:
                // Answers a query about whether a long-press selection is in progress with a
                // sticky IS_LONG_PRESSED event carrying the action mode state.
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.IS_LONG_PRESSED,
                        actionMode != null));
                break;
            case MessageEventV3.KEY_FILES_MOVED:
                if (thumbCache != null) {
                    thumbCache.evictAll();
                    // Dropping the cache makes onFoldersFetched build a new one for the refreshed
                    // listing.
                    thumbCache = null;
                }
                mPresenter.fetchDataForDashBoard(true);
                break;
            case MessageEventV3.MENU_SHORTCUT:
                mPresenter.createShortCut();
                showFullAds();
                break;
            case MessageEventV3.KEY_OPEN_FILEVIEW_FROM_MAINVIEW:
                // Here the event's search field carries a folder path, which is opened the same
                // way as a tapped folder.
                openSelectedFolder(event.getSearch(), 0);
                break;
        }
    }

    /**
     * Creates a home screen shortcut for the first selected file
     */
    @Override
    public void createHomeShortCut(HashSet<File> selectedFiles) {
        // Expects at least one selected file; the set is copied to a list, and HashSet iteration
        // order decides which file becomes the shortcut.
        List<File> fileList = new ArrayList<File>(selectedFiles);
        IntentUtils.createShortcutForAndAboveOreo(getActivity(), fileList.get(0));
    }

    @Override
    public void shareToDrive(HashSet<File> selectedFiles) {
        Intent intent = new Intent(getActivity(), GoogleDriveActivity.class);
        // The whole HashSet is passed as a Serializable extra under "PARAM_EXTRA_LIST".
        intent.putExtra("PARAM_EXTRA_LIST", selectedFiles);
        startActivity(intent);
    }

    /**
     * Method open tag screen for the given file
     */
    @Override
    public void onTagDone(File file) {
        // Opens the tag editor for the file's path and refreshes at once; an OK result refreshes
        // again in onActivityResult.
        startActivityForResult(new Intent(getActivity(), AddTagActivity.class).putExtra("_path", file.getPath()), REQUEST_CODE_TAG_ACTIVITY);
        mPresenter.fetchDataForDashBoard(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAG_ACTIVITY && resultCode == Activity.RESULT_OK) {
            mPresenter.fetchDataForDashBoard(true);
        } else if (requestCode == REQUEST_CODE_FILE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // Returning OK from the folder screen arms the two-step refresh in onFoldersFetched
            // and empties the thumbnails, then fetches for the current mode.
            refreshTwice = true;
            isLastFileDeleted = true;
            thumbCache.evictAll();
            if (isGridView) {
                mPresenter.fetchDataForDashBoard(false);
            } else {
                mPresenter.fetchDataForDashBoard(true);
            }
        }
    }

    @Override
    public void onFoldersMoved(int action, boolean result, boolean isGridView) {
        // A false result is reported as "File already exists" for cut, copy and gallery export
        // alike; other action codes show no toast.
        switch (action) {
            case FileMoveTask.ACTION_TYPE_CUT:
                if (result)
                    Toast.makeText(getActivity(), "Moved successfully", Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
                break;
            case FileMoveTask.ACTION_TYPE_COPY:
                if (result)
                    Toast.makeText(getActivity(), "Copied successfully", Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
                break;
            case FileMoveTask.ACTION_TYPE_GALLERY:
                if (result)
                    Toast.makeText(getActivity(), "Saved to Gallery successfully", Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
                break;
        }
        // List mode arms refreshTwice, fetches and ends the action mode; grid mode arms the
        // delayed refetch instead and leaves the action mode to onFoldersFetched.
        if (!isGridView) {
            refreshTwice = true;
            mPresenter.fetchDataForDashBoard(true);
            finishActionMode(false);
        } else {
            isGridViewBug = true;
            mPresenter.fetchDataForDashBoard(false);
        }

    }


    @Override
    public void onFolderRenamed(boolean result) {
        if (result)
            Toast.makeText(getActivity(), "Folder renamed successfully", Toast.LENGTH_SHORT).show();
        else Toast.makeText(getActivity(), "Failed to rename folder", Toast.LENGTH_SHORT).show();
        // Renames succeed or fail in the presenter; either way the listing is reloaded and the
        // selection cleared.
        mPresenter.fetchDataForDashBoard(true);
        finishActionMode(false);
    }

    @Override
    public void prepareFoldersDelete(int selectionCount) {
        // Asks for confirmation with the _d_dialog_selection string filled with the count; only
        // the positive button calls the presenter to delete.
        new AlertDialog.Builder(getActivity()).setTitle("Delete")
                .setMessage(getString(R.string._d_dialog_selection, selectionCount))
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    mPresenter.deleteFolders();
                }).setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        })
                .show();
    }

    @Override
    public void onFoldersDeleted(int selectionCount) {
        // The count shown is the one passed in by the presenter.
        Toast.makeText(getActivity(), selectionCount + " folders deleted successfully", Toast.LENGTH_SHORT).show();
        mPresenter.fetchDataForDashBoard(true);
        finishActionMode(false);
    }

    @Override
    public void onShareFiles(List<File> selectedFiles, HashSet<File> selection) {
        ArrayList<String> list = new ArrayList<>();
        File dir;
        for (File folder : selectedFiles) {
            dir = new File(folder.getAbsolutePath());
            File[] children = dir.listFiles();
            // Makes each folder readable by all users, not only its owner, before its contents are
            // handed to ShareDetails.
            folder.setReadable(true, false);
            for (File f : children) {
                list.add(Uri.fromFile(f).toString());
            }
        }

        // ShareDetails receives the URI strings, the original selection set and a "Share as"
        // title.
        startActivity(new Intent(getActivity(), ShareDetails.class)
                .putExtra("shareList", list)
                .putExtra("hashset", selection)
                .putExtra("title", "Share as"));
    }

    /**
     * when destroy the fragment clear the cache
     */
    @Override
    public void onDestroy() {
        // Empties the thumbnails before the fragment is destroyed, then lets the presenter release
        // its resources after super.onDestroy.
        if (thumbCache != null) {
            thumbCache.evictAll();
        }
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    /**
     * when start the fragment register the event bus
     */
    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while started; registering here also triggers delivery of any
        // pending sticky event.
        EventBus.getDefault().register(this);
    }

    /**
     * when stop the fragment unregister the event bus
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Removes the latest sticky MessageEventV3 so it is not replayed into onEvent on the next
        // onStart.
        MessageEventV3 stickyEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Method called when actionmode is prepare
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ((MainActivityV3) getActivity()).setActionbarVisible(true);
        // this is fragment so getActivity will give use activity to get actionbar
        getActivity().getMenuInflater().inflate(R.menu.actionv3_file_view, menu);
        // Attaches a fresh ShareActionProvider to the share item; updateActionMode later fills its
        // intent from the selection.
        MenuItem actionShare = menu.findItem(R.id.action_share);
        shareActionProvider = new ShareActionProvider(getActivity());
        MenuItemCompat.setActionProvider(actionShare, shareActionProvider);
        // Each new action mode starts with the default of clearing the selection when it ends.
        this.preserveSelection = false;
        return true;
    }

    /**
     * Method used to update action bar
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // On Lollipop and newer, drops the translucent status bar flag and paints the status bar
        // colorPrimaryDark while the action mode is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        return true;
    }

    /**
     * Method called when item on actionmode is clicked
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * Method is Used for destroy the instance of current existing actionmode
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the reference sends later item clicks back to opening folders and lets the next
        // long press start a new mode.
        actionMode = null;
        shareActionProvider = null;
        if (!preserveSelection) {
            // Skipped only when finishActionMode was called with true after this mode was created.
            mPresenter.onClearSelection();
        }
        updateBottomMode(true);
    }


    @Override
    public void clearAllSelection(HashSet<File> selectedFiles) {

        // Does nothing until the grid is bound; otherwise it returns both views to single-tap
        // mode, clears their checked items and the given set in place, then redraws any existing
        // adapters.
        if (gridView != null) {
            gridView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            if (listView != null)
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            gridView.clearChoices();
            listView.clearChoices();
            selectedFiles.clear();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
            if (folderAdapter != null)
                folderAdapter.notifyDataSetChanged();
        }
    }

}
