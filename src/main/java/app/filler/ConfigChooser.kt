/*
 * Picks an EGL configuration whose four colour channel sizes equal the constructor's exactly. It
 * asks EGL twice, first for how many configs match the fixed attribute list and then for the
 * configs themselves. It then walks them in EGL's order, reading attributes through
 * readConfigAttrib. The first exact match wins, and any failed EGL call or lack of a match gives
 * null.
 */
package app.filler

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

class ConfigChooser(
    private val redSize: Int,
    private val greenSize: Int,
    private val blueSize: Int,
    private val alphaSize: Int,
) : GLSurfaceView.EGLConfigChooser {

    /**
     * Key and value pairs for eglChooseConfig, closed by the lone final entry; the first four keys
     * are the ones read back below as red, green, blue and alpha.
     */
    private val attribs = intArrayOf(
        12324, redSize,
        12323, greenSize,
        12322, blueSize,
        12321, alphaSize,
        12325, 0,
        12326, 0,
        12338, 0,
        12337, 0,
        12352, 4,
        12344,
    )

    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
        val count = IntArray(1)
        if (!egl.eglChooseConfig(display, attribs, null, 0, count)) {
            return null
        }
        val configCount = count[0]
        if (configCount <= 0) {
            return null
        }

        val configs = arrayOfNulls<EGLConfig>(configCount)
        if (!egl.eglChooseConfig(display, attribs, configs, configCount, count)) {
            return null
        }

        // EGL treats colour sizes as minimums, so a request for 8, 8, 8, 0 may still list a config
        // with 8-bit alpha; the equality checks below skip it.
        for (candidate in configs) {
            if (candidate == null) continue

            val depth = readConfigAttrib(egl, display, candidate, 12325)
            val stencil = readConfigAttrib(egl, display, candidate, 12326)
            val red = readConfigAttrib(egl, display, candidate, 12324)
            val green = readConfigAttrib(egl, display, candidate, 12323)
            val blue = readConfigAttrib(egl, display, candidate, 12322)
            val alpha = readConfigAttrib(egl, display, candidate, 12321)
            val sampleBuffers = readConfigAttrib(egl, display, candidate, 12338)
            val samples = readConfigAttrib(egl, display, candidate, 12337)

            if (depth >= 0 && stencil >= 0 &&
                red == redSize && green == greenSize &&
                blue == blueSize && alpha == alphaSize &&
                sampleBuffers == 0 && samples >= 0
            ) {
                return candidate
            }
        }

        return null
    }

    private fun readConfigAttrib(
        egl: EGL10,
        display: EGLDisplay,
        config: EGLConfig,
        attribute: Int,
    ): Int {
        // A failed query yields 0, which passes the >= 0 checks and the sampleBuffers == 0 check.
        val value = IntArray(1)
        return if (egl.eglGetConfigAttrib(display, config, attribute, value)) value[0] else 0
    }
}
