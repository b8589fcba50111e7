/*
 * Builds and fills list rows for Files. New rows are inflated from getItemLayoutId, tagged with a
 * ViewHolder and given the adapter font, and recycled rows are reused. Each bind shows the name,
 * the last-modified date and an optional tag looked up by path in CamScannerDB. For folders it
 * also shows the number of files inside, and binding a folder that counts as empty deletes it from
 * storage through the recursive static deleteFolder.
 */
package camera.scanner.v3.fragment.ui.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import camera.scanner.v3.fragment.ui.adapter.RobotoAdapter;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import com.fennera.scanner.database.CamScannerDB;
import com.q4u.scanner.R;

import java.io.File;
import java.util.List;

public class BaseListAdapter extends RobotoAdapter<File> {

    /**
     * The single layout returned by getItemLayoutId unless a subclass overrides it per position.
     */
    protected final int layoutId;
    private final FileIconResolver fileIconResolver;
    private CamScannerDB db;


    public BaseListAdapter(Context context, int layoutId, List<File> list, FileIconResolver fileIconResolver) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
        this.fileIconResolver = fileIconResolver;
        db = new CamScannerDB(context);

    }

    /**
     * An override point that lets subclasses choose a row layout for each position; by default
     * every row uses layoutId.
     */
    protected int getItemLayoutId(int position) {
        return layoutId;
    }

    protected View buildView(int position, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself, so parent only supplies
        // layout parameters.
        View newView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getItemLayoutId(position), parent, false);

        // Set once per new row; getView relies on this tag for every later bind, including
        // recycled rows.
        newView.setTag(new ViewHolder(newView));
        applyFont(newView);

        return newView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaces the constructor's database object with a new one on every bind.
        db = new CamScannerDB(getContext());
        View view = convertView;
        if (view == null) {
            view = buildView(position, parent);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        File file = getItem(position);
        TextView tv = (TextView) holder.getViewById(R.id.nameView);
        TextView tv_time = (TextView) holder.getViewById(R.id.time);
        TextView tagTxt = (TextView) holder.getViewById(R.id.tagView);
        TextView tv_total_image = (TextView) holder.getViewById(R.id.totalImage);

        RelativeLayout tagParent = (RelativeLayout) holder.getViewById(R.id.tagParent);
        // Must be non-null, since isEmpty is called on it below.
        String tag = db.fetchTagByPath(file.getPath());

        tv.setText(file.getName());
        tv_time.setText(AppUtil.getFileDate(file.lastModified()));

        // A tag such as "Draft" shows the badge, while an empty tag hides it with GONE so no space
        // is kept.
        if (!tag.isEmpty()) {
            tagParent.setVisibility(View.VISIBLE);
            tagTxt.setText(db.fetchTagByPath(file.getPath()));
        } else {
            tagParent.setVisibility(View.GONE);
        }

        // Cleared first, so a recycled row shows no count for a plain file or an empty folder.
        tv_total_image.setText("");
        if (file.isDirectory()) {
            // A folder holding 2 files ends up showing "(2)".
            int count = AppUtil.getNumFilesInFolder(file);
            // Empty folders are removed from storage
            if(count == 0) {
               // The row still shows the folder's name and date for this bind even though the
               // folder has been deleted from disk.
               deleteFolder(file);
            }
            else {
                tv_total_image.setText("(" + count + ")");
            }
        }
        return view;
    }

    /**
     * Recurses depth-first so children are removed before their directory, because File.delete
     * cannot remove a directory that still has entries. The boolean from delete is ignored, so a
     * file that cannot be removed stays in place without any signal to the caller.
     */
    public static void deleteFolder(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFolder(child);
            }
        }
        file.delete();
    }
}
