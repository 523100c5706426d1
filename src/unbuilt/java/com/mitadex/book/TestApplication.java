/*
 * On KitKat and later, sets a size limit on BitmapPool and then warms it up by obtaining and
 * returning two sets of ARGB_8888 bitmaps.
 */
package com.mitadex.book;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;

import app.bitmap.BitmapPool;

import java.util.ArrayList;

public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BitmapPool.setMaxSize(480000000);
            // The first call takes 2000x2000 plus five 1000x1000 bitmaps; the second takes
            // 1500x2000 plus five 750x1000.
            allocateBitmaps(2000, 2000);
            allocateBitmaps(1500, 2000);
        }
    }

    // Fills the pool with one full-size and five half-size bitmaps, then hands them back.
    public final void allocateBitmaps(int w, int h) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(BitmapPool.obtain(w, h, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            bitmaps.add(BitmapPool.obtain(w / 2, h / 2, Bitmap.Config.ARGB_8888));
        }
        // Recycling starts only after all six are obtained, so all of them are held at the same
        // time and none is reused within one call.
        for (Bitmap bitmap : bitmaps) {
            BitmapPool.recycle(bitmap);
        }
        bitmaps.clear();
    }
}
