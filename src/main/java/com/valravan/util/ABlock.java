/*
 * Applies a block status sent by the server. STAT_CODE "1" clears the block, "2" sets it and shows
 * the block screen, and any other code changes nothing. The state is written both to a preferences
 * file per cp_id, as the strings "true" or "false", and to AValue.
 */
package com.valravan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.ablock.ABlockManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ABlock {
    private static SharedPreferences prefs;

    public static void showBlockPopup(final Context _context, JSONObject _response) {
            prefs = _context.getSharedPreferences("block_"+AKey.getApiKeyFromManifest(_context, "com.valravan.cp_id"), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();


            // A missing STAT_CODE key throws JSONException, which is only printed.
            try {

                // <Block 설정 - 상태코드 1>
                if(_response.getString("STAT_CODE").equals("1")) {
                   
                    editor.putString("block", "false");
                    editor.commit();

                    AValue.setBlock(false);
                }

                // <Block 설정 - 상태코드 2>
                else if(_response.getString("STAT_CODE").equals("2")) {
                    ATrace.trace("ABlock showBlockPopup yes");
                    editor.putString("block", "true");
                    editor.commit();

                    AValue.setBlock(true);

                    // The block screen is shown only after the flag has been saved.
                    ABlockManager.showABlock(_context);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
}
