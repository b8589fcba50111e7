package camera.scanner.v3.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Set as a row's tag: looks up each child view of the row once and keeps it.
 */
public class ViewHolder {
    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View root) {
        this.root = root;
    }

    public View getViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
