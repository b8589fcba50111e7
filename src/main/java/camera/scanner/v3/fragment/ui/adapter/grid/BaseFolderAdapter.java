/*
 * Fills a grid cell for one File with its name, last-modified date, an optional tag and, for
 * folders, the number of files inside. A convertView is reused when one is given, and its
 * ViewHolder tag supplies the child views. Tags come from CamScannerDB by file path and counts
 * from AppUtil. Subclasses call this getView first and then add their own decoration to the
 * returned view.
 */
package camera.scanner.v3.fragment.ui.adapter.grid;

import android.content.Context;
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

public class BaseFolderAdapter extends RobotoAdapter<File> {

    private final FileIconResolver fileIconResolver;
    /**
     * Opened once per adapter in the constructor and shared by every bind.
     */
    private CamScannerDB db;

    public BaseFolderAdapter(Context context, int layoutId, List<File> list, FileIconResolver fileIconResolver) {
        super(context, layoutId, list);
        this.fileIconResolver = fileIconResolver;
        db = new CamScannerDB(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = buildView(parent);
        }
        // The cast assumes every cell view carries a ViewHolder tag; a view with any other tag
        // would throw here.
        ViewHolder holder = (ViewHolder) view.getTag();
        File file = getItem(position);
        TextView tv = (TextView) holder.getViewById(R.id.nameView);
        TextView tv_time = (TextView) holder.getViewById(R.id.time);
        TextView tagTxt = (TextView) holder.getViewById(R.id.tagView);
        TextView tv_total_image = (TextView) holder.getViewById(R.id.totalImage);

        RelativeLayout tagParent = (RelativeLayout) holder.getViewById(R.id.tagParent);
        // The result is used with isEmpty below, so the lookup must return a non-null string.
        String tag = db.fetchTagByPath(file.getPath());

        tv.setText(file.getName());
        tv_time.setText(AppUtil.getFileDate(file.lastModified()));

        // A tag such as "Work" shows the badge, while an empty tag hides it with GONE so the badge
        // takes no space in the cell.
        if (!tag.isEmpty()) {
            tagParent.setVisibility(View.VISIBLE);
            tagTxt.setText(db.fetchTagByPath(file.getPath()));
        } else {
            tagParent.setVisibility(View.GONE);
        }

        // A folder holding 3 files shows "(3)"; plain files get empty text so a recycled cell does
        // not keep the previous item's count.
        if (file.isDirectory())
            tv_total_image.setText("(" + AppUtil.getNumFilesInFolder(file) + ")");
        else
            tv_total_image.setText("");
        return view;
    }
}
