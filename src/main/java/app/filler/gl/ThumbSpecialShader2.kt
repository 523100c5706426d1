/*
 * Builds a thumbnail-sized quad that blends the overlay texture over white, weighted per pixel by
 * the area's color-LUT alpha. Unless noPage is set, that weight is combined with the mask
 * texture's alpha. The constructor picks one of two fragment shaders from noPage and builds the
 * program. handle feeds areas into the color LUT. draw binds the id map, overlay, optional mask
 * and LUT, then draws six vertices. No progress or radius is involved: an area's weight comes
 * straight from its LUT alpha.
 */
package app.filler.gl

import android.opengl.GLES20
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import app.filler.ItemAction
import app.filler.Area
import java.nio.FloatBuffer

/**
 * width and height size the quad independently of the main texture; noPage chooses the fragment
 * shader and whether a texture is bound on unit 2.
 */
class ThumbSpecialShader2(
    private val scene: FillerScene,
    private val fillerData: FillController,
    width: Int,
    height: Int,
    private val noPage: Boolean
) : ItemAction() {
    private val positions: FloatBuffer
    private val texCoords: FloatBuffer
    /**
     * Only its alpha is read by either fragment variant; it acts as the per-area blend weight.
     */
    private val lut: ColorLut

    private var program: Int = 0
    private var positionLocation: Int = 0
    private var texCoordLocation: Int = 0
    private var matrixLocation: Int = 0
    private var mapLocation: Int = 0
    private var pageLocation: Int = 0
    private var specialLocation: Int = 0
    private var lutLocation: Int = 0
    private var lutSizeLocation: Int = 0


    init {
        this.positions = GlUtils.createQuadBuffer(width.toFloat(), height.toFloat())
        this.texCoords = GlUtils.createQuadBuffer(1f, 1f)

        this.lut = ColorLut(fillerData.groups)


        // Same pass-through vertex stage as the other LUT shaders; v_position is declared but not
        // read by either fragment variant.
        val vertexShaderSource = """
                   attribute vec2 a_position;
                   attribute vec2 a_texCoord;
                   uniform mat4 u_matrix;
                   varying vec2 v_texCoord;
                   varying vec2 v_position;
                   void main() {
                      gl_Position = u_matrix * vec4(a_position, 0, 1);
                      v_texCoord = a_texCoord;
                      v_position = a_position;
                   }
                """.trimIndent()

        // Without a page texture only the LUT alpha decides the blend
        val dragShaderSource = if (noPage) "precision mediump float;\n" +
                "uniform sampler2D u_map;\n" +
                "uniform sampler2D u_special;\n" +
                "uniform sampler2D u_lut;\n" +
                "uniform float u_lut_size;\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec2 v_position;\n" +
                "\n" +
                "vec4 bg = vec4(1, 1, 1, 1);\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 special = texture2D(u_special, v_texCoord);\n" +
                "\n" +
                "    vec4 id = texture2D(u_map, v_texCoord);\n" +
                "    vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;\n" +
                "    float z = floor(colorId.z / (1./ u_lut_size));\n" +
                "    vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);\n" +
                "    \n" +
                "    vec4 color = texture2D(u_lut, lut_coords);\n" +
                "    \n" +
                "    gl_FragColor  = mix(bg, special, color.a);\n" +
                "}" else "precision mediump float;\n" +
                  "uniform sampler2D u_map;\n" +
                  "uniform sampler2D u_special;\n" +
                  "uniform sampler2D u_page;\n" +
                  "uniform sampler2D u_lut;\n" +
                  "uniform float u_lut_size;\n" +
                  "varying vec2 v_texCoord;\n" +
                  "varying vec2 v_position;\n" +
                  "\n" +
                  "vec4 bg = vec4(1, 1, 1, 1);\n" +
                  "\n" +
                  "void main() {\n" +
                  "    vec4 page = texture2D(u_page, v_texCoord);\n" +
                  "    vec4 special = texture2D(u_special, v_texCoord);\n" +
                  "\n" +
                  "    vec4 id = texture2D(u_map, v_texCoord);\n" +
                  "    vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;\n" +
                  "    float z = floor(colorId.z / (1./ u_lut_size));\n" +
                  "    vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);\n" +
                  "    \n" +
                  "    vec4 color = texture2D(u_lut, lut_coords);\n" +
                  "    \n" +
                  "    float alpha = 1.0 - (1.0 - page.a) * (1.0 - color.a);\n" +
                  "    gl_FragColor  = mix(bg, special, alpha);\n" +
                  "}"


        // Both variants compute lut_coords the same way. With a page, the weight is 1 − (1 −
        // page.a)(1 − color.a), so either alpha alone can raise it. For example, page.a 0.5 and
        // color.a 0.5 give 0.75, and page.a 1 gives 1 whatever the LUT says. A weight of 0 shows
        // white and 1 shows the overlay texel.
        val vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
        val fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, dragShaderSource)

        this.program = GLES20.glCreateProgram()
        GLES20.glAttachShader(this.program, vertexShader)
        GLES20.glAttachShader(this.program, fragmentShader)
        GLES20.glLinkProgram(this.program)

        this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_position")
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_texCoord")
        this.matrixLocation = GLES20.glGetUniformLocation(this.program, "u_matrix")
        this.mapLocation = GLES20.glGetUniformLocation(this.program, "u_map")
        // u_page exists only in the page variant. Otherwise pageLocation stays 0, and setMatrix
        // uses it only under the same condition.
        if (!noPage) {
            this.pageLocation = GLES20.glGetUniformLocation(this.program, "u_page")
        }

        this.specialLocation = GLES20.glGetUniformLocation(this.program, "u_special")

        this.lutLocation = GLES20.glGetUniformLocation(this.program, "u_lut")
        this.lutSizeLocation =GLES20.glGetUniformLocation(this.program, "u_lut_size")

        GlUtils.checkGlError("ThumbSpecialShader init")
    }

    override fun getItemCount(): Int {
        // Fixed at 1024 × 16 = 16384.
        return 1024 * 16;
    }

    override fun handle(area: Area) {
        // Only the color LUT is written; there is no progress data, so an area's blend weight
        // changes as soon as its LUT entry does.
        lut.set(area)
    }

    override fun draw() {
        // The matrix is recomputed from the scene on every draw.
        val matrix = scene.computeMvpMatrix()
        setMatrix(matrix)
    }

    override fun setMatrix(matrix: FloatArray) {

        // glUseProgram must precede the glUniform calls, which target the current program.
        GLES20.glUseProgram(this.program)
        // 16 buckets per channel, as the fragment shader's LUT decoding assumes.
        val size = 16

        GLES20.glEnableVertexAttribArray(this.positionLocation)
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.positions)

        GLES20.glEnableVertexAttribArray(this.texCoordLocation)
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoords)

        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0)

        GLES20.glUniform1f(this.lutSizeLocation, size.toFloat())

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fillerData.mainTexture.textureId)
        GLES20.glUniform1i(this.mapLocation, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        // !! throws NullPointerException if the overlay texture is absent, so it must exist before
        // drawing.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fillerData.overlayTexture!!.textureId)
        GLES20.glUniform1i(this.specialLocation, 1)

        // Unit 2 is bound only when the page variant was compiled; the LUT remains on unit 3
        // either way, so unit 2 is simply left unused without a page.
        if (!noPage) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fillerData.maskTexture.textureId)
            GLES20.glUniform1i(this.pageLocation, 2)
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        // The first element of lut.textureIds is bound as the LUT on unit 3. Each glUniform1i value must
        // equal the unit made active just before it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lut.textureIds[0])
        GLES20.glUniform1i(this.lutLocation, 3)

        // Six vertices draw the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }
}
