/*
 * Lists shared scans in day sections. Every resume starts a background task that loads media from
 * EffectManager, keeps entries whose name contains "SCAM_" but not the ScannerUtil.getIMEI string,
 * and groups them into a map keyed 0, 1, 2 and so on. A horizontal progress dialog shows while the
 * entries are filtered, then the map goes to a ScanGalleryAdapter on a grid. The list field is
 * filled in onPreExecute and read in doInBackground, which AsyncTask always runs afterwards.
 */
package com.fennera.scanner.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.fennera.scanner.dashboard.ScanGalleryAdapter;
import com.fennera.scanner.gallerydata.EffectManager;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.scannerUtil.ScannerUtil;
import com.q4u.scanner.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScanGalleryActivity extends AppCompatActivity {

    private List<MediaData> list;
    private ScanGalleryAdapter adapterList;
    private RecyclerView recyclerView;
    /**
     * Left false, so the adapter is told not to show headers for empty sections; this matters
     * because getSortedMap can put an empty list under key 0.
     */
    private boolean hideEmpty;
    private boolean showFooters = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.shared_with_me));
        toolbar.setTitleTextColor(Color.WHITE);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_View);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask can run only once, so each resume creates a new one, which also reloads the
        // list every time the screen comes back.
        new AsycnTask().execute();
    }
    /**
     * Splits mList into runs of consecutive same-day entries, numbered from 0, and an entry only
     * joins the run just before it. The first run is compared with the current time, later runs
     * with their first entry's date. Example: today, today, yesterday gives {0: [a, b], 1: [c]};
     * if the first entry is from yesterday, key 0 holds an empty list and that entry starts key 1.
     * An empty mList returns an empty map.
     */
    private HashMap<Integer, List<MediaData>> getSortedMap(List<MediaData> mList) {
        System.out.println("here is the mList "+mList.size());
        HashMap<Integer, List<MediaData>> mTempMap = new HashMap<>();
        List<MediaData> mListTemp = new ArrayList<>();
        Integer mCount = 0;
        String mDate = Long.toString(System.currentTimeMillis());
        for (int k = 0; k < mList.size(); k++) {
            if (isSameDay(mDate, mList.get(k).getDate())) {
                mListTemp.add(mList.get(k));
            } else {
                mTempMap.put(mCount, mListTemp);
                mCount++;
                mListTemp = new ArrayList<>();
                mListTemp.add(mList.get(k));
                mDate = mList.get(k).getDate();
            }
            // The else branch never stores the last run, so it is stored here once the final entry
            // has been placed.
            if (k == (mList.size() - 1)) {
                mTempMap.put(mCount, mListTemp);
            }
        }
        return mTempMap;
    }

    /**
     * Both arguments are epoch milliseconds held as strings, and a non-numeric value throws
     * NumberFormatException. Days match by year and day of year in the device's default time zone.
     */
    private boolean isSameDay(String millis1, String millis2) {
        Date mDate1Temp = new Date(Long.parseLong(millis1));
        Date mDate2Temp = new Date(Long.parseLong(millis2));
        SimpleDateFormat mSimpleDateFoemate = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        String mFormateStr1 = mSimpleDateFoemate.format(mDate1Temp);
        String mFormateStr2 = mSimpleDateFoemate.format(mDate2Temp);
        Calendar mCal1 = Calendar.getInstance();
        Calendar mCal2 = Calendar.getInstance();
        mCal1.setTime(mDate1Temp);
        mCal2.setTime(mDate2Temp);
        return mCal1.get(Calendar.YEAR) == mCal2.get(Calendar.YEAR) && mCal1.get(Calendar.DAY_OF_YEAR) == mCal2.get(Calendar.DAY_OF_YEAR);
    }

    private class AsycnTask extends AsyncTask<Void, Integer, HashMap<Integer, List<MediaData>>> {

        private List<MediaData> mData = new ArrayList<>();
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("512 checking log 1");
            list = EffectManager.searchForSharedImage(ScanGalleryActivity.this);
            mDialog = new ProgressDialog(ScanGalleryActivity.this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog's maximum is the item count, and doInBackground publishes each index
            // before checking that item, so the bar reaches size minus one.
            mDialog.setMax(list.size());
            mDialog.show();
            System.out.println("512 checking log 2 "+list.size());
        }

        @Override
        protected HashMap<Integer, List<MediaData>> doInBackground(Void... params) {
            System.out.println("512 checking log 3");
            for (int i = 0; i < list.size(); i++) {
                publishProgress(i);
                if (list.get(i).getName().contains("SCAM_")) {
                    System.out.println("512 checking log 4");
                    if (!list.get(i).getName().contains(ScannerUtil.getIMEI(ScanGalleryActivity.this)))
                        mData.add(list.get(i));
                } else
                    System.out.println("512 checking log 5");
            }
            return getSortedMap(mData);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<MediaData>> mMap) {
            super.onPostExecute(mMap);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
                adapterList = new ScanGalleryAdapter(mMap, ScanGalleryActivity.this);
                        // The span count comes from the dashboard_list_span resource, and the same
                        // layout manager is also handed to the adapter.
                        GridLayoutManager lLayout = new GridLayoutManager(ScanGalleryActivity.this, getResources().getInteger(R.integer.dashboard_list_span));
                recyclerView.setLayoutManager(lLayout);

                adapterList.setLayoutManager(lLayout);
                adapterList.shouldShowHeadersForEmptySections(hideEmpty);
                adapterList.shouldShowFooters(showFooters);
                recyclerView.setAdapter(adapterList);
            }
        }
    }
