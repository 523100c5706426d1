/*
 * Draws the mask texture as a black line layer over a quad sized to the main texture. The
 * constructor builds one of two fragment shaders from isLowMem, links it with the vertex shader
 * and caches attribute and uniform locations. draw hands the scene's MVP matrix to setMatrix,
 * which binds all state and issues the draw. Each frame, the zoom ratio decides whether the mask
 * becomes a hard opaque edge or keeps its own alpha as a soft edge, and every GL call needs the GL
 * context current on the calling thread.
 */
package app.filler.gl

import android.opengl.GLES20
import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import java.nio.FloatBuffer

class EdgeBlurProgram(private val scene: FillerScene, private val fillerData: FillController, isLowMem:Boolean): EmptyFillerLayer() {

    // Size of one texel of the mask texture
    private val texScale: FloatArray = FloatArray(2)

    private val positionBuffer: FloatBuffer = GlUtils.createQuadBuffer(fillerData.mainTexture.width, fillerData.mainTexture.height)
    private val texCoordBuffer: FloatBuffer = GlUtils.createQuadBuffer(1.0f, 1.0f)
    private val program: Int
    private val positionLocation: Int
    private val texCoordLocation: Int
    private val matrixLocation: Int
    private val scaleLocation: Int
    private val imageLocation: Int
    private val texSizeLocation: Int
    init {
        // For a mask 512 texels wide the x step is 1/512 = 0.001953125, the offset the blur adds
        // to reach a neighbouring texel.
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

        // The low-memory shader weights nine taps with w1 at the centre, w2 at the sides and w3 at
        // the corners; 0.147761 + 4 × 0.118318 + 4 × 0.0947416 ≈ 1.0, so blurred alpha stays in
        // range. The other shader thresholds a single unblurred sample. Above zoom 1, alpha at or
        // over 0.4 becomes opaque black and lower alpha becomes transparent.
        val fragmentShaderCode = if(isLowMem) {
            """precision highp float;
uniform sampler2D u_image;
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

vec4 lineColor = vec4(0, 0, 0, 1);

void main() {
     if(u_scale > 1.0 ) {
        vec4 alpha = GaussianBlur(u_image, v_texCoord, u_texSize);
        if(alpha.a >=0.4) {
            gl_FragColor = lineColor;
        }else{
            gl_FragColor = vec4(0, 0, 0, 0);
        }
     }else{
        vec4 color = texture2D(u_image, v_texCoord);
        gl_FragColor = vec4(lineColor.rgb, color.a);
     }
}"""
        }else{
            """precision highp float;
uniform sampler2D u_image;
uniform float u_scale;
uniform vec2 u_texSize;
varying vec2 v_texCoord;

vec4 lineColor = vec4(0, 0, 0, 1);

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    if(u_scale > 1.0 ) {
       vec4 alpha = texture2D(u_image, v_texCoord);
       if(alpha.a >= 0.4) {
           gl_FragColor = lineColor;
       }else{
           gl_FragColor = vec4(0, 0, 0, 0);
       }
    }else{
       vec4 color = texture2D(u_image, v_texCoord);
       gl_FragColor = vec4(lineColor.rgb, color.a);
    }
}"""
        }
        val vShader: Int = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fShader: Int = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vShader)
        GLES20.glAttachShader(program, fShader)
        GLES20.glLinkProgram(program)
        // Deleting after linking only flags the shaders; they stay alive while attached and are
        // freed with the program in destroy.
        GLES20.glDeleteShader(vShader)
        GLES20.glDeleteShader(fShader)

        // An inactive name yields location -1, and GL ignores uniform calls at -1.
        positionLocation = GLES20.glGetAttribLocation(program, "a_position")
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")
        matrixLocation = GLES20.glGetUniformLocation(program, "u_matrix")
        scaleLocation = GLES20.glGetUniformLocation(program, "u_scale")
        imageLocation = GLES20.glGetUniformLocation(program, "u_image")
        texSizeLocation = GLES20.glGetUniformLocation(program, "u_texSize")
    }

    override fun draw() {
        setMatrix(scene.computeMvpMatrix())
    }

    override fun destroy() {
        GLES20.glDeleteProgram(program)
    }

    /**
     * Because this both sets state and draws, each call renders the layer once.
     */
    override fun setMatrix(matrix: FloatArray) {
        val viewScale = scene.viewMatrix[0]
        // E.g. a first view-matrix element of 3 over a surface scale of 1.5 gives 2, which selects
        // the threshold branch, while 1.2 / 1.5 = 0.8 keeps soft alpha.
        val drawScale = viewScale / scene.surfaceView.scale

        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        GLES20.glUniform1f(scaleLocation, drawScale)

        // The mask goes on unit 0, matching the 0 passed to u_image.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        val idTexture = fillerData.maskTexture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, idTexture.textureId)
        GLES20.glUniform1i(imageLocation, 0)

        GLES20.glUniform2fv(texSizeLocation, 1, texScale, 0)

        // Six vertices form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }
}
