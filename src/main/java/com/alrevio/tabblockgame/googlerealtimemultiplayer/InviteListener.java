/*
 * Empty interface; GoogleRealtimeMultiplayer holds a static field of this type.
 */
package com.alrevio.tabblockgame.googlerealtimemultiplayer;

public interface InviteListener
{
}
