/*
 * Draws a backdrop as a two-colour gradient from top to bottom under a particle effect whose
 * images come from a caller-supplied array. Each image gets its own effect vertex package, and a
 * block effect index picks both the package (index / 16) and the cell within it (index % 16).
 * While animation is on, Step spawns a particle every third frame, its drift tied to its spawn
 * angle, and advances the 300-slot pool. DynamicDraw clips to the area, fills the gradient, draws
 * the particles and every effect package, then restores the clip. SetAnimation pauses Step's
 * particle work without stopping drawing.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.TextureOffsetGenerator;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

//========================================================================================================================================[GAME]
public class BackEffectModel extends DynamicObject
{
	//--------------------------------------------------------------------------------------------------------------------------------[PUBLIC]
	//--------------------------------------------------------------------------[CONSTRUCTION]-------------------------------------------------
	public BackEffectModel( int iBackgroundColorIdx, Gl2dImage BackgroundImage_Normal[], int iBlockEffectIdx, float fX, float fY, float fWidth, float fHeight )
	{
		// Position and size go to the base class. Step and DynamicDraw read the on-screen
		// rectangle back through GetScreenXYWH.
		super( fX, fY, fWidth, fHeight );
		
		//---------------------------------------------------------------------------[MAIN]----------------------------------------------------
		SetLimitArea( true );
		
		//---------------------------------------------------------------------------[VERTEXPACKAGE]-------------------------------------------
        mVertexPackage = new VertexPackage[ 1 ];
        {
            // Receives the six gradient vertices put each frame, over the 16-cell grid of
            // Generate(0).
            mVertexPackage[ 0 ] = new VertexPackage( 100, GlobalImage.ShapeSet[ 0 ], TextureOffsetGenerator.Generate( 0 ) );
        }
        
        // With a null image array no effect packages exist: GetVertexPackage_Effect then returns
        // null, and DynamicDraw skips the effect pass.
        if( BackgroundImage_Normal != null )
        {
        	mVertexPackage_Effect   = new VertexPackage[ BackgroundImage_Normal.length ];
	        for( int i=0; i<mVertexPackage_Effect.length; i++ )
	        {
	        	// There is one package per image, in the same order, each over the 16-cell grid.
	        	// Image k therefore serves block effect indexes 16k to 16k + 15.
	        	mVertexPackage_Effect[ i ] = new VertexPackage( 100 * 30, BackgroundImage_Normal[ i ], TextureOffsetGenerator.Generate( 0 ) );
	        }
        }
        
        //---------------------------------------------------------------------------[EFFECT]--------------------------------------------------
        mParticlek3dList = new Particle[ 100 * 3 ];
        
        //---------------------------------------------------------------------------[SETTING]-------------------------------------------------
        mBackgroundColorIdx = iBackgroundColorIdx;
        // Fixed for the object's lifetime. Step derives the package and the cell for every
        // particle from it.
        mBlockEffectIdx     = iBlockEffectIdx;
        // Animation starts on, so particles spawn from the first Step.
        SetAnimation( true );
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
            // Each package is released and its slot nulled, and then the array is dropped, so
            // calling Release again frees nothing twice.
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
			// Particles are dropped without being released. Once the pool is null, AddParticle
			// returns false.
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
		//-----------------------------------------------------------------------[MAIN]------------------------------------------------------
		if( mAnimation )
        {
            //-------------------------------------------------------------------[BASE-INFORMATION]------------------------------------------
            XYWH Area = GetScreenXYWH();
            // Runs only while mAnimation is set. When paused, no particle spawns or advances, yet
            // DynamicDraw still draws those in the pool, so they hold still.
            float fCX = Area.X + Area.HalfW;
            float fCY = Area.Y + Area.HalfH;
            float fCZ = 0;

            // The larger of width and height. For 480 x 800 it is 800.
            float fBiggerRadius = (Area.W>Area.H) ? Area.W : Area.H;

            //-------------------------------------------------------------------[PARTICLE]--------------------------------------------------
            // spawn one particle every third frame, drifting outward from the centre
            if( GetFrame() % 3 == 0 )
            {
                int iLife       = 70;
                int iColor      = 0xFFFFFF;

                float AngleSlice= WipiRand.Randf( 0, 360 );
                // The spread is 5% to 35% of the larger side. With 800 that is 40 to 280 from the
                // centre.
                float fRadius   = WipiRand.Randf( 0.05f, 0.35f ) * fBiggerRadius;

                // With a larger side of 800, the size is 0.008 to 0.08.
                float fPointSize= WipiRand.Randf( 0.00001f, 0.0001f ) * fBiggerRadius;

                // The full radius divided by the lifetime, with no extra factor. A radius of 280
                // gives 280 / 70 = 4.
                float fMoveDQ   = fRadius / iLife;

                int iEffectIdx  = mBlockEffectIdx;

                // Placed at the centre offset by GetArcX and GetArcY of the random angle and
                // radius.
                Particle Instance = new Particle( fCX + WipiTools.GetArcX( AngleSlice, fRadius ), fCY + WipiTools.GetArcY( AngleSlice, fRadius ), fCZ, 0, 0, WipiRand.Randf( 0, 360 ), fPointSize, fPointSize, fPointSize, iLife, iColor, WipiRand.Randf( 0.7f, 1.0f ) );

                // Package index is iEffectIdx / 16 and cell index is iEffectIdx % 16, so 37 gives
                // package 2, cell 5. The index must stay below 16 times the number of images, or
                // the lookup throws. With no images, the package passed here is null.
                Instance.SetImage( GetVertexPackage_Effect( iEffectIdx ), iEffectIdx % 16 );
                // The force comes from GetArcX and GetArcY at the same angle as the spawn offset,
                // with fMoveDQ in place of the radius, which ties the drift to where the particle
                // appeared.
                Instance.SetForce( WipiTools.GetArcX( AngleSlice, fMoveDQ ), WipiTools.GetArcY( AngleSlice, fMoveDQ ), 0, 0, 0, 0, 1, 1, 1 );
                Instance.SetScale( 1.04f, 1.04f, 1.04f );
                Instance.SetColor( iColor, 0 );

                // The result is ignored: with all 300 slots taken, the new particle is discarded.
                AddParticle( Instance );
            }

            //-------------------------------------------------------------------[PARTICL-STEP]----------------------------------------------
            if( mParticlek3dList != null )
            {

                // Stepping comes after spawning, so a new particle advances in the frame it was
                // added. Each slot whose Step returns false is freed for AddParticle.
                for( int i=0; i<mParticlek3dList.length; i++ )
                {
                    if( mParticlek3dList[ i ] != null )
                    {
                        if( mParticlek3dList[ i ].Step() == false )
                        {
                            mParticlek3dList[ i ] = null;
                        }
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
        // The current clip is saved for restoring at the end, since IntersectClip limits this
        // object's drawing to its area.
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
        	// Both colours are read from GameStage on every draw, by the stored index, rather than
        	// cached.
        	int   iBackColor_1= GameStage.GetBackgroundColor_Bottom( mBackgroundColorIdx );
			
			float fAlpha_0	  = 1.0f;
			float fAlpha_1	  = 1.0f;
			
			// The float cast before dividing keeps the fraction: 255 gives 1.0 and 128 about
			// 0.502.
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
            // bottom-right: two triangles sharing the top-right to bottom-left diagonal. y is
            // written negated.
            mVector2[ 0 ] = 0;						mVector2[ 1 ] = 0;						mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            mVector3[ 0 ] = fRed_0;					mVector3[ 1 ] = fGreen_0;				mVector3[ 2 ] = fBlue_0;	mVector3[ 3 ] = fAlpha_0;
            
            Instance.Put( mVector1, mVector2, mVector3, 1 );
            
            mVector1[ 0 ] = Area.X + Area.W;		mVector1[ 1 ] = -Area.Y;				mVector1[ 2 ] = 0;
            // Texture u and v span only 0 to 0.25, the share one cell takes in the 4 x 4 grid of
            // Generate(0).
            mVector2[ 0 ] = 1.0f * 0.25f;			mVector2[ 1 ] = 0;						mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            mVector3[ 0 ] = fRed_0;					mVector3[ 1 ] = fGreen_0;				mVector3[ 2 ] = fBlue_0;	mVector3[ 3 ] = fAlpha_0;
                    
            Instance.Put( mVector1, mVector2, mVector3, 1 );
            
            mVector1[ 0 ] = Area.X;					mVector1[ 1 ] = -( Area.Y + Area.H );	mVector1[ 2 ] = 0;
            mVector2[ 0 ] = 0;						mVector2[ 1 ] = 1.0f * 0.25f;			mVector2[ 2 ] = 0;	mVector2[ 3 ] = 1;
            // Every bottom-edge vertex carries the bottom colour and every top-edge vertex the top
            // colour.
            mVector3[ 0 ] = fRed_1;					mVector3[ 1 ] = fGreen_1;				mVector3[ 2 ] = fBlue_1;	mVector3[ 3 ] = fAlpha_1;
                    
            Instance.Put( mVector1, mVector2, mVector3, 1 );
            
            // The bottom-left corner repeats to open the second triangle, giving six vertices in
            // all.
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
                    // Particles draw first, then the effect packages that Step bound them to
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
        	// Depth writes stay off while every image's package draws in turn. Colour effect 8
        	// applies only to this pass.
        	Draw.SetColorEffect     ( 8 );
        	
        	//--------------------------------------------------------------------[BLOCK]------------------------------------------------
            for( int i=0; i<mVertexPackage_Effect.length; i++ )
            {
                mVertexPackage_Effect[ i ].Draw( Draw );
            }
            
            //-------------------------------------------------------------------[RESET]------------------------------------------------
            Draw.ResetColorEffect   ();
            // The depth mask and colour effect return to normal, and the saved clip is restored,
            // before the base class draws.
            Draw.SetDepthMask       ( true );
        }
        
        //-----------------------------------------------------------------------[RESTORE]---------------------------------------------------
        Draw.SetClip( fCX, fCY, fCW, fCH );
        
        //-----------------------------------------------------------------------[SUPER]-----------------------------------------------------
		super.DynamicDraw( Draw );
	}
	//--------------------------------------------------------------------------[INSIDE]-------------------------------------------------------
	// each effect image holds 16 cells
	public VertexPackage GetVertexPackage_Effect( int iEffectIdx )
    {
        // iEffectIdx must run from 0 up to 16 times the package count minus 1, or the lookup
        // throws. Index 20 selects package 1.
        return ( mVertexPackage_Effect == null ) ? null : mVertexPackage_Effect[ iEffectIdx / 16 ];
    }
    //--------------------------------------------------------------------------[PROPERTY]-----------------------------------------------------
    public boolean AddParticle( Particle Particle )
    {
    	//-------------------------------------------------------------------------[BASE-INFORMATION]------------------------------------------
    	boolean bSuccess = false;

        //-------------------------------------------------------------------------[PARTICAL]--------------------------------------------------
        if( mParticlek3dList != null )
        {
            // The particle goes into the first empty slot. Returns false when none is free or the
            // pool was released.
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
	/**
	 * Turning animation off stops spawning and stepping in Step, but not drawing.
	 */
	public void SetAnimation( boolean bAnimation ) { mAnimation = bAnimation; }
	//------------------------------------------------------------------------------------------------------------------------------[DATA]
	private VertexPackage[] mVertexPackage;
	private VertexPackage[] mVertexPackage_Effect;
	/**
	 * Fixed pool of 300 slots, in which null marks a free slot.
	 */
	private Particle[]		mParticlek3dList;
	
	/**
	 * Gradient colour index for GameStage, and the block effect index that Step splits into
	 * package and cell.
	 */
	private int 	mBackgroundColorIdx,mBlockEffectIdx;
	/**
	 * Set true by the constructor. Step touches particles only while it is true.
	 */
	private boolean mAnimation;
	
	//------------------------------------------------------------------------------------------------------------------------------[LOCAL]
    private float      []mVector1    = new float[ 4 ];
    /**
     * Together with mVector1 (position), these hold a vertex's texture coordinate and its colour
     * with alpha, rewritten before each Put rather than allocated per draw.
     */
    private float      []mVector2    = new float[ 4 ];
    private float      []mVector3    = new float[ 4 ];
	
};
