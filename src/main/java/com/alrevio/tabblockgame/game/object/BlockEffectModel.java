/*
 * Draws a white textured cube at a fixed tilt inside its screen rectangle and, while animation is
 * on, emits a burst of particles near the cube every 50 frames. Particles live in a fixed pool of
 * 300 slots: Step creates and advances them and frees any whose own Step reports it is done.
 * DynamicDraw draws the cube with depth testing, then draws the particles, then flushes the effect
 * vertex packages the particles were given. Effect textures are grouped 16 cells to a package, so
 * one effect index picks both a package and a cell within it.
 */
package com.alrevio.tabblockgame.game.object;

import android.opengl.Matrix;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.TextureOffsetGenerator;

public class BlockEffectModel extends DynamicObject {

  private VertexPackage[] mVertexPackage;
  private VertexPackage[] mVertexPackage_Effect;
  /**
   * Particle slots, where a null slot is free. AddParticle fills slots; Step and Release empty
   * them.
   */
  private Particle[] mParticlek3dList; 

  /**
   * Scratch 4x4 column-major matrix, reused to compute each particle's starting force.
   */
  private float[] mMatrix; 

  private float mBlockScale;
  private float mBlockAngleX;
  private float mBlockAngleY;
  private float mBlockAlpha;
  private float[] mColorVector1; // front and back faces
  private float[] mColorVector2; // left and right faces
  private float[] mColorVector3; // top and bottom faces
  
  private boolean mAnimation;
  private int mBlockEffectIdx;
  
  public BlockEffectModel (Gl2dImage image, Gl2dImage[] imageEffect, int blockEffectIdx, float x, float y, float wRatio, float hRatio) {
    super(x, y, wRatio, hRatio);
    mMatrix = new float[16];
    mVertexPackage = new VertexPackage[1];
    mVertexPackage[0] = new VertexPackage(100, image, null);
    if (imageEffect != null) {
      mVertexPackage_Effect = new VertexPackage[imageEffect.length];
      // One effect package per effect image. When imageEffect is null this field stays null, and
      // GetVertexPackage_Effect then returns null for every index.
      for(int i = 0; i < mVertexPackage_Effect.length; i++)
        mVertexPackage_Effect[i] = new VertexPackage(3000, imageEffect[i], TextureOffsetGenerator.Generate(0));
    }
    mParticlek3dList = new Particle[300];
    
    mBlockEffectIdx = blockEffectIdx;
    
    // Fixed tilt used both to draw the cube and to aim particle forces; nothing in this class
    // changes these angles or the scale and alpha set below.
    mBlockAngleX = -30;
    mBlockAngleY = -20;
    mBlockAlpha = 1;
    mBlockScale = 1;
    mColorVector1 = new float[4];
    mColorVector2 = new float[4];
    mColorVector3 = new float[4];
    SetAnimation(true);
  }

  public void Release() {
    if (mVertexPackage != null) {
      for (int i = 0; i<mVertexPackage.length; i++)
        if (mVertexPackage[i] != null) {
          mVertexPackage[i].Release();
          mVertexPackage[i] = null;
        }
      mVertexPackage = null;
    }
    if (mVertexPackage_Effect != null) {
      for (int i = 0; i<mVertexPackage_Effect.length; i++)
        if (mVertexPackage_Effect[i] != null) {
          mVertexPackage_Effect[i].Release();
          mVertexPackage_Effect[i] = null;
        }
      mVertexPackage_Effect = null;
    }
    if (mParticlek3dList != null) {
      for(int i=0 ; i<mParticlek3dList.length ; i++)
      {
        if(mParticlek3dList[i] != null)
          mParticlek3dList[i] = null;
      }
      mParticlek3dList = null;
    }
    mColorVector1 = null;
    mColorVector2 = null;
    mColorVector3 = null;
    super.Release();
  }
  
  public int Step (){
    
    if (mAnimation) {
      XYWH xywh = GetScreenXYWH();
      float sx = xywh.X + xywh.HalfW;
      float sy = xywh.Y + xywh.HalfH;
      float sz = 0;
      // Larger of the screen width and height; each particle count, spread and size below scales
      // with it.
      float radius = (xywh.W > xywh.H) ? xywh.W : xywh.H;

      // Particles Generate
      if (GetFrame() % 50 == 49)
      {
        // Generate
        int particleCount = (int) (radius * 0.05f);
        // One burst fires on frames 49, 99, 149 and so on. A radius of 400 gives 20 particles, and
        // any radius under 20 gives none.
        for (int i = 0; i <  particleCount; i++)
        {
          float randomAngle = WipiRand.Randf(0, 360);
          // Particles start within radius*0.05 of a point shifted from the centre by 13% of the
          // width in x and 7% of the height in y, with sizes between radius*0.0004 and
          // radius*0.0025.
          float lengthScope = radius * 0.05f;
          float sizeScope = radius * 0.0025f;
          float minSize = radius * 0.0004f;
          float size = WipiRand.Randf(minSize, sizeScope);
          int particleFrame = WipiRand.Rand(30, 50);
          int particleIdx = mBlockEffectIdx;
          
          // Tilts by 80% of the cube angles, then adds a random offset whose z part is always
          // positive. Because translateM post-multiplies, elements 12 to 14 end up as that offset
          // rotated by the tilt, and this becomes the particle's starting force.
          Matrix.setIdentityM(mMatrix, 0);
          Matrix.rotateM(mMatrix, 0, mBlockAngleX*0.8f, 1.0f, 0.0f, 0.0f);
          Matrix.rotateM(mMatrix, 0, -mBlockAngleY*0.8f, 0.0f, 1.0f, 0.0f);
          Matrix.translateM(mMatrix, 0, WipiRand.Randf(-0.04f, 0.04f) * radius, WipiRand.Randf(-0.04f, 0.04f) * radius, WipiRand.Randf(0.01f, 0.15f)*radius);
          
          Particle p = new Particle(WipiTools.GetArcX(randomAngle, lengthScope) + sx + xywh.W*0.13f, WipiTools.GetArcY(randomAngle, lengthScope) + sy + xywh.H*0.07f ,sz,
              mBlockAngleX, mBlockAngleY, WipiRand.Randf(0, 360), size, size, size, particleFrame, 0x00ffffff, 1.0f);
          // The effect index chooses the package (index / 16) and the cell within it (index % 16);
          // for example, index 35 uses package 2, cell 3.
          p.SetImage(GetVertexPackage_Effect(particleIdx), particleIdx % 16);
          p.SetForce(mMatrix[12], mMatrix[13], mMatrix[14], 0, 0, 0, 0.95f, 0.95f, 0.95f);
          p.SetColor(0x00ffffff, 0);
          // The return value is ignored, so once all 300 slots are busy the rest of the burst is
          // dropped.
          AddParticle(p);
        }
      }

      // Particle Animation
      if (mParticlek3dList!=null)
      for(int i=0 ; i<mParticlek3dList.length ; i++)
      {
        // A particle whose Step returns false is finished, and its slot is freed for later bursts.
        if(mParticlek3dList[i] != null)
          if(!mParticlek3dList[i].Step())
            mParticlek3dList[i] = null;
      }        
    }
    return super.Step();
  }

  public void DynamicDraw (Gl2dDraw gl2ddraw) {
    XYWH xywh = GetScreenXYWH();
    VertexPackage vp = mVertexPackage[0];
    if (vp != null) {
      Gl2dImage image = vp.GetTexture(); 
      float w = xywh.W;
      float h = xywh.H;
      // Cube depth is half the smaller screen side, for example 200 for a 400 by 600 rectangle.
      // All three sides are then scaled by mBlockScale about the centre.
      float d = w < h ? w : h;
      d *= 0.5f;

      float x = xywh.X + w*0.5f;
      float y = xywh.Y + h*0.5f;
      float z = 0;
      w *= mBlockScale;
      h *= mBlockScale;
      d *= mBlockScale;
      float x1 = x - w * 0.5f;
      float x2 = x1 + w;
      float y1 = y - h * 0.5f;
      float y2 = y1 + h;
      float z1 = z - d * 0.5f;
      float z2 = z1 + d;
      
      float cx = mBlockAngleX;
      float cy = mBlockAngleY;
      float cz = 0;
      
      float alpha = mBlockAlpha ;
      // Zero alpha returns early, so the particles, the effect packages and the base DynamicDraw
      // are skipped too.
      if (alpha <= 0) return;
      
      // The base is pure white, so each channel is 1.0 and the faces differ only by the 0.9 and
      // 0.8 shading.
      int blockColor = 0x00ffffff;
      float r = WipiTools.GetR(blockColor)/255.0f;
      float g = WipiTools.GetG(blockColor)/255.0f;
      float b = WipiTools.GetB(blockColor)/255.0f;
      mColorVector1[0] = r;
      mColorVector1[1] = g;
      mColorVector1[2] = b;
      mColorVector1[3] = alpha;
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
      // Each face is rotated by the same tilt about the cube centre, passed with y negated, before
      // it is queued.
      image.Rotate(cx, cy, cz, x, -y, z); 
      vp.Put(image, mColorVector1, frm);

      // back
      image.SetPos(x1, y1, z1, x2, y1, z1, x1, y2, z1, x2, y2, z1);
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
      
      // Depth testing is on only while the cube is flushed, so its faces hide one another without
      // affecting what is drawn afterwards.
      gl2ddraw.EnableDepthTest(true);
      vp.Draw(gl2ddraw);
      gl2ddraw.EnableDepthTest(false);
    }    
    
    // Particles
    if (mParticlek3dList!=null)
    for(int i=0 ; i<mParticlek3dList.length ; i++)
    {
      if(mParticlek3dList[i] != null)
        mParticlek3dList[i].Draw(gl2ddraw);
    }

    if (mVertexPackage_Effect != null) {
      // The effect packages, which the particles were given through SetImage, are flushed after
      // the particle Draw calls with depth writes off and colour effect 8. Both settings are
      // restored straight afterwards.
      gl2ddraw.SetDepthMask(false);
      gl2ddraw.SetColorEffect(8);
      for(int i = 0; i < mVertexPackage_Effect.length; i++)
        mVertexPackage_Effect[i].Draw(gl2ddraw);
      gl2ddraw.ResetColorEffect();
      gl2ddraw.SetDepthMask(true);
    }
    super.DynamicDraw(gl2ddraw);
  }
  
  public  VertexPackage GetVertexPackage_Effect(int blockEffectIdx) {
    // Returns null when there are no effect images; otherwise the package holding this index's
    // 16-cell group.
    return mVertexPackage_Effect == null ? null : mVertexPackage_Effect[blockEffectIdx/16];
  }

  /**
   * Puts the particle in the first free slot and returns true. Returns false when the pool is full
   * or already released.
   */
  public boolean AddParticle (Particle particle) {
    boolean bRet = false;
    if(mParticlek3dList != null)
    for(int i=0 ; i<mParticlek3dList.length ; i++)
      if(mParticlek3dList[i] == null) {
        mParticlek3dList[i] = particle;
        bRet = true;
        break;
      }
    return bRet;
  }
  
  /**
   * Turning animation off also freezes existing particles, not just new bursts, because both
   * happen inside the same check in Step.
   */
  public void SetAnimation (boolean animation) {
    mAnimation = animation;
  }

}
