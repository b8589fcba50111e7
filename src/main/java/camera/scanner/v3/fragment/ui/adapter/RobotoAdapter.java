/*
 * Builds list rows from one layout: buildView inflates a row, tags it with a ViewHolder for later
 * child lookups and applies the font if setFontApplicator was called first; BaseFileAdapter calls
 * it from getView for each new row.
 */
package camera.scanner.v3.fragment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import camera.scanner.v3.utils.Fuente;
import camera.scanner.v3.utils.ViewHolder;

import java.util.List;

/**
 * An ArrayAdapter whose rows get the app's font, once one is set.
 */
public class RobotoAdapter<T> extends ArrayAdapter<T> {

    private final int layoutId;
    private Fuente fontApplicator;

    public RobotoAdapter(Context context, int layoutId, List<T> list) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
    }

    public void setFontApplicator(Fuente fontApplicator) {
        this.fontApplicator = fontApplicator;
    }

    /**
     * Does nothing until setFontApplicator has set a Fuente, so rows built before that keep their
     * default font.
     */
    protected void applyFont(View view) {
        if (fontApplicator != null) {
            fontApplicator.applyFont(view);
        }
    }

    protected View buildView(ViewGroup parent) {
        View newView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        newView.setTag(new ViewHolder(newView));
        applyFont(newView);
        return newView;
    }
}
