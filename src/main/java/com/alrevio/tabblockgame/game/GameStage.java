package com.alrevio.tabblockgame.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solmerex.base.BaseGame;
import com.solmerex.base.ByteQueue;
import com.solmerex.base.DynamicObject;
import com.solmerex.base.PhysicsWorld;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.resmanager.RmAssetsStatic;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiSound;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.PhoneData;
import com.alrevio.tabblockgame.R;
import com.alrevio.tabblockgame.game.object.BackColorModel;
import com.alrevio.tabblockgame.game.object.BackEffectModel;
import com.alrevio.tabblockgame.game.object.Block;
import com.alrevio.tabblockgame.game.object.Chara;
import com.alrevio.tabblockgame.game.object.CoinGauge;
import com.alrevio.tabblockgame.game.object.Countdown;
import com.alrevio.tabblockgame.game.object.CountdownListener;
import com.alrevio.tabblockgame.game.object.FirstDrawObject;
import com.alrevio.tabblockgame.game.object.Item;
import com.alrevio.tabblockgame.game.object.JudgeMessage;
import com.alrevio.tabblockgame.game.object.LastDrawChild;
import com.alrevio.tabblockgame.game.object.LastDrawObject;
import com.alrevio.tabblockgame.game.object.MoveCoin;
import com.alrevio.tabblockgame.game.object.MoveCoinListener;
import com.alrevio.tabblockgame.game.object.Particle;
import com.alrevio.tabblockgame.game.object.ParticlePackage;
import com.alrevio.tabblockgame.game.object.Photo;
import com.alrevio.tabblockgame.game.object.PhotoListener;
import com.alrevio.tabblockgame.game.object.RectEffect;
import com.alrevio.tabblockgame.game.object.StageProgressBar;
import com.alrevio.tabblockgame.game.object.TicketEffect;
import com.alrevio.tabblockgame.game.object.TutorialMessage;
import com.alrevio.tabblockgame.globaldata.GlobalImage;
import com.alrevio.tabblockgame.globaldata.GlobalNode;
import com.alrevio.tabblockgame.globaldata.GlobalPattern;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;
import com.alrevio.tabblockgame.network.BotModule;
import com.alrevio.tabblockgame.network.NetworkModule;
import com.alrevio.tabblockgame.network.PVPVSLayer;
import com.alrevio.tabblockgame.network.PVPVSLayerListener;
import com.alrevio.tabblockgame.network.PacketInfo;
import com.alrevio.tabblockgame.network.PacketInfoQueue;
import com.alrevio.tabblockgame.resoffset.GAME_PATTERN;
import com.alrevio.tabblockgame.resoffset.GAME_TXT_CN_HANS;
import com.alrevio.tabblockgame.resoffset.GAME_TXT_CN_HANT;
import com.alrevio.tabblockgame.resoffset.GAME_TXT_EN;
import com.alrevio.tabblockgame.resoffset.GAME_TXT_ES;
import com.alrevio.tabblockgame.resoffset.GAME_TXT_ID;
import com.alrevio.tabblockgame.resoffset.GAME_TXT_JP;
import com.alrevio.tabblockgame.resoffset.GAME_TXT_KR;

import java.util.ArrayList;

/**
 * One song played as a chain of 3D blocks running away from the camera. Block k+1 stands for the
 * chart's k-th tick and lies BLOCK_STEP to the left or right of block k (the side comes from
 * Game_Pattern.bar). A tap on the half of the screen where the next block lies makes the character
 * jump onto it, which plays that tick; a tap on the other half drops it into the void. Reaching the
 * last block clears the song. A match (mGRM set) is raced against the other participant, or
 * against a BotModule when the room has no peer.
 */
public class GameStage extends PhysicsWorld implements MoveCoinListener, CountdownListener, PVPVSLayerListener
{
	// Game states. 3, 5, 6, 7 and 8 are read by the HUD objects and the bot.
	public static final int STATE_IDLE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_PLAY = 2;
	public static final int STATE_GAMEOVER = 3;
	public static final int STATE_FALL = 4;
	public static final int STATE_CLEAR = 5;
	public static final int STATE_HIDE_UI = 6;
	public static final int STATE_PVP_COUNTDOWN = 7;
	public static final int STATE_PVP_READY = 8;

	private static final int OBJ_BLOCK = 1;
	private static final int OBJ_ITEM = 3;
	private static final int OBJ_DRAW = 5;

	private static final int ID_VSLAYER = 1;
	private static final int ID_TUTORIAL = 2;

	// Packet types, as BotModule writes them: int type, int sender, int counter, payload.
	private static final int PACKET_READY = 1;
	private static final int PACKET_FINISH = 5;
	private static final int PACKET_INFO = 7;
	private static final int PACKET_MOVE = 8;

	private static final float BLOCK_SIZE = 240;
	private static final float BLOCK_GAP = 800;
	private static final float BLOCK_STEP = 250;
	private static final float CHARA_SIZE = 160;
	// the centre height of a character standing on a block (y grows downward)
	private static final float STAND_Y = -(BLOCK_SIZE + CHARA_SIZE) / 2;
	private static final float JUMP_FORCE = -25;
	private static final float JUMP_GRAVITY = 4.8f;
	private static final int BLOCK_AHEAD = 14;
	private static final int BLOCK_BEHIND = 3;
	private static final int REVIVE_FRAME = 30;
	private static final int TUTORIAL_STEP = 4;
	private static final int BONUS_BLOCK = 25;
	private static final int ITEM_BLOCK = 5;

	// per judge grade 0..2 (3 is a miss)
	private static final int[] JUDGE_SCORE = {300, 200, 100};
	private static final int[] JUDGE_GAUGE = {5, 4, 3};

	private static final int[] PIANO = {
		R.raw.moh_piano_0_1, R.raw.moh_piano_0_2, R.raw.moh_piano_0_3, R.raw.moh_piano_0_4, R.raw.moh_piano_0_5, R.raw.moh_piano_0_6,
		R.raw.moh_piano_0_7, R.raw.moh_piano_0_8, R.raw.moh_piano_0_9, R.raw.moh_piano_0_10, R.raw.moh_piano_0_11, R.raw.moh_piano_0_12,
		R.raw.moh_piano_0_13, R.raw.moh_piano_0_14, R.raw.moh_piano_0_15, R.raw.moh_piano_0_16, R.raw.moh_piano_0_17, R.raw.moh_piano_0_18,
		R.raw.moh_piano_0_19, R.raw.moh_piano_0_20, R.raw.moh_piano_0_21, R.raw.moh_piano_0_22, R.raw.moh_piano_0_23, R.raw.moh_piano_0_24,
		R.raw.moh_piano_0_25, R.raw.moh_piano_0_26, R.raw.moh_piano_0_27, R.raw.moh_piano_0_28, R.raw.moh_piano_0_29, R.raw.moh_piano_0_30,
		R.raw.moh_piano_0_31, R.raw.moh_piano_0_32, R.raw.moh_piano_0_33, R.raw.moh_piano_0_34, R.raw.moh_piano_0_35, R.raw.moh_piano_0_36,
		R.raw.moh_piano_0_37, R.raw.moh_piano_0_38, R.raw.moh_piano_0_39, R.raw.moh_piano_0_40, R.raw.moh_piano_0_41, R.raw.moh_piano_0_42,
		R.raw.moh_piano_0_43, R.raw.moh_piano_0_44, R.raw.moh_piano_0_45, R.raw.moh_piano_0_46, R.raw.moh_piano_0_47, R.raw.moh_piano_0_48,
		R.raw.moh_piano_0_49, R.raw.moh_piano_0_50, R.raw.moh_piano_0_51, R.raw.moh_piano_0_52, R.raw.moh_piano_0_53, R.raw.moh_piano_0_54,
		R.raw.moh_piano_0_55, R.raw.moh_piano_0_56, R.raw.moh_piano_0_57, R.raw.moh_piano_0_58, R.raw.moh_piano_0_59, R.raw.moh_piano_0_60,
		R.raw.moh_piano_0_61, R.raw.moh_piano_0_62, R.raw.moh_piano_0_63, R.raw.moh_piano_0_64, R.raw.moh_piano_0_65, R.raw.moh_piano_0_66,
		R.raw.moh_piano_0_67, R.raw.moh_piano_0_68, R.raw.moh_piano_0_69, R.raw.moh_piano_0_70, R.raw.moh_piano_0_71, R.raw.moh_piano_0_72,
		R.raw.moh_piano_0_73, R.raw.moh_piano_0_74, R.raw.moh_piano_0_75, R.raw.moh_piano_0_76, R.raw.moh_piano_0_77, R.raw.moh_piano_0_78,
		R.raw.moh_piano_0_79, R.raw.moh_piano_0_80, R.raw.moh_piano_0_81, R.raw.moh_piano_0_82, R.raw.moh_piano_0_83, R.raw.moh_piano_0_84,
		R.raw.moh_piano_0_85, R.raw.moh_piano_0_86, R.raw.moh_piano_0_87, R.raw.moh_piano_0_88
	};
	// a load not reported within this time counts as finished, so the loader never waits forever
	private static final long PIANO_LOAD_TIMEOUT = 2000;

	// Written on the loader thread, read on the GL thread.
	private static boolean[] sPianoRegistered = new boolean[PIANO.length];
	private static boolean[] sPianoFailed = new boolean[PIANO.length];
	private static long[] sPianoLoadTime = new long[PIANO.length];
	private static boolean sCoinRegistered;
	private static boolean sMissRegistered;
	private static boolean sSoundOn = true;
	private static boolean sDebugMode;
	private static boolean sDebugMode_Network;
	private static XYWH sScreen = new XYWH();
	private static XYWH sMenuScreen = new XYWH();

	// top and bottom background colours, per colour index (0 normal, 1 pink, 2 no skin, 3 boss)
	private static final int[] BACKCOLOR_TOP = {0x1B2A4A, 0x7A2D5C, 0x141A2A, 0x300808};
	private static final int[] BACKCOLOR_BOTTOM = {0x4B6C9E, 0xE58FB5, 0x39445E, 0x802020};

	private GameStageData mGSD;
	private GameStageSendListener mListener;
	private int mGameState;
	private int mUIAlpha;
	private boolean mTouchable;
	private boolean mPause;
	private long mPauseTime;

	private NodePackageList mBlockNode;
	private NodePackageList mPianoNode;
	private int mTotalBlock;
	private ByteQueue mPattern;
	private int mLastPitchAvr;

	private ArrayList<Block> mBlockList;
	private ArrayList<Item> mItemList;
	private int mBlockBase;
	private int mBlockCount;

	private Chara mChara;
	private Chara mOpponentChara;
	private int mSuccess;
	private int mPendingSide;
	private int mJudge;
	private long mLastTapTime;
	private long mScore;
	private int mCombo;
	private int mTicket;
	private boolean mResultSent;
	private int mReviveCountdown;
	private int mOpponentReviveCountdown;

	private NetworkModule mNetworkModule;
	private BotModule mBot;
	private int mMyNum;
	private int mOpponentCountry;
	private ByteQueue mSendQueue;
	private int mSendCount;
	private PacketInfoQueue mPacketQueue;

	private VertexPackage[] mVertexPackage;
	private VertexPackage[] mVertexPackage_Block;
	private VertexPackage mVertexPackage_Bonus;
	private VertexPackage[] mVertexPackage_Effect;
	private ParticlePackage mParticle3d;
	private ParticlePackage mParticle2d;
	private DynamicObject mBackModel;
	private StageProgressBar mProgressBar;
	private CoinGauge mCoinGauge;
	private ArrayList<JudgeMessage> mJudgeList;
	private String[] mTutorialText;
	private int mTutorialSide;

	public GameStage(float x, float y, float w, float h, GameStageData gsd)
	{
		super(x, y, w, h);

		mGSD = gsd;
		mListener = gsd.mListener;
		mGameState = STATE_IDLE;
		mUIAlpha = 255;
		mTouchable = true;
		mPendingSide = -1;
		mTutorialSide = -1;
		mOpponentCountry = -1;

		// The standalone harness passes no song: it plays a random one.
		int music = gsd.mMusicIdx;
		if ( music < 0 ) music = WipiRand.Rand(0, GAME_PATTERN.offset.length);
		// Two copies of the chart: one is consumed as blocks are built ahead, the other as they are
		// landed on.
		mBlockNode = GlobalNode.LoadNode(music, gsd.mDifficulty);
		mPianoNode = GlobalNode.LoadNode(music, gsd.mDifficulty);
		mTotalBlock = mPianoNode.GetTotalPlayableNodeCount();
		if ( music < GAME_PATTERN.offset.length ) mPattern = GlobalPattern.LoadPattern(music);

		// Vertex packages, by the indices the objects ask for.
		XYWH[] cell = TextureOffsetGenerator.Generate(0);
		mVertexPackage = new VertexPackage[12];
		mVertexPackage[0] = new VertexPackage(6 * 40, GlobalImage.ShapeSet[0], cell);
		mVertexPackage[2] = new VertexPackage(6 * 4 * 30, GlobalImage.ShapeSet[0], cell);
		mVertexPackage[3] = new VertexPackage(6 * 300, GlobalImage.ShapeSet[0], cell);
		mVertexPackage[9] = new VertexPackage(6 * 60, GlobalImage.ShapeSet[0], cell);
		mVertexPackage[10] = new VertexPackage(6 * 30, GlobalImage.NumberSet[0], TextureOffsetGenerator.Generate(1));
		mVertexPackage[11] = new VertexPackage(6 * 20, GlobalImage.InterfaceSet[0], TextureOffsetGenerator.Generate(3));

		mVertexPackage_Block = new VertexPackage[gsd.mBlockPatternImage.length];
		for ( int i = 0; i < mVertexPackage_Block.length; i++ )
			mVertexPackage_Block[i] = new VertexPackage(36 * 24, gsd.mBlockPatternImage[i], null);
		mVertexPackage_Bonus = new VertexPackage(36 * 4, GlobalImage.Pattern[1], null);

		if ( gsd.mEffectImage != null )
		{
			mVertexPackage_Effect = new VertexPackage[gsd.mEffectImage.length];
			for ( int i = 0; i < mVertexPackage_Effect.length; i++ )
				mVertexPackage_Effect[i] = new VertexPackage(6 * 300, gsd.mEffectImage[i], cell);
		}
		mParticle3d = new ParticlePackage();
		mParticle2d = new ParticlePackage();

		// Background: one owned colour and one owned space effect, drawn behind the world.
		int backColor = 2;
		if ( gsd.mBackColor != null && gsd.mBackColor.length > 0 )
			backColor = gsd.mBackColor[WipiRand.Rand(0, gsd.mBackColor.length)];
		if ( gsd.mBackEffect != null && gsd.mBackEffect.length > 0 && gsd.mEffectImage != null )
			mBackModel = new BackEffectModel(backColor, gsd.mEffectImage, gsd.mBackEffect[WipiRand.Rand(0, gsd.mBackEffect.length)], x, y, w, h);
		else
			mBackModel = new BackColorModel(backColor, x, y, w, h);

		// World: the perspective setter, the blocks, the character, and the package flush at the end.
		AddObject(new FirstDrawObject(OBJ_DRAW));
		AddObject(new LastDrawObject(OBJ_DRAW));

		mBlockList = new ArrayList<Block>();
		mItemList = new ArrayList<Item>();
		UpdateBlock();

		mChara = new Chara(Chara.TYPE_USER, gsd.mCharaIdx, 0, STAND_Y, 0, CHARA_SIZE, CHARA_SIZE, CHARA_SIZE);
		AddObject(mChara);
		UpdateCamera(1);

		// HUD
		mProgressBar = new StageProgressBar(w * 0.15f, 170, w * 0.7f);
		mProgressBar.SetUserChara(mChara.GetCharaIdx());
		AddChild(mProgressBar);

		mCoinGauge = new CoinGauge(w * 0.25f, h - 140, w * 0.5f, gsd.mCoinIconXY.x, gsd.mCoinIconXY.y);
		AddChild(mCoinGauge);

		AddChild(new LastDrawChild());
		mJudgeList = new ArrayList<JudgeMessage>();

		if ( gsd.mTutorial )
		{
			mTutorialText = new String[2];
			for ( int i = 0; i < mTutorialText.length; i++ )
				mTutorialText[i] = LoadTutorialText(gsd.mLanguage, i);
		}

		// Match: our slot, the opponent's slot, and the bot when the room holds nobody else.
		if ( gsd.mGRM != null )
		{
			mNetworkModule = new NetworkModule(gsd.mGRM);
			mMyNum = mNetworkModule.GetMyParticipantNumber();
			mNetworkModule.SetCharaIdx(mMyNum, mChara.GetCharaIdx());
			mNetworkModule.SetCountry(mMyNum, gsd.mCountry);
			mChara.SetCountry(gsd.mCountry);
			mSendQueue = new ByteQueue(1000);
			mPacketQueue = new PacketInfoQueue(100);

			if ( gsd.mGRM.getPlayerCount() < 2 )
			{
				mBot = new BotModule(gsd.mBotLevel, this);
				AddChild(mBot);
				mNetworkModule.SetBot((mMyNum == 0) ? 1 : 0, true);
			}
		}
	}

	@Override
	public void Release()
	{
		if ( mVertexPackage != null )
		{
			for ( int i = 0; i < mVertexPackage.length; i++ )
				if ( mVertexPackage[i] != null ) mVertexPackage[i].Release();
			mVertexPackage = null;
		}
		if ( mVertexPackage_Block != null )
		{
			for ( int i = 0; i < mVertexPackage_Block.length; i++ )
				mVertexPackage_Block[i].Release();
			mVertexPackage_Block = null;
		}
		if ( mVertexPackage_Bonus != null )
		{
			mVertexPackage_Bonus.Release();
			mVertexPackage_Bonus = null;
		}
		if ( mVertexPackage_Effect != null )
		{
			for ( int i = 0; i < mVertexPackage_Effect.length; i++ )
				mVertexPackage_Effect[i].Release();
			mVertexPackage_Effect = null;
		}
		if ( mParticle3d != null )
		{
			mParticle3d.Release();
			mParticle3d = null;
		}
		if ( mParticle2d != null )
		{
			mParticle2d.Release();
			mParticle2d = null;
		}
		if ( mBackModel != null )
		{
			mBackModel.Release();
			mBackModel = null;
		}
		if ( mBlockNode != null )
		{
			mBlockNode.Release();
			mBlockNode = null;
		}
		if ( mPianoNode != null )
		{
			mPianoNode.Release();
			mPianoNode = null;
		}
		if ( mPacketQueue != null )
		{
			mPacketQueue.Release();
			mPacketQueue = null;
		}
		// The result callback hands the module out, so it lives until the stage goes; its release
		// also leaves the room.
		if ( mNetworkModule != null )
		{
			mNetworkModule.Release();
			mNetworkModule = null;
		}
		mListener = null;

		super.Release();
	}

	//=========================================================================================
	// Sound

	/**
	 * Registers the two effect sounds and starts a new piano table (the sound registry is new at
	 * each start): the keys are registered one by one by LoadPianoSound.
	 */
	public static void LoadSoundData()
	{
		for ( int i = 0; i < PIANO.length; i++ )
		{
			sPianoRegistered[i] = false;
			sPianoFailed[i] = false;
		}
		sCoinRegistered = WipiSound.LoadSoundSP(R.raw.coin) != null;
		sMissRegistered = WipiSound.LoadSoundSP(R.raw.miss) != null;
	}

	/**
	 * Starts loading key idx (0..87, pitch - 1). Runs on the loader thread.
	 */
	public static void LoadPianoSound(int idx)
	{
		if ( idx < 0 || idx >= PIANO.length ) return;

		sPianoLoadTime[idx] = System.currentTimeMillis();
		boolean registered = false;
		try
		{
			registered = WipiSound.LoadSoundSP(PIANO[idx]) != null;
		}
		catch (Exception e)
		{
			Log.e("GameStage", "LoadPianoSound " + idx + " : " + e);
		}
		sPianoFailed[idx] = !registered;
		sPianoRegistered[idx] = registered;
	}

	/**
	 * True once key idx has loaded, or its load failed, or it has not reported within
	 * PIANO_LOAD_TIMEOUT.
	 */
	public static boolean IsLoadSoundFinish(int idx)
	{
		if ( idx < 0 || idx >= PIANO.length ) return true;
		if ( sPianoFailed[idx] || WipiSound.isLoadSoundSP(PIANO[idx]) ) return true;
		return System.currentTimeMillis() - sPianoLoadTime[idx] >= PIANO_LOAD_TIMEOUT;
	}

	/**
	 * Plays one note at its velocity. Only keys registered through LoadPianoSound sound, since
	 * WipiSound would open any other id as a MediaPlayer. Needs no stage (the menu preview calls it).
	 */
	public static void PlayNode(Node n)
	{
		if ( !sSoundOn || n.mPitch < 1 || n.mPitch > PIANO.length ) return;
		if ( !sPianoRegistered[n.mPitch - 1] ) return;

		WipiSound.Play(PIANO[n.mPitch - 1], false, n.mVelocity / 127.0f);
	}

	public static void SoundOn()
	{
		sSoundOn = true;
	}

	public static void SoundOff()
	{
		sSoundOn = false;
	}

	private static void PlayEffectSound(int id, boolean registered)
	{
		if ( sSoundOn && registered ) WipiSound.Play(id, false, 0.7f);
	}

	public static void SetDebugMode(boolean debug, boolean debugNetwork)
	{
		sDebugMode = debug;
		sDebugMode_Network = debugNetwork;
	}

	private static void DebugLog(String text)
	{
		if ( sDebugMode ) Log.e("GameStage", text);
	}

	//=========================================================================================
	// Screens

	/**
	 * The letter-boxed design rectangle the menus draw in (the current screen when it is unknown).
	 */
	public static void GetMenuScreenXYWH(XYWH xywh)
	{
		if ( PhoneData.fDrawWidth > 0 )
		{
			xywh.Set(PhoneData.fDrawX, PhoneData.fDrawY, PhoneData.fDrawWidth, PhoneData.fDrawHeight);
		}
		else if ( BaseGame.sGl2dDraw != null )
		{
			Gl2dDraw gl2d = BaseGame.sGl2dDraw;
			xywh.Set(gl2d.mScreenX, gl2d.mScreenY, gl2d.mScreenW, gl2d.mScreenH);
		}
	}

	public static void SetMenuScreen()
	{
		Gl2dDraw gl2d = BaseGame.sGl2dDraw;
		if ( gl2d == null ) return;

		sScreen.Set(gl2d.mScreenX, gl2d.mScreenY, gl2d.mScreenW, gl2d.mScreenH);
		GetMenuScreenXYWH(sMenuScreen);
		gl2d.SetScreen(sMenuScreen.X, sMenuScreen.Y, sMenuScreen.W, sMenuScreen.H);
	}

	/**
	 * The whole surface, where the stage itself draws.
	 */
	public static void SetGameScreen()
	{
		Gl2dDraw gl2d = BaseGame.sGl2dDraw;
		if ( gl2d == null ) return;

		if ( PhoneData.fScreenWidth > 0 )
			gl2d.SetScreen(0, 0, PhoneData.fScreenWidth, PhoneData.fScreenHeight);
		else
			gl2d.SetScreen(sScreen.X, sScreen.Y, sScreen.W, sScreen.H);
	}

	public static int GetBackgroundColor_Top(int colorIdx)
	{
		return BACKCOLOR_TOP[ClampColorIdx(colorIdx)];
	}

	public static int GetBackgroundColor_Bottom(int colorIdx)
	{
		return BACKCOLOR_BOTTOM[ClampColorIdx(colorIdx)];
	}

	private static int ClampColorIdx(int colorIdx)
	{
		if ( colorIdx < 0 ) return 0;
		if ( colorIdx >= BACKCOLOR_TOP.length ) return BACKCOLOR_TOP.length - 1;
		return colorIdx;
	}

	//=========================================================================================
	// State and settings

	public int GetGameState()
	{
		return mGameState;
	}

	public int GetGameMode()
	{
		return mGSD.mDifficulty;
	}

	public int GetUIAlpha()
	{
		return mUIAlpha;
	}

	public void SetUIAlpha(int alpha)
	{
		mUIAlpha = alpha;
	}

	public void SetTouchable(boolean touchable)
	{
		mTouchable = touchable;
	}

	public NetworkModule GetNetworkModule()
	{
		return mNetworkModule;
	}

	public NodePackageList GetPianoNode()
	{
		return mPianoNode;
	}

	public Chara GetOpponentChara()
	{
		return mOpponentChara;
	}

	/**
	 * The block the local player stands on.
	 */
	public Block GetFirstBlock()
	{
		return GetBlock(mSuccess);
	}

	private Block GetBlock(int idx)
	{
		idx -= mBlockBase;
		return (idx >= 0 && idx < mBlockList.size()) ? mBlockList.get(idx) : null;
	}

	public VertexPackage GetVertexPackage(int idx)
	{
		return mVertexPackage != null ? mVertexPackage[idx] : null;
	}

	public VertexPackage GetVertexPackage_Block(int patternIdx)
	{
		return mVertexPackage_Block != null ? mVertexPackage_Block[patternIdx] : null;
	}

	public VertexPackage GetVertexPackage_Block_Bonus()
	{
		return mVertexPackage_Bonus;
	}

	public void AddParticle_2d_ColorAdd(Particle p)
	{
		if ( mParticle2d != null ) mParticle2d.AddParticle(p);
	}

	//=========================================================================================
	// Flow

	/**
	 * Leaves the idle state: a 3-2-1 countdown, or in a match the ready handshake.
	 */
	public void StartGame()
	{
		if ( mGameState != STATE_IDLE ) return;

		XYWH xywh = GetXYWH();
		if ( mNetworkModule != null )
		{
			mGameState = STATE_PVP_READY;

			PVPVSLayer layer = new PVPVSLayer(xywh.W, xywh.H, this);
			layer.SetUserData(ID_VSLAYER);
			layer.SetDrawDepth(20);
			AddChild(layer);

			mNetworkModule.Ready(mMyNum);
			BeginPacket(PACKET_INFO);
			mSendQueue.Add(mNetworkModule.GetDisplayName(mMyNum));
			mSendQueue.Add(mNetworkModule.GetPlayerId(mMyNum));
			mSendQueue.Add(mChara.GetCharaIdx());
			mSendQueue.Add(mGSD.mCountry);
			SendPacket();
			BeginPacket(PACKET_READY);
			SendPacket();
		}
		else
		{
			mGameState = STATE_READY;

			Countdown cd = new Countdown(xywh.HalfW, xywh.HalfH, 3, this);
			cd.SetDrawDepth(20);
			AddChild(cd);
		}
		DebugLog("StartGame : state = " + mGameState + ", blocks = " + mTotalBlock);
	}

	private void StartPlay()
	{
		mGameState = STATE_PLAY;
		mLastTapTime = System.currentTimeMillis();
		SetGuide();
		if ( mNetworkModule != null ) SendSpawn();
	}

	@Override
	public void onCountdownFinished(Countdown countdown)
	{
		if ( mGameState == STATE_READY ) StartPlay();
	}

	@Override
	public void onPVPReadyLayerHide(PVPVSLayer layer)
	{
		if ( mGameState == STATE_PVP_COUNTDOWN ) StartPlay();
	}

	@Override
	public void onPVPReadyLayerDestroy(PVPVSLayer layer)
	{
		layer.Release();
	}

	/**
	 * Ends a match by the two results: the higher one wins.
	 */
	public void PVPResult(int user, int enemy)
	{
		if ( mGameState == STATE_GAMEOVER || mGameState == STATE_CLEAR ) return;

		mGameState = (user > enemy) ? STATE_CLEAR : STATE_GAMEOVER;
		SendResult(user > enemy);
	}

	/**
	 * Brings the character back on the block it fell from, after a game over.
	 */
	public void ContinueGame(boolean bonus)
	{
		if ( mGameState != STATE_GAMEOVER ) return;

		mResultSent = false;
		mPendingSide = -1;
		mChara.Revive();
		mGameState = STATE_PLAY;
		mLastTapTime = System.currentTimeMillis();
		SetGuide();

		if ( bonus )
		{
			XYWH xywh = GetXYWH();
			AddChild(new TicketEffect(0, 0, xywh.W, xywh.H));
		}
	}

	@Override
	public void Pause()
	{
		if ( mPause ) return;
		mPause = true;
		mPauseTime = System.currentTimeMillis();
		super.Pause();
	}

	@Override
	public void Resume()
	{
		if ( !mPause ) return;
		mPause = false;
		// the pause does not count in the judge's timing
		mLastTapTime += System.currentTimeMillis() - mPauseTime;
		super.Resume();
	}

	/**
	 * Sends the final score and competence, then the result; once per end or death.
	 */
	private void SendResult(boolean clear)
	{
		if ( mResultSent ) return;
		mResultSent = true;
		DebugLog("GameResult : clear = " + clear + ", score = " + mScore + ", blocks = " + mSuccess + "/" + mTotalBlock);

		if ( mListener != null )
		{
			mListener.onGameStageSend_UpdateScore(mScore);
			mListener.onGameStageSend_UpdateCompetence(mGSD.mCompetence + mSuccess);
			mListener.onGameStageSend_GameResult(clear, mScore, mSuccess, (int)(mScore / 100), mTicket, GetPercent(mSuccess), mNetworkModule);
		}
	}

	private int GetPercent(int success)
	{
		return mTotalBlock > 0 ? success * 100 / mTotalBlock : 100;
	}

	private void AddScore(long score)
	{
		mScore += score;
		if ( mNetworkModule != null ) mNetworkModule.SetScore(mMyNum, mScore);
		if ( mListener != null ) mListener.onGameStageSend_UpdateScore(mScore);
	}

	@Override
	public void onCoinGoal(MoveCoin coin)
	{
		PlayEffectSound(R.raw.coin, sCoinRegistered);
		if ( mListener != null ) mListener.onGameStageSend_AddCoin(coin.GetCoin());
	}

	//=========================================================================================
	// Frame

	@Override
	public int Step()
	{
		if ( mPause ) return 0;

		XYWH screen = GetScreenXYWH();
		mBackModel.Set(screen.X, screen.Y, screen.W, screen.H);
		mBackModel.Step();

		ReceivePacket();

		if ( mGameState == STATE_PVP_READY && mNetworkModule.CheckAllReady() )
		{
			mGameState = STATE_PVP_COUNTDOWN;
			PVPVSLayer layer = (PVPVSLayer)GetChild(ID_VSLAYER);
			if ( layer != null ) layer.SetCenterCountdown(3);
		}

		// a match respawns a player who fell, unless it ended meanwhile
		if ( mReviveCountdown > 0 && --mReviveCountdown == 0 && mGameState == STATE_FALL )
		{
			mChara.Revive();
			mGameState = STATE_PLAY;
			mLastTapTime = System.currentTimeMillis();
			SendSpawn();
		}
		if ( mOpponentReviveCountdown > 0 && --mOpponentReviveCountdown == 0 )
		{
			mOpponentChara.Revive();
		}

		StepTutorial();
		UpdateBlock();
		UpdateCamera(0.15f);
		mParticle3d.StepParticle();
		mParticle2d.StepParticle();

		return super.Step();
	}

	@Override
	public int Touch(TouchEvent te)
	{
		int ret = super.Touch(te);
		if ( ret != -1 || !mTouchable || mPause || te.mAction != 0 ) return ret;

		// The standalone harness has nobody to call StartGame: the first tap does.
		if ( mGameState == STATE_IDLE && mGSD.mProjectType == 0 )
		{
			StartGame();
			return 0;
		}
		if ( mGameState != STATE_PLAY ) return -1;

		XYWH screen = GetScreenXYWH();
		int side = (te.mX < screen.X + screen.HalfW) ? 0 : 1;
		AddChild(new RectEffect(te.mX - screen.X - 60, te.mY - screen.Y - 60, 120, 120, 8, 0xFFFFFF));

		// A tap during a jump is kept for the landing.
		if ( mChara.IsJumping() )
			mPendingSide = side;
		else
			Jump(side);
		return 0;
	}

	/**
	 * Jumps toward side (0 left, 1 right): onto the next block when it lies there, else into the
	 * void beside it.
	 */
	private void Jump(int side)
	{
		Block cur = GetFirstBlock();
		Block next = (cur != null) ? cur.GetNextBlock() : null;
		if ( next == null ) return;

		long now = System.currentTimeMillis();
		long elapsed = now - mLastTapTime;
		mLastTapTime = now;

		int nextSide = (next.GetX0() < cur.GetX0()) ? 0 : 1;
		float x = mChara.mPosition.x;
		float y = mChara.mPosition.y;
		float z = mChara.mPosition.z;
		if ( side == nextSide )
		{
			mJudge = Judge(elapsed, next.GetNodeDurationFrame());
			mChara.Jump(next.GetX0(), STAND_Y, next.mPosition.z, JUMP_FORCE, JUMP_GRAVITY, true);
			SendMove(x, y, z, next.GetX0(), next.mPosition.z, JUMP_FORCE, mSuccess + 1);
		}
		else
		{
			float tx = x + ((side == 0) ? -BLOCK_STEP : BLOCK_STEP);
			mChara.Jump(tx, STAND_Y, next.mPosition.z, JUMP_FORCE, JUMP_GRAVITY, false);
			mGameState = STATE_FALL;
			SendMove(x, y, z, tx, next.mPosition.z, JUMP_FORCE, -1);
		}
	}

	/**
	 * Grade 0..2 from how far the time since the previous tap is from the gap between the two
	 * ticks (60 fps frames). Players with little competence get a wider window.
	 */
	private int Judge(long elapsed, int durationFrame)
	{
		if ( durationFrame <= 0 ) return 0;

		float expect = durationFrame * 1000.0f / 60.0f;
		float error = Math.abs(elapsed - expect) / expect;
		float tolerance = (mGSD.mCompetence < 200) ? 1.5f : 1.0f;
		if ( error <= 0.2f * tolerance ) return 0;
		if ( error <= 0.45f * tolerance ) return 1;
		return 2;
	}

	/**
	 * Called by a character when it lands. A step onto the next block plays its tick and scores;
	 * a spawn (a drop-in) does nothing more.
	 */
	public void OnCharaLand(Chara chara, boolean spawn)
	{
		if ( chara != mChara ) return;
		if ( spawn )
		{
			JumpPending();
			return;
		}

		mSuccess++;
		Block b = GetFirstBlock();
		mPianoNode.PlaySound_NextNode();
		if ( mNetworkModule != null ) mNetworkModule.SetSuccessBlock(mMyNum, mSuccess);
		mProgressBar.SetUserProgress(mSuccess * 100.0f / mTotalBlock);

		mCombo++;
		long score = JUDGE_SCORE[mJudge] * (10 + WipiTools.MIN(mCombo, 50)) / 10;
		float gauge = JUDGE_GAUGE[mJudge];
		XYWH xywh = GetXYWH();
		if ( b.GetBlockType() == 1 )
		{
			score *= 2;
			mTicket++;
			AddChild(new TicketEffect(0, 0, xywh.W, xywh.H));
		}
		Item item = mItemList.get(mSuccess - mBlockBase);
		if ( item != null )
		{
			item.Release();
			mItemList.set(mSuccess - mBlockBase, null);
			score += 50;
			gauge += 25;
		}
		AddScore(score);
		mCoinGauge.AddGaugePercent(gauge);

		JudgeMessage jm = new JudgeMessage(xywh.HalfW, xywh.H * 0.3f, mJudge);
		AddChild(jm);
		mJudgeList.add(jm);
		b.SetColorAdd(0, 10, 2, 0, 0, 0.5f, 0.5f, 0.5f, 0, 0, 0);
		BlockBurst(b);

		if ( mSuccess >= mTotalBlock )
		{
			mGameState = STATE_CLEAR;
			if ( mNetworkModule != null )
			{
				BeginPacket(PACKET_FINISH);
				SendPacket();
			}
			SendResult(true);
			return;
		}

		SetGuide();
		JumpPending();
	}

	private void JumpPending()
	{
		if ( mPendingSide != -1 && mGameState == STATE_PLAY )
		{
			int side = mPendingSide;
			mPendingSide = -1;
			Jump(side);
		}
	}

	/**
	 * Called by a character when it has fallen out. The player loses the round (a match respawns
	 * it); the opponent comes back after a while.
	 */
	public void OnCharaDie(Chara chara)
	{
		if ( chara == mOpponentChara )
		{
			mOpponentReviveCountdown = REVIVE_FRAME;
			return;
		}

		PlayEffectSound(R.raw.miss, sMissRegistered);
		mCombo = 0;
		mPendingSide = -1;
		XYWH xywh = GetXYWH();
		JudgeMessage jm = new JudgeMessage(xywh.HalfW, xywh.H * 0.3f, 3);
		AddChild(jm);
		mJudgeList.add(jm);

		if ( mGameState != STATE_FALL ) return;
		if ( mNetworkModule != null )
		{
			mReviveCountdown = REVIVE_FRAME;
		}
		else
		{
			mGameState = STATE_GAMEOVER;
			SendResult(false);
		}
	}

	/**
	 * With the guide on, the block to jump to next pulses.
	 */
	private void SetGuide()
	{
		Block b = GetFirstBlock();
		if ( mGSD.mShowChara && b != null && b.GetNextBlock() != null )
			b.GetNextBlock().SetColorAdd(0, 12, 0, 1, -1, 0, 0, 0, 0.3f, 0.3f, 0.3f);
	}

	private void BlockBurst(Block b)
	{
		int[] effect = mGSD.mBlockEffect;
		if ( effect == null || effect.length == 0 || mVertexPackage_Effect == null ) return;

		int idx = effect[WipiRand.Rand(0, effect.length)];
		if ( idx / 16 >= mVertexPackage_Effect.length ) return;

		for ( int i = 0; i < 12; i++ )
		{
			float angle = i * 30;
			float scale = WipiRand.Randf(0.3f, 0.7f);
			Particle p = new Particle(
					b.mPosition.x + WipiTools.GetArcX(angle, BLOCK_SIZE * 0.4f), b.GetPos_Top(), b.mPosition.z + WipiTools.GetArcY(angle, BLOCK_SIZE * 0.4f),
					0, 0, WipiRand.Randf(0, 360),
					scale, scale, scale,
					WipiRand.Rand(15, 30),
					0xFFFFFF,
					1);
			p.SetImage(mVertexPackage_Effect[idx / 16], idx % 16);
			p.SetForce(WipiTools.GetArcX(angle, 12), WipiRand.Randf(-14, -6), WipiTools.GetArcY(angle, 12), 0, 0.6f, 0, 0.95f, 0.95f, 0.95f);
			p.SetColor(0xFFFFFF, 0);
			mParticle3d.AddParticle(p);
		}
	}

	//=========================================================================================
	// Blocks

	/**
	 * Keeps blocks built BLOCK_AHEAD past the player and drops those BLOCK_BEHIND behind.
	 */
	private void UpdateBlock()
	{
		while ( mBlockCount <= mTotalBlock && mBlockCount <= mSuccess + BLOCK_AHEAD )
			MakeBlock();

		while ( mBlockBase < mSuccess - BLOCK_BEHIND )
		{
			mBlockList.remove(0).Release();
			Item item = mItemList.remove(0);
			if ( item != null ) item.Release();
			mBlockBase++;
			mBlockList.get(0).SetPrevBlock(null);
		}
	}

	/**
	 * Appends block mBlockCount. Block 0 is the start; block k plays the chart's (k-1)-th tick.
	 */
	private void MakeBlock()
	{
		int k = mBlockCount;
		Block prev = GetBlock(k - 1);
		int pitchAvr = 0;
		int nodeCount = 0;
		int duration = 0;
		int side = 1;

		if ( k > 0 )
		{
			int tick = mBlockNode.GetNextTick();
			int pitchSum = 0;
			NodePackage[] np = mBlockNode.GetNodePackageList();
			for ( int i = 0; i < np.length; i++ )
			{
				if ( np[i] == null ) continue;
				Node[] nodes = np[i].GetNodeList(tick, tick, false);
				if ( nodes == null ) continue;
				for ( int j = 0; j < nodes.length; j++ )
				{
					if ( nodes[j].mPitch <= 0 ) continue;
					pitchSum += nodes[j].mPitch;
					nodeCount++;
				}
			}
			if ( nodeCount > 0 ) pitchAvr = pitchSum / nodeCount;
			duration = mBlockNode.GetNextDurationFrame(true);
			// the first tick has no gap before it
			if ( k == 1 ) duration = 0;

			// Game_Pattern.bar: one byte a tick, 0 left and 1 right; otherwise the melody's rise
			// and fall.
			if ( mPattern != null && mPattern.GetDataSize() > 0 )
				side = mPattern.mBuffer[(k - 1) % mPattern.GetDataSize()] & 1;
			else
				side = (pitchAvr >= mLastPitchAvr) ? 1 : 0;
			mLastPitchAvr = pitchAvr;
		}

		float x = (prev == null) ? 0 : prev.GetX0() + ((side == 0) ? -BLOCK_STEP : BLOCK_STEP);
		float z = -BLOCK_GAP * k;
		int blockType = (k % BONUS_BLOCK == BONUS_BLOCK - 1) ? 1 : 0;
		// blocks added during play rise from below into place
		float y = (k > BLOCK_AHEAD) ? 1500 : 0;

		Block b = new Block(OBJ_BLOCK, blockType, 0, 0xFFFFFF, k % mVertexPackage_Block.length,
				pitchAvr, nodeCount, duration,
				x, y, z, BLOCK_SIZE, BLOCK_SIZE, BLOCK_SIZE);
		if ( y != 0 )
		{
			b.SetZeroPosition(x, 0);
			b.MoveZero();
		}
		if ( prev != null )
		{
			prev.SetNextBlock(b);
			b.SetPrevBlock(prev);
		}
		AddObject(b);
		mBlockList.add(b);

		Item item = null;
		if ( k % ITEM_BLOCK == ITEM_BLOCK - 1 )
		{
			item = new Item(OBJ_ITEM, Item.TYPE_DUMMY, x, STAND_Y - CHARA_SIZE * 0.75f, z, 120, 120, 120);
			AddObject(item);
		}
		mItemList.add(item);

		mBlockCount++;
	}

	private void UpdateCamera(float lerp)
	{
		float x = mChara.mPosition.x;
		float z = mChara.mPosition.z;
		SetCameraTo(x, STAND_Y - 650, z + 1300, x, STAND_Y - 50, z - 1500, lerp);
	}

	//=========================================================================================
	// Tutorial

	private static String LoadTutorialText(int language, int idx)
	{
		switch ( language )
		{
		case 1: return RmAssetsStatic.LoadText("Game_Txt_KR.bar", GAME_TXT_KR.offset[idx]);
		case 2: return RmAssetsStatic.LoadText("Game_Txt_JP.bar", GAME_TXT_JP.offset[idx]);
		case 3: return RmAssetsStatic.LoadText("Game_Txt_CN_HANT.bar", GAME_TXT_CN_HANT.offset[idx]);
		case 4: return RmAssetsStatic.LoadText("Game_Txt_CN_HANS.bar", GAME_TXT_CN_HANS.offset[idx]);
		case 5: return RmAssetsStatic.LoadText("Game_Txt_ES.bar", GAME_TXT_ES.offset[idx]);
		case 7: return RmAssetsStatic.LoadText("Game_Txt_ID.bar", GAME_TXT_ID.offset[idx]);
		}
		return RmAssetsStatic.LoadText("Game_Txt_EN.bar", GAME_TXT_EN.offset[idx]);
	}

	/**
	 * For the first TUTORIAL_STEP blocks, a bubble on the side of the next block tells to tap
	 * there (text 0 left, 1 right).
	 */
	private void StepTutorial()
	{
		if ( mTutorialText == null ) return;

		int side = -1;
		Block b = GetFirstBlock();
		if ( mGameState == STATE_PLAY && mSuccess < TUTORIAL_STEP && b != null && b.GetNextBlock() != null )
			side = (b.GetNextBlock().GetX0() < b.GetX0()) ? 0 : 1;
		if ( side == mTutorialSide ) return;

		mTutorialSide = side;
		if ( GetChild(ID_TUTORIAL) != null ) GetChild(ID_TUTORIAL).Release();
		if ( side == -1 || mTutorialText[side] == null ) return;

		XYWH xywh = GetXYWH();
		float w = xywh.W * 0.45f;
		float h = 220;
		float x = (side == 0) ? xywh.W * 0.03f : xywh.W * 0.97f - w;
		TutorialMessage tm = new TutorialMessage(mTutorialText[side], 2, (side == 0) ? w * 0.25f : w * 0.75f, null, 40, x, xywh.H * 0.62f, w, h);
		tm.ApplyUIAlpha(true);
		tm.SetUserData(ID_TUTORIAL);
		AddChild(tm);
	}

	//=========================================================================================
	// Match

	private void BeginPacket(int type)
	{
		mSendQueue.Clear();
		mSendQueue.Add(type);
		mSendQueue.Add(mMyNum);
		mSendQueue.Add(mSendCount++);
	}

	/**
	 * Sends the packet built in mSendQueue to the peer; the bot needs nothing from us.
	 */
	private void SendPacket()
	{
		GoogleRealtimeMultiplayer grm = mNetworkModule.GetGoogleRealtimeMultiplayer();
		if ( mBot == null && grm != null )
			grm.sendReliableMessage(WipiTools.NewArray(mSendQueue.GetBuffer(), 0, mSendQueue.GetDataSize()));
	}

	/**
	 * A jump in the bot's layout, plus our score: start x, y, z, gravity, target x, y, z, upward
	 * force, success count (-1 for a miss), character, score.
	 */
	private void SendMove(float x, float y, float z, float tx, float tz, float forceY, int success)
	{
		if ( mNetworkModule == null ) return;

		BeginPacket(PACKET_MOVE);
		mSendQueue.Add(x);
		mSendQueue.Add(y);
		mSendQueue.Add(z);
		mSendQueue.Add((forceY == 0) ? 3.6f : JUMP_GRAVITY);
		mSendQueue.Add(tx);
		mSendQueue.Add(STAND_Y);
		mSendQueue.Add(tz);
		mSendQueue.Add(forceY);
		mSendQueue.Add(success);
		mSendQueue.Add(mChara.GetCharaIdx());
		mSendQueue.Add(mScore);
		SendPacket();
	}

	/**
	 * The drop-in at play start and after a respawn: 500 above the character, no upward force.
	 */
	private void SendSpawn()
	{
		float x = mChara.mPosition.x;
		float z = mChara.mPosition.z;
		SendMove(x, STAND_Y - 500, z, x, z, 0, mSuccess);
	}

	private void ReceivePacket()
	{
		if ( mNetworkModule == null ) return;
		GoogleRealtimeMultiplayer grm = mNetworkModule.GetGoogleRealtimeMultiplayer();
		if ( grm == null ) return;

		byte[] data;
		while ( (data = grm.GetRecvedData()) != null )
		{
			ByteQueue q = new ByteQueue(data);
			int type = q.GetInt();
			int sender = q.GetInt();
			int counter = q.GetInt();
			if ( sender == mMyNum || mPacketQueue.IsOldPacket(type, counter, sender) ) continue;
			mPacketQueue.Put(new PacketInfo(type, counter, sender));
			if ( sDebugMode_Network ) Log.e("GameStage", "packet " + type + " from " + sender + " #" + counter);

			switch ( type )
			{
			case PACKET_INFO:
				mNetworkModule.SetDisplayName(sender, q.GetString());
				mNetworkModule.SetPlayerId(sender, q.GetString());
				mNetworkModule.SetCharaIdx(sender, q.GetInt());
				mOpponentCountry = q.GetInt();
				mNetworkModule.SetCountry(sender, mOpponentCountry);
				mProgressBar.SetOpponentChara(mNetworkModule.GetCharaIdx(sender));
				if ( mOpponentChara != null ) mOpponentChara.SetCountry(mOpponentCountry);
				break;

			case PACKET_READY:
				mNetworkModule.Ready(sender);
				break;

			case PACKET_MOVE:
				ReceiveMove(q, sender);
				break;

			case PACKET_FINISH:
				mNetworkModule.SetSuccessBlock(sender, mTotalBlock);
				mProgressBar.SetOpponentProgress(100);
				if ( mGameState != STATE_GAMEOVER && mGameState != STATE_CLEAR )
				{
					mGameState = STATE_GAMEOVER;
					SendResult(false);
				}
				break;
			}
		}
	}

	private void ReceiveMove(ByteQueue q, int sender)
	{
		float x = q.GetFloat();
		float y = q.GetFloat();
		float z = q.GetFloat();
		float gravity = q.GetFloat();
		float tx = q.GetFloat();
		float ty = q.GetFloat();
		float tz = q.GetFloat();
		float forceY = q.GetFloat();
		int success = q.GetInt();
		int charaIdx = q.GetInt();

		if ( mOpponentChara == null )
		{
			mOpponentChara = new Chara(Chara.TYPE_OPPONENT, charaIdx, x, y, z, CHARA_SIZE, CHARA_SIZE, CHARA_SIZE);
			mOpponentChara.SetCountry(mOpponentCountry);
			AddObject(mOpponentChara);
			mNetworkModule.SetCharaIdx(sender, charaIdx);
			mProgressBar.SetOpponentChara(mOpponentChara.GetCharaIdx());
		}

		// No upward force: a drop-in onto the blocks' top.
		if ( forceY == 0 )
			mOpponentChara.Drop(x, y, z, STAND_Y);
		else
			mOpponentChara.Jump(tx, ty, tz, forceY, gravity, success >= 0);

		if ( success >= 0 )
		{
			mNetworkModule.SetSuccessBlock(sender, success);
			mProgressBar.SetOpponentProgress(success * 100.0f / mTotalBlock);
			// a peer appends its score; the bot keeps none, so its blocks are counted at an
			// average landing
			if ( q.mGetOffset + 8 <= q.GetDataSize() )
				mNetworkModule.SetScore(sender, q.GetLong());
			else
				mNetworkModule.SetScore(sender, (long)success * JUDGE_SCORE[1]);
		}
	}

	//=========================================================================================
	// Drawing

	@Override
	public void Draw(Gl2dDraw gl2ddraw)
	{
		if ( !GetVisible() ) return;

		XYWH screen = GetScreenXYWH();
		mBackModel.Set(screen.X, screen.Y, screen.W, screen.H);
		mBackModel.Draw(gl2ddraw);

		super.Draw(gl2ddraw);
	}

	/**
	 * Flushes the 3D packages: blocks, items, characters, then the additive landing bursts.
	 */
	public void DrawVertexPackage(Gl2dDraw gl2ddraw)
	{
		if ( mVertexPackage == null ) return;

		for ( int i = 0; i < mVertexPackage_Block.length; i++ )
			mVertexPackage_Block[i].Draw(gl2ddraw);
		mVertexPackage_Bonus.Draw(gl2ddraw);
		mVertexPackage[0].Draw(gl2ddraw);

		mChara.DrawVertexPackage(gl2ddraw);
		if ( mOpponentChara != null ) mOpponentChara.DrawVertexPackage(gl2ddraw);

		if ( mVertexPackage_Effect != null )
		{
			mParticle3d.DrawParticle(gl2ddraw);
			gl2ddraw.SetDepthMask(false);
			gl2ddraw.SetColorEffect(8);
			for ( int i = 0; i < mVertexPackage_Effect.length; i++ )
				mVertexPackage_Effect[i].Draw(gl2ddraw);
			gl2ddraw.ResetColorEffect();
			gl2ddraw.SetDepthMask(true);
		}
	}

	/**
	 * Flushes the HUD packages the children filled, the score, and the judge messages and
	 * progress icons (in the menu screen, like their owners).
	 */
	public void DrawVertexPackage_Interface(Gl2dDraw gl2ddraw)
	{
		if ( mVertexPackage == null ) return;

		mVertexPackage[11].Draw(gl2ddraw);
		mVertexPackage[2].Draw(gl2ddraw);

		mParticle2d.DrawParticle(gl2ddraw);
		gl2ddraw.SetDepthMask(false);
		gl2ddraw.SetColorEffect(8);
		mVertexPackage[3].Draw(gl2ddraw);
		gl2ddraw.ResetColorEffect();
		gl2ddraw.SetDepthMask(true);

		mVertexPackage[9].Draw(gl2ddraw);

		if ( mGameState != STATE_IDLE && mGameState != STATE_HIDE_UI )
		{
			VertexPackage vp = mVertexPackage[10];
			if ( vp.GetTexture().mTexture == -1 ) vp.GetTexture().Load();
			XYWH screen = GetScreenXYWH();
			float alpha = mUIAlpha / 255.0f;
			vp.PutNumber(mScore, screen.X + screen.HalfW, screen.Y + 300, 0, 0x30, 0.6f, 0.6f, 0xFFFFFF, alpha, 0, 0);
			if ( mCombo >= 2 )
				vp.PutNumber(mCombo, screen.X + screen.HalfW, screen.Y + 390, 0, 0x30, 0.35f, 0.35f, 0xFFE080, alpha, 0, 0);
			vp.Draw(gl2ddraw);
		}

		SetMenuScreen();
		for ( int i = mJudgeList.size() - 1; i >= 0; i-- )
		{
			JudgeMessage jm = mJudgeList.get(i);
			if ( jm.mIsBaseObjectReleased )
				mJudgeList.remove(i);
			else
				jm.DrawJudgeMessage(gl2ddraw);
		}
		mProgressBar.DrawChara(gl2ddraw);
		SetGameScreen();
	}

	/**
	 * Draws the scene without the HUD, with title in a band over its bottom 15 %, and saves it as
	 * <Pictures>/name.jpeg. Returns the path, or null.
	 */
	public String ScreenShot(String name, String title)
	{
		Gl2dDraw gl2ddraw = BaseGame.sGl2dDraw;
		if ( gl2ddraw == null ) return null;

		int state = mGameState;
		mGameState = STATE_HIDE_UI;
		Draw(gl2ddraw);

		XYWH screen = GetScreenXYWH();
		float h = screen.W / 0.85f;
		if ( h > screen.H ) h = screen.H;
		float y = screen.Y + (screen.H - h) / 2;
		if ( title != null )
		{
			float bandY = y + h * 0.85f;
			gl2ddraw.SetColor(0x000000);
			gl2ddraw.SetAlpha(0xC0);
			gl2ddraw.FillRect(screen.X, bandY, screen.W, h * 0.15f);
			gl2ddraw.ResetAlpha();
			gl2ddraw.SetColor(0xFFFFFF);
			gl2ddraw.SetFontSize((int)(h * 0.04f));
			gl2ddraw.DrawString(title, screen.X + screen.HalfW, bandY + h * 0.075f, 0x30);
		}
		String path = gl2ddraw.DirectScreenShot(screen.X, y, screen.W, h, name);

		mGameState = state;
		return path;
	}

	/**
	 * A photo of the last screenshot, for the result page to add.
	 */
	public Photo MakeScreenShotPhoto(float x, float y, float w, float h, DynamicObject linkObject, PhotoListener listener)
	{
		Gl2dDraw gl2ddraw = BaseGame.sGl2dDraw;
		Bitmap bmp = gl2ddraw.GetScreenShotBitmap();
		String path = gl2ddraw.GetScreenShotPath();

		// the capture bitmap is recycled by the next capture, so the photo keeps a copy
		if ( bmp != null && !bmp.isRecycled() )
			bmp = bmp.copy(Bitmap.Config.RGB_565, false);
		else
			bmp = BitmapFactory.decodeFile(path);

		return new Photo(new Gl2dImage(bmp, false), x, y, w, h, linkObject, path, listener);
	}
}
