/*
 * Drives a fixed-rate game loop as a GLSurfaceView renderer and is itself the root object of the
 * game tree. The first onSurfaceCreated calls onInit, which sets up shared resource, sound and
 * random helpers, the touch queue, the drawer and a main-thread Handler. Each onDrawFrame steps
 * and draws, then posts a delayed message whose handler calls requestRender, so timing comes from
 * StepSleepMS. Touches and back presses arrive on the UI thread, are queued, and are consumed in
 * Step on the GL thread. mContext and mBaseView must be set before the first surface creation,
 * since onInit uses them.
 */
package com.solmerex.base;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.Gl3dModel;
import com.solmerex.resmanager.RmAssets;
import com.solmerex.resmanager.RmAssetsStatic;
import com.solmerex.sound.SoundPlayer;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiSound;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGame extends BaseObject implements GLSurfaceView.Renderer {

    /**
     * Static copies of the context and drawer, assigned in onInit so other code can reach the
     * current game's instances.
     */
    public static Context sContext;
    public static Gl2dDraw sGl2dDraw;
    
    public Context mContext;
    public Activity mActivity;
    public Gl2dDraw mGl2dDraw;
    private RmAssets mRMA;
    
    /**
     * Zero selects the one-time onInit; later values mark a re-created surface.
     */
    public int mSurfaceCreatedCount;
    private Handler mHandler;
    public BaseView mBaseView;
    
    /**
     * Target milliseconds per frame; SetFPS sets it to 1000/fps, so 30 fps gives 33.
     */
    private int StepSleepMS = 30;
    
    private long mPrevTimeMillis;
    
    private int mWidth;
    private int mHeight;
    private int mWidthView;
    private int mHeightView;
    private int mWidthPrev;
    private int mHeightPrev;
    
    private TouchEventList mTEL;
    private TouchEvent mTE;
    
    private long mStepMS;
    private int mStepCount;
    /**
     * Milliseconds that steps have run late, carried between frames and reduced modulo StepSleepMS
     * after each catch-up.
     */
    private long mStepOverFrame;
    private int mMaxSkipCount;
    
    private int mBackPressCount;
    
    //-----------------------------------------------------------------------------
    public BaseGame(int width, int height, int widthview, int heightview){
    	
    	mWidth = width;
    	mHeight = height;
    	mWidthView = widthview;
    	mHeightView = heightview;
    	
    	mStepMS = System.currentTimeMillis();
    	mStepCount = 0;
    	mStepOverFrame = 0;
    	mMaxSkipCount = 10;
    	
    }

    //-----------------------------------------------------------------------------
    public void onInit(){
    	
    	sContext = mContext;
    	
    	mRMA = new RmAssets(mContext);
    	Gl2dImage.Init(mRMA, mContext);
    	Gl3dModel.Init(mRMA);
		RmAssetsStatic.Init(mContext);
		WipiSound.Init(mContext, 10);
		WipiRand.Init();
		
		mTEL = new TouchEventList(100);
    	mTE = new TouchEvent();
    	
    	mGl2dDraw = new Gl2dDraw(mWidth, mHeight);
    	sGl2dDraw = mGl2dDraw;
    	if(mBaseView.IsSupportOpenGLES2(mContext)){
    		mGl2dDraw.SetVersion(2);
    	}

    	super.Set(0, 0, mWidth, mHeight);
    	
    	// Requests a render on the main thread; re-posted from onDrawFrame to pace frames
    	mHandler = new Handler(Looper.getMainLooper())
    	{
		    @Override
		    public void handleMessage(final Message msg) {
		    	if(mBaseView != null){
			    	// Marks when the render was requested; onDrawFrame measures from this time to
			    	// size the next delay.
			    	mPrevTimeMillis = System.currentTimeMillis();
			    	if(mGl2dDraw != null && mGl2dDraw.GetGL() != null){
			        	mBaseView.requestRender();
			    	}
		    	}
		    };
    	};
    	
    	// Starts the loop: this first message requests the first frame, and each frame then posts
    	// the next one.
    	mHandler.sendEmptyMessageDelayed(0, 0);
    	
    	
    }
    
    //-----------------------------------------------------------------------------
	@Override
	public void onDrawFrame(GL10 gl) {

		if(mGl2dDraw != null){
			mGl2dDraw.onDrawFrame(gl);

			Step();

			Draw(mGl2dDraw);

			long ms = System.currentTimeMillis();
			// Example with StepSleepMS 30: a frame ending 12 ms after the request waits 18 ms,
			// while one taking 40 ms gives -10, which is raised to the 5 ms minimum; the delay is
			// capped at 100 ms.
			int sleeptime = StepSleepMS - (int)(ms - mPrevTimeMillis);
			if(5 > sleeptime){sleeptime = 5;}
			if(100 < sleeptime){sleeptime = 100;}
			
			if(mHandler != null){
				mHandler.sendEmptyMessageDelayed(0, sleeptime);
			}

		}
		
	}

	//-----------------------------------------------------------------------------
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		if(mGl2dDraw != null){
			mGl2dDraw.onSurfaceChanged(gl, width, height);
		}
		
        // Swaps view and logical sizes when the surface orientation disagrees with the view's,
        // e.g. a 480x800 view on a 1280x720 surface turns a logical 480x800 into 800x480, and
        // children are told the old size. A square surface never swaps.
        if( (width > height && mWidthView < mHeightView) ||
        	(width < height && mWidthView > mHeightView)
        	)
        {
        	
        	int temp = mWidthView;
        	mWidthView = mHeightView;
        	mHeightView = temp;
        	mWidthPrev = mWidth;
        	mHeightPrev = mHeight;
        	mWidth = mHeightPrev;
        	mHeight = mWidthPrev;

        	if(mGl2dDraw != null){
        		mGl2dDraw.SetSize(mWidth, mHeight);
        	}
        	Set(0, 0, mWidth, mHeight);

        	onTopParentSizeChange(mWidth, mHeight, mWidthPrev, mHeightPrev);
        	
        }
		
	}

	//-----------------------------------------------------------------------------
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		if(mSurfaceCreatedCount == 0){
			onInit();
		}
		
		if(mGl2dDraw != null){
			mGl2dDraw.onSurfaceCreated(gl, config, false);
			// ClearGl2dImage runs on every surface creation except the first.
			if(mSurfaceCreatedCount > 0){
				ClearGl2dImage();
			}
			
			mSurfaceCreatedCount++;
			
		}
		
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public int Step() {
		
		int backs;
		// onBackPressed counts presses under this same lock on the UI thread; reading and zeroing
		// the count together means a press arriving in between is not lost.
		synchronized(this){
			backs = mBackPressCount;
			mBackPressCount = 0;
		}
		while(backs > 0){
			backs--;
			BackPress();
		}
		
		//터치 이벤트 헨들링
		if(mTEL != null){
			while(mTEL.Get(mTE)){
				// Maps screen pixels to logical coordinates, e.g. x 520 with mScreenX 40, mScreenW
				// 960 and width 480 gives (520-40)*480/960 = 240. Events arriving before the
				// screen size is known are taken off the queue and dropped.
				if(mGl2dDraw != null && mGl2dDraw.mScreenW > 0 && mGl2dDraw.mScreenH > 0){
					mTE.mX = (int)((mTE.mX - mGl2dDraw.mScreenX)*mWidth/mGl2dDraw.mScreenW);
					mTE.mY = (int)((mTE.mY - mGl2dDraw.mScreenY)*mHeight/mGl2dDraw.mScreenH);
					mTE.mPrevX = (int)((mTE.mPrevX - mGl2dDraw.mScreenX)*mWidth/mGl2dDraw.mScreenW);
					mTE.mPrevY = (int)((mTE.mPrevY - mGl2dDraw.mScreenY)*mHeight/mGl2dDraw.mScreenH);
					mTE.mScreenWidth = (int)mGl2dDraw.mScreenW;
					mTE.mScreenHeight = (int)mGl2dDraw.mScreenH;
					Touch(mTE);
				}
			}
		}

		
		// Catch up on frames lost to slow steps, up to mMaxSkipCount extra steps
		int ttt = StepSleepMS;
		long prevms = mStepMS;
		mStepMS = System.currentTimeMillis();
		if((mStepMS - prevms) > ttt){
			mStepOverFrame += (mStepMS - prevms - ttt);
		}

		// Example with 30 ms frames and 75 ms since the last step: 45 ms is added, 45/30+1 gives 2
		// steps and 15 ms carries over. The first four calls always run once, and the modulo below
		// still discards whole frames of lateness then.
		int iimax;
		if(mStepCount > 3){
			iimax = ((int)(mStepOverFrame/ttt))+1;
		}else{
			iimax = 1;
		}
		
		// Caps catch-up at mMaxSkipCount extra steps, so a count of 0 disables catching up.
		if(iimax > mMaxSkipCount+1){
			iimax = mMaxSkipCount+1;
		}

		mStepOverFrame = mStepOverFrame%ttt;

		mStepCount++;
		
		//Step 실행
		for(int ii=0; ii<iimax; ii++){
			super.Step();
		}

		return 0;
		
	}
	
	//-----------------------------------------------------------------------------
	public void Release(){
		
		if(mRMA != null){
			mRMA.Release();
			mRMA = null;
		}
		
		RmAssetsStatic.Release();
		SoundPlayer.Release();
		WipiSound.Release();
		WipiRand.Release();
		
		mBaseView = null;
		mHandler = null;
		
		if(mGl2dDraw != null){
			mGl2dDraw.Release();
			mGl2dDraw = null;
		}
		if(mTEL != null){
			mTEL.Release();
			mTEL = null;
		}
		if(mTE != null){
			mTE = null;
		}
		if(mGl2dDraw != null){
			mGl2dDraw.Release();
			mGl2dDraw = null;
		}
		
		super.Release();
		
	}
    
	//-----------------------------------------------------------------------------
    public void Draw(Gl2dDraw gl2ddraw){
    	super.Draw(gl2ddraw);
    	
    	// Runs after the whole tree has drawn, so the flush covers every child's output.
    	if(gl2ddraw.IsFBOEnable()){
    		gl2ddraw.FlushFBO();
    	}    	
    }
    
	//-----------------------------------------------------------------------------
    public void onTouchEvent(int action, int key, float x, float y, float rawx, float rawy){
    	if(mTEL != null){
    		// Only queues the raw position, truncated to integers; mapping to logical coordinates
    		// happens later in Step.
    		mTEL.Add(action, key, (int)x, (int)y, (int)rawx, (int)rawy, 0, 0);
    	}
    }
    
	//-----------------------------------------------------------------------------
    public void onResume(){
    	// Touches queued before a resume or pause are dropped rather than replayed.
    	if(mTEL != null){
    		mTEL.Clear();
    	}
    	if(mGl2dDraw != null){
    		mGl2dDraw.onResume();
    	}
    	super.onResume();
    }
    
	//-----------------------------------------------------------------------------
    public void onPause(){
    	if(mTEL != null){
    		mTEL.Clear();
    	}
    	if(mGl2dDraw != null){
    		mGl2dDraw.onPause();
    	}
    	WipiSound.ReleaseMP();
    	super.onPause();
    }
    
	//-----------------------------------------------------------------------------
    public void onBackPressed(){
    	synchronized(this){
    		mBackPressCount++;
    	}
    }
    
	//-----------------------------------------------------------------------------
    public void SetMaxSkipCount(int count){
    	mMaxSkipCount = count;
    }
    
	//-----------------------------------------------------------------------------
    public void SetFPS(int fps){
		// Integer division: 60 gives 16 ms, and an fps of 0 throws ArithmeticException.
		StepSleepMS = 1000/fps;
    }
    
	//-----------------------------------------------------------------------------
    
}
