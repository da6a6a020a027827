/*
 * Draws a resizable rectangle as a nine-piece frame. The four corners keep their own size, the
 * four edges stretch along one axis, and the center fills what remains; corners shrink when the
 * board is smaller than they are. DynamicDraw takes one of two paths each frame. With an image
 * array set, it loads missing textures and draws each piece through Gl2dDraw, setting alpha, flip
 * and color state before the pieces and resetting it after. With no images but a vertex package,
 * it hands off to put, which queues the same pieces as texture regions into that package. Both
 * paths read the board's screen rectangle and iType, which can leave out the top or bottom row.
 */
package com.alrevio.common.draw;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.alrevio.common.ColorData;

public class DrawBoard extends Drawable {
	
	/**
	 * Pieces are read from iImgIndex onward in this order: top-left, bottom-left, top-right,
	 * bottom-right, top edge, left edge, bottom edge, right edge, center. Nine slots from
	 * iImgIndex must therefore exist.
	 */
	private Gl2dImage[] mImg;
	// 1: full nine-slice, 2: top row left out, 3: bottom row left out
	private int iType;
	private int iImgIndex;
	/**
	 * Applied only when below 255; at 255 the Gl2dDraw alpha is left untouched.
	 */
	private int iAlpha;
	private boolean bFlipH;
	private boolean bFlipV;
	private ColorData mColor;
	
	/**
	 * When set, put scales the board by this object's scale factors and shifts it by half the size
	 * lost, so it stays centered in the parent's screen area.
	 */
	private DynamicObject mScaleParent;
	
	//VertexBuffer
	private VertexPackage mVertexPackage;
	/**
	 * Nine offsets into mVertexPackage in row-major grid order: top-left, top, top-right, left,
	 * center, right, bottom-left, bottom, bottom-right. This differs from the slot order of mImg.
	 */
	private int[] mVertexOffsetList;
	/**
	 * Passed unchanged, together with iVertexRotate, to every Put call for the nine pieces.
	 */
	private float fVertexAlpha;
	private int iVertexRotate;
	
	/**
	 * Anchor bits move the origin before Set: 0x10 and 0x20 center on x and y, 8 makes x the right
	 * edge and 2 makes y the bottom edge. Example: x=100, w=40 gives left 80 with 0x10, 60 with 8,
	 * and 40 with both, since the shifts add. The frame type starts at 1 and the image base at 0.
	 */
	public DrawBoard(float x, float y, float w, float h, int anchor, int alpha) {
		super();
		if((anchor & 0x10) == 0x10) x -= w / 2;
		if((anchor & 0x20) == 0x20) y -= h / 2;
		
		Set(((anchor & 8) == 8) ? x - w : x, ((anchor & 2) == 2) ? y - h : y, w, h);
		iAlpha = alpha;
		iImgIndex = 0;
		iType = 1;
	}
	
	/**
	 * Releases the color object and drops the offset list before the parent's release. put indexes
	 * mVertexOffsetList, so it must not run afterwards.
	 */
	public void Release() {
		if(mColor != null) {
			mColor.release();
			mColor = null;
		}
		
		if(mVertexOffsetList != null) {
			mVertexOffsetList = null;
		}
		
		super.Release();
	}
	
	/**
	 * The array reference is stored as given. Drawing reads nine entries starting at img_index, so
	 * the array needs at least img_index + 9 slots.
	 */
	public void setImage(Gl2dImage[] img, int img_index) {
		mImg = img; iImgIndex = img_index;
	}
	
	public void setAlpha(int alpha) {
		iAlpha = alpha;
	}
	
	public void setType(int type) {
		iType = type;
	}
	
	/**
	 * The image path runs whenever mImg is set, and put is used only when mImg is null. The
	 * parent's DynamicDraw runs last in either case.
	 */
	public synchronized void DynamicDraw(Gl2dDraw gl2ddraw) {
		XYWH xywh = GetScreenXYWH();
		
		if(mImg != null) {
			// Alpha, flips and color are set once here and apply to all nine pieces until they are
			// reset at the end.
			if(iAlpha < 255) gl2ddraw.SetAlpha(iAlpha);
			if(bFlipH) gl2ddraw.SetFlipH();
			if(bFlipV) gl2ddraw.SetFlipV();
			if(mColor != null) mColor.setDraw(gl2ddraw);
			
			// Loads textures on first use for slots 0 to 7 from iImgIndex and skips null slots.
			for(int i = 0; i < 8; i++) {
				if(mImg[iImgIndex + i] != null) {
					if(mImg[iImgIndex + i].mTexture == -1) mImg[iImgIndex + i].Load();
				}
			}
			
			float img_w;
			float img_h;
			
			// Top-left corner, skipped when iType is 2. It sits at the board origin at its own
			// size, cut down to the board width and height when those are smaller.
			if(iType != 2) {
				//1 V L T
				
				if(xywh.W >= mImg[iImgIndex + 0].mWidth) {
					img_w = mImg[iImgIndex + 0].mWidth;
				} else {
					img_w = xywh.W;
				}
				
				if(xywh.H >= mImg[iImgIndex + 0].mHeight) {
					img_h = mImg[iImgIndex + 0].mHeight;
				} else {
					img_h = xywh.H;
				}
				
				gl2ddraw.DrawImageScale(mImg[iImgIndex + 0], xywh.X, xywh.Y, img_w, img_h, 0, 0, 0, 9999, 9999);
			}
			
			// Bottom-left corner, skipped when iType is 3. In a full frame it keeps its height
			// unless the board is shorter than both left corners together; then it gets the height
			// left under the top-left corner. Example: corners 16 high and board height 20 give
			// img_h 4, placed at Y + 16.
			if(iType != 3) {
				//2 V L B
				
				if(xywh.W >= mImg[iImgIndex + 1].mWidth) {
					img_w = mImg[iImgIndex + 1].mWidth;
				} else {
					img_w = xywh.W;
				}
				
				if(iType == 2) {
					if(xywh.H >= mImg[iImgIndex + 1].mHeight) {
						img_h = mImg[iImgIndex + 1].mHeight;
					} else {
						img_h = xywh.H - mImg[iImgIndex + 1].mHeight;
					}
				} else {
					if(xywh.H >= (mImg[iImgIndex + 0].mHeight + mImg[iImgIndex + 1].mHeight)) {
						img_h = mImg[iImgIndex + 1].mHeight;
					} else {
						img_h = xywh.H - mImg[iImgIndex + 0].mHeight;
					}
				}
				
				// Bottom pieces are anchored to the board's bottom edge and pass mHeight - img_h
				// and img_h where top pieces pass 0 and 9999. In the example above the first of
				// these is 12.
				gl2ddraw.DrawImageScale(mImg[iImgIndex + 1], xywh.X, (xywh.Y + xywh.H) - img_h, img_w, img_h, 0, 0, mImg[iImgIndex + 1].mHeight - img_h, 9999, img_h);
			}
			
			//3 H L
			
			if(xywh.W >= mImg[iImgIndex + 5].mWidth) {
				img_w = mImg[iImgIndex + 5].mWidth;
			} else {
				img_w = xywh.W;
			}
			
			// The left edge spans the height between whichever corners are drawn. Example: a full
			// frame with 16-high corners and board height 80 gives 48 high, starting 16 below Y.
			// If no height is left it stays 0 and is not drawn.
			img_h = 0;
			float img_y = 0;
			if(iType == 2) {
				if(xywh.H > mImg[iImgIndex + 1].mHeight) {
					img_h = xywh.H - mImg[iImgIndex + 1].mHeight;
				}
			} else if(iType == 3) {
				if(xywh.H > mImg[iImgIndex + 0].mHeight) {
					img_h = xywh.H - mImg[iImgIndex + 0].mHeight;
				}
				img_y = mImg[iImgIndex + 1].mHeight;
			} else {
				if(xywh.H > (mImg[iImgIndex + 0].mHeight + mImg[iImgIndex + 1].mHeight)) {
					img_h = xywh.H - (mImg[iImgIndex + 0].mHeight + mImg[iImgIndex + 1].mHeight);
				}
				img_y = mImg[iImgIndex + 0].mHeight;
			}
			if(img_h > 0) {
				gl2ddraw.DrawImageScale(mImg[iImgIndex + 5], xywh.X, xywh.Y + img_y, img_w, img_h, 0, 0, 0, 9999, 9999);
			}
			
			// Top-right corner, drawn only when the board is wider than the top-left corner and
			// right-aligned to the board. Its width is its own, or what the top-left corner
			// leaves: corners 16 wide on a 20-wide board give 4, placed at X + 16.
			if(iType != 2 && xywh.W > mImg[iImgIndex + 0].mWidth) {
				//4 V R T
				
				if(xywh.W >= (mImg[iImgIndex + 0].mWidth + mImg[iImgIndex + 2].mWidth)) {
					img_w = mImg[iImgIndex + 2].mWidth;
				} else {
					img_w = xywh.W - mImg[iImgIndex + 0].mWidth;
				}
				
				if(xywh.H >= mImg[iImgIndex + 2].mHeight) {
					img_h = mImg[iImgIndex + 2].mHeight;
				} else {
					img_h = xywh.H;
				}
				
				gl2ddraw.DrawImageScale(mImg[iImgIndex + 2], (xywh.X + xywh.W) - img_w, xywh.Y, img_w, img_h, 0, 0, 0, 9999, 9999);
			}
			
			// Bottom-right corner, skipped when iType is 3 and anchored to the board's
			// bottom-right.
			if(iType != 3) {
				//5 V R B
				
				if(xywh.W > mImg[iImgIndex + 1].mWidth) {
					if(xywh.W >= (mImg[iImgIndex + 1].mWidth + mImg[iImgIndex + 3].mWidth)) {
						img_w = mImg[iImgIndex + 3].mWidth;
					} else {
						img_w = xywh.W - mImg[iImgIndex + 1].mWidth;
					}
				}
				
				if(iType == 2) {
					if(xywh.H >= mImg[iImgIndex + 3].mHeight) {
						img_h = mImg[iImgIndex + 3].mHeight;
					} else {
						img_h = xywh.H - mImg[iImgIndex + 3].mHeight;
					}
				} else {
					if(xywh.H >= (mImg[iImgIndex + 2].mHeight + mImg[iImgIndex + 3].mHeight)) {
						img_h = mImg[iImgIndex + 3].mHeight;
					} else {
						img_h = xywh.H - mImg[iImgIndex + 3].mHeight;
					}
				}
				
				gl2ddraw.DrawImageScale(mImg[iImgIndex + 3], (xywh.X + xywh.W) - img_w, (xywh.Y + xywh.H) - img_h, img_w, img_h, 0, 0, mImg[iImgIndex + 3].mHeight - img_h, 9999, img_h);
			}
			
			//6 H R
			
			if(xywh.W > mImg[iImgIndex + 5].mWidth) {
				// Right edge, drawn when the board is wider than the left edge piece. Its height
				// and offset use the same per-type rules as the left edge, but with the right
				// corners.
				if(xywh.W >= (mImg[iImgIndex + 5].mWidth + mImg[iImgIndex + 7].mWidth)) {
					img_w = mImg[iImgIndex + 7].mWidth;
				} else {
					img_w = xywh.W - mImg[iImgIndex + 5].mWidth;
				}
				
				img_h = 0;
				img_y = 0;
				if(iType == 2) {
					if(xywh.H > mImg[iImgIndex + 3].mHeight) {
						img_h = xywh.H - mImg[iImgIndex + 3].mHeight;
					}
				} else if(iType == 3) {
					if(xywh.H > mImg[iImgIndex + 2].mHeight) {
						img_h = xywh.H - mImg[iImgIndex + 2].mHeight;
					}
					img_y = mImg[iImgIndex + 2].mHeight;
				} else {
					if(xywh.H > (mImg[iImgIndex + 2].mHeight + mImg[iImgIndex + 3].mHeight)) {
						img_h = xywh.H - (mImg[iImgIndex + 2].mHeight + mImg[iImgIndex + 3].mHeight);
					}
					img_y = mImg[iImgIndex + 2].mHeight;
				}
				
				gl2ddraw.DrawImageScale(mImg[iImgIndex + 7], (xywh.X + xywh.W) - img_w, xywh.Y + img_y, img_w, img_h, 0, 0, 0, 9999, 9999);
			}
			
			//7 L T
			
			if(iType != 2) {
				// The top edge fills the width between the two top corners, starting right of the
				// top-left corner. If no width is left, nothing is drawn.
				if(xywh.W > (mImg[iImgIndex + 0].mWidth + mImg[iImgIndex + 2].mWidth)) {
					img_w = xywh.W - (mImg[iImgIndex + 0].mWidth + mImg[iImgIndex + 2].mWidth);
					if(xywh.H >= mImg[iImgIndex + 4].mHeight) {
						img_h = mImg[iImgIndex + 4].mHeight;
					} else {
						img_h = xywh.H;
					}
					
					gl2ddraw.DrawImageScale(mImg[iImgIndex + 4], xywh.X + mImg[iImgIndex + 0].mWidth, xywh.Y, img_w, img_h, 0, 0, 0, 9999, 9999);
				}
			}
			
			//8 L B
			
			if(iType != 3) {
				// The bottom edge fills the width between the two bottom corners and is anchored
				// to the board's bottom.
				if(xywh.W > (mImg[iImgIndex + 1].mWidth + mImg[iImgIndex + 3].mWidth)) {
					img_w = xywh.W - (mImg[iImgIndex + 1].mWidth + mImg[iImgIndex + 3].mWidth);
					
					if(iType == 2) {
						if(xywh.H >= mImg[iImgIndex + 6].mHeight) {
							img_h = mImg[iImgIndex + 6].mHeight;
						} else {
							img_h = xywh.H - mImg[iImgIndex + 6].mHeight;
						}
					} else {
						if(xywh.H >= (mImg[iImgIndex + 4].mHeight + mImg[iImgIndex + 6].mHeight)) {
							img_h = mImg[iImgIndex + 6].mHeight;
						} else {
							img_h = xywh.H - mImg[iImgIndex + 4].mHeight;
						}
					}
					
					gl2ddraw.DrawImageScale(mImg[iImgIndex + 6], xywh.X + mImg[iImgIndex + 1].mWidth, (xywh.Y + xywh.H) - img_h, img_w, img_h, 0, 0, mImg[iImgIndex + 6].mHeight - img_h, 9999, img_h);
				}
			}
			
			//9 C
			img_h = 0;
			// The center fills the area inside the corners. Example: a 100 by 80 full frame with
			// 16-pixel corners gives a 68 by 48 piece at X + 16, Y + 16. It is drawn only when
			// both sizes come out positive.
			img_w = 0;
			img_y = 0;
			if(iType == 2) {
				if(xywh.H > mImg[iImgIndex + 1].mHeight) {
					img_h = xywh.H - mImg[iImgIndex + 1].mHeight;
				}
			} else if(iType == 3) {
				if(xywh.H > mImg[iImgIndex + 0].mHeight) {
					img_h = xywh.H - mImg[iImgIndex + 0].mHeight;
				}
				img_y = mImg[iImgIndex + 0].mHeight;
			} else {
				if(xywh.H > (mImg[iImgIndex + 0].mHeight + mImg[iImgIndex + 1].mHeight)) {
					img_h = xywh.H - (mImg[iImgIndex + 0].mHeight + mImg[iImgIndex + 1].mHeight);
				}
				img_y = mImg[iImgIndex + 0].mHeight;
			}
			
			if(xywh.W > (mImg[iImgIndex + 0].mWidth + mImg[iImgIndex + 2].mWidth)) {
				img_w = xywh.W - (mImg[iImgIndex + 0].mWidth + mImg[iImgIndex + 2].mWidth);
			}
			
			if(img_w > 0 && img_h > 0) {
				gl2ddraw.DrawImageScale(mImg[iImgIndex + 8], xywh.X + mImg[iImgIndex + 0].mWidth, xywh.Y + img_y, img_w, img_h, 0, 0, 0, 9999, 9999);
			}
			
			// Undoes the state set before the pieces so later draws on the same Gl2dDraw start
			// clean. Flips and alpha are reset even when they were not set.
			if(mColor != null) mColor.resetDraw(gl2ddraw);
			gl2ddraw.ResetFlipH();
			gl2ddraw.ResetFlipV();
			gl2ddraw.ResetAlpha();
		} else if(mVertexPackage != null) {
			put(gl2ddraw);
		}
		
		super.DynamicDraw(gl2ddraw);
	}
	
	/**
	 * Queues the nine pieces into mVertexPackage rather than drawing them, using texture region
	 * sizes as piece sizes. It needs mVertexPackage and nine valid offsets in mVertexOffsetList.
	 */
	public void put(Gl2dDraw gl2ddraw) {
		XYWH xywh = GetScreenXYWH();
		
		float scale_x = 1;
		float scale_y = 1;
		float scale_w = 0;
		float scale_h = 0;
		if(mScaleParent != null) {
			scale_x = mScaleParent.GetScaleX();
			scale_y = mScaleParent.GetScaleY();
			// Example: a parent 200 wide on screen at scale 0.5 gives an offset of (200 - 100) / 2
			// = 50, and the board width is halved.
			scale_w = (mScaleParent.GetScreenW() - (mScaleParent.GetScreenW() * scale_x)) / 2;
			scale_h = (mScaleParent.GetScreenH() - (mScaleParent.GetScreenH() * scale_y)) / 2;
		}
		
		float xywh_w = xywh.W * scale_x;
		float xywh_h = xywh.H * scale_y;
		float xywh_x = xywh.X + scale_w;
		float xywh_y = xywh.Y + scale_h;
		
		// 0xFFFFFF, used when no color object is set.
		int color = 16777215;
		
		if(mColor != null) {
			color = mColor.getColorMultiply();
		}
		
		// Region sizes are fetched once per call; the indices below follow the grid order of
		// mVertexOffsetList.
		XYWH[] texcoord = new XYWH[9];
		for(int i = 0; i < 9; i++) {
			texcoord[i] = mVertexPackage.GetTextureOffsetXYWH(mVertexOffsetList[i]);
		}
		
		float img_w, img_h;
		
		// Same piece order and sizing rules as the image path, with region sizes in place of image
		// sizes and the scaled board rectangle in place of the screen one.
		if(iType != 2) {
			//1 V L T
			
			if(xywh_w >= texcoord[0].W) {
				img_w = texcoord[0].W;
			} else {
				img_w = xywh_w;
			}
			
			if(xywh_h >= texcoord[0].H) {
				img_h = texcoord[0].H;
			} else {
				img_h = xywh_h;
			}
			
			mVertexPackage.Put(xywh_x, xywh_y, 0, img_w, img_h, 0, texcoord[0].X, texcoord[0].Y, texcoord[0].W, texcoord[0].H, iVertexRotate, color, fVertexAlpha);
		}
		
		if(iType != 3) {
			//2 V L B
			if(xywh_w >= texcoord[6].W) {
				img_w = texcoord[6].W;
			} else {
				img_w = xywh_w;
			}
			
			if(iType == 2) {
				if(xywh_h >= texcoord[6].H) {
					img_h = texcoord[6].H;
				} else {
					img_h = xywh_h - texcoord[6].H;
				}
			} else {
				if(xywh_h >= (texcoord[0].H + texcoord[6].H)) {
					img_h = texcoord[6].H;
				} else {
					img_h = xywh_h - texcoord[0].H;
				}
			}
			
			mVertexPackage.Put(xywh_x, (xywh_y + xywh_h) - img_h, 0, img_w, img_h, 0, texcoord[6].X, texcoord[6].Y, texcoord[6].W, texcoord[6].H, iVertexRotate, color, fVertexAlpha);
		}
		
		//3 H L
		
		if(xywh_w >= texcoord[3].W) {
			img_w = texcoord[3].W;
		} else {
			img_w = xywh_w;
		}
		
		// Left edge height and offset depend on which corner rows iType keeps, as in DynamicDraw.
		img_h = 0;
		float img_y = 0;
		if(iType == 2) {
			if(xywh_h > texcoord[6].H) {
				img_h = xywh_h - texcoord[6].H;
			}
		} else if(iType == 3) {
			if(xywh_h > texcoord[0].H) {
				img_h = xywh_h - texcoord[0].H;
			}
			img_y = texcoord[6].H;
		} else {
			if(xywh_h > (texcoord[0].H + texcoord[6].H)) {
				img_h = xywh_h - (texcoord[0].H + texcoord[6].H);
			}
			img_y = texcoord[0].H;
		}
		if(img_h > 0) {
			mVertexPackage.Put(xywh_x, xywh_y + img_y, 0, img_w, img_h, 0, texcoord[3].X, texcoord[3].Y, texcoord[3].W, texcoord[3].H, iVertexRotate, color, fVertexAlpha);
		}
		
		if(iType != 2 && xywh_w > texcoord[0].W) {
			//4 V R T
			
			if(xywh_w >= (texcoord[0].W + texcoord[2].W)) {
				img_w = texcoord[2].W;
			} else {
				img_w = xywh_w - texcoord[0].W;
			}
			
			if(xywh_h >= texcoord[2].H) {
				img_h = texcoord[2].H;
			} else {
				img_h = xywh_h;
			}
			
			mVertexPackage.Put((xywh_x + xywh_w) - img_w, xywh_y, 0, img_w, img_h, 0, texcoord[2].X, texcoord[2].Y, texcoord[2].W, texcoord[2].H, iVertexRotate, color, fVertexAlpha);
		}
		
		if(iType != 3) {
			//5 V R B
			
			if(xywh_w > texcoord[6].W) {
				if(xywh_w >= (texcoord[6].W + texcoord[8].W)) {
					img_w = texcoord[8].W;
				} else {
					img_w = xywh_w - texcoord[6].W;
				}
			}
			
			if(iType == 2) {
				if(xywh_h >= texcoord[8].H) {
					img_h = texcoord[8].H;
				} else {
					img_h = xywh_h - texcoord[8].H;
				}
			} else {
				if(xywh_h >= (texcoord[2].H + texcoord[8].H)) {
					img_h = texcoord[8].H;
				} else {
					img_h = xywh_h - texcoord[8].H;
				}
			}
			mVertexPackage.Put((xywh_x + xywh_w) - img_w, (xywh_y + xywh_h) - img_h, 0, img_w, img_h, 0, texcoord[8].X, texcoord[8].Y, texcoord[8].W, texcoord[8].H, iVertexRotate, color, fVertexAlpha);
		}
		
		//6 H R
		
		if(xywh_w > texcoord[3].W) {
			if(xywh_w >= (texcoord[3].W + texcoord[5].W)) {
				img_w = texcoord[5].W;
			} else {
				img_w = xywh_w - texcoord[3].W;
			}
			
			img_h = 0;
			img_y = 0;
			if(iType == 2) {
				if(xywh_h > texcoord[8].H) {
					img_h = xywh_h - texcoord[8].H;
				}
			} else if(iType == 3) {
				if(xywh_h > texcoord[2].H) {
					img_h = xywh_h - texcoord[2].H;
				}
				img_y = texcoord[2].H;
			} else {
				if(xywh_h > (texcoord[2].H + texcoord[8].H)) {
					img_h = xywh_h - (texcoord[2].H + texcoord[8].H);
				}
				img_y = texcoord[2].H;
			}
			
			mVertexPackage.Put((xywh_x + xywh_w) - img_w, xywh_y + img_y, 0, img_w, img_h, 0, texcoord[5].X, texcoord[5].Y, texcoord[5].W, texcoord[5].H, iVertexRotate, color, fVertexAlpha);
		}
		
		//7 L T
		
		if(iType != 2) {
			if(xywh_w > (texcoord[0].W + texcoord[2].W)) {
				img_w = xywh_w - (texcoord[0].W + texcoord[2].W);
				if(xywh_h >= texcoord[1].H) {
					img_h = texcoord[1].H;
				} else {
					img_h = xywh_h;
				}
				
				mVertexPackage.Put(xywh_x + texcoord[0].W, xywh_y, 0, img_w, img_h, 0, texcoord[1].X, texcoord[1].Y, texcoord[1].W, texcoord[1].H, iVertexRotate, color, fVertexAlpha);
			}
		}
		

		//8 L B
		
		if(iType != 3) {
			if(xywh_w > (texcoord[6].W + texcoord[8].W)) {
				img_w = xywh_w - (texcoord[6].W + texcoord[8].W);
				if(iType == 2) {
					if(xywh_h >= texcoord[7].H) {
						img_h = texcoord[7].H;
					} else {
						img_h = xywh_h - texcoord[7].H;
					}
				} else {
					if(xywh_h >= (texcoord[1].H + texcoord[7].H)) {
						img_h = texcoord[7].H;
					} else {
						img_h = xywh_h - texcoord[1].H;
					}
				}
				
				mVertexPackage.Put(xywh_x + texcoord[0].W, (xywh_y + xywh_h) - img_h, 0, img_w, img_h, 0, texcoord[7].X, texcoord[7].Y, texcoord[7].W, texcoord[7].H, iVertexRotate, color, fVertexAlpha);
			}
		}
		
		//9 C
		img_h = 0;
		img_w = 0;
		img_y = 0;
		if(iType == 2) {
			if(xywh_h > texcoord[6].H) {
				img_h = xywh_h - texcoord[6].H;
			}
		} else if(iType == 3) {
			if(xywh_h > texcoord[0].H) {
				img_h = xywh_h - texcoord[0].H;
			}
			img_y = texcoord[0].H;
		} else {
			if(xywh_h > (texcoord[0].H + texcoord[6].H)) {
				img_h = xywh_h - (texcoord[0].H + texcoord[6].H);
			}
			img_y = texcoord[0].H;
		}
		
		if(xywh_w > (texcoord[0].W + texcoord[2].W)) {
			img_w = xywh_w - (texcoord[0].W + texcoord[2].W);
		}
		
		// The center starts right of the top-left region's width and below the offset chosen for
		// the frame type.
		if(img_w > 0 && img_h > 0) {
			mVertexPackage.Put(xywh_x + texcoord[0].W, xywh_y + img_y, 0, img_w, img_h, 0, texcoord[4].X, texcoord[4].Y, texcoord[4].W, texcoord[4].H, iVertexRotate, color, fVertexAlpha);
		}
	}
}
