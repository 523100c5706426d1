/*
 * Draws the number labels of uncolored areas as textured quads. Each glyph comes from a texture
 * strip that holds ten cells side by side, one per digit 0–9. The constructor gives each label a
 * font height based on its area radius, sorts the labels largest first, and uploads positions and
 * texture coordinates into two static VBOs. Each label's Center records the vertex index where its
 * quads end. setMatrix() draws only a prefix of that data: all of it when zoomed far in, otherwise
 * the labels that are taller than tileSize on screen. Construction needs a current GL context;
 * destroy() frees the program and both buffers.
 */
package graphics

import android.opengl.GLES20
import app.filler.Center
import app.filler.EmptyFillerLayer
import app.filler.FillController
import app.filler.FillerScene
import app.filler.GlUtils
import app.filler.Texture
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

class TextBatchLayer(
    private val scene: FillerScene,
    private val textureInfo: Texture,
    private val document: FillController,
    private val scale: Float
) : EmptyFillerLayer() {
    private val program: Int
    private val positionLocation : Int
    private val texCoordLocation : Int
    private val matrixLocation: Int
    private val samplerLocation: Int

    private val vertexBuffers: IntArray
    private val texCoordBuffers: IntArray
    private val glyphs: ArrayList<Center> = ArrayList()
    private val totalBytes: Int
    private val vertexCount : Int

    init {
        val VERTEX_SHADER = """precision highp float;

attribute vec2 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_matrix;
varying vec2 v_texCoord;
void main() {
   gl_Position = u_matrix * vec4(a_position, 0, 1);
   v_texCoord = a_texCoord;
}"""
        val FRAGMENT_SHADER ="""precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;
void main() {
     vec4 color = texture2D(u_image, v_texCoord);
     if(color.a < 0.4) discard;
     gl_FragColor = color;
     
     //vec4 dest = vec4(0, 0, 0, 0);
     //if(color.w >= 0.5 ) {
     //   dest = vec4(0.2, 0.2, 0.2, 1);
     //}
     ////gl_FragColor = vec4(1, 0, 0, 1);
     //gl_FragColor = color;
}"""
        val vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
        val fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER)

        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        this.program = program
        positionLocation       = GLES20.glGetAttribLocation(program, "a_position")
        texCoordLocation       = GLES20.glGetAttribLocation(program, "a_texCoord")
        matrixLocation         = GLES20.glGetUniformLocation(program, "u_matrix")
        samplerLocation       = GLES20.glGetUniformLocation(program, "u_image")

        var charCount = 0
        val groups = document.groups.iterator()
        val groupSizeFactor = 8f * document.groupLimit

        // Per label length: scale that fits the label's glyph row inside its area
        val fitMatrices = FloatArray(4)
        // Width-to-height ratio of a single glyph cell, which is one tenth of the texture width.
        val aspect = textureInfo.width / 10f / textureInfo.height
        for (i in 0..3) {
            // A row of i glyphs of height 1 has diagonal sqrt((i*aspect)²+1); scaling by
            // 2/diagonal lets a row of height radius*scale fit inside a circle of that radius.
            // With aspect 0.5 and i=2: 2/sqrt(2)≈1.414. Labels longer than 3 characters would
            // index past this array.
            fitMatrices[i] = 2f / sqrt(i * i * aspect * aspect + 1f)
        }

        while (groups.hasNext()) {
            val next = groups.next()
            for (area in next.areas) {
                if (area.colored) continue
                val center = area.center
                val len = center.label.length
                charCount += len
                glyphs.add(center)
                val matrixScale: Float = fitMatrices[len]
                // groupSizeFactor is multiplied in here and divided out again when fontHeight is
                // computed, so the curve below works in units scaled by 8*groupLimit/tileSize.
                var sizeHint: Float = matrixScale * center.radius * groupSizeFactor / document.tileSize
                // Piecewise curve that is continuous at both joins. Values up to 1 are raised by
                // 20% (1→1.2). Between 1 and 1.25 it blends linearly to 1.25→1.25. Beyond that the
                // slope is 0.8 (2→1.85).
                if(sizeHint <= 1){
                    sizeHint *= 1.2f;
                } else {
                    val f = 1f / 0.8f;
                    if(sizeHint < f) sizeHint = 1.2f + (sizeHint - 1) * ((f - 1.2f) / (f - 1));
                    else sizeHint = (f - 1) + sizeHint * 0.8f;
                }
                var fontHeight = (sizeHint * document.tileSize / groupSizeFactor)
                // Caps the on-screen height at 1.2 tileSize. For example, with tileSize 64 and
                // scale 2, fontHeight is limited to 38.4.
                if (fontHeight * scale > document.tileSize * 1.2f) {
                    fontHeight = (document.tileSize * 1.2f) / scale
                }
                center.fontHeight = fontHeight
            }
        }

        if (glyphs.size > 1) {
            // Sorting by descending font height puts the labels that stay readable longest at the
            // front, which setMatrix() relies on when it draws only a prefix.
            glyphs.sortWith(DepthComparator())
        }

        // Each character is six vertices of two floats, so 12 floats or 48 bytes. Position and
        // texture-coordinate arrays have the same size.
        this.totalBytes = charCount * 12 * 4
        val vertices = FloatArray(charCount * 12)
        val coords = FloatArray(charCount * 12)
        var charOffset = 0
        for (center2 in glyphs) {
            val s = center2.label
            val len2 = s.length
            val fontSize = center2.fontHeight
            val glyphWidth = fontSize * aspect
            // Centers the row of glyphs horizontally and vertically on the area center.
            val x = center2.x - len2 * glyphWidth / 2f
            val y = center2.y - fontSize / 2f
            for (i in 0 until len2) {
                GlUtils.writeQuadVertices(vertices, charOffset + 12 * i, x + glyphWidth * i, y, glyphWidth, fontSize)
                // digitToInt accepts only decimal digits, so every label character must be one;
                // anything else throws.
                val glyphNumber = s.toCharArray()[i].digitToInt().toFloat()
                // Glyph n covers u from 0.1n to 0.1n+0.1 at full height; '7', for example, maps to
                // 0.7..0.8.
                GlUtils.writeQuadVertices(coords, charOffset + 12 * i, 0.1f * glyphNumber, 0f, 0.1f, 1f)
            }
            charOffset += 12 * center2.label.length
            // Converts the float index into a vertex index, counted after this label's quads. For
            // a first label "12", charOffset 24 gives offset 12.
            center2.offset = charOffset / 2
        }

        var bb = ByteBuffer.allocateDirect(totalBytes)
        bb.order(ByteOrder.nativeOrder())
        var vertexBuffer = bb.asFloatBuffer()
        vertexBuffer.put(vertices)
        vertexBuffer.position(0)
        // Holds the float count (the buffer capacity), not the vertex count; setMatrix() halves
        // it.
        vertexCount = vertexBuffer.capacity()

        vertexBuffers = IntArray(1)
        GLES20.glGenBuffers(1, vertexBuffers, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[0])
        // glBufferData copies the data into GL, so the direct buffer is not needed after this
        // call.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, totalBytes, vertexBuffer, GLES20.GL_STATIC_DRAW)

        bb = ByteBuffer.allocateDirect(totalBytes)
        bb.order(ByteOrder.nativeOrder())
        vertexBuffer = bb.asFloatBuffer()
        vertexBuffer.put(coords)
        vertexBuffer.position(0)

        texCoordBuffers = IntArray(1)
        GLES20.glGenBuffers(1, texCoordBuffers, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffers[0])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, totalBytes, vertexBuffer, GLES20.GL_STATIC_DRAW)
        // Unbinding keeps later glVertexAttribPointer calls that pass a client Buffer from being
        // read as offsets into this VBO.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun draw() {
        setMatrix(scene.computeMvpMatrix())
    }

    override fun destroy() {
        GLES20.glDeleteProgram(program)
        GLES20.glDeleteBuffers(1, vertexBuffers, 0)
        GLES20.glDeleteBuffers(1, texCoordBuffers, 0)
    }

    override fun setMatrix(matrix: FloatArray) {
        // In simple mode no labels are drawn at all.
        if (scene.simpleMode) return
        // Zooming past this threshold draws every label; with groupLimit 2 the threshold is 15.6.
        val maxScale: Float = document.groupLimit * 7.8f
        val viewScale: Float = scene.viewMatrix[0]
        var drawCount = 0
        if (viewScale > maxScale) {
            drawCount = vertexCount / 2
        } else {
            // Walks from the smallest font upward. The first match is the smallest label still
            // taller than tileSize on screen, and, thanks to the sort, every label before it is
            // taller too. drawCount stays 0 if none qualifies.
            var i = glyphs.size - 1
            while (i >= 0) {
                val tickHeight: Float = glyphs[i].fontHeight * viewScale
                if (tickHeight > document.tileSize) {
                    drawCount = glyphs[i].offset
                    break
                }
                i--
            }
        }
        GLES20.glUseProgram(program)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[0])
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffers[0])
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        val mvpMatrix = scene.computeMvpMatrix()
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureInfo.textureId)
        // The sampler reads texture unit 0, which is bound just above.
        GLES20.glUniform1i(samplerLocation, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, drawCount)
    }

    /**
     * Orders centers by descending fontHeight.
     */
    private class DepthComparator : Comparator<Center> {
        override fun compare(o1: Center, o2: Center): Int {
            return compareValues(o2.fontHeight, o1.fontHeight)
        }
    }
}
