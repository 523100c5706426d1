/*
 * Reveals the overlay texture inside growing circles, one per area. It locates each pixel's area
 * through the id map and shows the overlay texel only where that area's progress radius reaches.
 * The area is looked up in a color LUT and in a two-texture center/progress LUT, which onItem,
 * onItems and onClear keep current. draw rebuilds the MVP matrix and calls setMatrix, which binds
 * five textures and draws the quad. The overlay texture must exist by the first draw, because
 * setMatrix dereferences it with !!. Pixels in areas with a black LUT color, zero progress, or
 * outside the radius are discarded.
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

class SpecialProgressShader(
    private val scene: FillerScene,
    private val fillerData: FillController
) : ItemHandler() {
    /**
     * Spans the main texture's width and height, so fragment positions share units with the
     * decoded centers and radii.
     */
    private val positions: FloatBuffer
    private val texCoords: FloatBuffer
    /**
     * Only used as a gate here: a black entry discards the pixel, but its color is never written.
     */
    private val lut: ColorLut
    // Holds two textures: area centers at index 0, area progress at index 1
    private val centerLuts: ProgressLut

    private var program: Int = 0

    private var positionLocation: Int = 0
    private var texCoordLocation: Int = 0
    private var matrixLocation: Int = 0
    private var mapLocation: Int = 0
    private var specialLocation: Int = 0
    private var lutLocation: Int = 0
    private var centersLocation: Int = 0
    private var progressLocation: Int = 0
    private var lutSizeLocation: Int = 0
    private var sizeLocation: Int = 0

    init {
        val mainTex = fillerData.mainTexture
        this.positions = GlUtils.createQuadBuffer(mainTex.width.toFloat(), mainTex.height.toFloat())
        this.texCoords = GlUtils.createQuadBuffer(1f, 1f)

        this.lut = ColorLut(fillerData.groups)
        this.centerLuts = ProgressLut(fillerData.groups)

        // v_position carries the untransformed vertex position so the fragment shader measures
        // distances in quad units.
        val vertexShaderSource =  "attribute vec2 a_position;\n" + 
            "attribute vec2 a_texCoord;\n" + 
            "uniform mat4 u_matrix;\n" +
            "varying vec2 v_texCoord;\n" +
            "varying vec2 v_position;\n" +
            "void main() {\n" + 
            "   gl_Position = u_matrix * vec4(a_position, 0, 1);\n" +
            "   v_texCoord = a_texCoord;\n" + 
            "   v_position = a_position;\n" + 
            "}"

        // The id is quantized to 16 buckets per channel: red and green select a cell within a tile
        // and blue selects one of 16 tiles. For id bytes (0, 255, 16) the buckets are 0, 15 and 1,
        // so lut_coords = ((0.5/16)/16 + 1/16, 15.5/16) ≈ (0.0645, 0.9688). Progress p = b + a/255
        // scales the max radius, decoded as red byte × 255 + green byte. A center whose r and g
        // bytes are 1 and 0 has x = 255. The surviving pixel outputs the overlay texel, including
        // its alpha.
        val fragmentShaderSource = "precision highp float;\n" + 
            "\n" +
            "uniform sampler2D u_map;\n" +
            "uniform sampler2D u_special;\n" +
            "uniform sampler2D u_lut;\n" +
            "uniform sampler2D u_centers_lut;\n" +
            "uniform sampler2D u_progress_lut;\n" +
            "uniform float u_lut_size;\n" +
            "uniform vec2 u_size;\n" +
            "varying vec2 v_texCoord;\n" +
            "varying vec2 v_position;\n" +
            "void main() {\n" +
            "    vec4 id = texture2D(u_map, v_texCoord);\n" +
            "    \n" +
            "    vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;\n" +
            "    float z = floor(colorId.z / (1./ u_lut_size));\n" +
            "    vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);\n" +
            "    \n" +
            "    vec4 color = texture2D(u_lut, lut_coords);\n" +
            "    \n" +
            "    //gl_FragColor = vec4(color.rgb, 1);\n" +
            "    \n" +
            "    if(color.rgb == vec3(0, 0, 0)) discard;\n" +
            "    \n" +
            "    vec4 progress  = texture2D(u_progress_lut, lut_coords);\n" +
            "    float p = progress.b  + progress.a / 255.;\n" +
            "    \n" +
            "    \n" +
            "    if(p <= 0.) discard;\n" +
            "    \n" +
            "    vec4 center = texture2D(u_centers_lut, lut_coords);\n" +
            "    vec2 centerDim = vec2( center.r * 255. * 255. + center.g * 255., center.b * 255. * 255. + center.a * 255. );\n" +
            "\n" +
            "    float dist = distance(centerDim, v_position);\n" +
            "    float maxRadius = progress.r * 255. * 255. + progress.g * 255.;\n" +
            "    float radius = maxRadius * p;\n" +
            "    \n" +
            "    if(dist > radius) {\n" +
            "        discard;\n" +
            "    }\n" +
            "    \n" +
            "    \n" +
            "    gl_FragColor = texture2D(u_special, v_texCoord);\n" +
            "}"


        val vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
        // highp is needed because decoded coordinates reach 65280, above mediump's guaranteed 2^14
        // range.
        val fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)

        // Shaders are attached, linked, then flagged for deletion; GL keeps them alive until the
        // program is deleted.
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

        // Refers to the overlay sampler that supplies the final fragment color.
        this.specialLocation = GLES20.glGetUniformLocation(this.program, "u_special")

        this.lutLocation = GLES20.glGetUniformLocation(this.program, "u_lut")
        this.centersLocation = GLES20.glGetUniformLocation(this.program, "u_centers_lut")
        this.progressLocation = GLES20.glGetUniformLocation(this.program, "u_progress_lut")
        this.lutSizeLocation =GLES20.glGetUniformLocation(this.program, "u_lut_size")
        this.sizeLocation =GLES20.glGetUniformLocation(this.program, "u_size")
    }

    override fun draw() {
        // Rebuilds the MVP matrix each frame, so camera changes in the scene take effect on the
        // next draw.
        setMatrix(scene.computeMvpMatrix())
    }

    override fun onItem(area: Area) {
        // Both LUTs get the area, so its gate color and its center/progress data land in the same
        // cell.
        centerLuts.set(area)
        lut.set(area)
    }

    override fun onItems(animatingAreas: ArrayList<AnimatingArea>) {
        // Only progress advances during animation; the color LUT is untouched.
        centerLuts.update(animatingAreas)
    }

    override fun onClear() {
        // Clears progress and centers only, leaving the color entries set by onItem.
        centerLuts.clear()
    }

    /**
     * Frees the first lut texture id and every texture id in centerLuts.textureIds.
     */
    override fun destroy() {
        GLES20.glDeleteTextures(1, this.lut.textureIds, 0)
        GLES20.glDeleteTextures(this.centerLuts.textureIds.size, this.centerLuts.textureIds, 0)
        GLES20.glDeleteProgram(this.program)
    }

    override fun getItemCount(): Int {
        return 256 * 256;
    }


    override fun setMatrix(matrix: FloatArray) {

        // The program must be current before any glUniform call below.
        GLES20.glUseProgram(this.program)

        GLES20.glEnableVertexAttribArray(this.positionLocation)
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.positions)

        GLES20.glEnableVertexAttribArray(this.texCoordLocation)
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoords)

        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0)

        // Bucket count per channel, which must match the 16 × 16 × 16 LUT layout.
        GLES20.glUniform1f(this.lutSizeLocation, 16f)

        val mainTex = fillerData.mainTexture
        GLES20.glUniform2f(this.sizeLocation, mainTex.width.toFloat(), mainTex.height.toFloat())

        // The id map, overlay, color LUT, centers and progress use units 0–4, and each sampler
        // gets the unit made active just before it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fillerData.mainTexture.textureId)
        GLES20.glUniform1i(this.mapLocation, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        // !! throws NullPointerException if no overlay texture is set, so one must exist before
        // the first draw.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fillerData.overlayTexture!!.textureId)
        GLES20.glUniform1i(this.specialLocation, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lut.textureIds[0])
        GLES20.glUniform1i(this.lutLocation, 2)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.centerLuts.textureIds[0])
        GLES20.glUniform1i(this.centersLocation, 3)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.centerLuts.textureIds[1])
        GLES20.glUniform1i(this.progressLocation, 4)

        // Two triangles, six vertices, cover the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }
}
