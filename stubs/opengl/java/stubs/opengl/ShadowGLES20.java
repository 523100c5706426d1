// Stands in for OpenGL ES 2.0/3.0 (android.opengl.GLES20, and GLES30 through it) under Robolectric,
// where no GL driver runs. It keeps object ids, the pixels uploaded into textures and what is
// attached to each framebuffer, so that glReadPixels answers from the texture attached to the bound
// framebuffer. Nothing is drawn: glDrawArrays and the shader calls stay no-ops.
package stubs.opengl;

import android.opengl.GLES20;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GLES20.class)
public class ShadowGLES20 {

    /** A texture's size and pixels as ARGB ints, row 0 first (the first row uploaded). */
    public static final class Texture {
        public final int width;
        public final int height;
        public final int[] argb;

        Texture(int width, int height) {
            this.width = width;
            this.height = height;
            this.argb = new int[width * height];
        }
    }

    private static int nextId = 1;
    private static final Map<Integer, Texture> textures = new HashMap<>();
    private static final Map<Integer, Integer> attachments = new HashMap<>();
    private static int boundTexture;
    private static int boundFramebuffer;
    private static int clearColor;

    @Resetter
    public static synchronized void reset() {
        nextId = 1;
        textures.clear();
        attachments.clear();
        boundTexture = 0;
        boundFramebuffer = 0;
        clearColor = 0;
    }

    /** The texture with this id, or null when nothing was uploaded into it. */
    public static synchronized Texture texture(int id) {
        return textures.get(id);
    }

    private static synchronized void gen(int n, int[] ids, int offset) {
        // One counter, shared with shader and program ids, numbers every object kind and reuses no
        // deleted id; GL numbers each kind apart.
        for (int i = 0; i < n; i++) ids[offset + i] = nextId++;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] ids, int offset) {
        gen(n, ids, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] ids, int offset) {
        gen(n, ids, offset);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] ids, int offset) {
        gen(n, ids, offset);
    }

    @Implementation
    protected static synchronized int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static synchronized int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static synchronized void glDeleteTextures(int n, int[] ids, int offset) {
        // A deleted texture stays bound, where GL rebinds 0.
        for (int i = 0; i < n; i++) textures.remove(ids[offset + i]);
    }

    @Implementation
    protected static synchronized void glDeleteFramebuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) attachments.remove(ids[offset + i]);
    }

    @Implementation
    protected static synchronized void glBindTexture(int target, int texture) {
        // The target is ignored: one binding serves all targets and units, unlike GL.
        boundTexture = texture;
    }

    @Implementation
    protected static synchronized void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static synchronized void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        // One texture per framebuffer: the attachment point, textarget and level are ignored.
        attachments.put(boundFramebuffer, texture);
    }

    @Implementation
    protected static synchronized int glCheckFramebufferStatus(int target) {
        if (boundFramebuffer == 0 || textures.containsKey(attachments.get(boundFramebuffer))) {
            return GLES20.GL_FRAMEBUFFER_COMPLETE;
        }
        // Also returned when nothing is attached, where GL answers
        // GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT.
        return GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        // Always 0 here and in glGetUniformLocation, where GL answers -1 for a name the program
        // lacks.
        return 0;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return 0;
    }

    @Implementation
    protected static synchronized void glTexImage2D(int target, int level, int internalformat, int width, int height,
                                                    int border, int format, int type, Buffer pixels) {
        // Type and internalformat are ignored: each channel is read as one unsigned byte, and
        // levels other than 0 are not kept.
        if (level != 0) return;
        Texture t = new Texture(width, height);
        if (pixels != null) {
            int channels = format == GLES20.GL_RGBA ? 4 : format == GLES20.GL_RGB ? 3 : 1;
            byte[] raw = bytes(pixels, width * height * channels);
            for (int i = 0; i < width * height; i++) {
                int o = i * channels;
                int c0 = raw[o] & 0xff;
                if (format == GLES20.GL_RGBA) {
                    t.argb[i] = (raw[o + 3] & 0xff) << 24 | c0 << 16 | (raw[o + 1] & 0xff) << 8 | (raw[o + 2] & 0xff);
                } else if (format == GLES20.GL_RGB) {
                    t.argb[i] = 0xff000000 | c0 << 16 | (raw[o + 1] & 0xff) << 8 | (raw[o + 2] & 0xff);
                } else if (format == GLES20.GL_ALPHA) {
                    t.argb[i] = c0 << 24;
                } else {
                    t.argb[i] = 0xff000000 | c0 << 16 | c0 << 8 | c0;
                }
            }
        }
        textures.put(boundTexture, t);
    }

    @Implementation
    protected static synchronized void glCompressedTexImage2D(int target, int level, int internalformat, int width,
                                                              int height, int border, int imageSize, Buffer data) {
        // Compressed pixels are not decoded; the texture keeps its size.
        textures.put(boundTexture, new Texture(width, height));
    }

    /** Called by ShadowGLUtils with the bitmap's pixels. */
    static synchronized void upload(int width, int height, int[] argb, boolean alphaOnly) {
        Texture t = new Texture(width, height);
        for (int i = 0; i < argb.length; i++) t.argb[i] = alphaOnly ? argb[i] & 0xff000000 : argb[i];
        textures.put(boundTexture, t);
    }

    @Implementation
    protected static synchronized void glClearColor(float red, float green, float blue, float alpha) {
        // Channels outside 0..1 are not clamped as GL ES clamps them.
        clearColor = Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16 | Math.round(green * 255) << 8
            | Math.round(blue * 255);
    }

    @Implementation
    protected static synchronized void glClear(int mask) {
        Texture t = textures.get(attachments.get(boundFramebuffer));
        // Only color is cleared, ignoring scissor, color mask, depth and stencil; clearing the
        // screen does nothing.
        if (boundFramebuffer != 0 && t != null && (mask & GLES20.GL_COLOR_BUFFER_BIT) != 0) {
            java.util.Arrays.fill(t.argb, clearColor);
        }
    }

    /** Reads RGBA bytes from the texture attached to the bound framebuffer; outside it, and on screen, 0. */
    @Implementation
    protected static synchronized void glReadPixels(int x, int y, int width, int height, int format, int type,
                                                    Buffer pixels) {
        // Format and type are ignored; four RGBA bytes per pixel are always written.
        Texture t = boundFramebuffer == 0 ? null : textures.get(attachments.get(boundFramebuffer));
        byte[] raw = new byte[width * height * 4];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int px = x + i;
                int py = y + j;
                if (t == null || px < 0 || py < 0 || px >= t.width || py >= t.height) continue;
                int c = t.argb[py * t.width + px];
                int o = (j * width + i) * 4;
                raw[o] = (byte) (c >> 16);
                raw[o + 1] = (byte) (c >> 8);
                raw[o + 2] = (byte) c;
                raw[o + 3] = (byte) (c >>> 24);
            }
        }
        if (pixels instanceof ByteBuffer) {
            ByteBuffer b = (ByteBuffer) pixels;
            for (int k = 0; k < raw.length; k++) b.put(b.position() + k, raw[k]);
        } else if (pixels instanceof IntBuffer) {
            IntBuffer b = (IntBuffer) pixels;
            boolean little = b.order() == ByteOrder.LITTLE_ENDIAN;
            for (int k = 0; k < raw.length / 4; k++) {
                int b0 = raw[k * 4] & 0xff, b1 = raw[k * 4 + 1] & 0xff, b2 = raw[k * 4 + 2] & 0xff, b3 = raw[k * 4 + 3] & 0xff;
                b.put(b.position() + k, little ? b3 << 24 | b2 << 16 | b1 << 8 | b0 : b0 << 24 | b1 << 16 | b2 << 8 | b3);
            }
        }
    }

    /** The raw bytes of a buffer from its position, as the GL driver would read them. */
    private static byte[] bytes(Buffer buffer, int count) {
        byte[] out = new byte[count];
        int p = buffer.position();
        if (buffer instanceof ByteBuffer) {
            ByteBuffer b = (ByteBuffer) buffer;
            for (int k = 0; k < count && p + k < b.limit(); k++) out[k] = b.get(p + k);
        } else if (buffer instanceof CharBuffer || buffer instanceof ShortBuffer) {
            boolean little = (buffer instanceof CharBuffer ? ((CharBuffer) buffer).order() : ((ShortBuffer) buffer).order())
                == ByteOrder.LITTLE_ENDIAN;
            for (int k = 0; k < count && p + k / 2 < buffer.limit(); k += 2) {
                int v = buffer instanceof CharBuffer ? ((CharBuffer) buffer).get(p + k / 2) : ((ShortBuffer) buffer).get(p + k / 2);
                out[k] = (byte) (little ? v : v >> 8);
                if (k + 1 < count) out[k + 1] = (byte) (little ? v >> 8 : v);
            }
        } else if (buffer instanceof IntBuffer) {
            IntBuffer b = (IntBuffer) buffer;
            boolean little = b.order() == ByteOrder.LITTLE_ENDIAN;
            for (int k = 0; k < count && p + k / 4 < b.limit(); k++) {
                int shift = little ? (k % 4) * 8 : (3 - k % 4) * 8;
                out[k] = (byte) (b.get(p + k / 4) >> shift);
            }
        }
        return out;
    }
}
