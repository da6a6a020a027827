package com.solmerex.gl2d;

import android.opengl.GLES20;
import android.util.Log;

/**
 * The ES 2 programs of the engine. Program ids are lost with the GL context, so onSurfaceCreated
 * builds them all again.
 */
public class Gl3dShader {
	// flat colour: uMVPMatrix, uColor (premultiplied); aPosition
	public static int mProgram_Rect;
	// vertex colour: uMVPMatrix; aPosition, aColor (premultiplied)
	public static int mProgram_RectColor;
	// texel x vertex colour: uMVPMatrix, uTexture; aPosition, aTexCoord, aColor
	public static int mProgram_Image_RGBA;
	// glow pass: uViewMatrix, uProjectionMatrix, uModelMatrix, uColor, uBorder; aPosition, aColor, aNormal
	public static int mProgram_Image_Outline_Simple;
	// Gl2dImage.Draw: uMVPMatrix, uTexture, uColor, uColorAdd, uColorAlpha; aPosition, aTexCoord
	public static int mProgram_Image;

	private static final String VS_RECT =
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec4 aPosition;\n" +
		"void main() {\n" +
		"	gl_Position = uMVPMatrix * aPosition;\n" +
		"}\n";

	private static final String FS_RECT =
		"precision mediump float;\n" +
		"uniform vec4 uColor;\n" +
		"void main() {\n" +
		"	gl_FragColor = uColor;\n" +
		"}\n";

	private static final String VS_RECTCOLOR =
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec4 aPosition;\n" +
		"attribute vec4 aColor;\n" +
		"varying vec4 vColor;\n" +
		"void main() {\n" +
		"	gl_Position = uMVPMatrix * aPosition;\n" +
		"	vColor = aColor;\n" +
		"}\n";

	private static final String FS_RECTCOLOR =
		"precision mediump float;\n" +
		"varying vec4 vColor;\n" +
		"void main() {\n" +
		"	gl_FragColor = vColor;\n" +
		"}\n";

	private static final String VS_IMAGE_RGBA =
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec4 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"attribute vec4 aColor;\n" +
		"varying vec2 vTexCoord;\n" +
		"varying vec4 vColor;\n" +
		"void main() {\n" +
		"	gl_Position = uMVPMatrix * aPosition;\n" +
		"	vTexCoord = aTexCoord;\n" +
		"	vColor = aColor;\n" +
		"}\n";

	private static final String FS_IMAGE_RGBA =
		"precision mediump float;\n" +
		"uniform sampler2D uTexture;\n" +
		"varying vec2 vTexCoord;\n" +
		"varying vec4 vColor;\n" +
		"void main() {\n" +
		"	gl_FragColor = texture2D(uTexture, vTexCoord) * vColor;\n" +
		"}\n";

	// The normal is not of unit length (VertexPackage stores vertex minus centre), so it is
	// normalised here; a zero normal leaves the vertex in place.
	private static final String VS_IMAGE_OUTLINE_SIMPLE =
		"uniform mat4 uViewMatrix;\n" +
		"uniform mat4 uProjectionMatrix;\n" +
		"uniform mat4 uModelMatrix;\n" +
		"uniform float uBorder;\n" +
		"attribute vec4 aPosition;\n" +
		"attribute vec4 aColor;\n" +
		"attribute vec3 aNormal;\n" +
		"varying float vAlpha;\n" +
		"void main() {\n" +
		"	vec3 n = aNormal;\n" +
		"	float len = length(n);\n" +
		"	if (len > 0.0) n = n / len;\n" +
		"	gl_Position = uProjectionMatrix * uViewMatrix * uModelMatrix * vec4(aPosition.xyz + n * uBorder, 1.0);\n" +
		"	vAlpha = aColor.a;\n" +
		"}\n";

	private static final String FS_IMAGE_OUTLINE_SIMPLE =
		"precision mediump float;\n" +
		"uniform vec4 uColor;\n" +
		"varying float vAlpha;\n" +
		"void main() {\n" +
		"	gl_FragColor = uColor * vAlpha;\n" +
		"}\n";

	private static final String VS_IMAGE =
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec4 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"varying vec2 vTexCoord;\n" +
		"void main() {\n" +
		"	gl_Position = uMVPMatrix * aPosition;\n" +
		"	vTexCoord = aTexCoord;\n" +
		"}\n";

	// Textures hold premultiplied colour. The added colour is scaled by the texel's and the draw's
	// alpha; the colour alpha (premultiplied rgb, a) replaces the share a of the colour.
	private static final String FS_IMAGE_HEAD =
		"precision mediump float;\n" +
		"uniform sampler2D uTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform vec4 uColorAdd;\n" +
		"uniform vec4 uColorAlpha;\n" +
		"varying vec2 vTexCoord;\n" +
		"void main() {\n" +
		"	vec4 t = texture2D(uTexture, vTexCoord);\n" +
		"	vec4 c = t * uColor;\n" +
		"	c.rgb += uColorAdd.rgb * t.a * uColor.a;\n";

	private static final String FS_IMAGE_COLORALPHA =
		"	c.rgb = c.rgb * (1.0 - uColorAlpha.a) + uColorAlpha.rgb * t.a * uColor.a;\n";

	private static final String FS_IMAGE_TAIL =
		"	gl_FragColor = c;\n" +
		"}\n";

	/**
	 * Builds every program. Without useColorAlpha the image program leaves out the colour alpha.
	 */
	public static void onSurfaceCreated(boolean useColorAlpha) {
		mProgram_Rect = CreateProgram(VS_RECT, FS_RECT);
		mProgram_RectColor = CreateProgram(VS_RECTCOLOR, FS_RECTCOLOR);
		mProgram_Image_RGBA = CreateProgram(VS_IMAGE_RGBA, FS_IMAGE_RGBA);
		mProgram_Image_Outline_Simple = CreateProgram(VS_IMAGE_OUTLINE_SIMPLE, FS_IMAGE_OUTLINE_SIMPLE);
		mProgram_Image = CreateProgram(VS_IMAGE, FS_IMAGE_HEAD + (useColorAlpha ? FS_IMAGE_COLORALPHA : "") + FS_IMAGE_TAIL);
	}

	/**
	 * The programs do not depend on the surface size.
	 */
	public static void onSurfaceChanged() {
	}

	private static int LoadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("Gl3dShader", "compile: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	private static int CreateProgram(String vs, String fs) {
		int vertex = LoadShader(GLES20.GL_VERTEX_SHADER, vs);
		int fragment = LoadShader(GLES20.GL_FRAGMENT_SHADER, fs);

		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertex);
		GLES20.glAttachShader(program, fragment);
		GLES20.glLinkProgram(program);

		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("Gl3dShader", "link: " + GLES20.glGetProgramInfoLog(program));
		}

		// The program keeps the shaders; they are freed with it.
		GLES20.glDeleteShader(vertex);
		GLES20.glDeleteShader(fragment);
		return program;
	}
}
