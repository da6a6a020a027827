/*
 * Draws a rectangular backdrop as a two-colour gradient from top to bottom and scatters
 * short-lived white particles over it. Step spawns a particle every third frame at a random point
 * around the area's centre and stores it in the first free slot of a fixed 300-entry pool. It then
 * advances every live particle and frees each slot whose Step returns false. DynamicDraw narrows
 * the clip to the object's screen area, fills the gradient quad, draws the particles and then the
 * effect vertex package with depth writes off, and restores the clip. Release frees both vertex
 * packages and drops the pool.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.TextureOffsetGenerator;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

//========================================================================================================================================[GAME]
public class BackColorModel extends DynamicObject
{
	//--------------------------------------------------------------------------------------------------------------------------------[PUBLIC]
	//--------------------------------------------------------------------------[CONSTRUCTION]-------------------------------------------------
	public BackColorModel( int iBackgroundColorIdx, float fX, float fY, float fWidth, float fHeight )
	{
		// Position and size go to the base class. Step and DynamicDraw read the on-screen
		// rectangle back through GetScreenXYWH rather than keeping their own copy.
		super( fX, fY, fWidth, fHeight );
		
		//---------------------------------------------------------------------------[MAIN]----------------------------------------------------
		SetLimitArea( true );
		
		//---------------------------------------------------------------------------[VERTEXPACKAGE]-------------------------------------------
        mVertexPackage = new VertexPackage[ 1 ];
        {
            // Receives the six gradient vertices that DynamicDraw puts each frame, and is built
            // over the 16-cell grid of Generate(0).
            mVertexPackage[ 0 ] = new VertexPackage( 100, GlobalImage.ShapeSet[ 0 ], TextureOffsetGenerator.Generate( 0 ) );
        }
        
        mVertexPackage_Effect   = new VertexPackage[ 1 ];
        {
        	// Sized 30 times the background package and built over the same image and regions.
        	// Step binds every particle to it through SetImage, and DynamicDraw draws it after the
        	// particles.
        	mVertexPackage_Effect[ 0 ] = new VertexPackage( 100 * 30, GlobalImage.ShapeSet[ 0 ], TextureOffsetGenerator.Generate( 0 ) );
        }
        
        //---------------------------------------------------------------------------[EFFECT]--------------------------------------------------
        mParticlek3dList = new Particle[ 100 * 3 ];
        
        //---------------------------------------------------------------------------[SETTING]-------------------------------------------------
        mBackgroundColorIdx = iBackgroundColorIdx;
	}
	//--------------------------------------------------------------------------[DESTRUCTION]--------------------------------------------------
	@Override
	public void Release()
	{
		//-----------------------------------------------------------------------[BASE-INFORMATION]------------------------------------------
		int i;
		
		//-----------------------------------------------------------------------[VERT-PACK]-------------------------------------------------
		if( mVertexPackage != null )
        {
            // Each package is released once and its slot nulled, and the array is then dropped, so
            // a second Release finds nothing left to free.
            for( i=0; i<mVertexPackage.length; i++ )
            {
                if( mVertexPackage[ i ] != null )
                {
                    mVertexPackage[ i ].Release();
                    mVertexPackage[ i ] = null;
                }
            }

            mVertexPackage = null;
        }
        
        if( mVertexPackage_Effect != null )
        {
            for( i=0; i<mVertexPackage_Effect.length; i++ )
            {
                if( mVertexPackage_Effect[ i ] != null )
                {
                    mVertexPackage_Effect[ i ].Release();
                    mVertexPackage_Effect[ i ] = null;
                }
            }

            mVertexPackage_Effect = null;
        }
        
        //-----------------------------------------------------------------------[PARTICLE-LIST]---------------------------------------------
        if( mParticlek3dList != null )
		{
			// Particles are only dropped from the pool, not released. Once the pool is null,
			// AddParticle returns false.
			for( i=0; i<mParticlek3dList.length; i++ )
			{
				if( mParticlek3dList[ i ] != null )
				{
					mParticlek3dList[ i ] = null;
				}
			}
			
			mParticlek3dList = null;
		}
		
		//-----------------------------------------------------------------------[SUPER]-----------------------------------------------------
		super.Release();
	}
	//--------------------------------------------------------------------------[CORE]---------------------------------------------------------
	@Override
	public int Step()
	{
		//-----------------------------------------------------------------------[BASE-INFORMATION]------------------------------------------
		XYWH Area = GetScreenXYWH();
		// Centre of the on-screen area. New particles are placed around this point.
		float fCX = Area.X + Area.HalfW;
		float fCY = Area.Y + Area.HalfH;
		float fCZ = 0;
		
		// The larger of width and height, not half of it. For an area 480 wide and 800 high it is
		// 800, and the spread, size and drift below all scale with it.
		float fBiggerRadius = (Area.W>Area.H) ? Area.W : Area.H;
		
		//-----------------------------------------------------------------------[PARTICLE]--------------------------------------------------
		// spawn one particle every third frame
		if( GetFrame() % 3 == 0 )
		{
			int iLife       = 70;
			int iColor      = 0xFFFFFF;
			
			float AngleSlice= WipiRand.Randf( 0, 360 );
			// The spread is 5% to 50% of the larger side. With 800 that is 40 to 400 from the
			// centre, along the random angle.
			float fRadius   = WipiRand.Randf( 0.05f, 0.5f ) * fBiggerRadius;
			
			// With a larger side of 800, the size falls between 0.008 and 0.16.
			float fPointSize= WipiRand.Randf( 0.00001f, 0.0002f ) * fBiggerRadius;
			
			// Drift limit per axis is one tenth of the radius spread over the lifetime. A radius
			// of 350 gives 350 / 70 * 0.1 = 0.5. Dividing a float by the int life keeps the
			// fraction.
			float fMoveDQ   = fRadius / iLife * 0.1f;
			
			//-------------------------------------------------------------------[INSTANCE]------------------------------------------------
			Particle Instance = new Particle( fCX + WipiTools.GetArcX( AngleSlice, fRadius ), fCY + WipiTools.GetArcY( AngleSlice, fRadius ), fCZ, 0, 0, WipiRand.Randf( 0, 360 ), fPointSize, fPointSize, fPointSize, iLife, iColor, WipiRand.Randf( 0.7f, 1.0f ) );
			
			// Binds the particle to the shared effect package with cell index 3, which lies inside
			// the 16 regions that package was built with.
			Instance.SetImage( mVertexPackage_Effect[ 0 ], 3 );
			// Only the first two force values are random, each drawn from -fMoveDQ to fMoveDQ, so
			// the drift direction has no tie to where the particle appeared.
			Instance.SetForce( WipiRand.Randf( -fMoveDQ, fMoveDQ ), WipiRand.Randf( -fMoveDQ, fMoveDQ ), 0, 0, 0, 0, 1, 1, 1 );
			Instance.SetColor( iColor, 0 );
			
			// The result is ignored: when all 300 slots are full, the new particle is simply not
			// kept.
			AddParticle( Instance );
		}
		
		//-----------------------------------------------------------------------[PARTICL-STEP]----------------------------------------------
		if( mParticlek3dList != null )
        {
            
            // Spawning runs before this loop, so a new particle is stepped in the same frame it
            // was added.
            for( int i=0; i<mParticlek3dList.length; i++ )
            {
                if( mParticlek3dList[ i ] != null )
                {
                    if( mParticlek3dList[ i ].Step() == false )
                    {
                        // Nulling the slot lets AddParticle reuse it for a later spawn.
                        mParticlek3dList[ i ] = null;
                    }
                }
            }
        }
		
		//-----------------------------------------------------------------------[SUPER]-----------------------------------------------------
		return super.Step();
	}
	//--------------------------------------------------------------------------[DRAW]---------------------------------------------------------
	@Override
	public void DynamicDraw( Gl2dDraw Draw )
	{
		//-----------------------------------------------------------------------[BASE-INFORMATION]------------------------------------------
		XYWH Area = GetScreenXYWH();
		
		//-----------------------------------------------------------------------[STORE]-----------------------------------------------------
		float fCX = Draw.mClipX;
        // The current clip is saved here so it can be put back after drawing, because
        // IntersectClip narrows it to this object's area.
        float fCY = Draw.mClipY;
        float fCW = Draw.mClipW;
        float fCH = Draw.mClipH;

        //-----------------------------------------------------------------------[CLIPPING]--------------------------------------------------
        Draw.IntersectClip( Area.X, Area.Y, Area.W, Area.H );

        //-----------------------------------------------------------------------[BACKGROUND]------------------------------------------------
        VertexPackage Instance = mVertexPackage[ 0 ];
        if( Instance != null )
        {
        	//-------------------------------------------------------------------[BASE-INFORMATION]------------------------------------------
        	int   iBackColor_0= GameStage.GetBackgroundColor_Top   ( mBackgroundColorIdx );
        	// Top and bottom colours are looked up from GameStage on every draw, by the index
        	// given at construction, rather than being stored.
        	int   iBackColor_1= GameStage.GetBackgroundColor_Bottom( mBackgroundColorIdx );
			
			float fAlpha_0	  = 1.0f;
			float fAlpha_1	  = 1.0f;
			
			// Each channel is cast to float before dividing, so the result is a fraction instead
			// of an integer quotient. 255 becomes 1.0 and 128 about 0.502.
			float fRed_0	  = (float)WipiTools.GetR( iBackColor_0 ) / 255;
			float fGreen_0	  = (float)WipiTools.GetG( iBackColor_0 ) / 255;
			float fBlue_0	  = (float)WipiTools.GetB( iBackColor_0 ) / 255;
			
			float fRed_1	  = (float)WipiTools.GetR( iBackColor_1 ) / 255;
			float fGreen_1	  = (float)WipiTools.GetG( iBackColor_1 ) / 255;
			float fBlue_1	  = (float)WipiTools.GetB( iBackColor_1 ) / 255;
			
            //-------------------------------------------------------------------[VETRICE-INFORMATION]---------------------------------------
            // two triangles forming a vertical gradient quad
            mVector1[ 0 ] = Area.X;					mVector1[ 1 ] = -Area.Y;				mVector1[ 2 ] = 0;
            // Vertices go top-left, top-right, bottom-left, then bottom-left, top-right,
            // bottom-right, so the two triangles share the diagonal from top-right to bottom-left.
            // y is written negated, so points lower on screen get more negative y.
            mVector2[ 0 ] = 0;						mVector2[ 1 ] = 0;						mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            mVector3[ 0 ] = fRed_0;					mVector3[ 1 ] = fGreen_0;				mVector3[ 2 ] = fBlue_0;	mVector3[ 3 ] = fAlpha_0;
            
            Instance.Put( mVector1, mVector2, mVector3, 1 );
            
            mVector1[ 0 ] = Area.X + Area.W;		mVector1[ 1 ] = -Area.Y;				mVector1[ 2 ] = 0;
            // Texture u and v run only from 0 to 0.25 across the quad. That is one quarter in each
            // direction, the share a single cell takes in the 4 x 4 grid of Generate(0).
            mVector2[ 0 ] = 1.0f * 0.25f;			mVector2[ 1 ] = 0;						mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            mVector3[ 0 ] = fRed_0;					mVector3[ 1 ] = fGreen_0;				mVector3[ 2 ] = fBlue_0;	mVector3[ 3 ] = fAlpha_0;
                    
            Instance.Put( mVector1, mVector2, mVector3, 1 );
            
            mVector1[ 0 ] = Area.X;					mVector1[ 1 ] = -( Area.Y + Area.H );	mVector1[ 2 ] = 0;
            mVector2[ 0 ] = 0;						mVector2[ 1 ] = 1.0f * 0.25f;			mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            // Every bottom-edge vertex carries the bottom colour and every top-edge vertex the top
            // colour, which is what makes the gradient run along the height only.
            mVector3[ 0 ] = fRed_1;					mVector3[ 1 ] = fGreen_1;				mVector3[ 2 ] = fBlue_1;	mVector3[ 3 ] = fAlpha_1;
                    
            Instance.Put( mVector1, mVector2, mVector3, 1 );
            
            // The bottom-left corner is put a second time to start the second triangle, so the
            // package receives six vertices for the quad.
            mVector1[ 0 ] = Area.X;					mVector1[ 1 ] = -( Area.Y + Area.H );	mVector1[ 2 ] = 0;
            mVector2[ 0 ] = 0;						mVector2[ 1 ] = 1.0f * 0.25f;			mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            mVector3[ 0 ] = fRed_1;					mVector3[ 1 ] = fGreen_1;				mVector3[ 2 ] = fBlue_1;	mVector3[ 3 ] = fAlpha_1;
                    
            Instance.Put( mVector1, mVector2, mVector3, 1 );
                    
            mVector1[ 0 ] = Area.X + Area.W;		mVector1[ 1 ] = -Area.Y;				mVector1[ 2 ] = 0;
            mVector2[ 0 ] = 1.0f * 0.25f;			mVector2[ 1 ] = 0;						mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            mVector3[ 0 ] = fRed_0;					mVector3[ 1 ] = fGreen_0;				mVector3[ 2 ] = fBlue_0;	mVector3[ 3 ] = fAlpha_0;
                    
            Instance.Put( mVector1, mVector2, mVector3, 1 );
                    
            mVector1[ 0 ] = Area.X + Area.W;		mVector1[ 1 ] = -( Area.Y + Area.H );	mVector1[ 2 ] = 0;
            mVector2[ 0 ] = 1.0f * 0.25f;			mVector2[ 1 ] = 1.0f * 0.25f;			mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            mVector3[ 0 ] = fRed_1;					mVector3[ 1 ] = fGreen_1;				mVector3[ 2 ] = fBlue_1;	mVector3[ 3 ] = fAlpha_1;
                    
            // After the sixth Put, one Draw call renders the whole quad.
            Instance.Put( mVector1, mVector2, mVector3, 1 );

            //-------------------------------------------------------------------[DRAW]------------------------------------------------------
            Instance.Draw( Draw );
        }

        //-----------------------------------------------------------------------[PARTICLE]--------------------------------------------------
        if( mParticlek3dList != null )
        {
            for( int i=0; i<mParticlek3dList.length; i++ )
            {
                if( mParticlek3dList[ i ] != null )
                {
                    // Particles draw before the effect package, which Step bound each of them to
                    // through SetImage.
                    mParticlek3dList[ i ].Draw( Draw );
                }
            }
        }
        
        //-----------------------------------------------------------------------[PARTICAL-EFFECT]-------------------------------------------
        if( mVertexPackage_Effect != null )
        {
        	//-------------------------------------------------------------------[BASE-INFORMATION]-------------------------------------
        	Draw.SetDepthMask       ( false );
        	// Depth writes are switched off while the effect package draws, so these draws leave
        	// the depth buffer unchanged. Colour effect 8 is active only for this pass.
        	Draw.SetColorEffect     ( 8 );
        	
        	//--------------------------------------------------------------------[BLOCK]------------------------------------------------
            for( int i=0; i<mVertexPackage_Effect.length; i++ )
            {
                mVertexPackage_Effect[ i ].Draw( Draw );
            }
            
            //-------------------------------------------------------------------[RESET]------------------------------------------------
            Draw.ResetColorEffect   ();
            // Depth writes and the colour effect are put back, and the saved clip is restored,
            // before the base class draws, so later drawing is unaffected.
            Draw.SetDepthMask       ( true );
        }
        
        //-----------------------------------------------------------------------[RESTORE]---------------------------------------------------
        Draw.SetClip( fCX, fCY, fCW, fCH );
        
        //-----------------------------------------------------------------------[SUPER]-----------------------------------------------------
		super.DynamicDraw( Draw );
	}
	//--------------------------------------------------------------------------[INSIDE]-------------------------------------------------------
	public boolean AddParticle( Particle Particle )
    {
    	//-------------------------------------------------------------------------[BASE-INFORMATION]------------------------------------------
    	boolean bSuccess = false;

        //-------------------------------------------------------------------------[PARTICAL]--------------------------------------------------
        if( mParticlek3dList != null )
        {
            // Linear scan for the first empty slot. It fills at most one slot and returns false
            // when the pool is full or has been released.
            for( int i=0; i<mParticlek3dList.length; i++ )
            {
                if( mParticlek3dList[ i ] == null )
                {
                    mParticlek3dList[ i ] = Particle;
                    bSuccess = true;
                    break;
                }
            }
        }

        //-------------------------------------------------------------------------[RETURN]----------------------------------------------------
        return bSuccess;
    }
	//------------------------------------------------------------------------------------------------------------------------------[DATA]
	private VertexPackage[] mVertexPackage;
	private VertexPackage[] mVertexPackage_Effect;
	/**
	 * Fixed pool of 300 slots, in which a null entry marks a free slot.
	 */
	private Particle[]		mParticlek3dList;
	
	/**
	 * Index passed to GameStage to get the top and bottom gradient colours.
	 */
	private int 	mBackgroundColorIdx;
	
	//------------------------------------------------------------------------------------------------------------------------------[LOCAL]
    private float	   []mVector1    = new float[ 4 ];
    /**
     * Together with mVector1 (position), these hold a vertex's texture coordinate and its colour
     * with alpha. All three are rewritten before each Put instead of being allocated per draw.
     */
    private float      []mVector2    = new float[ 4 ];
    private float      []mVector3    = new float[ 4 ];
	
};
