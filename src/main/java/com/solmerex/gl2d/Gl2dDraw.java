package com.solmerex.gl2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Log;

import com.solmerex.base.IconImageList;
import com.solmerex.wipi.WipiTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Gl2dDraw
{

	/**
	 * Selects the GLES20 branch when 2 and the GL10 branch otherwise; SetVersion only ever stores
	 * 1 or 2 here.
	 */
	public int mOpenGlEsVersion = 1;

	/**
	 * Surface size in pixels, set by onSurfaceChanged; SetClip, ResetClip and DirectScreenShot
	 * divide by these, so they must be nonzero before those run with the FBO enabled.
	 */
	public int mWidth;
	public int mHeight;
	
	/**
	 * Virtual coordinate space of every draw call; clip rectangles and positions are scaled from
	 * this size to mScreenW by mScreenH pixels.
	 */
	public int mWidthBase;
	public int mHeightBase;
	
	// TTF buffer sizes, largest first
	private int[][] mTTFBufferSize = new int[][]{
							{ 2048 , 256 },
							{ 2048 , 128 },
							{ 1024 , 256 },
							{ 1024 , 128 },
							{ 1024 ,  64 },
							{ 1024 ,  32 },
							{  512 , 256 },
							{  512 , 128 },
							{  512 ,  64 },
							{  512 ,  32 },
							{  256 , 256 },
							{  256 , 128 },
							{  256 ,  64 },
							{  256 ,  32 },
							{  128 , 256 },
							{  128 , 128 },
							{  128 ,  64 },
							{  128 ,  32 },
		};
	
	/**
	 * Mirrors the last value passed to SetDepthMask so callers can query it without a GL read.
	 */
	public boolean mDepthMask;

	// FBO buffer indices
	private final int FRAMEBUFFER  = 0;
	/**
	 * Slot of the depth renderbuffer id in mFBOBuffers; slot FRAMEBUFFER holds the framebuffer id,
	 * and -1 in either slot means not generated.
	 */
	private final int DEPTHBUFFER = 1;
	
	// DRAW STATUS
	public boolean mIsReleased;
	/**
	 * Tracks whether GL_TEXTURE_2D is on for the ES 1 path; onResume clears it together with the
	 * GL state so the two stay in step.
	 */
	public boolean mTexture2dEnabled;
	
	// DRAW CLIP
	public float mClipX;
	/**
	 * With mClipX, mClipW and mClipH this is the clip rectangle in base coordinates; a zero width
	 * or height makes every draw call return without drawing.
	 */
	public float mClipY;
	public float mClipW;
	public float mClipH;
	
	// character width cache
	private float[] mUTF8Width;
	/**
	 * Parallel 512-slot arrays caching a character's measured width keyed by the character, font
	 * size and typeface; slots fill from index 0 and the first slot whose character is 0 marks the
	 * end of the filled part.
	 */
	private char[] mUTF8WidthChar;
	private float[] mUTF8WidthFontSize;
	private Typeface[] mUTF8WidthFont;
	
	// DRAW PARAMETER
	public int mAlpha;
	/**
	 * Fields ending in an underscore are the snapshot written by SaveConfig and read back by
	 * RestoreConfig; there is only one level of snapshot.
	 */
	public int mAlpha_;
	/**
	 * Multiplies with mA at draw time as mA * mMaxAlpha / 255, so it fades everything drawn
	 * without touching the alpha set by SetAlpha.
	 */
	public int mMaxAlpha;
	public int mMaxAlpha_;
	
	/**
	 * Master switches for each effect; all start true, so an effect applies as soon as its own
	 * value is set.
	 */
	public boolean mEnableFlip;
	public boolean mEnableFlip_;
	
	public boolean mEnableColorEffect;
	public boolean mEnableColorEffect_;
	
	public boolean mEnableColorGray;
	public boolean mEnableColorGray_;
	
	public boolean mEnableRotate;
	public boolean mEnableRotate_;
	
	public boolean mEnableColorAdd;
	public boolean mEnableColorAdd_;
	
	public boolean mEnableColorAlpha;
	public boolean mEnableColorAlpha_;
	
	public boolean mEnableColorMultiply;
	public boolean mEnableColorMultiply_;

	public boolean mEnableLightLevel;
	public boolean mEnableLightLevel_;

	public boolean mEnableTextureSub;
	public boolean mEnableTextureSub_;

	/**
	 * Picks the blend factors in DrawImageScale, FillRect, DrawLine and SetBlend; values other
	 * than 1, 2, 3, 4 and 8 keep the default blend.
	 */
	public int mColorEffect;
	public int mColorEffect_;
	
	/**
	 * Strength 0..255 of the grayscale overlay; only the ES 1 branch of DrawImageScale reads it.
	 */
	public int mColorGray;
	public int mColorGray_;
	
	/**
	 * Any nonzero value mirrors the image by a scale of -1 around its hotspot; SetFlipH and
	 * ResetFlipH store only 1 or 0.
	 */
	public int mFlipH;
	public int mFlipH_;
	
	public int mFlipV;
	public int mFlipV_;

	/**
	 * Current drawing color packed as 0xRRGGBB; SetColor derives mR, mG, mB in 0..1 from it, while
	 * mA comes from SetAlpha.
	 */
	public int mRGB;
	public int mRGB_;
	public float mR;
	public float mR_;
	public float mG;
	public float mG_;
	public float mB;
	public float mB_;
	public float mA;
	public float mA_;

	/**
	 * Screen rectangle, in surface pixels, onto which the whole base space is mapped;
	 * onSurfaceChanged scales it when the surface size changes.
	 */
	public float mScreenX;
	public float mScreenX_;
	public float mScreenY;
	public float mScreenY_;
	public float mScreenW;
	public float mScreenW_;
	public float mScreenH;
	public float mScreenH_;

	public float mClipX_;
	public float mClipY_;
	public float mClipW_;
	public float mClipH_;

	/**
	 * Effect parameters that SaveConfig and RestoreConfig snapshot together with the rest of the
	 * draw state.
	 */
	public float mBlurSize;
	public float mBlurSize_;

	public float mShockwaveSize;
	public float mShockwaveSize_;

	public float mShockwaveCenterX;
	public float mShockwaveCenterX_;

	public float mShockwaveCenterY;
	public float mShockwaveCenterY_;

	public float mClipAngleStart;
	public float mClipAngleStart_;

	public float mClipAngleEnd;
	public float mClipAngleEnd_;

	public float mHeatShimmerSize;
	public float mHeatShimmerSize_;

	public float mHeatShimmerCycle;
	public float mHeatShimmerCycle_;

	public float mRippleSize;
	public float mRippleSize_;

	public float mRippleCycle;
	public float mRippleCycle_;

	/**
	 * Clear color used with alpha 0 by onDrawFrame, EnableFBO and DisableFBO.
	 */
	public float mClearColorR;
	public float mClearColorR_;

	public float mClearColorG;
	public float mClearColorG_;

	public float mClearColorB;
	public float mClearColorB_;

	/**
	 * Tint color and strength 0..255 set by SetColorAlpha; the derived components mR_CAC through
	 * mA_CAC feed the shader vector or the ES 1 mask pass.
	 */
	public int mColorAlphaColor;
	public int mColorAlphaColor_;
	public int mColorAlpha;
	public int mColorAlpha_;
	public float mR_CAC;
	public float mR_CAC_;
	public float mG_CAC;
	public float mG_CAC_;
	public float mB_CAC;
	public float mB_CAC_;
	public float mA_CAC;
	public float mA_CAC_;

	/**
	 * Tint multiplied into images and shapes; 0xFFFFFF is the identity value, and draws skip the
	 * multiply whenever it equals that.
	 */
	public int mColorMultiply;
	public int mColorMultiply_;
	public float mR_Multiply;
	public float mR_Multiply_;
	public float mG_Multiply;
	public float mG_Multiply_;
	public float mB_Multiply;
	public float mB_Multiply_;
	public float mA_Multiply;
	public float mA_Multiply_;

	/**
	 * Per-channel values added in the shader path through mColorAddVector; SetColorAdd always sets
	 * the alpha term to 0.
	 */
	public float mR_Add;
	public float mR_Add_;
	public float mG_Add;
	public float mG_Add_;
	public float mB_Add;
	public float mB_Add_;
	public float mA_Add;
	public float mA_Add_;
	
	/**
	 * Rotation angles in degrees, normalized by the setters to 0..360, so 0 means no rotation and
	 * only positive values take effect.
	 */
	public float mRotateAngleX, mRotateAngleY, mRotateAngle;
	public float mRotateAngleX_, mRotateAngleY_, mRotateAngle_;
	/**
	 * Rank 1..3 of each axis rotation within DrawImageScale's rotation loop; equal ranks apply in
	 * X, Y, Z order.
	 */
	public int mRotateXOrder, mRotateYOrder, mRotateOrder;
	public int mRotateXOrder_, mRotateYOrder_, mRotateOrder_;

	/**
	 * Pivot, angle and scale for an extra transform applied around a base-coordinate point; while
	 * enabled, DrawImageScale skips its clip culling.
	 */
	public boolean mEnableHotspot;
	public boolean mEnableHotspot_;
	public float mHotspotX;
	public float mHotspotX_;
	public float mHotspotY;
	public float mHotspotY_;
	public float mHotspotRotateAngle;
	public float mHotspotRotateAngle_;
	public float mHotspotScaleX;
	public float mHotspotScaleX_;
	public float mHotspotScaleY;
	public float mHotspotScaleY_;

	/**
	 * When true, viewport and screenshot math map the screen rectangle into the 1024 by 1024 FBO
	 * instead of the surface.
	 */
	private boolean mFBOEnable;

	// current blend factors
	public int mSfactor;
	/**
	 * Last blend factors sent to GL; draws compare against them to skip a redundant glBlendFunc,
	 * and both start at 0, which differs from any factor a draw computes.
	 */
	public int mDfactor;
	
	// TTF
	private int mFontSize;
	/**
	 * Font size in effect before the most recent SetFontSize call, recorded even when the size did
	 * not change.
	 */
	private int mPrevFontSize;
	
	// PAUSE
	private int mPause;
	
	// DRAW TEXT
	private char[] mDrawText;
	/**
	 * Extra pixels added to every line height in DrawText_, on top of the font size plus 2.
	 */
	private int mDrawTextLineGap;
	
	/**
	 * One line of text collected by DrawText_ before it is drawn; 256 chars, zero-terminated
	 * before each DrawString call.
	 */
	private char[] stroneline;
	private Gl2dImage mBackupScreen;
	
	// OPENGL
	public GL10 mGL;
	
	/**
	 * Shape helpers reused by every FillRect, DrawLine and circle draw instead of allocating per
	 * call.
	 */
	private Gl2dRectangle mRectangle;
	private Gl2dCircle mCircle;
	private Gl2dLine mLine;
	
	/**
	 * Holds the current typeface and text size; used both to measure and to draw text into the TTF
	 * bitmaps.
	 */
	private Paint mPaint;
	/**
	 * Paint with the CLEAR transfer mode, used to wipe a reused text bitmap to transparent before
	 * drawing new text.
	 */
	private Paint mClearPaint;
	/**
	 * One ARGB_4444 bitmap per mTTFBufferSize entry, with mTTFCanvas[i] wrapping mTTFBuffer[i], so
	 * a canvas and a bitmap picked with the same size arguments belong together.
	 */
	private Bitmap[] mTTFBuffer;
	private Canvas[] mTTFCanvas;
	/**
	 * Scratch bounds rectangle reused by text measurement to avoid allocation.
	 */
	private Rect mRect1;
	/**
	 * One-element scratch array for Paint.getTextWidths in DrawText_.
	 */
	private float[] mTextWidths;
	
	// String Image Set List
	private StringImageSet[] mStringImageSetList;

	// MATRIX
	public float[] mMatrix;
	/**
	 * Scratch matrices; mMatrix is overwritten by MakeBillboardMatrix on every SetLookAt.
	 */
	public float[] mMatrix2;
	/**
	 * Last viewport as x, y, width, height in GL pixels with the origin at the bottom left.
	 */
	public int[] mViewPort;
	/**
	 * Projection, view and their product; the ES 2 branch keeps all three current for shaders,
	 * while the ES 1 branch fills only the view matrix, for billboards.
	 */
	public float[] mProjectionMatrix;
	public float[] mModelViewMatrix;
	/**
	 * Inverse view rotations built by MakeBillboardMatrix: one for the Y axis only and one for the
	 * full rotation.
	 */
	public float[] mBillboardYMatrix;
	public float[] mBillboardFullMatrix;
	public float[] mMVPMatrix;
	// VECTOR
	public float[] mColorVector;
	/**
	 * Up to four lights, three floats each, so light n uses indices 3n to 3n+2; AddLight fills
	 * them in order.
	 */
	public float[] mLightPosVector;
	public float[] mLightDiffuseVector;
	public float[] mLightSpecularVector;
	public float[] mLightAmbientVector;
	/**
	 * Per-light intensity; mLightCount is the number of filled slots, 0 to 4.
	 */
	public float[] mLightIntensity;
	public int mLightCount;
	
	public float[] mCameraPosVector;
	public float[] mColorAddVector;
	public float[] mColorAlphaVector;
	
	public float[] mOutlineColorVector;
	public float[] mOuterGlowColorVector;
	public float[] mShadowColorVector;
	/**
	 * Three points that all lie at the height given to SetShadowPlane.
	 */
	public float[][] mShadowPlane;

	// local matrix used in DrawImageScale
	public float[] mMatrixLocal;
	
	/**
	 * Six rows of four floats passed to GLU.GetFrustum whenever the projection or view changes in
	 * the ES 2 branch.
	 */
	public float[][] mFrustum;
	
	public int mProjection; // 1 = orthographic, 2 = perspective
	public float mCameraAngleX;
	public float mCameraAngleY;

	/**
	 * Shader program id for draws, -1 when none; mShaderListener travels with it.
	 */
	public int mShader;
	public Gl3dShaderListener mShaderListener;
	
	/**
	 * 0 disables billboarding, 2 turns sprites around the Y axis only, and any other nonzero value
	 * turns them around both X and Y.
	 */
	public int mBillBoardType;

	// FBO
	private int[] mFBOBuffers;
	/**
	 * Texture bound as the FBO color attachment, created at 1024 by 1024 on the first EnableFBO.
	 */
	private Gl2dImage mFBOImage;
	/**
	 * Second texture of the same size created alongside mFBOImage; EnableFBO does not attach it.
	 */
	private Gl2dImage mFBOImageSub;

	/**
	 * Fixed size of the offscreen target; SetClip, ResetClip and the screenshot code use the
	 * literal or these constants as the same 1024.
	 */
	private final int FBOWIDTH = 1024;
	private final int FBOHEIGHT = 1024;
	
	// SCREENSHOT
	private byte[] mScreenShotByteArray;
	/**
	 * Screenshot buffers sized by onSurfaceChanged to at least 1024 * 1024 pixels, 4 bytes each
	 * for the byte forms; DirectScreenShot assumes they exist.
	 */
	private int[] mScreenShotIntArray;
	private ByteBuffer mScreenShotByteBuffer;
	private Bitmap mScreenShotBitmap;
	private String mScreenShotPath;

	/**
	 * Builds all CPU-side state; no GL call happens here, so the object is usable for drawing only
	 * after onSurfaceCreated and onSurfaceChanged.
	 */
	public Gl2dDraw(int width, int height)
	{

		mWidthBase = width;
		mHeightBase = height;
		
		// TTF
		mUTF8Width = new float[512];
		mUTF8WidthChar = new char[512];
		mUTF8WidthFontSize = new float[512];
		mUTF8WidthFont = new Typeface[512];
		
		// Width -1 and character 0 mark a slot as empty; DrawText_ stops its cache scan at the
		// first slot whose character is 0.
		for( int i = 0; i < 512; i++ )
		{
			mUTF8Width[i] = -1;
			mUTF8WidthChar[i] = 0;
			mUTF8WidthFontSize[i] = 0;
			mUTF8WidthFont[i] = null;
		}
		
		// DRAW
		mAlpha = 255;
		mMaxAlpha = 255;
		// All effect switches start on, so only each effect's own value decides whether it is
		// used.
		mEnableFlip = true;
		mEnableColorEffect = true;
		mEnableColorGray = true;
		mEnableRotate = true;
		mEnableColorAdd = true;
		mEnableColorAlpha = true;
		mEnableColorMultiply = true;
		mEnableLightLevel = true;
		mEnableTextureSub = true;
		
		mR = 1;
		mG = 1;
		mB = 1;
		mA = 1;
		
		// 0xFFFFFF with components of 1 is the identity tint that the draw paths test for.
		mColorMultiply = 0xFFFFFF;
		mR_Multiply = 1;
		mG_Multiply = 1;
		mB_Multiply = 1;
		mA_Multiply = 1;
		
		// TEXT
		mDrawText = new char[1024*10];
		// 64 * 4 = 256 chars is the longest line DrawText_ can hold between flushes.
		stroneline = new char[64 * 4];

		// RECTANGLE
		mRectangle = new Gl2dRectangle();
		// CIRCLE
		mCircle = new Gl2dCircle();
		// LINE
		mLine = new Gl2dLine();
		
		// Arguments are ranks for Z, X and Y, so by default Z rotates first, then X, then Y.
		SetRotateOrder(1, 2, 3);
		
		if( mPaint == null )
		{
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
		}
		if( mClearPaint == null )
		{
			mClearPaint = new Paint();
			mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		
		if( mTTFBuffer == null )
		{
			// 18 bitmaps at 2 bytes per pixel; the largest, 2048 by 256, alone takes 1 MiB.
			mTTFBuffer = new Bitmap[mTTFBufferSize.length];
			mTTFCanvas = new Canvas[mTTFBufferSize.length];

			for( int i = 0; i < mTTFBufferSize.length; i++ )
			{
				mTTFBuffer[i] = Bitmap.createBitmap(mTTFBufferSize[i][0], mTTFBufferSize[i][1], Bitmap.Config.ARGB_4444);
				if( mTTFCanvas[i] == null )
				{
					mTTFCanvas[i] = new Canvas( mTTFBuffer[i] );
				}
			}
		}
			
		if( mRect1 == null )
		{
			mRect1 = new Rect();
		}
		
		if( mTextWidths == null )
		{
			mTextWidths = new float[1];
		}
		
		if( mStringImageSetList == null )
		{
			// Up to 200 rendered strings can be cached before DrawString clears the whole cache.
			mStringImageSetList = new StringImageSet[200];
		}
		
		// RESET_FONT_SIZE
		SetFontSize(20);

		// MATRIX
		mMatrix = new float[16];
		mMatrix2	= new float[16];
		mViewPort = new int[4];
		mProjectionMatrix 		= new float[16];
		mModelViewMatrix 		= new float[16];
		mBillboardYMatrix 		= new float[16];
		mBillboardFullMatrix 	= new float[16];
		mMVPMatrix 				= new float[16];
		mColorVector 			= new float[4];
		mLightPosVector			= new float[12];
		mLightDiffuseVector		= new float[12];
		mLightSpecularVector	= new float[12];
		mLightAmbientVector		= new float[12];
		mLightIntensity			= new float[4];
		mLightCount				= 0;
		mCameraPosVector 		= new float[3];
		mColorAddVector 		= new float[4];
		mColorAlphaVector 		= new float[4];
		mOutlineColorVector 	= new float[4];
		mOuterGlowColorVector 	= new float[4];
		mShadowColorVector 		= new float[4];
		mShadowPlane 			= new float[3][3];
		mMatrixLocal 			= new float[16];

		mFrustum 				= new float[6][4];

		// SHADER / BILLBOARD
		mShader = -1;
		mShaderListener = null;
		mBillBoardType = 0;

		mDepthMask = true;

		// FBO
		mFBOBuffers = new int[2];
		// -1 in both slots tells EnableFBO to generate new buffers and tells Clear and Release
		// that nothing needs deleting.
		for( int i = 0; i < mFBOBuffers.length; i++ )
		{
			mFBOBuffers[i] = -1;
		}
		mFBOImage = new Gl2dImage();
		mFBOImageSub = new Gl2dImage();

		// These setters write into the vectors allocated above, so they must stay after the
		// allocations; the glow default premultiplies to 0.25 per channel with alpha 0.5.
		SetOutlineColorVector(0f, 0f, 0f, 1f);
		SetOuterGlowColorVector(0.5f, 0.5f, 0.5f, 0.5f);
		SetShadowColorVector(0f, 0f, 0f, 0.5f);
		SetShadowPlane(1f);

	}

	/**
	 * Runs on a new GL context: stores the handle, drops textures and FBO ids that belonged to the
	 * old context through Clear, sets an orthographic projection, and enables culling, depth
	 * testing and blending for the chosen API version.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config, boolean usecoloralpha)
	{
		SetGL(gl);

		// CLEAR
		Clear();
		
		// Before onSurfaceChanged the clip may be zero-sized; SetOrth then substitutes 1 for width
		// and height so the projection stays valid.
		SetOrth();

		// Shader setup is delegated to Gl3dShader; the usecoloralpha flag is passed through
		// unchanged.
		if( mOpenGlEsVersion == 2 )
		{
			Gl3dShader.onSurfaceCreated(usecoloralpha);

			// ENABLE STATE
			GLES20.glEnable(GL10.GL_CULL_FACE);
			GLES20.glCullFace(GL10.GL_FRONT);
			GLES20.glEnable(GL10.GL_DEPTH_TEST);
			GLES20.glDepthFunc(GL10.GL_LEQUAL);
			GLES20.glEnable(GL10.GL_BLEND);
			// Source factor ONE with ONE_MINUS_SRC_ALPHA matches the premultiplied colors that
			// SetColorVector and the ES 1 glColor4f calls produce.
			GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}else{
			// ENABLE STATE
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glCullFace(GL10.GL_FRONT);
			gl.glShadeModel(GL10.GL_FLAT);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDepthFunc(GL10.GL_LEQUAL);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// The ES 1 path keeps vertex and texture-coordinate arrays enabled for the whole
			// context.
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}

	}

	/**
	 * Called with the new surface size: keeps the screen rectangle proportional, records the size,
	 * resets the clip to the full base area and grows the screenshot buffers if needed.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		SetGL(gl);

		if( mOpenGlEsVersion == 2 )
		{
			Gl3dShader.onSurfaceChanged();
		}

		int tmp;
		
		// Rescaling divides by the old mWidth and mHeight, which is why they are updated only
		// afterwards; for example a screen of 0,0,400,480 on an 800 by 480 surface becomes
		// 0,0,800,960 on 1600 by 960, while the first call, with a zero screen size, takes the
		// whole surface.
		if( mScreenW != 0 && mScreenH != 0 )
		{
			mScreenX = mScreenX * width / mWidth;
			mScreenY = mScreenY * height / mHeight;
			mScreenW = mScreenW * width / mWidth;
			mScreenH = mScreenH * height / mHeight;
		}else{
			mScreenX = 0;
			mScreenY = 0;
			mScreenW = width;
			mScreenH = height;
		}
		
		// GET SIZE
		mWidth = width;
		mHeight = height;
		
		// CLIP SET
		ResetClip();
		
		// SCREENSHOT buffers, at least 1024 * 1024 pixels
		tmp = mWidth * mHeight;
		// The 1024 * 1024 floor makes the buffers large enough for a full FBO read even on a small
		// surface.
		if( tmp < 1024 * 1024 )
		{
			tmp = 1024 * 1024;
		}
		
		// Buffers are replaced only when too small, so they grow across size changes but never
		// shrink.
		if( mScreenShotByteArray != null && mScreenShotByteArray.length < tmp * 4 )
		{
			mScreenShotByteArray = null;
		}
		if( mScreenShotIntArray != null && mScreenShotIntArray.length < tmp )
		{
			mScreenShotIntArray = null;
		}
		if( mScreenShotByteBuffer != null && mScreenShotByteBuffer.capacity() < tmp * 4 )
		{
			mScreenShotByteBuffer = null;
		}
		
		if( mScreenShotByteArray == null )
		{
			mScreenShotByteArray = new byte[tmp * 4];
		}
		if( mScreenShotIntArray == null )
		{
			mScreenShotIntArray = new int[tmp];
		}
		if( mScreenShotByteBuffer == null )
		{
			// glReadPixels needs a direct buffer; native byte order keeps the RGBA bytes in the
			// order GL wrote them.
			mScreenShotByteBuffer = ByteBuffer.allocateDirect( tmp * 4).order(ByteOrder.nativeOrder());
		}

	}

	/**
	 * Clears color, depth and stencil at the start of a frame with the current clear color and
	 * alpha 0.
	 */
	public void onDrawFrame(GL10 gl)
	{
		if( mOpenGlEsVersion == 2 )
		{
			GLES20.glClearColor(mClearColorR, mClearColorG, mClearColorB, 0);
			GLES20.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
	
		}else{
			SetGL(gl);
			
			GLES20.glClearColor(mClearColorR, mClearColorG, mClearColorB, 0);
			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
		}

	}

	/**
	 * Sets the pause flag checked first by the draw calls, so everything drawn while paused is
	 * skipped.
	 */
	public void onPause()
	{
		// PAUSE
		mPause = 1;

	}

	/**
	 * Clears the pause flag; for ES 1 it also turns off GL_TEXTURE_2D and the matching flag so
	 * both agree after the pause.
	 */
	public void onResume()
	{
		// RESUME
		mPause = 0;

		if( mOpenGlEsVersion != 2 )
		{
			if( mGL != null )
			{
				mTexture2dEnabled = false;
				
				mGL.glDisable(GL10.GL_TEXTURE_2D);
			}
		}

	}
	
	/**
	 * Any value other than 2 selects ES 1; the circle helper keeps its own copy of the version, so
	 * it is updated here too.
	 */
	public void SetVersion( int openglesversion )
	{
		if( openglesversion == 2 )
		{
			mOpenGlEsVersion = openglesversion;
		}else{
			mOpenGlEsVersion = 1;
		}
		if( mCircle != null )
		{
			mCircle.mOpenGlEsVersion = mOpenGlEsVersion;
		}
	}

	/**
	 * Releases the GL-side resources tied to a context: circle textures, the FBO textures, every
	 * cached string texture and the FBO ids, which go back to -1 so EnableFBO generates them
	 * again.
	 */
	public void Clear()
	{

	// Texture All Reset
		if( mCircle != null )
		{
			mCircle.Clear();
		}
		if( mFBOImage != null )
		{
			mFBOImage.Clear();
		}
		if( mFBOImageSub != null )
		{
			mFBOImageSub.Clear();
		}
		if( mStringImageSetList != null )
		{
			for( int i = 0; i < mStringImageSetList.length; i++ )
			{
				if( mStringImageSetList[i] != null )
				{
					mStringImageSetList[i].Release();
					mStringImageSetList[i] = null;
				}
			}
		}

	// FBO ALL Delete
		if( mFBOBuffers != null )
		{
			if( mFBOBuffers[0] != -1 )
			{	
				GLES20.glDeleteFramebuffers( 1, mFBOBuffers, 0);
				mFBOBuffers[0] = -1;
			}
			if( mFBOBuffers[1] != -1 )
			{
				GLES20.glDeleteRenderbuffers( 1, mFBOBuffers, 1 );
				mFBOBuffers[1] = -1;
			}
		}
		
	}
	/**
	 * Final teardown that drops nearly every buffer, helper and matrix; after it, draw calls that
	 * touch those arrays cannot be used, and the FBO deletes need a current GL context.
	 */
	public void Release()
	{

		mIsReleased = true;
		
		mGL 		= null;
		mDrawText = null;
		stroneline = null;

	// 2D OBJECT
		if( mRectangle != null )
		{
			mRectangle.Release();
			mRectangle = null;
		}
		if( mCircle != null )
		{
			mCircle.Release();
			mCircle = null;
		}
		if( mLine != null )
		{
			mLine.Release();
			mLine = null;
		}

	// TTF ALL Delete
		if( mTTFBuffer != null )
		{
			int i = 0;
		
			for( i = 0; i < mTTFBuffer.length; i++ )
			{
				// recycle frees the bitmap pixel memory at once; the canvases that wrap them are
				// dropped right after.
				mTTFBuffer[i].recycle();
				mTTFBuffer[i] = null;
			}
			mTTFBuffer = null;
		}
		mTTFCanvas = null;
		mPaint			= null;
		mClearPaint	= null;
		mRect1			= null;
		mTextWidths	= null;
		if( mStringImageSetList != null )
		{
			for( int i = 0; i < mStringImageSetList.length; i++ )
			{
				if( mStringImageSetList[i] != null )
				{
					mStringImageSetList[i].Release();
					mStringImageSetList[i] = null;
				}
			}
			mStringImageSetList = null;
		}

		if( mBackupScreen != null )
		{
			mBackupScreen.Release();
			mBackupScreen = null;
		}
		mMatrix = null;
		mMatrix2 = null;
		mViewPort = null;

		mProjectionMatrix = null;
		mModelViewMatrix = null;
		mBillboardYMatrix = null;
		mBillboardFullMatrix = null;
		mMVPMatrix = null;
		mColorVector = null;
		mLightPosVector = null;
		mLightDiffuseVector = null;
		mLightSpecularVector = null;
		mLightAmbientVector = null;
		mLightIntensity = null;
		mCameraPosVector = null;
		mColorAddVector = null;
		mColorAlphaVector = null;
		mOutlineColorVector = null;
		mOuterGlowColorVector = null;
		mShadowColorVector = null;
		mShadowPlane = null;
		mMatrixLocal = null;

		mFrustum = null;

	// FBO ALL Delete
		if( mFBOBuffers != null )
		{
			if( mFBOBuffers[0] != -1 )
			{
				GLES20.glDeleteFramebuffers( 1, mFBOBuffers, 0);
				mFBOBuffers[0] = -1;
			}
			if( mFBOBuffers[1] != -1 )
			{
				GLES20.glDeleteRenderbuffers( 1, mFBOBuffers, 1 );
				mFBOBuffers[1] = -1;
			}
		}
		mFBOBuffers = null;

		if( mFBOImage != null )
		{
			mFBOImage.Release();
			mFBOImage = null;
		}
		
		if( mFBOImageSub != null )
		{
			mFBOImageSub.Release();
			mFBOImageSub = null;
		}

		mScreenShotByteArray = null;
		mScreenShotIntArray = null;
		mScreenShotByteBuffer = null;
		if( mScreenShotBitmap != null )
		{
			mScreenShotBitmap.recycle();
			mScreenShotBitmap = null;
		}
		mScreenShotPath = null;

	}

	/**
	 * The handle is also stored in the static Gl2dCircle.mGL, which is shared by every circle.
	 */
	public void SetGL( GL10 gl )
	{
		mGL = gl;
		Gl2dCircle.mGL = gl;

	}

	public GL10 GetGL()
	{
		return mGL;

	}

	/**
	 * Changing the typeface resets the size to 20; zeroing mFontSize first makes SetFontSize see a
	 * change and write the size to the paint.
	 */
	public void SetTTF( Typeface ft )
	{
		mPaint.setTypeface( ft );

		// FONT_SIZE_RESET
		mFontSize = 0;
		SetFontSize(20);
		
	}

	public Typeface GetTypeface()
	{
		return mPaint.getTypeface();
	}

	/**
	 * The paint is touched only when the size changes, but mPrevFontSize is updated on every call,
	 * so two equal calls leave it equal to the current size.
	 */
	public void SetFontSize( int fontsize )
	{
		mPrevFontSize = mFontSize;
		if( mFontSize != fontsize )
		{
			mFontSize = fontsize;
			mPaint.setTextSize( mFontSize );
		}

	}

	/**
	 * Stores the clip in base coordinates, converts it to a GL viewport and rebuilds the
	 * orthographic projection; for example with base 480 by 800, a full 720 by 1200 screen and
	 * clip 0,0,240,400 the rectangle scales to 0,0,360,600 and the viewport y becomes 1200 - 600 -
	 * 0 = 600.
	 */
	public void SetClip( float x, float y, float w, float h ) 
	{
		float fbo_screenx, fbo_screeny, fbo_screenw, fbo_screenh;

		// CLIP_SET
		mClipX = x;
		mClipY = y;
		mClipW = w;
		mClipH = h;
		
		// With the FBO on, the screen rectangle is first rescaled from surface pixels into the
		// 1024 by 1024 target, so a full 720 by 1200 screen becomes 0,0,1024,1024.
		if( mFBOEnable )
		{
			fbo_screenx = mScreenX * 1024f / mWidth;
			fbo_screeny = mScreenY * 1024f / mHeight;
			fbo_screenw = mScreenW * 1024f / mWidth;
			fbo_screenh = mScreenH * 1024f / mHeight;
	
			x	 = x 	* fbo_screenw / mWidthBase;
			y	 = y	* fbo_screenh / mHeightBase;
			w	 = w	* fbo_screenw / mWidthBase;
			h	 = h	* fbo_screenh / mHeightBase;
			
			mViewPort[0] = (int)(x + fbo_screenx);
			mViewPort[1] = (int)(1024f - ( y + h ) - fbo_screeny );
			mViewPort[2] = (int)w;
			mViewPort[3] = (int)h;
			
		}else{
			x	 = x 	* mScreenW / mWidthBase;
			y	 = y	* mScreenH / mHeightBase;
			w	 = w	* mScreenW / mWidthBase;
			h	 = h	* mScreenH / mHeightBase;
			
			mViewPort[0] = (int)(x + mScreenX);
			mViewPort[1] = (int)(mHeight - ( y + h ) - mScreenY );
			mViewPort[2] = (int)w;
			mViewPort[3] = (int)h;
		}
		
		if( mOpenGlEsVersion == 2 )
		{
			GLES20.glViewport(mViewPort[0], mViewPort[1], mViewPort[2], mViewPort[3]);
		}else{
			mGL.glViewport(mViewPort[0], mViewPort[1], mViewPort[2], mViewPort[3]);
		}
		// Only an orthographic projection depends on the clip, so a perspective one is left as it
		// is.
		if( mProjection == 1 )
		{
			SetOrth();
		}

	}
	
	/**
	 * Narrows the requested rectangle to its overlap with the current clip and applies it; for
	 * example clip 0,0,480,800 and request -10,700,100,200 give 0,700,90,100.
	 */
	public void IntersectClip( float x, float y, float w, float h )
	{
		float prevx, prevy;
		
		prevx = x;
		prevy = y;
		x = x > mClipX ? x : mClipX;
		y = y > mClipY ? y : mClipY;
		w = w - (x - prevx);
		h = h - (y - prevy);
		if( x + w - (mClipX+mClipW) > 0 )
		{
			w -= x + w - (mClipX+mClipW);
		}
		if( y + h - (mClipY+mClipH) > 0 )
		{
			h -= y + h - (mClipY+mClipH);
		}
		// No overlap gives a zero width or height, which makes the draw calls return early until
		// the clip is widened again.
		if( w < 0 )
		{
			w = 0;
		}
		if( h < 0 )
		{
			h = 0;
		}
		
		SetClip( x, y, w, h );

	}

	/**
	 * The pivot is in base coordinates; DrawImageScale rotates by the negated angle around Z in
	 * its y-up space and scales by scalex and scaley around this point.
	 */
	public void SetHotspot( float x, float y, float rotateangle, float scalex, float scaley )
	{
		mEnableHotspot = true;
		mHotspotX = x;
		mHotspotY = y;
		mHotspotRotateAngle = rotateangle;
		mHotspotScaleX 		= scalex;
		mHotspotScaleY 		= scaley;
	}

	public void ResetHotspot()
	{
		mEnableHotspot = false;
	}

	/**
	 * Restores the clip to the full base area, so the viewport equals the screen rectangle, or its
	 * FBO-scaled form.
	 */
	public void ResetClip()
	{
		float fbo_screenx, fbo_screeny, fbo_screenw, fbo_screenh;

		mClipX = 0;
		mClipY = 0;
		mClipW = mWidthBase;
		mClipH = mHeightBase;

		if( mFBOEnable )
		{
			fbo_screenx = mScreenX * 1024f / mWidth;
			fbo_screeny = mScreenY * 1024f / mHeight;
			fbo_screenw = mScreenW * 1024f / mWidth;
			fbo_screenh = mScreenH * 1024f / mHeight;

			mViewPort[0] = (int)fbo_screenx;
			mViewPort[1] = (int)(1024f - ( fbo_screeny + fbo_screenh ));
			mViewPort[2] = (int)fbo_screenw;
			mViewPort[3] = (int)fbo_screenh;
		}else{
			mViewPort[0] = (int)mScreenX;
			mViewPort[1] = (int)(mHeight - ( mScreenY + mScreenH ));
			mViewPort[2] = (int)mScreenW;
			mViewPort[3] = (int)mScreenH;
		}

		if( mOpenGlEsVersion == 2 )
		{
			GLES20.glViewport(mViewPort[0], mViewPort[1], mViewPort[2], mViewPort[3]);
		}else{
			mGL.glViewport(mViewPort[0], mViewPort[1], mViewPort[2], mViewPort[3]);
		}
		if( mProjection == 1 )
		{
			SetOrth();
		}
	
	}

	/**
	 * The current clip is re-applied so the viewport follows the new screen rectangle.
	 */
	public void SetScreen( float x, float y, float w, float h ) 
	{
		mScreenX = x;
		mScreenY = y;
		mScreenW = w;
		mScreenH = h;
		
		SetClip( mClipX, mClipY, mClipW, mClipH );
	
	}
	
	/**
	 * Builds a y-up orthographic projection covering exactly the clip rectangle and turns off
	 * depth testing; for base height 800 and clip y 100, height 200, the vertical range is 500 to
	 * 700.
	 */
	public void SetOrth()
	{
		float w, h;
		
		if( mOpenGlEsVersion == 2 )
		{
			mProjection = 1;
	
			GLES20.glDisable( GL10.GL_DEPTH_TEST );
			
			// A zero clip width or height is replaced by 1 so the projection matrix never has an
			// empty range.
			if( mClipW > 0 )
			{
				w = mClipW;
			}else{
				w = 1;
			}
			if( mClipH > 0 )
			{
				h = mClipH;
			}else{
				h = 1;
			}

			// y axis points up
			Matrix.orthoM(mProjectionMatrix, 0,
				mClipX, mClipX + w, mHeightBase - ( mClipY + h ), mHeightBase - mClipY, -10000f, 10000f );
	
			// The orthographic view uses an identity modelview, so positions go straight through
			// the projection.
			Matrix.setIdentityM(mModelViewMatrix, 0);
	
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelViewMatrix, 0);
			
			// Keeps mFrustum consistent with the new projection and view.
			GLU.GetFrustum(mFrustum, mProjectionMatrix, mModelViewMatrix);

		}else{
			mProjection = 1;
			
			// DEPTH_TEST_DISABLE
			mGL.glDisable(GL10.GL_DEPTH_TEST);
			
			if( mClipW > 0 )
			{
				w = mClipW;
			}else{
				w = 1;
			}
			if( mClipH > 0 )
			{
				h = mClipH;
			}else{
				h = 1;
			}
			
			// CHANGE_ORTH
			mGL.glMatrixMode(GL10.GL_PROJECTION);
			mGL.glLoadIdentity();
			
			mGL.glOrthof( mClipX, mClipX + w, mHeightBase - ( mClipY + h ), mHeightBase - mClipY, -10000, 10000 );
			
			// CHANGE_MODEL_MATRIX
			mGL.glMatrixMode(GL10.GL_MODELVIEW);
			mGL.glLoadIdentity();
		}

	}
	
	/**
	 * Switches to a perspective projection with the surface aspect ratio and optional depth
	 * testing; fovy is in degrees and is used by the ES 2 branch only.
	 */
	public void SetPers(    boolean depthtest,
			float near, float far,
			float fovy
		)
	{
		if( mOpenGlEsVersion == 2 )
		{
			mProjection = 2;
	
			if( depthtest == true )
			{
				GLES20.glEnable( GL10.GL_DEPTH_TEST );
			}else {
				GLES20.glDisable( GL10.GL_DEPTH_TEST );
			}
	
			// The aspect comes from the whole surface, not from the clip or the screen rectangle.
			final float ratio = (float) mWidth / mHeight;
			// Converts half of fovy to radians; fovy 60 with near 1 gives top = tan(30 degrees),
			// about 0.577, and right = ratio * top.
			final float top = (float)( near * Math.tan( 0.017453292519943295 * fovy / 2.0 ) );
			final float bottom = -top;
			final float right = ratio * top;
			final float left = -right;
	
			Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, near, far);
	
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelViewMatrix, 0);
			
			GLU.GetFrustum(mFrustum, mProjectionMatrix, mModelViewMatrix);

		}else{
			mProjection = 2;
			
			if( depthtest == true )
			{
				mGL.glEnable(GL10.GL_DEPTH_TEST);
			}else {
				mGL.glDisable(GL10.GL_DEPTH_TEST);
			}
			
			// CHANGE_PROJECTION
			mGL.glMatrixMode(GL10.GL_PROJECTION);
			mGL.glLoadIdentity();
			
			float aspect = (float) mWidth / mHeight;
	
			// The ES 1 branch passes a fixed 25 to GLU.gluPerspective and then loads an identity
			// modelview, so SetLookAt has to follow it.
			GLU.gluPerspective(mGL, 25, aspect, near, far);
			
			// CHANGE_MODEL_MATRIX
			mGL.glMatrixMode(GL10.GL_MODELVIEW);
			mGL.glLoadIdentity();
	
		}

	}

	/**
	 * Sets the camera for perspective drawing: records the camera angles for billboards and the
	 * camera position, updates the view matrix and, for ES 2, the combined matrix and frustum.
	 */
	public void SetLookAt(
			float eyeX,float eyeY,float eyeZ,
			float centerX,float centerY,float centerZ,
			float upX,float upY,float upZ
		)
	{
		// camera angles used for billboards
		mCameraAngleY = WipiTools.GetAngle360( eyeX, eyeZ, centerX, centerZ );
		// The angle around X is taken in the Y/Z plane with Y negated, in the same form
		// WipiTools.GetAngle360 uses for the Y angle.
		mCameraAngleX = WipiTools.GetAngle360( -eyeY, eyeZ, -centerY, centerZ );

		SetCameraPosVector(eyeX,eyeY,eyeZ);
		if( mOpenGlEsVersion == 2 )
		{
			// In ES 2 the view matrix replaces the previous one, so SetPers and SetLookAt may run
			// in either order.
			Matrix.setLookAtM(mModelViewMatrix, 0, eyeX,eyeY,eyeZ, centerX,centerY,centerZ, upX,upY,upZ );
	
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelViewMatrix, 0);

			GLU.GetFrustum(mFrustum, mProjectionMatrix, mModelViewMatrix);

			MakeBillboardMatrix();

		}else{
			// ES 1 applies the look-at through GLU.gluLookAt and also fills mModelViewMatrix,
			// which only MakeBillboardMatrix reads on this path.
			GLU.gluLookAt(mGL, eyeX,eyeY,eyeZ, centerX,centerY,centerZ, upX,upY,upZ );

			Matrix.setLookAtM(mModelViewMatrix, 0, eyeX,eyeY,eyeZ, centerX,centerY,centerZ, upX,upY,upZ );

			MakeBillboardMatrix();
		}

	}
	
	/**
	 * Same as the full overload with z = 0.
	 */
	public int DrawImageNumber(
			long num,
			Gl2dImage[] NumberImage,
			float x, float y,
			int anchor,
			int size
			)
	{
		return DrawImageNumber( num, NumberImage, x, y, 0.0f, anchor, size );
	}
	
	/**
	 * Draws the absolute value of num using NumberImage[d] for digit d, scaled by size percent,
	 * and returns the drawn width; the sign is dropped and 0 draws the zero image once.
	 */
	public int DrawImageNumber(
			long num,
			Gl2dImage[] NumberImage,
			float x, float y, float z,
			int anchor,
			int size
			)
	{
		int width = 0;
		float DRAWTEXTNUMBERIMAGE_W, DRAWTEXTNUMBERIMAGE_H;
		long tmp;
		int i;

		if( NumberImage == null )
		{
			return 0;
		}

		// Images not yet uploaded are loaded first, and only they get z assigned; images already
		// loaded keep their own z.
		if( mOpenGlEsVersion == 2 )
		{
			for( i = 0; i < NumberImage.length; i++ )
			{
				if( NumberImage[i] == null )
				{
					continue;
				}
				if( NumberImage[i].mTexture == -1 )
				{
					NumberImage[i].Load();
					NumberImage[i].SetZ( z );
				}
			}
		}else{
			for( i = 0; i < NumberImage.length; i++ )
			{
				if( NumberImage[i] == null )
				{
					continue;
				}
				if( NumberImage[i].mTexture == -1 )
				{
					NumberImage[i].Load(mGL);
					NumberImage[i].SetZ( z );
				}
			}
		}
		
		DRAWTEXTNUMBERIMAGE_W = 0;
		// Every digit is drawn at the height of the zero image, whatever the other images'
		// heights.
		DRAWTEXTNUMBERIMAGE_H = NumberImage[0].mHeight * size / 100f;
		
		// The first pass only measures; for 305 at size 50 with digits 20 pixels wide the total
		// width is 3 * 10 = 30.
		tmp = Math.abs(num);
		if( tmp != 0 )
		{
			while( tmp > 0 )
			{
				DRAWTEXTNUMBERIMAGE_W += NumberImage[(int)( tmp % 10 )].mWidth * size / 100f;
				tmp /= 10;
			}
		}else{
			DRAWTEXTNUMBERIMAGE_W += NumberImage[0].mWidth * size / 100f;
		}
		
		// Anchor bits here move x to the number's right edge, because digits are drawn leftwards
		// from it: 0x10 adds half the width, 4 or anchor 0 adds the full width, and 0x20 and 2
		// raise y by half or the full height.
		if( ( anchor & 0x10 ) == 0x10 )
		{
			x = x + DRAWTEXTNUMBERIMAGE_W / 2;
		}
		if( ( anchor & 0x20 ) == 0x20 )
		{
			y = y - DRAWTEXTNUMBERIMAGE_H / 2;
		}

		if( ( anchor & 4 ) == 4 || anchor == 0 )
		{
			x = x + DRAWTEXTNUMBERIMAGE_W;	
		}
		if( ( anchor & 2 ) == 2 )
		{
			y = y - DRAWTEXTNUMBERIMAGE_H;	
		}

		// digits are drawn right to left
		tmp = Math.abs(num);
		if( tmp != 0 )
		{
			while( tmp > 0 )
			{
				float ww = NumberImage[(int)( tmp % 10 )].mWidth * size / 100f; 
				// Anchor 9 contains bit 8, which puts the image's right edge at x; the 999 source
				// size is cut down to the whole image inside DrawImageScale.
				DrawImageScale(NumberImage[(int)( tmp % 10 )], x, y, ww, DRAWTEXTNUMBERIMAGE_H, 9, 0, 0, 999f, 999f);
	
				x = x - ww;
	
				tmp /= 10;
				// The returned width adds each digit's width truncated to int, so it can be a
				// little less than the float width used for placement.
				width += (int)ww;
			}
		}else{
			float ww = NumberImage[0].mWidth * size / 100f;
			DrawImageScale(NumberImage[0], x, y, ww, DRAWTEXTNUMBERIMAGE_H, 9, 0, 0, 999f, 999f);

			width += (int)ww;
		}
		
		return width;
	}
	
	/**
	 * Draws the whole image at its natural size; the early-out checks are repeated by
	 * DrawImageScale.
	 */
	public void DrawImage( Gl2dImage img, float x, float y, int anchor )
	{
		if( mOpenGlEsVersion == 2 )
		{
			if( mPause == 1 || mClipW == 0 || mClipH == 0 || img == null )
			{
				return;
			}
			if( img.mTexture == -1 )
			{
				img.Load();
			}

			DrawImageScale(
				img,
				x, y,
				img.mWidth, img.mHeight,
				anchor,
				0, 0, img.mWidth, img.mHeight
			);

		}else{
			if( mPause == 1 || mClipW == 0 || mClipH == 0 || mGL == null || img == null )
			{
				return;
			}
			if( img.mTexture == -1 )
			{
				img.Load(mGL);
			}
	
			DrawImageScale(
				img,
				x, y,
				img.mWidth, img.mHeight,
				anchor,
				0, 0, img.mWidth, img.mHeight
			);
		
		}
	}

	/**
	 * Uniform scale of the whole image; fscale 0.5 draws a 64 by 32 image at 32 by 16.
	 */
	public void DrawImageScale( Gl2dImage img, float x, float y, int anchor, float fscale )
	{
		if( img.mTexture == -1 )
		{
			img.Load(mGL);
		}

		DrawImageScale(
			img,
			x, y,
			img.mWidth * fscale, img.mHeight * fscale,
			anchor,
			0, 0, img.mWidth, img.mHeight
		);

	}
	
	public void DrawImageScale(
		Gl2dImage img,  float x, float y, float w, float h,
		int anchor,
		float ix, float iy, float iw, float ih
	)
	{
		 // Takes z from the image; a null image passes 0 and is rejected by the main overload.
		 float z = img!=null?img.mZ:0.0f;
		 DrawImageScale(
			 img,
			 x, y,
			 z,
			 w, h,
			 anchor,
			 ix, iy, iw, ih
		 );		
	}
	
	/**
	 * Core textured draw: culls against the clip, chooses blending, applies billboard, hotspot,
	 * flip, rotation and source-to-destination scale around the position, sets color, tint and
	 * overlay, draws the image and restores the rotation angles.
	 */
	public void DrawImageScale(
		Gl2dImage img,
		float x, float y,
		float z,
		float w, float h,
		int anchor,
		float ix, float iy, float iw, float ih
	)
	{
		int sfactor, dfactor;
		// Effective opacity; mA 0.5 with mMaxAlpha 128 gives 0.5 * 128 / 255, about 0.25, and 0
		// skips the draw.
		float a = mA * mMaxAlpha / 255f;
		float color = a;
		float _y;

		// billboard changes the rotation; restored at the end
		float rotateanglex_bak = mRotateAngleX;
		float rotateangley_bak = mRotateAngleY;
		float rotateangle_bak = mRotateAngle;

		if( mOpenGlEsVersion == 2 )
		{
			// Empty clip, empty destination or source size, zero opacity or the pause flag end the
			// call before any GL work.
			if( mPause == 1 || mClipW == 0 || mClipH == 0 || img == null || w <= 0 || h <= 0 || iw <= 0 || ih <= 0 || a == 0 )
			{
				return;
			}
	
			// y axis points up
			if( mProjection == 1 )
			{
				// The orthographic projection is y-up over the base height, so base y 100 with
				// height 800 becomes 700; perspective just negates y.
				_y = mHeightBase - y;
			}else{
				_y = -y;
			}
	
			if( img.mTexture == -1 )
			{
				img.Load();
			}
	
			// Clips the source rectangle to the image, which is how oversized values like 999
			// select the rest of the image from ix and iy.
			if( iw > img.mWidth - ix )
			{
				iw = img.mWidth - ix;
			}
			if( ih > img.mHeight - iy )
			{
				ih = img.mHeight - iy;
			}
	
			// ANCHOR_SET
			if( ( anchor & 0x10 ) == 0x10 )
			{
				// Anchor bits shift the position: 0x10 centers horizontally, 8 right-aligns, 0x20
				// centers vertically and 2 bottom-aligns; in y-up space subtracting -h raises the
				// top edge by h.
				x = x - w / 2;
			}
			if( ( anchor & 0x20 ) == 0x20 )
			{
				_y = _y - -h / 2;
			}
				
			if( ( anchor & 8 ) == 8 )
			{
				x = x - w;
			}
			if( ( anchor & 2 ) == 2 )
			{
				_y = _y - -h;
			}
	
			// CLIP CHECK
			if( mProjection == 1 && !mEnableHotspot
				&& (    x > mClipX + mClipW
					|| x + w < mClipX
					|| mHeightBase - _y > mClipY + mClipH
					|| mHeightBase - _y + h < mClipY ) )
			{
				// Reached only for an orthographic draw without a hotspot whose rectangle,
				// converted back to y-down, lies fully outside the clip; with a hotspot or
				// perspective the final position cannot be judged from x and y alone.
				return;
			}
	
			// Default premultiplied blend; effect 4 and 2 multiply by the destination, 8 adds
			// source to destination, 3 uses ONE_MINUS_DST_COLOR with ONE, and 1 uses ONE with
			// ONE_MINUS_SRC_COLOR.
			sfactor = GL10.GL_ONE;
			dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			if( mEnableColorEffect == true )
			{
				if( mColorEffect == 4 )
				{
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}else if( mColorEffect == 8 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 3 ){
					sfactor = GL10.GL_ONE_MINUS_DST_COLOR;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 1 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE_MINUS_SRC_COLOR;
				}else if( mColorEffect == 2 ){
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}
			}
			// The GL call is issued only when the factors differ from the cached mSfactor and
			// mDfactor.
			if( mSfactor != sfactor || mDfactor != dfactor )
			{
				mSfactor = sfactor;
				mDfactor = dfactor;
				
				GLES20.glBlendFunc(mSfactor, mDfactor);
			}
	
			// BILLBOARD
			if( mBillBoardType != 0 )
			{
				// Ranks 3, 1, 2 make X rotate first, then Y, then Z for the billboard.
				SetRotateOrder( 3, 1, 2 );
				if( mBillBoardType == 2 )
				{
					float angley = mCameraAngleY;
					
					// Camera angles strictly between 90 and 270 are negated before being
					// subtracted; camera 120 with rotation 0 yields SetRotateY(120), while camera
					// 45 yields -45, normalized to 315.
					if( angley > 90 && angley < 270 )
					{
						angley = -angley;
					}
					SetRotateY( mRotateAngleY - angley );
				}else{
					float angley = mCameraAngleY;
					float anglex = mCameraAngleX;
					
					if( angley > 90 && angley < 270 )
					{
						angley = -angley;
					}
					if( anglex > 90 && anglex < 270 )
					{
						anglex = -anglex;
					}
					SetRotateY( mRotateAngleY - angley );
					SetRotateX( mRotateAngleX - anglex );
				}
			}
	
			// Starts from a translation to the anchored position; the operations below are
			// multiplied on afterwards, so they act on the image before that translation.
			Matrix.setIdentityM(mMatrixLocal, 0);
			mMatrixLocal[12] = x;
			mMatrixLocal[13] = _y;
			mMatrixLocal[14] = z;

			// HOTSPOT
			if( mEnableHotspot == true )
			{
				// Moves the origin to the hotspot, rotates and scales, then moves back; with base
				// height 800, a hotspot at 240,400 and the image at x 200, _y 500 the offset is
				// 40, -100.
				float tmpx, tmpy, tmpz;

				if( mProjection == 1 )
				{
					tmpy = mHeightBase - mHotspotY;
				}else{
					tmpy = -mHotspotY;
				}
				tmpx = mHotspotX - mMatrixLocal[12];
				tmpy = tmpy - mMatrixLocal[13];
				tmpz = 0;
				Matrix.translateM(mMatrixLocal, 0, tmpx, tmpy, tmpz);

				if( mHotspotRotateAngle != 0 )
				{
					Matrix.rotateM(mMatrixLocal, 0, -mHotspotRotateAngle, 0, 0, 1);
				}
				if( mHotspotScaleX != 1 || mHotspotScaleY != 1 )
				{
					Matrix.scaleM(mMatrixLocal, 0, mHotspotScaleX, mHotspotScaleY, 1);
				}

				Matrix.translateM(mMatrixLocal, 0, -tmpx, -tmpy, -tmpz);
			}

			// Only positive angles count, because the setters normalize to 0..360 and 0 means no
			// rotation; flip and rotation pivot on the image's own hotspot.
			if( ( mEnableRotate && ( mRotateAngle > 0 || mRotateAngleX > 0 || mRotateAngleY > 0 ) )
				|| ( mEnableFlip && ( mFlipH != 0 || mFlipV != 0 ) ) )
			{
				float tmpx, tmpy, tmpz;

				// The image hotspot is scaled to the drawn size; hotspot x 32 on a 64-wide
				// original drawn 128 wide gives 64, and y is negated for y-up.
				tmpx = img.mHotspotX * w / img.mWidthOriginal;
				tmpy = -h * img.mHotspotY / img.mHeightOriginal;
				tmpz = 0;

				Matrix.translateM(mMatrixLocal, 0, tmpx, tmpy, tmpz);

				//FLIP
				if( mEnableFlip )
				{
					if( mFlipH != 0 || mFlipV != 0 )
					{
						Matrix.scaleM(mMatrixLocal, 0, mFlipH != 0 ? -1 : 1, mFlipV != 0 ? -1 : 1, 1);
					}
				}

				//ROTATE
				if( mEnableRotate )
				{
					int i;
					
					// Rank steps 1 to 3 apply each axis rotation in its assigned order; the Z
					// angle is negated so that positive angles turn clockwise on screen.
					for( i = 1; i <= 3; i++ )
					{
						if( mRotateXOrder == i && mRotateAngleX > 0 )
						{
							Matrix.rotateM(mMatrixLocal, 0, mRotateAngleX, 1, 0, 0);
						}
						if( mRotateYOrder == i && mRotateAngleY > 0 )
						{
							Matrix.rotateM(mMatrixLocal, 0, mRotateAngleY, 0, 1, 0);
						}
						if( mRotateOrder == i && mRotateAngle > 0 )
						{
							Matrix.rotateM(mMatrixLocal, 0, -mRotateAngle, 0, 0, 1);
						}
					}
				}

				Matrix.translateM(mMatrixLocal, 0, -tmpx, -tmpy, -tmpz);

			}

			// Scales by the ratio of drawn to source size, for example 2 when a 64-texel source
			// fills 128 pixels.
			if( w != iw || h != ih )
			{
				Matrix.scaleM(mMatrixLocal, 0, w / iw, h / ih, 1);
			}

			// source rectangle
			if( ix != 0 || iy != 0 || iw != img.mWidth || ih != img.mHeight )
			{
				// Selects a sub-rectangle of the texture only when the source is not the whole
				// image; it is undone after the draw.
				img.SetClip( ix, iy, iw, ih );
			}

			// The shader gets a premultiplied color: white or the tint, times the opacity.
			if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
			{
				SetColorVector( mR_Multiply, mG_Multiply, mB_Multiply, color );
			}else{
				SetColorVector( 1, 1, 1, color );
			}

			// Color add and color alpha vectors are zeroed when their effect is off, so values
			// from an earlier draw do not leak into this one.
			if( mEnableColorAdd == true )
			{
				SetColorAddVector( mR_Add, mG_Add, mB_Add, mA_Add );
			}else{
				SetColorAddVector( 0, 0, 0, 0 );
			}
			if( mEnableColorAlpha && mColorAlpha != 0 )
			{
				SetColorAlphaVector( mR_CAC, mG_CAC, mB_CAC, mA_CAC );
			}else{
				SetColorAlphaVector( 0, 0, 0, 0 );
			}

			//CULL_BACK_DISABLE
			GLES20.glDisable(GL10.GL_CULL_FACE);

			// The ES 2 branch hands the image this object, and through it the matrices and vectors
			// set above.
			if( color > 0 )
			{
				img.Draw( this );
			}

			// RESET
			if( ix != 0 || iy != 0 || iw != img.mWidth || ih != img.mHeight )
			{
				// Restores the full-image texture coordinates so later draws of the same image are
				// not cut.
				img.ResetClip();
			}

		}else{
			// Same steps as the ES 2 branch, using the GL10 matrix stack, pushed here and popped
			// at the end so transforms do not leak into later draws.
			if( mPause == 1 || mClipW == 0 || mClipH == 0 || mGL == null || img == null || w <= 0 || h <= 0 || iw <= 0 || ih <= 0 || a == 0 )
			{
				return;
			}
	
			// y axis points up
			if( mProjection == 1 )
			{
				_y = mHeightBase - y;
			}else{
				_y = -y;
			}
	
			if( img.mTexture == -1 )
			{
				img.Load(mGL);
			}
	
			if( iw > img.mWidth - ix )
			{
				iw = img.mWidth - ix;
			}
			if( ih > img.mHeight - iy )
			{
				ih = img.mHeight - iy;
			}
	
			// ANCHOR_SET
			if( ( anchor & 0x10 ) == 0x10 )
			{
				x = x - w / 2;
			}
			if( ( anchor & 0x20 ) == 0x20 )
			{
				_y = _y - -h / 2;
			}
				
			if( ( anchor & 8 ) == 8 )
			{
				x = x - w;
			}
			if( ( anchor & 2 ) == 2 )
			{
				_y = _y - -h;
			}
	
			// CLIP CHECK
			if( mProjection == 1 && !mEnableHotspot
				&& (    x > mClipX + mClipW
					|| x + w < mClipX
					|| mHeightBase - _y > mClipY + mClipH
					|| mHeightBase - _y + h < mClipY ) )
			{
				return;
			}
	
			// SET MATRIX
			mGL.glPushMatrix();

			// Same effect table as the ES 2 branch above.
			sfactor = GL10.GL_ONE;
			dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			if( mEnableColorEffect == true )
			{
				if( mColorEffect == 4 )
				{
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}else if( mColorEffect == 8 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 3 ){
					sfactor = GL10.GL_ONE_MINUS_DST_COLOR;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 1 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE_MINUS_SRC_COLOR;
				}else if( mColorEffect == 2 ){
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}
			}
			if( mSfactor != sfactor || mDfactor != dfactor )
			{
				mSfactor = sfactor;
				mDfactor = dfactor;
				
				mGL.glBlendFunc(mSfactor, mDfactor);
			}
	
			// BILLBOARD
			if( mBillBoardType != 0 )
			{
				// Same billboard handling as the ES 2 branch, changing the angles that are
				// restored at the end.
				SetRotateOrder( 3, 1, 2 );
				if( mBillBoardType == 2 )
				{
					float angley = mCameraAngleY;
					
					if( angley > 90 && angley < 270 )
					{
						angley = -angley;
					}
					SetRotateY( mRotateAngleY - angley );
				}else{
					float angley = mCameraAngleY;
					float anglex = mCameraAngleX;
					
					if( angley > 90 && angley < 270 )
					{
						angley = -angley;
					}
					if( anglex > 90 && anglex < 270 )
					{
						anglex = -anglex;
					}
					SetRotateY( mRotateAngleY - angley );
					SetRotateX( mRotateAngleX - anglex );
				}
			}
	
			// Fixed-function counterpart of the mMatrixLocal translation; everything below
			// multiplies onto this matrix.
			mGL.glTranslatef(x, _y, z);

			// HOTSPOT
			if( mEnableHotspot == true )
			{
				// Hotspot pivot offsets are taken relative to the already applied position x, _y.
				float tmpx, tmpy, tmpz;

				if( mProjection == 1 )
				{
					tmpy = mHeightBase - mHotspotY;
				}else{
					tmpy = -mHotspotY;
				}
				tmpx = mHotspotX - x;
				tmpy = tmpy - _y;
				tmpz = 0;
				mGL.glTranslatef(tmpx, tmpy, tmpz);

				if( mHotspotRotateAngle != 0 )
				{
					mGL.glRotatef(-mHotspotRotateAngle, 0, 0, 1);
				}
				if( mHotspotScaleX != 1 || mHotspotScaleY != 1 )
				{
					mGL.glScalef(mHotspotScaleX, mHotspotScaleY, 1);
				}

				mGL.glTranslatef(-tmpx, -tmpy, -tmpz);
			}

			if( ( mEnableRotate && ( mRotateAngle > 0 || mRotateAngleX > 0 || mRotateAngleY > 0 ) )
				|| ( mEnableFlip && ( mFlipH != 0 || mFlipV != 0 ) ) )
			{
				float tmpx, tmpy, tmpz;

				tmpx = img.mHotspotX * w / img.mWidthOriginal;
				tmpy = -h * img.mHotspotY / img.mHeightOriginal;
				tmpz = 0;

				mGL.glTranslatef(tmpx, tmpy, tmpz);

				//FLIP
				if( mEnableFlip )
				{
					if( mFlipH != 0 || mFlipV != 0 )
					{
						mGL.glScalef(mFlipH != 0 ? -1 : 1, mFlipV != 0 ? -1 : 1, 1);
					}
				}

				//ROTATE
				if( mEnableRotate )
				{
					int i;
					
					for( i = 1; i <= 3; i++ )
					{
						if( mRotateXOrder == i && mRotateAngleX > 0 )
						{
							mGL.glRotatef(mRotateAngleX, 1, 0, 0);
						}
						if( mRotateYOrder == i && mRotateAngleY > 0 )
						{
							mGL.glRotatef(mRotateAngleY, 0, 1, 0);
						}
						if( mRotateOrder == i && mRotateAngle > 0 )
						{
							mGL.glRotatef(-mRotateAngle, 0, 0, 1);
						}
					}
				}

				mGL.glTranslatef(-tmpx, -tmpy, -tmpz);

			}

			if( w != iw || h != ih )
			{
				// Source-to-destination scale, the same ratio as in the ES 2 branch.
				mGL.glScalef(w / iw, h / ih, 1);
			}

			// source rectangle
			if( ix != 0 || iy != 0 || iw != img.mWidth || ih != img.mHeight )
			{
				img.SetClip( ix, iy, iw, ih );
			}

			// Color alpha and gray dim the base image before their overlay passes; mColorAlpha 128
			// with opacity 1 draws the image at about 0.498.
			if( mEnableColorAlpha && mColorAlpha > 0 )
			{
				color *= ( 255 - mColorAlpha ) / 255f;
			}
			if( mEnableColorGray && mColorGray > 0 )
			{
				color *= ( 255 - mColorGray ) / 255f;
			}

			// glColor4f gets premultiplied values: each channel times the opacity, times the tint
			// if one is set.
			if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
			{
				mGL.glColor4f(mR_Multiply * color, mG_Multiply * color, mB_Multiply * color, color);
			}else{
				mGL.glColor4f(color, color, color, color);
			}

			//CULL_BACK_DISABLE
			mGL.glDisable(GL10.GL_CULL_FACE);

			if( color > 0 )
			{
				img.Draw( this );
			}

			float alpha;
			if( mEnableColorAlpha && mColorAlpha > 0 )
			{
				// MASK
				alpha = a * mA_CAC;
				// The tint overlay uses opacity times mA_CAC, about 0.502 for strength 128, so the
				// base and overlay together blend the image toward the tint color.
				if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
				{
					mGL.glColor4f(mR_CAC * alpha * mR_Multiply, mG_CAC * alpha * mG_Multiply, mB_CAC * alpha * mB_Multiply, alpha);
				}else{
					mGL.glColor4f(mR_CAC * alpha, mG_CAC * alpha, mB_CAC * alpha, alpha);
				}

				// Second pass through img.DrawMaskWhite with the tint color set above.
				img.DrawMaskWhite( this );
			}

			if( mEnableColorGray && mColorGray > 0 )
			{
				// MASK
				alpha = mColorGray / 255f * a;
				// Gray overlay opacity is mColorGray / 255 times the opacity, the complement of
				// the dimming applied to the base image.
				if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
				{
					mGL.glColor4f(mR_Multiply * alpha, mG_Multiply * alpha, mB_Multiply * alpha, alpha);
				}else{
					mGL.glColor4f(alpha, alpha, alpha, alpha);
				}

				img.DrawMaskGrayscale( this );
			}

			// RESET
			if( ix != 0 || iy != 0 || iw != img.mWidth || ih != img.mHeight )
			{
				img.ResetClip();
			}
			
			// END MATRIX
			mGL.glPopMatrix();
		
		}

		// Undoes the billboard's change to the angles so the next draw starts from the caller's
		// values.
		mRotateAngleX = rotateanglex_bak;
		mRotateAngleY = rotateangley_bak;
		mRotateAngle = rotateangle_bak;
			
	}

	/**
	 * Returns the smallest buffer canvas that fits w by h, scanning from the small end down to
	 * index 1, with widths of 2048 and heights of 256 accepted even when too small; 300 by 40
	 * selects 512 by 64, and anything else falls back to 2048 by 256.
	 */
	public Canvas GetTTFCanvas( int w, int h )
	{
		for( int i = mTTFBufferSize.length - 1; i > 0; i-- )
		{
			// A size exceeding an entry is rejected unless that entry already has the maximum
			// width 2048 or height 256, so text larger than those is cut to the buffer.
			if( ( mTTFBufferSize[i][0] < w && mTTFBufferSize[i][0] < 2048 ) || ( mTTFBufferSize[i][1] < h && mTTFBufferSize[i][1] < 256 ) )
			{
				continue;
			}
			return mTTFCanvas[i];
		}
		return mTTFCanvas[0];
	}

	/**
	 * Uses the same selection as GetTTFCanvas, so equal arguments give the bitmap that the
	 * returned canvas draws into.
	 */
	public Bitmap GetTTFBuffer( int w, int h )
	{
		for( int i = mTTFBufferSize.length - 1; i > 0; i-- )
		{
			if( ( mTTFBufferSize[i][0] < w && mTTFBufferSize[i][0] < 2048 ) || ( mTTFBufferSize[i][1] < h && mTTFBufferSize[i][1] < 256 ) )
			{
				continue;
			}
			return mTTFBuffer[i];
		}
		return mTTFBuffer[0];
	}

	public String DrawString( String str, float x, float y, int anchor )
	{
		return DrawString(str, x, y, 0, anchor);
	}
	
	/**
	 * Draws a string from a cached texture or renders it to a bitmap texture first, tinted by the
	 * current color; returns str when drawn or cached, and null for a null string or one fully
	 * outside the clip.
	 */
	public String DrawString( String str, float x, float y, float z, int anchor )
	{
		int DRAWTEXTSTR_W;
		int DRAWTEXTSTR_H;
		int y_han;
		Canvas canvas;
		int fontsize;
		int i;
		
		if( str != null )
		{
			StringImageSet sis = null;
			int sisIdx = -1;
			// The cache is matched by equal text and the very same typeface object; font size is
			// checked after a match.
			int string_num = mStringImageSetList.length;
			
			// look for a cached image of this string
			for( i = 0; i < string_num; i++ )
			{
				if(  		mStringImageSetList[i] != null
				) 
				{
					if( mStringImageSetList[i].mStr.equals(str) 
						&& mStringImageSetList[i].mFont == mPaint.getTypeface()
					)
					{
						sis = mStringImageSetList[i];
						sisIdx = i;
						break;
					}
				}
			}
			
			if( sis != null )
			{
				fontsize = GetFontSize();
				
				// A cached texture made at a larger or equal size is reused and scaled down;
				// cached at 30 with width 120, drawing at 20 gives width 80.
				if( sis.mFontSize >= fontsize )
				{
					// Integer division truncates, so scaled sizes can be a pixel smaller than a
					// fresh rendering.
					int drawgstr_w = sis.mWidth * fontsize / sis.mFontSize;
					int drawgstr_h = sis.mHeight * fontsize / sis.mFontSize;
					
					// ANCHOR
					if( ( anchor & 0x10 ) == 0x10 )
					{
						x = x - ( drawgstr_w >> 1 );
					}
					if( ( anchor & 0x20 ) == 0x20 )
					{
						y = y - ( drawgstr_h >> 1 );
					}
						
					if( ( anchor & 8 ) == 8 )
					{
						x = x - drawgstr_w;
					}
					if( ( anchor & 2 ) == 2 )
					{
						y = y - drawgstr_h;
					}

					// POSITION
					float drawgstr_x = x;
					float drawgstr_y = y;
					
					// The text is white in the texture, so multiplying the tint by mRGB gives it
					// the current color; the previous tint is restored right after.
					int colorbak = GetColorMultiply();
					AddColorMultiply( mRGB );
					
					// DRAW
					DrawImageScale( sis.mImg, drawgstr_x, drawgstr_y, z, drawgstr_w, drawgstr_h, 0, 0, 0, sis.mWidth, sis.mHeight );
					
					SetColorMultiply( colorbak );

					return str;
				}else{
					// cached image is too small, drop it
					mStringImageSetList[sisIdx] = null;
					// A cached entry made at a smaller size is released and rendered again at the
					// current size, then stored in a free slot below.
					sis.Release();
					sis = null;
				}
			}

			int strlen = str.length();

			// Bounds of a fixed sample string give a height and top offset shared by every string,
			// so lines have equal height and a common baseline.
			mPaint.getTextBounds( "\ud55cAy\u97d3_", 0, "\ud55cAy\u97d3_".length(), mRect1 );
			DRAWTEXTSTR_H = mRect1.bottom - mRect1.top;
			
			// top is negative (above the baseline), so drawing at -y_han places the sample's top
			// at row 0 of the bitmap.
			y_han = mRect1.top;
			
			mPaint.getTextBounds( str, 0, strlen, mRect1 );
			// Width is the right bound measured from the pen origin.
			DRAWTEXTSTR_W = mRect1.right;

			// ANCHOR
			if( ( anchor & 0x10 ) == 0x10 )
			{
				x = x - ( DRAWTEXTSTR_W >> 1 );
			}
			if( ( anchor & 0x20 ) == 0x20 )
			{
				y = y - ( DRAWTEXTSTR_H >> 1 );
			}
				
			if( ( anchor & 8 ) == 8 )
			{
				x = x - DRAWTEXTSTR_W;
			}
			if( ( anchor & 2 ) == 2 )
			{
				y = y - DRAWTEXTSTR_H;
			}

			// Text whose box does not meet the clip, as WipiTools.HitCheck reports, is neither
			// drawn nor cached.
			if( !WipiTools.HitCheck(
					x, y, 0, DRAWTEXTSTR_W, DRAWTEXTSTR_H, 1,
					mClipX, mClipY, 0, mClipW, mClipH, 1
					) )
			{
			return null;
			}

			// CANVAS
			canvas = GetTTFCanvas(DRAWTEXTSTR_W, DRAWTEXTSTR_H);
			// The bitmap is shared by every string of a similar size, so it is wiped to
			// transparent first.
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mClearPaint);

			// Rendered white so that the color multiply at draw time can give it any color.
			mPaint.setColor( Color.WHITE );
			canvas.drawText( str, 0, strlen, 0, -y_han, mPaint );

			// Wraps the shared bitmap in a new image per rendering; DrawImageScale uploads it when
			// its texture is -1, before the bitmap is reused.
			Gl2dImage img = new Gl2dImage( GetTTFBuffer(DRAWTEXTSTR_W, DRAWTEXTSTR_H), false );

			// HIGH QUALITY
			img.SetHighQuality();

			int colorbak = GetColorMultiply();
			AddColorMultiply( mRGB );

			// DRAW
			DrawImageScale( img, x, y, z, DRAWTEXTSTR_W, DRAWTEXTSTR_H, 0, 0, 0, DRAWTEXTSTR_W, DRAWTEXTSTR_H );
			
			SetColorMultiply( colorbak );

			// STRING_IMAGE cache
			if( sis == null )
			{
				// Stores the texture in the first free slot of the 200.
				boolean check = false;
				
				for( i = 0; i < string_num; i++ )
				{
					if( mStringImageSetList[i] == null )
					{
						// TEXTURE_CREATE
						img.Load();
						
						// The entry records the size and font at render time, which the lookup
						// above compares against.
						mStringImageSetList[i] = new StringImageSet( new String(str), img, DRAWTEXTSTR_W, DRAWTEXTSTR_H, GetFontSize(), mPaint.getTypeface() );

						check = true;
						break;
						
					}
				}
				
				// With every slot taken, the whole cache is released and the new string goes into
				// slot 0.
				if( !check )
				{
					// cache full: clear everything
					for( i = 0; i < mStringImageSetList.length; i++ )
					{
						if( mStringImageSetList[i] != null )
						{
							mStringImageSetList[i].Release();
							mStringImageSetList[i] = null;
						}
					}

					// TEXTURE_CREATE
					img.Load();

					mStringImageSetList[0] = new StringImageSet( new String(str), img, DRAWTEXTSTR_W, DRAWTEXTSTR_H, GetFontSize(), mPaint.getTypeface() );

				}
			}

		}else{
			return null;
		}
		return str;
	}

	/**
	 * Converts the char array up to the length WipiTools.STRLEN reports and draws it as a String.
	 */
	public void DrawString( char[] str, float x, float y, int anchor )
	{
		String s = new String(str, 0, WipiTools.STRLEN(str));
		DrawString( s, x, y, anchor );
	}

	/**
	 * The paint size is a float; it is truncated to int.
	 */
	public int GetFontSize()
	{
		return (int)mPaint.getTextSize();
		
	}

	/**
	 * Measures the ink width of the string with the current paint; an empty string returns 0
	 * without measuring.
	 */
	public int GetStringWidth( String str )
	{
		int strlen;
		int w;
	
		w = 0;
	
		// STRING LENGTH
		strlen = str.length();
	
		// STRING WIDTH CHECK
		if( strlen != 0 )
		{
			mPaint.getTextBounds( str, 0, strlen, mRect1 );

			w = mRect1.right - mRect1.left;
		}
		// RETURN WIDTH
		return w;
		
	}

	// type: 0 = draw, 1 = height, 2 = page count, 3 = width, 4 = chara
	public int DrawText_( String text, float x, float y, int anchor, float w, float h, int page, int start, int type, IconImageList list, int startline, int endline )
	{
		// Lays text out into lines no wider than w and pages no taller than h, measuring
		// characters through the width cache; type 0 draws each line with DrawString, and other
		// types only compute the metric listed above, in a single pass.
		int DRAWTEXTSTR_H, strheight, textareaheight;
		float xx;
		char ch;
	
		int i, k;
		float strwidth, charwidth, offsetx;
		float maxwidth;
		int pagecount, linecount;
		int img_idx, img_w, img_h;
		int linewidth, lineheight;
		int stronelinelen;
		int chara;
		boolean checknewline;
		int drawtextstr_h;
		int totlen;
		int colorbak;
		
		// Last wrap position: index, line length, width and offset at the most recent space, '@'
		// or color code, restored when a character overflows.
		int cutPos = 0;
		int cutLen = 0;
		float cutWidth = 0f;
		float cutOffsetX = 0f;

		boolean check;
		Typeface tfhan;
		
		// STORE_COLOR
		colorbak = GetColor();
		
		// Line height is the font size plus 2 pixels, plus mDrawTextLineGap below.
		DRAWTEXTSTR_H = GetFontSize() + 2;

		maxwidth = 0;
		chara = -1;

		// Null text or a non-positive width returns -1 for every type.
		if( text == null )
		{
			return -1;
		}
		if( w <= 0 )
		{
			return -1;
		}

		// Copies the text into the 10240-char work buffer and terminates it with 0; lookahead such
		// as i+1 and i+6 reads from this buffer.
		text.getChars(0 , text.length(), mDrawText, 0);
		mDrawText[ text.length() ] = 0;

		xx = x;

		// Drawing re-runs the layout in measure mode for the total height and for the width and
		// height of each line, so one draw lays the text out several times.
		if( type == 0 )
		{
			textareaheight = GetTextHeight(text, w, h, page, start, list, startline, endline );
			linewidth = GetTextWidth(text, w, h, page, start, list, 0, 0);
			lineheight = GetTextHeight(text, w, h, page, start, list, 0, 0);

			// VERTICAL ALIGN
			if( ( anchor & 0x20 ) == 0x20 )
			{
				// Vertical centering example: h 100 with text height 60 moves y down by 20; anchor
				// bit 2 moves it by the full 40.
				y += ( h - textareaheight ) / 2f;
			}
	
			if( ( anchor & 2 ) == 2 )
			{
				y += h - textareaheight;
			}

		}else{
			linewidth = 0;
			lineheight = 0;
		}

		stronelinelen = 0;
		pagecount = 0;

		strwidth = 0;
		strheight = 0;

		totlen = WipiTools.STRLEN(mDrawText);

		offsetx = 0;

		checknewline = false;
		linecount = 0;

		drawtextstr_h = DRAWTEXTSTR_H + mDrawTextLineGap;

		// A page break character at the start position is skipped, so a returned index can be
		// passed back as start.
		if( mDrawText[start] == '`' )
		{
			start++;
		}

		// Runs to the end of the text; only while drawing lines of the requested page does it stop
		// early, once y - mClipY + strheight exceeds mClipY + mClipH.
		for( i = start; i < totlen && ( pagecount != page || linecount < startline || linecount > endline || type != 0 || !( y - mClipY + strheight > mClipY + mClipH ) ) ; i++ )
		{
			// A line that would not fit in h starts a new page; once the page count passes the
			// requested page the layout ends.
			if( strheight + drawtextstr_h > h )
			{
				pagecount++;

				if( pagecount > page )
				{
					break;
				}

				strwidth = 0;
				strheight = 0;

				offsetx = 0;
				cutPos = 0;
			}

			ch = mDrawText[i];

			// "|nn" sets the character number
			if( ch == '|' )
			{
				// A bar followed by two digits sets the value returned for type 4; "|07" gives 7.
				chara = ( mDrawText[i+1] - '0' ) * 10 + ( mDrawText[i+2] - '0' );
				i += 2;

				continue;
			}
			// Spaces at the start of a line are dropped unless a wrap position is pending; CR and
			// LF never break lines, only '@' does.
			if( ( stronelinelen == 0 && ch == ' ' && cutPos == 0 ) || ch == '\r' || ch == '\n' )
			{
				continue;
			}
			// "`" starts a new page
			if( ch == '`' )
			{
				// A backtick ends the requested page, or starts a fresh page with the width and
				// height reset.
				if( pagecount == page )
				{
					break;
				}

				strwidth = 0;
				strheight = 0;

				offsetx = 0;
				cutPos = 0;

				pagecount++;

				stronelinelen = 0;
				continue;
			}
			if( ch == '$' )
			{
				// '$' followed by '@' falls through to i++, so the '@' is measured and added as an
				// ordinary character.
				if( mDrawText[i + 1] != '@' )
				{
					// "$#n" draws an icon
					if( mDrawText[i + 1] == '#' )
					{
						// Text collected so far is drawn before an icon so the icon follows it on
						// the line.
						if( linecount >= startline && linecount <= endline && stronelinelen > 0 )
						{
							if( type == 0 )
							{
								// ANCHOR
								if( ( anchor & 0x10 ) == 0x10 )
								{
									// 0x10 centers the line within w using the line's own measured
									// width, 8 right-aligns it; w 200 and line width 120 give an
									// offset of 40 when centered, and x returns to xx after each
									// draw.
									x = x + ( w - linewidth ) / 2f;
								}
								if( ( anchor & 8 ) == 8 )
								{
									x = x + w - linewidth;
								}

								// DrawString(char[]) reads up to the terminator, so the line
								// buffer is closed first.
								stroneline[stronelinelen] = '\0';

								if( pagecount == page )
								{
									DrawString( stroneline, x + offsetx, strheight + y + ( lineheight - DRAWTEXTSTR_H ) / 2, 0 );
								}
								x = xx;
							}
							stronelinelen = 0;
						}

						// The icon index is the single digit after '#', 0 to 9.
						img_idx = ( mDrawText[i + 2] - '0' );

						offsetx = strwidth;

						i += 2;
						cutPos = 0;

						if( list != null )
						{
							img_w = list.getWidth( img_idx );
							img_h = list.getHeight( img_idx );

							charwidth = img_w;

							// An icon that does not fit in the remaining width, or follows a
							// forced break, moves to the next line first.
							if( strwidth + charwidth > w || checknewline )
							{
								if( pagecount == page )
								{
									if( linecount >= startline && linecount <= endline )
									{
										if( maxwidth < strwidth )
										{
											maxwidth = strwidth;
										}

										strheight += drawtextstr_h;
									}

									linecount++;

									drawtextstr_h = DRAWTEXTSTR_H + mDrawTextLineGap;

									if( type == 0 )
									{
										linewidth = GetTextWidth(text, w, h, page, start, list, linecount, linecount );
										lineheight = GetTextHeight(text, w, h, page, start, list, linecount, linecount );
									}
								}

								checknewline = false;
								stronelinelen = 0;
								strwidth = 0;
								offsetx = 0;
								
								// Lines after endline are not needed, so the layout stops.
								if( linecount > endline )
								{
									break;
								}
							}

							if( linecount >= startline && linecount <= endline && type == 0 )
							{
								// ANCHOR
								if( ( anchor & 0x10 ) == 0x10 )
								{
									x = x + ( w - linewidth ) / 2f;
								}
								if( ( anchor & 8 ) == 8 )
								{
									x = x + w - linewidth;
								}

								if( pagecount == page )
								{
									// Icons are drawn without the text shader; the previous shader
									// and listener are put back right after.
									int shader = mShader;
									ResetShader();
									
									// Icons are centered vertically in the line; the 1E08 source
									// size is cut to the whole icon by DrawImageScale.
									DrawImageScale( list.getImage( img_idx ), x + offsetx, strheight + y + ( lineheight - img_h ) / 2, img_w, img_h, 0, 0, 0, 1E08f, 1E08f );
									SetShader( shader, mShaderListener );
								}

								x = xx;

							}

							strwidth += charwidth;
							// A tall icon raises this line's height to its own height, reset to
							// the normal height at the next line.
							if( drawtextstr_h <= img_h )
							{
								drawtextstr_h = img_h;
							}
							offsetx = strwidth;
						}
						
						continue;
					}

					// "$rrggbb" sets the color, "$z" restores it
					if( linecount >= startline && linecount <= endline && stronelinelen > 0 )
					{
						// Pending text is drawn before the color changes so it keeps the old
						// color.
						if( type == 0 )
						{
							// ANCHOR
							if( ( anchor & 0x10 ) == 0x10 )
							{
								x = x + ( w - linewidth ) / 2f;
							}
							if( ( anchor & 8 ) == 8 )
							{
								x = x + w - linewidth;
							}

							stroneline[stronelinelen] = '\0';

							if( pagecount == page )
							{
								DrawString( stroneline, x + offsetx, strheight + y + ( lineheight - DRAWTEXTSTR_H ) / 2, 0 );
							}
							x = xx;
						}
						stronelinelen = 0;
					}

					if( type == 0 )
					{
						// COLOR
						if( mDrawText[i+1] != 'z' && mDrawText[i+1] != 'Z' )
						{
							// Parses six hex digits after '$' into 0xRRGGBB; "$ff8000" gives
							// 0xFF8000.
							int color = 0;
							for( k = 0; k < 6; k++ )
							{
								if( mDrawText[i+1+k] >= 'a' && mDrawText[i+1+k] <= 'f' )
								{
									color |= ( mDrawText[i+1+k] - 'a' + 10 ) << ( 5 - k ) * 4;
								}else
								if( mDrawText[i+1+k] >= 'A' && mDrawText[i+1+k] <= 'F' )
								{
									color |= ( mDrawText[i+1+k] - 'A' + 10 ) << ( 5 - k ) * 4;
								}else{
									color |= ( mDrawText[i+1+k] - '0' ) << ( 5 - k ) * 4;
								}
							}
							SetColor(color);
						}else{
							// 'z' or 'Z' returns to the color in effect when DrawText_ started.
							SetColor( colorbak );
						}
					}

					offsetx = strwidth;

					// The '$' and the six characters after it are consumed in both cases, since
					// the loop adds one more.
					i += 6;
					
					// A position just after a color code is a wrap point, so a line can break
					// there without splitting a word.
					cutPos = i + 1;
					cutLen = stronelinelen;
					cutWidth = strwidth;
					cutOffsetX = offsetx;
					continue;
				}
				// Steps past '$' so the '@' after it is handled as text.
				i++;
			}
			// "@" forces a line break
			if( ch == '@' )
			{
				// '@' forces a break: the flag sends this character to the wrap branch, which ends
				// the line, and layout resumes at the character after the '@'.
				checknewline = true;
				i++;
			}

			// remember a possible wrap position
			if( ch == '@' || ch == ' ' )
			{
				// Remembers a break point; on overflow the layout rewinds here, the line keeps
				// cutLen characters, and the space is skipped at the start of the next line.
				cutPos = i;
				cutLen = stronelinelen;
				cutWidth = strwidth;
				cutOffsetX = offsetx;
			}

			charwidth = 0;

			if( !checknewline )
			{
				// The cache scan stops at the first empty slot, which is where a newly measured
				// width is stored.
				int utf8offset = 0;
				check = false;
				tfhan = GetTypeface();

				for( k = 0; k < 512; k++ )
				{
					if( mUTF8WidthChar[k] == ch && mUTF8WidthFontSize[k] == mFontSize && mUTF8WidthFont[k] == tfhan )
					{
						charwidth = mUTF8Width[k];
						check = true;
						break;
					}
					if( mUTF8WidthChar[k] == '\0' )
					{
						utf8offset = k;
						break;
					}
				}

				if( !check )
				{
					// cache full: reset it
					if( k == 512 )
					{
						// A full cache is wiped and refilled from slot 0.
						for( k = 0; k < 512; k++ )
						{
							mUTF8Width[k] = -1;
							mUTF8WidthChar[k] = 0;
							mUTF8WidthFontSize[k] = 0;
							mUTF8WidthFont[k] = null;
						}

						utf8offset = 0;
					}

					mPaint.getTextWidths(mDrawText, i, 1, mTextWidths);
					// The width is truncated to whole pixels before caching.
					charwidth = (int)mTextWidths[0];

					mUTF8WidthChar[utf8offset] = ch;
					mUTF8Width[utf8offset] = charwidth;
					mUTF8WidthFontSize[utf8offset] = mFontSize;
					mUTF8WidthFont[utf8offset] = tfhan;
				}
			}

			// Appends the character while it fits; the first character that would exceed w
			// triggers a wrap.
			if( !( strwidth + charwidth > w ) && !checknewline )
			{
				strwidth += charwidth;
				if( type == 0 )
				{
					stroneline[stronelinelen] = mDrawText[i];
				}
				stronelinelen++;
			}else{
				// wrap at the last remembered position
				if( cutPos > 0 )
				{
					// Rewinding to the last break lets a whole word move to the next line; with no
					// break recorded the line breaks at the overflowing character.
					i = cutPos;
					strwidth = cutWidth;
					stronelinelen = cutLen;
					offsetx = cutOffsetX;
					cutPos = 0;
					cutWidth = 0;
					cutLen = 0;
					cutOffsetX = 0;
				}

				// Lines outside startline..endline still advance linecount but are not drawn and
				// do not add to height or width.
				if( linecount >= startline && linecount <= endline )
				{
					if( stronelinelen > 0 && type == 0 )
					{
						// ANCHOR
						if( ( anchor & 0x10 ) == 0x10 )
						{
							x = x + ( w - linewidth ) / 2f;
						}
						if( ( anchor & 8 ) == 8 )
						{
							x = x + w - linewidth;
						}

						stroneline[stronelinelen] = '\0';

						if( pagecount == page )
						{
							DrawString( stroneline, x + offsetx, strheight + y + ( lineheight - DRAWTEXTSTR_H ) / 2, 0 );
						}
						x = xx;
					}

					if( maxwidth < strwidth )
					{
						maxwidth = strwidth;
					}

					strheight += drawtextstr_h;
				}

				linecount++;

				drawtextstr_h = DRAWTEXTSTR_H + mDrawTextLineGap;

				if( type == 0 )
				{
					// Measures the next line so its anchor offset and vertical centering are
					// ready.
					linewidth = GetTextWidth(text, w, h, page, start, list, linecount, linecount );
					lineheight = GetTextHeight(text, w, h, page, start, list, linecount, linecount );
				}

				checknewline = false;
				stronelinelen = 0;
				strwidth = 0;
				offsetx = 0;

				if( linecount > endline )
				{
					break;
				}
				// Steps back so the loop increment revisits the character that did not fit, now at
				// the start of the new line.
				i--;
			}
		}

		// last line
		if( linecount >= startline && linecount <= endline )
		{
			// The last line is flushed after the loop, and its height counts toward type 1.
			if( stronelinelen > 0 && type == 0 )
			{
				// ANCHOR
				if( ( anchor & 0x10 ) == 0x10 )
				{
					x = x + ( w - linewidth ) / 2f;
				}
				if( ( anchor & 8 ) == 8 )
				{
					x = x + w - linewidth;
				}

				stroneline[stronelinelen] = '\0';

				if( pagecount == page )
				{
					DrawString( stroneline, x + offsetx, strheight + y + ( lineheight - DRAWTEXTSTR_H ) / 2, 0 );
				}
			}

			if( maxwidth < strwidth )
			{
				maxwidth = strwidth;
			}

			strheight += drawtextstr_h;
		}

		// Type 1 returns the height of the last page laid out, type 2 the page count, type 3 the
		// widest line plus 1 (0 stays 0), type 4 the last '|' value or -1, and type 0 the index
		// where layout stopped, usable as the next start.
		switch( type )
		{
		case 1:
			return strheight;
		case 2:
			return pagecount + 1;
		case 3:
			return (int)( maxwidth > 0 ? maxwidth + 1 : maxwidth );
		case 4:
			return chara;
		default:
			return i;
		}

	}

	/**
	 * Draws every line, 0 to 9999, of the given page.
	 */
	public int DrawText( String str, float x, float y, int anchor, float w, float h, int page, int start, IconImageList list )
	{
		return DrawText_( str, x, y, anchor, w, h, page, start, 0, list, 0, 9999 );
	}

	/**
	 * Measure-only calls: type 1 with no drawing and no anchor.
	 */
	public int GetTextHeight( String str, float w, float h )
	{
		return DrawText_( str, 0, 0, 0, w, h, 0, 0, 1, null, 0, 9999 );
	}
	public int GetTextHeight( String str, float w, float h, int page, int start )
	{
		return DrawText_( str, 0, 0, 0, w, h, page, start, 1, null, 0, 9999 );
	}
	public int GetTextHeight( String str, float w, float h, int page, int start, IconImageList list )
	{
		return DrawText_( str, 0, 0, 0, w, h, page, start, 1, list, 0, 9999 );
	}
	public int GetTextHeight( String str, float w, float h, int page, int start, IconImageList list, int startline, int endline  )
	{
		return DrawText_( str, 0, 0, 0, w, h, page, start, 1, list, startline, endline );
	}

	/**
	 * Type 3 returns the widest line plus 1.
	 */
	public int GetTextWidth( String str, float w, float h )
	{
		return DrawText_( str, 0, 0, 0, w, h, 0, 0, 3, null, 0, 9999 );
	}
	public int GetTextWidth( String str, float w, float h, int page, int start )
	{
		return DrawText_( str, 0, 0, 0, w, h, page, start, 3, null, 0, 9999 );
	}
	public int GetTextWidth( String str, float w, float h, int page, int start, IconImageList list, int startline, int endline )
	{
		return DrawText_( str, 0, 0, 0, w, h, page, start, 3, list, startline, endline );
	}

	// shrinks the font until the text fits the height
	public int GetTextFontSize( String str, float w, float h, int page, int start, IconImageList list )
	{
		// Steps the font size down by 1 until the text height fits h or the size reaches 0; the
		// paint is left at the resulting size, which is also returned.
		int fontsize = GetFontSize();
		int textheight = GetTextHeight( str, w, h, page, start, list );
		
		while( textheight > h )
		{
			if( fontsize <= 0 )
			{
				break;
			}
			fontsize--;
			SetFontSize( fontsize );
			textheight = GetTextHeight( str, w, h, page, start, list );
			
		}
		
		return fontsize;
	
	}

	/**
	 * Corners go in the order top-left, top-right, bottom-left, bottom-right.
	 */
	public void FillRect( float x, float y, float w, float h )
	{
		FillRect(
			x, y, 0,
			x + w, y, 0,
			x, y + h, 0,
			x + w, y + h, 0
		);
	}

	/**
	 * Fills a quad given by four corners in base coordinates with the current color, alpha, tint
	 * and blend effect.
	 */
	public void FillRect( float div_x1, float div_y1, float z1, float div_x2, float div_y2, float z2, float div_x3, float div_y3, float z3, float div_x4, float div_y4, float z4 )
	{
		float a = mA * mMaxAlpha / 255f;
		int sfactor;
		int dfactor;

		if( mOpenGlEsVersion == 2 )
		{
			if( mPause == 1 || mClipW == 0 || mClipH == 0 )
			{
				return;
			}
	
			// y axis points up
			if( mProjection == 1 )
			{
				// In orthographic mode y becomes y minus the base height; base 800 and y 100 give
				// -700.
				div_y1 = - ( mHeightBase - div_y1 );
				div_y2 = - ( mHeightBase - div_y2 );
				div_y3 = - ( mHeightBase - div_y3 );
				div_y4 = - ( mHeightBase - div_y4 );
			}
	
			// Shapes use the SetColor color, unlike images, which start from white; the ES 2
			// vector is premultiplied by SetColorVector.
			if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
			{
				SetColorVector( mR * mR_Multiply, mG * mG_Multiply, mB * mB_Multiply, a );
			}else{
				SetColorVector( mR, mG, mB, a );
			}
	
			if( mEnableColorAdd == true )
			{
				SetColorAddVector( mR_Add, mG_Add, mB_Add, mA_Add );
			}else{
				SetColorAddVector( 0, 0, 0, 0 );
			}
			if( mEnableColorAlpha && mColorAlpha != 0 )
			{
				SetColorAlphaVector( mR_CAC, mG_CAC, mB_CAC, mA_CAC );
			}else{
				SetColorAlphaVector( 0, 0, 0, 0 );
			}

			sfactor = GL10.GL_ONE;
			dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			if( mEnableColorEffect == true )
			{
				if( mColorEffect == 4 )
				{
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}else if( mColorEffect == 8 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 3 ){
					sfactor = GL10.GL_ONE_MINUS_DST_COLOR;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 1 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE_MINUS_SRC_COLOR;
				}else if( mColorEffect == 2 ){
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}
			}
			if( mSfactor != sfactor || mDfactor != dfactor )
			{
				mSfactor = sfactor;
				mDfactor = dfactor;
				
				GLES20.glBlendFunc(mSfactor, mDfactor);
			}

			// RECT
			if( mRectangle != null )
			{
				// The single rectangle helper is refilled for every call.
				mRectangle.Set(
				div_x1, div_y1, z1,
				div_x2, div_y2, z2,
				div_x3, div_y3, z3,
				div_x4, div_y4, z4
				);
	
				mRectangle.Draw( this );
			}
		
		}else{
			if( mPause == 1 || mClipW == 0 || mClipH == 0 || mGL == null )
			{
				return;
			}
	
			// y axis points up
			if( mProjection == 1 )
			{
				div_y1 = - ( mHeightBase - div_y1 );
				div_y2 = - ( mHeightBase - div_y2 );
				div_y3 = - ( mHeightBase - div_y3 );
				div_y4 = - ( mHeightBase - div_y4 );
			}
	
			// SET_MATRIX
			mGL.glPushMatrix();

			// Same premultiplied color as the ES 2 branch, passed through glColor4f.
			if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
			{
				mGL.glColor4f(mR * a * mR_Multiply, mG * a * mG_Multiply, mB * a * mB_Multiply, a);
			}else{
				mGL.glColor4f(mR * a, mG * a, mB * a, a);
			}

			sfactor = GL10.GL_ONE;
			dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			if( mEnableColorEffect == true )
			{
				if( mColorEffect == 4 )
				{
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}else if( mColorEffect == 8 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 3 ){
					sfactor = GL10.GL_ONE_MINUS_DST_COLOR;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 1 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE_MINUS_SRC_COLOR;
				}else if( mColorEffect == 2 ){
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}
			}
			if( mSfactor != sfactor || mDfactor != dfactor )
			{
				mSfactor = sfactor;
				mDfactor = dfactor;
				
				mGL.glBlendFunc(mSfactor, mDfactor);
			}

			if( mRectangle != null )
			{
				mRectangle.Set(
				div_x1, div_y1, z1,
				div_x2, div_y2, z2,
				div_x3, div_y3, z3,
				div_x4, div_y4, z4
				);
	
				mRectangle.Draw( this );
			}

			// END SET MATRIX
			mGL.glPopMatrix();
		}
	
	}

	/**
	 * Outlines with four lines whose right and bottom edges are inclusive; x 10 with w 5 spans 10
	 * to 14.
	 */
	public void DrawRect( float x, float y, float w, float h )
	{
		float div_x1 = x;
		float div_y1 = y;
		float div_x2 = x + w - 1;
		float div_y2 = y;
		float div_x3 = x + w - 1;
		float div_y3 = y + h - 1;
		float div_x4 = x;
		float div_y4 = y + h - 1;
		
		DrawLine( div_x1, div_y1, div_x2, div_y2 );
		DrawLine( div_x2, div_y2, div_x3, div_y3 );
		DrawLine( div_x3, div_y3, div_x4, div_y4 );
		DrawLine( div_x4, div_y4, div_x1, div_y1 );
	}

	public void DrawLine( float div_x1, float div_y1, float div_x2, float div_y2 )
	{
		DrawLine( div_x1, div_y1, 0, div_x2, div_y2, 0 );
	}

	/**
	 * Draws one line with the same color, tint and blend rules as FillRect, using the shared line
	 * helper.
	 */
	public void DrawLine( float div_x1, float div_y1, float z1, float div_x2, float div_y2, float z2 )
	{
		float a = mA * mMaxAlpha / 255f;
		int sfactor;
		int dfactor;

		if( mOpenGlEsVersion == 2 )
		{
			if( mPause == 1 || mClipW == 0 || mClipH == 0 )
			{
				return;
			}
	
			// y axis points up
			if( mProjection == 1 )
			{
				div_y1 = - ( mHeightBase - div_y1 );
				div_y2 = - ( mHeightBase - div_y2 );
			}
	
			if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
			{
				SetColorVector( mR * mR_Multiply, mG * mG_Multiply, mB * mB_Multiply, a );
			}else{
				SetColorVector( mR, mG, mB, a );
			}
	
			if( mEnableColorAdd == true )
			{
				SetColorAddVector( mR_Add, mG_Add, mB_Add, mA_Add );
			}else{
				SetColorAddVector( 0, 0, 0, 0 );
			}
			if( mEnableColorAlpha && mColorAlpha != 0 )
			{
				SetColorAlphaVector( mR_CAC, mG_CAC, mB_CAC, mA_CAC );
			}else{
				SetColorAlphaVector( 0, 0, 0, 0 );
			}

			sfactor = GL10.GL_ONE;
			dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			if( mEnableColorEffect == true )
			{
				if( mColorEffect == 4 )
				{
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}else if( mColorEffect == 8 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 3 ){
					sfactor = GL10.GL_ONE_MINUS_DST_COLOR;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 1 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE_MINUS_SRC_COLOR;
				}else if( mColorEffect == 2 ){
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}
			}
			if( mSfactor != sfactor || mDfactor != dfactor )
			{
				mSfactor = sfactor;
				mDfactor = dfactor;
				
				GLES20.glBlendFunc(mSfactor, mDfactor);
			}

			// LINE
			if( mLine != null )
			{
				mLine.Set(
					div_x1, div_y1, z1,
					div_x2, div_y2, z2
				);
	
				mLine.Draw( this );
	
			}
	
		}else{
			if( mPause == 1 || mClipW == 0 || mClipH == 0 || mGL == null )
			{
				return;
			}
	
			// y axis points up
			if( mProjection == 1 )
			{
				div_y1 = - ( mHeightBase - div_y1 );
				div_y2 = - ( mHeightBase - div_y2 );
			}
	
			// SET_MATRIX
			mGL.glPushMatrix();
	
			if( mEnableColorMultiply && mColorMultiply != 0xFFFFFF )
			{
				mGL.glColor4f(mR * a * mR_Multiply, mG * a * mG_Multiply, mB * a * mB_Multiply, a);
			}else{
				mGL.glColor4f(mR * a, mG * a, mB * a, a);
			}
	
			sfactor = GL10.GL_ONE;
			dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			if( mEnableColorEffect == true )
			{
				if( mColorEffect == 4 )
				{
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}else if( mColorEffect == 8 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 3 ){
					sfactor = GL10.GL_ONE_MINUS_DST_COLOR;
					dfactor = GL10.GL_ONE;
				}else if( mColorEffect == 1 ){
					sfactor = GL10.GL_ONE;
					dfactor = GL10.GL_ONE_MINUS_SRC_COLOR;
				}else if( mColorEffect == 2 ){
					sfactor = GL10.GL_DST_COLOR;
					dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
				}
			}
			if( mSfactor != sfactor || mDfactor != dfactor )
			{
				mSfactor = sfactor;
				mDfactor = dfactor;
				
				mGL.glBlendFunc(mSfactor, mDfactor);
			}

			// LINE
			if( mLine != null )
			{
				mLine.Set(
					div_x1, div_y1, z1,
					div_x2, div_y2, z2
				);
	
				mLine.Draw( this );
	
			}

			// END SET MATRIX
			mGL.glPopMatrix();
		}
	
	}

	public void SetColor( int color )
	{
		// 0 is reserved, use 1 instead
		if( color == 0 )
		{
			color = 1;
		}
		// COLOR_SET
		if( mRGB != color )
		{
			// Components are recomputed only when the color changes; bits above 0xFFFFFF are
			// masked off and alpha is untouched.
			mRGB = color;
			
			mR = ( mRGB >> 16 & 0xFF ) / 255f;
			mG = ( mRGB >>  8 & 0xFF ) / 255f;
			mB = ( mRGB >>  0 & 0xFF ) / 255f;
		}

	}

	public int GetColor()
	{
		return mRGB;
		
	}

	/**
	 * Stores premultiplied color; r 1 with a 0.5 gives 0.5.
	 */
	public void SetColorVector( float r, float g, float b, float a ) 
	{
		mColorVector[0] = r * a;
		mColorVector[1] = g * a;
		mColorVector[2] = b * a;
		mColorVector[3] = a;
	
	}

	/**
	 * Add values are stored as given, without premultiplying.
	 */
	public void SetColorAddVector( float r, float g, float b, float a ) 
	{
		mColorAddVector[0] = r;
		mColorAddVector[1] = g;
		mColorAddVector[2] = b;
		mColorAddVector[3] = a;
	
	}

	/**
	 * Premultiplied like SetColorVector.
	 */
	public void SetColorAlphaVector( float r, float g, float b, float a ) 
	{
		mColorAlphaVector[0] = r * a;
		mColorAlphaVector[1] = g * a;
		mColorAlphaVector[2] = b * a;
		mColorAlphaVector[3] = a;
	
	}

	public void SetOutlineColorVector( float r, float g, float b, float a ) 
	{
		mOutlineColorVector[0] = r * a;
		mOutlineColorVector[1] = g * a;
		mOutlineColorVector[2] = b * a;
		mOutlineColorVector[3] = a;
	
	}

	public void SetOuterGlowColorVector( float r, float g, float b, float a ) 
	{
		mOuterGlowColorVector[0] = r * a;
		mOuterGlowColorVector[1] = g * a;
		mOuterGlowColorVector[2] = b * a;
		mOuterGlowColorVector[3] = a;
	
	}

	public void SetShadowColorVector( float r, float g, float b, float a ) 
	{
		mShadowColorVector[0] = r * a;
		mShadowColorVector[1] = g * a;
		mShadowColorVector[2] = b * a;
		mShadowColorVector[3] = a;
	
	}

	/**
	 * The three points (-1, planey, -1), (-1, planey, 1) and (1, planey, 1) span the horizontal
	 * plane y = planey.
	 */
	public void SetShadowPlane(float planey) 
	{
		mShadowPlane[0][0] = -1;
		mShadowPlane[0][1] = planey;
		mShadowPlane[0][2] = -1;
		mShadowPlane[1][0] = -1;
		mShadowPlane[1][1] = planey;
		mShadowPlane[1][2] = 1;
		mShadowPlane[2][0] = 1;
		mShadowPlane[2][1] = planey;
		mShadowPlane[2][2] = 1;
	}
	
	/**
	 * Reads the first three entries of each array as red, green and blue.
	 */
	public void AddLight(
		float pos_x, float pos_y, float pos_z,
		float[] diffuse,
		float[] specular,
		float[] ambient,
		float intensity
		)
	{
		AddLight(
			 pos_x,  pos_y,  pos_z,
			 diffuse[0], diffuse[1], diffuse[2],
			 specular[0], specular[1], specular[2],
			 ambient[0], ambient[1], ambient[2],
			 intensity
		);
	}

	public void AddLight(
		float pos_x, float pos_y, float pos_z,
		float diffuse_r, float diffuse_g, float diffuse_b,
		float specular_r, float specular_g, float specular_b,
		float ambient_r, float ambient_g, float ambient_b,
		float intensity
		)
	{
		// Requests beyond four lights, or with non-positive intensity, are ignored without error.
		if( mLightCount >= 4 )
		{
			return;
		}

		if( intensity <= 0 )
		{
			return;
		}

		mLightPosVector[mLightCount * 3 + 0] = pos_x;
		mLightPosVector[mLightCount * 3 + 1] = pos_y;
		mLightPosVector[mLightCount * 3 + 2] = pos_z;
		mLightDiffuseVector[mLightCount * 3 + 0] = diffuse_r;
		mLightDiffuseVector[mLightCount * 3 + 1] = diffuse_g;
		mLightDiffuseVector[mLightCount * 3 + 2] = diffuse_b;
		mLightSpecularVector[mLightCount * 3 + 0] = specular_r;
		mLightSpecularVector[mLightCount * 3 + 1] = specular_g;
		mLightSpecularVector[mLightCount * 3 + 2] = specular_b;
		mLightAmbientVector[mLightCount * 3 + 0] = ambient_r;
		mLightAmbientVector[mLightCount * 3 + 1] = ambient_g;
		mLightAmbientVector[mLightCount * 3 + 2] = ambient_b;
		mLightIntensity[mLightCount] = intensity;

		mLightCount++;
	}
	
	/**
	 * Clears all four light slots and resets the count.
	 */
	public void DeleteLight()
	{
		int i;
		
		mLightCount = 0;
		for( i = 0; i < 4; i++ )
		{
			mLightPosVector[i * 3 + 0] = 0;
			mLightPosVector[i * 3 + 1] = 0;
			mLightPosVector[i * 3 + 2] = 0;
			mLightDiffuseVector[i * 3 + 0] = 0;
			mLightDiffuseVector[i * 3 + 1] = 0;
			mLightDiffuseVector[i * 3 + 2] = 0;
			mLightSpecularVector[i * 3 + 0] = 0;
			mLightSpecularVector[i * 3 + 1] = 0;
			mLightSpecularVector[i * 3 + 2] = 0;
			mLightAmbientVector[i * 3 + 0] = 0;
			mLightAmbientVector[i * 3 + 1] = 0;
			mLightAmbientVector[i * 3 + 2] = 0;
			mLightIntensity[i] = 0;
		}
	}

	public void SetCameraPosVector( float x, float y, float z ) 
	{
		mCameraPosVector[0] = x;
		mCameraPosVector[1] = y;
		mCameraPosVector[2] = z;
	
	}

	public void SetAlpha( int alpha )
	{
		// LIMIT CHECK
		alpha = alpha < 0 ? 0 : alpha;
		alpha = alpha > 255 ? 255 : alpha;
		
		mAlpha = alpha;
		// mA = alpha / 255, so 128 gives about 0.502.
		mA = mAlpha / 255f;
		
	}

	public void ResetAlpha()
	{
		SetAlpha(255);
		
	}

	public int GetAlpha()
	{
		return mAlpha;
		
	}

	/**
	 * Clamped to 0..255 and combined with the alpha at draw time: alpha 255 with max 128 draws at
	 * about 0.502.
	 */
	public void SetMaxAlpha( int alpha )
	{
		// LIMIT CHECK
		alpha = alpha < 0 ? 0 : alpha;
		alpha = alpha > 255 ? 255 : alpha;
		mMaxAlpha = alpha;

	}

	public void ResetMaxAlpha()
	{
		SetMaxAlpha(255);
		
	}
	
	public void SetFlipH()
	{
		mFlipH = 1;
		
	}
	
	public void ResetFlipH()
	{
		mFlipH = 0;
		
	}
	
	public void SetFlipV()
	{
		mFlipV = 1;
		
	}
	
	public void ResetFlipV()
	{
		mFlipV = 0;
		
	}

	public void SetRotate( float angle )
	{
		// Java's % keeps the sign, so -30 becomes 330 after adding 360, and 720 becomes 0, which
		// disables rotation.
		mRotateAngle = angle % 360;
		if( mRotateAngle < 0 )
		{
			mRotateAngle += 360;
		}
		
	}
	
	public void ResetRotate()
	{
		mRotateAngle = 0;
		
	}

	public void SetRotateX( float angle )
	{
		mRotateAngleX = angle % 360;
		if( mRotateAngleX < 0 )
		{
			mRotateAngleX += 360;
		}
		
	}
	
	public void ResetRotateX()
	{
		mRotateAngleX = 0;
		
	}

	public void SetRotateY( float angle )
	{
		mRotateAngleY = angle % 360;
		if( mRotateAngleY < 0 )
		{
			mRotateAngleY += 360;
		}
		
	}
	
	public void ResetRotateY()
	{
		mRotateAngleY = 0;
		
	}

	/**
	 * Ranks are given in Z, X, Y order; a rank outside 1..3 is never reached by the rotation loop.
	 */
	public void SetRotateOrder( int rotateorder, int rotatexorder, int rotateyorder )
	{
		mRotateOrder = rotateorder;
		mRotateXOrder = rotatexorder;
		mRotateYOrder = rotateyorder;
		
	}

	public void SetColorEffect( int ce )
	{
		mColorEffect = ce;
		
	}

	public void ResetColorEffect()
	{
		mColorEffect = 0;
		
	}

	/**
	 * Alpha add is always 0, so only color channels are added.
	 */
	public void SetColorAdd( float r, float g, float b )
	{
		mR_Add = r;
		mG_Add = g;
		mB_Add = b;
		mA_Add = 0;
		
	}

	public void SetColorAlpha( int color, int alpha )
	{
		// LIMIT CHECK
		alpha = alpha < 0 ? 0 : alpha;
		alpha = alpha > 255 ? 255 : alpha;

		// The derived components change only when color or strength actually changes.
		if( mColorAlphaColor != color || mColorAlpha != alpha )
		{
			mColorAlphaColor = color;
			mColorAlpha = alpha;

			mA_CAC = mColorAlpha / 255f;

			mR_CAC = ( mColorAlphaColor >> 16 & 0xFF ) / 255f;
			mG_CAC = ( mColorAlphaColor >>  8 & 0xFF ) / 255f;
			mB_CAC = ( mColorAlphaColor >>  0 & 0xFF ) / 255f;
		}
	}
	
	/**
	 * Only the packed color and strength are zeroed; draws test mColorAlpha before using the
	 * components.
	 */
	public void ResetColorAlpha()
	{
		mColorAlphaColor = 0;
		mColorAlpha = 0;
		
	}

	/**
	 * Recomputes the components only when the packed value changes.
	 */
	public void SetColorMultiply( int color )
	{
		if( mColorMultiply != color )
		{
			mColorMultiply = color;
			
			mA_Multiply = 1f;
			mR_Multiply = ( mColorMultiply >> 16 & 0xFF ) / 255f;
			mG_Multiply = ( mColorMultiply >>  8 & 0xFF ) / 255f;
			mB_Multiply = ( mColorMultiply >>  0 & 0xFF ) / 255f;
			
		}
		
	}
	public void AddColorMultiply( int color )
	{
		mA_Multiply = 1f;
		mR_Multiply *= ( color >> 16 & 0xFF ) / 255f;
		mG_Multiply *= ( color >>  8 & 0xFF ) / 255f;
		mB_Multiply *= ( color >>  0 & 0xFF ) / 255f;
		
		// Packs the product back with int truncation; a tint of 0xFF8000 multiplied by 0x808080
		// gives about 0x804000, and a channel can drop by one.
		mColorMultiply = (int)( mR_Multiply * 255 ) << 16
						|(int)( mG_Multiply * 255 ) << 8
						|(int)( mB_Multiply * 255 );
	}
	/**
	 * Always overwrites, packing with truncation, so r 1 gives 255.
	 */
	public void SetColorMultiply( float r, float g, float b )
	{
		mColorMultiply = (int)( r * 255 ) << 16
							| (int)( g * 255 ) << 8
							| (int)( b * 255 );
		mA_Multiply = 1f;
		mR_Multiply = r;
		mG_Multiply = g;
		mB_Multiply = b;
		
	}
	public void AddColorMultiply( float r, float g, float b )
	{
		r *= mR_Multiply;
		g *= mG_Multiply;
		b *= mB_Multiply;
		
		mColorMultiply = (int)( r * 255 ) << 16
							| (int)( g * 255 ) << 8
							| (int)( b * 255 );
		mA_Multiply = 1f;
		mR_Multiply = r;
		mG_Multiply = g;
		mB_Multiply = b;
		
	}
	/**
	 * 16777215 is 0xFFFFFF, the identity tint.
	 */
	public void ResetColorMultiply()
	{
		mColorMultiply = 16777215;
		
		mA_Multiply 		= 1.0F;
		mR_Multiply 		= 1.0F;
		mG_Multiply 		= 1.0F;
		mB_Multiply 		= 1.0F;
		
	}

	public int GetColorMultiply()
	{
		return mColorMultiply;
		
	}
	
	public void SetClearColor( float red, float green, float blue )
	{
		mClearColorR = red;
		mClearColorG = green;
		mClearColorB = blue;
	}
	
	/**
	 * Copies the draw state into the underscore fields; typeface, font size, shader, billboard,
	 * projection and lights are not included, and a second call overwrites the first snapshot.
	 */
	public void SaveConfig()
	{
		// ALPHA
		mAlpha_ = mAlpha;
		
		mMaxAlpha_ = mMaxAlpha;
		
		// FLIP
		mEnableFlip_ = mEnableFlip;
		
		// COLOR_EFFECT
		mEnableColorEffect_ = mEnableColorEffect;
		
		// COLOR_GRAY
		mEnableColorGray_ = mEnableColorGray;
		
		// ROTATE
		mEnableRotate_ = mEnableRotate;
		
		// COLOR_ADD
		mEnableColorAdd_ = mEnableColorAdd;
		
		// COLOR_ALPHA
		mEnableColorAlpha_ = mEnableColorAlpha;
		
		// COLOR_MULTIPLY
		mEnableColorMultiply_ = mEnableColorMultiply;
		
		// LIGHTLEVEL
		mEnableLightLevel_ = mEnableLightLevel;
		
		// TEXTURESUB
		mEnableTextureSub_ = mEnableTextureSub;
		
		// FLIP
		mFlipH_ = mFlipH;
		mFlipV_ = mFlipV;
		
		// COLOR_EFFECT
		mColorEffect_ = mColorEffect;
		
		// COLOR_GRAY
		mColorGray_ = mColorGray;
		
		// ROTATE
		mRotateAngle_ = mRotateAngle;
		
		mRotateAngleX_ = mRotateAngleX;
		
		mRotateAngleY_ = mRotateAngleY;
		mRotateOrder_ = mRotateOrder;
		mRotateXOrder_ = mRotateXOrder;
		mRotateYOrder_ = mRotateYOrder;
		
		// COLOR_ADD
		mR_Add_ = mR_Add;
		
		mG_Add_ = mG_Add;
		mB_Add_ = mB_Add;
		mA_Add_ = mA_Add;
		
		// COLOR_ALPHA
		mColorAlphaColor_ = mColorAlphaColor;
		
		mColorAlpha_ = mColorAlpha;
		
		mR_CAC_ = mR_CAC;
		mG_CAC_ = mG_CAC;
		mB_CAC_ = mB_CAC;
		mA_CAC_ = mA_CAC;
		
		// COLOR_MULTIPLY
		mColorMultiply_ = mColorMultiply;
		
		mR_Multiply_ = mR_Multiply;
		mG_Multiply_ = mG_Multiply;
		mB_Multiply_ = mB_Multiply;
		mA_Multiply_ = mA_Multiply;
		
		// COLOR
		mRGB_ = mRGB;

		mR_ = mR;
		mG_ = mG;
		mB_ = mB;
		mA_ = mA;
		
		// SCREEN / CLIP
		mScreenX_ = mScreenX;
		mScreenY_ = mScreenY;
		mScreenW_ = mScreenW;
		mScreenH_ = mScreenH;
		
		mClipX_ = mClipX;
		mClipY_ = mClipY;
		mClipW_ = mClipW;
		mClipH_ = mClipH;
		
		// HOTSPOT
		mEnableHotspot_ = mEnableHotspot;
		
		mHotspotX_ = mHotspotX;
		mHotspotY_ = mHotspotY;
		mHotspotRotateAngle_ = mHotspotRotateAngle;
		mHotspotScaleX_ = mHotspotScaleX;
		mHotspotScaleY_ = mHotspotScaleY;

		// EFFECTS
		mBlurSize_ = mBlurSize;
		mShockwaveSize_ = mShockwaveSize;
		mShockwaveCenterX_ = mShockwaveCenterX;
		mShockwaveCenterY_ = mShockwaveCenterY;
		mClipAngleStart_ = mClipAngleStart;
		mClipAngleEnd_ = mClipAngleEnd;
		mHeatShimmerSize_ = mHeatShimmerSize;
		mHeatShimmerCycle_ = mHeatShimmerCycle;
		mRippleSize_ = mRippleSize;
		mRippleCycle_ = mRippleCycle;
		
		mClearColorR_ = mClearColorR;
		mClearColorG_ = mClearColorG;
		mClearColorB_ = mClearColorB;

	}

	/**
	 * Copies the snapshot back; screen and clip go through SetScreen and SetClip so the viewport
	 * and projection are rebuilt, but only when they differ from the current values.
	 */
	public void RestoreConfig()
	{
		// ALPHA
		mAlpha = mAlpha_;
		
		mMaxAlpha = mMaxAlpha_;
		
		// FLIP
		mEnableFlip = mEnableFlip_;
		
		// COLOR_EFFECT
		mEnableColorEffect = mEnableColorEffect_;
		
		// COLOR_GRAY
		mEnableColorGray = mEnableColorGray_;
		
		// ROTATE
		mEnableRotate = mEnableRotate_;
		
		// COLOR_ADD
		mEnableColorAdd = mEnableColorAdd_;
		
		// COLOR_ALPHA
		mEnableColorAlpha = mEnableColorAlpha_;
		
		// COLOR_MULTIPLY
		mEnableColorMultiply = mEnableColorMultiply_;
		
		// LIGHTLEVEL
		mEnableLightLevel = mEnableLightLevel_;
		
		// TEXTURESUB
		mEnableTextureSub = mEnableTextureSub_;
		
		// FLIP
		mFlipH = mFlipH_;
		mFlipV = mFlipV_;
		
		// COLOR_EFFECT
		mColorEffect = mColorEffect_;
		
		// COLOR_GRAY
		mColorGray = mColorGray_;
		
		// ROTATE
		mRotateAngle = mRotateAngle_;
		
		mRotateAngleX = mRotateAngleX_;
		
		mRotateAngleY = mRotateAngleY_;
		mRotateOrder = mRotateOrder_;
		mRotateXOrder = mRotateXOrder_;
		mRotateYOrder = mRotateYOrder_;
		
		// COLOR_ADD
		mR_Add = mR_Add_;
		
		mG_Add = mG_Add_;
		
		mB_Add = mB_Add_;
		
		mA_Add = mA_Add_;
		
		// COLOR_ALPHA
		mColorAlpha = mColorAlpha_;
		
		mColorAlphaColor = mColorAlphaColor_;
		
		mR_CAC = mR_CAC_;
		mG_CAC = mG_CAC_;
		mB_CAC = mB_CAC_;
		mA_CAC = mA_CAC_;
		
		// COLOR_MULTIPLY
		mColorMultiply = mColorMultiply_;
		
		mR_Multiply = mR_Multiply_;
		mG_Multiply = mG_Multiply_;
		mB_Multiply = mB_Multiply_;
		mA_Multiply = mA_Multiply_;
		
		// COLOR
		mRGB = mRGB_;
		
		mR = mR_;
		mG = mG_;
		mB = mB_;
		mA = mA_;

		boolean checkSetScreen = false;
		
		// SCREEN / CLIP
		if( mScreenX != mScreenX_ || mScreenY != mScreenY_ || mScreenW != mScreenW_ || mScreenH != mScreenH_ )
		{
			mScreenX = mScreenX_;
			mScreenY = mScreenY_;
			mScreenW = mScreenW_;
			mScreenH = mScreenH_;
			
			// SetScreen re-applies the current clip, not the saved one, so the clip block below
			// must run afterwards.
			SetScreen( mScreenX, mScreenY, mScreenW, mScreenH );
			
			checkSetScreen = true;
		}
		
		if( mClipX != mClipX_ || mClipY != mClipY_ || mClipW != mClipW_ || mClipH != mClipH_ || checkSetScreen )
		{
			mClipX = mClipX_;
			mClipY = mClipY_;
			mClipW = mClipW_;
			mClipH = mClipH_;
			
			SetClip( mClipX, mClipY, mClipW, mClipH );
		}
		
		// HOTSPOT
		mEnableHotspot = mEnableHotspot_;
		
		mHotspotX = mHotspotX_;
		mHotspotY = mHotspotY_;
		mHotspotRotateAngle = mHotspotRotateAngle_;
		mHotspotScaleX = mHotspotScaleX_;
		mHotspotScaleY = mHotspotScaleY_;

		// EFFECTS
		mBlurSize = mBlurSize_;
		mShockwaveSize = mShockwaveSize_;
		mShockwaveCenterX = mShockwaveCenterX_;
		mShockwaveCenterY = mShockwaveCenterY_;
		mClipAngleStart = mClipAngleStart_;
		mClipAngleEnd = mClipAngleEnd_;
		mHeatShimmerSize = mHeatShimmerSize_;
		mHeatShimmerCycle = mHeatShimmerCycle_;
		mRippleSize = mRippleSize_;
		mRippleCycle = mRippleCycle_;
		
		mClearColorR = mClearColorR_;
		mClearColorG = mClearColorG_;
		mClearColorB = mClearColorB_;

	}
	
	/**
	 * Reads the rectangle x, y, w, h given in base coordinates from the current framebuffer,
	 * converts it to a bitmap of at most 1024 pixels on the longer side and writes it as name.jpeg
	 * under the public Pictures directory; returns the file path, or null when the file cannot be
	 * opened.
	 */
	public String DirectScreenShot(
		float x, float y,
		float w, float h,
		String path
		)
	{
		float height;
		int fbo_screenx, fbo_screeny, fbo_screenw, fbo_screenh;
	
		height = mHeight;

		fbo_screenx = (int)mScreenX;
		fbo_screeny = (int)mScreenY;
		fbo_screenw = (int)mScreenW;
		fbo_screenh = (int)mScreenH;
	
		// With the FBO on, coordinates map into the 1024 by 1024 target; a full 720 by 1200 screen
		// becomes 0,0,1024,1024.
		if( IsFBOEnable() )
		{
			height = FBOHEIGHT;

			fbo_screenx = fbo_screenx * FBOWIDTH / mWidth;
			fbo_screeny = fbo_screeny * FBOHEIGHT / mHeight;
			fbo_screenw = fbo_screenw * FBOWIDTH / mWidth;
			fbo_screenh = fbo_screenh * FBOHEIGHT / mHeight;
		}

		// Scales the base rectangle into pixels; screen width 720 over base width 480 maps x 240,
		// w 240 to x 360, w 360.
		fbo_screenx = (int)( fbo_screenx + fbo_screenw * ( x / mWidthBase ) );
		fbo_screeny = (int)( fbo_screeny + fbo_screenh * ( y / mHeightBase ) );
		fbo_screenw = (int)( fbo_screenw * ( w / mWidthBase ) );
		fbo_screenh = (int)( fbo_screenh * ( h / mHeightBase ) );
	
		final byte[] bytearray = mScreenShotByteArray;
		final int[] intarray = mScreenShotIntArray;
		final ByteBuffer bytebuffer = mScreenShotByteBuffer;

		int i, j;
		int offset, offset2, offset_;
		int imax, jmax;

		bytebuffer.position(0);

		if( mOpenGlEsVersion == 2 )
		{
			// GL rows start at the bottom, so the top of the rectangle is converted by subtracting
			// from the target height.
			GLES20.glReadPixels(fbo_screenx, (int)height - (fbo_screeny + fbo_screenh), fbo_screenw, fbo_screenh, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bytebuffer);
		}else{
			mGL.glReadPixels(fbo_screenx, (int)height - (fbo_screeny + fbo_screenh), fbo_screenw, fbo_screenh, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bytebuffer);
		}
		// Copies the whole buffer into the array; only the first width * height * 4 bytes belong
		// to the read region.
		bytebuffer.get(bytearray, 0, bytearray.length);
	
		// output size
		if( IsFBOEnable() )
		{
			// With the FBO, output size follows the on-screen size, so 1024 read texels can become
			// 720 output pixels.
			imax = (int)( mScreenW * ( w / mWidthBase ) );
			jmax = (int)( mScreenH * ( h / mHeightBase ) );
		}else{
			imax = fbo_screenw;
			jmax = fbo_screenh;
		}

		// limit to 1024 on the longer side
		if( imax >= jmax && imax > 1024 )
		{
			// Keeps the aspect: 1500 by 900 becomes 1024 by 614.
			jmax = jmax * 1024 / imax;
			imax = 1024;
		}else if( jmax >= imax && jmax > 1024 ){
			imax = imax * 1024 / jmax;
			jmax = 1024;
		}

		// RGBA rows bottom-up -> ARGB rows top-down
		for( j = 0; j < jmax; j++ )
		{
			// Nearest-neighbour sampling; output row j reads source row fbo_screenh * j / jmax and
			// is written to row jmax - j - 1, turning bottom-up rows into top-down order.
			offset = fbo_screenh * j / jmax * fbo_screenw * 4;
			offset2 = imax * (jmax - j - 1);

			offset_ = offset;
			for( i = 0; i < imax; i++ )
			{
				offset = offset_ + fbo_screenw * i / imax * 4;

				// Repacks RGBA bytes as an ARGB int.
				intarray[offset2] = (bytearray[offset+2] & 0xff) << 0 | (bytearray[offset+1] & 0xff) << 8 | (bytearray[offset+0] & 0xff) << 16 | (bytearray[offset+3] & 0xff) << 24;

				offset2++;
			}
		}

		// The previous screenshot bitmap is recycled, so a bitmap returned by GetScreenShotBitmap
		// stays valid only until the next screenshot.
		if( mScreenShotBitmap != null )
		{
			mScreenShotBitmap.recycle();
		}
		// RGB_565 drops the alpha channel.
		mScreenShotBitmap = Bitmap.createBitmap(intarray, imax, jmax, Bitmap.Config.RGB_565);

		FileOutputStream out = null;
		String filename = null;

		// Folders in path are created under Pictures; "shots/a" gives Pictures/shots/a.jpeg, and a
		// path without '/' gives Pictures/a.jpeg.
		File safe = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if( path.lastIndexOf("/") != -1 )
		{
			if( path.indexOf("/") == 0 )
			{
				safe = new File(safe.toString() + path.substring(0, path.lastIndexOf("/")));
			}else{
				safe = new File(safe.toString() + "/" + path.substring(0, path.lastIndexOf("/")));
			}
			filename = path.substring( path.lastIndexOf("/") + 1 );
		}else{
			filename = path;
		}

		if( !safe.exists() )
		{
			safe.mkdirs();
		}

		String saveBitmap = safe.toString() + "/" + filename + ".jpeg";

		try
		{
			out = new FileOutputStream( saveBitmap );
		}catch(FileNotFoundException e){
			// On failure the previous screenshot path is kept.
			Log.e("FileNotFoundException", "DirectScreenShot()" );
			return null;
		}
		if( out != null )
		{
			// JPEG at quality 100; an error while closing is ignored and the path is still
			// returned.
			mScreenShotBitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
			try
			{
				out.close();
			}catch(IOException e ){
			}
		}

		mScreenShotPath = saveBitmap;

		return saveBitmap;
	}
	
	public Bitmap GetScreenShotBitmap()
	{
		return mScreenShotBitmap;
	}

	public String GetScreenShotPath()
	{
		return mScreenShotPath;
	}

	/**
	 * Changes the base size and rescales the clip proportionally; base width 480 to 960 turns clip
	 * width 240 into 480.
	 */
	public void SetSize( int w, int h )
	{
		int prevw = mWidthBase;
		int prevh = mHeightBase;

		mWidthBase = w;
		mHeightBase = h;

		SetClip( mClipX * w / prevw, mClipY * h / prevh, mClipW * w / prevw, mClipH * h / prevh );
	}


	/**
	 * Applies the blend factors for the current effect, using the same table and cache as the draw
	 * calls, for callers that draw on their own.
	 */
	public void SetBlend()
	{
		int sfactor;
		int dfactor;

		sfactor = GL10.GL_ONE;
		dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
		if( mEnableColorEffect == true )
		{
			if( mColorEffect == 4 )
			{
				sfactor = GL10.GL_DST_COLOR;
				dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			}else if( mColorEffect == 8 ){
				sfactor = GL10.GL_ONE;
				dfactor = GL10.GL_ONE;
			}else if( mColorEffect == 3 ){
				sfactor = GL10.GL_ONE_MINUS_DST_COLOR;
				dfactor = GL10.GL_ONE;
			}else if( mColorEffect == 1 ){
				sfactor = GL10.GL_ONE;
				dfactor = GL10.GL_ONE_MINUS_SRC_COLOR;
			}else if( mColorEffect == 2 ){
				sfactor = GL10.GL_DST_COLOR;
				dfactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
			}
		}
		if( mSfactor != sfactor || mDfactor != dfactor )
		{
			mSfactor = sfactor;
			mDfactor = dfactor;
			
			if( mOpenGlEsVersion == 2 )
			{
				GLES20.glBlendFunc(mSfactor, mDfactor);
			}else{
				mGL.glBlendFunc(mSfactor, mDfactor);
			}
		}
	}
	
	public void EnableDepthTest( boolean enable )
	{
		if( mOpenGlEsVersion == 2 )
		{
			if( enable )
			{
				GLES20.glEnable( GL10.GL_DEPTH_TEST );
			}else{
				GLES20.glDisable( GL10.GL_DEPTH_TEST );
			}
		}else{
			if( enable )
			{
				mGL.glEnable( GL10.GL_DEPTH_TEST );
			}else{
				mGL.glDisable( GL10.GL_DEPTH_TEST );
			}
		}
	}

	/**
	 * Updates the cached flag as well as GL, so GetDepthMask matches.
	 */
	public void SetDepthMask( boolean flag )
	{
		mDepthMask = flag;
		if( mOpenGlEsVersion == 2 )
		{
			GLES20.glDepthMask( flag );
		}else{
			mGL.glDepthMask( flag );
		}
	}

	public boolean GetDepthMask()
	{
		return mDepthMask;
	}

	public void EnableCullFace( boolean enable )
	{
		if( mOpenGlEsVersion == 2 )
		{
			if( enable )
			{
				GLES20.glEnable( GL10.GL_CULL_FACE );
			}else{
				GLES20.glDisable( GL10.GL_CULL_FACE );
			}
		}else{
			if( enable )
			{
				mGL.glEnable( GL10.GL_CULL_FACE );
			}else{
				mGL.glDisable( GL10.GL_CULL_FACE );
			}
		}
	}

	/**
	 * A program of -1, as set by ResetShader, means no shader.
	 */
	public void SetShader( int program, Gl3dShaderListener listener )
	{
		mShader = program;
		mShaderListener = listener;
	
	}

	public void ResetShader()
	{
		mShader = -1;
		mShaderListener = null;
	
	}

	/**
	 * 0 is off, 2 is Y-only, and any other nonzero value turns on full billboarding in
	 * DrawImageScale.
	 */
	public void SetBillboard( int type )
	{
		mBillBoardType = type;
	}

	public void ResetBillboard()
	{
		mBillBoardType = 0;
	}

	/**
	 * Builds the two billboard matrices from the current view: one that cancels only the Y
	 * rotation and one that cancels the whole rotation.
	 */
	private void MakeBillboardMatrix()
	{
		int i;

		// inverse of the y-axis rotation part of the view
		Matrix.setIdentityM(mMatrix, 0);
		// Elements 0, 2, 8 and 10 of the column-major view hold the rotation about Y, and
		// everything else is identity.
		mMatrix[0] = mModelViewMatrix[0];
		mMatrix[2] = mModelViewMatrix[2];
		mMatrix[8] = mModelViewMatrix[8];
		mMatrix[10] = mModelViewMatrix[10];
		Matrix.invertM(mBillboardYMatrix, 0, mMatrix, 0);

		// inverse of the full rotation part of the view
		for( i = 0; i < 16; i++ )
		{
			mMatrix[i] = mModelViewMatrix[i];
		}
		// Removing the translation leaves only rotation, whose inverse undoes the camera's
		// orientation.
		mMatrix[12] = 0;
		mMatrix[13] = 0;
		mMatrix[14] = 0;
		Matrix.invertM(mBillboardFullMatrix, 0, mMatrix, 0);
	}

	public void EnableFBO()
	{
		EnableFBO( true );
	}
	/**
	 * Binds a 1024 by 1024 offscreen target (framebuffer, depth renderbuffer and color texture)
	 * with GLES20 calls, trying a second time with new buffers if the first attempt is incomplete;
	 * on success it resets state and the viewport and optionally clears, and on failure it logs,
	 * disables the FBO and returns false.
	 */
	public boolean EnableFBO( final boolean clear )
	{
		boolean result = true;
		
		int w = FBOWIDTH, h = FBOHEIGHT;
		int errorcount = 0;
		int status = 0;

		// The flag is set first so ResetClip below computes the viewport in FBO space.
		mFBOEnable = true;
	
		// retry once after deleting the buffers
		while( errorcount < 2 )
		{
			// Existing buffers are reused only when both ids exist; the depth renderbuffer is
			// attached again.
			if( mFBOBuffers[FRAMEBUFFER] != -1 && mFBOBuffers[DEPTHBUFFER] != -1 )
			{
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBOBuffers[FRAMEBUFFER]);
				GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mFBOBuffers[DEPTHBUFFER]);
				GLES20.glFramebufferRenderbuffer(
					GLES20.GL_FRAMEBUFFER,
					GLES20.GL_DEPTH_ATTACHMENT,
					GLES20.GL_RENDERBUFFER,
					mFBOBuffers[DEPTHBUFFER]
				);
			}else{
				GLES20.glGenFramebuffers( 1, mFBOBuffers, 0 );
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBOBuffers[FRAMEBUFFER]);

				// DEPTHBUFFER
				GLES20.glGenRenderbuffers( 1, mFBOBuffers, 1 );
				GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mFBOBuffers[DEPTHBUFFER]);
				// 16-bit depth storage at the full target size.
				GLES20.glRenderbufferStorage(
					GLES20.GL_RENDERBUFFER,
					GLES20.GL_DEPTH_COMPONENT16,
					w,
					h
				);
				GLES20.glFramebufferRenderbuffer(
					GLES20.GL_FRAMEBUFFER,
					GLES20.GL_DEPTH_ATTACHMENT,
					GLES20.GL_RENDERBUFFER,
					mFBOBuffers[DEPTHBUFFER]
				);
			}

			// RENDER TEXTURE
			if( mFBOImage.mTexture == -1 )
			{
				// Textures are created only once, with repeat wrapping; Clear resets them to -1
				// when a context is lost.
				mFBOImage.Load(w,h);
				mFBOImage.SetTextureRepeat(true);
			}

			// RENDER TEXTURE SUB
			if( mFBOImageSub.mTexture == -1 )
			{
				mFBOImageSub.Load(w,h);
				mFBOImageSub.SetTextureRepeat(true);
			}

			GLES20.glFramebufferTexture2D(
				GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D,
				mFBOImage.mTexture,
				0
			);

			// ERROR CHECK
			status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
			// An incomplete framebuffer on the first attempt deletes both ids so the second
			// attempt generates new ones.
			if( status != GLES20.GL_FRAMEBUFFER_COMPLETE )
			{
				errorcount++;
				
				if( errorcount == 1 && mFBOBuffers != null )
				{
					// ALL DELETE FBO
					if( mFBOBuffers[FRAMEBUFFER] != -1 )
					{
						GLES20.glDeleteFramebuffers( 1, mFBOBuffers, 0);
						mFBOBuffers[FRAMEBUFFER] = -1;
					}
					if( mFBOBuffers[DEPTHBUFFER] != -1 )
					{
						GLES20.glDeleteRenderbuffers( 1, mFBOBuffers, 1 );
						mFBOBuffers[DEPTHBUFFER] = -1;
					}
				}
			}else{
				// Restores the same GL state as onSurfaceCreated, since drawing to the target
				// depends on it.
				GLES20.glEnable( GL10.GL_CULL_FACE );
				GLES20.glCullFace(GL10.GL_FRONT);
				GLES20.glEnable( GL10.GL_DEPTH_TEST );
				GLES20.glDepthFunc( GL10.GL_LEQUAL );
				GLES20.glEnable( GL10.GL_BLEND );
				GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				// Goes through SetDepthMask so the cached flag is updated too.
				SetDepthMask( true );

				ResetClip();

				// CLEAR SCREEN
				if( clear )
				{
				GLES20.glClearColor(mClearColorR, mClearColorG, mClearColorB, 0);
				GLES20.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
				}

				return result;
			}
		}

		// Reached after two failed attempts; the status and both ids are logged.
		Log.e("Gl2dDraw", "Create FBO Error : " + status + " :: " + mFBOBuffers[FRAMEBUFFER] + ", " + mFBOBuffers[DEPTHBUFFER] );

		result = false;

		// FBO DISABLE
		DisableFBO();
			
		return result;
	
	}

	/**
	 * Switches back to the default framebuffer, recomputes the viewport for the surface and clears
	 * it, so anything drawn there before is erased.
	 */
	public void DisableFBO()
	{
		mFBOEnable = false;
		// bind the default framebuffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
		
		ResetClip();

		GLES20.glClearColor(mClearColorR, mClearColorG, mClearColorB, 0);
		GLES20.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
	}

	public Gl2dImage GetFBOImage()
	{
		return mFBOImage;
	}

	public boolean IsFBOEnable()
	{
		return mFBOEnable;
	}

	/**
	 * Presents the offscreen frame: flips vertically, binds the screen, draws the FBO texture over
	 * the whole base area, then binds and clears the target again for the next frame.
	 */
	public void FlushFBO() 
	{
		if( IsFBOEnable() )
		{
			// FBO texture is upside down
			SetFlipV();

			// DisableFBO clears the screen, so the texture drawn next is the only content on it.
			DisableFBO();

			// RESET SCREEN
			SetScreen( 0, 0, mWidth, mHeight );

			// The whole 1024 by 1024 texture is stretched over the base area, and the screen
			// rectangle stays set to the full surface after this call.
			DrawImageScale( GetFBOImage(), 0, 0, mWidthBase, mHeightBase, 0, 0, 0, FBOWIDTH, FBOHEIGHT );

			// RESTORE FBO
			EnableFBO();
			
			// Vertical flip is turned off afterwards whatever its earlier state was.
			ResetFlipV();
		}
	}
}
