package camera.scanner.v3.newscan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import camera.scanner.v3.fragment.ui.adapter.RobotoAdapter;
import camera.scanner.v3.utils.FileIconResolver;

import java.io.File;
import java.util.List;

/**
 * Base of the page grids' adapters: builds the rows, each tagged with its ViewHolder, for the
 * subclasses to bind.
 */
public class BaseFileAdapter extends RobotoAdapter<File> {

    public BaseFileAdapter(Context context, int layoutId, List<File> files, FileIconResolver fileIconResolver) {
        super(context, layoutId, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView == null ? buildView(parent) : convertView;
    }
}
