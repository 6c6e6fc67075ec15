package com.zenvivel.weather.anim;

import android.graphics.Bitmap;

/**
 * A rain drop or snow flake drawn by AnimView: scale is its vertical step per frame, alpha its
 * horizontal drift per frame.
 */
public class BitmapFrame {
    public Bitmap bitmap;
    public float x;
    public float y;
    public float scale;
    public float alpha;

    public BitmapFrame(Bitmap bitmap, float x, float y, float scale, float alpha) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.alpha = alpha;
    }
}
