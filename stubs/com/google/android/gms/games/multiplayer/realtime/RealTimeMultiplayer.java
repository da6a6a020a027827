// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer (not served
// as a usable jar). A quick match makes a room on the device that holds only the local player and never finds a
// peer: create() reports onRoomCreated(STATUS_OK, room) and then onRoomAutoMatching(room) on the main looper, and
// nothing more (no onRoomConnected, no messages), so the game's own timeout decides what happens next.
// leave() reports onLeftRoom; messages to a room without peers reach no one. There are no invitations.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RealTimeMultiplayer
{
	private static final String TAG = "GamesRealTime";

	public static final String ACTION_SHOW_WAITING_ROOM = "com.google.android.gms.games.SHOW_WAITING_ROOM";
	public static final int REAL_TIME_MESSAGE_FAILED = -1;

	public interface ReliableMessageSentCallback
	{
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	private static final class LocalParticipant implements Participant
	{
		private final String mParticipantId;

		LocalParticipant(String participantId)
		{
			mParticipantId = participantId;
		}

		@Override
		public String getParticipantId()
		{
			return mParticipantId;
		}

		@Override
		public Uri getIconImageUri()
		{
			return null;
		}
	}

	private static final class LocalRoom implements Room
	{
		private final String mRoomId;
		private final String mCreatorId;
		private final ArrayList<Participant> mParticipants = new ArrayList<Participant>();

		LocalRoom(String roomId, Participant creator)
		{
			mRoomId = roomId;
			mCreatorId = creator.getParticipantId();
			mParticipants.add(creator);
		}

		@Override
		public String getRoomId()
		{
			return mRoomId;
		}

		@Override
		public String getCreatorId()
		{
			return mCreatorId;
		}

		@Override
		public ArrayList<Participant> getParticipants()
		{
			return new ArrayList<Participant>(mParticipants);
		}
	}

	private static final Map<String, LocalRoom> sRooms = new HashMap<String, LocalRoom>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public RealTimeMultiplayer()
	{
	}

	public void create(GoogleApiClient client, final RoomConfig config)
	{
		String participantId = "p_" + Games.Players.getCurrentPlayerId(client);
		final LocalRoom room = new LocalRoom("room_" + UUID.randomUUID().toString().replace("-", ""), new LocalParticipant(participantId));
		synchronized (sRooms)
		{
			sRooms.put(room.getRoomId(), room);
		}
		Log.i(TAG, "create " + room.getRoomId() + ", auto-match " + config.getAutoMatchCriteria());
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (config.getRoomUpdateListener() != null)
					config.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_OK, room);
				if (isJoined(room.getRoomId()) && config.getRoomStatusUpdateListener() != null)
					config.getRoomStatusUpdateListener().onRoomAutoMatching(room);
			}
		});
	}

	public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId)
	{
		synchronized (sRooms)
		{
			sRooms.remove(roomId);
		}
		Log.i(TAG, "leave " + roomId);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
			}
		});
	}

	public void declineInvitation(GoogleApiClient client, String invitationId)
	{
		Log.i(TAG, "declineInvitation " + invitationId + ": no such invitation");
	}

	public void dismissInvitation(GoogleApiClient client, String invitationId)
	{
		Log.i(TAG, "dismissInvitation " + invitationId + ": no such invitation");
	}

	/**
	 * STATUS_OK when the room is joined (the message then reaches its peers: none), else
	 * REAL_TIME_MESSAGE_FAILED.
	 */
	public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId)
	{
		return isJoined(roomId) ? GamesStatusCodes.STATUS_OK : REAL_TIME_MESSAGE_FAILED;
	}

	/**
	 * The only participant of a stand-in room is the sender, so no recipient can be reached:
	 * REAL_TIME_MESSAGE_FAILED.
	 */
	public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId)
	{
		Log.i(TAG, "sendReliableMessage to " + recipientParticipantId + ": not in room " + roomId);
		return REAL_TIME_MESSAGE_FAILED;
	}

	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart)
	{
		return new Intent(ACTION_SHOW_WAITING_ROOM).putExtra("player_id", Games.Players.getCurrentPlayerId(client))
				.putExtra("room_id", room.getRoomId()).putExtra("min_participants_to_start", minParticipantsToStart);
	}

	private static boolean isJoined(String roomId)
	{
		synchronized (sRooms)
		{
			return roomId != null && sRooms.containsKey(roomId);
		}
	}
}
