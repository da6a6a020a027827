/*
 * Holds the player's whole persistent game state in one lazily created shared instance: scores,
 * coin, diamond and ticket balances, owned songs per mode, favourites, owned skins, effects and
 * characters, the gift list, ad and reward timers, play statistics, and per-session in-game
 * values. init fills in first-run defaults. load then restores a saved byte image over them, and
 * save writes the same fields back in the identical order. getSaveSize predicts that image's
 * length, and the static offset methods give the byte positions of its leading fields. Songs,
 * favourites and items live in exactly sized arrays that each add or remove rebuilds, with a
 * separate count field that every loop uses as its bound. Item lists are chosen by a type code: 2
 * for skins, 3 for effects and 10 for characters.
 */
package com.valravan.beatpiano.Data;

import android.net.Uri;

import com.valravan.beatpiano.Avocado.GiftData;
import com.valravan.beatpiano.Avocado.GiftDataList;
import com.valravan.beatpiano.GameDefine;
import com.solmerex.base.ByteQueue;
import com.solmerex.cipher.data.CInt;
import com.solmerex.cipher.data.CLong;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.StaticTools;
import com.alrevio.tabblockgame.game.GameStage;

public class GlobalData
{
    /**
     * The single shared instance. getInstance creates it on first use and destory clears it, so
     * all callers see the same state between those two calls.
     */
    private static GlobalData   instance = null;
    
    /**
     * Format version that save writes first. Every versioned block in save and getSaveSize is
     * gated on it, and load compares the stored version against the same thresholds, so a file
     * from an older format skips the blocks it never contained.
     */
    private final int           SAVE_VERSION = 5;
    
    private CLong               lScore; //해당 곡에 대한 점수
    private CLong               lEasyBestScore; //쉬움 모드 최고 점수
    private CLong               lNormalBestScore; //보통 모드 최고 점수
    private CLong               lHardBestScore; //어려움 모드 최고 점수
    private CLong               lCoinCount; //보유 코인드롭 개수
    private CLong               lDiamondCount; //보유 다이아몬드 개수
    
    /**
     * Number of song modes. It bounds every per-mode loop and index check in this class. init sets
     * it to 3 and load replaces it with the value read from the file.
     */
    private int                 iModeCount; //모드 개수 
    /**
     * Per-mode count of owned songs. After setMusic or load, the matching row of mMusicData holds
     * that many entries. Loops use this count rather than the row length, which matters because
     * init leaves a one-slot row for modes whose count is 0.
     */
    private CInt[]              iMusicDataCount; //보유곡 개수
    private MusicData[][]       mMusicData; //각각의 곡 데이터
    
    /**
     * The two favourite arrays are parallel: index i pairs a mode type with a song id. Both are
     * reallocated to exactly iFavoriteCount entries on every add or remove.
     */
    private int                 iFavoriteCount; //즐겨찾기 곡 개수
    private int[]               iFavoriteModeType; //추가된 즐겨찾기의 모드타입
    private int[]               iFavoriteMusicID; //추가된 즐겨찾기의 아이디
    
    private int                 iSelectMusicID; //게임 시작시 선택된 곡의 아이디
    private String              strSaveFileName; //저장파일명
    
    private boolean             bSoundOn;
    private boolean             bNoAdsCharge; //광고제거 여부
    
    private long                lTotalPlayCount; //총 플레이 횟수
    private int                 iLanguage;
    private int                 iCompetence;
    
    private boolean             bTutorialOn;
    
    private CLong               lTicketCount;
    private CLong               lGoldTicketCount;
    
    private boolean             bGoogleSignOut; //구글 로그인 정보 삭제
    
    //광고보고 코인 획득
    private int                 iAdCoinShowCount; //광고를 본 횟수
    private int                 iAdCoinNotShowCount; //광고뜨지 않음 조건을 체크한 후 광고보지 않은 횟수
    private long                lAdCoinShowTime; //광고를 본 시간
    //광고보고 다이아몬드 획득
    private int                 iAdDiamondShowCount; //광고를 본 횟수
    private int                 iAdDiamondNotShowCount; //광고뜨지 않음 조건을 체크한 후 광고보지 않은 횟수
    private long                lAdDiamondShowTime; //광고를 본 시간
    //무료선물
    private long                lFreeGiftShowTime; //무료선물 받은 시간
    private CInt                iFreeGiftCount; //무료선물 개수
    private long                lFreeGiftReceiveCount; //선물 받은 횟수
    
    private int                 iCouponIDCount; //쿠폰 아이디 갯수
    private CInt[]              iCouponIDList; //입력한 쿠폰 아이디들
    
    private int                 iPushAlarmReward; //푸쉬알람 보상
    
    /**
     * Per-item show flags, sized to the catalogue totals of getItemStateDataTotalCountByType (17,
     * 26 and 10). They are indexed by an item's position in its owned list, not by its id, and
     * they are not part of the save image.
     */
    private boolean             bSkinShow[];
    private boolean             bEffectShow[];
    private boolean             bCharacterShow[];

    /////////// 통계정보
    private long                lFirstTime = 0;
    private long                lPlayTime = 0;
    private int                 iPlayDays = 0;
    
    private boolean             bClearGame;
    
    private long                lFreeTicketShowTime; //무료 티켓 증정시간 (받은 시간)
    private long                lFreeTicketReceiveCount; //티켓 받은 횟수
    
    private CLong               mLevelPoint;
    
    /**
     * Owned-item lists per type, each an exactly sized array with its count beside it. The count
     * is the loop bound everywhere, and the array can stay null while its count is 0.
     */
    private int                 iSkinCount;
    private ItemStateData       mSkinData[];
    private int                 iEffectCount;
    private ItemStateData       mEffectData[];
    private int                 iCharacterCount;
    private ItemStateData       mCharacterData[];
    private int                 iPvPAILevel;
    
    private PvPPlayerData       mPvPPlayerData[]; //0. My Player Data, 1. Ad Player Data
    
    private GiftDataList        mGiftDataList; //선물 리스트
    
    /**
     * Bit mask of event alarm reception for days 0 to 7, one bit per day as built by getOption.
     */
    private int                 iEventAlarmRecv;
    private boolean             bEventAlarmReward;
    
    //////////////// 인게임 정보
    private int                 iSelectListType; //게임시작시 어떤 리스트에서 곡이 선택됬는지
    private int                 iSelectModeType; //게임시작시 선택된 곡의 모드 타입
    private int                 iGamePlayState;
    private int                 iGameBallID; //사용하는 볼아이디
    
    private long                lPrevLevelPoint; //이전 레벨에 저장된 Point
    
    private int                 iGameLevelPoint; //획득한 레벨 점수
    private int                 iGameCoinCount; //획득한 코인 개수
    private int                 iGachaDuplicationCount; //가차에서 이미 가지고 있는 아이템에 대한 보상 점수
    private boolean             bInterstitialShowed;
    /**
     * Running chance, in percent, that checkInterstitial raises on each call until
     * setInterstitialPercent lowers it. Starts at 0 and is not saved.
     */
    private int                 iInterstitialPercent;
    private int                 iShowStarWindow;
    
    private boolean             bGuildOn;
    
    private int                 iEasyPlayCount;
    private int                 iNormalPlayCount;
    private int                 iHardPlayCount;
    
    /**
     * Change flags raised by setScore and the cal methods. Each stays set until a caller clears it
     * through the matching setter, so a reader can detect changes made since the last clear.
     */
    private boolean             bBestScore; //최고점수가 되었는지 
    private boolean             bCoinChanged;
    private boolean             bDiamondChanged;
    private boolean             bGoldTicketChanged;
    private boolean             bTicketChanged;
    private boolean             bGameScoreChanged;
    
    /**
     * Whole days since the last counted play day, recomputed by each setPlayDay call and read back
     * through getDiffDay.
     */
    private int                 iDiffDays;
    
    /**
     * Private, so instances come only from getInstance. It runs init, so every field holds
     * first-run defaults before any load is attempted.
     */
    private GlobalData()
    {
        Log.print("####", "GlobalData");
        init();
    }
    
    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static GlobalData getInstance()
    {
        if(instance == null)
        {
            instance = new GlobalData();
        }
        return instance;
    }
    
    /**
     * Drops the shared instance, so the next getInstance builds a fresh one with init defaults.
     * State not written out by save beforehand is gone.
     */
    public static void destory()
    {
        instance = null;
    }
    
    
    /**
     * Resets everything to first-run values: 3000 coins, 10 tickets, one free gift, and song 8
     * owned in mode 0, marked as the only favourite and selected. It also adds a set of starting
     * skins, effects and characters. load depends on this having run, because fields from save
     * versions newer than the file keep these values.
     */
    public void init()
    {
        lScore = new CLong(0);
        
        lEasyBestScore = new CLong(0);
        lNormalBestScore = new CLong(0);
        lHardBestScore = new CLong(0);
        
        lCoinCount = new CLong(3000);
        lDiamondCount = new CLong(0);
        
        iModeCount = 3;
        iMusicDataCount = new CInt[iModeCount];
        // Each mode row starts with one slot, but only mode 0's slot is filled. Modes 1 and 2 have
        // a count of 0, so their empty slot is never read.
        mMusicData = new MusicData[iModeCount][1];

        int i;
        
        if(mMusicData != null)
        {
            for(i = 0; i < iModeCount; i++)
            {
                iMusicDataCount[i] = new CInt();
                iMusicDataCount[i].set(0);
            }
            
            // Mode 0 owns exactly one song, the one initialised with id 8 just below.
            iMusicDataCount[0].set(1);
            
            mMusicData[0][0] = new MusicData();
            
            if(mMusicData[0][0] != null)
            {
                mMusicData[0][0].init(8);
            }
        }
        
        // The starting song is also the only favourite: mode 0, id 8. The selected song id is set
        // to match it.
        iFavoriteCount = 1;
        iFavoriteModeType = new int[iFavoriteCount];
        iFavoriteMusicID = new int[iFavoriteCount];
        iFavoriteModeType[0] = 0;
        iFavoriteMusicID[0] = 8;
        
        
        Log.print("####", "init()("+iFavoriteMusicID[0]+")");
        
        setSelectMusicID(8);
        
        strSaveFileName = null;
        
        bSoundOn = true;
        
        // Session selection defaults: list type 1, mode 0, ball 0 and play state 0. None of these
        // is written by save.
        iSelectListType = 1;
        iSelectModeType = 0;
        iGameBallID = 0;
        iGamePlayState = 0;
        
        bNoAdsCharge = false;

        lTotalPlayCount = 0;
        // The language starts at -1 and is saved and restored as a plain int.
        iLanguage = -1;
        iCompetence = 0;
        bTutorialOn = true;
        
        lTicketCount = new CLong(0);
        lGoldTicketCount = new CLong(0);
        
        bGoldTicketChanged = false;
        bTicketChanged = false;
        
        // This runs after the CLong holders exist, because setTicketCount does nothing while
        // lTicketCount is null. Going through the setter leaves bTicketChanged false.
        setTicketCount(10);
        
        bGoogleSignOut = false;

        iAdCoinShowCount = 0;
        iAdCoinNotShowCount = 0;
        lAdCoinShowTime = 0;
        
        iAdDiamondShowCount = 0;
        iAdDiamondNotShowCount = 0;
        lAdDiamondShowTime = 0;
        
        lFreeGiftShowTime = 0;
        
        // One free gift is available from the start. getFreeGiftCount reports 0 only if this
        // holder is missing.
        iFreeGiftCount = new CInt();
        iFreeGiftCount.set(1);
        
        lFreeGiftReceiveCount = 0;
        
        // Coupon, skin, effect and character counts all start at 0, so the allocation blocks that
        // follow are skipped. Those arrays keep whatever they held, which is null on first
        // construction. Every later use is bounded by the count, and addItem builds fresh arrays
        // from it.
        iCouponIDCount = 0;
        
        if(iCouponIDCount > 0)
        {
            iCouponIDList = new CInt[iCouponIDCount];
            
            for(i = 0; i < iCouponIDCount; i++)
            {
                iCouponIDList[i] = new CInt();
            }
        }
        
        iPushAlarmReward = 0;
        
        iShowStarWindow = 0;
        
        bGuildOn = true;
        
        iEasyPlayCount = 0;
        iNormalPlayCount = 0;
        iHardPlayCount = 0;
        
        iGachaDuplicationCount = 0;
        
        lFirstTime = 0;
        lPlayTime = 0;
        iPlayDays = 0;
        
        lFreeTicketShowTime = 0;
        lFreeTicketReceiveCount = 0;
        
        mLevelPoint = new CLong();
        
        iSkinCount = 0;
        
        if(iSkinCount > 0)
        {
            mSkinData = new ItemStateData[iSkinCount];
            
            for(i = 0; i < iSkinCount; i++)
            {
                mSkinData[i] = new ItemStateData();
            }
        }
        
        iEffectCount = 0;
        
        if(iEffectCount > 0)
        {
            mEffectData = new ItemStateData[iEffectCount];
            
            for(i = 0; i < iEffectCount; i++)
            {
                mEffectData[i] = new ItemStateData();
            }
        }
        
        iCharacterCount = 0;
        
        if(iCharacterCount > 0)
        {
            mCharacterData = new ItemStateData[iCharacterCount];
            
            for(i = 0; i < iCharacterCount; i++)
            {
                mCharacterData[i] = new ItemStateData();
            }
        }
        
        iPvPAILevel = 0;
        
        // A fresh, empty gift list. From save version 4 on, load reads into this same object
        // instead of replacing it.
        mGiftDataList = new GiftDataList();
        
        // The show flags start all false. The loops make the defaults explicit, matching Java's
        // default for a new boolean array.
        bSkinShow = new boolean[17];
        
        for(i = 0; i < 17; i++)
            bSkinShow[i] = false;
        
        bEffectShow = new boolean[26];
        
        for(i = 0; i < 26; i++)
            bEffectShow[i] = false;
        
        bCharacterShow = new boolean[10];
        
        for(i = 0; i < 10; i++)
            bCharacterShow[i] = false;
        
        //////////////////////////////////////
        int rand = WipiRand.Rand(0, 4);
        int item_id = 0; 
        
        // First starting skin: a draw of 0 gives skin 0, a draw of 1 gives skin 2, and every other
        // draw falls through to skin 16, so 16 is picked more often than either of the other two.
        if(rand == 0) item_id = 0;
        else if(rand == 1) item_id = 2;
        else item_id = 16;
        
        //기본아이템 생성
        addItem(2, item_id, 2, false);
        
        // Second starting skin, chosen from five listed cases. If the draw matches none of them,
        // item_id keeps the first pick and addItem returns early because that skin is already
        // held.
        rand = WipiRand.Rand(0, 5);
        
        if(rand == 0) item_id = 3;
        else if(rand == 1) item_id = 5;
        else if(rand == 2) item_id = 4;
        else if(rand == 3) item_id = 14;
        else if(rand == 4) item_id = 6;
        
        //기본아이템 생성
        addItem(2, item_id, 2, false);
        // Fixed starting effects 11 and 20 (type 3) and characters 0 and 1 (type 10). Character 1
        // gets state 1, while every other starting item gets state 2.
        addItem(3, 11, 2, false);
        addItem(3, 20, 2, false);
        addItem(10, 0, 2, false);
        addItem(10, 1, 1, false);
        
        // Two PvP player slots: index 0 is the local player and index 1 the other side. Every PvP
        // accessor below checks its slot for null before using it.
        mPvPPlayerData = new PvPPlayerData[2];
        
        for(i = 0; i < 2; i++)
            mPvPPlayerData[i] = new PvPPlayerData();
        
        iEventAlarmRecv = 0;
        
        bEventAlarmReward = false;
        
        iDiffDays = 0;
    }
    
    /**
     * Restores the state from a save image, reading in the order save writes. It returns false
     * without touching the fields when the queue is null, shorter than 4 bytes, or its trailing
     * size field disagrees with the buffer length. The read position must start at the beginning
     * of the image, because each Get call advances it.
     */
    public boolean load(ByteQueue queue)
    {
        Log.print("GlobalData", "load()1");
        
        if(queue == null || queue.mBufferSize < 4)
            return false;
        
        int i, j;
        // The version comes first and decides which of the versioned blocks below are read.
        int version = queue.GetInt();
        
        Log.print("GlobalData", "load() : version = "+version);
        
        //파일 사이즈 검증
        int size = WipiTools.GetIntFromByteArray(queue.GetBuffer(), queue.mBufferSize - 4);
        
        Log.print("GlobalData", "load() : size = "+size+", queue.mBufferSize = "+queue.mBufferSize);
        
        // save ends the image with its own total length, so the last 4 bytes must equal
        // mBufferSize. For example, a 300-byte body is followed by the value 304. A truncated or
        // padded file fails here, before any field is overwritten.
        if(size != queue.mBufferSize)
        {
            return false;
        }
        
        Log.print("GlobalData", "load()2");
        
        // Version 1 fields, in exactly the order save writes them. Adding, removing or moving a
        // field here needs the same change in save and getSaveSize, or every later field is read
        // from the wrong bytes.
        if(version >= 1)
        {
            lScore.load(queue);
            lEasyBestScore.load(queue);
            lNormalBestScore.load(queue);
            lHardBestScore.load(queue);
            
            lCoinCount.load(queue);
            lDiamondCount.load(queue);
            
            // save writes the total owned-song count first and the mode count second. Both are
            // read into iModeCount, so the second value, the mode count, is the one kept.
            iModeCount = queue.GetInt();
            iModeCount = queue.GetInt();
            
            if(iMusicDataCount != null)
                iMusicDataCount = null;
            
            if(mMusicData != null)
                mMusicData = null;
                
            // The count array is fixed at three entries, while the song rows follow the stored
            // mode count. A mode with a stored count of 0 keeps a null row, which every reader
            // tolerates because it bounds its loop by the count.
            iMusicDataCount = new CInt[3];
            mMusicData = new MusicData[iModeCount][];
            
            for(i = 0; i < iModeCount; i++)
            {
                iMusicDataCount[i] = new CInt();
                iMusicDataCount[i].load(queue);
                
                int has_count = iMusicDataCount[i].get();
                
                if(has_count > 0)
                {
                    mMusicData[i] = new MusicData[has_count];
                    
                    for(j = 0; j < has_count; j++)
                    {
                        // MusicData reads its own fields from the queue, so its read layout must
                        // match what MusicData.save wrote.
                        mMusicData[i][j] = new MusicData(queue);
                    }
                }
            }
            
            // Favourite arrays are rebuilt at the stored size. A stored count of 0 yields empty
            // arrays, not null ones.
            iFavoriteCount = queue.GetInt();
            iFavoriteModeType = new int[iFavoriteCount];
            iFavoriteMusicID = new int[iFavoriteCount];
            
            for(i = 0; i < iFavoriteCount; i++)
            {
                iFavoriteModeType[i] = queue.GetInt();
                iFavoriteMusicID[i] = queue.GetInt();
            }
            
            strSaveFileName = queue.GetString();
            
            bSoundOn = queue.GetBoolean();
            
            bNoAdsCharge = queue.GetBoolean();
            
            // Plain ints, longs and booleans are read straight from the queue, so their widths
            // here must match the Add overloads that save uses.
            lTotalPlayCount = queue.GetLong();
            iLanguage = queue.GetInt();
            iCompetence = queue.GetInt();
            bTutorialOn = queue.GetBoolean();
            
            lTicketCount.load(queue);
            lGoldTicketCount.load(queue);
            
            bGoogleSignOut = queue.GetBoolean();
            
            iAdCoinShowCount = queue.GetInt();
            iAdCoinNotShowCount = queue.GetInt();
            lAdCoinShowTime = queue.GetLong();
            
            iAdDiamondShowCount = queue.GetInt();
            iAdDiamondNotShowCount = queue.GetInt();
            lAdDiamondShowTime = queue.GetLong();
            
            lFreeGiftShowTime = queue.GetLong();
            
            // Coupon entries follow their count. With a count of 0, the coupon list keeps whatever
            // it held before the load.
            iCouponIDCount = queue.GetInt();
            if(iCouponIDCount > 0)
            {
                iCouponIDList = new CInt[iCouponIDCount];
                
                for(i = 0; i < iCouponIDCount; i++)
                {
                    iCouponIDList[i] = new CInt();
                    iCouponIDList[i].load(queue);
                }
            }
            
            iFreeGiftCount.load(queue);
            
            lFreeGiftReceiveCount = queue.GetLong();
            
            iPushAlarmReward = queue.GetInt();
            iShowStarWindow = queue.GetInt();
            
            bGuildOn = queue.GetBoolean();
            
            iEasyPlayCount = queue.GetInt();
            iNormalPlayCount = queue.GetInt();
            iHardPlayCount = queue.GetInt();
            
            iGachaDuplicationCount = queue.GetInt();
            
            lFirstTime = queue.GetLong();
            lPlayTime = queue.GetLong();
            iPlayDays = queue.GetInt();
            
            lFreeTicketShowTime = queue.GetLong();
            lFreeTicketReceiveCount = queue.GetLong();
            
            // The level point is stored as a plain long, not through the CLong load and save pair
            // used for the other balances.
            mLevelPoint.set(queue.GetLong());
            
            // Item lists are replaced wholesale, so the starting items that init added are
            // discarded whenever a file is loaded.
            iSkinCount = queue.GetInt();
            mSkinData = new ItemStateData[iSkinCount];
            
            for(i = 0; i < iSkinCount; i++)
            {
                mSkinData[i] = new ItemStateData();
                mSkinData[i].load(queue);
            }
            
            iEffectCount = queue.GetInt();
            mEffectData = new ItemStateData[iEffectCount];
            
            for(i = 0; i < iEffectCount; i++)
            {
                mEffectData[i] = new ItemStateData();
                mEffectData[i].load(queue);
            }
        }
        
        // Blocks added in later versions. An older file stops reading before them, and those
        // fields keep their init values.
        if(version >= 2)
        {
            iCharacterCount = queue.GetInt();
            mCharacterData = new ItemStateData[iCharacterCount];
            
            for(i = 0; i < iCharacterCount; i++)
            {
                mCharacterData[i] = new ItemStateData();
                mCharacterData[i].load(queue);
            }
        }
        
        if(version >= 3)
        {
            iPvPAILevel = queue.GetInt();
        }
        
        // Reads into the GiftDataList that init created rather than replacing it, so a version 3
        // file leaves that list empty.
        if(version >= 4)
        {
            mGiftDataList.load(queue);
        }
        
        if(version >= 5)
        {
            iEventAlarmRecv = queue.GetInt();
        }
        
        // Show flags are not in the save image. These guards rebuild the skin and effect arrays
        // only when they are missing.
        if(bSkinShow == null)
        {
            bSkinShow = new boolean[17];
            
            for(i = 0; i < 17; i++)
                bSkinShow[i] = false;
        }
        
        if(bEffectShow == null)
        {
            bEffectShow = new boolean[26];
            
            for(i = 0; i < 26; i++)
                bEffectShow[i] = false;
        }
        
        // This guard runs when the array already exists, so each successful load resets every
        // character show flag to false.
        if(bCharacterShow != null)
        {
            bCharacterShow = new boolean[10];
            
            for(i = 0; i < 10; i++)
                bCharacterShow[i] = false;
        }
        
        Log.print("SaveData", "load()");
        this.log("LoadData");
        
        return true;
    }
    
    /**
     * Predicts the byte length that save will produce by adding the width of each field in write
     * order. Longs and CLongs count 8 bytes, ints and CInts count 4, and booleans count 1. Nested
     * objects add their own getSaveSize, and the trailing size field adds 4 more. It must change
     * in step with save.
     */
    public int getSaveSize()
    {
        int i;
        int size = 4; //버전
        
        if(SAVE_VERSION >= 1)
        {
            size += 8; //lScore
            size += 8; //lEasyBestScore
            size += 8; //lNormalBestScore
            size += 8; //lHardBestScore
            
            size += 8; //lCoinCount
            size += 8; //lDiamondCount
            
            // These two ints match the total owned-song count and the mode count that save writes
            // back to back.
            size += 4; //iMusicCount
            size += 4; //iModeCount
            
            //iMusicDataCount, mMusicData
            int j;
            
            // One 4-byte count per mode, plus each owned song's own size. For example, mode counts
            // of 2, 0 and 0 add 12 bytes plus the sizes of two MusicData entries.
            for(i = 0; i < iModeCount; i++)
            {
                size += 4;
                
                int has_count = iMusicDataCount[i].get();
                
                for(j = 0; j < has_count; j++)
                {
                    size += mMusicData[i][j].getSaveSize();
                }
            }
            
            size += 4; //iFavoriteCount
            
            for(i = 0; i < iFavoriteCount; i++)
            {
                size += 4; //iFavoriteModeType[i]
                size += 4; //iFavoriteMusicID[i]
            }
            
            // The file name's width comes from StaticTools.getBufferLength, so this part varies
            // with the string held.
            size += StaticTools.getBufferLength(strSaveFileName); //strSaveFileName
            
            size += 1; //bSoundOn
            size += 1; //bNoAdsCharge
            size += 8; //lTotalPlayCount
            size += 4; //iLanguage
            size += 4; //iCompetence
            size += 1; //bTutorialOn

            size += 8; //lTicketCount
            size += 8; //lGoldTicketCount

            size += 1; //bGoogleSignOut
            
            size += 4; //iAdCoinShowCount
            size += 4; //iAdCoinNotShowCount
            size += 8; //lAdCoinShowTime
            
            size += 4; //iAdDiamondShowCount
            size += 4; //iAdDiamondNotShowCount
            size += 8; //lAdDiamondShowTime
            
            size += 8; //lFreeGiftShowTime
            
            size += 4; //iCouponIDCount
            // Each coupon entry is counted as 4 bytes, the same width used for the other CInt
            // values.
            if(iCouponIDCount > 0)
            {
                size += iCouponIDCount * 4; //iCouponIDList[i]
            }
            
            size += 4; //iFreeGiftCount
            
            size += 8; //lFreeGiftReceiveCount
            
            size += 4; //iPushAlarmReward
            size += 4; //iShowStarWindow
            
            size += 1; //bGuildOn
            
            size += 4; //iEasyPlayCount
            size += 4; //iNormalPlayCount
            size += 4; //iHardPlayCount
            
            size += 4; //iGachaDuplicationCount
            
            size += 8; //lFirstTime
            size += 8; //lPlayTime
            size += 4; //iPlayDays
            
            size += 8; //lFreeTicketShowTime
            size += 8; //lFreeTicketReceiveCount
            
            size += 8; //mLevelPoint
            
            size += 4; //iSkinCount
            for(i = 0; i < iSkinCount; i++)
            {
                size += mSkinData[i].getSaveSize();
            }
            
            size += 4; //iEffectCount
            for(i = 0; i < iEffectCount; i++)
            {
                size += mEffectData[i].getSaveSize();
            }
        }
        
        if(SAVE_VERSION >= 2)
        {
            size += 4; //iCharacterCount
            
            for(i = 0; i < iCharacterCount; i++)
            {
                size += mCharacterData[i].getSaveSize();
            }
        }
        
        if(SAVE_VERSION >= 3)
        {
            size += 4; //iPvPAILevel
        }
        
        if(SAVE_VERSION >= 4)
        {
            size += mGiftDataList.getSaveSize();
        }
        
        if(SAVE_VERSION >= 5)
        {
            size += 4; //iEventAlarmRecv
        }
        

        // Matches the size int that save appends after everything else.
        size += 4; //파일 사이즈 Int
        

        Log.print("GlobalData", "getSaveSize() size = "+size);
        
        return size;
    }
    
    /**
     * Byte offset of the total owned-song count in the save image: 4 for the version plus six
     * 8-byte values, so 4 + 48 = 52. Being static, it lets a caller find the field in raw bytes
     * without an instance. It must follow any change to the leading fields of save.
     */
    public static int getMusicCountOffset()
    {
        int size = 4; //버전
        
        size += 8; //lScore
        size += 8; //lEasyBestScore
        size += 8; //lNormalBestScore
        size += 8; //lHardBestScore
        
        size += 8; //lCoinCount
        size += 8; //lDiamondCount
        
        return size;
    }
    
    /**
     * Offset of lDiamondCount: the version plus the five 8-byte values before it, so 4 + 40 = 44.
     */
    public static int getDiamondCountOffset()
    {
        int size = 4; //버전
        
        size += 8; //lScore
        size += 8; //lEasyBestScore
        size += 8; //lNormalBestScore
        size += 8; //lHardBestScore
        
        size += 8; //lCoinCount
        
        return size;
    }
    
    /**
     * Offset of lCoinCount: the version plus the four score values, so 4 + 32 = 36.
     */
    public static int getCoinCountOffset()
    {
        int size = 4; //버전
        
        size += 8; //lScore
        size += 8; //lEasyBestScore
        size += 8; //lNormalBestScore
        size += 8; //lHardBestScore
        
        return size;
    }
    
    /**
     * Appends the full state to the queue in the fixed order that load reads, ending with a 4-byte
     * total length that load checks. A null queue writes nothing.
     */
    public void save(ByteQueue queue)
    {
        if(queue == null)
        {
            return;
        }
        
        int i, j;
        
        if(SAVE_VERSION >= 1)
        {
            queue.Add(SAVE_VERSION);    //버전
            
            lScore.save(queue);
            lEasyBestScore.save(queue);
            lNormalBestScore.save(queue);
            lHardBestScore.save(queue);
            
            lCoinCount.save(queue);
            lDiamondCount.save(queue);
            
            // Total owned songs across all modes, then the mode count. load reads both as ints and
            // keeps only the second, while the first sits at the offset given by
            // getMusicCountOffset.
            queue.Add(getHasMusicCount()); //총 보유곡 개수
            queue.Add(iModeCount);  //모드 개수
            
            for(i = 0; i < iModeCount; i++)
            {
                iMusicDataCount[i].save(queue);
                
                int has_count = iMusicDataCount[i].get();
                
                for(j = 0; j < has_count; j++)
                {
                    mMusicData[i][j].save(queue);
                }
            }
            
            queue.Add(iFavoriteCount);
            
            for(i = 0; i < iFavoriteCount; i++)
            {
                queue.Add(iFavoriteModeType[i]);
                queue.Add(iFavoriteMusicID[i]);
            }
            
            queue.Add(strSaveFileName);
            
            queue.Add(bSoundOn);
            
            queue.Add(bNoAdsCharge);
            
            queue.Add(lTotalPlayCount);
            queue.Add(iLanguage);
            queue.Add(iCompetence);
            queue.Add(bTutorialOn);

            lTicketCount.save(queue);
            lGoldTicketCount.save(queue);

            queue.Add(bGoogleSignOut);
            
            queue.Add(iAdCoinShowCount);
            queue.Add(iAdCoinNotShowCount);
            queue.Add(lAdCoinShowTime);
            
            queue.Add(iAdDiamondShowCount);
            queue.Add(iAdDiamondNotShowCount);
            queue.Add(lAdDiamondShowTime);
            
            queue.Add(lFreeGiftShowTime);
            
            queue.Add(iCouponIDCount);
            // Null coupon entries here, and null item entries below, are skipped rather than
            // written. The stored count therefore matches the entries that follow only when none
            // of them is null.
            if(iCouponIDList != null)
            {
                for(i = 0; i < iCouponIDCount; i++)
                {
                    if(iCouponIDList[i] != null)
                    {
                        iCouponIDList[i].save(queue);
                    }
                }
            }
            
            iFreeGiftCount.save(queue);
            
            queue.Add(lFreeGiftReceiveCount);
            
            queue.Add(iPushAlarmReward);
            
            queue.Add(iShowStarWindow);
            
            queue.Add(bGuildOn);
            
            queue.Add(iEasyPlayCount);
            queue.Add(iNormalPlayCount);
            queue.Add(iHardPlayCount);

            queue.Add(iGachaDuplicationCount);
            
            queue.Add(lFirstTime);
            queue.Add(lPlayTime);
            queue.Add(iPlayDays);
            
            queue.Add(lFreeTicketShowTime);
            queue.Add(lFreeTicketReceiveCount);
            
            queue.Add(mLevelPoint.get());
            
            queue.Add(iSkinCount);
            
            // Counts are written before their entries, so load can allocate exactly sized arrays
            // before reading them.
            for(i = 0; i < iSkinCount; i++)
            {
                if(mSkinData[i] != null)
                {
                    mSkinData[i].save(queue);
                }
            }
            
            queue.Add(iEffectCount);
            
            for(i = 0; i < iEffectCount; i++)
            {
                if(mEffectData[i] != null)
                {
                    mEffectData[i].save(queue);
                }
            }
        }
        
        if(SAVE_VERSION >= 2)
        {
            queue.Add(iCharacterCount);
            
            for(i = 0; i < iCharacterCount; i++)
            {
                if(mCharacterData[i] != null)
                {
                    mCharacterData[i].save(queue);
                }
            }
        }
        
        if(SAVE_VERSION >= 3)
        {
            queue.Add(iPvPAILevel);
        }
        
        if(SAVE_VERSION >= 4)
        {
            mGiftDataList.save(queue);
        }
        
        if(SAVE_VERSION >= 5)
        {
            queue.Add(iEventAlarmRecv);
        }
        
        
        // The offset after every field, plus the 4 bytes of this int, gives the image's final
        // length. load compares that value with the buffer size.
        int file_size = queue.GetOffset() + 4;
        
        queue.Add(file_size);
        
        // Logs the size that getSaveSize predicts, so it can be compared with file_size.
        Log.print("GlobalData", "size = "+getSaveSize());
    }
    
    public long getScore() { return lScore != null ? lScore.get() : 0; }
    
    /**
     * Modes 0, 1 and 2 map to the easy, normal and hard best scores. Any other mode, or a missing
     * holder, returns 0.
     */
    public long getBestScore(int mode_type)
    {
        if(mode_type == 0)
        {
            if(lEasyBestScore != null) return lEasyBestScore.get();
        }
        else if(mode_type == 1)
        {
            if(lNormalBestScore != null) return lNormalBestScore.get();
        }
        else if(mode_type == 2)
        {
            if(lHardBestScore != null) return lHardBestScore.get();
        }
        
        return 0;
    }
    
    /**
     * Stores the latest score for any mode. For modes 0 to 2, it replaces that mode's best when
     * compare reports 1, meaning the new score is higher; an equal score is not a new best.
     * bBestScore is only raised here and stays true until setBestScore(false). bGameScoreChanged
     * is raised on every call.
     */
    public void setScore(int mode_type, long score)
    {
        lScore.set(score);
        
        if(mode_type == 0)
        {
            if(lScore.compare(lEasyBestScore) == 1)
            {
                lEasyBestScore.set(score);
                bBestScore = true;
            }
        }
        else if(mode_type == 1)
        {
            if(lScore.compare(lNormalBestScore) == 1)
            {
                lNormalBestScore.set(score);
                bBestScore = true;
            }
        }
        else if(mode_type == 2)
        {
            if(lScore.compare(lHardBestScore) == 1)
            {
                lHardBestScore.set(score);
                bBestScore = true;
            }
        }
        
        bGameScoreChanged = true;
        
    }
    
    public void setCompetence(int competence) { iCompetence = competence; }
    public int getCompetence() { return iCompetence; }
    
    public void setTutorialOn(boolean state) { bTutorialOn = state; }
    
    public boolean isTutorialOn() { return bTutorialOn; }
    
    /**
     * Overwrites the ticket count without touching bTicketChanged.
     */
    public void setTicketCount(long count)
    {
        if(lTicketCount != null)
        {
            lTicketCount.set(count);
        }
    }
    
    /**
     * Applies a signed delta and raises bTicketChanged only if the value actually moved, so a
     * delta of 0 leaves the flag alone. No lower bound is applied here, unlike calCoin.
     */
    public void calTicketCount(long count)
    {
        long prev_ticket = getTicketCount();
        
        if(lTicketCount != null)
        {
            lTicketCount.cal(count);
        }
        
        if(prev_ticket != getTicketCount())
        {
            bTicketChanged = true;
        }
    }
    
    public long getTicketCount()
    {
        return lTicketCount != null ? lTicketCount.get() : 0;
    }
    
    /**
     * Same pattern as calTicketCount for gold tickets: the flag is raised only on a real change,
     * and there is no clamp.
     */
    public void calGoldTicketCount(long count)
    {
        long prev_gold = getGoldTicketCount();
        
        if(lGoldTicketCount != null)
        {
            lGoldTicketCount.cal(count);
        }
        
        if(prev_gold != getGoldTicketCount())
        {
            bGoldTicketChanged = true;
        }
    }
    
    public long getGoldTicketCount()
    {
        return lGoldTicketCount != null ? lGoldTicketCount.get() : 0;
    }
    
    public long getCoin() { return lCoinCount != null ? lCoinCount.get() : 0; }
    
    /**
     * Applies a signed delta, sets a negative result to 0, and raises bCoinChanged only if the
     * final value differs from before. Example: 50 coins with -80 clamps to 0 and sets the flag. 0
     * coins with -10 stays at 0 and leaves the flag unset.
     */
    public void calCoin(int coin)
    {
        long prev_coin = getCoin();
        
        if(lCoinCount != null)
        {
            lCoinCount.cal(coin);
            
            if(lCoinCount.compare(0) == -1)
                lCoinCount.set(0);
                
            if(prev_coin != lCoinCount.get())
            {
                bCoinChanged = true;
            }
        }
    }
    
    public boolean isCoinChanged() { return bCoinChanged; }
    
    public void setCoinChanged(boolean state) { bCoinChanged = state; }
    
    /**
     * Per-game tallies kept apart from the saved balances; these are not written by save.
     */
    public void initGameCoinCount() { iGameCoinCount = 0; }
    public int getGameCoinCount() { return iGameCoinCount; }
    public void addGameCointCount(int count) { iGameCoinCount += count; }
    public int getGameLevelPoint() { return iGameLevelPoint; }
    
    public void setClearGame(boolean state) { bClearGame = state; }
    public boolean isClearGame() { return bClearGame; }
    
    /**
     * Saved with the image, unlike the per-game coin and level tallies above.
     */
    public void setGachaDuplicationCount(int count) { iGachaDuplicationCount = count; }
    public void addGachaDuplicationCount(int count) { iGachaDuplicationCount += count; }
    public int getGachaDuplicationCount() { return iGachaDuplicationCount; }
    
    /**
     * Accumulating counter, saved and restored with the image.
     */
    public void addShowStarWindow(int count) { iShowStarWindow += count; }
    public int getShowStarWindow() { return iShowStarWindow; }
    
    public void setGuideOn(boolean state) { bGuildOn = state; }
    public boolean isGuideOn() { return bGuildOn; }
    
    public void setEasyPlayCount(int count) { iEasyPlayCount = count; }
    public void addEasyPlayCount(int count) { iEasyPlayCount += count; }
    public int getEasyPlayCount() { return iEasyPlayCount; }
    
    public void setNormalPlayCount(int count) { iNormalPlayCount = count; }
    public void addNormalPlayCount(int count) { iNormalPlayCount += count; }
    public int getNormalPlayCount() { return iNormalPlayCount; }
    
    public void setHardPlayCount(int count) { iHardPlayCount = count; }
    public void addHardPlayCount(int count) { iHardPlayCount += count; }
    public int getHardPlayCount() { return iHardPlayCount; }
    
    /**
     * Sum of the three per-mode play counts, each of which is saved.
     */
    public int getGamePlayCount() { return getEasyPlayCount() + getNormalPlayCount() + getHardPlayCount(); }
    
    public long getDiamond() { return lDiamondCount != null ? lDiamondCount.get() : 0; }
    
    /**
     * Same clamp-at-zero rule as calCoin: 10 diamonds with -25 ends at 0 and raises
     * bDiamondChanged.
     */
    public void calDiamond(int diamond)
    {
        long prev_diamond = getDiamond();
        
        if(lDiamondCount != null)
        {
            lDiamondCount.cal(diamond);

            if(lDiamondCount.compare(0) == -1)
                lDiamondCount.set(0);
                
            if(prev_diamond != lDiamondCount.get())
            {
                bDiamondChanged = true;
            }
        }
    }
    
    public boolean isDiamondChanged() { return bDiamondChanged; }
    
    public void setDiamondChanged(boolean state) { bDiamondChanged = state; }
    
    /**
     * Sums the per-mode counts. This value is the first int that save writes after the currency
     * balances.
     */
    public int getHasMusicCount()
    {
        int music_count = 0;
        int i;
        
        for(i = 0; i < iModeCount; i++)
        {
            music_count += getHasMusicCount(i);
        }
        
        return music_count;
    }
    
    /**
     * Returns 0 for an out-of-range mode or a missing counter, so callers can loop from 0 to
     * count-1 without a separate bounds check.
     */
    public int getHasMusicCount(int mode_type)
    {
        int music_count = 0;
        
        if(mode_type >= 0 && mode_type < iModeCount && iMusicDataCount[mode_type] != null)
            music_count = iMusicDataCount[mode_type].get();
        
        return music_count;
    }
    
    //보유 음악 추가
    public void setMusic(int mode_type, int music_id)
    {
        // Adds a song to a mode's owned list. It copies the row into a temporary array, raises the
        // count with cal(1), allocates a row one longer, copies the old songs back, and puts the
        // new song last with its NEW mark set. Out-of-range modes and songs already owned in that
        // mode are ignored. Example: a row of 2 becomes 3, with the new id at index 2.
        if(mode_type < 0 || mode_type >= iModeCount)
            return;
        
        if(hasMusic(mode_type, music_id))
            return;
        
        MusicData tmp[] = null;
        
        int i;
        int music_count = getHasMusicCount(mode_type);
        Log.print("GlobalData", "music_count = "+music_count);
        
        
        if(music_count > 0)
        {
            tmp = new MusicData[music_count];
             
            for(i = 0; i < music_count; i++)
            {
                tmp[i] = new MusicData();
                
                if(tmp[i] != null)
                {
                    tmp[i].copy(mMusicData[mode_type][i]);
                }
            }
        }
        
        mMusicData[mode_type] = null;
        // cal(1) advances the stored count. The value read back just below sizes the new row, and
        // its last index receives the new song.
        iMusicDataCount[mode_type].cal(1);
        
        music_count = getHasMusicCount(mode_type);
        Log.print("GlobalData", "music_count = "+music_count);
        
        mMusicData[mode_type] = new MusicData[music_count];
        
        // When the mode had no songs, tmp is null and only the new last slot is filled.
        if(tmp != null)
        {
            for(i = 0; i < music_count - 1; i++)
            {
                mMusicData[mode_type][i] = new MusicData();
                
                if(mMusicData[mode_type][i] != null)
                {
                    mMusicData[mode_type][i].copy(tmp[i]);
                }
            }
        }
        
        Log.print("GlobalData", "music_count = "+music_count);
        mMusicData[mode_type][music_count - 1] = new MusicData();
        
        if(mMusicData[mode_type][music_count - 1] != null)
        {
            //새로 추가된 곡은 NEW 표시
            mMusicData[mode_type][music_count - 1].init(music_id);
            mMusicData[mode_type][music_count - 1].setMusicNew(true);
        }
    }
    
    
    //보유 음악 체크 음악 아이디로 확인
    public boolean hasMusic(int music_id)
    {
        int i;
        
        // True when any mode owns the id. Modes are checked in order, and the first match ends the
        // search.
        for(i = 0; i < iModeCount; i++)
        {
            if(hasMusic(i, music_id)) return true;
        }
        return false;
    }
    
    //보유 음악 체크 음악아이디와 모드 타입으로 확인
    public boolean hasMusic(int mode_type, int music_id)
    {
        // Linear scan of the owned row up to its count. An out-of-range mode counts as not owned.
        if(mode_type < 0 || mode_type >= iModeCount)
            return false;
        
        int i;
            
        int music_count = getHasMusicCount(mode_type);
        
        for(i = 0; i < music_count; i++)
        {
            if(mMusicData[mode_type][i].getID() == music_id) return true;
        }
        
        return false;
    }
    
    //보유 음악 인덱스 찾기 아이디와 모드 타입으로
    public int getMusicIndex(int mode_type, int music_id)
    {
        // Position within the owned row, which follows the order songs were added or loaded.
        // Returns -1 for a bad mode or a song that is not owned.
        if(mode_type < 0 || mode_type >= iModeCount)
            return -1;
        
        int i;
            
        int music_count = getHasMusicCount(mode_type);
        
        for(i = 0; i < music_count; i++)
        {
            if(mMusicData[mode_type][i].getID() == music_id) return i;
        }
        
        return -1;
    }
    
    public int getFavoriteMusicCount() { return iFavoriteCount; }
    
    public void setFavoriteMusic(int mode_type, int music_id)
    {
        // Only songs owned in that mode can be added. The list grows by one with the new pair
        // last. getFavoriteIndex is not consulted, so a pair already present is appended a second
        // time.
        if(hasMusic(mode_type, music_id) == false) return;
        
        int tmp_mode[] = null;
        int tmp_id[] = null;
        
        int i;
        int favorite_count = iFavoriteCount;
        
        if(favorite_count > 0)
        {
            tmp_mode = new int[favorite_count];
            tmp_id = new int[favorite_count];
            
            for(i = 0; i < favorite_count; i++)
            {
                tmp_mode[i] = iFavoriteModeType[i];
                tmp_id[i] = iFavoriteMusicID[i];
            }
        }
        
        iFavoriteModeType = null;
        iFavoriteMusicID = null;
        
        iFavoriteCount++;
        
        iFavoriteModeType = new int[iFavoriteCount];
        iFavoriteMusicID = new int[iFavoriteCount];
        
        for(i = 0; i < iFavoriteCount-1; i++)
        {
            if(tmp_mode != null)
            {
                iFavoriteModeType[i] = tmp_mode[i];
            }
            
            if(tmp_id != null)
            {
                iFavoriteMusicID[i] = tmp_id[i];
            }
        }
        
        iFavoriteModeType[iFavoriteCount-1] = mode_type;
        iFavoriteMusicID[iFavoriteCount-1] = music_id;
        
        Log.print("GlobalData", "** setFavoriteMusic");
        logFavorite();
        
    }
    
    public void unsetFavoriteMusic(int mode_type, int music_id)
    {
        // Removes the first entry matching the pair. It marks that entry -1 in both arrays, packs
        // the remaining entries into temporary arrays, then reallocates the arrays one shorter.
        // Example: removing b from [a, b, c] gives [a, c]. Nothing changes when the pair is
        // absent.
        int del_index = getFavoriteIndex(mode_type, music_id);
        
        if(del_index < 0 || del_index >= iFavoriteCount) return;
            
        iFavoriteModeType[del_index] = -1;
        iFavoriteMusicID[del_index] = -1;
        
        int tmp_mode[] = null;
        int tmp_id[] = null;
        
        int i, index = 0;

        int favorite_count = iFavoriteCount;
        
        if(favorite_count > 0)
        {
            tmp_mode = new int[favorite_count];
            tmp_id = new int[favorite_count];
            
            for(i = 0; i < favorite_count; i++)
            {
                // -1 is the marker set just above. Entries carrying it are left out, while the
                // others keep their relative order.
                if(iFavoriteModeType[i] == -1 || iFavoriteMusicID[i] == -1)
                    continue;
                
                tmp_mode[index] = iFavoriteModeType[i];
                tmp_id[index] = iFavoriteMusicID[i];
                index++;
            }
        }
        
        iFavoriteModeType = null;
        iFavoriteMusicID = null;
        
        iFavoriteCount--;
        
        iFavoriteModeType = new int[iFavoriteCount];
        iFavoriteMusicID = new int[iFavoriteCount];
        
        for(i = 0; i < iFavoriteCount; i++)
        {
            iFavoriteModeType[i] = tmp_mode[i];
            iFavoriteMusicID[i] = tmp_id[i];
        }
        
        Log.print("GlobalData", "unsetFavoriteMusic");
        logFavorite();
    }
    
    /**
     * Returns -1 for any index outside the current list. The mode-type lookup below does the same.
     */
    public int getFavoriteMusicIDByIndex(int index)
    {
        if(index >= 0 && index < iFavoriteCount)
            return iFavoriteMusicID[index];
        
        return -1;
    }
    
    public int getFavoriteModeTypeByIndex(int index)
    {
        if(index >= 0 && index < iFavoriteCount)
            return iFavoriteModeType[index];
        
        return -1;
    }
    
    /**
     * First index holding both the mode and the id, or -1 when there is none. isFavorite and
     * unsetFavoriteMusic build on it.
     */
    public int getFavoriteIndex(int mode_type, int music_id)
    {
        int i;
        
        for(i = 0; i < iFavoriteCount; i++)
        {
            if(iFavoriteModeType[i] == mode_type && iFavoriteMusicID[i] == music_id)
            {
                return i;
            }
        }
        
        return -1;
    }
    
    public boolean isFavorite(int mode_type, int music_id)
    {
        if(getFavoriteIndex(mode_type, music_id) != -1)
        {
            return true;
        }
        
        return false;
    }
    
    public void setFavorite(int mode_type, int music_id, boolean state)
    {
        if(state)
        {
            setFavoriteMusic(mode_type, music_id);
        }
        else
        {
            unsetFavoriteMusic(mode_type, music_id);
        }
    }
    
    public void logFavorite()
    {
        Log.print("GlobalData", "iFavoriteCount = "+iFavoriteCount);
        
        for(int i = 0; i < iFavoriteCount; i++)
        {
            Log.print("GlobalData", "["+i+"] : ModeType = "+iFavoriteModeType[i]+", MusicID = "+iFavoriteMusicID[i]);
        }
    }
    
    public int getPvPAILevel() { return iPvPAILevel; }
    
    /**
     * Adds a signed step and floors the level at 0, so a level of 1 with a step of -3 gives 0.
     */
    public void addPvPAILevel(int level)
    {
        iPvPAILevel += level;
        
        if(iPvPAILevel < 0)
            iPvPAILevel = 0;
    }
    
    /**
     * Returns 0 when there is no gift list. Additions and deletions go through the same list
     * object, which is saved from version 4 on.
     */
    public int getGiftDataListCount() { return mGiftDataList != null ? mGiftDataList.getGiftListCount() : 0; }
    
    public GiftDataList getGiftDataList() { return mGiftDataList; }
    
    public void addGiftData(GiftData data)
    {
        if(mGiftDataList != null)
        {
            mGiftDataList.addGiftData(data);
        }
    }
    
    /**
     * Deletion is keyed by both the sender type and the gift number, and is handed to
     * GiftDataList.
     */
    public void deleteGiftData(int sender_type, long gift_number)
    {
        if(mGiftDataList != null)
        {
            mGiftDataList.deleteGiftDataByNumber(sender_type, gift_number);
        }
    }
    
    /**
     * Looks up the list for the type code (2 skins, 3 effects, 10 characters). Unknown codes have
     * no list and report false. Null entries are skipped.
     */
    public boolean hasItem(int type, int item_id)
    {
        ItemStateData item_data[] = getItemStateDataByType(type);
        int i, item_count = getItemStateDataCountByType(type);
        
        if(item_data != null)
        {
            for(i = 0; i < item_count; i++)
            {
                if(item_data[i] != null)
                {
                    if(item_data[i].getItemID() == item_id)
                        return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Position in the owned list. It is used both to reach the ItemStateData and to index the show
     * flags. Returns -1 when the item is absent.
     */
    public int getItemIndex(int type, int item_id)
    {
        ItemStateData item_data[] = getItemStateDataByType(type);
        int i, item_count = getItemStateDataCountByType(type);
        
        if(item_data != null)
        {
            for(i = 0; i < item_count; i++)
            {
                if(item_data[i] != null)
                {
                    if(item_data[i].getItemID() == item_id)
                        return i;
                }
            }
        }
        
        return -1;
    }
    
    /**
     * Appends an item unless it is already held. It copies the current list into new ItemStateData
     * objects, builds an array one longer, copies back, places the new item last, and then stores
     * both the array and the count through the per-type setters. Example: 2 skins become 3, with
     * the new one at index 2. For an unknown type nothing is stored, because the setters ignore
     * it.
     */
    public void addItem(int type, int item_id, int state, boolean bnew)
    {
        Log.print("MusicData", "addItem() item_id = "+item_id+", state = "+state+", bnew = "+bnew);
        
        if(hasItem(type, item_id))
        {
            Log.print("MusicData", "addItem() 가지고있는 아이템");
            return;
        }
        
        Log.print("MusicData", "addItem() type = "+type);
        
        ItemStateData tmp[] = null;
        ItemStateData item_data[] = getItemStateDataByType(type);
        int i, pattern_count;
        pattern_count = getItemStateDataCountByType(type);
        
        Log.print("MusicData", "addItem() 추가 전 pattern_count = "+pattern_count);
        
        if(pattern_count > 0)
        {
            tmp = new ItemStateData[pattern_count];
            
            for(i = 0; i < pattern_count; i++)
            {
                // The copies are fresh objects, so an array obtained earlier from
                // getItemStateDataByType no longer reflects the list after this call.
                tmp[i] = new ItemStateData(item_data[i].getItemID(), item_data[i].getItemState(), item_data[i].isItemNew());
            }
        }
        
        item_data = null;
        setItemStateDataByType(type, item_data);
        
        pattern_count += 1;
        
        item_data = new ItemStateData[pattern_count];
        
        if(tmp != null)
        {
            for(i = 0; i < pattern_count-1; i++)
            {
                item_data[i] = new ItemStateData(tmp[i].getItemID(), tmp[i].getItemState(), tmp[i].isItemNew());
            }
        }
        
        item_data[pattern_count-1] = new ItemStateData(item_id, state, bnew);
        
        Log.print("MusicData", "addItem() 추가 후 pattern_count = "+pattern_count);
        
        setItemStateDataByType(type, item_data);
        setItemStateDataCountByType(type, pattern_count);
    }
    
    /**
     * Updates the state and NEW flag of a held item. Items that are not held are ignored rather
     * than added, so addItem must run first.
     */
    public void setItemState(int type, int item_id, int state, boolean bnew)
    {
        if(hasItem(type, item_id))
        {
            int item_index = getItemIndex(type, item_id);
            ItemStateData item_data[] = getItemStateDataByType(type);
            int item_count = getItemStateDataCountByType(type);
            
            if(item_data == null || item_index < 0 || item_index >= item_count)
                return;
            
            item_data[item_index].setItemID(item_id);
            item_data[item_index].setItemState(state);
            item_data[item_index].setItemNew(bnew);
        }
    }
    
    /**
     * Same as the four-argument form, but the item's NEW flag is left as it was.
     */
    public void setItemState(int type, int item_id, int state)
    {
        if(hasItem(type, item_id))
        {
            int item_index = getItemIndex(type, item_id);
            ItemStateData item_data[] = getItemStateDataByType(type);
            int item_count = getItemStateDataCountByType(type);
            
            if(item_data == null || item_index < 0 || item_index >= item_count)
                return;
            
            item_data[item_index].setItemID(item_id);
            item_data[item_index].setItemState(state);
        }
    }
    
    /**
     * Returns 0 for an item that is not held or a type without a list, so that result cannot be
     * told apart from a stored state of 0.
     */
    public int getItemState(int type, int item_id)
    {
        if(hasItem(type, item_id))
        {
            int item_index = getItemIndex(type, item_id);
            ItemStateData item_data[] = getItemStateDataByType(type);
            getItemStateDataCountByType(type);
            
            if(item_data == null)
                return 0;
            
            return item_data[item_index].getItemState();
        }
        
        return 0;
    }
    
    /**
     * Decides whether an id belongs to the requested sub-kind. For skins and effects, item_type 1
     * selects the GameDefine space ranges and 2 the block ranges. Characters (type 10) match
     * whatever item_type is given. Any other combination returns false.
     */
    public boolean isSameKindItem(int type, int item_type, int item_id)
    {
        if(type == 2)
        {
            if((item_type == 1 && GameDefine.isSkinSpace(item_id))
                || (item_type == 2 && GameDefine.isSkinBlock(item_id)))
            {
                return true;
            }
        }
        else if(type == 3)
        {
            if((item_type == 1 && GameDefine.isEffectSpace(item_id))
                || (item_type == 2 && GameDefine.isEffectBlock(item_id)))
            {
                return true;
            }
        }
        else if(type == 10)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Writes the ids of held items that match both the kind and the exact state into item_list, in
     * list order, and returns how many were written. The caller's array must have room for every
     * match.
     */
    public int getItemIDList(int type, int item_type, int item_state, int item_list[])
    {
        ItemStateData item_data[] = getItemStateDataByType(type);
        int item_count = getItemStateDataCountByType(type);

        int item_index = 0;

        for(int i = 0; i < item_count; i++)
        {
            if(item_data[i] == null) continue;

            int item_id = item_data[i].getItemID();
            int state = item_data[i].getItemState();


            if(isSameKindItem(type, item_type, item_id) && state == item_state)
            {
                item_list[item_index++] = item_id;
            }
        }

        return item_index; //조건에 맞는 아이템 개수 리턴
    }

    //종류와 상태가 맞는 첫 아이템 아이디 찾기
    public int getItemID(int type, int item_type, int item_state)
    {
        // Scans in list order and returns -1 when no item matches.
        ItemStateData item_data[] = getItemStateDataByType(type);
        int item_count = getItemStateDataCountByType(type);

        for(int i = 0; i < item_count; i++)
        {
            if(item_data[i] == null) continue;

            int item_id = item_data[i].getItemID();
            int state = item_data[i].getItemState();


            if(isSameKindItem(type, item_type, item_id) && state == item_state)
            {
                return item_id;
            }
        }

        return -1;
    }

    //아이템 타입과 상태로 개수 구하기
    public int getItemCount(int type, int item_type, int item_state)
    {
        // Single-state form: passing the state twice makes the either-state test reduce to
        // equality.
        return getItemCount(type, item_type, item_state, item_state);
    }
    
    //아이템 타입과 상태로 개수 구하기
    public int getItemCount(int type, int item_type, int item_state1, int item_state2)
    {
        // Counts items of the sub-kind whose state equals either value, for example states 1 and 2
        // together.
        int item_count = 0;
        
        ItemStateData item_data[] = getItemStateDataByType(type);
        int size = getItemStateDataCountByType(type);
        
        for(int i = 0; i < size; i++)
        {
            if(item_data[i] == null) continue;
            
            int item_id = item_data[i].getItemID();
            int state = item_data[i].getItemState();
            
            
            if(isSameKindItem(type, item_type, item_id) && (state == item_state1 || state == item_state2))
            {
                item_count++;
            }
        }
        
        return item_count;
    }
    
    //보유 아이템 중 아이디 얻기
    public int getHasItemIDByIndex(int type, int item_type, int index)
    {
        // Returns the id of the index-th item, counting from 0, of the sub-kind whose state is 1
        // or 2, in stored list order. Returns -1 when fewer such items exist. Example: with
        // matching ids 4, 7 and 9, index 1 gives 7.
        int item_index = 0;
        int i;
        Log.print("Item", "getHasItemIDByIndex() index = "+index);
        
        ItemStateData item_data[] = getItemStateDataByType(type);
        int size = getItemStateDataCountByType(type);
        
        for(i = 0; i < size; i++)
        {
            if(item_data[i] == null) continue;
            
            int item_id = item_data[i].getItemID();
            int state = item_data[i].getItemState();
            
            if(isSameKindItem(type, item_type, item_id) && (state == 2 || state == 1))
            {
                if(index == item_index)
                {
                    return item_id;
                }
                
                item_index++;
            }
        }
        return -1;
    }
    
    //미보유 아이템 중 아이디 얻기
    public int getNotHasItemIDByIndex(int type, int item_type, int index)
    {
        // Walks the catalogue ids of the requested sub-kind in a cycle and returns the index-th id
        // that is not in the owned list at all, whatever its state. The loops end only by
        // returning, and the counter keeps rising across wraps, so an index past the number of
        // unheld ids wraps round. Example: with unheld ids 5, 8 and 12, index 4 returns 8. Types
        // other than 2, 3 and 10 return -1.
        int working_item_index = 0;
        int item_id = 0;
        int j = 0;
        
        Log.print("MusicData", "getNotHasItemIDByIndex() type = "+type+", item_type = "+item_type+", index = "+index);
        
        if(type == 2)
        {
            // From the wrap points below, skin space ids run 0 to 3 and block ids 4 to 16. The
            // walk starts at the first id of the chosen range.
            if(item_type == 2) item_id = 4;
            
            while(true)
            {
                if((item_type == 1 && GameDefine.isSkinSpace(item_id))
                        || (item_type == 2 && GameDefine.isSkinBlock(item_id)))
                {
                    if(mSkinData != null)
                    {
                        for(j = 0; j < iSkinCount; j++)
                        {
                            if(mSkinData[j].getItemID() == item_id)
                                break;
                        }
                    }
                
                    Log.print("MusicData", "j = "+j+", iSkinCount = "+iSkinCount);
                    // j reaches iSkinCount only when the scan found no match, meaning this id is
                    // not held. With a null list, j stays 0, which equals a count of 0.
                    if(j == iSkinCount)
                    {
                        Log.print("MusicData", "index = "+index+", count = "+working_item_index);
                        if(index == working_item_index)
                        {
                            return item_id;
                        }
                        working_item_index++;
                    }
                }
            
                item_id++;
                
                if(item_type == 1 && item_id >= 4)
                {
                    item_id = 0;
                }
                if(item_type == 2 && item_id >= 17)
                {
                    item_id = 4;
                }
            }
        }
        else if(type == 3)
        {
            // Effect space ids run 0 to 12 and block ids 13 to 25, following the wrap points
            // below. The same not-held test on j applies.
            if(item_type == 2) item_id = 13;
            
            while(true)
            {
                if((item_type == 1 && GameDefine.isEffectSpace(item_id))
                        || (item_type == 2 && GameDefine.isEffectBlock(item_id)))
                {
                    if(mEffectData != null)
                    {
                        for(j = 0; j < iEffectCount; j++)
                        {
                            if(mEffectData[j].getItemID() == item_id)
                                break;
                        }
                    }
                
                    Log.print("MusicData", "j = "+j+", iEffectCount = "+iEffectCount);
                    if(j == iEffectCount)
                    {
                        Log.print("MusicData", "index = "+index+", count = "+working_item_index);
                        if(index == working_item_index)
                        {
                            return item_id;
                        }
                        working_item_index++;
                    }
                }
            
                item_id++;
                
                if(item_type == 1 && item_id >= 13)
                {
                    item_id = 0;
                }
                if(item_type == 2 && item_id >= 26)
                {
                    item_id = 13;
                }
            } 
        }
        else if(type == 10)
        {
            // Characters run 0 to 9, and every id qualifies whatever item_type is given.
            while(true)
            {
                if(mCharacterData != null)
                {
                    for(j = 0; j < iCharacterCount; j++)
                    {
                        if(mCharacterData[j].getItemID() == item_id)
                            break;
                    }
                }
                
                if(j == iCharacterCount)
                {
                    Log.print("MusicData", "index = "+index+", count = "+working_item_index);
                    if(index == working_item_index)
                    {
                        return item_id;
                    }
                    working_item_index++;
                }
            
                item_id++;
                
                if(item_id >= 10)
                {
                    item_id = 0;
                }
            } 
        }
        
        return -1;
    }
    
    /**
     * Returns the live array, not a copy, so writes through it change the stored items until
     * addItem replaces the array.
     */
    public ItemStateData[] getItemStateDataByType(int type)
    {
        if(type == 2)
        {
            return mSkinData;
        }
        else if(type == 3)
        {
            return mEffectData;
        }
        else if(type == 10)
        {
            return mCharacterData;
        }
        
        return null;
    }
    
    /**
     * Unknown type codes are ignored. addItem relies on this, so it stores nothing for them.
     */
    public void setItemStateDataByType(int type, ItemStateData item_data[])
    {
        if(type == 2)
        {
            mSkinData = item_data;
        }
        else if(type == 3)
        {
            mEffectData = item_data;
        }
        else if(type == 10)
        {
            mCharacterData = item_data;
        }
        
    }
    
    public int getItemStateDataCountByType(int type)
    {
        if(type == 2)
        {
            return iSkinCount;
        }
        else if(type == 3)
        {
            return iEffectCount;
        }
        else if(type == 10)
        {
            return iCharacterCount;
        }
        
        return 0;
    }
    
    public void setItemStateDataCountByType(int type, int count)
    {
        if(type == 2)
        {
            iSkinCount = count;
        }
        else if(type == 3)
        {
            iEffectCount = count;
        }
        else if(type == 10)
        {
            iCharacterCount = count;
        }
    }
    
    /**
     * Show arrays per type code, or null for any other code.
     */
    public boolean[] getItemShowByType(int type)
    {
        if(type == 2)
        {
            return bSkinShow;
        }
        else if(type == 3)
        {
            return bEffectShow;
        }
        else if(type == 10)
        {
            return bCharacterShow;
        }
        
        return null;
    }
    
    /**
     * Catalogue size per type: 0 for unknown codes. The sizes match the show array lengths and the
     * wrap limits in getNotHasItemIDByIndex.
     */
    public int getItemStateDataTotalCountByType(int type)
    {
        int item_total_count = 0;
        
        if(type == 2)
        {
            item_total_count = 17;
        }
        else if(type == 3)
        {
            item_total_count = 26;
        }
        else if(type == 10)
        {
            item_total_count = 10;
        }
        
        return item_total_count;
    }
    
    
    
    //Item New
    public void setItemNew(int type, int item_id, boolean showed)
    {
        // Changes only held items. The flag lives on the ItemStateData, so it is saved together
        // with the item.
        int item_index = getItemIndex(type, item_id);
        ItemStateData item_data[] = getItemStateDataByType(type);
        int item_count = getItemStateDataCountByType(type);
        
        if(item_index < 0 || item_index >= item_count || item_data == null || item_data[item_index] == null)
        {
            return;
        }
        
        item_data[item_index].setItemNew(showed);
    }
    
    public boolean isItemNew(int type, int item_id)
    {
        int item_index = getItemIndex(type, item_id);
        ItemStateData item_data[] = getItemStateDataByType(type);
        int item_count = getItemStateDataCountByType(type);
        
        Log.print("SelectMusicPage", "isItemNew() item_index = "+item_index+", item_count = "+item_count);
        
        if(item_index < 0 || item_index >= item_count || item_data == null || item_data[item_index] == null)
        {
            return false;
        }
        
        return item_data[item_index].isItemNew();
    }
    
    /**
     * True if any id from 0 up to the catalogue size is held with its NEW flag set. An unknown
     * type has size 0 and returns false.
     */
    public boolean isItemNew(int type)
    {
        int i, item_total_count = getItemStateDataTotalCountByType(type);

        Log.print("SelectMusicPage", "isItemNew() item_total_count = "+item_total_count);
        
        for(i = 0; i < item_total_count; i++)
        {
            if(isItemNew(type, i) == true)
            {
                return true;
            }
        }
        return false;
    }
    
    //Item Show
    public void setItemShow(int type, int item_id, boolean showed)
    {
        // The flag is stored at the item's list position. addItem only appends, so a held item
        // keeps its position and its flag while items are added.
        int index = getItemIndex(type, item_id);
        
        Log.print("ItemUnit", "setShow : item_id = "+item_id+", index = "+index+", state = "+showed);
        
        int item_count = getItemStateDataCountByType(type);
        boolean item_show[] = getItemShowByType(type);
        
        if(item_show == null || index < 0 || index >= item_count)
        {
            return;
        }
        
        item_show[index] = showed;
    }
    
    public boolean isItemShow(int type, int item_id)
    {
        int index = getItemIndex(type, item_id);
        int item_count = getItemStateDataCountByType(type);
        boolean item_show[] = getItemShowByType(type);
        
        if(item_show == null || index < 0 || index >= item_count)
        {
            return false;
        }
        
        return item_show[index];
    }
    
    
    ////////////////////////////////////////////////////////////////
    
    
    public long getPrevLevelPoint() { return lPrevLevelPoint; }
    
    
    //클리어 횟수 얻기
    public int getClearCount(int mode_type, int music_id)
    {
        // Returns 0 for a bad mode or a song not owned in that mode. Otherwise the MusicData at
        // the song's owned position supplies the count.
        if(mode_type < 0 || mode_type >= iModeCount || hasMusic(mode_type, music_id) == false)
        {
            return 0;
        }
        
        int music_index = getMusicIndex(mode_type, music_id);
        
        if(music_index != -1)
        {
            return mMusicData[mode_type][music_index].getClearCount();
        }
        
        return 0;
    }
    
    //클리어 횟수 증가
    public void addClearCount(int mode_type, int music_id, int count)
    {
        // Ignored for a bad mode or a song not owned in that mode, so clear counts are never
        // recorded for unowned songs.
        if(mode_type < 0 || mode_type >= iModeCount || hasMusic(mode_type, music_id) == false)
        {
            return;
        }
        
        int music_index = getMusicIndex(mode_type, music_id);
        
        if(music_index != -1)
        {
            mMusicData[mode_type][music_index].addClearCount(count);
        }
        
    }
    
    //보유곡 중 아이디 얻기
    public int getHasMusicIDByIndex(int mode_type, int index)
    {
        // Returns -1 for a bad mode, an index outside the owned count, or a null slot.
        if(mode_type < 0 || mode_type >= iModeCount || index < 0 || index > getHasMusicCount(mode_type)-1 || mMusicData[mode_type][index] == null)
        {
            return -1;
        }
        
        return mMusicData[mode_type][index].getID();
    }
    
    public int getAllMusicIDByIndex(int mode_type, int index)
    {
        // Maps a position in a combined list to a song id: owned songs come first in stored order,
        // followed by unowned songs in GameDefine's order. Example: with 3 owned songs, index 4 is
        // the second unowned song. Returns 0 for a bad mode or an index past the end.
        if(mode_type < 0 || mode_type >= iModeCount)
        {
            return 0;
        }
        
        int i, music_count = getHasMusicCount(mode_type);
        
        if(index < music_count)
        {
            return getHasMusicIDByIndex(mode_type, index);
        }
        
        int music_index = music_count;
        int music_id = 0;
        
        int total_count = GameDefine.getTotalMusicCountByMode(mode_type);
        
        for(i = 0; i < total_count; i++)
        {
            music_id = GameDefine.getMusicIDByIndex(mode_type, i);
            
            if(hasMusic(mode_type, music_id) == false)
            {
                if(index == music_index)
                {
                    return music_id;
                }
                
                music_index++;
            }
        }
        
        return 0;
    }
    
    public int getAllMusicIndexByID(int mode_type, int music_id)
    {
        // Reverse lookup. An owned song returns its owned position. Otherwise, positions continue
        // after the owned count over ids 0 to total-1 that are not owned, with each loop value
        // used directly as the id. Returns -1 when the id is not found.
        if(mode_type < 0 || mode_type >= iModeCount)
        {
            return -1;
        }
        
        int i, music_count = getHasMusicCount(mode_type);
        
        int music_index = getMusicIndex(mode_type, music_id);
        
        if(music_index != -1)
        {
            return music_index;
        }
        
        music_index = music_count;
        
        int total_count = GameDefine.getTotalMusicCountByMode(mode_type);
        
        for(i = 0; i < total_count; i++)
        {
            if(hasMusic(mode_type, i) == false)
            {
                if(i == music_id)
                {
                    return music_index;
                }
                
                music_index++;
            }
        }
        
        return -1;
    }
    
    /**
     * True if any owned song in the mode is marked NEW but has not yet been shown. Returns false
     * for a bad mode.
     */
    public boolean checkTabMusicNewMarkShow(int mode_type)
    {
        if(mode_type < 0 || mode_type >= iModeCount)
        {
            return false;
        }
        
        int i, music_count = getHasMusicCount(mode_type);
        
        for(i = 0; i < music_count; i++)
        {
            if(mMusicData[mode_type][i].isMusicNew() && mMusicData[mode_type][i].isMusicShow() == false)
            {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isMusicNewByIndex(int mode_type, int music_index)
    {
        // There is no explicit mode check: getHasMusicCount gives 0 for an out-of-range mode, so
        // every non-negative index fails the test and false is returned.
        if(music_index < 0 || music_index > getHasMusicCount(mode_type)-1)
        {
            return false;
        }
        
        return mMusicData[mode_type][music_index].isMusicNew();
    }
    
    public boolean isMusicNew(int mode_type, int music_id)
    {
        if(mode_type < 0 || mode_type >= iModeCount)
        {
            return false;
        }
        
        int music_index = getMusicIndex(mode_type, music_id);
        
        if(music_index < 0 || music_index > getHasMusicCount(mode_type)-1)
        {
            return false;
        }
        
        return mMusicData[mode_type][music_index].isMusicNew();
    }
    
    /**
     * Clears the NEW mark that setMusic sets on a newly added song. Does nothing for a bad mode or
     * a song not owned.
     */
    public void resetMusicNew(int mode_type, int music_id)
    {
        Log.print("GlobalData", "resetMusicNew() music_id = "+music_id);
        
        if(mode_type < 0 || mode_type >= iModeCount)
        {
            return;
        }
        
        int music_index = getMusicIndex(mode_type, music_id);
        
        if(music_index < 0 || music_index > getHasMusicCount(mode_type)-1)
        {
            return;
        }
        
        Log.print("GlobalData", "resetMusicNew() music_index = "+music_index);
        mMusicData[mode_type][music_index].setMusicNew(false);
    }
    
    public int getSelectMusicID() { return iSelectMusicID; }
    
    public void setSelectMusicID(int id) {
        Log.print("####", "setSelectMusicID("+id+")");
        
        iSelectMusicID = id;
    }
    
    public void setSelectModeType(int mode_type)
    {
        Log.print("####", "setSelectModeType("+mode_type+")");
        
        iSelectModeType = mode_type;
    }
    
    public int getSelectModeType() { return iSelectModeType; }
    
    public void setSelectListType(int list_type) { iSelectListType = list_type; }
    
    public int getSelectListType() { return iSelectListType; }
    
    public void setGamePlayState(int state) { iGamePlayState = state; }
    
    public void setSaveFileName(String name) { strSaveFileName = name; }
    
    /**
     * Stores the choice and applies it at once through GameStage. The flag is also saved with the
     * image.
     */
    public void setSoundOn(boolean state)
    {
        bSoundOn = state;
        
        if(bSoundOn)
        {
            GameStage.SoundOn();
        } 
        else
        {
            GameStage.SoundOff();
        }
    }
    
    public boolean isSoundOn() { return bSoundOn; }
    
    public boolean getNoAdsCharge() { return bNoAdsCharge; }
    
    public void addTotalPlayCount(int count) { lTotalPlayCount += count; }
    
    public long getTotalPlayCount() { return lTotalPlayCount; }
    
    public void setLanguage(int lan) { iLanguage = lan; }
    
    public int getLanguage() { return iLanguage; }
    
    public void setBestScore(boolean state) { bBestScore = state; }
    
    public boolean isBestScore() { return bBestScore; }
    
    /**
     * Raises a running chance by a small random step on each call, using the larger Rand(2, 5)
     * step once the chance is above 20. Only while it is above 4 does it roll Rand(0, 100) against
     * it. Example: steps of 2 from 0 give 2, 4 and 6, so the third call is the first that can
     * return true. The value only falls through setInterstitialPercent.
     */
    public boolean checkInterstitial()
    {
        int percent = WipiRand.Rand(1, 3);
        
        if(iInterstitialPercent > 20)
        {
            percent = WipiRand.Rand(2, 5);
        }
        
        iInterstitialPercent += percent;
        
        Log.print("ResultPage", "checkInterstitial() : iInterstitialPercent = "+iInterstitialPercent);
        
        if(iInterstitialPercent > 4)
        {
            if(WipiRand.Rand(0, 100) < iInterstitialPercent)
            {
                return true;
            }
        }

        return false;
    }
    
    public void setInterstitialPercent(int percent)
    {
        iInterstitialPercent = percent;
    }
    
    public void setInterstitialShowed(boolean state)
    {
        bInterstitialShowed = state;
    }
    
    public void setGoogleSignOut(boolean state)
    {
        bGoogleSignOut = state;
    }
    
    public void calAdCoinShowCount(int count) { iAdCoinShowCount += count; }
    
    public void setAdCoinNotShowCount(int count) { iAdCoinNotShowCount = count; }
    
    public void setAdCoinShowTime(long ad_time) { lAdCoinShowTime = ad_time; }
    
    public long getAdCoinShowTime() { return lAdCoinShowTime; }
    
    public void calAdDiamondShowCount(int count) { iAdDiamondShowCount += count; }
    
    public void setAdDiamondNotShowCount(int count) { iAdDiamondNotShowCount = count; }
    
    public void setAdDiamondShowTime(long ad_time) { lAdDiamondShowTime = ad_time; }
    
    public long getAdDiamondShowTime() { return lAdDiamondShowTime; }
    
    public void setFreeGiftShowTime(long ad_time) { lFreeGiftShowTime = ad_time; }
    
    public long getFreeGiftShowTime() { return lFreeGiftShowTime; }
    
    public void setFreeGiftCount(int count)
    {
        if(iFreeGiftCount != null)
        {
            iFreeGiftCount.set(count);
        }
    }
    
    public int getFreeGiftCount()
    {
        return iFreeGiftCount != null ? iFreeGiftCount.get() : 0;
    }
    
    public void addFreeGiftReceiveCount(int count) { lFreeGiftReceiveCount += count; }
    
    public long getFreeGiftReceiveCount() { return lFreeGiftReceiveCount; }
    
    /**
     * Records whether a song's NEW mark has been displayed. checkTabMusicNewMarkShow ignores songs
     * whose show flag is set. Unowned songs are ignored.
     */
    public void setMusicShow(int mode_type, int music_id, boolean showed)
    {
        if(mode_type < 0 || mode_type >= iModeCount)
        {
            return;
        }
        
        int music_index = getMusicIndex(mode_type, music_id);
        
        if(music_index == -1)
        {
            return;
        }
        
        mMusicData[mode_type][music_index].setMusicShow(showed);
    }
    
    /**
     * Counts play days as 24-hour spans. The first call stamps lFirstTime and seeds iPlayDays from
     * the free-gift receive count. Later calls compute whole days since lPlayTime and, when at
     * least one day has passed, add one play day and move lPlayTime to now. Example: 36 hours
     * later gives iDiffDays 1 and one more day, while 20 hours later changes nothing. Several
     * missed days still add only one.
     */
    public void setPlayDay()
    {
        Log.print("GlobalData", "setPlayDay()============================");
        Log.print("GlobalData", "lFirstTime = "+lFirstTime+", lPlayTime = "+lPlayTime+", iPlayDays = "+iPlayDays);
        
        long now_time = System.currentTimeMillis();
        long prev_playtime = lPlayTime;
        
        
        if(lFirstTime == 0)
        {
            lFirstTime = now_time;
            iPlayDays = (int)getFreeGiftReceiveCount();
        }
        
        iDiffDays = 0;
        
        if(prev_playtime > 0)
        {
            // 86,400,000 ms per day. Integer division drops partial days, and a clock set
            // backwards gives 0 or less, which counts as no new day.
            iDiffDays = (int) ((now_time - prev_playtime) / (60*60*24*1000));
        }
        
        Log.print("GlobalData", "iDiffDays = "+iDiffDays);
        
        if(iDiffDays > 0)
        {
            iPlayDays++;
        }
        
        if(lPlayTime == 0 || iDiffDays > 0)
        {
            lPlayTime = now_time;
        }
        
        Log.print("GlobalData", "iPlayDays = "+iPlayDays);
    }
    
    /**
     * Reports counted days plus one, so the first day reads as 1.
     */
    public int getPlayDays() { return iPlayDays+1; }
    
    public int getDiffDay() { return iDiffDays; }
    
    /**
     * Slot 0 is the local player. setAdPvPPlayerData below fills slot 1 in the same way, and a
     * missing slot makes either call do nothing.
     */
    public void setMyPvPPlayerData(String str_id, String str_name, Uri icon_uri, long score, int chara_idx)
    {
        if(mPvPPlayerData[0] != null)
        {
            mPvPPlayerData[0].set(str_id, str_name, icon_uri, score, chara_idx);
        }
    }
    
    public void setAdPvPPlayerData(String str_id, String str_name, Uri icon_uri, long score, int chara_idx)
    {
        if(mPvPPlayerData[1] != null)
        {
            mPvPPlayerData[1].set(str_id, str_name, icon_uri, score, chara_idx);
        }
    }
    
    public void addMyPvPScore(long score)
    {
        if(mPvPPlayerData[0] != null)
        {
            mPvPPlayerData[0].addScore(score);
        }
    }
    
    public void addAdPvPScore(long score)
    {
        if(mPvPPlayerData[1] != null)
        {
            mPvPPlayerData[1].addScore(score);
        }
    }
    
    /**
     * Slot reads give 0 or null when the slot is missing.
     */
    public long getMyPvPScore() { return mPvPPlayerData[0] != null ? mPvPPlayerData[0].getScore() : 0; }
    
    public long getAdPvPScore() { return mPvPPlayerData[1] != null ? mPvPPlayerData[1].getScore() : 0; }
    
    public String getMyPvPName() { return mPvPPlayerData[0] != null ? mPvPPlayerData[0].getName() : null; }
    
    public String getAdPvPName() { return mPvPPlayerData[1] != null ? mPvPPlayerData[1].getName() : null; }
    
    public Uri getMyPvPIconUri() { return mPvPPlayerData[0] != null ? mPvPPlayerData[0].getIconUri() : null; }
    
    public Uri getAdPvPIconUri() { return mPvPPlayerData[1] != null ? mPvPPlayerData[1].getIconUri() : null; }
    
    public int getMyPvPCharaIdx() { return mPvPPlayerData[0] != null ? mPvPPlayerData[0].getCharaIdx() : 0; }
    
    public int getAdPvPCharaIdx() { return mPvPPlayerData[1] != null ? mPvPPlayerData[1].getCharaIdx() : 0; }
    
    /**
     * Maps days 0 to 7 onto one bit each, equal to 1 << day. Any other day gives 0, which makes
     * the enable and disable helpers no-ops and the test false.
     */
    private int getOption(int day)
    {
        int day_option = 0;
        
        switch(day)
        {
            case 0: day_option = 1; break;    //0000_0001
            case 1: day_option = 2; break;    //0000_0010
            case 2: day_option = 4; break;    //0000_0100
            case 3: day_option = 8; break;    //0000_1000
            case 4: day_option = 16; break;   //0001_0000
            case 5: day_option = 32; break;   //0010_0000
            case 6: day_option = 64; break;   //0100_0000
            case 7: day_option = 128; break;  //1000_0000
            default : break;
        }
        
        return day_option;
    }
    
    /**
     * The compound operators change only the local parameter, so callers must use the returned
     * value.
     */
    private int optionEnable(int options, int enable) { return options |= enable; }
    
    private int optionDisable(int options, int disable) { return options &= ~disable; }
    
    private boolean isOptionEnabled(int options, int check) { return (options & check) != 0; }
    
    //이벤트 알람 수신 여부 설정
    public void setEventAlarmRecv(int day, boolean recv)
    {
        // Sets or clears one day's bit and leaves the others unchanged. For example, mask 5 (days
        // 0 and 2) with day 1 turned on becomes 7.
        int day_option = getOption(day);
        
        if(recv)
        {
            iEventAlarmRecv = optionEnable(iEventAlarmRecv, day_option);
        }
        else
        {
            iEventAlarmRecv = optionDisable(iEventAlarmRecv, day_option);
        }
    }
    
    public boolean getEventAlarmRecv(int day)
    {
        // True only for days 0 to 7 whose bit is set in the saved mask.
        int day_option = getOption(day);
        
        return isOptionEnabled(iEventAlarmRecv, day_option);
    }
    
    public void setEventAlarmReward(boolean recv) 
    {
        bEventAlarmReward = recv;
    }
    
    public boolean getEventAlarmReward()
    {
        return bEventAlarmReward;
    }
    
    /**
     * Dumps selected fields for debugging. It dereferences the CLong fields directly, so it
     * expects init to have run.
     */
    public void log(String tag)
    {
        Log.print(tag, "lScore = "+lScore.get());
        Log.print(tag, "lEasyBestScore = "+lEasyBestScore.get());
        Log.print(tag, "lNormalBestScore = "+lNormalBestScore.get());
        Log.print(tag, "lHardBestScore = "+lHardBestScore.get());
        Log.print(tag, "lCoinCount = "+lCoinCount.get());
        Log.print(tag, "lDiamondCount = "+lDiamondCount.get());
        Log.print(tag, "iSelectMusicID = "+iSelectMusicID);
        
        Log.print(tag, "strSaveFileName = "+strSaveFileName);
        Log.print(tag, "bSoundOn = "+bSoundOn);
        Log.print(tag, "bNoAdsCharge = "+bNoAdsCharge);
        Log.print(tag, "lTotalPlayCount = "+lTotalPlayCount);
        
        Log.print(tag, "iEventAlarmRecv = "+iEventAlarmRecv);
    }
}
