/*
 * A source that produces a Bitmap when given a Context.
 */
package com.brinoto.elder.widget.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface HealthSmartImage {
    public Bitmap getBitmap(Context context);
}
