/*
 * Queues each item as a camera-facing square into the stage's vertex package 0 rather than drawing
 * it directly. The square is tinted white and faded by both the UI alpha and its depth. Items use
 * collision type 2, and onCollision returns false for every contact.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.PhysicsCamera;
import com.solmerex.base.PhysicsObject;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.alrevio.tabblockgame.game.GameStage;

public class Item extends GameObject {
	
	public static final int TYPE_DUMMY = 0;
	
	private int mItemType;
	
	private float[] mColorVector;
	
	public Item(int id, int itemType, float x, float y, float z, float w, float h, float d) {
		super(id, x, y, z, w, h, d);
		
		SetCollisionType(2);
		mItemType = itemType;
		mColorVector = new float[4];
	}
	
	@Override
	public void Draw(Gl2dDraw gl2ddraw) {
		GameStage gs = GetGameStage();
		if(gs != null) {
			PhysicsCamera camera = gs.GetCamera();
			
			// fade out items that lie far behind the camera
			float depthAlpha = 1.0f;
			// Items whose z is more than 6000 below the camera's lose 0.0002 alpha per extra unit.
			// For example, 8000 below gives 1 − 2000·0.0002 = 0.6.
			if(mPosition.z < camera.mPosition.z - 6000.0f) {
				depthAlpha += (mPosition.z - (camera.mPosition.z - 6000.0f)) * 0.0002f;
			}
			
			VertexPackage vp = gs.GetVertexPackage(0);
			if(vp != null) {
				Gl2dImage img = vp.GetTexture();
				// The quad is a square of side mScale.x centred on the position; only the x scale
				// is used.
				float scale = mScale.x * 1.0f;
				float left = mPosition.x - 0.5f * scale;
				float right = left + scale;
				float top = mPosition.y - 0.5f * scale;
				float bottom = top + scale;
				float z = mPosition.z;
				float alpha = ((float)gs.GetUIAlpha()) * depthAlpha / (float)255;
				
				img.SetPos(left, top, z, right, top, z, left, bottom, z, right, bottom, z);
				img.SetBillboard(gl2ddraw.mBillboardFullMatrix);
				
				// Only TYPE_DUMMY is queued; any other item type puts nothing into the package.
				switch(mItemType) {
				case TYPE_DUMMY:
					mColorVector[0] = 1.0f;
					mColorVector[1] = 1.0f;
					mColorVector[2] = 1.0f;
					mColorVector[3] = alpha;
					vp.Put(img, mColorVector, 8);
					break;
				}
				
				img.ResetSize();
			}
		}
		
		super.Draw(gl2ddraw);
	}

	@Override
	public boolean onCollision(PhysicsObject object, boolean active,
			float hitx, float hity, float hitz, boolean real) {
		return false;
	}
	
}
