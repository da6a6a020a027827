/*
 * Draws one line segment between two 3D points and stores each y negated. Set updates the vertex
 * array and its direct buffer, and Draw renders through OpenGL ES 2 shaders or ES 1 fixed-function
 * calls according to gl2d.mOpenGlEsVersion. The handle fields are static, so every instance
 * overwrites them on each Draw.
 */
package com.solmerex.gl2d;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Gl2dLine extends Gl2dObject {
	private FloatBuffer mVertexBuffer;

	private int mPointCount;
	private float [] mVertexArray;

	private static int muMVPMatrixHandle;
	private static int muColorHandle;
	private static int maPositionHandle;

	public Gl2dLine() {
		Init(0,0,0,0,0,0);
	}

	private void Init(float x1, float y1, float z1, float x2, float y2, float z2) {
		float [] vertexArray = {
				x1		,-y1	, z1,
				x2		,-y2	, z2,
		};
		mVertexArray = vertexArray;
		mVertexBuffer = FloatArrayToBuffer(mVertexArray);
		mPointCount = 2;
	}

	public void Set(float x1, float y1, float z1, float x2, float y2, float z2) {
		mVertexArray[0] = x1;
		mVertexArray[1] = -y1;
		mVertexArray[2] = z1;

		mVertexArray[3] = x2;
		mVertexArray[4] = -y2;
		mVertexArray[5] = z2;

		// put writes at the buffer's current position, so rewinding to 0 keeps the next put and
		// the GL read starting at the first vertex.
		mVertexBuffer.put(mVertexArray);
		mVertexBuffer.position(0);
	}

	public void Draw(Gl2dDraw gl2d) {
		if (gl2d.mOpenGlEsVersion == 2) {
			int program = Gl3dShader.mProgram_Rect;
			
			// A shader in gl2d.mShader replaces the default program, and mShaderListener gets
			// onUseShader right after that program is bound.
			if (gl2d.mShader != -1) {
				program = gl2d.mShader;
				
				GLES20.glUseProgram(program);
				if (gl2d.mShaderListener != null) {
					gl2d.mShaderListener.onUseShader(program);
				}
			} else {
				GLES20.glUseProgram(program);
			}
			
			muMVPMatrixHandle	= GLES20.glGetUniformLocation(program, "uMVPMatrix");
			muColorHandle		= GLES20.glGetUniformLocation(program, "uColor");
			maPositionHandle	= GLES20.glGetAttribLocation(program, "aPosition");
			
			GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glEnableVertexAttribArray(maPositionHandle);
			GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, gl2d.mMVPMatrix, 0);
			GLES20.glUniform4fv(muColorHandle, 1, gl2d.mColorVector, 0);
			
			GLES20.glDrawArrays(GLES20.GL_LINES, 0, mPointCount);
		} else {
			GL10 gl = gl2d.mGL;
			// Texturing is turned off only when gl2d's flag says it is on, and the flag is cleared
			// so that later draws skip the call.
			if (gl2d.mTexture2dEnabled) {
				gl2d.mTexture2dEnabled = false;
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
			gl.glDrawArrays(GL10.GL_LINES, 0, mPointCount);
		}

	}

	public void Release() {
		mVertexBuffer = null;
		mVertexArray = null;
	}



}
