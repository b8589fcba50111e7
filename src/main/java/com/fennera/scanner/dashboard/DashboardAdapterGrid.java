package com.fennera.scanner.dashboard;

import android.content.Context;

import com.fennera.scanner.fragment.HomeFragment;
import com.fennera.scanner.gallerydata.MediaData;
import com.q4u.scanner.R;

import java.util.HashMap;
import java.util.List;

/**
 * The dashboard's folders as a grid: DashboardAdapter with a cell instead of a row.
 */
public class DashboardAdapterGrid extends DashboardAdapter {

    public DashboardAdapterGrid(HashMap<Integer, List<MediaData>> galleryList, Context context, HomeFragment homeFragment) {
        super(galleryList, context, homeFragment);
    }

    @Override
    int getItemLayout() {
        return R.layout.dashboard_cell;
    }
}
