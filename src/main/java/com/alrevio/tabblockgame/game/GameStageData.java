/*
 * Holds the settings and shared objects a game stage starts with: music and difficulty indices,
 * colour and effect tables, block and effect images, player figures, the multiplayer object, and
 * the listener that receives score and result callbacks. The constructor stores each argument by
 * reference in the matching public field. Release later drops the references to the arrays,
 * images, coin icon position and listener.
 */
package com.alrevio.tabblockgame.game;

import com.solmerex.base.XY;
import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;

public class GameStageData {

	public int mProjectType;
	public int mMusicIdx;
	public int mDifficulty;
	public int[] mBackColor;
	public Gl2dImage[] mBlockPatternImage;
	public Gl2dImage[] mEffectImage;
	public int[] mBackEffect;
	public int[] mBlockEffect;
	public boolean mTutorial;
	public boolean mShowChara;
	public int mCompetence;
	public long mBestScore;
	public XY mCoinIconXY;
	public int mCharaIdx;
	public int mBotLevel;
	public int mLanguage;
	public int mCountry;
	public GoogleRealtimeMultiplayer mGRM;
	public GameStageSendListener mListener;
	
	public GameStageData(int projectType, int musicIdx, int difficulty,
			int[] backColor, Gl2dImage[] blockPatternImage,
			Gl2dImage[] effectImage, int[] backEffect, int[] blockEffect,
			boolean tutorial, boolean showChara, int competence, long bestScore, XY coinIconXY, int charaIdx, int botLevel, int language, int country, GoogleRealtimeMultiplayer googleRealtimeMultiplayer, GameStageSendListener listener) {
		mProjectType = projectType;
		mMusicIdx = musicIdx;
		mDifficulty = difficulty;
		mBackColor = backColor;
		mBlockPatternImage = blockPatternImage;
		mEffectImage = effectImage;
		mBackEffect = backEffect;
		mBlockEffect = blockEffect;
		mTutorial = tutorial;
		mShowChara = showChara;
		mCompetence = competence;
		mBestScore = bestScore;
		mCoinIconXY = coinIconXY;
		mCharaIdx = charaIdx;
		mBotLevel = botLevel;
		mLanguage = language;
		mCountry = country;
		mGRM = googleRealtimeMultiplayer;
		mListener = listener;
	}
	
	/**
	 * Clears only the array, image, coin icon and listener references. mGRM and all primitive
	 * fields keep their values, so code that reads them after Release still sees the old settings.
	 */
	public void Release() {
		mBackColor = null;
		mBlockPatternImage = null;
		mEffectImage = null;
		mBackEffect = null;
		mBlockEffect = null;
		mCoinIconXY = null;
		mListener = null;
	}
}
