/*
 * Wraps a Bitmap that is already in memory so it can be passed around as a HealthSmartImage. It
 * ignores the Context and returns the same instance on every call.
 */
package com.brinoto.elder.widget.image;

import android.content.Context;
import android.graphics.Bitmap;

public class HealthBitmapImage implements HealthSmartImage {
    private Bitmap bitmap;

    public HealthBitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return this.bitmap;
    }
}
