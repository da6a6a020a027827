// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.realtime.RoomConfig: how to make a room
// (its listeners and the auto-match criteria).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class RoomConfig
{
	public static final String KEY_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
	public static final String KEY_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
	public static final String KEY_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

	public static final class Builder
	{
		private final RoomUpdateListener mRoomUpdateListener;
		private RealTimeMessageReceivedListener mMessageReceivedListener;
		private RoomStatusUpdateListener mRoomStatusUpdateListener;
		private Bundle mAutoMatchCriteria;

		/**
		 * In this stub a null listener is simply kept, unlike Play services, which throws when no
		 * RoomUpdateListener is given; RealTimeMultiplayer.create() then skips onRoomCreated.
		 */
		private Builder(RoomUpdateListener listener)
		{
			mRoomUpdateListener = listener;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener)
		{
			mMessageReceivedListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener)
		{
			mRoomStatusUpdateListener = listener;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria)
		{
			mAutoMatchCriteria = autoMatchCriteria;
			return this;
		}

		public RoomConfig build()
		{
			return new RoomConfig(this);
		}
	}

	private final RoomUpdateListener mRoomUpdateListener;
	private final RealTimeMessageReceivedListener mMessageReceivedListener;
	private final RoomStatusUpdateListener mRoomStatusUpdateListener;
	private final Bundle mAutoMatchCriteria;

	private RoomConfig(Builder builder)
	{
		mRoomUpdateListener = builder.mRoomUpdateListener;
		mMessageReceivedListener = builder.mMessageReceivedListener;
		mRoomStatusUpdateListener = builder.mRoomStatusUpdateListener;
		mAutoMatchCriteria = builder.mAutoMatchCriteria;
	}

	public static Builder builder(RoomUpdateListener listener)
	{
		return new Builder(listener);
	}

	/**
	 * The numbers count opponents, not the player who asks.
	 */
	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask)
	{
		Bundle criteria = new Bundle();
		criteria.putInt(KEY_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
		criteria.putInt(KEY_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
		criteria.putLong(KEY_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
		return criteria;
	}

	public RoomUpdateListener getRoomUpdateListener()
	{
		return mRoomUpdateListener;
	}

	public RealTimeMessageReceivedListener getMessageReceivedListener()
	{
		return mMessageReceivedListener;
	}

	public RoomStatusUpdateListener getRoomStatusUpdateListener()
	{
		return mRoomStatusUpdateListener;
	}

	public Bundle getAutoMatchCriteria()
	{
		return mAutoMatchCriteria;
	}
}
