/*
 * Shows the local backup files in a grid with a contextual action mode for selecting several at
 * once. Calls go from the view to LocalFragmentPresenter, which works with LocalImpl, and results
 * come back through the LocalView methods implemented here. A long press starts the action mode;
 * while it runs, taps toggle selection instead of opening files, and the share intent, title and
 * the host's bottom layout follow each change. Bulk actions (save to gallery, move, copy, share,
 * delete) arrive as sticky MessageEventV3 events; move and copy first open a folder chooser. The
 * preserveSelection flag decides whether ending the action mode also clears the selection.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.drive.fragment.impl.LocalImpl;
import camera.scanner.v3.drive.fragment.presenter.LocalFragmentPresenter;
import camera.scanner.v3.drive.fragment.view.LocalView;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.filechooserdialog.ChooserV3Dialog;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.ui.adapter.FileAdapterV3;
import camera.scanner.v3.newscan.ui.adapter.FileGridAdapterV3;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;

import com.q4u.scanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalBackUpFragment extends BaseFragmentV3 implements LocalView, ActionMode.Callback {

  @BindView(R.id.gridView)
  GridView gridView;
  @BindView(R.id.swipeRefresh)
  SwipeRefreshLayout swipeRefresh;
  @BindView(R.id.noBackUp)
  TextView noBackUp;
  /**
   * Non-null exactly while the contextual mode runs: set in onItemLongClick and reset in
   * onDestroyActionMode. It decides whether a tap opens or toggles a file.
   */
  private ActionMode actionMode = null;
  private FileAdapterV3 fileAdapter;
  private LocalFragmentPresenter mPresenter;
  private FilePreviewCache thumbCache;
  private ShareActionProvider shareActionProvider;
  /**
   * Read by onDestroyActionMode; set by finishActionMode and reset to false each time a mode is
   * created.
   */
  private boolean preserveSelection = false;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.drive_backup_fragment, container, false);
    ButterKnife.bind(this, view);
    mPresenter = new LocalFragmentPresenter(this, new LocalImpl());
    // Pull-to-refresh reloads the listing.
    swipeRefresh.setOnRefreshListener(this::fetchBackUpFiles);
    fetchBackUpFiles();
    return view;
  }

  /**
   * Creates the presenter if it is missing, so this works even when called before onCreateView.
   */
  public void fetchBackUpFiles(){
    if (mPresenter == null) {
      mPresenter = new LocalFragmentPresenter(this, new LocalImpl());
    }
    mPresenter.fetchLocalBackUp();
  }

  @OnItemClick(R.id.gridView)
  void onItemClick(AdapterView<?> adapter, int pos) {
    Object item = adapter.getItemAtPosition(pos);
    // Items that are not File objects are ignored.
    if (item instanceof File) {
      if (actionMode == null) {
        // Outside the action mode a tap opens the file. Inside it, the tap toggles selection and
        // the adapter redraws so the marks update.
        mPresenter.onFileClicked((File) item, pos);
      } else {
        mPresenter.activeActionMode((File) item);
        fileAdapter.notifyDataSetChanged();
      }
    }
  }

  @OnItemLongClick(R.id.gridView)
  boolean onItemLongClick(AdapterView<?> adapter, int pos) {
    // User must press and hold an item to start batch mode. If already started mode (multiple
    // selection) then, nothing happens.
    if (actionMode == null) {
      gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
      actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
      // The pressed item becomes the first selection. Returning true consumes the long press, so
      // no ordinary click follows.
      mPresenter.onFileLongClicked((File) adapter.getItemAtPosition(pos), true);
      mPresenter.startSelector((File) adapter.getItemAtPosition(pos));
      fileAdapter.notifyDataSetChanged();
    }
    return true;
  }

  @Override
  public void fetchLocalBackUp(AsyncResult<File[]> files) {
    // The refresh indicator is stopped whether the listing succeeds or fails.
    swipeRefresh.setRefreshing(false);
    try {
      List<File> fileList = Arrays.asList(files.getResult());
      if (fileList.isEmpty()) {
        noBackUp.setVisibility(View.VISIBLE);
      } else {
        noBackUp.setVisibility(View.GONE);
      }
      // The preview cache is created once and handed to every adapter built after it.
      if (thumbCache == null) {
        thumbCache = new FilePreviewCache();
      }
      // The presenter's LocalImpl is given to the adapter together with the list.
      setListAdapter(
          new FileGridAdapterV3(getActivity(), fileList, thumbCache, null, mPresenter.getImpl()));
    } catch (Exception e) {
      e.printStackTrace();
      // No listing, as when the backup folder does not exist yet, shows as no backup.
      noBackUp.setVisibility(View.VISIBLE);
      gridView.setAdapter(null);
    }
  }

  private void setListAdapter(FileAdapterV3 adapter) {
    fileAdapter = adapter;
    // The adapter is kept even when the grid is not bound yet.
    if (gridView != null) {
      gridView.setAdapter(adapter);
    }
  }

  @Override
  public void openSelectedFile(String path, int position) {
    // Opens the landing screen on the chosen path.
    Intent intent= new Intent(getActivity(), LandingActivityV3.class);
    intent.putExtra("_seclected_dir",path);
    // The page view saves a rotated page beside the page, so no folder takes this name.
    intent.putExtra("_selected_folder_name",String.valueOf(System.currentTimeMillis()));
    startActivity(intent);
  }

  @Override
  public void updateActionMode(HashSet<File> files) {
    // Ignored when no action mode is running.
    if (actionMode != null) {

      //noinspection RestrictedApi
      actionMode.invalidate();

      // Update title
      final int numSelected = files.size();
      actionMode.setTitle(getString(R.string._d_selection, numSelected));

      // Update share intent
      if (shareActionProvider != null) {
        Intent shareIntent = null;

        if (!files.isEmpty()) {
          // One file is sent with ACTION_SEND and its own MIME type. Several are sent with
          // ACTION_SEND_MULTIPLE, leaving out directories, with a MIME type worked out from the
          // whole set; for example {a.jpg, b.pdf, folder} gives two URIs. An empty set leaves the
          // intent null, which clears the share target.
          if (files.size() == 1) {
            File file = (File) files.toArray()[0];
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(AppUtil.getFileMimeType(file));
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
          } else {
            ArrayList<Uri> uris = new ArrayList<>(files.size());
            for (File file : files) {
              if (!file.isDirectory()) {
                uris.add(Uri.fromFile(file));
              }
            }

            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareIntent.setType(AppUtil.getCollectiveMimeType(files));
          }
        }

        shareActionProvider.setShareIntent(shareIntent);
      }
      // Tells the host to show or refresh its bottom layout for the current selection.
      updateBottomMode(false);
    }
  }

  @Override
  public void finishActionMode(boolean preserveSelection) {
    // Stored before finishing so onDestroyActionMode sees the value.
    this.preserveSelection = preserveSelection;
    if (actionMode != null) {
      actionMode.finish();
    }
  }

  @Override
  public void clearAllSelection(HashSet<File> longClickedFiles) {
    if (gridView != null) {
      gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
      gridView.clearChoices();
      // Clears the given set in place; when it comes from LocalImpl.clearAlLSelection, that is
      // LocalImpl's own selection. Nothing happens when the grid is not bound.
      longClickedFiles.clear();
      if (fileAdapter != null) {
        fileAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onShareDone(HashSet<File> longClicked) {
    ArrayList<String> files = new ArrayList<>();
    for (File file : longClicked) {
      // Each file is made readable by all users before the share screen gets both the list of URI
      // strings and the set itself.
      file.setReadable(true, false);
      files.add(Uri.fromFile(file).toString());
    }
    Intent intent = new Intent(getActivity(), ShareDetails.class);
    intent.putExtra("shareList", files);
    intent.putExtra("hashset", longClicked);
    intent.putExtra("title", "Share as");
    startActivity(intent);
  }

  @Override
  public void onFileMoved(int action, boolean isMoved) {

    // A failed copy, move or gallery save is reported as an existing file. After a successful move
    // the listing is reloaded.
    switch (action) {
      case FileMoveTask.ACTION_TYPE_COPY:
        if (isMoved) {
          Toast.makeText(getActivity(),"Files copied successfully", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
        }
        break;

      case FileMoveTask.ACTION_TYPE_CUT:
        if (isMoved) {
          Toast.makeText(getActivity(), "Files Moved sccessfully", Toast.LENGTH_SHORT).show();
          mPresenter.fetchLocalBackUp();
        } else {
          Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
        }
        break;

      case FileMoveTask.ACTION_TYPE_GALLERY:
        if (isMoved) {
          Toast.makeText(getActivity(), "Saved to Gallery successfully", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void prepareFilesDelete(int numItems) {
    // Nothing is deleted unless the positive button is pressed; cancel only dismisses the dialog.
    new AlertDialog.Builder(getActivity()).setTitle("Delete")
        .setMessage(getString(R.string._d_dialog_selection, numItems))
        .setPositiveButton(R.string.delete,
            (dialog, which) -> mPresenter.deleteFiles())
        .setNegativeButton(R.string.cancel,
            (dialog, which) -> dialog.dismiss())
        .show();
  }

  @Override
  public void onFilesDeleted(int numItems) {
    Toast.makeText(getActivity(), numItems + " files deleted successfully", Toast.LENGTH_SHORT)
        .show();
    // Reloads the listing, then ends the mode without preserving, which clears the selection.
    mPresenter.fetchLocalBackUp();
    finishActionMode(false);
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    ((BaseActivityV3)getActivity()).setActionbarVisible(true);
    getActivity().getMenuInflater().inflate(R.menu.actionv3_file_view, menu);

    // Initialize share action provider
    MenuItem item = menu.findItem(R.id.action_share);
    // A new share provider is attached each time the mode starts; updateActionMode fills in its
    // intent.
    shareActionProvider = new ShareActionProvider(getActivity());
    MenuItemCompat.setActionProvider(item, shareActionProvider);

    // By default, ending the mode clears the selection unless finishActionMode(true) is called.
    preserveSelection = false;

    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returns false, meaning the menu was not changed.
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // No menu item is handled here; bulk actions come through onEvent instead.
    return false;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // Clearing this makes the next tap open a file again.
    actionMode = null;
    shareActionProvider = null;
    if (!preserveSelection) {
      mPresenter.onClearSelection();
    }
    updateBottomMode(true);
  }

  private void updateBottomMode(boolean remove) {
    // true removes the host's bottom layout and false updates it; the host must be a
    // CloudRetrieveActivity.
    if (remove) {
      ((CloudRetrieveActivity) getActivity()).removeLayout();
    } else {
      ((CloudRetrieveActivity) getActivity()).updateLayout();
    }
  }

  private void fileCopyTask() {
    // The chooser starts in CAM_SCANNER_CLOUD, and the chosen path goes to the presenter's copy
    // call.
    new ChooserV3Dialog().with(getActivity())
        .withFilter(true, true)
        .openScannerDir()
        .setCurrentDirectory(new File(CAM_SCANNER_CLOUD))
        .withChosenListener((path, pathFile) -> mPresenter.getCopyFiles(path))
        .build()
        .show();
  }

  private void fileCutTask() {
    // Same chooser as for copy, but the chosen path goes to the presenter's cut call.
    new ChooserV3Dialog().with(getActivity())
        .withFilter(true, true)
        .openScannerDir()
        .setCurrentDirectory(new File(CAM_SCANNER_CLOUD))
        .withChosenListener((path, pathFile) -> mPresenter.getCutFiles(path))
        .build()
        .show();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The subscription lasts only while the fragment is started; sticky events posted earlier are
    // delivered on registration.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
    MessageEventV3 stickyEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
    // Better check that an event was actually posted before
    if (stickyEvent != null) {
      // "Consume" the sticky event
      EventBus.getDefault().removeStickyEvent(stickyEvent);
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(MessageEventV3 event) {
    // Each local action type maps to one presenter call or chooser; any other type is ignored.
    switch (event.getActionType()) {
      case MessageEventV3.LOCAL_SAVE_TO_GALLERY:
        mPresenter.saveToGallery();
        break;
      case MessageEventV3.LOCAL_MOVE:
        fileCutTask();
        break;
      case MessageEventV3.LOCAL_COPY:
        fileCopyTask();
        break;
      case MessageEventV3.LOCAL_SHARE:
        mPresenter.getShareFiles();
        break;
      case MessageEventV3.LOCAL_DELETE:
        mPresenter.getDeleteFiles();
        break;
      default:
        break;
    }
  }


}
