/*
 * Extends the folder cell binding with a selection highlight taken from the home fragment. After
 * the parent has filled the cell, a file in the fragment's long-clicked collection gets the
 * selection color on its parent layout, and every other file gets white. The list given to the
 * constructor is also kept so callers can read it back.
 */
package camera.scanner.v3.fragment.ui.adapter.grid;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import com.q4u.scanner.R;

import java.io.File;
import java.util.List;

public class GridAdapterV3 extends BaseFolderAdapter {

    private HomeFragmentImpl homeFragmentImpl;
    private List<File> filelist;

    public GridAdapterV3(Context context, int layoutId, List<File> list, FileIconResolver fileIconResolver, HomeFragmentImpl homeFragmentImpl) {
        super(context, layoutId, list, fileIconResolver);
        this.homeFragmentImpl = homeFragmentImpl;
        this.filelist = list;
    }

    /**
     * Returns false while the fragment has no long-click collection, and otherwise relies on
     * File.equals, which compares paths.
     */
    protected boolean isSelected(File file) {
        return homeFragmentImpl.getLongClickedFiles() != null && homeFragmentImpl.getLongClickedFiles().contains(file);
    }

    /**
     * Returns the same list reference passed to the constructor, not a copy.
     */
    public List<File> getFilelist() {
        return filelist;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        File file = getItem(position);

        ViewHolder holder = (ViewHolder) v.getTag();

        RelativeLayout parentLayout = (RelativeLayout) holder.getViewById(R.id.parent);

        // Both branches set a color, so a recycled cell never keeps the highlight of the file it
        // showed before.
        if (isSelected(file))
            parentLayout.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.selection_color));
        else {

            parentLayout.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        }

        return v;
    }
}
