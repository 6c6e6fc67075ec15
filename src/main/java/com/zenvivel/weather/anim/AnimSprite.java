package com.zenvivel.weather.anim;

import android.graphics.Bitmap;

/**
 * A cloud, wind, fog or star bitmap drawn by AnimView: scale is its horizontal step per frame,
 * alpha its paint alpha (0-255).
 */
public class AnimSprite {
    public Bitmap bitmap;
    public float x;
    public float y;
    public int scale;
    public int alpha;

    public AnimSprite(Bitmap bitmap, float x, float y, int scale, int alpha) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.alpha = alpha;
    }
}
