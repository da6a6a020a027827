/*
 * Plays the opponent side of a PvP match inside the local game. Each Step reads the GameStage and
 * the NetworkModule, builds packets in one reused ByteQueue and hands them to
 * GoogleRealtimeMultiplayer.AddNetworkData, addressed to the other participant number. Step 0
 * sends the one-time setup packets. Step 1 then sends one movement packet each time
 * mControlBlockCountdown reaches zero. The bot's progress in mSuccessBlockCount is compared with
 * the local player's count from NetworkModule, so a bot that is ahead aims further along the block
 * chain and builds its miss chance faster, while a higher mAILevel shortens the waits between
 * moves.
 */
package com.alrevio.tabblockgame.network;

import com.solmerex.base.BaseObject;
import com.solmerex.base.ByteQueue;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.NodePackageList;
import com.alrevio.tabblockgame.game.object.Block;
import com.alrevio.tabblockgame.game.object.Chara;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;

public class BotModule extends BaseObject
{
	private GameStage			mGameStage;
	private int					mAILevel;
	private int					mStep;
	/**
	 * One buffer serves every packet: each send clears it, writes the fields, and passes NewArray
	 * of its first GetDataSize bytes.
	 */
	private ByteQueue			mNetworkPacketBuff;
	/**
	 * A running counter is written into every packet and incremented after each use, including the
	 * two setup packets.
	 */
	private int					mNetworkSendCount;
	/**
	 * The bot's count of reached blocks. It is raised on each move of a live character, lowered
	 * again when a miss is rolled, and compared with the local player's count and with the
	 * playable node total.
	 */
	private int					mSuccessBlockCount;
	/**
	 * Frames left before step 1 may act again. It is decremented once at the end of every Step,
	 * whatever else happened.
	 */
	private int					mControlBlockCountdown;
	private int					mLastGameState;
	private boolean				mGameStart;
	/**
	 * The last seen position of the opponent character, sent again with a fixed y while no
	 * character exists.
	 */
	private float				mLastX;
	private float				mLastZ;
	/**
	 * Miss chance in permille, truncated to int for WipiRand.CheckPermil. It grows by 1 or 2 per
	 * move and resets on a miss or a lucky roll.
	 */
	private float				mMissPermillage;
	/**
	 * Chosen once per bot by WipiRand.Rand(0, 10) and sent in the setup packet and in every type 8
	 * packet.
	 */
	private int					mCharaIdx = WipiRand.Rand(0, 10);
	
	public BotModule(int aiLevel, GameStage gs)
	{
		mAILevel = aiLevel;
		mGameStage = gs;
		mNetworkPacketBuff = new ByteQueue(10000);
		// Seeds the previous-state tracking that detects the frame on which the PvP countdown
		// ends.
		mLastGameState = 8;
	}

	@Override
	public void Release() 
	{
		// The null check and reset make a second Release do nothing, and they stop Step from using
		// the buffer, because Step checks it for null.
		if ( mNetworkPacketBuff != null )
		{
			mNetworkPacketBuff.Release();
			mNetworkPacketBuff = null;
		}
		
		super.Release();
	}
	
	@Override
	public int Step() 
	{
		// Nothing below runs unless the stage, network module, multiplayer object and buffer all
		// exist, but the countdown at the end of Step still ticks.
		if ( mGameStage != null )
		{
			NetworkModule nm = mGameStage.GetNetworkModule();
			if ( nm != null )
			{
				GoogleRealtimeMultiplayer grm = nm.GetGoogleRealtimeMultiplayer();
				if ( grm != null && mNetworkPacketBuff != null )
				{
					// The start is taken on the frame the state leaves the PvP countdown, so this
					// check must run before mLastGameState is overwritten. Clear and game over
					// clear it again.
					if ( mLastGameState == GameStage.STATE_PVP_COUNTDOWN &&
						 mGameStage.GetGameState() != GameStage.STATE_PVP_COUNTDOWN )
					{
						mGameStart = true;
					}
					mLastGameState = mGameStage.GetGameState();
					if ( mLastGameState == GameStage.STATE_CLEAR ||
						 mLastGameState == GameStage.STATE_GAMEOVER )
					{
						mGameStart = false;
					}
					
					int myNum = nm.GetMyParticipantNumber();
					// Packets are addressed to the other of the two participant numbers; any
					// number other than 0 maps to 0.
					int opponentNum = (myNum == 0) ? 1 : 0;
					switch (mStep)
					{
					// Runs once, in the PvP ready state. It sends type 7 (name, null player id,
					// character, -1), then type 1, then moves to step 1. Every packet starts with
					// type, target participant number and a running send counter.
					case 0:
						if ( mGameStage.GetGameState() == GameStage.STATE_PVP_READY )
						{
							mNetworkPacketBuff.Clear();
							mNetworkPacketBuff.Add(7);
							mNetworkPacketBuff.Add(opponentNum);
							mNetworkPacketBuff.Add(mNetworkSendCount++);
							String displayName = "AI Level " + (mAILevel + 1);
							String playerId = null;
							mNetworkPacketBuff.Add(displayName);
							mNetworkPacketBuff.Add(playerId);
							mNetworkPacketBuff.Add(mCharaIdx);
							mNetworkPacketBuff.Add(-1);
							grm.AddNetworkData(WipiTools.NewArray(mNetworkPacketBuff.GetBuffer(), 0, mNetworkPacketBuff.GetDataSize()));
							
							mNetworkPacketBuff.Clear();
							mNetworkPacketBuff.Add(1);
							mNetworkPacketBuff.Add(opponentNum);
							mNetworkPacketBuff.Add(mNetworkSendCount++);
							grm.AddNetworkData(WipiTools.NewArray(mNetworkPacketBuff.GetBuffer(), 0, mNetworkPacketBuff.GetDataSize()));
							
							mStep++;
						}
						break;
					case 1:
						// Acts only after the countdown state has ended and once the wait between
						// moves has run out.
						if ( mGameStart && mControlBlockCountdown == 0 )
						{
							Block b = mGameStage.GetFirstBlock();
							Chara chara = mGameStage.GetOpponentChara();
							
							if ( b != null )
							{
								// With no opponent character yet, a type 8 packet with the last
								// known x and z and a y of -500 is sent, and it is sent again
								// every 20 frames.
								if ( chara == null )
								{
									mControlBlockCountdown = 20;
									mNetworkPacketBuff.Clear();
									mNetworkPacketBuff.Add(8);
									mNetworkPacketBuff.Add(opponentNum);
									mNetworkPacketBuff.Add(mNetworkSendCount++);
									mNetworkPacketBuff.Add(mLastX);
									mNetworkPacketBuff.Add((float)-500);
									mNetworkPacketBuff.Add(mLastZ);
									mNetworkPacketBuff.Add((float)3.6);
									mNetworkPacketBuff.Add((float)0);
									mNetworkPacketBuff.Add((float)0);
									mNetworkPacketBuff.Add((float)0);
									mNetworkPacketBuff.Add((float)0);
									mNetworkPacketBuff.Add(mSuccessBlockCount);
									mNetworkPacketBuff.Add(mCharaIdx);
									grm.AddNetworkData(WipiTools.NewArray(mNetworkPacketBuff.GetBuffer(), 0, mNetworkPacketBuff.GetDataSize()));
								}
								else if ( !chara.IsDie() )
								{
									// The move is counted before its outcome is known; a rolled
									// miss undoes it below.
									mSuccessBlockCount++;
									mLastX = chara.mPosition.x;
									mLastZ = chara.mPosition.z;
									NodePackageList npl = mGameStage.GetPianoNode();
									// Once the bot's count reaches the playable node total, type 5
									// is sent instead of a move. No countdown is set on this path,
									// so it runs again on the next step while the character lives.
									if ( npl != null && 
										 mSuccessBlockCount >= npl.GetTotalPlayableNodeCount() )
									{
										mNetworkPacketBuff.Clear();
										mNetworkPacketBuff.Add(5);
										mNetworkPacketBuff.Add(opponentNum);
										mNetworkPacketBuff.Add(mNetworkSendCount++);
										grm.AddNetworkData(WipiTools.NewArray(mNetworkPacketBuff.GetBuffer(), 0, mNetworkPacketBuff.GetDataSize()));
									}
									else
									{
										float targetX = b.mPosition.x;
										// Aims at the top of the block, lowered by half the
										// character's height.
										float targetY = b.GetPos_Top() - chara.mScale.y / 2;
										float targetZ = b.mPosition.z;
										float forcey = -25;
										
										// The bot's lead over the local player in blocks; for
										// example, a bot at 7 and a player at 4 give 3.
										int perc = mSuccessBlockCount - nm.GetSuccessBlock(myNum);
										if ( perc < 0 )
										{
											// When the bot is behind, z moves by 800 per block of
											// deficit, so perc -2 adds 1600, and the miss chance
											// is cleared.
											targetZ = targetZ - 800 * perc;
											mMissPermillage = 0;
										}
										else
										{
											// When the bot is ahead, it walks perc blocks down the
											// GetNextBlock chain and stops at the last block, so a
											// lead of 3 aims three blocks past the first.
											for ( int i = 0; i < perc; i++ )
											{
												if ( b.GetNextBlock() != null )
												{
													b = b.GetNextBlock();
													targetX = b.mPosition.x;
													targetY = b.GetPos_Top() - chara.mScale.y / 2;
													targetZ = b.mPosition.z;
												}
												else
												{
													break;
												}
											}
											
											// There is an mAILevel * 3 percent chance to clear the
											// miss chance. Otherwise it grows by 1, or by 2 with a
											// lead of 5 or more.
											if ( WipiRand.CheckPercent(mAILevel * 3) )
											{
												mMissPermillage = 0;
											}
											else
											{
												if ( perc < 5 )
												{
													mMissPermillage += (1);
												}
												else
												{
													mMissPermillage += (2);
												}
											}
										}
										
										// On a miss, the counted block is taken back and the
										// target is set 250 to the side of the character, away
										// from the block, at the block's top and z.
										if ( WipiRand.CheckPermil((int)mMissPermillage) )
										{
											mMissPermillage = 0;
											mSuccessBlockCount--;
											
											if ( b.mPosition.x < chara.mPosition.x )
											{
												targetX = chara.mPosition.x + 250;
												targetY = b.GetPos_Top() - chara.mScale.y / 2;
												targetZ = b.mPosition.z;
												forcey = -25;
											}
											else
											{
												targetX = chara.mPosition.x - 250;
												targetY = b.GetPos_Top() - chara.mScale.y / 2;
												targetZ = b.mPosition.z;
												forcey = -25;
											}
											
											mNetworkPacketBuff.Clear();
											mNetworkPacketBuff.Add(8);
											mNetworkPacketBuff.Add(opponentNum);
											mNetworkPacketBuff.Add(mNetworkSendCount++);
											mNetworkPacketBuff.Add(chara.mPosition.x);
											mNetworkPacketBuff.Add(targetY);
											mNetworkPacketBuff.Add(chara.mPosition.z);
											mNetworkPacketBuff.Add((float)4.8);
											mNetworkPacketBuff.Add(targetX);
											mNetworkPacketBuff.Add(targetY);
											mNetworkPacketBuff.Add(targetZ);
											mNetworkPacketBuff.Add(forcey);
											// A miss packet carries -1 where a hit packet carries
											// the success count.
											mNetworkPacketBuff.Add(-1);
											mNetworkPacketBuff.Add(mCharaIdx);
											grm.AddNetworkData(WipiTools.NewArray(mNetworkPacketBuff.GetBuffer(), 0, mNetworkPacketBuff.GetDataSize()));
											
											// The wait after a miss is 50 frames plus 5 per block
											// by which the opponent number leads the local number,
											// clamped to 20..100. For example, 12 vs 4 gives 90,
											// and 3 vs 10 gives 15, which is raised to 20.
											mControlBlockCountdown = 50;
											mControlBlockCountdown += ((nm.GetSuccessBlock(opponentNum) - nm.GetSuccessBlock(myNum)) * 5);
											if ( mControlBlockCountdown > 100 )
											{
												mControlBlockCountdown = 100;
											}
											if ( mControlBlockCountdown < 20 )
											{
												mControlBlockCountdown = 20;
											}
										}
										else
										{
											mNetworkPacketBuff.Clear();
											mNetworkPacketBuff.Add(8);
											mNetworkPacketBuff.Add(opponentNum);
											mNetworkPacketBuff.Add(mNetworkSendCount++);
											mNetworkPacketBuff.Add(chara.mPosition.x);
											mNetworkPacketBuff.Add(targetY);
											mNetworkPacketBuff.Add(chara.mPosition.z);
											mNetworkPacketBuff.Add((float)4.8);
											mNetworkPacketBuff.Add(targetX);
											mNetworkPacketBuff.Add(targetY);
											mNetworkPacketBuff.Add(targetZ);
											mNetworkPacketBuff.Add(forcey);
											mNetworkPacketBuff.Add(mSuccessBlockCount);
											mNetworkPacketBuff.Add(mCharaIdx);
											grm.AddNetworkData(WipiTools.NewArray(mNetworkPacketBuff.GetBuffer(), 0, mNetworkPacketBuff.GetDataSize()));
											
											// The wait after a hit is a random frame count between
											// inter and inter2. Each shrinks by 2 per AI level
											// and, when the bot is behind, by a fifth of the
											// deficit, truncated, with a floor of 5. For example,
											// level 2 with perc -10 gives 4, raised to 5, and 24.
											int inter = 10 - mAILevel * 2;
											int inter2 = 30 - mAILevel * 2;
											if ( perc < 0 )
											{
												inter = (int)(inter + perc * (.2f));
												inter2 = (int)(inter2 + perc * (.2f));
											}
											inter = WipiTools.MAX(inter, 5);
											inter2 = WipiTools.MAX(inter2, 5);
											mControlBlockCountdown = WipiRand.Rand(inter, inter2);
										}
									}
								}
							}
						}
						break;
					}
				}
			}
		}
		
		// Ticks on every call, even when the work above was skipped.
		if ( mControlBlockCountdown > 0 )
		{
			mControlBlockCountdown--;
		}
		
		return super.Step();
	}
}
