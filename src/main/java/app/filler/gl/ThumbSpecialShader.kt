/*
 * Renders a thumbnail of the fill. Each pixel of the main texture is read as an RGB id, reduced to
 * a 16-step cell of a colour lookup texture and composited over opaque white. The lookup table is
 * a ColorLut built from the controller's groups. handle passes each Area to it, and draw hands the
 * scene's MVP matrix to setMatrix, which binds textures on units 0 to 2 and draws a quad of the
 * given width and height. When hasPage is false, the mask texture is also blended on top as a page
 * layer.
 */
package app.filler.gl

import android.opengl.GLES20
import app.filler.Area
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import app.filler.ItemAction
import java.nio.FloatBuffer

class ThumbSpecialShader(val scene: FillerScene, val fillerData: FillController, width: Int, height: Int, private val hasPage: Boolean): ItemAction() {

    private val positionBuffer: FloatBuffer = GlUtils.createQuadBuffer(width, height)
    private val texCoordBuffer: FloatBuffer = GlUtils.createQuadBuffer(1.0f, 1.0f)

    /**
     * Its first texture id is bound on unit 2 for every draw.
     */
    private val lut = ColorLut(fillerData.groups)

    private val program: Int
    private val positionLocation: Int
    private val texCoordLocation: Int
    private val matrixLocation: Int
    private val mapLocation: Int
    private val pageLocation: Int
    private val lutLocation: Int
    private val lutSizeLocation: Int

    init {
        val vertexShaderCode = """attribute vec2 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_matrix;
varying vec2 v_texCoord;
varying vec2 v_position;
void main() {
   gl_Position = u_matrix * vec4(a_position, 0, 1);
   v_texCoord = a_texCoord;
   v_position = a_position;
}"""

        // With u_lut_size 16, a channel byte b maps to cell floor(b × 16 / 256), sampled at its
        // centre, (cell + 0.5) / 16. The blue cell picks one of 16 slices laid side by side along
        // x. E.g. rgb (200, 40, 130) gives cells 12, 2 and 8, so x = (12.5/16)/16 + 8/16 ≈ 0.549
        // and y = 2.5/16 = 0.15625. Blending over opaque white always gives alpha 1.
        val fragmentShaderCode = if(hasPage) {
            """precision mediump float;
uniform sampler2D u_map;
uniform sampler2D u_lut;
uniform float u_lut_size;
varying vec2 v_texCoord;
varying vec2 v_position;

vec4 bg = vec4(1, 1, 1, 1);

vec4 blendSrcOver(vec4 src, vec4 dest) {
  // SRC_OVER 公式:
  // Result.RGB = (Src.RGB * Src.A) + (Dest.RGB * (1.0 - Src.A))
  // Result.A   = Src.A + (Dest.A * (1.0 - Src.A))

  vec3 blendedRGB = (src.rgb * src.a) + (dest.rgb * (1.0 - src.a));
  float blendedAlpha = src.a + (dest.a * (1.0 - src.a));
  return vec4(blendedRGB, blendedAlpha);
}

void main() {

    vec4 id = texture2D(u_map, v_texCoord);
    vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;
    float z = floor(colorId.z / (1./ u_lut_size));
    vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);
    
    vec4 color = texture2D(u_lut, lut_coords);
    gl_FragColor = blendSrcOver(color, bg);
}"""
        }else{
            """precision mediump float;
uniform sampler2D u_map;
uniform sampler2D u_page;
uniform sampler2D u_lut;
uniform float u_lut_size;
varying vec2 v_texCoord;
varying vec2 v_position;

vec4 bg = vec4(1, 1, 1, 1);

vec4 blendSrcOver(vec4 src, vec4 dest) {
  // SRC_OVER 公式:
  // Result.RGB = (Src.RGB * Src.A) + (Dest.RGB * (1.0 - Src.A))
  // Result.A   = Src.A + (Dest.A * (1.0 - Src.A))

  vec3 blendedRGB = (src.rgb * src.a) + (dest.rgb * (1.0 - src.a));
  float blendedAlpha = src.a + (dest.a * (1.0 - src.a));
  return vec4(blendedRGB, blendedAlpha);
}

void main() {
    vec4 page = texture2D(u_page, v_texCoord);

    vec4 id = texture2D(u_map, v_texCoord);
    vec3 colorId = (floor(floor(id.rgb * 255. + 0.5) * u_lut_size / 256.) + 0.5 ) / u_lut_size ;
    float z = floor(colorId.z / (1./ u_lut_size));
    vec2 lut_coords = vec2( colorId.x / u_lut_size + z * 1. / u_lut_size, colorId.y);
    
    vec4 color = texture2D(u_lut, lut_coords);
    gl_FragColor = blendSrcOver(page, blendSrcOver(color, bg));
}"""
        }

        val vShader: Int = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fShader: Int = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vShader)
        GLES20.glAttachShader(program, fShader)
        GLES20.glLinkProgram(program)

        positionLocation = GLES20.glGetAttribLocation(program, "a_position")
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")
        matrixLocation = GLES20.glGetUniformLocation(program, "u_matrix")
        mapLocation = GLES20.glGetUniformLocation(program, "u_map")
        // When hasPage is true the chosen shader has no u_page, so no lookup is made. The 0 stored
        // here is never used, because setMatrix binds the page only when hasPage is false.
        pageLocation = if(hasPage) 0 else GLES20.glGetUniformLocation(program, "u_page")
        lutLocation = GLES20.glGetUniformLocation(program, "u_lut")
        lutSizeLocation = GLES20.glGetUniformLocation(program, "u_lut_size")

        // Reports any GL error raised while building the program.
        GlUtils.checkGlError("ThumbSpecialShader init")
    }

    /**
     * All drawing happens in setMatrix; draw only supplies the scene's current MVP matrix.
     */
    override fun draw() {
        setMatrix(scene.computeMvpMatrix())
    }

    override fun getItemCount(): Int {
        return 16384
    }

    /**
     * The texture units bound here must match the integers given to each sampler uniform.
     */
    override fun setMatrix(matrix: FloatArray) {
        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)

        // Grid size of the colour lookup table
        GLES20.glUniform1f(lutSizeLocation, 16f)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        val mapTex = fillerData.mainTexture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTex.textureId)
        GLES20.glUniform1i(mapLocation, 0)

        // Only the shader built with hasPage false samples u_page, and it draws the mask
        // source-over on top of the looked-up colour.
        if(!hasPage) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            val texture = fillerData.maskTexture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId)
            GLES20.glUniform1i(pageLocation, 1)
        }

        // Unit 2 pairs with the 2 passed to u_lut.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lut.textureIds[0])
        GLES20.glUniform1i(lutLocation, 2)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }

    /**
     * Each area is handed to the lookup table's set, and the thumbnail samples that table on the
     * next draw.
     */
    override fun handle(area: Area) {
        lut.set(area)
    }
}
