// Stands in for android.opengl.GLUtils under Robolectric: texImage2D hands the bitmap's pixels to
// ShadowGLES20, which keeps them in the bound texture, instead of uploading them to a GL driver.
package stubs.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtils {

    @Implementation
    protected static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int border) {
        if (level != 0) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        ShadowGLES20.upload(w, h, argb, internalformat == GLES20.GL_ALPHA);
    }

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        texImage2D(target, level, bitmap.getConfig() == Bitmap.Config.ALPHA_8 ? GLES20.GL_ALPHA : GLES20.GL_RGBA,
            bitmap, border);
    }
}
