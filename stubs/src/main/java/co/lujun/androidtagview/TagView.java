// Stand-in for AndroidTagView's TagView: one tag chip, its text and a small "x" that reports a
// cross click; the listener gets the chip's current position in its container.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    final TextView text;
    final TextView cross;

    TagView(Context context, String tag, TagContainerLayout container) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad / 2, pad / 2, pad / 2);
        GradientDrawable chip = new GradientDrawable();
        chip.setCornerRadius(16 * density);
        chip.setColor(container.chipColor);
        chip.setStroke((int) density, container.chipStrokeColor);
        setBackground(chip);
        text = new TextView(context);
        text.setText(tag);
        cross = new TextView(context);
        cross.setText("\u00d7");
        cross.setPadding(pad, 0, pad / 2, 0);
        addView(text);
        // The cross is always shown in this stub, while the library's TagView draws it only when
        // the cross is enabled, which it is not by default.
        addView(cross);
        setTextColor(container.tagTextColor);
        text.setOnClickListener(v -> {
            if (container.listener != null) {
                container.listener.onTagClick(container.indexOfChild(this), tag);
            }
        });
        text.setOnLongClickListener(v -> {
            if (container.listener != null) {
                container.listener.onTagLongClick(container.indexOfChild(this), tag);
            }
            return true;
        });
        cross.setOnClickListener(v -> {
            if (container.listener != null) {
                container.listener.onTagCrossClick(container.indexOfChild(this));
            }
        });
    }

    void setTextColor(int color) {
        text.setTextColor(color);
        cross.setTextColor(color);
    }
}
