package com.solmerex.gl2d;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL utility calls for Gl2dDraw: the fixed-function ones hand on to android.opengl.GLU.
 */
public class GLU {
	private static float[] mClip = new float[16];

	/**
	 * Extracts the six clip planes (left, right, bottom, top, near, far) of projection x modelview
	 * into out[6][4] as a, b, c, d with the normal (a, b, c) of unit length.
	 */
	public static void GetFrustum(float[][] out, float[] proj, float[] modelview) {
		float[] m = mClip;
		Matrix.multiplyMM(m, 0, proj, 0, modelview, 0);

		// column-major: row i of the clip matrix is m[i], m[4 + i], m[8 + i], m[12 + i]
		for (int i = 0; i < 6; i++) {
			int row = i >> 1;
			float sign = (i & 1) == 0 ? 1 : -1;
			float a = m[3] + sign * m[row];
			float b = m[7] + sign * m[4 + row];
			float c = m[11] + sign * m[8 + row];
			float d = m[15] + sign * m[12 + row];
			float len = (float)Math.sqrt(a * a + b * b + c * c);
			if (len > 0) {
				a /= len;
				b /= len;
				c /= len;
				d /= len;
			}
			out[i][0] = a;
			out[i][1] = b;
			out[i][2] = c;
			out[i][3] = d;
		}
	}

	public static void gluPerspective(GL10 gl, float fovy, float aspect, float zNear, float zFar) {
		android.opengl.GLU.gluPerspective(gl, fovy, aspect, zNear, zFar);
	}

	public static void gluLookAt(GL10 gl, float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
		android.opengl.GLU.gluLookAt(gl, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}
}
