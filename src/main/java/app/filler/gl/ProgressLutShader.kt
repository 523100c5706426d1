/*
 * Draws the id map as one quad, coloring each pixel from its area's entry in a color LUT and
 * keeping it only inside a circle that grows with that area's progress. The constructor builds the
 * quad buffers, both LUTs and the GL program. onItem, onItems and onClear keep the LUT textures
 * current. draw then binds every texture and issues the quad each frame. Pixels whose LUT color is
 * black, whose progress is zero, or which lie beyond the current radius are discarded, so whatever
 * was drawn before stays visible there.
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

class ProgressLutShader(
    private val scene: FillerScene,
    val fillerData: FillController
) : ItemHandler() {
    /**
     * Vertex positions span the main texture's width and height, so v_position is in the same
     * units as the decoded centers and radii.
     */
    private val positions: FloatBuffer
    /**
     * Texture coordinates cover the unit square, so the whole id map is sampled once across the
     * quad.
     */
    private val texCoords: FloatBuffer
    /**
     * Maps each quantized id color to the area's display color; a black entry means the pixel is
     * discarded.
     */
    private val lut: ColorLut
    // Holds two textures: area centers at index 0, area progress at index 1
    private val centerLuts: ProgressLut

    private var program: Int = 0

    private var positionLocation: Int = 0
    private var texCoordLocation: Int = 0
    private var matrixLocation: Int = 0
    private var mapLocation: Int = 0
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

        // The untransformed position is passed on as v_position so distances are measured before
        // the MVP matrix is applied.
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


        // Each id channel is rounded to 0–255 and cut into 16 buckets. Red and green pick a cell
        // inside one of 16 side-by-side tiles, and blue picks the tile. For id bytes (255, 0, 128)
        // the buckets are 15, 0 and 8, giving lut_coords = ((15.5/16)/16 + 8/16, 0.5/16) ≈
        // (0.5605, 0.0313). The same coordinates address all three LUTs. Progress is b + a/255.
        // Center x is red byte × 255 + green byte (bytes 2 and 10 give 520), and y, and the max
        // radius from progress r and g, are decoded the same way.
        val fragmentShaderSource = """
        precision highp float;
        
        uniform sampler2D u_map;
        uniform sampler2D u_lut;
        uniform sampler2D u_centers_lut;
        uniform sampler2D u_progress_lut;
        uniform float u_lut_size;
        uniform vec2 u_size;
        varying vec2 v_texCoord;
        varying vec2 v_position;
        void main() {
            vec4 id = texture2D(u_map, v_texCoord);
            
            vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;
            float z = floor(colorId.z / (1./ u_lut_size));
            vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);
            
            vec4 color = texture2D(u_lut, lut_coords);
            
            //gl_FragColor = vec4(color.rgb, 1);
            
            if(color.rgb == vec3(0, 0, 0)) discard;
            
            vec4 progress  = texture2D(u_progress_lut, lut_coords);
            float p = progress.b  + progress.a / 255.;
            
            
            if(p <= 0.) discard;
            
            vec4 center = texture2D(u_centers_lut, lut_coords);
            vec2 centerDim = vec2( center.r * 255. * 255. + center.g * 255., center.b * 255. * 255. + center.a * 255. );

            float dist = distance(centerDim, v_position);
            float maxRadius = progress.r * 255. * 255. + progress.g * 255.;
            float radius = maxRadius * p;
            
            if(dist > radius) {
                discard;
            }
            
            gl_FragColor = vec4(color.rgb, 1);
        }
        """.trimIndent()


        val vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
        // The fragment source uses highp because decoded centers and radii reach 255 × 255 + 255 =
        // 65280, beyond the 2^14 range that mediump is guaranteed to hold in GLSL ES.
        val fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)

        // Both shaders must be attached before linking. Deleting them afterwards only flags them,
        // and GL frees them when the program is deleted.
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
        this.centersLocation = GLES20.glGetUniformLocation(this.program, "u_centers_lut")
        this.progressLocation = GLES20.glGetUniformLocation(this.program, "u_progress_lut")
        this.lutSizeLocation =GLES20.glGetUniformLocation(this.program, "u_lut_size")
        this.sizeLocation =GLES20.glGetUniformLocation(this.program, "u_size")
    }

    override fun draw() {
        setMatrix(scene.computeMvpMatrix())
    }

    override fun onItem(area: Area) {
        // Writes the area into both the progress/center LUT and the color LUT, so its color and
        // reveal data share one cell.
        centerLuts.set(area)
        lut.set(area)
    }

    override fun onItems(animatingAreas: ArrayList<AnimatingArea>) {
        // Only the progress LUT changes while areas animate; colors stay as onItem last set them.
        centerLuts.update(animatingAreas)
    }

    override fun onClear() {
        // Resets only the progress data; the color LUT keeps its entries.
        centerLuts.clear()
    }

    /**
     * Deletes the program, only the first lut texture id but every id in centerLuts.textureIds.
     */
    override fun destroy() {
        GLES20.glDeleteProgram(this.program)
        GLES20.glDeleteTextures(1, this.lut.textureIds, 0)
        GLES20.glDeleteTextures(this.centerLuts.textureIds.size, this.centerLuts.textureIds, 0)
    }

    override fun getItemCount(): Int {
        return 256 * 256;
    }


    override fun setMatrix(matrix: FloatArray) {

        // The program must be current before the glUniform calls below, which apply to the current
        // program.
        GLES20.glUseProgram(this.program)

        GLES20.glEnableVertexAttribArray(this.positionLocation)
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.positions)

        GLES20.glEnableVertexAttribArray(this.texCoordLocation)
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoords)

        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0)

        // 16 buckets per channel, matching the 16 × 16 × 16 layout the fragment shader decodes.
        GLES20.glUniform1f(this.lutSizeLocation, 16.toFloat())

        val mainTex = fillerData.mainTexture
        GLES20.glUniform2f(this.sizeLocation, mainTex.width.toFloat(), mainTex.height.toFloat())

        // Units 0–3 hold the id map, color LUT, centers and progress, in that order.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fillerData.mainTexture.textureId)
        GLES20.glUniform1i(this.mapLocation, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lut.textureIds[0])
        GLES20.glUniform1i(this.lutLocation, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.centerLuts.textureIds[0])
        GLES20.glUniform1i(this.centersLocation, 2)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.centerLuts.textureIds[1])
        GLES20.glUniform1i(this.progressLocation, 3)


        // Six vertices draw the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }
}
