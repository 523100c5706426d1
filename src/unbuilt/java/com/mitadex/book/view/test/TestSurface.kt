/*
 * A GLSurfaceView that renders continuously through a SurfaceRenderer with both ratios set to 1,
 * keeping its surface behind the window.
 */
package com.mitadex.book.view.test

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import render.SurfaceRenderer

class TestSurface : GLSurfaceView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set) {
        // The client version is set before setRenderer, as GLSurfaceView requires.
        setEGLContextClientVersion(2)

        val renderer = SurfaceRenderer()
        renderer.ratioX = 1
        renderer.ratioY = 1
        setRenderer(renderer)
        setRenderMode(RENDERMODE_CONTINUOUSLY)

        setZOrderOnTop(false)
        setZOrderMediaOverlay(false)
    }
}
