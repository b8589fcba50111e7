// Stand-in for SmartCropper's CropImageView: no border detection; the selection is the whole
// bitmap, drawn as an outline over it, and crop() cuts the bitmap to the selection.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outline = new RectF();
    private Bitmap bitmap;
    private Rect selection;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.CYAN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Always the whole bitmap; SmartCropper instead detects the document's edges here and lets
        // the user drag the corners.
        selection = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    public boolean canRightCrop() {
        return bitmap != null && selection != null && selection.width() > 0 && selection.height() > 0;
    }

    public Bitmap crop() {
        // A plain rectangular cut of the bitmap; SmartCropper instead warps its four-corner
        // selection into a rectangle.
        return Bitmap.createBitmap(bitmap, selection.left, selection.top, selection.width(), selection.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selection != null) {
            outline.set(selection);
            getImageMatrix().mapRect(outline);
            outline.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(outline, paint);
        }
    }
}
