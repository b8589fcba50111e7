/*
 * Lists the images backed up on Google Drive and lets the user download them. On creation, on each
 * pull-to-refresh and on a KEY_LOAD_DRIVE_BACKUP event, scanFiles queries Drive through the host
 * CloudRetrieveActivity's resource client and passes the result to DriveFragmentPresenter. When
 * items come back through onDriveFetched, each one is downloaded through the host activity, and
 * the presenter is then asked for the temporary files, which arrive in fetchTempBackUp and fill
 * the grid. Tapping a thumbnail asks the presenter to copy that one file to internal storage, and
 * onFileDownloaded reports the count in a toast.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.drive.fragment.impl.DriveImpl;
import camera.scanner.v3.drive.fragment.presenter.DriveFragmentPresenter;
import camera.scanner.v3.drive.fragment.view.DriveView;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;

import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.q4u.scanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriveBackUpFragment extends BaseFragmentV3 implements DriveView {

    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.noBackUp)
    TextView noBackUp;
    /**
     * One reusable list for tap-to-download; each tap clears it and adds just the tapped file, so
     * the presenter gets exactly one file.
     */
    private ArrayList<File> downloadList=new ArrayList<>();
    private FilePreviewCache thumbCache;
    private DriveFragmentPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drive_backup_fragment, container, false);
        ButterKnife.bind(this, view);
        // A new presenter with a new DriveImpl is made every time the view is created.
        mPresenter = new DriveFragmentPresenter(this,new DriveImpl());

        // Pull-to-refresh reruns the whole Drive query.
        swipeRefresh.setOnRefreshListener(this::scanFiles);
        scanFiles();
        return view;
    }

    private void scanFiles() {
          // The dialog is hidden again either in onDriveFetched or in the failure listener.
          showProgressDialog();
        // Newest modified file first.
        SortOrder sortOrder =
                new SortOrder.Builder()
                        .addSortDescending(SortableField.MODIFIED_DATE).build();


        // Matches only files whose MIME type is exactly "image/jpg".
        Query query = new Query.Builder()
                .setSortOrder(sortOrder)
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "image/jpg"))
                .build();

        // The host must be a CloudRetrieveActivity, or the cast throws. A null resource client is
        // treated as not signed in: a toast is shown and the host activity is closed.
        if(((CloudRetrieveActivity)getActivity()).getDriveResourceClient()!=null) {
            ((CloudRetrieveActivity) getActivity()).getDriveResourceClient().query(query)
                    .addOnSuccessListener(getActivity(),
                            mPresenter::fetchDriveFiles)
                    .addOnFailureListener(getActivity(), e -> {
                        // On failure the progress dialog and the refresh indicator are stopped
                        // and nothing is listed.
                        hideProgressDialog();
                        swipeRefresh.setRefreshing(false);

                    });
        }else {
            showToast("Please sign-in first ");
            getActivity().finish();

        }

    }

    @Override
    public void onDriveFetched(List<DriveData> items) {
        hideProgressDialog();
        // Each fetched item starts a download of its Drive file into the item's local file, with
        // false as the third argument.
        for(int i=0;i<items.size();i++){
            ((BaseCloudActivityV3)getActivity()).singleFileDownload(items.get(i).metadata.getDriveId().asDriveFile(), items.get(i).file,false);
        }
        // Asks for the temporary files once all downloads have been started; the result arrives in
        // fetchTempBackUp.
        mPresenter.fetchTempFiles();
    }

    @Override
    public void fetchTempBackUp(AsyncResult<File[]> files) {
        // The refresh indicator is stopped only while the view is bound.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // A null result makes Arrays.asList throw. That failure, like any other, is printed here
        // and shows as no backup.
        try {
            List<File> fileList = Arrays.asList(files.getResult());
            // An empty listing shows the no-backup text, but an adapter is still set so the grid
            // empties.
            if (fileList.isEmpty()) {
                noBackUp.setVisibility(View.VISIBLE);
            } else {
                noBackUp.setVisibility(View.GONE);
            }
            gridView.setAdapter(new DriveAdapter(fileList));
        } catch (Exception e) {
            e.printStackTrace();
            noBackUp.setVisibility(View.VISIBLE);
            gridView.setAdapter(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release whatever it holds when the fragment is destroyed.
        mPresenter.onDestroy();
    }

    @Override
    public void onFileDownloaded(int noOfDownloads) {
        showToast(noOfDownloads+" document downloaded successfully");
    }

    /**
     * Caches the image view of a row so recycled rows skip findViewById.
     */
    private class DriveHolder {
        private ImageView imageView;
    }

    private class DriveAdapter extends BaseAdapter {
        private List<File> mList;
        private LayoutInflater inflater;

        public DriveAdapter(List<File> fileList) {
            mList = fileList;
            inflater = LayoutInflater.from(getActivity());
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int i) {
            return mList.get(i);
        }

        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            final File file = mList.get(i);
            DriveHolder holder = null;
            // A row is inflated only when there is no recycled view; otherwise its holder comes
            // from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.file_view_row, viewGroup, false);
                holder = new DriveHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.iv_fileView);
                view.setTag(holder);
            } else {
                holder = (DriveHolder) view.getTag();
            }
            // Picasso loads the local file and scales it to fill the cell, cropping the overflow.
            Picasso.with(getActivity()).load(file).fit().centerCrop().into(holder.imageView);
            // The listener is set again on every bind, so a recycled row downloads the file it now
            // shows and not the one it showed before.
            holder.imageView.setOnClickListener(v -> {
                downloadList.clear();
                downloadList.add(file);
                mPresenter.downloadFileToInternal(downloadList);
            });
            return view;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Because the subscriber is sticky, the last
        // posted MessageEventV3 is delivered as soon as it registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        MessageEventV3 stickyEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
        // Better check that an event was actually posted before
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }


    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 event){
        // Only KEY_LOAD_DRIVE_BACKUP is handled; every other action type is ignored here.
        switch (event.getActionType()){
            case MessageEventV3.KEY_LOAD_DRIVE_BACKUP:
                scanFiles();
                break;
        }
    }
}
