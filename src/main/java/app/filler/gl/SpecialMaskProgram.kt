/*
 * Draws the mask as a layer coloured by an overlay texture, over a quad sized to the main texture.
 * The constructor picks a blurred or plain fragment shader from isLowMem, links it with the vertex
 * shader and caches locations. draw hands the scene's MVP matrix to setMatrix, which binds the
 * mask on unit 0 and the overlay on unit 1, then draws. Above zoom 1, mask alpha at or over 0.4
 * shows the overlay colour fully opaque and lower alpha is transparent; otherwise the overlay
 * colour takes the mask's alpha.
 */
package app.filler.gl

import android.opengl.GLES20
import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import java.nio.FloatBuffer

class SpecialMaskProgram(private val scene: FillerScene,private val fillerData: FillController, isLowMem: Boolean) : EmptyFillerLayer() {

    /**
     * Per-texel step of the mask, 1 / width and 1 / height, sent as u_texSize for the blur
     * offsets.
     */
    private val texScale: FloatArray = FloatArray(2)

    private val positionBuffer: FloatBuffer = GlUtils.createQuadBuffer(fillerData.mainTexture.width, fillerData.mainTexture.height)
    private val texCoordBuffer: FloatBuffer = GlUtils.createQuadBuffer(1.0f, 1.0f)
    private val program: Int
    private val positionLocation: Int
    private val texCoordLocation: Int
    private val matrixLocation: Int
    private val scaleLocation: Int
    private val imageLocation: Int
    private val specialLocation: Int
    private val texSizeLocation: Int

    init {
        texScale[0] = 1.0f / fillerData.maskTexture.width
        texScale[1] = 1.0f / fillerData.maskTexture.height

        val vertexShaderCode = """precision highp float;
attribute vec2 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_matrix;
varying vec2 v_texCoord;
void main() {
   gl_Position = u_matrix * vec4(a_position, 0, 1);
   v_texCoord = a_texCoord;
}"""

        // The low-memory variant blurs the mask with a 3×3 kernel whose weights sum to about 1
        // (0.147761 + 4 × 0.118318 + 4 × 0.0947416 ≈ 1.0) before thresholding; the other samples
        // the mask once. Only the mask's alpha is read, and colour always comes from u_special's
        // rgb.
        val fragmentShaderCode = if(isLowMem) {
            """precision highp float;
uniform sampler2D u_image;
uniform sampler2D u_special;
uniform float u_scale;
uniform vec2 u_texSize;
varying vec2 v_texCoord;


const float w1 = 0.147761;
const float w2 = 0.118318;
const float w3 = 0.0947416;


vec4 GaussianBlur(in sampler2D image, in vec2 texCoord, in vec2 pixelSize) {
  vec4 C00 = texture2D(image, texCoord + vec2(-pixelSize.x, -pixelSize.y)) * w3 ;
  vec4 C01 = texture2D(image, texCoord + vec2(0.0, -pixelSize.y)) * w2;
  vec4 C02 = texture2D(image, texCoord + vec2(pixelSize.x, -pixelSize.y)) * w3 ;

  vec4 C10 = texture2D(image, texCoord + vec2(-pixelSize.x, 0.0)) * w2;
  vec4 C11 = texture2D(image, texCoord + vec2(0.0, 0.0)) * w1;
  vec4 C12 = texture2D(image, texCoord + vec2(pixelSize.x, 0.0)) * w2;

  vec4 C20 = texture2D(image, texCoord + vec2(-pixelSize.x, pixelSize.y)) * w3;
  vec4 C21 = texture2D(image, texCoord + vec2(0.0, pixelSize.y)) * w2;
  vec4 C22 = texture2D(image, texCoord + vec2(pixelSize.x, pixelSize.y)) * w3;

  return
    C00 + C01 + C02 +
    C10 + C11 + C12 +
    C20 + C21 + C22 ;
}


void main() {
     if(u_scale > 1.0 ) {
        vec4 alpha = GaussianBlur(u_image, v_texCoord, u_texSize);
        if(alpha.a >=0.4) {
            vec4 special = texture2D(u_special, v_texCoord);
            gl_FragColor = vec4(special.rgb, 1);
        }else{
            gl_FragColor = vec4(0, 0, 0, 0);
        }
     }else{
        vec4 color = texture2D(u_image, v_texCoord);
        vec4 special = texture2D(u_special, v_texCoord);
        gl_FragColor = vec4(special.rgb, color.a);
     }
     
}"""
        }else{
            """precision highp float;
uniform sampler2D u_image;
uniform sampler2D u_special;
uniform float u_scale;
uniform vec2 u_texSize;
varying vec2 v_texCoord;

void main() {
     if(u_scale > 1.0 ) {
        vec4 alpha = texture2D(u_image, v_texCoord);
        if(alpha.a >=0.4) {
            vec4 special = texture2D(u_special, v_texCoord);
            gl_FragColor = vec4(special.rgb, 1);
        }else{
            gl_FragColor = vec4(0, 0, 0, 0);
        }
     }else{
        vec4 color = texture2D(u_image, v_texCoord);
        vec4 special = texture2D(u_special, v_texCoord);
        gl_FragColor = vec4(special.rgb, color.a);
     }
     
}"""
        }

        val vShader: Int = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fShader: Int = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vShader)
        GLES20.glAttachShader(program, fShader)
        GLES20.glLinkProgram(program)
        // Flagged shaders stay alive while attached and are freed with the program in destroy.
        GLES20.glDeleteShader(vShader)
        GLES20.glDeleteShader(fShader)

        positionLocation = GLES20.glGetAttribLocation(program, "a_position")
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")
        matrixLocation = GLES20.glGetUniformLocation(program, "u_matrix")
        scaleLocation = GLES20.glGetUniformLocation(program, "u_scale")
        imageLocation = GLES20.glGetUniformLocation(program, "u_image")
        specialLocation = GLES20.glGetUniformLocation(program, "u_special")
        texSizeLocation = GLES20.glGetUniformLocation(program, "u_texSize")
    }

    override fun draw() {
        setMatrix(scene.computeMvpMatrix())
    }

    override fun destroy() {
        GLES20.glDeleteProgram(program)
    }

    /**
     * Every piece of state the draw needs is set on each call, so the draw does not rely on what
     * another layer left bound.
     */
    override fun setMatrix(matrix: FloatArray) {
        val viewScale = scene.viewMatrix[0]
        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionLocation)
        // A stride of 2 * 4 bytes is two floats per vertex, the same layout as a tightly packed
        // stride of 0.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, positionBuffer)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer)
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)

        // E.g. a first view-matrix element of 2 over a surface scale of 1 gives 2, which selects
        // the hard-edged branch.
        val scale = viewScale / scene.surfaceView.scale
        GLES20.glUniform1f(scaleLocation, scale)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        val texture = fillerData.maskTexture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId)
        GLES20.glUniform1i(imageLocation, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        // An overlay texture must be set before any draw; a null overlayTexture throws
        // NullPointerException here.
        val specialTex = fillerData.overlayTexture!!
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, specialTex.textureId)
        GLES20.glUniform1i(specialLocation, 1)

        // The plain shader never reads u_texSize, so its location is -1 and GL ignores this call.
        GLES20.glUniform2fv(texSizeLocation, 1, texScale, 0)

        // Draws the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }
}
