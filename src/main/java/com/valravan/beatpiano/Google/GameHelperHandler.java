/*
 * Wraps one GameHelper in a process-wide singleton that other classes use for sign-in,
 * achievements, leaderboards and score submission. getInstance(Activity) must run first: it builds
 * the helper with that Activity, turns off connecting on start, and registers this object as the
 * helper's listener. That listener forwards sign-in results to whatever listener signIn stored.
 * Every Games API call goes through mGameHelper's client and is skipped when not signed in.
 * destroy drops the singleton and nulls the fields, so getInstance() returns null until the
 * Activity overload is called again.
 */
package com.valravan.beatpiano.Google;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.alrevio.common.Log;

public class GameHelperHandler implements GameHelper.GameHelperListener {
	private final String LOG_TAG = "GameHelperHandler";

	private GameHelper mGameHelper;
	private GameHelper.GameHelperListener mGameHelperListener;
	private Activity mActivity;

	private static GameHelperHandler instance;

	private GameHelperHandler(Activity activity) {
		Log.print(LOG_TAG, "GameHelperHandler()");

		mActivity = activity;

		// Always null in a new instance, so getGameHelper builds the helper from mActivity, which
		// must be set on the line above.
		if (mGameHelper == null) {
			getGameHelper();
		}

		mGameHelper.setConnectOnStart(false);
		mGameHelper.setup(this);
	}

	private void release() {
		Log.print(LOG_TAG, "release()");
		mActivity = null;
		mGameHelper = null;
		mGameHelperListener = null;

		initRanking();
	}

	/**
	 * Later calls return the existing instance and ignore the Activity argument.
	 */
	public static GameHelperHandler getInstance(Activity activity) {

		if (instance == null) {
			Log.print("GameHelperHandler", "getInstance");
			instance = new GameHelperHandler(activity);
		}

		return instance;
	}

	/**
	 * Only logs when the singleton is missing and then returns null, so callers must check the
	 * result.
	 */
	public static GameHelperHandler getInstance() {

		if (instance == null) {
			Log.print("GameHelperHandler", "getInstance(Activity activity)를 설정해야 합니다.");
		}

		return instance;
	}

	public void destroy() {
		// The static reference is cleared before release, so getInstance() returns null from this
		// point on.
		instance = null;
		release();
	}

	public void initRanking() {
		Log.print(LOG_TAG, "initRanking()");

	}

	public void onStart(Activity activity) {
		if (mGameHelper != null) {
			mGameHelper.onStart(activity);
		}
	}

	public void onStop() {
		if (mGameHelper != null) {
			if (mGameHelper.isSignedIn()) {
				mGameHelper.onStop();
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.print(LOG_TAG, "0908 onActivityResult() : request = " + requestCode + ", response = " + resultCode);

		// Request codes 3 and 4 are the ones showAchievement and showLeaderboard pass to
		// startActivityForResult, so their results land in the shared case below.
		switch (requestCode) {
		case 2: // send gift
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(mActivity, "SUCCESSED TO SEND GIFT!", Toast.LENGTH_LONG).show();
			} else if (resultCode == 10007) {
				Toast.makeText(mActivity, "FAILED TO SEND GIFT!", Toast.LENGTH_LONG).show();
			}

			break;
		case 3: // achievement
		case 4: // leaderboard
		case 5:
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				mGameHelper.disconnect();
			}
			break;
		default:
			break;
		} // switch (requestCode) {

		// Every request code, including those handled above, is still passed on to the helper.
		if (mGameHelper != null) {
			mGameHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setGameHelperListener(GameHelper.GameHelperListener listener) {
		mGameHelperListener = listener;
	}

	public GameHelper getGameHelper() {
		if ( mGameHelper == null ){
			int clientUse = 11;
			mGameHelper = new GameHelper(mActivity, clientUse);
			mGameHelper.enableDebugLog(true);
		}
		return mGameHelper;
	}

	@Override
	public void onSignInFailed() {
		Log.print(LOG_TAG, "onSignInFailed");
		if (mGameHelperListener != null) {
			mGameHelperListener.onSignInFailed();
		}
	}

	@Override
	public void onSignInSucceeded() {
		Log.print(LOG_TAG, "onSignInSucceeded");
		if (mGameHelperListener != null) {
			mGameHelperListener.onSignInSucceeded();
		}
	}

	public boolean isSignedIn() {
		return mGameHelper != null ? mGameHelper.isSignedIn() : false;
	}

	/**
	 * The listener stored here receives the helper's later onSignInSucceeded or onSignInFailed
	 * calls through this object's forwarding methods. Without a helper no sign-in starts, but the
	 * listener is still stored.
	 */
	public void signIn(GameHelper.GameHelperListener listener) {

		Log.print(LOG_TAG, "signIn()");

		if (mGameHelper != null)
			mGameHelper.beginUserInitiatedSignIn();

		setGameHelperListener(listener);
	}

	/**
	 * Returns null when there is no helper, the player is not signed in, or the Games call throws.
	 */
	public String getPlayerID() {
		String id = null;
		if (mGameHelper != null && isSignedIn()) {
			try {
				id = Games.Players.getCurrentPlayerId(mGameHelper
						.getApiClient());
			} catch (Exception e) {
				id = null;
			}
		}

		return id;
	}

	/**
	 * The count is sent as the achievement's step value through setStepsImmediate. The result is
	 * only logged, and nothing is reported to the caller.
	 */
	public void setAchievements(String achivementID, int count) {
		if (achivementID == null || !isSignedIn())
			return;

		Log.print(LOG_TAG, "setAchievements() id = " + achivementID + ", count = " + count);
		Games.Achievements
				.setStepsImmediate(mGameHelper.getApiClient(), achivementID,
						count).setResultCallback(new ResultCallback <Achievements.UpdateAchievementResult>(){
							@Override
							public void onResult(	Achievements.UpdateAchievementResult arg0) {
								Log.print(LOG_TAG, "setAchievements() getStatusCode = " + arg0.getStatus().getStatusCode());
							}
				});
	}

	public void showAchievement() {
		if (isSignedIn()) {
			mActivity.startActivityForResult(Games.Achievements
					.getAchievementsIntent(mGameHelper.getApiClient()), 3);
		}
	}

	public void showLeaderboard() {
		if (isSignedIn()) {
			mActivity.startActivityForResult(Games.Leaderboards
					.getAllLeaderboardsIntent( mGameHelper.getApiClient() ), 4);
		}
	}

	public void showLeaderboard(String leaderboard_id) {
		if (isSignedIn()) {
			mActivity.startActivityForResult(Games.Leaderboards
					.getLeaderboardIntent( mGameHelper
							.getApiClient(), leaderboard_id), 4);
		}
	}

	/**
	 * The listener is called once: true only when the submit status is STATUS_OK, false for any
	 * other status, and false at once when not signed in. The result is released after the
	 * listener runs.
	 */
	public void sendScore(String leaderboard_id, long score, final GoogleScoreListener listener) {
		if (mGameHelper != null && mGameHelper.isSignedIn()){
			Log.print(LOG_TAG, "###2sendStageScore() : leaderboard_id = " + leaderboard_id + ", score = " + score); 
			Games.Leaderboards
					.submitScoreImmediate(mGameHelper.getApiClient(),
							leaderboard_id, score)
					.setResultCallback(
							new ResultCallback <Leaderboards.SubmitScoreResult>() {

								@Override
								public void onResult(Leaderboards.SubmitScoreResult arg0) {
									boolean bResult = false;
									if(arg0.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) // 0
										bResult = true;

									Log.print(LOG_TAG, "###sendStageScore() : bResult = " + bResult + ", arg0.getStatus().getStatusCode() = " + arg0.getStatus().getStatusCode());
									if (listener != null) {
										listener.onStageScoreResult(bResult);
									}
									
									arg0.release();
								}
							});
		} else {
			if (listener != null) {
				listener.onStageScoreResult(false);
			}
		}
	}
}
