/*
 * Holds a texture id and a zero-sized quad with matching texture coordinates; an mTexture of -1
 * means no texture. Clear deletes the texture through GLES20 or through the static mGL, depending
 * on mOpenGlEsVersion, and Release calls Clear before dropping the buffers.
 */
package com.solmerex.gl2d;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Gl2dCircle extends Gl2dObject {
	public int mTexture;
	static GL10 mGL;				// Gl2dDraw.SetGL hands it on
	
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexCoordBuffer;
	private float [] mVertexArray;
	
	int mOpenGlEsVersion;			// Gl2dDraw.SetVersion hands it on

	
	public Gl2dCircle() {
		mTexture = -1;
		
		Init();
	}

	private void Init() {
		float x = 0;
		float y = 0;
		float w = 0;
		float h = 0;
		
		// With w and h both 0, all four vertices sit at the origin; the order top-left, top-right,
		// bottom-left, bottom-right pairs with the texture coordinates below.
		float [] vertexArray = {
				x		, y		, 0.0f,
				x+w		, -y	, 0.0f,
				x		, -y-h	, 0.0f,
				x+w		, -y-h	, 0.0f
		};
		mVertexArray = vertexArray;
		mVertexBuffer = FloatArrayToBuffer(mVertexArray);

		float[] TexCoord = {
				0.0f, 0.0f,
				1.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 1.0f
			};
		mTexCoordBuffer = FloatArrayToBuffer(TexCoord);

	}

	public void Clear() {
		if (mOpenGlEsVersion == 2) {
			if (mTexture != -1) {
				GLES20.glDeleteTextures(1, IntBuffer.wrap(new int[] { mTexture }));
				mTexture = -1;
			}
		} else {
			if (mTexture != -1) {
				mGL.glDeleteTextures(1, IntBuffer.wrap(new int[] { mTexture }));
				mTexture = -1;
			}
		}
		
	}
	
	public void Release() {
		Clear();
		
		mVertexBuffer = null;
		mTexCoordBuffer = null;
		mVertexArray = null;
	}



}
