// Stands in for android.opengl.GLSurfaceView's GL thread under Robolectric, where no EGL surface
// exists. No thread is started: queued events and the renderer's callbacks run on the main looper.
// Once the view has a size, onSurfaceCreated and onSurfaceChanged run, and onDrawFrame runs when a
// render is requested (in RENDERMODE_CONTINUOUSLY, once per pass instead of without end). onPause
// drops the surface as a real pause drops the EGL context, so onResume creates it again.
package stubs.opengl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import java.util.ArrayDeque;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView view;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean created;
    private boolean paused;
    private boolean renderRequested;
    private boolean passPosted;
    private int width;
    private int height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> schedule());
        schedule();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected synchronized void requestRender() {
        renderRequested = true;
        schedule();
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        synchronized (events) {
            events.add(r);
        }
        schedule();
    }

    @Implementation
    protected synchronized void onPause() {
        paused = true;
        created = false;
    }

    @Implementation
    protected synchronized void onResume() {
        paused = false;
        renderRequested = true;
        schedule();
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {}

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {}

    private synchronized void schedule() {
        if (passPosted) return;
        passPosted = true;
        main.post(this::pass);
    }

    /** One pass of the GL thread: queued events, then the surface callbacks and a frame if due. */
    private void pass() {
        synchronized (this) {
            passPosted = false;
        }
        while (true) {
            Runnable r;
            synchronized (events) {
                r = events.poll();
            }
            if (r == null) break;
            r.run();
        }
        int w = view.getWidth();
        int h = view.getHeight();
        boolean create;
        boolean change;
        boolean draw;
        synchronized (this) {
            if (renderer == null || paused || w == 0 || h == 0) return;
            create = !created;
            change = create || w != width || h != height;
            draw = change || renderRequested || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
            created = true;
            width = w;
            height = h;
            renderRequested = false;
        }
        if (create) renderer.onSurfaceCreated(null, null);
        if (change) renderer.onSurfaceChanged(null, w, h);
        if (draw) renderer.onDrawFrame(null);
    }
}
