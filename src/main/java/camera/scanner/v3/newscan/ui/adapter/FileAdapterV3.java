/*
 * Adds selection marking and an optional image tap callback to the rows that BaseFileAdapter
 * builds from a list of files. The constructor keeps the listener object in one of two fields,
 * chosen by its runtime type. isSelected reads the long-clicked files from whichever field is set,
 * checking the FileActivityImpl field first. getView relies on the base getView having already
 * inflated or recycled the row and tagged it with a ViewHolder.
 */
package camera.scanner.v3.newscan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import camera.scanner.v3.drive.fragment.impl.LocalImpl;
import camera.scanner.v3.newscan.impl.FileActivityImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import com.q4u.scanner.R;

import java.io.File;
import java.util.List;

public class FileAdapterV3 extends BaseFileAdapter {
    private LocalImpl localImpl;
    private FileActivityImpl fileActivityImpl;
    private OnFileSelectedListener onFileSelectedListener = null;
    // fileListener is either a FileActivityImpl or a LocalImpl; it supplies the long-clicked files
    public FileAdapterV3(Context context, int layoutId, List<File> files, FileIconResolver iconResolver, Object fileListener) {
        super(context, layoutId, files, iconResolver);
        // The FileActivityImpl check runs first; when the object matches a type, only the field
        // for that type is set.
        if (fileListener instanceof FileActivityImpl)
            fileActivityImpl = (FileActivityImpl) fileListener;
        else if (fileListener instanceof LocalImpl)
            localImpl = (LocalImpl) fileListener;

    }
    public void setOnFileSelectedListener(OnFileSelectedListener onFileSelectedListener) {
        this.onFileSelectedListener = onFileSelectedListener;
    }
    public interface OnFileSelectedListener {
        public void onFileSelected(File file,int position);
    }

    /**
     * Membership uses the list's contains, so a File matches by equals; a null list means nothing
     * is selected.
     */
    protected boolean isSelected(File f) {
        if (fileActivityImpl != null)
            return fileActivityImpl.getLongClickedFiles() != null && fileActivityImpl.getLongClickedFiles().contains(f);
        else {
            return localImpl.getLongClickedFiles() != null && localImpl.getLongClickedFiles().contains(f);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The base call creates or reuses the row view and sets the ViewHolder tag read below.
        View v = super.getView(position, view, parent);
        final File f = getItem(position);
        ViewHolder viewHolder = (ViewHolder) v.getTag();

        ImageView imageView = (ImageView) viewHolder.getViewById(R.id.iv_fileView);
        RelativeLayout rl = (RelativeLayout) viewHolder.getViewById(R.id.rl);

        // Both branches set visibility because a recycled row may still show the marker from the
        // file it held before.
        if (isSelected(f)) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }

        // Runs only when a listener is registered; the lambda captures this bind's position, so a
        // tap reports the row index at bind time.
        if (onFileSelectedListener != null) {
            imageView.setBackgroundResource(R.drawable.cam_scan_icon);
            imageView.setOnClickListener(v1 -> onFileSelectedListener.onFileSelected(f, position));
        }

        return v;
    }
}
