/*
 * Shows the scan folders as a list or grid split into per-day sections, and acts on the folders
 * the user has checked. On each onResume, toggle or delete, an AsycnTask builds the section map
 * with getSortedMap off the main thread, then a fresh adapter for the layout chosen by isGridView.
 * Between onStart and onStop the fragment is registered with EventBus, and onEvent runs the action
 * named by each MessageEvent against the adapter that adapter() returns. The actions therefore
 * need a finished task to have set that adapter first.
 */
package com.fennera.scanner.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennera.scanner.MainActivity;
import com.fennera.scanner.dashboard.DashboardAdapter;
import com.fennera.scanner.dashboard.DashboardAdapterGrid;
import com.fennera.scanner.eventbug.MessageEvent;
import com.fennera.scanner.gallerydata.EffectManager;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.scannerUtil.CamScannerUtils;
import com.q4u.scanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {


    private RecyclerView recyclerView;
    private ImageView iv_lets_start;
    /**
     * Each task rebuilds only the adapter for the current layout; the other keeps its last value,
     * which may be null.
     */
    public DashboardAdapterGrid adapterGrid;
    public DashboardAdapter adapterList;
    /**
     * Passed unchanged to each new adapter. Neither flag is assigned elsewhere here, so hideEmpty
     * stays false.
     */
    private boolean showFooters = true;
    private boolean hideEmpty;
    /**
     * Layout the next task builds and the adapter that adapter() picks: true for grid, false for
     * list.
     */
    public boolean isGridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.homefragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_View);
        iv_lets_start=(ImageView) view.findViewById(R.id.iv_lets_start);
        return view;
    }

    /**
     * Flips isGridView and reloads from disk, so the new layout is built from a fresh section map
     * and not from the old adapter's data.
     */
    public void toggleDashBoardViews() {
        if (!isGridView) {
            isGridView = true;
            new AsycnTask(isGridView).execute();
        } else {
            isGridView = false;
            new AsycnTask(isGridView).execute();

        }
    }


    /**
     * Loads sections in doInBackground and builds the adapter in onPostExecute on the main thread.
     * It copies the layout flag at creation, so a toggle while it runs does not change which
     * adapter this run builds.
     */
    private class AsycnTask extends AsyncTask<Void, Void, HashMap<Integer, List<MediaData>>> {

        private boolean isGridView;

        public AsycnTask(boolean isGridView) {
            this.isGridView = isGridView;
        }


        @Override
        protected HashMap<Integer, List<MediaData>> doInBackground(Void... voids) {

            return getSortedMap();
        }



        @Override
        protected void onPostExecute(HashMap<Integer, List<MediaData>> result) {
            super.onPostExecute(result);
            // The screen may be gone by now; a detached fragment has no resources to build with.
            if (!isAdded()) return;

            System.out.println("here is the final size "+result.size());

            // The map is empty only when getSortedMap found no non-empty folder, so the start
            // image shows just then.
            if(result.size()!=0)
            {   iv_lets_start.setVisibility(View.GONE);
            }
            else
                iv_lets_start.setVisibility(View.VISIBLE);


            if (!isGridView) {
                adapterList = new DashboardAdapter(result, HomeFragment.this.getActivity(),HomeFragment.this);

                // The span count comes from the dashboard_list_span integer resource.
                GridLayoutManager glm = new GridLayoutManager(HomeFragment.this.getActivity(), getResources().getInteger(R.integer.dashboard_list_span));

                recyclerView.setLayoutManager(glm);
                adapterList.setLayoutManager(glm);

                adapterList.shouldShowHeadersForEmptySections(hideEmpty);
                adapterList.shouldShowFooters(showFooters);


                recyclerView.setAdapter(adapterList);

            } else {
                adapterGrid = new DashboardAdapterGrid(result, HomeFragment.this.getActivity(), HomeFragment.this);

                // Same setup as the list branch, with the span taken from dashboard_grid_span.
                GridLayoutManager glm = new GridLayoutManager(HomeFragment.this.getActivity(), getResources().getInteger(R.integer.dashboard_grid_span));

                recyclerView.setLayoutManager(glm);
                adapterGrid.setLayoutManager(glm);

                adapterGrid.shouldShowHeadersForEmptySections(hideEmpty);
                adapterGrid.shouldShowFooters(showFooters);

                recyclerView.setAdapter(adapterGrid);

            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so folders added or deleted while it was hidden
        // show up. The cast requires the host to be MainActivity.
        new AsycnTask(isGridView).execute();
        ((MainActivity) getActivity()).hideBottomMenu();

    }


    /**
     * Groups folders, newest first, into sections keyed 0, 1, 2 and so on, one per day. A folder
     * joins the current section when isSameDay matches the section's reference date; otherwise a
     * new section starts. If the first folder is not from today, section 0 is an empty list. No
     * folders gives an empty map.
     */
    private HashMap<Integer, List<MediaData>> getSortedMap(){

        ArrayList<File> alGallery = EffectManager.getFolderData();
        // Newest first. Long.compare gives a valid int result where casting the long difference
        // could overflow.
        Collections.sort(alGallery, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        List<MediaData> mediaData = new ArrayList<>();
        for (File file : alGallery) {
            // The date is kept as a decimal string of epoch milliseconds, the form passed to
            // isSameDay below.
            MediaData gm = new MediaData();
            gm.setName(file.getName());
            gm.setDate(Long.toString(file.lastModified()));
            gm.setPath(file.getPath());
            // plain files (exports, pages saved to the gallery) lie beside the folders
            if (!file.isDirectory()) {
                continue;
            }
            // The count covers every entry in the folder, files and subfolders alike. The child
            // path is the first item getAllGalleryImages returns for the folder name.
            gm.setChildCount(file.listFiles().length);
            List<MediaData> medList = EffectManager.getAllGalleryImages(getActivity(), file.getName());
            if (medList.size() > 0) {
                gm.setChildPath(medList.get(0).getPath());
            }

            // skip folders that contain no files
            if (file.listFiles().length > 0)
                mediaData.add(gm);
        }
        HashMap<Integer, List<MediaData>> map = new HashMap<>();
        // the first section is compared against the current day
        String compareDate = Long.toString(System.currentTimeMillis());
        Integer hash_counter = 0;
        List<MediaData> tmpList = new ArrayList<>();
        // Example, newest first, with A and B from today and C from yesterday. A and B match the
        // current time, so the list holds [A, B]. C differs, so {0: [A, B]} is stored, the counter
        // becomes 1, a new list [C] starts and C's date becomes the reference. C is last, so {1:
        // [C]} is stored. A section is otherwise stored only when a differing date arrives, so the
        // two last-index checks keep the final section.
        for (int i = 0; i < mediaData.size(); i++) {
            if (CamScannerUtils.isSameDay(compareDate, mediaData.get(i).getDate())) {
                // add this detail in children list of this date
                tmpList.add(mediaData.get(i));
                if (i == mediaData.size()-1) {
                    map.put(hash_counter, tmpList);
                }
            } else {
                map.put(hash_counter, tmpList);
                hash_counter++;
                tmpList = new ArrayList<>();
                tmpList.add(mediaData.get(i));
                compareDate = mediaData.get(i).getDate();
                if (i == mediaData.size()-1) {
                    map.put(hash_counter, tmpList);
                }

            }


        }

        return map;



    }

    /**
     * Posts action code 2. onEvent here has no branch for 2, so this fragment does nothing with it
     * even while registered.
     */
    public void showBottomMenu() {
        System.out.println("showBottomMenu 02 checks");
        EventBus.getDefault().post(new MessageEvent(2));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering a sticky subscriber delivers the latest sticky MessageEvent at once, so a
        // pending action can run as soon as the fragment starts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event here keeps it from being delivered a second time when onStart
        // registers again.
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        // Better check that an event was actually posted before
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * ThreadMode.MAIN runs this on the main thread, which the dialogs, toasts and adapter calls
     * below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent event) {

        // Action codes: 1 toggles the view, 3 shares, 4 deletes, 5 saves to gallery, 6 shows a
        // toast, 7 filters. Actions 3, 4, 5 and 7 use the adapter of the view shown.
        if (event.getActionType() == 1) {
            toggleDashBoardViews();

        }  else if(event.getActionType() == 3){
            // share the images of all checked folders
            List<Object> imageList=new ArrayList<>();

            // Each checked folder gets the next key from map.size(), 0, 1, 2 and so on, holding
            // all images loaded for that folder by name.
            HashMap<Integer,List<MediaData>> map=new HashMap<>();

            for (Map.Entry<Integer, List<MediaData>> entry : adapter().mGalleryList.entrySet()) {

                imageList.add(entry.getValue());

            }

            // Walks every section of the current adapter's mGalleryList and loads the images of
            // each checked folder.
            for(int j=0;j<imageList.size();j++) {
                List<MediaData> selectedPathImages=(List<MediaData>)imageList.get(j);

                for (int i = 0; i < selectedPathImages.size(); i++) {
                    MediaData mediaData = selectedPathImages.get(i);
                    if (mediaData.getChecked()) {
                        System.out.println("fetching folders with check marks " + mediaData.getName());

                        List<MediaData> medList = EffectManager.getAllGalleryImages(getActivity(), mediaData.getName());
                        map.put(map.size(), medList);

                    }
                }
            }

            imageList=new ArrayList<>();
            ArrayList<String> pathList=new ArrayList<>();

            // Flattens the per-folder lists into one list of image paths. With nothing checked,
            // the list is empty and share is still called with it.
            for (Map.Entry<Integer, List<MediaData>> entry : map.entrySet()) {
                imageList.add(entry.getValue());
            }

            System.out.println("calculating size of selected images value "+imageList.size());

            if(imageList.size()>0){
                for(int j=0;j<imageList.size();j++) {

                    List<MediaData> selectedPathImages=(List<MediaData>)imageList.get(j);
                    for (int i = 0; i < selectedPathImages.size(); i++) {
                        MediaData mediaData = selectedPathImages.get(i);
                        System.out.println("printing me the data for uris of selected files "+mediaData.getName());

                        pathList.add(mediaData.getPath());
                    }
                }
            }

            CamScannerUtils.share(getActivity(),"","Scanend Images:",pathList);

        }
        else if(event.getActionType() == 4){
            // delete all checked folders after confirmation
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            dialogBuilder.setTitle("Delete");
            dialogBuilder.setMessage("Are you sure you want to delete this file");
            // The selection is read when OK is pressed, from the adapter current at that moment.
            dialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                List<Object> imageList=new ArrayList<>();

                for (Map.Entry<Integer, List<MediaData>> entry : adapter().mGalleryList.entrySet()) {

                    imageList.add(entry.getValue());

                }

                System.out.println("get me the mList "+imageList.size());
                for(int j=0;j<imageList.size();j++) {
                    List<MediaData> selectedPathImages=(List<MediaData>)imageList.get(j);

                    for (int i = 0; i < selectedPathImages.size(); i++) {
                        MediaData mediaData = selectedPathImages.get(i);
                        if (mediaData.getChecked()) {
                            // A reload task starts after each deleted folder, so deleting three
                            // folders starts three reloads, each rebuilding the whole list.
                            CamScannerUtils.deleteDirectory(mediaData.getPath());
                            new AsycnTask(isGridView).execute();
                        }
                    }
                }

            });

            dialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                dialog.cancel();

            });
            dialogBuilder.show();
        }

        else if(event.getActionType() == 5){
            // save the images of all checked folders to the gallery
            List<Object> imageList=new ArrayList<>();

            // Same gathering as the share action: one key per checked folder, then one flat path
            // list, handed to saveToGallery.
            HashMap<Integer,List<MediaData>> map=new HashMap<>();

            for (Map.Entry<Integer, List<MediaData>> entry : adapter().mGalleryList.entrySet()) {

                imageList.add(entry.getValue());

            }

            for(int j=0;j<imageList.size();j++) {
                List<MediaData> selectedPathImages=(List<MediaData>)imageList.get(j);

                for (int i = 0; i < selectedPathImages.size(); i++) {
                    MediaData mediaData = selectedPathImages.get(i);
                    if (mediaData.getChecked()) {
                        List<MediaData> medList = EffectManager.getAllGalleryImages(getActivity(), mediaData.getName());
                        map.put(map.size(), medList);

                    }
                }
            }

            imageList=new ArrayList<>();
            ArrayList<String> pathList=new ArrayList<>();

            for (Map.Entry<Integer, List<MediaData>> entry : map.entrySet()) {
                imageList.add(entry.getValue());
            }
            if(imageList.size()>0){
                for(int j=0;j<imageList.size();j++) {
                    List<MediaData> selectedPathImages=(List<MediaData>)imageList.get(j);
                    for (int i = 0; i < selectedPathImages.size(); i++) {
                        MediaData mediaData = selectedPathImages.get(i);
                        pathList.add(mediaData.getPath());
                    }
                }
            }

            CamScannerUtils.saveToGallery(getActivity(),pathList);

        }else if(event.getActionType() == 6){
            // The toast waits 800 ms, and the fragment may be detached by then; the null check
            // skips the toast in that case. Handler() binds to the main looper here because this
            // method runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "created", Toast.LENGTH_SHORT).show();

                }
            },800);


        }
        else if(event.getActionType() == 7){

            System.out.println("let me print it the test "+event.getSearch());

            // Filtering happens inside the adapter, using the search text carried by the event.
            adapter().filter(event.getSearch());

        }


    }
    /**
     * The ternary's type is DashboardAdapter, so the grid adapter is used through the same
     * mGalleryList and filter members as the list adapter.
     */
    private DashboardAdapter adapter() {
        return isGridView ? adapterGrid : adapterList;
    }

    public  ArrayList<String> getSelectedFolderPath(){
        return null;
    }


}
