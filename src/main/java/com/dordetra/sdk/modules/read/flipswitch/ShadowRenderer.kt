/*
 * Draws a narrow textured shadow strip next to a page edge, on top of the page drawn by
 * BasePageRenderer. uploadBuffers fills direct buffers with the quad's vertices, texture
 * coordinates and indices, then resets the matrices. On every frame, updateMatrices turns the
 * horizontal drag distance into a translation chosen by flipMode, so the strip follows the moving
 * page edge. drawFrame builds the shadow texture on the first frame, draws the base page and then
 * blends the strip over it.
 */
package com.dordetra.sdk.modules.read.flipswitch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.dordetra.sdk.R
import com.dordetra.sdk.modules.read.ReadContextHolder
import com.dordetra.sdk.modules.read.util.GLTextureUtils
import com.dordetra.sdk.modules.read.util.ReaderViewHolder
import com.dordetra.sdk.modules.read.flip.FlipMode
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ShadowRenderer(glSurfaceView: GLSurfaceView) : BasePageRenderer(glSurfaceView) {
    /**
     * While this stays -1, drawShadow draws nothing and drawFrame tries the load again.
     */
    var textureId = -1 // 初始化为无效的 textureId

    // 阴影宽度（GL 坐标），首次使用时计算
    val SHADOW_WIDTH by lazy { ReaderViewHolder.instance.getMaxOffset() * 0.07f / glSurfaceView.width }

    // 阴影是矩形，由两个三角形组成。
    val pageVertices = floatArrayOf(
        1.0f, 1.0f, 0.0f,
        1.0f, -1.0f, 0.0f,
        SHADOW_WIDTH + 1.0f, -1.0f, 0.0f,
        SHADOW_WIDTH + 1.0f, 1.0f, 0.0f
    )

    // 纹理坐标与顶点坐标相对应，采样整个纹理。
    val textureCoords = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f,
        1.0f, 0.0f
    )

    // 定义顶点绘制顺序。
    val indices = shortArrayOf(0, 1, 2, 2, 3, 0)

    /**
     * Four bytes per float in native byte order, as GL reads it; uploadBuffers writes the
     * contents.
     */
    var vertexBuffer = ByteBuffer.allocateDirect(pageVertices.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    var textureBuffer = ByteBuffer.allocateDirect(textureCoords.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    /**
     * Two bytes per short index.
     */
    var indexBuffer = ByteBuffer.allocateDirect(indices.size * 2)
        .order(ByteOrder.nativeOrder())
        .asShortBuffer()

    /**
     * Separate matrix for the shadow quad, set to the same translation as viewMatrix.
     */
    private val mvpMatrix = FloatArray(16)

    override fun uploadBuffers() {
        super.uploadBuffers()
        vertexBuffer.apply {
            put(pageVertices)
            // Rewinds after put so the glVertexAttribPointer calls read from the first element.
            position(0)
        }
        textureBuffer.apply {
            put(textureCoords)
            position(0)
        }
        indexBuffer.apply {
            put(indices)
            position(0)
        }
        resetMatrices()
    }

    override fun configureRenderer() {
        // Frames redraw continuously rather than only on requestRender.
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    }

    override fun resetMatrices() {
        Matrix.setIdentityM(viewMatrix, 0)
        Matrix.translateM(viewMatrix, 0, 0.0f, 0.0f, 0.1f)
        Matrix.setIdentityM(projectionMatrix, 0)
        Matrix.setIdentityM(mvpMatrix, 0)
        Matrix.translateM(mvpMatrix, 0, 0.0f, 0.0f, 0.1f)
    }

    private var offsetX = 0f

    override fun updateMatrices() {
        // Drag distance in pixels; 2 / pageWidth maps it to GL units, since a full page spans 2
        // units. With pageWidth 1080 and a drag of -540, translationX is -1, which moves the
        // strip's left edge from x=1 to x=0.
        offsetX = currentTouchPosition.x - startTouchPosition.x
        val translationX = 2 * offsetX / pageWidth
        when (flipMode) {
            FlipMode.SLIDING_TO_LEFT, FlipMode.FLYING_TO_LEFT, FlipMode.BACK_TO_RIGHT -> {
                Matrix.setIdentityM(viewMatrix, 0)
                Matrix.translateM(viewMatrix, 0, translationX, 0f, 0.1f)
                Matrix.setIdentityM(mvpMatrix, 0)
                Matrix.translateM(mvpMatrix, 0, translationX, 0f, 0.1f)
            }

            // Subtracting 2 moves the quad from x=1 to x=-1; a drag of +540 on a 1080-wide page
            // then puts its left edge at x=0.
            FlipMode.SLIDING_TO_RIGHT, FlipMode.FLYING_TO_RIGHT, FlipMode.BACK_TO_LEFT -> {
                Matrix.setIdentityM(viewMatrix, 0)
                Matrix.translateM(viewMatrix, 0, translationX - 2f, 0f, 0.1f)
                Matrix.setIdentityM(mvpMatrix, 0)
                Matrix.translateM(mvpMatrix, 0, translationX - 2f, 0f, 0.1f)
            }

            else -> {}
        }
    }

    /**
     * Lets the base renderer take the strip's GL width into account.
     */
    override fun getPageShadowWidth(): Float {
        return SHADOW_WIDTH
    }

    override fun drawFrame() {
        if (textureId == -1) {
            // The texture is created here because GL calls are made on the render thread during
            // drawFrame.
            textureId = loadShadowTexture()
        }
        super.drawFrame()
        // Drawn after the page so that blending lays the shadow over it.
        drawShadow()
    }

    private fun drawShadow() {
        if (textureId != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            GLES20.glUniform1i(textureUniformHandle, 0)
            GLES20.glEnable(GLES20.GL_BLEND)
            // GL_ONE as the source factor treats the colours as already multiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
            GLES20.glVertexAttribPointer(
                positionHandle,
                3,
                GLES20.GL_FLOAT,
                false,
                0,
                vertexBuffer
            )
            GLES20.glVertexAttribPointer(
                textureCoordHandle,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                textureBuffer
            )
            GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                indices.size,
                GLES20.GL_UNSIGNED_SHORT,
                indexBuffer
            )
            // Turns blending off again so later draws are not blended.
            GLES20.glDisable(GLES20.GL_BLEND)
            GLTextureUtils.unbindTexture()
        }
    }

    fun loadShadowTexture(): Int {
        val drawable =
            ReadContextHolder.getContext().resources.getDrawable(R.drawable.reader_page_shadow_bg)
        // A single row is enough because the shadow changes only horizontally; the quad stretches
        // it over the full height.
        val bitmap = Bitmap.createBitmap(1000, 1, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, 1000, 1)
        val canvas = Canvas(bitmap)
        // Clearing first leaves any pixels the drawable does not paint fully transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        drawable.draw(canvas)
        val textures = GLTextureUtils.loadTextures(bitmap)
        // Takes the id at GLTextureUtils.textureIndex from the returned array.
        val result = textures[GLTextureUtils.textureIndex]
        // The bitmap is freed once loadTextures has returned, since only the texture id is kept.
        bitmap.recycle()
        return result
    }
}
