/*
 * Draws a checkerboard hint overlay over the parts of the main map texture whose colour id is
 * switched on in a lookup texture. The constructor builds a one-byte-per-texel checker texture and
 * links the shader program, so it needs a current GL context. draw() computes the scene's MVP
 * matrix and passes it to setMatrix(), which does the actual drawing: it binds the map, lookup and
 * checker textures and draws one quad the size of the map. Simple mode or a true dirty flag skips
 * the frame.
 */
package app.filler.gl

import android.opengl.GLES20
import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

internal class HintLutRenderer(val scene: FillerScene, val layer: FillController) :
        EmptyFillerLayer() {
    private val program: Int
    private val positionAttr: Int
    private val texCoordAttr: Int
    private val matrixUniform: Int
    private val mapUniform: Int
    private val lutUniform: Int
    private val hintUniform: Int
    private val lutSizeUniform: Int
    private val colorDarkUniform: Int
    private val colorLightUniform: Int
    private val pixelSizeUniform: Int
    private val vertexCoords: FloatBuffer
    private val texCoords: FloatBuffer
    /**
     * Hides the overlay while true: TileParityListener sets it from animation progress and
     * ResetOrHashTask clears it.
     */
    var dirty: Boolean
    private val hintTexture: Int
    /**
     * Lookup texture holder; setMatrix binds textureIds[0] as u_hint_lut and getItemCount counts
     * its buffer.
     */
    val textureIds: HintLut
    private val colorDark: FloatArray
    private val colorLight: FloatArray
    /**
     * Positions arrive in map pixels and u_matrix maps them to clip space; the texture coordinate
     * passes through unchanged to the fragment stage.
     */
    private val vertexShaderSource: String =
            "${"//precision highp float;\n\nattribute vec2 a_position;\nattribute vec2 a_texCoord;\nuniform mat4 u_matrix;\nvarying vec2 v_texCoord;\n" +
                    "void main() {\n" +
                    "   gl_Position = u_matrix * vec4(a_position, 0, 1);\n" +
                    "   v_texCoord = a_texCoord;\n" +
                    "}"}"
    /**
     * Quantises each map colour channel into u_lut_size buckets and reads a strip-shaped lookup
     * texture in which blue picks a slice, red the column inside it and green the row. With size
     * 16, red 200 gives floor(200·16/256)=12, centred at 12.5/16, and blue 40 gives slice 2, so x
     * = 12.5/256 + 2/16 ≈ 0.174. A lookup red below 0.5 discards the pixel; otherwise a checker
     * texel above 0.5 picks the dark colour and any other value picks the light one.
     */
    private val fragmentShaderSource: String =
            "${"precision lowp float;\n" +
                    "uniform sampler2D u_map;\n" +
                    "uniform sampler2D u_hint_lut;\n" +
                    "uniform sampler2D u_hint;\n" +
                    "uniform float u_lut_size;\n" +
                    "uniform vec4 u_colorDark;\n" +
                    "uniform vec4 u_colorLight;\n" +
                    "uniform vec2 u_pixelSize;\n" +
                    "varying vec2 v_texCoord;\n\n" +
                    "void main() {\n\n" +
                    "    vec4 id = texture2D(u_map, v_texCoord);\n" +
                    "    vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;\n" +
                    "    float z = floor(colorId.z / (1./ u_lut_size));\n" +
                    "    vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);\n" +
                    "    \n" +
                    "    float status = texture2D(u_hint_lut, lut_coords).r;\n" +
                    "    \n" +
                    "    if(status < 0.5) discard;\n" +
                    "    \n" +
                    "    float hint = texture2D(u_hint, v_texCoord).r;\n" +
                    "    vec4 hintColor = hint > 0.5 ? u_colorDark : u_colorLight;\n" +
                    "    \n" +
                    "    gl_FragColor = hintColor;\n" +
                    "}"}"

    init {
        // Checkerboard hint texture, one texel per tile
        val tileSize = 10 / layer.groupLimit
        val width = layer.mainTexture.width / tileSize
        val height = layer.mainTexture.height / tileSize
        val patternData = ByteArray(width * height)
        var y = 0
        while (y < height) {
            // Even rows start on and each texel flips the state, so texel (x, y) is 0xFF exactly
            // when x + y is even, e.g. (1, 1) is on and (1, 0) is off.
            var fill = (y % 2) == 0
            for (x in 0 until width) {
                val on = fill
                fill = !fill
                patternData[y * width + x] = (if (on) 0xFF else 0x00).toByte()
            }
            y += 1
        }
        val byteBuffer = ByteBuffer.allocateDirect(patternData.size)
        byteBuffer.order(ByteOrder.nativeOrder())
        val charBuffer = byteBuffer.asCharBuffer()
        byteBuffer.put(patternData)
        charBuffer.position(0)
        val tempId = IntArray(1)
        GLES20.glGenTextures(1, tempId, 0)
        GLES20.glBindTexture(3553, tempId[0])
        GLES20.glPixelStorei(3317, 1)
        GLES20.glTexImage2D(3553, 0, 6409, width, height, 0, 6409, 5121, charBuffer)
        GLES20.glTexParameteri(3553, 10241, 9728)
        GLES20.glTexParameteri(3553, 10240, 9728)
        // The grid is rarely a power of two in size, which ES 2.0 samples only with edge clamping.
        GLES20.glTexParameteri(3553, 10242, 33071)
        GLES20.glTexParameteri(3553, 10243, 33071)
        hintTexture = tempId[0]
        textureIds = HintLut()
        // The quad spans the map in pixels while the texture coordinates span 0 to 1, so each
        // checker texel stretches over one tile of map pixels.
        vertexCoords = GlUtils.createQuadBuffer(layer.mainTexture.width.toFloat(), layer.mainTexture.height.toFloat())
        texCoords = GlUtils.createQuadBuffer(1f, 1f)
        dirty = false
        colorDark = FloatArray(4)
        colorLight = FloatArray(4)
        val vertexHandle = GlUtils.compileShader(35633, vertexShaderSource)
        val fragmentHandle = GlUtils.compileShader(35632, fragmentShaderSource)
        val prog = GLES20.glCreateProgram()
        GLES20.glAttachShader(prog, vertexHandle)
        GLES20.glAttachShader(prog, fragmentHandle)
        GLES20.glLinkProgram(prog)
        // Deleting after linking is allowed: GL keeps shader objects alive while they are attached
        // to the program.
        GLES20.glDeleteShader(vertexHandle)
        GLES20.glDeleteShader(fragmentHandle)
        program = prog
        positionAttr = GLES20.glGetAttribLocation(program, "a_position")
        texCoordAttr = GLES20.glGetAttribLocation(program, "a_texCoord")
        matrixUniform = GLES20.glGetUniformLocation(program, "u_matrix")
        mapUniform = GLES20.glGetUniformLocation(program, "u_map")
        lutUniform = GLES20.glGetUniformLocation(program, "u_hint_lut")
        hintUniform = GLES20.glGetUniformLocation(program, "u_hint")
        lutSizeUniform = GLES20.glGetUniformLocation(program, "u_lut_size")
        colorDarkUniform = GLES20.glGetUniformLocation(program, "u_colorDark")
        colorLightUniform = GLES20.glGetUniformLocation(program, "u_colorLight")
        pixelSizeUniform = GLES20.glGetUniformLocation(program, "u_pixelSize")
    }

    override fun setMatrix(matrix: FloatArray) {
        if (scene.simpleMode) {
            return
        }
        if (dirty) return

        // Colours are re-read from settings on every frame, so a settings change shows on the next
        // draw.
        GlUtils.setColorArgb(colorDark, layer.settings.hintColorDark)
        GlUtils.setColorArgb(colorLight, layer.settings.hintColorLight)

        GLES20.glUseProgram(program)

        GLES20.glEnableVertexAttribArray(positionAttr)
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 0, vertexCoords)

        GLES20.glEnableVertexAttribArray(texCoordAttr)
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, texCoords)

        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0)
        GLES20.glUniform4fv(colorDarkUniform, 1, colorDark, 0)
        GLES20.glUniform4fv(colorLightUniform, 1, colorLight, 0)

        val mainTexture = layer.mainTexture
        GLES20.glUniform2f(pixelSizeUniform, 1f / mainTexture.width, 1f / mainTexture.height)
        // The shader's bucket and slice maths uses this size, so 16 means 16 slices of 16×16
        // entries laid side by side.
        GLES20.glUniform1f(lutSizeUniform, 16f)

        // Each sampler uniform gets the index of the unit its texture is bound to: map 0, lookup
        // 1, checker 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainTexture.textureId)
        GLES20.glUniform1i(mapUniform, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.textureIds[0])
        GLES20.glUniform1i(lutUniform, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hintTexture)
        GLES20.glUniform1i(hintUniform, 2)

        // Six vertices draw the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }

    /**
     * Recomputes the checker grid size the same way as the constructor and adds twice the lookup
     * buffer's capacity; a 200×160 grid with a 1024-capacity buffer gives 32000 + 2048 = 34048.
     */
    override fun getItemCount(): Int {
        val tileSize = 10 / layer.groupLimit
        val width = layer.mainTexture.width / tileSize
        val height = layer.mainTexture.height / tileSize
        return width * height + textureIds.buffer.capacity() * 2
    }

    override fun draw() {
        // Builds a fresh MVP matrix each frame; setMatrix both sets the matrix and draws.
        setMatrix(scene.computeMvpMatrix())
    }

    override fun destroy() {
        // Releases the linked program.
        GLES20.glDeleteProgram(program)
    }
}
