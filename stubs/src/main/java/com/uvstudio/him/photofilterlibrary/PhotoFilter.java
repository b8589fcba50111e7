// Stand-in for the photo filter library: sixteen colour-matrix effects, each returning a new bitmap.
package com.uvstudio.him.photofilterlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PhotoFilter {
    /** The red, green and blue rows of each effect's 4x5 colour matrix; alpha is kept. */
    private static final float[][] RGB_ROWS = {
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0},   // grey
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0},   // sepia
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255},                              // invert
            {1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50},                                    // brighter
            {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64},                        // contrast
            {1.787f, -.715f, -.072f, 0, 0, -.213f, 1.285f, -.072f, 0, 0, -.213f, -.715f, 1.928f, 0, 0}, // vivid
            {1.2f, 0, 0, 0, 20, 0, .9f, 0, 0, 0, 0, 0, .9f, 0, 0},                               // red
            {.9f, 0, 0, 0, 0, 0, 1.2f, 0, 0, 20, 0, 0, .9f, 0, 0},                               // green
            {.9f, 0, 0, 0, 0, 0, .9f, 0, 0, 0, 0, 0, 1.2f, 0, 20},                               // blue
            {1.1f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0},                                  // warm
            {.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 0},                                  // cool
            {0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0},                                       // swap channels
            {.6f, .3f, .1f, 0, 30, .2f, .7f, .1f, 0, 20, .2f, .3f, .4f, 0, 10},                  // vintage
            {.6f, 0, 0, 0, 0, 0, .6f, 0, 0, 0, 0, 0, .6f, 0, 0},                                 // darker
            {.45f, .88f, .17f, 0, -64, .45f, .88f, .17f, 0, -64, .45f, .88f, .17f, 0, -64},      // hard grey
            {.7f, 0, 0, 0, 60, 0, .7f, 0, 0, 60, 0, 0, .7f, 0, 60},                              // faded
    };

    private static Bitmap apply(Bitmap source, int effect) {
        float[] matrix = new float[20];
        System.arraycopy(RGB_ROWS[effect], 0, matrix, 0, 15);
        matrix[18] = 1;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public Bitmap one(Context context, Bitmap bitmap) {
        return apply(bitmap, 0);
    }

    public Bitmap two(Context context, Bitmap bitmap) {
        return apply(bitmap, 1);
    }

    public Bitmap three(Context context, Bitmap bitmap) {
        return apply(bitmap, 2);
    }

    public Bitmap four(Context context, Bitmap bitmap) {
        return apply(bitmap, 3);
    }

    public Bitmap five(Context context, Bitmap bitmap) {
        return apply(bitmap, 4);
    }

    public Bitmap six(Context context, Bitmap bitmap) {
        return apply(bitmap, 5);
    }

    public Bitmap seven(Context context, Bitmap bitmap) {
        return apply(bitmap, 6);
    }

    public Bitmap eight(Context context, Bitmap bitmap) {
        return apply(bitmap, 7);
    }

    public Bitmap nine(Context context, Bitmap bitmap) {
        return apply(bitmap, 8);
    }

    public Bitmap ten(Context context, Bitmap bitmap) {
        return apply(bitmap, 9);
    }

    public Bitmap eleven(Context context, Bitmap bitmap) {
        return apply(bitmap, 10);
    }

    public Bitmap twelve(Context context, Bitmap bitmap) {
        return apply(bitmap, 11);
    }

    public Bitmap thirteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 12);
    }

    public Bitmap fourteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 13);
    }

    public Bitmap fifteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 14);
    }

    public Bitmap sixteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 15);
    }
}
