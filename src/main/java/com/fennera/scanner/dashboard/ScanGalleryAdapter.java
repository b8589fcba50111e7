/*
 * Reuses DashboardAdapter's day sections, headers and footers but binds each cell to one image's
 * thumbnail only. With no name, count, checkbox or click handler, the null HomeFragment passed up
 * is never touched.
 */
package com.fennera.scanner.dashboard;

import android.content.Context;

import com.fennera.scanner.gallerydata.MediaData;
import com.q4u.scanner.R;

import java.util.HashMap;
import java.util.List;

/**
 * The shared images, one section per day under its date, one picture per cell.
 */
public class ScanGalleryAdapter extends DashboardAdapter {

    public ScanGalleryAdapter(HashMap<Integer, List<MediaData>> galleryList, Context context) {
        super(galleryList, context, null);
    }

    @Override
    int getItemLayout() {
        return R.layout.scan_gallery_cell;
    }

    @Override
    public void onBindViewHolder(Holder holder, int section, int relativePosition, int absolutePosition) {
        loadThumbnail(holder.thumbnail, mGalleryList.get(section).get(relativePosition).getPath());
    }
}
