/*
 * Wraps the Google Play Games real-time multiplayer API for one session. It creates an
 * auto-matched room, handles the room, status and message callbacks itself, and forwards the
 * events the game needs to a GoogleRealtimeMultiplayerListener. Room callbacks keep mRoom and
 * mRoomID current. Peer connect and disconnect events rebuild a sorted eight-slot table of
 * participant IDs, which drives player counts, slot numbers and reliable sends. Received messages
 * are queued in a NetworkData buffer that callers drain with GetRecvedData. After release(), most
 * public methods return early, and room callbacks leave rooms instead of updating state.
 */
package com.alrevio.tabblockgame.googlerealtimemultiplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.valravan.beatpiano.Google.GameHelperHandler;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.List;

public class GoogleRealtimeMultiplayer implements RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener
{
	public static boolean mDebugMode = false; // 디버깅 모드
	private final String LOG_TAG = "RealtimeMultiplayer";

	private Activity mActivity; // 엑티비티 포인터
	private GameHelperHandler mGameHelperHandler; // GameHelperHandler
	private GoogleRealtimeMultiplayerListener mListener; // 리스너
	/**
	 * A nonzero value makes onJoinedRoom and onRoomCreated open the waiting-room screen through
	 * startActivityForResult with this code; while it is zero, no waiting room is shown.
	 */
	private int mRequestCode_WaitingRoom; // 결과 받아올때 필요한 Request Code (대기실)

	private int mMinPlayer; // 최소 참여 플레이어 수
	private int mMaxPlayer; // 최대 참여 플레이어 수
	/**
	 * Set only by release() and never cleared, so a released instance cannot be reused; callbacks
	 * check it to leave rooms instead of updating state.
	 */
	private boolean mIsReleased; // 죽엇니?
	private boolean mIsInviteGame; // 초대 게임이니?

	/**
	 * Byte totals: sendReliableMessage adds the length once per recipient, sendUnreliableMessage
	 * once per call, and onRealTimeMessageReceived once per message.
	 */
	private int mSendSum; // 보낸 용량
	private int mRecvSum; // 받은 용량
	private NetworkData mNetworkData;

	private Room mRoom; // 대기 방
	private String mMyParticipantID; // 내 ParticipantID
	private Uri mMyParticipantIconUri;
	/**
	 * Eight slots of participant IDs, rebuilt from the room on each peer connect or disconnect
	 * event and sorted so filled slots come first in ascending order; empty slots hold null.
	 */
	private String[] mPlayerParticipantID; // Player ParticipantID
	private String mRoomID; // 현재 방 정보
	private String mInvitationId; // 현재 초대정보

	private static String mIncomingInvitationId = null; // 들어온 초대 해쉬정보
	private static InviteListener mInviteListener = null; // 초대 리스너

	public GoogleRealtimeMultiplayer(Activity activity, int minplayer, int maxplayer, boolean debugmode, GoogleRealtimeMultiplayerListener listener)
	{
		mActivity = activity;

		try
		{
			mGameHelperHandler = GameHelperHandler.getInstance(activity);
		}
		catch (Exception e)
		{

		}

		mMinPlayer = minplayer;
		mMaxPlayer = maxplayer;

		// Normalizes the range: arguments (5, 3) become min 3 and max 5, and a minimum below 2 is
		// raised to 2, because a match needs the local player plus at least one opponent.
		if (mMinPlayer > mMaxPlayer)
		{
			int nTmp = mMinPlayer;
			mMinPlayer = mMaxPlayer;
			mMaxPlayer = nTmp;
		}

		if (mMinPlayer < 2)
			mMinPlayer = 2;

		mMyParticipantID = null;
		mMyParticipantIconUri = null;
		mRoom = null;
		mRoomID = null;
		mInvitationId = null;
		mPlayerParticipantID = new String[8];

		int i = 0;
		for (i = 0; i < mPlayerParticipantID.length; i++)
			mPlayerParticipantID[i] = null;

		mListener = listener;
		mNetworkData = new NetworkData(10000);
		mIsReleased = false;

		mDebugMode = debugmode;
	}

	public void release()
	{
		// The flag and the listener are cleared first, so any room callback arriving during or
		// after teardown takes the released branch and reaches no game code.
		mIsReleased = true;
		mListener = null;

		leave();

		try
		{
			// Both invitation calls use mInvitationId before it is cleared below; any exception,
			// including one from a missing API client, is swallowed so teardown continues.
			Games.RealTimeMultiplayer.declineInvitation(getApiClient(), mInvitationId);
		}
		catch (Exception e)
		{

		}

		try
		{
			Games.RealTimeMultiplayer.dismissInvitation(getApiClient(), mInvitationId);
		}
		catch (Exception e)
		{

		}

		mActivity = null;

		if (mGameHelperHandler != null)
			mGameHelperHandler = null;

		mMyParticipantID = null;
		mMyParticipantIconUri = null;
		mRoom = null;

		mInvitationId = null;
		mPlayerParticipantID = null;

		if (mNetworkData != null)
		{
			mNetworkData.Release();
			mNetworkData = null;
		}
	}

	private void Log(String text)
	{
		if (mDebugMode)
			Log.e(LOG_TAG, text);
	}

	public void setListener(GoogleRealtimeMultiplayerListener listener)
	{
		if (mIsReleased)
			return;

		mListener = listener;
	}

	public void leave(String roomid)
	{
		if (roomid != null)
		{
			try
			{
				Games.RealTimeMultiplayer.leave(getApiClient(), this, roomid);
			}
			catch (Exception e)
			{

			}
		}
	}

	public void leave()
	{
		if (mRoomID != null)
			leave(mRoomID);

		mRoomID = null;
	}

	public String getMyParticipantID()
	{
		if (mIsReleased)
			return null;

		return mMyParticipantID;
	}

	public int getMyParticipantNumber()
	{
		// A participant ID not in the slot table, a null ID before any room was joined, or a
		// released instance all map to 0 here, the same value as the first real slot.
		int ret = getPlayerParticipantNumber(mMyParticipantID);
		if (ret == -1)
			ret = 0;

		return ret;
	}

	public GoogleApiClient getApiClient()
	{
		// Falls back to the no-argument GameHelperHandler.getInstance() when the constructor's
		// lookup threw or release() cleared the handler.
		if (mGameHelperHandler == null)
			return GameHelperHandler.getInstance().getGameHelper().getApiClient();

		return mGameHelperHandler.getGameHelper().getApiClient();
	}

	public void startQuickGame()
	{
		if (mIsReleased)
			return;

		mIsInviteGame = false;

		// Auto-match counts exclude the local player, so min 2 and max 4 players request 1 to 3
		// opponents; the final 0 sets no exclusive role mask.
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(mMinPlayer - 1, mMaxPlayer - 1, 0);
		RoomConfig.Builder builder = makeBasicRoomConfigBuilder();
		builder.setAutoMatchCriteria(autoMatchCriteria);

		RoomConfig roomconfig = builder.build();
		Games.RealTimeMultiplayer.create(getApiClient(), roomconfig);
	}

	private RoomConfig.Builder makeBasicRoomConfigBuilder()
	{
		if (mIsReleased)
			return null;

		// Registers this object as the room-update, message and room-status listener, which routes
		// all room callbacks and incoming data back into this class.
		return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
	}

	public int sendUnreliableMessage(byte[] data)
	{
		if (mIsReleased)
			return 0;

		mSendSum += data.length;

		// Precondition: a room callback must have stored mRoom before this is called; the API's
		// return value is passed straight back.
		return Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(getApiClient(), data, mRoom.getRoomId());
	}

	public void sendReliableMessage(byte[] data)
	{
		if (mIsReleased)
			return;

		int i = 0;
		for (i = 0; i < mPlayerParticipantID.length; i++)
		{
			// Sends one reliable message per filled slot except our own ID, with no completion
			// callback; the length is counted per recipient, so 100 bytes to 3 peers adds 300.
			if (mPlayerParticipantID[i] == null || mPlayerParticipantID[i].equals(mMyParticipantID))
				continue;

			mSendSum += data.length;
			Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, data, mRoom.getRoomId(), mPlayerParticipantID[i]);
		}
	}

	public int getPlayerCount()
	{
		if (mIsReleased)
			return 0;

		int ret = 0;
		int i = 0;

		// Counts filled slots, one per participant the room listed at the last peer connect or
		// disconnect event.
		for (i = 0; i < mPlayerParticipantID.length; i++)
			if (mPlayerParticipantID[i] != null)
				ret++;

		return ret;
	}

	public String getPlayerParticipantID(int index)
	{
		// No released or range check here: index must be 0 to 7, and the instance must not be
		// released.
		return mPlayerParticipantID[index];
	}

	public int getPlayerParticipantNumber(String participantid)
	{
		if (mIsReleased)
			return -1;

		if (mPlayerParticipantID != null && participantid != null)
		{
			int i = 0;
			for (i = 0; i < mPlayerParticipantID.length; i++)
			{
				// Matches case-insensitively, unlike the exact equals used to skip our own ID in
				// sendReliableMessage.
				if (mPlayerParticipantID[i] != null && mPlayerParticipantID[i].equalsIgnoreCase(participantid))
					return i;
			}
		}

		return -1;
	}

	/**
	 * Bubble sort that also pushes nulls to the end: a null followed by an ID is swapped, and a
	 * pair ending in null is left alone. Example: [b, null, a] becomes [b, a, null] after the
	 * first pass and [a, b, null] after the second, so the same set of IDs always yields the same
	 * slot order.
	 */
	public void sortPlayerParticipantID() // 오름차순 정렬(버블버블)
	{
		if (mIsReleased)
			return;

		int size = mPlayerParticipantID.length;
		int i, j, bFlag;

		for (j = 1; j < size; j++)
		{
			bFlag = 0;
			for (i = 0; i < size - j; i++)
			{
				if (mPlayerParticipantID[i + 1] == null)
					continue;

				if (mPlayerParticipantID[i] == null)
					bFlag = 1;
				else if (mPlayerParticipantID[i].compareTo(mPlayerParticipantID[i + 1]) > 0)
					bFlag = 1;

				if (bFlag == 1)
				{
					String strTmp = mPlayerParticipantID[i];
					mPlayerParticipantID[i] = mPlayerParticipantID[i + 1];
					mPlayerParticipantID[i + 1] = strTmp;
				}

				bFlag = 0;
			}
		}
	}

	private void setRoomID(String roomid)
	{
		mRoomID = roomid;
	}

	@Override
	public void onJoinedRoom(int statuscode, Room room)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onJoinedRoom : " + statuscode);

		// Once released, both the reported room and any stored room are left, so a join that
		// completes after release() keeps nothing open.
		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		// Our own ID is filled only once; a joining player takes the last listed participant whose
		// ID differs from the creator's.
		if (mMyParticipantID == null)
		{
			if (room != null)
			{
				int i = 0;
				for (Participant p : room.getParticipants())
				{
					if (!p.getParticipantId().equals(room.getCreatorId()))
					{
						mMyParticipantID = p.getParticipantId();
						mMyParticipantIconUri = p.getIconImageUri();
						Log("!!!!!!!! " + i + " :: MyParticipantID = " + mMyParticipantID);
					}
					Log("!!!!!!!! " + i + " :: " + p.getParticipantId());
					i++;
				}
			}
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);

		if (mRequestCode_WaitingRoom != 0)
		{
			Intent intent_waitingroom = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE);
			mActivity.startActivityForResult(intent_waitingroom, mRequestCode_WaitingRoom);
		}
	}

	@Override
	public void onLeftRoom(int statuscode, String roomid)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onLeftRoom : " + statuscode + ", " + roomid);

		if (mIsReleased)
			return;
	}

	@Override
	public void onRoomConnected(int statuscode, Room room)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onRoomConnected : " + statuscode);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);

		// Slots are filled only by onPeersConnected and onPeersDisconnected, so onRoomReady fires
		// only if one of them ran first and the count lies within min and max; with 2 to 4
		// players, 3 filled slots qualify.
		if (getPlayerCount() >= mMinPlayer && getPlayerCount() <= mMaxPlayer)
			if (mListener != null)
				mListener.onRoomReady();
	}

	@Override
	public void onRoomCreated(int statuscode, Room room)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onRoomCreated : " + statuscode);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		// The listener hears the outcome before the room and our own ID are stored.
		if (mListener != null)
			mListener.onRoomCreate(statuscode == GamesStatusCodes.STATUS_OK);

		if (statuscode == GamesStatusCodes.STATUS_OK)
		{
			mRoom = room;
			setRoomID((mRoom != null) ? mRoom.getRoomId() : null);

			if (room != null)
			{
				int i = 0;
				for (Participant p : room.getParticipants())
				{
					// In a room we created, the creator is the local player, so that entry
					// supplies our own ID and icon.
					if (p.getParticipantId().equals(room.getCreatorId()))
					{
						mMyParticipantID = p.getParticipantId();
						mMyParticipantIconUri = p.getIconImageUri();
						Log("!!!!!!!! " + i + " :: MyParticipantID = " + mMyParticipantID);
					}
					Log("!!!!!!!! " + i + " :: " + p.getParticipantId());
					i++;
				}
			}

			if (mRequestCode_WaitingRoom != 0)
			{
				Intent intent_waitingroom = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE);
				mActivity.startActivityForResult(intent_waitingroom, mRequestCode_WaitingRoom);
			}
		}
	}

	/**
	 * Removes and returns the oldest queued message, or null when none is queued or after release;
	 * it is synchronized with AddNetworkData so a concurrent add and take do not interleave their
	 * shifts of the queue.
	 */
	public synchronized byte[] GetRecvedData()
	{
		return mNetworkData != null ? mNetworkData.Get() : null;
	}

	public synchronized void AddNetworkData(byte[] data)
	{
		// The Add result is ignored, so a message that arrives while 10000 are already queued is
		// lost.
		if (mNetworkData != null)
			mNetworkData.Add(data);
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onRealTimeMessageReceived");

		if (mIsReleased)
			return;

		mRecvSum += rtm.getMessageData().length;

		AddNetworkData(rtm.getMessageData());
	}

	@Override
	public void onConnectedToRoom(Room room)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onConnectedToRoom");

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onDisconnectedFromRoom(Room room)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onDisconnectedFromRoom");

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onP2PConnected(String participantid)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onP2PConnected : " + participantid);

		if (mIsReleased)
			return;
	}

	@Override
	public void onP2PDisconnected(String participantid)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onP2PDisconnected : " + participantid);

		if (mIsReleased)
			return;
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantids)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onPeerDeclined : " + participantids);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		int i = 0;
		int count = participantids.size();

		for (i = 0; i < count; i++)
		{
			String participantid = participantids.get(i);
			if (mListener != null)
				mListener.onInviteDeclined(participantid);
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantids)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onPeerInvitedToRoom : " + participantids);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantids)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onPeerJoined : " + participantids);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onPeerLeft(Room room, List<String> participantids)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onPeerLeft : " + participantids);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		int i = 0;
		int count = participantids.size();
		for (i = 0; i < count; i++)
		{
			String peerId = participantids.get(i);
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onPeersConnected : " + peers);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		// Rebuilds the slot table from the room's full participant list, clears slots left over
		// from a larger earlier list, then sorts.
		int i = 0;
		Uri iconuri = null;
		for (Participant p : room.getParticipants())
		{
			mPlayerParticipantID[i] = p.getParticipantId();
			i++;
		}
		for (; i < mPlayerParticipantID.length; i++)
		{
			mPlayerParticipantID[i] = null;
		}
		sortPlayerParticipantID();

		int count = peers.size();

		// For each newly connected peer, its icon URI is looked up among the room participants
		// before the listener is told.
		for (i = 0; i < count; i++)
		{
			String participantid = peers.get(i);

			for (Participant p : room.getParticipants())
			{
				if (p.getParticipantId().equals(participantid))
				{
					iconuri = p.getIconImageUri();
					break;
				}
			}

			if (mListener != null)
				mListener.onPlayerConnected(participantid, iconuri);
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> participantids)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onPeersDisconnected : " + participantids);

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		// Same rebuild as in onPeersConnected, so departed players drop out of the count and the
		// remaining IDs shift into lower slots.
		int i = 0;
		for (Participant p : room.getParticipants())
		{
			mPlayerParticipantID[i] = p.getParticipantId();
			i++;
		}
		for (; i < mPlayerParticipantID.length; i++)
		{
			mPlayerParticipantID[i] = null;
		}
		sortPlayerParticipantID();

		int count = participantids.size();

		for (i = 0; i < count; i++)
		{
			String participantid = participantids.get(i);
			if (mListener != null)
				mListener.onPlayerDisconnected(participantid);

			Log("@@@@@@@@@@@@@@@@@@@ onPeersDisconnected : " + participantid);
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onRoomAutoMatching(Room room)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onRoomAutoMatching");

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}

	@Override
	public void onRoomConnecting(Room room)
	{
		Log("@@@@@@@@@@@@@@@@@@@ onRoomConnecting");

		if (mIsReleased)
		{
			if (room != null)
				leave(room.getRoomId());

			leave();
			return;
		}

		mRoom = room;
		setRoomID((mRoom != null) ? mRoom.getRoomId() : null);
	}
}
