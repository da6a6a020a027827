/*
 * Draws a filled quad from four 3D corners as a four-vertex triangle strip and stores each y
 * negated. Draw always binds Gl3dShader.mProgram_Rect on OpenGL ES 2 and passes gl2d's matrix and
 * colour, or uses ES 1 vertex pointers otherwise; the shader handles are static and are read again
 * on every draw.
 */
package com.solmerex.gl2d;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Gl2dRectangle extends Gl2dObject {
	private FloatBuffer mVertexBuffer;

	private float [] mVertexArray;

	private static int muMVPMatrixHandle;
	private static int muColorHandle;
	private static int maPositionHandle;

	public Gl2dRectangle() {
		Init(0,0,0,0);
	}

	/**
	 * The quad starts at zero size, so nothing shows until Set supplies corners.
	 */
	private void Init(int x, int y, int w, int h) {
		float [] vertexArray = {
				x		,-y		, 0.0f,
				x+w		,-y		, 0.0f,
				x		,-y-h	, 0.0f,
				x+w		,-y-h	, 0.0f
		};
		mVertexArray = vertexArray;
		mVertexBuffer = FloatArrayToBuffer(mVertexArray);
	}

	/**
	 * Corner order matters: the strip forms triangles from vertices 0,1,2 and 1,2,3, so passing
	 * left-top, right-top, left-bottom, right-bottom covers the quad; y values of 20 and 50 are
	 * stored as -20 and -50.
	 */
	public void Set(float left_top_x, float left_top_y, float left_top_z,
			float right_top_x, float right_top_y, float right_top_z,
			float left_bottom_x, float left_bottom_y, float left_bottom_z,
			float right_bottom_x, float right_bottom_y, float right_bottom_z) {

		mVertexArray[0] = left_top_x;
		mVertexArray[1] = -left_top_y;
		mVertexArray[2] = left_top_z;

		mVertexArray[3] = right_top_x;
		mVertexArray[4] = -right_top_y;
		mVertexArray[5] = right_top_z;

		mVertexArray[6] = left_bottom_x;
		mVertexArray[7] = -left_bottom_y;
		mVertexArray[8] = left_bottom_z;

		mVertexArray[9]  = right_bottom_x;
		mVertexArray[10] = -right_bottom_y;
		mVertexArray[11] = right_bottom_z;

		// Rewinding after put leaves the buffer at position 0 for both the next Set and
		// glVertexAttribPointer.
		mVertexBuffer.put(mVertexArray);
		mVertexBuffer.position(0);
	}

	public void Draw(Gl2dDraw gl2d) {


		if (gl2d.mOpenGlEsVersion == 2) {
			int program = Gl3dShader.mProgram_Rect;
			GLES20.glUseProgram(program);
			
			muMVPMatrixHandle	= GLES20.glGetUniformLocation(program, "uMVPMatrix");
			muColorHandle		= GLES20.glGetUniformLocation(program, "uColor");
			maPositionHandle	= GLES20.glGetAttribLocation(program, "aPosition");
			
			GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glEnableVertexAttribArray(maPositionHandle);
			GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, gl2d.mMVPMatrix, 0);
			GLES20.glUniform4fv(muColorHandle, 1, gl2d.mColorVector, 0);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		} else {
			GL10 gl = gl2d.mGL;

			if (gl2d.mTexture2dEnabled) {
				gl2d.mTexture2dEnabled = false;
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		}

	}

	public void Release() {
		mVertexBuffer = null;
		mVertexArray = null;
	}



}
