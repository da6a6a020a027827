/*
 * Loads one player by ID and reports that player's image Uri to a PlayerIconListener, tagged with
 * the ID that was asked for.
 */
package com.valravan.beatpiano.Google;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.alrevio.common.Log;

public class GooglePlayerHandler
{
	public static void getPlayerPicture(GoogleApiClient gac, final String player_id, final PlayerIconListener listener)
	{
		PendingResult<Players.LoadPlayersResult> pr = Games.Players.loadPlayer(gac, player_id);
		pr.setResultCallback(new ResultCallback<Players.LoadPlayersResult>() 
		{
	           @Override 
	           public void onResult ( Players.LoadPlayersResult loadplayersResult ) 
	           {                 
	               // The listener is never called when the result is null, when its status is not
	               // STATUS_OK, or when no players come back.
	               if ( loadplayersResult != null && loadplayersResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) 
	               {                     
	               	if( loadplayersResult.getPlayers() != null ) 
	            	{ 	                    	 
	            		PlayerBuffer plyersBufr = loadplayersResult.getPlayers();	                    	
	            		// Each returned player is reported separately. The small icon is preferred
	            		// and the hi-res image is the fallback, and a player with neither produces
	            		// no callback. Both URLs are logged first whenever a listener is present.
	            		for(Player p: plyersBufr) 
	            		{ 	                           	
	            			if(listener != null)
	            			{
	            				Log.print("GameHandler", "icon url = "+p.getIconImageUrl());
	            				Log.print("GameHandler", "res url = "+p.getHiResImageUrl());
	            				if( p.hasIconImage() ) {
	       		            	
	            					listener.onPlayerIcon( player_id, p.getIconImageUri() );
	       	            		}
	       		            	else if( p.hasHiResImage() ) {
	       		            	
	       		            		listener.onPlayerIcon( player_id, p.getHiResImageUri() );
	       		            	}
	            			}
	        	       	} 
	        	       	return; 
	        		} 
	               } 
	        
	           }
	       });
	}

}
