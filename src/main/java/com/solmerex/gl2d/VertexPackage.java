/*
 * Collects quads, digit strings and raw vertex runs into per-vertex float arrays and renders them
 * as one triangle list, with OpenGL ES 2 shaders or the ES 1 fixed pipeline. The Put overloads and
 * PutNumber append at mVertexCount, within a capacity fixed by the constructor. Draw copies the
 * used part into direct native-order buffers and picks a textured or color-only path by whether a
 * texture is set and by draw.mOpenGlEsVersion. It then issues glDrawArrays, optionally adds
 * outer-glow passes, and ends with Clear. The expected cycle is several Puts followed by one Draw,
 * and the static mMatrix and mVector are scratch space shared by all instances.
 */
package com.solmerex.gl2d;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 頂点パッケージ
 */
public class VertexPackage {
	// 変数定義
	private int mVertexCountMax = 0;        // Vertexの数MAX.
	/**
	 * Vertices appended since the last Clear; every Put starts writing at this index, and each
	 * append is refused when it would pass mVertexCountMax.
	 */
	private int mVertexCount    = 0;        // Vertexの数
	// バッファ側
	private FloatBuffer mVertexPackage;		// Vertexパケージ
	/**
	 * These direct buffers, with mVertexPackage above, are filled by Draw from the arrays below;
	 * each holds mVertexCountMax vertices, 3 floats each for position, normal and user data and 4
	 * each for texture coordinates and color.
	 */
	private FloatBuffer mNormalPackage;		// Normalパケージ
	private FloatBuffer mTexCoordPackage;   // Texcoordパケージ
	private FloatBuffer mColorPackage;      // Colorパケージ
	private FloatBuffer mUserDataPackage;   // UserDataパケージ
	// バッファ側にPUTする前のデータ
	private float[] mVertexArray;           // Vertexパケージ
	/**
	 * Staging arrays with the same per-vertex layout as the buffers; Put and PutNumber write here,
	 * and Draw copies only the first mVertexCount vertices across.
	 */
	private float[] mNormalArray;           // Normalパケージ
	private float[] mTexCoordArray;         // Texcoordパケージ
	private float[] mColorArray;            // Colorパケージ
	private float[] mUserDataArray;			// UserDataパケージ
	private Gl2dImage mTexture;             // テクスチャー
	/**
	 * Frame table in texture pixels; a frame index from Put, or textureOffset plus a digit in
	 * PutNumber, selects one entry, which is divided by the texture's width and height to get UVs.
	 */
	private XYWH[] mTextureOffset;          // 使用するテクスチャーのX,Y,W,H
	/**
	 * Set by SetOuterGlow; no method in this class turns it off again.
	 */
	private boolean mOuterGlow;				// アウタークロー有効
	/**
	 * Glow color with r, g and b already multiplied by a.
	 */
	private float mOuterGlowColorVector[];	// アウタークローColor
	private float mOuterGlowBorder;			// アウタークローの大きさ
	/**
	 * Number of additive glow passes in textured ES 2 drawing; with 0 the loop draws nothing.
	 */
	private int mOuterGlowRepeat;			// 重ねがけ回数

	// tmp
	private static float[] mMatrix = new float[4*4];
	/**
	 * Static, so every instance shares these: mMatrix holds one draw's matrix and mVector one
	 * call's color or normal offset, valid only within that call.
	 */
	private static float[] mVector = new float[4];
	/**
	 * Single-entry frame table that the explicit-UV Put swaps in for the duration of one call.
	 */
	private XYWH[] mTextureOffsetTmp;
	
	/**
	 * Constructor
	 */
	public VertexPackage(int packageNumberMax, Gl2dImage texture, XYWH[] texturePos) {
		// Capacity is fixed here and counts vertices, not quads, so a quad from Put takes six of
		// them; e.g. 60 holds ten quads.
		ByteBuffer buffer = null;

		mVertexCountMax = packageNumberMax;
		mVertexCount    = 0;
		mVertexArray    = new float[mVertexCountMax * 3];
		mNormalArray    = new float[mVertexCountMax * 3];
		mTexCoordArray  = new float[mVertexCountMax * 4];
		mColorArray     = new float[mVertexCountMax * 4];
		mUserDataArray  = new float[mVertexCountMax * 3];

		// 描画位置情報のバッファ
		buffer = ByteBuffer.allocateDirect(mVertexCountMax * 3 * 4);
		// GL reads the floats in the platform's byte order, so each buffer is switched to native
		// order; the size is 4 bytes per float.
		buffer.order(ByteOrder.nativeOrder());
		mVertexPackage = buffer.asFloatBuffer();

		// 法線ベクトルのバッファ
		buffer = ByteBuffer.allocateDirect(mVertexCountMax * 3 * 4);
		buffer.order(ByteOrder.nativeOrder());
		mNormalPackage = buffer.asFloatBuffer();

		// テクスチャー情報のバッファ
		buffer = ByteBuffer.allocateDirect(mVertexCountMax * 4 * 4);
		buffer.order(ByteOrder.nativeOrder());
		mTexCoordPackage = buffer.asFloatBuffer();

		// 色情報のバッファ
		buffer = ByteBuffer.allocateDirect(mVertexCountMax * 4 * 4);
		buffer.order(ByteOrder.nativeOrder());
		mColorPackage = buffer.asFloatBuffer();
		
		// UserData
		buffer = ByteBuffer.allocateDirect(mVertexCountMax * 3 * 4);
		buffer.order(ByteOrder.nativeOrder());
		mUserDataPackage = buffer.asFloatBuffer();

		mTexture = texture;
		SetTextureOffset(texturePos);
		
		mTextureOffsetTmp = new XYWH[1];
		mTextureOffsetTmp[0] = new XYWH();
		
		// Allocated once here so SetOuterGlow can write into it without allocating.
		mOuterGlowColorVector = new float[4];
	}
	
	/**
	 * Empties the batch by rewinding each buffer and resetting the count; array contents stay and
	 * are overwritten by later Puts. Draw calls this when it finishes.
	 */
	public void Clear() {
		if (mVertexPackage != null) mVertexPackage.position(0);
		if (mNormalPackage != null) mNormalPackage.position(0);
		if (mTexCoordPackage != null) mTexCoordPackage.position(0);
		if (mColorPackage != null) mColorPackage.position(0);
		if (mUserDataPackage != null) mUserDataPackage.position(0);
		mVertexCount = 0;
	}
	
	/**
	 * 保持しているバッファと参照をすべて解放する
	 */
	public void Release() {
		mVertexPackage            = null;    // Vertexパケージ
		mNormalPackage            = null;    // Normalパケージ
		mTexCoordPackage          = null;    // Texcoordパケージ
		mColorPackage             = null;    // Colorパケージ
		mUserDataPackage		  = null;	 // UserDataパケージ
		mVertexArray              = null;
		mNormalArray              = null;
		mTexCoordArray            = null;
		mColorArray               = null;
		mUserDataArray			  = null;
		mTexture                  = null;    // テクスチャー
		mTextureOffset            = null;    // UV座標
		mTextureOffsetTmp		  = null;
	}

	public void SetTextureOffset(XYWH[] texturePos) {
		// Keeps the caller's array itself, not a copy, so later changes to that array change the
		// frames used.
		mTextureOffset = null;
		mTextureOffset = texturePos;
	}
	
	/**
	 * 内部で指定したテクスチャーのXYWHをセットした後にPutする
	 * @param x 描画位置 X
	 * @param y 描画位置 Y
	 * @param w 横幅
	 * @param h 縦幅
	 * @param u テクスチャーのオフセット X
	 * @param v テクスチャーのオフセット Y
	 * @param s テクスチャーの横幅
	 * @param t テクスチャーの縦幅
	 * @param angle 回転角度
	 * @param color 色
	 * @param alpha テクスチャーの透過 0-1
	 * @return 成功したか
	 */
	public boolean Put(float x, float y, float z, float w, float h, int anchor, float u, float v, float s, float t, float angle, int color, float alpha) {
		// Converts the packed color to float channels in the static mVector, with alpha as the
		// fourth; the next overload reaches the quad Put with normalCenterPos null, so mVector is
		// not overwritten before the color is read.
		mVector[0] = WipiTools.GetRf(color);
		mVector[1] = WipiTools.GetGf(color);
		mVector[2] = WipiTools.GetBf(color);
		mVector[3] = alpha;
		return Put(x, y, z, w, h, anchor, u, v, s, t, angle, mVector);
	}

	/**
	 * Draws one w by h quad at (x, y, z) from an explicit source rectangle (u, v, s, t) in texture
	 * pixels. It borrows this package's own texture image to hold the geometry, so the image's
	 * position is overwritten and then reset to zero.
	 */
	public boolean Put(float x, float y, float z, float w, float h, int anchor, float u, float v, float s, float t, float angle, float[] color) {
		Gl2dImage temp = GetTexture();
		boolean rtn = false;

		// Anchor bits shift the corner: 0x10 centers horizontally, 0x20 centers vertically, 8
		// aligns the right edge and 2 the bottom edge to (x, y). E.g. x=100, w=40 with 0x10 gives
		// a quad from 80 to 120.
		if((anchor&0x10) == 0x10) {
			x -= w/2;
		}
		if((anchor&0x20) == 0x20) {
			y -= h/2;
		}
		if((anchor&8) == 8) {
			x -= w;
		}
		if((anchor&2) == 2) {
			y -= h;
		}

		// Corner order 0 to 3 here matches the UV corners the quad Put fills from the frame
		// rectangle, so (x, y) gets (u, v) and (x+w, y+h) gets (u+s, v+t).
		temp.SetPos(x, y, z, x + w, y, z, x, y + h, z, x + w, y + h, z);
		if(angle != 0) {
			temp.Rotate(0, 0, angle);
		}
		// Swaps in the one-entry table so frame index 0 resolves to (u, v, s, t), then restores
		// the caller's table after Put, so a refused Put still leaves the table as it was.
		mTextureOffsetTmp[0].Set(u, v, s, t);
		XYWH[] tempXYWH = mTextureOffset;
		mTextureOffset = mTextureOffsetTmp;
		rtn = Put(temp, color, 0);
		mTextureOffset = tempXYWH;
		// Clears the borrowed image's geometry so it does not keep this quad's corners.
		temp.SetPos(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		temp.ResetSize();
		return rtn;
	}
	
	/**
	 * 描画に必要な頂点情報をバッファに格納
	 * @param texture テクスチャーリソース
	 * @return 成功したか
	 */
	public boolean Put(Gl2dImage texture, float[] color, int textureOffsetIdx) {
		return Put(texture, color, textureOffsetIdx, null);
	}
	
	/**
	 * 描画に必要な頂点情報をバッファに格納
	 * @param texture テクスチャーリソース
	 * @param color テクスチャーの他に乗算される色
	 * @param textureOffsetIdx テクスチャーのコマ番号 マイナス値(-1)の場合はテクスチャーを全部張り付ける
	 * @param normalCenterPos 法線を求めるときの中心点(x,y,z)
	 * @return 成功したか
	 */
	public boolean Put(Gl2dImage texture, float[] color, int textureOffsetIdx, float[] normalCenterPos) {
		// Returns false and writes nothing when the texture is null or six more vertices would
		// pass the capacity; e.g. with capacity 60 and 54 used, one more quad fits and a second is
		// refused.
		if(texture == null) return false;
		int core_vertex_number = 6;
		int i, j;
		int now_array;
		int now_tex_array;
		// bounaryチェック
		if (mVertexCount + core_vertex_number > mVertexCountMax) return false;

		float[] vertex = texture.GetVertexArray();
		float[] texcoord = texture.GetTexCoordArray();

		// テクスチャーのコマ適用
		if (textureOffsetIdx != -1) {
			// Overwrites the UVs of the four corners in the array the texture returns, 4 floats
			// per corner, from the frame rectangle in pixels. E.g. frame X=32, Y=0, W=32, H=16 on
			// a 128 by 64 texture gives u 0.25 to 0.5 and v 0 to 0.25. Only -1 skips this and
			// keeps the texture's own UVs.
			texcoord[0] = (float) mTextureOffset[textureOffsetIdx].X                              / (float) texture.mWidth;
			texcoord[1] = (float) mTextureOffset[textureOffsetIdx].Y                              / (float) texture.mHeight;
			texcoord[4] = (float) (mTextureOffset[textureOffsetIdx].X + mTextureOffset[textureOffsetIdx].W) / (float) texture.mWidth;
			texcoord[5] = (float) mTextureOffset[textureOffsetIdx].Y                              / (float) texture.mHeight;
			texcoord[8] = (float) mTextureOffset[textureOffsetIdx].X                              / (float) texture.mWidth;
			texcoord[9] = (float) (mTextureOffset[textureOffsetIdx].Y + mTextureOffset[textureOffsetIdx].H) / (float) texture.mHeight;
			texcoord[12] = (float) (mTextureOffset[textureOffsetIdx].X + mTextureOffset[textureOffsetIdx].W) / (float) texture.mWidth;
			texcoord[13] = (float) (mTextureOffset[textureOffsetIdx].Y + mTextureOffset[textureOffsetIdx].H) / (float) texture.mHeight;
		}

		// Drawでデータセットする配列に代入
		// x,y,z 頂点座標設定
		for(i = 0; i < 3; i++) {
			// First triangle takes source corners 0, 1, 2; vertex data is 3 floats and UV data 4
			// floats per corner, both in the source arrays and in the batch.
			now_array   = mVertexCount * 3 + i * 3;
			now_tex_array = mVertexCount * 4 + i * 4;
			j = i * 3;
			mVertexArray[now_array + 0] = vertex[j + 0];
			mVertexArray[now_array + 1] = vertex[j + 1];
			mVertexArray[now_array + 2] = vertex[j + 2];
			if (normalCenterPos != null) {
				// The normal is the corner's offset from the center and is not normalized, since
				// the scale is 1. Its y is added rather than subtracted, and the user data stores
				// -centerY, so the center's y is taken with the opposite sign to the vertex y.
				mVector[0] = vertex[j + 0] - normalCenterPos[0];
				mVector[1] = vertex[j + 1] + normalCenterPos[1];
				mVector[2] = vertex[j + 2] - normalCenterPos[2];
				float vectorSize_i = 1.0f;
				mNormalArray[now_array + 0] = mVector[0] * vectorSize_i;
				mNormalArray[now_array + 1] = mVector[1] * vectorSize_i;
				mNormalArray[now_array + 2] = mVector[2] * vectorSize_i;
				mUserDataArray[now_array + 0] = normalCenterPos[0];
				mUserDataArray[now_array + 1] = -normalCenterPos[1];
				mUserDataArray[now_array + 2] = normalCenterPos[2];
			}
			else {
				// Without a center, normals and user data are zeroed so reused slots do not keep
				// values from an earlier batch.
				mNormalArray[now_array + 0] = 0;
				mNormalArray[now_array + 1] = 0;
				mNormalArray[now_array + 2] = 0;
				
				mUserDataArray[now_array + 0] = 0.0f;
				mUserDataArray[now_array + 1] = 0.0f;
				mUserDataArray[now_array + 2] = 0.0f;
			}

			// u,vテクスチャー座標設定
			j = i * 4;
			mTexCoordArray[now_tex_array + 0] = texcoord[j + 0];
			mTexCoordArray[now_tex_array + 1] = texcoord[j + 1];
			mTexCoordArray[now_tex_array + 2] = texcoord[j + 2];
			mTexCoordArray[now_tex_array + 3] = texcoord[j + 3];
		}
		for(i = 3; i < 6; i++) {
			now_array   = mVertexCount * 3 + i * 3;
			now_tex_array = mVertexCount * 4 + i * 4;
			// Second triangle walks j = 6 - i and takes corners 3, 2, 1, so the quad is split into
			// (0,1,2) and (3,2,1) along the 1-2 diagonal.
			j = (6 - i) * 3;
			mVertexArray[now_array + 0] = vertex[j + 0];
			mVertexArray[now_array + 1] = vertex[j + 1];
			mVertexArray[now_array + 2] = vertex[j + 2];
			if (normalCenterPos != null) {
				mVector[0] = vertex[j + 0] - normalCenterPos[0];
				mVector[1] = vertex[j + 1] + normalCenterPos[1];
				mVector[2] = vertex[j + 2] - normalCenterPos[2];
				float vectorSize_i = 1.0f;
				mNormalArray[now_array + 0] = mVector[0] * vectorSize_i;
				mNormalArray[now_array + 1] = mVector[1] * vectorSize_i;
				mNormalArray[now_array + 2] = mVector[2] * vectorSize_i;
				mUserDataArray[now_array + 0] = normalCenterPos[0];
				mUserDataArray[now_array + 1] = -normalCenterPos[1];
				mUserDataArray[now_array + 2] = normalCenterPos[2];
			}
			else {
				mNormalArray[now_array + 0] = 0;
				mNormalArray[now_array + 1] = 0;
				mNormalArray[now_array + 2] = 0;
				
				mUserDataArray[now_array + 0] = 0.0f;
				mUserDataArray[now_array + 1] = 0.0f;
				mUserDataArray[now_array + 2] = 0.0f;
			}

			// u,vテクスチャー座標設定
			j = (6 - i) * 4;
			mTexCoordArray[now_tex_array + 0] = texcoord[j + 0];
			mTexCoordArray[now_tex_array + 1] = texcoord[j + 1];
			mTexCoordArray[now_tex_array + 2] = texcoord[j + 2];
			mTexCoordArray[now_tex_array + 3] = texcoord[j + 3];
		}
		
		// アルファを乗算した色
		float rr = (color[0] * color[3]);
		float gg = (color[1] * color[3]);
		float bb = (color[2] * color[3]);
		float aa = (color[3]);
		// 頂点カラーの設定
		for(i = 0; i < core_vertex_number; i++) {
			now_tex_array = mVertexCount * 4 + i * 4;
			// color設定
			mColorArray[now_tex_array + 0] = rr;
			mColorArray[now_tex_array + 1] = gg;
			mColorArray[now_tex_array + 2] = bb;
			mColorArray[now_tex_array + 3] = aa;
		}
		// 頂点数
		mVertexCount += core_vertex_number;

		return true;
	}

	/**
	 * 数値の描画(下の桁から右から左へ並べる)
	 * @return 描画した幅
	 */
	public int PutNumber(long num, float x, float y, float z, int anchor, float exScale_w, float exScale, int rabel, float alpha, int margin, int textureOffset) {
		// Digits come from frames textureOffset to textureOffset+9, with frame index =
		// textureOffset plus the digit. They are laid from the last digit leftward, so x ends up
		// as the right edge of the string.
		long temp;
		int keta = 0;
		int i;
		float sum_x;
		float sum_y = 0.0f;
		Gl2dImage texture = mTexture;
		XYWH[] textureOffsets = mTextureOffset;

		// Returns 0 without writing while the texture has no GL name (-1) or there is no frame
		// table; Draw loads a missing texture, but this method does not.
		if(texture.mTexture == -1) return 0;
		if(mTextureOffset == null // テクスチャーのオフセットが存在しない
		) return 0;

		// Marginを含めてすべての幅を取得
		temp = Math.abs(num);
		// 桁数取得
		sum_x = 0.0f;
		// First pass only measures: width is the sum of scaled digit widths plus a margin between
		// digits, height is the tallest scaled digit. E.g. 305 reads digits 5, 0, 3; with widths
		// of 10 and margin 2 the total is 34. A value of 0 still yields one digit.
		do {
			i = textureOffset + (int)(temp%10);
			// 今描画する幅
			sum_x += textureOffsets[i].W * exScale_w;
			// 一番高いのに合わせる
			if(sum_y < textureOffsets[i].H * exScale) sum_y = textureOffsets[i].H * exScale;
			temp = temp/10;
			keta++;
		} while(temp > 0);
		sum_x += (keta -1)*margin;

		// Each digit costs six vertices, checked all at once before any write, so a refused number
		// leaves the batch untouched.
		int core_vertex_number = keta * 6;
		// Buffer
		int now_array;
		int now_tex_array;
		// bounaryチェック
		if(mVertexCount + core_vertex_number > mVertexCountMax) return 0;

		// 基準座標補正
		if((anchor&0x10) == 0x10) {
			// Anchors turn x into the right edge that drawing starts from. 0x10 adds half the
			// width so the string centers on x, and 4 or an anchor of 0 adds the full width so the
			// string starts at x; otherwise x stays the right edge. E.g. x=100, width 34 and 0x10
			// give 117, drawing from 117 down to 83.
			x += sum_x/2;
		}
		if((anchor&0x20) == 0x20) {
			// Vertical anchors move y up by half or all of the tallest height; y grows downward
			// here and is negated when written.
			y -= sum_y/2;
		}
		if(((anchor&4) == 4)||((int)anchor==0)) {
			x += sum_x;
		}
		if((anchor&2) == 2) {
			y -= sum_y;
		}

		float sum_width = 0.0f;
		// アルファを乗算した色
		float rr = (WipiTools.GetR(rabel) / 255.0f) * alpha;
		float gg = (WipiTools.GetG(rabel) / 255.0f) * alpha;
		float bb = (WipiTools.GetB(rabel) / 255.0f) * alpha;
		// Vertex,TexCoord,Colorに代入
		temp = Math.abs(num);
		do {
			i = textureOffset + (int)(temp%10);
			float w = textureOffsets[i].W * exScale_w;
			float h = textureOffsets[i].H * exScale;
			// Drawでデータセットする1Set分の頂点座標配列に代入
			// x,y,z 頂点座標設定
			now_array   = mVertexCount * 3;
			now_tex_array = mVertexCount * 4;
			mVertexArray[now_array + 0] = x-w;
			mVertexArray[now_array + 1] = -y;
			mVertexArray[now_array + 2] = z;
			// u,vテクスチャー座標設定
			mTexCoordArray[now_tex_array + 0] = (float)textureOffsets[i].X/(float)texture.mWidth;
			mTexCoordArray[now_tex_array + 1] = (float)textureOffsets[i].Y/(float)texture.mHeight;
			// The last two UV components are fixed at 0 and 1 to fill the four-float layout.
			mTexCoordArray[now_tex_array + 2] = 0.0f;
			mTexCoordArray[now_tex_array + 3] = 1.0f;
			// color設定
			mColorArray[now_tex_array + 0] = rr;
			mColorArray[now_tex_array + 1] = gg;
			mColorArray[now_tex_array + 2] = bb;
			mColorArray[now_tex_array + 3] = alpha;
			// 頂点数
			mVertexCount++;

			now_array   = mVertexCount * 3;
			now_tex_array = mVertexCount * 4;
			mVertexArray[now_array + 0] = x;
			mVertexArray[now_array + 1] = -y;
			mVertexArray[now_array + 2] = z;
			mTexCoordArray[now_tex_array + 0] = ((float)textureOffsets[i].X+textureOffsets[i].W)/(float)texture.mWidth;
			mTexCoordArray[now_tex_array + 1] = (float)textureOffsets[i].Y/(float)texture.mHeight;
			mTexCoordArray[now_tex_array + 2] = 0.0f;
			mTexCoordArray[now_tex_array + 3] = 1.0f;
			mColorArray[now_tex_array + 0] = rr;
			mColorArray[now_tex_array + 1] = gg;
			mColorArray[now_tex_array + 2] = bb;
			mColorArray[now_tex_array + 3] = alpha;
			mVertexCount++;

			now_array   = mVertexCount * 3;
			now_tex_array = mVertexCount * 4;
			mVertexArray[now_array + 0] = x-w;
			mVertexArray[now_array + 1] = -(y+h);
			mVertexArray[now_array + 2] = z;
			mTexCoordArray[now_tex_array + 0] = (float)textureOffsets[i].X/(float)texture.mWidth;
			mTexCoordArray[now_tex_array + 1] = ((float)textureOffsets[i].Y+textureOffsets[i].H)/(float)texture.mHeight;
			mTexCoordArray[now_tex_array + 2] = 0.0f;
			mTexCoordArray[now_tex_array + 3] = 1.0f;
			mColorArray[now_tex_array + 0] = rr;
			mColorArray[now_tex_array + 1] = gg;
			mColorArray[now_tex_array + 2] = bb;
			mColorArray[now_tex_array + 3] = alpha;
			mVertexCount++;

			now_array   = mVertexCount * 3;
			now_tex_array = mVertexCount * 4;
			mVertexArray[now_array + 0] = x-w;
			mVertexArray[now_array + 1] = -(y+h);
			mVertexArray[now_array + 2] = z;
			mTexCoordArray[now_tex_array + 0] = (float)textureOffsets[i].X/(float)texture.mWidth;
			mTexCoordArray[now_tex_array + 1] = ((float)textureOffsets[i].Y+textureOffsets[i].H)/(float)texture.mHeight;
			mTexCoordArray[now_tex_array + 2] = 0.0f;
			mTexCoordArray[now_tex_array + 3] = 1.0f;
			mColorArray[now_tex_array + 0] = rr;
			mColorArray[now_tex_array + 1] = gg;
			mColorArray[now_tex_array + 2] = bb;
			mColorArray[now_tex_array + 3] = alpha;
			mVertexCount++;

			now_array   = mVertexCount * 3;
			now_tex_array = mVertexCount * 4;
			mVertexArray[now_array + 0] = x;
			mVertexArray[now_array + 1] = -y;
			mVertexArray[now_array + 2] = z;
			mTexCoordArray[now_tex_array + 0] = ((float)textureOffsets[i].X+textureOffsets[i].W)/(float)texture.mWidth;
			mTexCoordArray[now_tex_array + 1] = (float)textureOffsets[i].Y/(float)texture.mHeight;
			mTexCoordArray[now_tex_array + 2] = 0.0f;
			mTexCoordArray[now_tex_array + 3] = 1.0f;
			mColorArray[now_tex_array + 0] = rr;
			mColorArray[now_tex_array + 1] = gg;
			mColorArray[now_tex_array + 2] = bb;
			mColorArray[now_tex_array + 3] = alpha;
			mVertexCount++;

			now_array   = mVertexCount * 3;
			now_tex_array = mVertexCount * 4;
			mVertexArray[now_array + 0] = x;
			mVertexArray[now_array + 1] = -(y+h);
			mVertexArray[now_array + 2] = z;
			mTexCoordArray[now_tex_array + 0] = ((float)textureOffsets[i].X+textureOffsets[i].W)/(float)texture.mWidth;
			mTexCoordArray[now_tex_array + 1] = ((float)textureOffsets[i].Y+textureOffsets[i].H)/(float)texture.mHeight;
			mTexCoordArray[now_tex_array + 2] = 0.0f;
			mTexCoordArray[now_tex_array + 3] = 1.0f;
			mColorArray[now_tex_array + 0] = rr;
			mColorArray[now_tex_array + 1] = gg;
			mColorArray[now_tex_array + 2] = bb;
			mColorArray[now_tex_array + 3] = alpha;
			mVertexCount++;

			// Steps left past this digit and the gap before the next one.
			x -= margin + w;

			temp = temp/10;
			sum_width += w;
			if(temp > 0) {
				sum_width += margin;
			}
		} while(temp > 0);
		// Same total as the measuring pass, truncated to int.
		return (int)sum_width;
	}

	/**
	 * 1つ1つ独自の情報を付随させてPutを実施する.
	 * @param vertexArray 頂点座標
	 * @param textureArray テクスチャー座標
	 * @param color 頂点カラー
	 * @return 成功したか
	 */
	public boolean Put(float[] vertexArray, float[] textureArray, float[] color, int vertex_number) {
		// Passes no normals or user data, so those slots keep whatever earlier batches left there.
		return Put(vertexArray, textureArray, color, null, null, vertex_number);
	}

	/**
	 * Appends vertex_number vertices copied as they are: 3 floats each for position, normal and
	 * user data, 4 each for UV and color. A null array skips that attribute and leaves its slots
	 * unchanged, yet the count still advances. Only whole triples of vertices form triangles in
	 * Draw.
	 */
	public boolean Put(float[] vertexArray, float[] textureArray, float[] color, 
	float[] normalArray, float[] userDataArray, int vertex_number) {
		// bounaryチェック
		if(mVertexCount + vertex_number > mVertexCountMax) return false;

		// Buffer
		int now_array;
		int now_tex_array;
		int i, max = vertex_number * 3;
		now_array = mVertexCount * 3;
		// 頂点設定
		if(vertexArray != null) {
			for(i = 0;i < max;i++) {
				mVertexArray[now_array + i] = vertexArray[i];
			}
		}
		max = vertex_number*4;
		now_tex_array = mVertexCount * 4;
		// テクスチャ座標設定
		if(textureArray != null) {
			for(i = 0;i < max;i++) {
				mTexCoordArray[now_tex_array + i] = textureArray[i];
			}
		}
		// 頂点カラー設定
		if(color != null) {
			for(i = 0;i < max;i++) {
				mColorArray[now_tex_array + i] = color[i];
			}
		}
		max = vertex_number*3;
		now_tex_array = mVertexCount*3;
		// 法線ベクトル設定
		if(normalArray != null) {
			for(i = 0;i < max;i++) {
				mNormalArray[now_tex_array + i] = normalArray[i];
			}
		}
		// ユーザーデータ設定
		if(userDataArray != null) {
			for(i = 0;i < max;i++) {
				mUserDataArray[now_tex_array + i] = userDataArray[i];
			}
		}
		// 頂点数
		mVertexCount += vertex_number;
		return true;
	}

	/**
	 * 描画
	 */
	public void Draw(Gl2dDraw draw) {
		// An empty batch returns before touching any GL state.
		if (mVertexCount == 0) return;
		// Bufferにデータを格納.
		if (mVertexPackage != null) {
			// Copies only the used part of each array, then rewinds so GL reads from the first
			// vertex.
			mVertexPackage.put(mVertexArray, 0, mVertexCount*3);
			mVertexPackage.position(0);
		}
		if (mNormalPackage != null) {
			mNormalPackage.put(mNormalArray, 0, mVertexCount*3);
			mNormalPackage.position(0);
		}
		if (mTexCoordPackage != null) {
			mTexCoordPackage.put(mTexCoordArray, 0, mVertexCount*4);
			mTexCoordPackage.position(0);
		}
		if (mColorPackage != null) {
			mColorPackage.put(mColorArray, 0, mVertexCount*4);
			mColorPackage.position(0);
		}
		if (mUserDataPackage != null) {
			mUserDataPackage.put(mUserDataArray, 0, mVertexCount*3);
			mUserDataPackage.position(0);
		}
		draw.SetBlend();

		if (mTexture != null) {
			if (draw.mOpenGlEsVersion == 2) {
				// Textured ES 2 path: loads the texture on first use, binds it to unit 0, and
				// looks up the shader's attribute and uniform handles on every draw.
				int mPgId     = Gl3dShader.mProgram_Image_RGBA;
			    GLES20.glUseProgram(mPgId);
			    
				if (mTexture.mTexture == -1) {
					mTexture.Load();
				}
			    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture.mTexture);

			    int mMVPMatrixHandle = GLES20.glGetUniformLocation(mPgId, "uMVPMatrix");
			    int mPositionHandle  = GLES20.glGetAttribLocation(mPgId, "aPosition");
			    int mTexCoordHandle  = GLES20.glGetAttribLocation(mPgId, "aTexCoord");
			    int mColorHandle     = GLES20.glGetAttribLocation(mPgId, "aColor");
			    int muTextureHandle  = GLES20.glGetUniformLocation(mPgId, "uTexture");
			    
				// Projectionを加味した行列を取得
				if(draw.mProjection == 1) {
					// With projection mode 1 the MVP is shifted by mHeightBase on y into the
					// static scratch matrix; the ES 1 path applies the same shift with
					// glTranslatef.
					Matrix.translateM(mMatrix, 0, draw.mMVPMatrix, 0, 0, draw.mHeightBase, 0);
					GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMatrix, 0);
				} else {
					GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, draw.mMVPMatrix, 0);
				}
			    GLES20.glUniform1i(muTextureHandle, 0); //パラメータをセットする
			    
				FloatBuffer vertex    = GetVertex();
				FloatBuffer texCoord  = GetTexCoord();
				FloatBuffer color     = GetColor();
			    GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertex);
			    GLES20.glEnableVertexAttribArray(mPositionHandle);
			    // UVs are stored as 4 floats per vertex, so a 16-byte stride makes the shader read
			    // only the first two of each.
			    GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, texCoord);
			    GLES20.glEnableVertexAttribArray(mTexCoordHandle);
			    GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, color);
			    GLES20.glEnableVertexAttribArray(mColorHandle);
			    
			    // Front faces are culled, so only triangles that GL classifies as back-facing are
			    // drawn here.
			    GLES20.glEnable(GLES20.GL_CULL_FACE);
			    GLES20.glCullFace(GLES20.GL_FRONT);
			    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, GetVertexCount());
			    
				// Glow redraws the same vertices with the outline shader and normals, using
				// additive blending with depth writes off. It runs once per repeat, with the
				// border growing and the color split evenly; e.g. repeat 4 and border 2 give
				// borders 2, 4, 6, 8, each at a quarter of the glow color.
				if (mOuterGlow) {
					mPgId     = Gl3dShader.mProgram_Image_Outline_Simple;
				    GLES20.glUseProgram(mPgId);
				    
				    int muViewMatrixHandle        = GLES20.glGetUniformLocation(mPgId, "uViewMatrix");
				    int muProjectionMatrixHandle  = GLES20.glGetUniformLocation(mPgId, "uProjectionMatrix");
				    int muModelMatrixHandle       = GLES20.glGetUniformLocation(mPgId, "uModelMatrix");
				    int muColorHandle             = GLES20.glGetUniformLocation(mPgId, "uColor");
				    int muBorderHandle            = GLES20.glGetUniformLocation(mPgId, "uBorder");
				    mPositionHandle               = GLES20.glGetAttribLocation(mPgId, "aPosition");
				    mColorHandle                  = GLES20.glGetAttribLocation(mPgId, "aColor");
				    int mNormalHandle             = GLES20.glGetAttribLocation(mPgId, "aNormal");
				    GLES20.glUniformMatrix4fv(muViewMatrixHandle, 1, false, draw.mModelViewMatrix, 0);
				    GLES20.glUniformMatrix4fv(muProjectionMatrixHandle, 1, false, draw.mProjectionMatrix, 0);
				    Matrix.setIdentityM(mMatrix, 0);
				    GLES20.glUniformMatrix4fv(muModelMatrixHandle, 1, false, mMatrix, 0);
				    
					vertex    = GetVertex();
					color     = GetColor();
					FloatBuffer normal    = GetNormal();
				    GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertex);
				    GLES20.glEnableVertexAttribArray(mPositionHandle);
				    GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, color);
				    GLES20.glEnableVertexAttribArray(mColorHandle);
				    GLES20.glVertexAttribPointer(mNormalHandle, 3, GLES20.GL_FLOAT, false, 0, normal);
				    GLES20.glEnableVertexAttribArray(mNormalHandle);
				    
				    int tempOuterGlowRepeat;
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
					GLES20.glDepthMask(false);
					GLES20.glEnable(GLES20.GL_CULL_FACE);
					// Back faces are culled during glow, the reverse of the main pass; culling,
					// the blend function from draw's saved factors and the depth mask are restored
					// after the loop.
					GLES20.glCullFace(GLES20.GL_BACK);
					for(int i=0; i<mOuterGlowRepeat; i++) {
						tempOuterGlowRepeat = mOuterGlowRepeat;
						if(i > mOuterGlowRepeat*2) tempOuterGlowRepeat += i-mOuterGlowRepeat*2;
						mVector[0] = mOuterGlowColorVector[0]/tempOuterGlowRepeat;
						mVector[1] = mOuterGlowColorVector[1]/tempOuterGlowRepeat;
						mVector[2] = mOuterGlowColorVector[2]/tempOuterGlowRepeat;
						mVector[3] = mOuterGlowColorVector[3]/tempOuterGlowRepeat;
						GLES20.glUniform4fv(muColorHandle, 1, mVector, 0);
						GLES20.glUniform1f(muBorderHandle, mOuterGlowBorder*(i+1));
						GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, GetVertexCount());
					}
					GLES20.glCullFace(GLES20.GL_FRONT);
					GLES20.glBlendFunc(draw.mSfactor, draw.mDfactor);
					GLES20.glDepthMask(true);
				}
			} else {
				// ES 1 path: draw.mTexture2dEnabled mirrors GL_TEXTURE_2D so it is only toggled on
				// change, and push and pop keep the height shift from carrying into later draws.
				GL10 gl = draw.mGL;
				if(mTexture.mTexture == -1) {
					mTexture.Load(gl);
				}
				if(!draw.mTexture2dEnabled) {
					draw.mTexture2dEnabled = true;
					gl.glEnable(GL10.GL_TEXTURE_2D);
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.mTexture);
				gl.glPushMatrix();
				
				// Projectionを加味した行列を取得
				if(draw.mProjection == 1) {
					gl.glTranslatef(0.0f, (float)draw.mHeightBase, 0.0f);
				}
				
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

				FloatBuffer vertex    = GetVertex();
				FloatBuffer texCoord  = GetTexCoord();
				FloatBuffer color     = GetColor();

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex);
				// The fixed pipeline reads all four UV components per vertex, unlike the ES 2
				// path.
				gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, texCoord);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, color);

				// Smooth shading interpolates the per-vertex colors during this draw, and flat
				// shading is set again afterwards.
				gl.glShadeModel(GL10.GL_SMOOTH);
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, GetVertexCount());
				gl.glShadeModel(GL10.GL_FLAT);

				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glPopMatrix();
			}
			
		} else {
			if (draw.mOpenGlEsVersion == 2) {
				// Untextured path uses per-vertex color only; UVs, normals and user data in the
				// batch are ignored.
				int mPgId = Gl3dShader.mProgram_RectColor;
			    GLES20.glUseProgram(mPgId);
			    
			    int mMVPMatrixHandle = GLES20.glGetUniformLocation(mPgId, "uMVPMatrix");
			    int mPositionHandle  = GLES20.glGetAttribLocation(mPgId, "aPosition");
			    int mColorHandle     = GLES20.glGetAttribLocation(mPgId, "aColor");
			    
				// Projectionを加味した行列を取得
				if(draw.mProjection == 1) {
					Matrix.translateM(mMatrix, 0, draw.mMVPMatrix, 0, 0, draw.mHeightBase, 0);
					GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMatrix, 0);
				} else {
					GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, draw.mMVPMatrix, 0);
				}
				
				FloatBuffer vertex    = GetVertex();
				FloatBuffer color     = GetColor();
			    GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertex);
			    GLES20.glEnableVertexAttribArray(mPositionHandle);
			    GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, color);
			    GLES20.glEnableVertexAttribArray(mColorHandle);
			    
				// Here glow draws the batch once, additively with back-face culling, in place of
				// the normal draw; the glow color, border and repeat count are not used.
				if (mOuterGlow) {
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
					GLES20.glDepthMask(false);
					GLES20.glEnable(GLES20.GL_CULL_FACE);
					GLES20.glCullFace(GLES20.GL_BACK);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, GetVertexCount());
					GLES20.glCullFace(GLES20.GL_FRONT);
					GLES20.glBlendFunc(draw.mSfactor, draw.mDfactor);
					GLES20.glDepthMask(true);
				} else {
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, GetVertexCount());
				}
			} else {
				GL10 gl = draw.mGL;
				// Turns texturing off if a previous draw left it on, keeping the tracked flag in
				// step.
				if(draw.mTexture2dEnabled) {
					draw.mTexture2dEnabled = false;
					gl.glDisable(GL10.GL_TEXTURE_2D);
				}
				gl.glPushMatrix();
				// Projectionを加味した行列を取得
				if(draw.mProjection == 1) {
					gl.glTranslatef(0.0f, (float)draw.mHeightBase, 0.0f);
				}
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				FloatBuffer vertex    = GetVertex();
				FloatBuffer color     = GetColor();
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, color);
				gl.glShadeModel(GL10.GL_SMOOTH);
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, GetVertexCount());
				gl.glShadeModel(GL10.GL_FLAT);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glPopMatrix();
			}
		}
		// Each Draw consumes the batch, so vertices must be put again before the next Draw.
		Clear();
	}

	/**
	 * バッファの取得(Vertex)
	 * @return バッファのポインタ.
	 */
	public FloatBuffer GetVertex() {
		return mVertexPackage;
	}

	/**
	 * バッファの取得(Normal)
	 * @return バッファのポインタ.
	 */
	public FloatBuffer GetNormal() {
		return mNormalPackage;
	}

	/**
	 * バッファの取得(TexCoord)
	 * @return バッファのポインタ.
	 */
	public FloatBuffer GetTexCoord() {
		return mTexCoordPackage;
	}

	/**
	 * バッファの取得(Color)
	 * @return バッファのポインタ.
	 */
	public FloatBuffer GetColor() {
		return mColorPackage;
	}
	
	/**
	 * 頂点数を取得
	 * @return 頂点数.
	 */
	public int GetVertexCount() {
		return mVertexCount;
	}

	public Gl2dImage GetTexture() {
		return mTexture;
	}
	
	public XYWH GetTextureOffsetXYWH(int textureOffsetIdx) {
		// Returns null when no frame table is set; an index outside the table throws.
		return (mTextureOffset == null) ? null : mTextureOffset[textureOffsetIdx];
	}
	
	public void SetOuterGlow(float r, float g, float b, float a, float border, int repeat) {
		// Turns glow on for every later Draw of this instance; the color is premultiplied, e.g.
		// (1, 0.5, 0, 0.5) stores (0.5, 0.25, 0, 0.5).
		mOuterGlow = true;
		mOuterGlowColorVector[0] = r*a;
		mOuterGlowColorVector[1] = g*a;
		mOuterGlowColorVector[2] = b*a;
		mOuterGlowColorVector[3] = a;
		mOuterGlowBorder = border;
		mOuterGlowRepeat = repeat;
	}
}
