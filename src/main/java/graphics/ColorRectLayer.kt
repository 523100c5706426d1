/*
 * Draws one solid-colored rectangle from the origin to (width, height) in model space with a small
 * GL ES 2.0 program. The constructor builds the geometry and links the program, so it needs a
 * current GL context. draw() fetches the scene's MVP matrix and passes it to setMatrix(), which is
 * where the draw call actually happens. destroy() deletes the program.
 */
package graphics

import android.opengl.GLES20
import app.filler.EmptyFillerLayer
import app.filler.FillerScene
import app.filler.GlUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class ColorRectLayer(
    private val scene: FillerScene,
    width: Float,
    height: Float
) : EmptyFillerLayer() {
    private val program: Int
    private val positionLocation : Int
    private val vertexBuffer : FloatBuffer
    private val matrixLocation: Int
    private val colorLocation: Int
    /**
     * RGBA components sent to u_color on each draw; init fills them from the ARGB int 0xffffffff
     * through GlUtils.setColorArgb.
     */
    private val color = floatArrayOf(1f, 1f, 1f, 1f)

    init {
        // Two triangles of three 2D vertices make 12 floats, at 4 bytes each: 48 bytes. Native
        // byte order lets GL read the direct buffer as it is.
        val bb = ByteBuffer.allocateDirect(12 * 4)
        bb.order(ByteOrder.nativeOrder())
        val vertexBuffer = bb.asFloatBuffer()
        vertexBuffer.put(
            floatArrayOf(
            0f, 0f,
            width, 0f,
            0f, height,
            0f, height,
            width, 0f,
            width, height
        ))
        // Rewind so GL reads from the first vertex and not from the end of the written data.
        vertexBuffer.position(0)
        this.vertexBuffer = vertexBuffer

        // prepare shaders and OpenGL program
        val VERTEX_SHADER = """attribute vec2 a_position;
uniform mat4 u_matrix;
void main() {
   gl_Position = u_matrix * vec4(a_position, 0, 1);
}"""
        val FRAGMENT_SHADER = """precision mediump float;
uniform vec4 u_color;
void main() {
    gl_FragColor = u_color;
}"""
        val vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
        val fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER,FRAGMENT_SHADER)

        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        // Once attached, the shaders can be flagged for deletion; GL frees them together with the
        // program.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        this.program = program
        positionLocation = GLES20.glGetAttribLocation(program, "a_position")
        matrixLocation = GLES20.glGetUniformLocation(program, "u_matrix")
        colorLocation = GLES20.glGetUniformLocation(program, "u_color")

        GlUtils.setColorArgb(color, 0xffffffff.toInt())
    }

    /**
     * Draws immediately rather than only storing the matrix, so every call issues a draw with this
     * matrix.
     */
    override fun setMatrix(matrix: FloatArray) {
        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionLocation)
        // Points at the client-side direct buffer, not a GL buffer object, so GL_ARRAY_BUFFER must
        // be unbound at this point.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glUniform4fv(colorLocation, 1, color, 0)
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        // The six vertices (0,0),(w,0),(0,h) and (0,h),(w,0),(w,h) form two triangles that cover
        // the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }

    override fun draw() {
        setMatrix(scene.computeMvpMatrix())
    }

    override fun destroy() {
        GLES20.glDeleteProgram(program)
    }
}
