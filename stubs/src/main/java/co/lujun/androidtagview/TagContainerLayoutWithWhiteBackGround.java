// Stand-in for the app's white tag layout: a TagContainerLayout with a white background and white,
// outlined chips with dark text.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class TagContainerLayoutWithWhiteBackGround extends TagContainerLayout {

    public TagContainerLayoutWithWhiteBackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        chipColor = Color.WHITE;
        tagTextColor = Color.parseColor("#212121");
    }
}
