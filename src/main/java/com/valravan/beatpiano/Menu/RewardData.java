/*
 * Keeps a fixed-size batch of reward records in six parallel int arrays, filled in order by set
 * and read back by index. It then applies one chosen record to the shared GlobalData and persists
 * it. alloc must run before set: each set fills the next slot until the capacity is reached, and
 * later calls are ignored. saveRewardDataFirst applies item and music rewards,
 * saveRewardDataSecond applies currency and ticket rewards, and both finish with a
 * DataStoreHandler save. Coin and diamond gains are reported through AvocadoLog, labelled by event
 * type.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Avocado.AvocadoLog;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.alrevio.common.Log;

public class RewardData
{
    /**
     * Capacity set by alloc; every getter treats an index outside 0 to iCount-1 as absent and
     * returns 0.
     */
    private int iCount 				= 0;
    /**
     * Cursor for the next slot set writes; it only moves forward until alloc resets it to 0.
     */
    private int iRewardIndex		= 0;
    /**
     * Slot i across all six arrays describes one reward; the arrays stay null until alloc.
     */
    private int[] iEventType 		= null;
    private int[] iRewardType 		= null;
    private int[] iRewardID 		= null;
    private int[] iRewardCount 		= null;
    private int[] iModeType         = null;
    private int[] iMusicID          = null;

    /**
     * Drops the references to all six arrays but leaves iCount and iRewardIndex unchanged.
     */
    public void release()
    {
        if( iEventType != null )
            iEventType = null;
        if( iRewardType != null )
            iRewardType = null;
        if( iRewardID != null )
            iRewardID = null;
        if( iRewardCount != null )
            iRewardCount = null;
        if( iModeType != null )
            iModeType = null;
        if( iMusicID != null )
            iMusicID = null;

    }

    public void alloc( int count )
    {
        iCount = count;

        // alloc does not keep the old contents; a negative count makes the array creation below
        // throw NegativeArraySizeException.
        release();

        iEventType = new int[iCount];
        iRewardType = new int[iCount];
        iRewardID = new int[iCount];
        iRewardCount = new int[iCount];

        iModeType = new int[iCount];
        iMusicID = new int[iCount];

        // New Java int arrays already start at zero, so this loop only restates that default.
        for(int i=0;i<iCount;i++)
        {
            iEventType[i] = 0;
            iRewardType[i] = 0;
            iRewardID[i] = 0;
            iRewardCount[i] = 0;
            iModeType[i] = 0;
            iMusicID[i] = 0;
        }

        iRewardIndex = 0;
    }

    /**
     * Leaves the slot's mode type and music id at the 0 written by alloc. For example, after
     * alloc(2), two calls fill slots 0 and 1, and a third call changes nothing.
     */
    public void set( int event_type, int reward_type, int reward_id, int reward_count )
    {
        if( iRewardIndex >= 0 && iRewardIndex < iCount )
        {
            iEventType[iRewardIndex] = event_type;
            iRewardType[iRewardIndex] = reward_type;
            iRewardID[iRewardIndex] = reward_id;
            iRewardCount[iRewardIndex] = reward_count;

            iRewardIndex++;
        }
    }

    /**
     * Same as the four-argument form, but also records the mode type and music id for the slot.
     */
    public void set( int mode_type, int music_id, int event_type, int reward_type, int reward_id, int reward_count )
    {
        if( iRewardIndex >= 0 && iRewardIndex < iCount )
        {
            iModeType[iRewardIndex] = mode_type;
            iMusicID[iRewardIndex] = music_id;

            iEventType[iRewardIndex] = event_type;
            iRewardType[iRewardIndex] = reward_type;
            iRewardID[iRewardIndex] = reward_id;
            iRewardCount[iRewardIndex] = reward_count;

            Log.print("", "iRewardType[iRewardIndex] = " + iRewardType[iRewardIndex] + ", " + iRewardID[iRewardIndex] );

            iRewardIndex++;
        }
    }

    public int getCount()
    {
        return iCount;
    }

    public int getEventType( int index )
    {
        return index >= 0 && index < iCount ? iEventType[index] : 0;
    }

    public int getRewardType( int index )
    {
        return index >= 0 && index < iCount ? iRewardType[index] : 0;
    }

    public int getRewardID( int index )
    {
        return index >= 0 && index < iCount ? iRewardID[index] : 0;
    }

    public int getRewardCount( int index )
    {
        return index >= 0 && index < iCount ? iRewardCount[index] : 0;
    }

    public int getModeType( int index )
    {
        return index >= 0 && index < iCount ? iModeType[index] : 0;
    }

    public int getMusicID( int index )
    {
        return index >= 0 && index < iCount ? iMusicID[index] : 0;
    }

    /**
     * Looks up the record at index; an out-of-range index reads as reward type 0, which matches no
     * case, yet the save still runs.
     */
    public void saveRewardDataFirst( int index )
    {
        GlobalData gd = GlobalData.getInstance();

        int reward_type = getRewardType(index);
        int reward_id = getRewardID(index);
        int reward_count = getRewardCount(index);


        switch( reward_type )
        {
            // Types 2 and 3 always add exactly one of reward_id, whatever the stored reward count.
            case 2:
            case 3:
                int mode_type = getModeType(index);
                int music_id = getMusicID(index);

                gd.addItem( reward_type, reward_id, 1, true );
                break;

            // The stored mode and music arrays are not consulted here; the pair also becomes the
            // selected music.
            case 7:     // reward_id : music 모드,  reward_count : music id,
                int mode_type2 = reward_id;
                int music_id2 = reward_count;

                gd.setMusic( mode_type2, music_id2 );
                gd.setSelectMusicID( music_id2 );

                Log.print("####", "666 iModeType = " + iModeType + ", iMusicID = " + iMusicID );

                break;

            case 10:
                gd.addItem( reward_type, reward_id, 1, true );
                break;
        }


        DataStoreHandler.getInstance().save(null);
    }

    /**
     * Applies currency and ticket rewards, and logs coin and diamond gains under the record's
     * event type.
     */
    public void saveRewardDataSecond( int index )
    {
        GlobalData gd = GlobalData.getInstance();

        int reward_type = getRewardType(index);
        int reward_id = getRewardID(index);
        int reward_count = getRewardCount(index);

        int event_type = getEventType(index);

        Log.print("Avocado", "saveRewardDataSecond() event_type = " + event_type + ", reward_type = " + reward_type );

        switch( reward_type )
        {
            case 4:
                gd.calCoin(reward_count);

                logIncreaseCoin(event_type,reward_count);
                break;

            case 5:
                gd.calDiamond(reward_count);

                // The reported total is the diamond balance after the addition, narrowed to int.
                logIncreaseDiamond(event_type,reward_count, (int)gd.getDiamond() );
                break;

            case 6:
                // Type 6 splits one total into coin and diamond parts via GameDefine; a part is
                // logged only when it is above zero.
                int c_count = GameDefine.calCoinByTotal(reward_count);
                int d_count = GameDefine.calDiamondByTotal(reward_count);
                gd.calCoin( c_count );
                gd.calDiamond( d_count );

                if( c_count > 0 )
                    logIncreaseCoin(event_type,c_count);
                if( d_count > 0 )
                    logIncreaseDiamond(event_type,d_count, (int)gd.getDiamond() );
                break;

            case 9:
                // Type 9 adds reward_id gold tickets and reward_count ordinary tickets.
                int gold_ticket_count = reward_id;      // 사실 reward_id가 갯수만큼...
                int ticket_count = reward_count;

                gd.calGoldTicketCount( gold_ticket_count );
                gd.calTicketCount( ticket_count );
                break;
        }


        DataStoreHandler.getInstance().save(null);
    }

    /**
     * Only event types 2 to 5 map to a label and send a log; any other type sends nothing.
     */
    public void logIncreaseDiamond( int event_type, int reward_count, int total_count )
    {
        if( event_type == 2 )
        {
            AvocadoLog.sendIncreaseDiamondLog( "클리어 보상", reward_count, total_count);

        }else if( event_type == 3 )
        {
            AvocadoLog.sendIncreaseDiamondLog( "무료선물 보상", reward_count, total_count);
        }else if( event_type == 4 ) // coupon
        {
            AvocadoLog.sendIncreaseDiamondLog( "쿠폰 보상", reward_count, total_count);
        }else if( event_type == 5 ) // ad
        {
            AvocadoLog.sendIncreaseDiamondLog( "광고 보상", reward_count, total_count);
        }
    }

    /**
     * Uses the same event-type labels as logIncreaseDiamond, but without a running total.
     */
    public void logIncreaseCoin( int event_type, int reward_count  )
    {
        if( event_type == 2 )
        {
            AvocadoLog.sendIncreaseCoinLog( "클리어 보상", reward_count);

        }else if( event_type == 3 )
        {
            AvocadoLog.sendIncreaseCoinLog( "무료선물 보상", reward_count);
        }else if( event_type == 4 ) // coupon
        {
            AvocadoLog.sendIncreaseCoinLog( "쿠폰 보상", reward_count);
        }else if( event_type == 5 ) // ad
        {
            AvocadoLog.sendIncreaseCoinLog( "광고 보상", reward_count);
        }
    }
}
