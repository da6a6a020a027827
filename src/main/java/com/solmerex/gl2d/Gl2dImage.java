package com.solmerex.gl2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.solmerex.resmanager.RmAssets;

import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture with its own quad. The source is a record of a .bar asset, a bitmap, or a Uri; Load
 * uploads it on the GL thread and Clear drops only the texture, so Load can build it again. The
 * quad's corners go top-left, top-right, bottom-left, bottom-right with y stored negated, and
 * texture t is 0 at the image top.
 */
public class Gl2dImage extends Gl2dObject {
	private static RmAssets mRMA;
	private static Context mContext;

	private static float[] mMatrix = new float[16];
	private static float[] mMatrix2 = new float[16];
	private static float[] mVector = new float[4];
	private static float[] mVector2 = new float[4];

	public int mTexture;
	public float mWidth;
	public float mHeight;
	public float mWidthOriginal;
	public float mHeightOriginal;
	public float mHotspotX;
	public float mHotspotY;
	public float mZ;
	public volatile Uri mResURI;
	public volatile Bitmap mResBitmap;

	private String mResFile;
	private int mResOffset;
	private Bitmap mBitmap;
	private boolean mRecycleBitmap;
	private boolean mUriRequested;
	private Gl2dImageListener mListener;
	private boolean mLowQuality;
	private boolean mTextureRepeat;

	private int mTextureMaskWhite;
	private int mTextureMaskGrayscale;

	private float[] mVertexArray;
	private float[] mTexCoordArray;
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexCoordBuffer;

	public static void Init(RmAssets rma, Context ctx) {
		mRMA = rma;
		mContext = ctx;
	}

	/**
	 * No source: a render target made with Load(w, h).
	 */
	public Gl2dImage() {
		mTexture = -1;
		mTextureMaskWhite = -1;
		mTextureMaskGrayscale = -1;
		mVertexArray = new float[12];
		mTexCoordArray = new float[16];
		mVertexBuffer = FloatArrayToBuffer(mVertexArray);
		mTexCoordBuffer = FloatArrayToBuffer(mTexCoordArray);
		ResetSize();
	}

	/**
	 * Load uploads the bitmap as it is at that moment. With recycle false the bitmap stays the
	 * caller's (Gl2dDraw's shared text buffer).
	 */
	public Gl2dImage(Bitmap bmp, boolean recycle) {
		this();
		mBitmap = bmp;
		mRecycleBitmap = recycle;
	}

	/**
	 * The record at byte offset in assets/resFile (10-byte header, then the image).
	 */
	public Gl2dImage(String resFile, int offset) {
		this();
		mResFile = resFile;
		mResOffset = offset;
	}

	/**
	 * Load asks for the picture once on the main thread; the listener hears when it came (with
	 * mResBitmap null if it could not be read), and a later Load uploads it.
	 */
	public Gl2dImage(Uri uri) {
		this();
		mResURI = uri;
	}

	public static void ImageArrayClear(Gl2dImage[] images) {
		if (images == null) return;
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) images[i].Clear();
		}
	}

	public static void ImageArrayClear(Gl2dImage[][] images) {
		if (images == null) return;
		for (int i = 0; i < images.length; i++) {
			ImageArrayClear(images[i]);
		}
	}

	public static void ImageArrayRelease(Gl2dImage[] images) {
		if (images == null) return;
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) images[i].Release();
		}
	}

	public static void ImageArrayRelease(Gl2dImage[][] images) {
		if (images == null) return;
		for (int i = 0; i < images.length; i++) {
			ImageArrayRelease(images[i]);
		}
	}

	/**
	 * Points the image at another record; the old texture is dropped.
	 */
	public void SetRes(String resFile, int offset) {
		Clear();
		mResFile = resFile;
		mResOffset = offset;
	}

	public void SetListener(Gl2dImageListener listener) {
		mListener = listener;
	}

	public void SetHighQuality() {
		mLowQuality = false;
	}

	/**
	 * Records are decoded to 16-bit ARGB_4444 (where the platform still makes such bitmaps).
	 */
	public void SetLowQuality() {
		mLowQuality = true;
	}

	public void SetZ(float z) {
		mZ = z;
	}

	public void SetTextureRepeat(boolean repeat) {
		mTextureRepeat = repeat;
		if (mTexture != -1) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
			SetWrap();
		}
	}

	private void SetWrap() {
		int wrap = mTextureRepeat ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE;
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
	}

	private static int CreateTexture() {
		int[] id = new int[1];
		GLES20.glGenTextures(1, id, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		return id[0];
	}

	/**
	 * Reads the source bitmap, or null. Sets recycle[0] when the caller must recycle it.
	 */
	private Bitmap GetSourceBitmap(boolean[] recycle) {
		recycle[0] = false;
		if (mBitmap != null) {
			recycle[0] = mRecycleBitmap;
			return mBitmap;
		}
		if (mResBitmap != null) {
			return mResBitmap;
		}
		if (mResFile != null && mRMA != null) {
			Bitmap bmp = null;
			if (mRMA.ReadyLoadRes(mResFile) > 0) {
				mRMA.SkipRes(mResOffset);
				if (mRMA.LoadRes() > 0) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = mLowQuality ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;
					bmp = BitmapFactory.decodeByteArray(mRMA.mResBuf, 0, mRMA.mResSize, opt);
				}
			}
			mRMA.CloseInputStream();
			recycle[0] = true;
			return bmp;
		}
		return null;
	}

	private void RequestUri() {
		if (mUriRequested || mResURI == null || mContext == null) return;
		mUriRequested = true;

		final Uri uri = mResURI;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				InputStream is = null;
				try {
					is = mContext.getContentResolver().openInputStream(uri);
					bmp = BitmapFactory.decodeStream(is);
				} catch (Exception e) {
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				// dropped if the image was released meanwhile
				synchronized (Gl2dImage.this) {
					if (mResURI != uri) return;
					mResBitmap = bmp;
				}
				if (mListener != null) mListener.onUriImageLoaded(Gl2dImage.this);
			}
		});
	}

	/**
	 * Uploads the source unless it is loaded already; sets the size and the full quad.
	 */
	public void Load() {
		if (mTexture != -1) return;

		if (mResURI != null && mResBitmap == null) {
			RequestUri();
			return;
		}

		boolean[] recycle = new boolean[1];
		Bitmap bmp = GetSourceBitmap(recycle);
		if (bmp == null) return;

		mTexture = CreateTexture();
		SetWrap();
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

		mWidth = bmp.getWidth();
		mHeight = bmp.getHeight();
		mWidthOriginal = mWidth;
		mHeightOriginal = mHeight;
		ResetHotspot();
		ResetSize();

		if (recycle[0]) bmp.recycle();
	}

	public void Load(GL10 gl) {
		Load();
	}

	/**
	 * An empty RGBA texture of w x h, as a render target.
	 */
	public void Load(int w, int h) {
		if (mTexture != -1) return;

		mTexture = CreateTexture();
		SetWrap();
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

		mWidth = w;
		mHeight = h;
		mWidthOriginal = w;
		mHeightOriginal = h;
		ResetHotspot();
		ResetSize();
	}

	/**
	 * Drops the textures (also after the GL context was lost) and keeps the source.
	 */
	public void Clear() {
		int[] id = new int[1];
		if (mTexture != -1) {
			id[0] = mTexture;
			GLES20.glDeleteTextures(1, id, 0);
			mTexture = -1;
		}
		if (mTextureMaskWhite != -1) {
			id[0] = mTextureMaskWhite;
			GLES20.glDeleteTextures(1, id, 0);
			mTextureMaskWhite = -1;
		}
		if (mTextureMaskGrayscale != -1) {
			id[0] = mTextureMaskGrayscale;
			GLES20.glDeleteTextures(1, id, 0);
			mTextureMaskGrayscale = -1;
		}
	}

	public void Release() {
		Clear();
		mResFile = null;
		mBitmap = null;
		synchronized (this) {
			mResBitmap = null;
			mResURI = null;
		}
		mListener = null;
	}

	public void SetHotspot(float x, float y, int type) {
		mHotspotX = x;
		mHotspotY = y;
	}

	public void ResetHotspot() {
		mHotspotX = mWidthOriginal / 2;
		mHotspotY = mHeightOriginal / 2;
	}

	// ---------------------------------------------------------------- quad

	public float[] GetVertexArray() {
		return mVertexArray;
	}

	public float[] GetTexCoordArray() {
		return mTexCoordArray;
	}

	private void SetTexCoord(float s1, float t1, float s2, float t2) {
		float[] t = mTexCoordArray;
		t[0] = s1;	t[1] = t1;	t[2] = 0;	t[3] = 1;
		t[4] = s2;	t[5] = t1;	t[6] = 0;	t[7] = 1;
		t[8] = s1;	t[9] = t2;	t[10] = 0;	t[11] = 1;
		t[12] = s2;	t[13] = t2;	t[14] = 0;	t[15] = 1;
	}

	/**
	 * The full image on the quad (0, 0) to (mWidth, -mHeight).
	 */
	public void ResetSize() {
		SetPos(0, 0, 0, mWidth, 0, 0, 0, mHeight, 0, mWidth, mHeight, 0);
		SetTexCoord(0, 0, 1, 1);
	}

	/**
	 * Draws only the part ix, iy, iw, ih of the image, on an iw x ih quad. mWidth and mHeight stay.
	 */
	public void SetClip(float ix, float iy, float iw, float ih) {
		SetPos(0, 0, 0, iw, 0, 0, 0, ih, 0, iw, ih, 0);
		SetTexCoord(ix / mWidth, iy / mHeight, (ix + iw) / mWidth, (iy + ih) / mHeight);
	}

	public void ResetClip() {
		ResetSize();
	}

	/**
	 * Corners in world coordinates (y down); stored with y negated.
	 */
	public void SetPos(float ltx, float lty, float ltz, float rtx, float rty, float rtz, float lbx, float lby, float lbz, float rbx, float rby, float rbz) {
		float[] v = mVertexArray;
		v[0] = ltx;	v[1] = -lty;	v[2] = ltz;
		v[3] = rtx;	v[4] = -rty;	v[5] = rtz;
		v[6] = lbx;	v[7] = -lby;	v[8] = lbz;
		v[9] = rbx;	v[10] = -rby;	v[11] = rbz;
	}

	/**
	 * Rotates the corners about the quad centre, in degrees (x, then y, then z; positive z turns
	 * clockwise on screen).
	 */
	public void Rotate(float ax, float ay, float az) {
		float[] v = mVertexArray;
		Rotate(ax, ay, az, (v[0] + v[3] + v[6] + v[9]) / 4, (v[1] + v[4] + v[7] + v[10]) / 4, (v[2] + v[5] + v[8] + v[11]) / 4);
	}

	/**
	 * As Rotate(ax, ay, az), about the pivot px, py, pz given in stored (y negated) coordinates.
	 */
	public void Rotate(float ax, float ay, float az, float px, float py, float pz) {
		Matrix.setIdentityM(mMatrix2, 0);
		if (ax != 0) Matrix.rotateM(mMatrix2, 0, -ax, 1, 0, 0);
		if (ay != 0) Matrix.rotateM(mMatrix2, 0, -ay, 0, 1, 0);
		if (az != 0) Matrix.rotateM(mMatrix2, 0, -az, 0, 0, 1);
		Transform(mMatrix2, px, py, pz);
	}

	/**
	 * Multiplies the corners, taken from the quad centre, by the 4x4 matrix m.
	 */
	public void Rotate(float[] m) {
		float[] v = mVertexArray;
		Transform(m, (v[0] + v[3] + v[6] + v[9]) / 4, (v[1] + v[4] + v[7] + v[10]) / 4, (v[2] + v[5] + v[8] + v[11]) / 4);
	}

	/**
	 * Turns the quad by a billboard matrix (Gl2dDraw.mBillboardFullMatrix or mBillboardYMatrix) so
	 * it faces the camera.
	 */
	public void SetBillboard(float[] m) {
		Rotate(m);
	}

	private void Transform(float[] m, float px, float py, float pz) {
		float[] v = mVertexArray;
		for (int i = 0; i < 12; i += 3) {
			mVector2[0] = v[i] - px;
			mVector2[1] = v[i + 1] - py;
			mVector2[2] = v[i + 2] - pz;
			mVector2[3] = 1;
			Matrix.multiplyMV(mVector, 0, m, 0, mVector2, 0);
			v[i] = mVector[0] + px;
			v[i + 1] = mVector[1] + py;
			v[i + 2] = mVector[2] + pz;
		}
	}

	// ---------------------------------------------------------------- draw

	private void FillBuffers() {
		mVertexBuffer.put(mVertexArray);
		mVertexBuffer.position(0);
		mTexCoordBuffer.put(mTexCoordArray);
		mTexCoordBuffer.position(0);
	}

	/**
	 * Draws the quad with the matrices and colour vectors Gl2dDraw has set.
	 */
	public void Draw(Gl2dDraw d) {
		if (mTexture == -1) return;
		FillBuffers();

		if (d.mOpenGlEsVersion == 2) {
			int program;
			if (d.mShader != -1) {
				program = d.mShader;
				UseProgram(program);
				if (d.mShaderListener != null) d.mShaderListener.onUseShader(program);
			} else {
				program = Gl3dShader.mProgram_Image;
				UseProgram(program);
			}

			int mvp = GLES20.glGetUniformLocation(program, "uMVPMatrix");
			int color = GLES20.glGetUniformLocation(program, "uColor");
			int coloradd = GLES20.glGetUniformLocation(program, "uColorAdd");
			int coloralpha = GLES20.glGetUniformLocation(program, "uColorAlpha");
			int texture = GLES20.glGetUniformLocation(program, "uTexture");
			int position = GLES20.glGetAttribLocation(program, "aPosition");
			int texcoord = GLES20.glGetAttribLocation(program, "aTexCoord");

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);

			Matrix.multiplyMM(mMatrix, 0, d.mMVPMatrix, 0, d.mMatrixLocal, 0);
			GLES20.glUniformMatrix4fv(mvp, 1, false, mMatrix, 0);
			GLES20.glUniform4fv(color, 1, d.mColorVector, 0);
			GLES20.glUniform4fv(coloradd, 1, d.mColorAddVector, 0);
			GLES20.glUniform4fv(coloralpha, 1, d.mColorAlphaVector, 0);
			GLES20.glUniform1i(texture, 0);

			GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glEnableVertexAttribArray(position);
			// texcoords are 4 floats a corner; s and t are read
			GLES20.glVertexAttribPointer(texcoord, 2, GLES20.GL_FLOAT, false, 4 * 4, mTexCoordBuffer);
			GLES20.glEnableVertexAttribArray(texcoord);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		} else {
			DrawES1(d, mTexture);
		}
	}

	private void DrawES1(Gl2dDraw d, int texture) {
		GL10 gl = d.mGL;
		if (!d.mTexture2dEnabled) {
			d.mTexture2dEnabled = true;
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, mTexCoordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * ES 1: the quad as a white silhouette of the image's alpha, in the current glColor.
	 */
	public void DrawMaskWhite(Gl2dDraw d) {
		if (mTexture == -1) return;
		if (mTextureMaskWhite == -1) {
			mTextureMaskWhite = CreateMask(new float[] {
					0, 0, 0, 0, 255,
					0, 0, 0, 0, 255,
					0, 0, 0, 0, 255,
					0, 0, 0, 1, 0 });
		}
		if (mTextureMaskWhite == -1) return;
		FillBuffers();
		DrawES1(d, mTextureMaskWhite);
	}

	/**
	 * ES 1: the quad as a grayscale copy of the image, in the current glColor.
	 */
	public void DrawMaskGrayscale(Gl2dDraw d) {
		if (mTexture == -1) return;
		if (mTextureMaskGrayscale == -1) {
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			mTextureMaskGrayscale = CreateMask(cm.getArray());
		}
		if (mTextureMaskGrayscale == -1) return;
		FillBuffers();
		DrawES1(d, mTextureMaskGrayscale);
	}

	/**
	 * A texture of the source drawn through the colour matrix, or -1 without a source.
	 */
	private int CreateMask(float[] colormatrix) {
		boolean[] recycle = new boolean[1];
		Bitmap src = GetSourceBitmap(recycle);
		if (src == null) return -1;

		Bitmap mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
		new Canvas(mask).drawBitmap(src, 0, 0, paint);
		if (recycle[0]) src.recycle();

		int id = CreateTexture();
		SetWrap();
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mask, 0);
		mask.recycle();
		return id;
	}
}
