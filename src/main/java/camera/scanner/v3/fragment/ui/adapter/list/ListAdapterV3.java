/*
 * Adds a selection highlight and an optional image click to the rows built by BaseListAdapter. A
 * file in the fragment's long-clicked collection gets the selection color on its rl layout, and
 * other files get white. While onFileSelectedListener is set, the iv_total_image view gets a
 * selector background and a click handler that reports the row's file. Set the listener before
 * rows are bound, because only rows bound afterwards get the handler.
 */
package camera.scanner.v3.fragment.ui.adapter.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import com.q4u.scanner.R;

import java.io.File;
import java.util.List;

public class ListAdapterV3 extends BaseListAdapter {

    private List<File> filelist;
    private HomeFragmentImpl fragmentImpl;
    /**
     * Package-visible and null by default; while null, rows get no click handling on their image.
     */
    OnFileSelectedListener onFileSelectedListener = null;

    /**
     * Receives the File whose row image was tapped.
     */
    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }

    public ListAdapterV3(Context context, int layoutId, List<File> list, FileIconResolver fileIconResolver, HomeFragmentImpl fragmentImpl) {
        super(context, layoutId, list, fileIconResolver);
        this.filelist = list;
        this.fragmentImpl = fragmentImpl;
    }

    /**
     * Returns false when the fragment has no long-click collection, and otherwise matches by
     * File.equals, which compares paths.
     */
    protected boolean isSelected(File file) {
        return fragmentImpl.getLongClickedFiles() != null && fragmentImpl.getLongClickedFiles().contains(file);
    }

    public List<File> getFilelist() {
        return filelist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        File file = getItem(position);
        ViewHolder holder = (ViewHolder) v.getTag();
        RelativeLayout rl = (RelativeLayout) holder.getViewById(R.id.rl);

        ImageView imageView = (ImageView) holder.getViewById(R.id.iv_total_image);
        // Both branches set a color, so a reused row drops the highlight of its earlier file.
        if (isSelected(file))
            rl.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.selection_color));
        else {

            rl.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        }
        if (onFileSelectedListener != null) {
            imageView.setBackgroundResource(R.drawable.selector_list_item);
            // The lambda captures this bind's file, and each bind replaces the handler, so a
            // recycled row reports its current file.
            imageView.setOnClickListener(v1 -> {
                onFileSelectedListener.onFileSelected(file);
            });
        }
        return v;
    }
}
