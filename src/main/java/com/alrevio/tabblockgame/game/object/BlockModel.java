/*
 * Shows a white textured cube inside its screen rectangle at a fixed tilt about x. It spins the
 * cube about y by one degree per frame, and the user can also spin it by dragging horizontally.
 * Touch sets a pressed flag on a hit and turns drag distance into angle. Step pauses the automatic
 * spin while pressed, and Draw builds six shaded faces on each call and flushes them with depth
 * testing on.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiTools;

public class BlockModel extends DynamicObject {
  private VertexPackage[] mVertexPackage;
  /**
   * Spin angle in degrees, kept in the range 0 to 360 by both Touch and Step.
   */
  private float mAngleY;
  private boolean mAnimation;
  /**
   * When false, touches neither press nor rotate the cube, though a release still clears mPressed.
   */
  private boolean mTouchable;
  /**
   * Set by a hit on a down or move event and cleared only on release, so a drag keeps rotating the
   * cube even after the finger leaves the rectangle.
   */
  private boolean mPressed;
  private float[] mColorVector1; // front and back faces
  private float[] mColorVector2; // left and right faces
  private float[] mColorVector3; // top and bottom faces
  
  public BlockModel (Gl2dImage image, float x, float y, float wRatio, float hRatio) {
    super(x, y, wRatio, hRatio);
    mVertexPackage = new VertexPackage[1];
    mVertexPackage[0] = new VertexPackage(100, image, null);
    mAngleY = -20;
    SetAnimation(true);
    SetTouchable(true);
    mColorVector1 = new float[4];
    mColorVector2 = new float[4];
    mColorVector3 = new float[4];
  }

  public void Release() {
    if (mVertexPackage != null) {
      for (int i = 0; i < mVertexPackage.length; i++)
        if (mVertexPackage[i] != null) {
          mVertexPackage[i].Release();
          mVertexPackage[i] = null;
        }
      mVertexPackage = null;
    }
    mColorVector1 = null;
    mColorVector2 = null;
    mColorVector3 = null;
    super.Release();
  }

  public int Touch(TouchEvent te) {
    // 0: down, 2: move, 1: up
    if (te.mAction == 0 || te.mAction == 2) {
      if (mTouchable) {
        if (TouchCheck(te)) {
          mPressed = true;
        }
        if (mPressed && te.mAction == 2) {
          // Dragging right by 30 pixels turns the cube by -30 degrees. From 10 this gives -20, and
          // % keeps the sign, so the next step wraps it to 340.
          mAngleY -= (float) (te.mX - te.mPrevX);
          mAngleY %= 360.0f;
          if (mAngleY < 0)
            mAngleY += 360.0f;
        }
      }
    } else if (te.mAction == 1) {
      mPressed = false;
    }
    return super.Touch(te);
  }

  public int Step() {
    if (!mPressed && mAnimation)
    {
      // Adds one degree per frame and wraps 359 back to 0. It is paused while pressed, so the drag
      // and the automatic spin never add together.
      mAngleY = (mAngleY + 1.0f) % 360.0f;
    }
    return super.Step();
  }

  public void Draw(Gl2dDraw gl2ddraw) {
    XYWH xywh = GetScreenXYWH();
    VertexPackage vp = mVertexPackage[0];
    if (vp != null) {
      Gl2dImage image = vp.GetTexture(); 
      float w = xywh.W;
      float h = xywh.H;
      // Depth is half the smaller screen side, for example 150 for a 300 by 500 rectangle, centred
      // on z = 0.
      float d = w < h ? w : h;
      d *= 0.5f;

      float x = xywh.X + w*0.5f;
      float y = xywh.Y + h*0.5f;
      float z = 0;
      float x1 = x - w * 0.5f;
      float x2 = x1 + w;
      float y1 = y - h * 0.5f;
      float y2 = y1 + h;
      float z1 = z - d * 0.5f;
      float z2 = z1 + d;
      
      // Fixed tilt of -30 about x; only the y angle changes between frames.
      float cx = -30;
      float cy = mAngleY;
      float cz = 0;
      
      float alpha = 1 ;
      if (alpha <= 0) return;
      
      int blockColor = 0x00ffffff;
      float r = WipiTools.GetR(blockColor)/255.0f;
      float g = WipiTools.GetG(blockColor)/255.0f;
      float b = WipiTools.GetB(blockColor)/255.0f;
      mColorVector1[0] = r;
      mColorVector1[1] = g;
      mColorVector1[2] = b;
      mColorVector1[3] = alpha;
      // Sides take 90% of the white front colour, and the top and bottom take 80%.
      mColorVector2[0] = r*0.9f;
      mColorVector2[1] = g*0.9f;
      mColorVector2[2] = b*0.9f;
      mColorVector2[3] = alpha;
      mColorVector3[0] = r*0.8f;
      mColorVector3[1] = g*0.8f;
      mColorVector3[2] = b*0.8f;
      mColorVector3[3] = alpha;
      int frm = -1;

      // front
      image.SetPos(x1, y1, z2, x2, y1, z2, x1, y2, z2, x2, y2, z2);
      // Each face is rotated about the cube centre, passed with y negated, before it is queued.
      image.Rotate(cx, cy, cz, x, -y, z); 
      vp.Put(image, mColorVector1, frm);
  
      // back
      image.SetPos(x2, y1, z1, x1, y1, z1, x2, y2, z1, x1, y2, z1);
      image.Rotate(cx, cy, cz, x, -y, z); 
      vp.Put(image, mColorVector1, frm);

      // bottom
      image.SetPos(x1, y2, z2, x2, y2, z2, x1, y2, z1, x2, y2, z1);
      image.Rotate(cx, cy, cz, x, -y, z); 
      vp.Put(image, mColorVector3, frm);

      // top
      image.SetPos(x1, y1, z1, x2, y1, z1, x1, y1, z2, x2, y1, z2);
      image.Rotate(cx, cy, cz, x, -y, z); 
      vp.Put(image, mColorVector3, frm);

      // left
      image.SetPos(x1, y1, z1, x1, y1, z2, x1, y2, z1, x1, y2, z2);
      image.Rotate(cx, cy, cz, x, -y, z); 
      vp.Put(image, mColorVector2, frm);

      // right
      image.SetPos(x2, y2, z1, x2, y2, z2, x2, y1, z1, x2, y1, z2);
      image.Rotate(cx, cy, cz, x, -y, z); 
      vp.Put(image, mColorVector2, frm);

      image.ResetSize();
      
      // Depth testing is switched on only for this flush, so the rotated faces hide one another
      // and later drawing is unaffected.
      gl2ddraw.EnableDepthTest(true);
      vp.Draw(gl2ddraw);
      gl2ddraw.EnableDepthTest(false);
    }
    super.Draw(gl2ddraw);
  }

  public void SetAnimation(boolean animation) {
    mAnimation = animation;
  }

  public void SetTouchable(boolean touchable) {
    mTouchable = touchable;
  }

}
