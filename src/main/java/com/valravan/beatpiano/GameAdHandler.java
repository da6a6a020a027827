/*
 * Process-wide holder for the game's AdMob banner, interstitial and rewarded-video objects,
 * selected by the integer types listed in the comment above the class. getInstance(Activity)
 * creates it once: it builds the three ad objects and starts loading the coin video. Callers then
 * route load, isLoaded, show and hide by type and forward pause and resume. destory releases the
 * ad objects and clears the singleton, so the next getInstance(Activity) builds a new one. Both
 * video types share one AdmobVideo object and differ only in the unit ID passed to load.
 */
package com.valravan.beatpiano;

import android.app.Activity;

import com.valravan.beatpiano.Admob.AdmobListener;
import com.valravan.beatpiano.Admob.AdmobVideo;
import com.valravan.beatpiano.Admob.AdmobVideoListener;
import com.valravan.beatpiano.Admob.Banner;
import com.valravan.beatpiano.Admob.Interstitial;
import com.alrevio.common.StaticTools;

// Ad types: 1 = gold ticket video, 2 = coin video, 3 = banner, 4 = interstitial
public class GameAdHandler {

	public static boolean ADMOB_BANNER = false;
	
	private Activity mActivity;

	private Banner mAdmobBanner;
    private Interstitial mAdmobInterstitial;
    private AdmobVideo mAdmobVideo;

    
	private static GameAdHandler instance = null;
	private boolean bShowAdmob;

	private String strGetCoinID;
	private String strGetGoldTicketID;

	private boolean bConnected;

	private GameAdHandler(Activity activity) {
		mActivity = activity;

		// The banner and interstitial are given their type numbers 3 and 4, which match the codes
		// that load, isLoaded, showAdmob and hideAdmob switch on.
		mAdmobBanner = new Banner(mActivity, "ADMOB_BANNER_UNIT_ID", 3);
		mAdmobInterstitial = new Interstitial(mActivity, "ADMOB_INTERSTITIAL_UNIT_ID", 4);
		mAdmobVideo = new AdmobVideo(mActivity);

        strGetCoinID = "ADMOB_COIN_VIDEO_UNIT_ID";
        strGetGoldTicketID = "ADMOB_GOLD_TICKET_VIDEO_UNIT_ID";

        // Only the coin video (type 2) is requested at construction. The banner, interstitial and
        // gold-ticket video wait for later load calls.
        load(2);

		bConnected = StaticTools.isConnected(mActivity);
	}


	public void release() {
		if (mAdmobBanner != null) {
			mAdmobBanner.release();
		}

		if (mAdmobInterstitial != null) {
			mAdmobInterstitial.release();
		}

        if (mAdmobVideo != null) {
            mAdmobVideo.release();
        }
        
		mActivity = null;
	}

	/**
	 * Only the first activity passed is used. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static GameAdHandler getInstance(Activity activity) {
		if (instance == null) {
			instance = new GameAdHandler(activity);
		}

		return instance;
	}

	/**
	 * Returns null before the first getInstance(Activity) call, or after destory.
	 */
	public static GameAdHandler getInstance() {
		return instance;
	}

	/**
	 * release alone keeps the singleton. This method also clears it, so a later
	 * getInstance(Activity) builds a new handler.
	 */
	public void destory() {
		release();
		instance = null;
	}

	/**
	 * Only type 4 (the interstitial) accepts a listener. Any other type is ignored.
	 */
	public void SetAdmobListener(int ad_type, AdmobListener listener)
	{
        switch (ad_type) {
            case 4:
                if (mAdmobInterstitial != null) {
                    mAdmobInterstitial.SetAdmobListener(listener);
                }
                break;
        }
	}

	public void SetAdmobVideoListener(AdmobVideoListener listener)
	{
        if (mAdmobVideo != null) {
            mAdmobVideo.SetAdmobVideoListener(listener);
        }
	}

	public void onPause() {
		if (mAdmobBanner != null) {
			mAdmobBanner.onPause();
		}

        if (mAdmobVideo != null) {
            mAdmobVideo.onPause();
        }
	}

	public void onResume() {
		if (mAdmobBanner != null) {
			mAdmobBanner.onResume();
		}

        if (mAdmobVideo != null) {
            mAdmobVideo.onResume();
        }
	}

	public void onStart() {
		
	}

	public void onStop() {
		
	}
    
    public void onBackPressed() {
    	
    }
		
	/**
	 * This and showGetCoin call the same AdmobVideo.show(), so they behave identically.
	 */
	public void showGetDiamond() {
        if (mAdmobVideo != null) {
            mAdmobVideo.show();
        }
	}

	/**
	 * This gives the same answer as isLoaded(1) and isLoaded(2), since all three read the single
	 * video object.
	 */
	public boolean isReadyGetCoin() {
        if (mAdmobVideo != null) {
            return mAdmobVideo.isLoaded();
        }

        return false;
	}

	public void showGetCoin() {
        if (mAdmobVideo != null) {
            mAdmobVideo.show();
        }
	}

	public void setAdmobShow(boolean state) {
		bShowAdmob = state;
	}

	/**
	 * Only types 3 and 4 are handled. The video types and unknown values do nothing here.
	 */
	public void showAdmob(int type) {
        if (type == 4) {
            if (mAdmobInterstitial != null) {
                mAdmobInterstitial.show();
            }
        } else if (type == 3) {
            if (mAdmobBanner != null) {
                mAdmobBanner.show();
            }
        }
	}

	public void hideAdmob(int type) {
        if (type == 4) {
            if (mAdmobInterstitial != null) {
                mAdmobInterstitial.hide();
            }
        } else if (type == 3) {
            if (mAdmobBanner != null) {
                mAdmobBanner.hide();
            }
        }
	}

	/**
	 * Types 1 and 2 load different unit IDs into the same video object. Unknown types do nothing.
	 */
	public void load(int type) {
		switch (type) {
		case 1:
			if (mAdmobVideo != null) {
				mAdmobVideo.load(strGetGoldTicketID);
			}
			break;
		case 2:
            if (mAdmobVideo != null) {
                mAdmobVideo.load(strGetCoinID);
            }
			break;
		case 3:
			if (mAdmobBanner != null) {
				mAdmobBanner.load();
			}
			break;
		case 4:
			if (mAdmobInterstitial != null) {
				mAdmobInterstitial.load();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for an unknown type or a missing ad object.
	 */
	public boolean isLoaded(int type) {
		switch (type) {
		case 1:
			if (mAdmobVideo != null) {
				return mAdmobVideo.isLoaded();
			}
			break;
		case 2:
            if (mAdmobVideo != null) {
                return mAdmobVideo.isLoaded();
            }
			break;
		case 3:
			if (mAdmobBanner != null) {
				return mAdmobBanner.isLoaded();
			}
			break;
		case 4:
			if (mAdmobInterstitial != null) {
				return mAdmobInterstitial.isLoaded();
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * When offline, it returns without loading anything. When online, it loads each of the banner,
	 * interstitial and coin video that is not yet loaded. For example, with the banner ready and
	 * the video empty, it loads types 4 and 2. The gold-ticket video (type 1) is never requested
	 * here.
	 */
	public void load() {
		if (!StaticTools.isConnected(mActivity)) {
			return;
		}
		if (!isLoaded(3)) {
             load(3);
		}
         
		if (!isLoaded(4)) {
			load(4);
			}
		 
        if (!isLoaded(2)) {
            load(2);
        }
	}
}
