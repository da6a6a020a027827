/*
 * A box-shaped game object that eases its x and y toward a target point on each step and draws
 * itself as six shaded, textured faces through a vertex package it gets from the game stage. The
 * target starts at a home point (mX0, mY0). MoveZero sends the target back home with a
 * slow-then-fast curve, and Move shifts the target by a delta at a fixed rate. Both calls restart
 * the 100-frame easing window that Step runs. Blocks can be chained through next and previous
 * links, which this class only stores.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.PhysicsCamera;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.GameStage;

public class Block extends GameObject {

  private int mBlockType;
  private int mBlockAction;
  private int mColor;
  private int mPatternIdx;
  
  /**
   * Neighbour links for a chain of blocks; only the accessors here read or write them, and nothing
   * in this class follows them.
   */
  private Block mNextBlock; 
  private Block mPrevBlock; 
  /**
   * Home position: MoveZero sends the block back here, while SetZeroPosition changes it without
   * moving the block.
   */
  private float mX0, mY0;
  private int mNodePitchAvr;
  private int mNodeCount;
  private int mNodeDurationFrame;
  private float[] mColorVector1; // front and back faces
  private float[] mColorVector2; // left and right faces
  private float[] mColorVector3; // top and bottom faces
  private float[] mVector; 
  private float[] mVertexArray;
  private float[] mColorArray;
  
  /**
   * Easing mode read by Step: 0 gives a fixed factor, 1 gives a frame-based curve, and any other
   * value gives a factor of 1, which jumps straight to the target.
   */
  private float mMoveType;
  /**
   * Frames since the last Move or MoveZero; easing stops once this reaches 100.
   */
  private float mMoveFrame;
  private float mMoveToX;
  private float mMoveToY;
  
  public Block (int frame,
                int blockType, int blockAction,
                int color, int patternIdx,
                int nodePitchAvr, int nodeCount, int nodeDurationFrame,
                float x, float y, float z, float w, float h, float d) {
    super(frame, x, y, z, w, h, d);
    SetCollisionType(0);
    SetAirFriction(0.0f);
    SetFriction(0.0f);
    mNodePitchAvr = nodePitchAvr;
    mNodeCount = nodeCount;
    mNodeDurationFrame = nodeDurationFrame;
    mX0 = x;
    mY0 = y;
    mBlockType = blockType;
    mBlockAction = blockAction;
    mColor = color;
    mPatternIdx = patternIdx;
    
    mColorVector1 = new float[4];
    mColorVector2 = new float[4];
    mColorVector3 = new float[4];
    mVector = new float[4];
    mVertexArray = new float [216];
    mColorArray = new float [288];
    
    // Points the move target at the home point x, y and selects the curved easing mode.
    MoveZero(); // Set Force
  }

  public void SetBlockType(int blockType) {
    mBlockType = blockType;
  }

  public int GetBlockType() {
    return mBlockType;
  }

  public void SetBlockAction(int blockAction) {
    mBlockAction = blockAction;
  }

  public int GetBlockAction() {
    return mBlockAction;
  }

  public void SetNextBlock(Block nextBlock) {
    mNextBlock = nextBlock;
  }

  public void SetPrevBlock(Block prevBlock) {
    mPrevBlock = prevBlock;
  }

  public Block GetNextBlock() {
    return mNextBlock;
  }

  public Block GetPrevBlock() {
    return mPrevBlock;
  }

  public void MoveZero () {
    mMoveType = 1;
    mMoveFrame = 0;
    mMoveToX = mX0;
    mMoveToY = mY0;
    SetForce(0, 0, 0);
  }
  
  public void Move (float dx, float dy) {
    mMoveType = 0;
    mMoveFrame = 0;
    // Deltas add onto the target, not the current position, so two Moves of 10 made before the
    // block arrives leave it heading 20 away.
    mMoveToX += dx;
    mMoveToY += dy;
  }
  
  public void SetZeroPosition (float x, float y) {
    mX0 = x;
    mY0 = y;
  }

  public float GetX0 () {
    return mX0;
  }

  public float GetY0 () {
    return mY0;
  }
  
  public int GetNodeDurationFrame () {
    return mNodeDurationFrame;
  }
  
  //** Framework
  // step
  public void Step () {
    if (mMoveFrame < 100) {
      float f = 1;
      if (mMoveType == 0) {
        f = 0.3f;
      } else if (mMoveType == 1){
        // The curve grows with the fourth power of the frame: frame 10 gives 0.05 and frame 20
        // gives 0.8. From frame 22 on (1.17) the cap below makes the block land exactly on the
        // target.
        f = mMoveFrame * mMoveFrame * mMoveFrame * mMoveFrame*0.000005f;
      } 
      if (f > 1) f = 1;
      if (mPosition.x != mMoveToX) {
        // Each frame closes fraction f of the remaining gap, so with f = 0.3 a gap of 100 shrinks
        // to 70, then 49, and so on; any gap left after 100 frames stays.
        mPosition.x += (mMoveToX-mPosition.x)*f;
      }
      if (mPosition.y != mMoveToY) {
        mPosition.y += (mMoveToY-mPosition.y)*f;
      }
      mMoveFrame += 1;
    }
    super.Step();
  }

  //** Framework
  // draw
  public void Draw (Gl2dDraw gl2ddraw) {
    GameStage gs = GetGameStage();
    if (gs != null) {
      SetGraphicOption(gl2ddraw);
      PhysicsCamera pc = gs.GetCamera();
      float alpha = 1;
      // fade out blocks far behind the camera
      float zGap = 6000;
      // Game modes other than 0 move the start of the fade out to 20000 units behind the camera.
      if (gs.GetGameMode() != 0) zGap = 20000;
      // A block more than zGap behind the camera loses 0.0002 alpha per unit past that point: 2500
      // units past gives 0.5, and 5000 past gives 0.
      if (mPosition.z < pc.mPosition.z - zGap) {
        float g = mPosition.z-(pc.mPosition.z - zGap);
        alpha += g * 0.0002f;
      }       
      VertexPackage vp;
      if (mBlockType == 1) {
        vp = gs.GetVertexPackage_Block_Bonus();
      } else {
        vp = gs.GetVertexPackage_Block(mPatternIdx);
      }
      if (vp != null) {
        Gl2dImage image = vp.GetTexture(); 
        // The block swells with the red colour offset; an offset of 0.2 makes each side 1.1 times
        // its scale.
        float w = mScale.x + mScale.x * GetColorAddR() * 0.5f;
        float h = mScale.y + mScale.y * GetColorAddR() * 0.5f;
        float d = mScale.z + mScale.z * GetColorAddR() * 0.5f;
        float x1 = mPosition.x - w * 0.5f;
        float x2 = x1 + w;
        float y1 = mPosition.y - h * 0.5f;
        float y2 = y1 + h;
        float z1 = mPosition.z - d * 0.5f;
        float z2 = z1 + d;
        alpha *= gs.GetUIAlpha() ;
        // The UI alpha is divided by 255 after the multiply, so it is taken on a 0 to 255 scale.
        alpha /= 255.0f;
        // A fully faded block skips face output but still undoes SetGraphicOption and calls the
        // base Draw.
        if (alpha <= 0) {
          ResetGraphicOption(gl2ddraw);
          super.Draw(gl2ddraw);
          return;
        }
        
        float r = WipiTools.GetR(mColor)/255 + GetColorAddR();
        float g = WipiTools.GetG(mColor)/255 + GetColorAddG();
        float b = WipiTools.GetB(mColor)/255 + GetColorAddB();
        mColorVector1[0] = r;
        mColorVector1[1] = g;
        mColorVector1[2] = b;
        mColorVector1[3] = alpha;
        // Side faces take 98% of the front colour, and the top and bottom take 95%, so the cube
        // still reads as solid under flat colour.
        mColorVector2[0] = r*0.98f;
        mColorVector2[1] = g*0.98f;
        mColorVector2[2] = b*0.98f;
        mColorVector2[3] = alpha;
        mColorVector3[0] = r*0.95f;
        mColorVector3[1] = g*0.95f;
        mColorVector3[2] = b*0.95f;
        mColorVector3[3] = alpha;
        int frm = -1;
        // The block centre is handed to Put with every face.
        mVector[0] = mPosition.x;
        mVector[1] = mPosition.y;
        mVector[2] = mPosition.z;
        
        // front
        image.SetPos(x1, y1, z2, x2, y1, z2, x1, y2, z2, x2, y2, z2);
        vp.Put(image, mColorVector1, frm, mVector);
  
        // back
        image.SetPos(x2, y1, z1, x1, y1, z1, x2, y2, z1, x1, y2, z1);
        vp.Put(image, mColorVector1, frm, mVector);
  
        // bottom
        image.SetPos(x1, y2, z2, x2, y2, z2, x1, y2, z1, x2, y2, z1);
        vp.Put(image, mColorVector3, frm, mVector);
  
        // top
        image.SetPos(x1, y1, z1, x2, y1, z1, x1, y1, z2, x2, y1, z2);
        vp.Put(image, mColorVector3, frm, mVector);

        // left
        image.SetPos(x1, y1, z1, x1, y1, z2, x1, y2, z1, x1, y2, z2);
        vp.Put(image, mColorVector2, frm, mVector);

        // right
        image.SetPos(x2, y2, z1, x2, y2, z2, x2, y1, z1, x2, y1, z2);
        vp.Put(image, mColorVector2, frm, mVector);

        // Gives the texture back its own size after the six SetPos calls, because the image
        // belongs to the stage's vertex package, not to this block.
        image.ResetSize();
        
       }
      ResetGraphicOption(gl2ddraw);
    }
    super.Draw(gl2ddraw);
  }

}
