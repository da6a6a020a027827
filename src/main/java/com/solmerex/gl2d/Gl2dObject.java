/*
 * Base for the gl2d shapes; it supplies FloatArrayToBuffer and a UseProgram that remembers the
 * previously bound program.
 */
package com.solmerex.gl2d;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class Gl2dObject {
	public int mShaderProgram;
	public int mPrevShaderProgram;
	
	
	public static FloatBuffer FloatArrayToBuffer(float [] src) {
		// Allocates four bytes per float, so 12 floats need 48 bytes; native byte order is what GL
		// reads.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(src.length << 2);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer floatbuffer = byteBuf.asFloatBuffer();
		floatbuffer.put(src);
		floatbuffer.position(0);

		return floatbuffer;
	}
	
	public void UseProgram(int program) {
		mPrevShaderProgram = mShaderProgram;
		mShaderProgram = program;
		GLES20.glUseProgram(program);
	}


}
