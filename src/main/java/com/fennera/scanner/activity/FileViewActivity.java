/*
 * Shows the images of one gallery bucket, named by the "bucketName" intent extra, as a grid of
 * thumbnails with file sizes. Each onResume starts a FetchData task that loads the bucket's
 * MediaData list in the background and installs a fresh Adapter on the grid. Installing a new
 * Adapter also drops any selection. A long press on a cell switches that adapter into selection
 * mode: it shows per-cell checkboxes, hides the floating button and inflates a bottom action bar.
 * The bar's share, save and delete actions read the adapter's mSelected flags by position against
 * mGalleryList, and back or up while selecting reloads the data instead of closing.
 */
package com.fennera.scanner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennera.scanner.BaseActivity;
import com.fennera.scanner.gallerydata.EffectManager;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.scannerUtil.CamScannerUtils;
import com.q4u.scanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileViewActivity extends BaseActivity {

    private GridView gridView;
    /**
     * Null until the first FetchData finishes, then replaced by each reload, so all selection
     * state lives and dies with the current instance.
     */
    private Adapter mAdapter;
    private FloatingActionButton fab;
    /**
     * Set by the Adapter constructor and used by getView to inflate grid rows.
     */
    private LayoutInflater mInflator;
    /**
     * Container for the selection-mode action bar; addBottomLayout fills it and removeBottomLayout
     * empties it.
     */
    private LinearLayout layout_bottom;
    /**
     * Read from the intent on each fetchData and handed to the bottom sheet opened by the floating
     * button.
     */
    private String mBucketName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.toolbar_title_file_view));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout_bottom = (LinearLayout) findViewById(R.id.bottom_menu_layout);

        gridView = (GridView) findViewById(R.id.gv);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // mBucketName is filled by fetchData in onResume, which runs before the button can be
        // tapped.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog(mBucketName);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up files that changed while another screen was open, for
        // example after returning from LandingActivity_V3.
        fetchData();
    }

    /**
     * Each call starts a new task, and the old adapter stays on the grid until the task finishes.
     * Because the result replaces mAdapter, calling this is also how selection mode is left.
     */
    private void fetchData(){
        mBucketName = getIntent().getStringExtra("bucketName");
        new FetchData(mBucketName).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // In selection mode, going up reloads the list and leaves selection mode
                if(mAdapter != null){
                    if(mAdapter.isLongPressed){
                        fetchData();
                    }else
                        finish();
                }else
                    finish();
                break;
        }
        // Even after handling home, the call still passes through super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_file_view, menu);

        // Returns false after inflating menu_file_view, and Android does not display an options
        // menu when this method returns false.
        return false;
    }

    /**
     * Builds the selection-mode action bar: it inflates bottom_menu_file_view, swaps it into
     * layout_bottom and wires its buttons. Every long press calls this, so any earlier bar is
     * removed first rather than stacked. If layout_bottom is null, the bar is still inflated and
     * wired but never shown.
     */
    private void addBottomLayout() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(FileViewActivity.this);
        View mView = mLayoutInflater.inflate(R.layout.bottom_menu_file_view, null, false);

        if (FileViewActivity.this.layout_bottom != null) {
            if (FileViewActivity.this.layout_bottom.getChildCount() > 0) {
                FileViewActivity.this.layout_bottom.removeAllViews();
            }
            FileViewActivity.this.layout_bottom.addView(mView);
        }

        LinearLayout layout_share = (LinearLayout)mView.findViewById(R.id.layout_share);
        LinearLayout layout_saveGallery = (LinearLayout)mView.findViewById(R.id.layout_saveGallery);
        LinearLayout layout_move = (LinearLayout)mView.findViewById(R.id.layout_move);
        LinearLayout layout_copy = (LinearLayout)mView.findViewById(R.id.layout_copy);
        LinearLayout layout_menu = (LinearLayout)mView.findViewById(R.id.layout_menu);

        // The overflow button opens a popup whose export and delete items act on the currently
        // checked items.
        layout_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(FileViewActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_fileview, popupMenu.getMenu());
                // Makes the popup show its item icons next to the titles.
                CamScannerUtils.setForceShowIcon(popupMenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_move:
                                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.menu_copy:
                                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.menu_export_to_gallery:
                                ArrayList<String> _gallery_selected_path = new ArrayList<String>();
                                // Entries in mSelected share indexes with mGalleryList. A null
                                // entry means the checkbox was never touched and counts as
                                // unselected.
                                for (int i = 0; i < mAdapter.mSelected.size(); i++) {
                                    if (mAdapter.mSelected.get(i) != null && mAdapter.mSelected.get(i)) {
                                        _gallery_selected_path.add(mAdapter.mGalleryList.get(i).getPath());
                                    }
                                }

                                CamScannerUtils.saveToGallery(FileViewActivity.this, _gallery_selected_path);
                                break;
                            case R.id.menu_delete:
                                AlertDialog.Builder builder = new AlertDialog.Builder(FileViewActivity.this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Delete");
                                builder.setMessage("Are you sure you want to delete this file");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        for (int i = 0; i < mAdapter.mSelected.size(); i++) {
                                            if (mAdapter.mSelected.get(i) != null && mAdapter.mSelected.get(i)) {
                                                Uri mUri = Uri.parse(mAdapter.mGalleryList.get(i).getPath());
                                                String mPath = mUri.getPath();
                                                File file = new File(mPath);
                                                CamScannerUtils.delete(FileViewActivity.this, file);
                                                onResume();
                                            }
                                        }
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        // Collects the checked paths in grid order. If nothing is checked, it shows a prompt
        // instead of sharing.
        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> stringList = new ArrayList<String>();
                for (int i = 0; i < mAdapter.mSelected.size(); i++) {
                    if(mAdapter.mSelected.get(i) != null && mAdapter.mSelected.get(i)){
                        stringList.add(mAdapter.mGalleryList.get(i).getPath());
                    }
                }

                if(stringList.size() > 0)
                    CamScannerUtils.share(FileViewActivity.this, "", "Scanend Images:", stringList);
                else
                    Toast.makeText(FileViewActivity.this, "Please select any image", Toast.LENGTH_SHORT).show();

            }
        });

        // Unlike share, this passes the list to saveToGallery even when no item is checked.
        layout_saveGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> _gallery_selected_path = new ArrayList<String>();
                for (int i = 0; i < mAdapter.mSelected.size(); i++) {
                    if (mAdapter.mSelected.get(i) != null && mAdapter.mSelected.get(i)) {
                        _gallery_selected_path.add(mAdapter.mGalleryList.get(i).getPath());
                    }
                }

                CamScannerUtils.saveToGallery(FileViewActivity.this, _gallery_selected_path);
            }
        });

        layout_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
            }
        });

        layout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Empties the action bar. getView calls this for every row drawn outside selection mode, so it
     * runs often and does nothing when the bar is already empty.
     */
    private void removeBottomLayout() {

        if (FileViewActivity.this.layout_bottom != null) {
            if (FileViewActivity.this.layout_bottom.getChildCount() > 0) {
                FileViewActivity.this.layout_bottom.removeAllViews();
            }
        }
    }

    /**
     * Follows the same rule as the up button: while selecting, back reloads the data, and the
     * fresh adapter starts outside selection mode, instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(mAdapter != null){
            if(mAdapter.isLongPressed){
                fetchData();
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Layout id for this screen, supplied to BaseActivity through this override.
     */
    @Override
    public int setContentView() {
        return R.layout.file_view_activity;
    }

    /**
     * One grid cell per MediaData, plus the selection state. Positions are the only link between a
     * cell, its MediaData and its flag in mSelected.
     */
    private class Adapter extends BaseAdapter{

        private List<MediaData> mGalleryList;
        /**
         * One flag per item at the same index as mGalleryList. A flag stays null until that item's
         * checkbox is first clicked.
         */
        private List<Boolean> mSelected;
        /**
         * Selection-mode flag. Only a long press sets it to true, and only creating a new Adapter
         * resets it.
         */
        private boolean isLongPressed = false;

        public Adapter(List<MediaData> mGalleryList){

            this.mGalleryList = mGalleryList;
            mSelected = new ArrayList<>();
            // Arrays.asList over a Boolean array of the list's size gives a fixed-size list of
            // nulls; for 3 images it holds [null, null, null]. set works on it, but add and remove
            // would throw.
            mSelected = Arrays.asList(new Boolean[this.mGalleryList.size()]);

            // Sets the activity-level inflater that getView uses for new rows.
            mInflator = LayoutInflater.from(FileViewActivity.this);
        }

        @Override
        public int getCount() {

            return mGalleryList.size();
        }

        /**
         * Returns the position itself rather than a MediaData; every caller looks items up in
         * mGalleryList by index.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds one cell: the Picasso thumbnail loaded from the file path, the checkbox state and
         * visibility, the size label, and click handlers that capture position i.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(view == null){
                viewHolder = new ViewHolder();

                view = mInflator.inflate(R.layout.file_view_row, viewGroup, false);
                viewHolder.mImageView = (ImageView) view.findViewById(R.id.iv_fileView);
                viewHolder.tv_size = (TextView)view.findViewById(R.id.tv_size);
                viewHolder.cb = (CheckBox)view.findViewById(R.id.cb);
                view.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder)view.getTag();
                // Clears any change listener before the setChecked below. Selection is tracked by
                // the click listener instead, and setChecked does not fire click listeners.
                viewHolder.cb.setOnCheckedChangeListener(null);
            }

            Picasso.with(FileViewActivity.this).load(new File(mGalleryList.get(i).getPath())).into(viewHolder.mImageView);
            // A recycled row's checkbox still shows its old item; it shows this item's flag.
            viewHolder.cb.setChecked(mSelected.get(i) != null && mSelected.get(i));

            // Replaces the listener left over from the row's previous position, so the flag
            // written always belongs to this position. isChecked is read after the click has
            // toggled the box, so it gives the new state.
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( ((CheckBox) view).isChecked() ){
                        mSelected.set(i, true);
                    }
                    else{
                        mSelected.set(i, false);
                    }
                }
            });

            // Every drawn row also sets the fab and the bottom bar for the current mode, so a
            // redraw alone keeps them in step with isLongPressed.
            if(isLongPressed){
                viewHolder.cb.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            }else{
                viewHolder.cb.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                removeBottomLayout();
            }

            final ViewHolder mHolder = viewHolder;
            // A long press enters selection mode and selects the pressed item
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Order matters: the flag is set before notifyDataSetChanged so the redraw
                    // shows checkboxes on every row. performClick then runs the checkbox's click
                    // listener, which records the pressed item in mSelected; an item already
                    // checked stays selected.
                    isLongPressed = true;
                    mHolder.cb.setVisibility(View.VISIBLE);
                    Adapter.this.notifyDataSetChanged();
                    if (!mHolder.cb.isChecked())
                        mHolder.cb.performClick();
                    addBottomLayout();
                    return true;
                }
            });

            // The size is in whole kilobytes, rounded down. A 2,560-byte file gives 2560/1024 = 2
            // and shows "2 kb"; a missing file has length 0 and shows "0 kb".
            int file_size = Integer.parseInt(String.valueOf(new File(mGalleryList.get(i).getPath()).length()/1024));
            viewHolder.tv_size.setText(file_size + " kb");

            // Outside selection mode, a tap opens LandingActivity_V3 with the image path in the
            // "_selected_image_path_" extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In selection mode a tap on the row goes through the checkbox. Row taps and
                    // checkbox taps therefore update mSelected in the same way.
                    if(!isLongPressed)
                        startActivity(new Intent(FileViewActivity.this, LandingActivity_V3.class).putExtra("_selected_image_path_", mGalleryList.get(i).getPath()));
                    else
                        mHolder.cb.performClick();
                }
            });



            return view;
        }

        /**
         * Holds the row's looked-up views and is stored as the row's tag, so a recycled row skips
         * findViewById.
         */
        private class ViewHolder{
            private ImageView mImageView;
            private CheckBox cb;
            private TextView tv_size;
        }
    }

    /**
     * Loads the bucket's images off the main thread and installs a new Adapter when done. The
     * bucket name is captured when the task is constructed.
     */
    private class FetchData extends AsyncTask<Void, Void, List<MediaData>>{

        private String mBucketName;

        public FetchData(String mBucketName){
            this.mBucketName = mBucketName;
        }

        @Override
        protected List<MediaData> doInBackground(Void... voids) {
            // Runs on a background thread; the list it returns becomes the new adapter's
            // mGalleryList.
            return EffectManager.getAllGalleryImages(FileViewActivity.this, mBucketName);
        }

        @Override
        protected void onPostExecute(List<MediaData> mGalleryList) {
            super.onPostExecute(mGalleryList);
            // A new Adapter starts with all-null selection flags and isLongPressed false, so every
            // reload leaves selection mode.
            mAdapter = new Adapter(mGalleryList);
            gridView.setAdapter(mAdapter);
        }
    }
}
