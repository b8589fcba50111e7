/*
 * Feeds a sectioned RecyclerView from a map whose Integer keys are used directly as section
 * indexes, so the keys must run from 0 to size-1. filter swaps in a new map built from the
 * untouched original, and every getter reads the current one. Subclasses change only the cell
 * layout through getItemLayout, or, for the gallery, the whole row binding. Selection state lives
 * in each MediaData's checked flag, so it survives rebinding and filtering.
 */
package com.fennera.scanner.dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.fennera.scanner.activity.FileViewActivity;
import com.fennera.scanner.fragment.HomeFragment;
import com.fennera.scanner.gallerydata.MediaData;
import com.q4u.scanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dashboard's folders as a list: one section per key of the map (one day), headed by its
 * date, one row per folder. A tap opens the folder; a check or a long press selects it and asks
 * HomeFragment to show the bottom menu.
 */
public class DashboardAdapter extends SectionedRecyclerViewAdapter<DashboardAdapter.Holder> {

    /**
     * Filtered view of mAllList; reassigned by filter, read by every binding method and by
     * subclasses.
     */
    public HashMap<Integer, List<MediaData>> mGalleryList;
    private final HashMap<Integer, List<MediaData>> mAllList;
    private final Context context;
    private final HomeFragment homeFragment;

    public DashboardAdapter(HashMap<Integer, List<MediaData>> galleryList, Context context, HomeFragment homeFragment) {
        mGalleryList = galleryList;
        // Same map as mGalleryList at first. filter never changes it, so each search starts from
        // the full set of folders.
        mAllList = galleryList;
        this.context = context;
        this.homeFragment = homeFragment;
    }

    /**
     * Package-private hook: DashboardAdapterGrid and ScanGalleryAdapter return their own cell
     * layouts here.
     */
    int getItemLayout() {
        return R.layout.dashboard_row;
    }

    /**
     * Keeps the folders whose name holds the text; an empty text shows them all again.
     */
    public void filter(String text) {
        // Every original key is copied even when nothing matches, so the section count stays the
        // same. The match is case-sensitive: "Scan" keeps "Scan_a" but "scan" does not.
        mGalleryList = new HashMap<>();
        for (Map.Entry<Integer, List<MediaData>> entry : mAllList.entrySet()) {
            List<MediaData> kept = new ArrayList<>();
            for (MediaData mediaData : entry.getValue()) {
                if (mediaData.getName().contains(text)) {
                    kept.add(mediaData);
                }
            }
            mGalleryList.put(entry.getKey(), kept);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return mGalleryList.size();
    }

    @Override
    public int getItemCount(int section) {
        return mGalleryList.get(section).size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footers get a bare View because onBindFooterViewHolder does nothing.
        if (viewType == VIEW_TYPE_FOOTER) {
            return new Holder(new View(context));
        }
        int layout = viewType == VIEW_TYPE_HEADER ? R.layout.dashboard_header : getItemLayout();
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(Holder holder, int section, boolean expanded) {
        // Uses the section's first item as the date of the whole section.
        holder.date.setText(format("MMM dd, yyyy", mGalleryList.get(section).get(0).getDate()));
    }

    @Override
    public void onBindFooterViewHolder(Holder holder, int section) {
    }

    @Override
    public void onBindViewHolder(Holder holder, int section, int relativePosition, int absolutePosition) {
        MediaData mediaData = mGalleryList.get(section).get(relativePosition);
        holder.name.setText(mediaData.getName());
        holder.date.setText(format("MMM dd, yyyy HH:mm", mediaData.getDate()));
        holder.count.setText(context.getString(R.string.page_count_classic, mediaData.getChildCount()));
        loadThumbnail(holder.thumbnail, mediaData.getChildPath());
        // The box is set before the listener is attached. The listener reacts only to clicks, not
        // to state changes, so neither this call nor the long press's setChecked triggers select
        // twice.
        holder.checkBox.setChecked(mediaData.getChecked());
        // A click toggles the box before listeners run, so isChecked is already the new state.
        // Unchecking clears only the flag and leaves the bottom menu as it is.
        holder.checkBox.setOnClickListener(v -> select(mediaData, holder.checkBox.isChecked()));
        holder.itemView.setOnLongClickListener(v -> {
            // A long press only ever selects and never deselects.
            holder.checkBox.setChecked(true);
            select(mediaData, true);
            return true;
        });
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, FileViewActivity.class).putExtra("bucketName", mediaData.getName())));
    }

    private void select(MediaData mediaData, boolean checked) {
        mediaData.setChecked(checked);
        // homeFragment is null for ScanGalleryAdapter, but that class overrides onBindViewHolder,
        // so select is never reached there.
        if (checked) {
            homeFragment.showBottomMenu();
        }
    }

    void loadThumbnail(ImageView imageView, String path) {
        // Picasso with a null File sends no request and just shows the placeholder.
        Picasso.with(context).load(path == null ? null : new File(path)).placeholder(R.drawable.placeholder).into(imageView);
    }

    private static String format(String pattern, String millis) {
        // The date is epoch milliseconds kept as text. Non-numeric text throws
        // NumberFormatException, and the output uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    /**
     * Holds a header (its date only), a row or cell, or an empty footer.
     */
    public static class Holder extends SectionedViewHolder {

        /**
         * Fields are null wherever the inflated layout lacks the id: headers have only a date, and
         * footers have nothing.
         */
        final ImageView thumbnail;
        final TextView name, date, count;
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail_classic);
            name = itemView.findViewById(R.id.tv_name_classic);
            date = itemView.findViewById(R.id.tv_date_classic);
            count = itemView.findViewById(R.id.tv_count_classic);
            checkBox = itemView.findViewById(R.id.cb_classic);
        }
    }
}
