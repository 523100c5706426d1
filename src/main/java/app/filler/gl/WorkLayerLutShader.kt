/*
 * Paints each area's LUT color as an opaque layer over the id map's quad, skipping pixels whose
 * LUT alpha is below one half. The constructor builds the quad, the color LUT and a two-shader
 * program. onItem and onClear write to the LUT, while animation updates are ignored. draw binds
 * the id map on unit 0 and the LUT on unit 1, then draws the quad. destroy frees the LUT texture
 * and the program.
 */
package app.filler.gl

import android.opengl.GLES20
import app.filler.AnimatingArea
import app.filler.Area
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import app.filler.ItemHandler
import java.nio.FloatBuffer
import java.util.ArrayList

class WorkLayerLutShader(
    private val scene: FillerScene,
    private val fillerData: FillController
) : ItemHandler() {
    /**
     * Sized to the main texture's width and height, so the layer covers the same extent as the id
     * map.
     */
    private val positions: FloatBuffer
    private val texCoords: FloatBuffer
    /**
     * Holds both color and coverage: alpha decides whether a pixel is drawn, rgb what is drawn.
     */
    private val lut: ColorLut

    private var program: Int = 0
    private var positionLocation: Int = 0
    private var texCoordLocation: Int = 0
    private var matrixLocation: Int = 0
    private var mapLocation: Int = 0
    private var lutLocation: Int = 0
    private var lutSizeLocation: Int = 0

    init {
        val mainTexture = fillerData.mainTexture
        this.positions = GlUtils.createQuadBuffer(mainTexture.width.toFloat(), mainTexture.height.toFloat())
        this.texCoords = GlUtils.createQuadBuffer(1f, 1f)

        this.lut = ColorLut(fillerData.groups)

        val vertexShaderSource =
            "attribute vec2 a_position;\n" +
                "attribute vec2 a_texCoord;\n" +
                "uniform mat4 u_matrix;\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec2 v_position;\n" +
                "void main() {\n" +
                "   gl_Position = u_matrix * vec4(a_position, 0, 1);\n" +
                "   v_texCoord = a_texCoord;\n" +
                "   v_position = a_position;\n" +
                "}"

        // Each id channel is rounded to 0–255 and split into 16 buckets; blue picks one of 16
        // side-by-side tiles, and red and green a cell inside it. For id bytes (32, 64, 255) the
        // buckets are 2, 4 and 15, so lut_coords = ((2.5/16)/16 + 15/16, 4.5/16) ≈ (0.9473,
        // 0.2813). An alpha of 0.5 or more writes the color fully opaque; below that nothing is
        // written.
        val fragmentShaderSource =
            "precision mediump float;\n" +
                "uniform sampler2D u_map;\n" +
                "uniform sampler2D u_lut;\n" +
                "uniform float u_lut_size;\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec2 v_position;\n" +
                "void main() {\n" +
                "    vec4 id = texture2D(u_map, v_texCoord);\n" +
                "    vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;\n" +
                "    float z = floor(colorId.z / (1./ u_lut_size));\n" +
                "    vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);\n" +
                "    \n" +
                "    vec4 color = texture2D(u_lut, lut_coords);\n" +
                "\n" +
                "    if(color.a < 0.5 ) discard;\n" +
                "    gl_FragColor = vec4(color.rgb, 1);\n" +
                "}"

        val vertexShader =
            GlUtils.compileShader(
                GLES20.GL_VERTEX_SHADER,
                vertexShaderSource,
            )
        val fragmentShader =
            GlUtils.compileShader(
                GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderSource,
            )

        // Shaders are deleted right after linking; GL keeps them until the program itself is
        // deleted in destroy.
        this.program = GLES20.glCreateProgram()
        GLES20.glAttachShader(this.program, vertexShader)
        GLES20.glAttachShader(this.program, fragmentShader)
        GLES20.glLinkProgram(this.program)
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_position")
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_texCoord")
        this.matrixLocation = GLES20.glGetUniformLocation(this.program, "u_matrix")
        this.mapLocation = GLES20.glGetUniformLocation(this.program, "u_map")
        this.lutLocation = GLES20.glGetUniformLocation(this.program, "u_lut")
        this.lutSizeLocation = GLES20.glGetUniformLocation(this.program, "u_lut_size")

        GlUtils.checkGlError("WorkLayerLUT.init")
    }

    override fun draw() {
        setMatrix(scene.computeMvpMatrix())
    }

    /**
     * Fixed at 1024 × 16 = 16384.
     */
    override fun getItemCount(): Int = 1024 * 16

    override fun destroy() {
        GLES20.glDeleteTextures(1, this.lut.textureIds, 0)
        GLES20.glDeleteProgram(this.program)
    }

    override fun onItem(area: Area) {
        // Each area's LUT cell takes effect on the next draw.
        this.lut.set(area)
    }

    /**
     * Left empty: this layer has no progress data, so animations do not change it.
     */
    override fun onItems(animatingAreas: ArrayList<AnimatingArea>) {
    }

    override fun onClear() {
        // Unlike the progress shaders, clearing empties the color LUT itself, so later draws
        // discard pixels until onItem sets entries again.
        this.lut.clear()
    }

    override fun setMatrix(matrix: FloatArray) {
        // The program must be current before the glUniform calls that follow.
        GLES20.glUseProgram(this.program)
        val size = 16

        GLES20.glEnableVertexAttribArray(this.positionLocation)
        val positionBuffer = this.positions
        GLES20.glVertexAttribPointer(
            this.positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            positionBuffer
        )

        GLES20.glEnableVertexAttribArray(this.texCoordLocation)
        val texCoordBuffer = this.texCoords
        GLES20.glVertexAttribPointer(
            this.texCoordLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            texCoordBuffer
        )

        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0)

        // 16 buckets per channel, matching the LUT decoding in the fragment shader.
        GLES20.glUniform1f(this.lutSizeLocation, size.toFloat())

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fillerData.mainTexture.textureId)
        GLES20.glUniform1i(this.mapLocation, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        // The first element of lut.textureIds is the LUT texture, bound on unit 1 to match the sampler
        // value set below.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lut.textureIds[0])
        GLES20.glUniform1i(this.lutLocation, 1)

        // The quad is drawn as two triangles from six vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }
}
