/*
 * Keeps values shared by the other helpers in static fields for the life of the process: the push
 * registration id, the analytics user id, the block state and the banner flag. Nothing here is
 * persisted.
 */
package com.valravan.util;

public class AValue {
    private static String gcm_regid = "";
    private static String unique_user_id = "";
    private static boolean block = false;
    /**
     * The banner counts as enabled until a server reply sets this flag.
     */
    private static boolean bannerflag = true;
    public static void setGcmRegID(String _gcm_regid) {
        gcm_regid = _gcm_regid;
    }

    public static String getGcmRegID() {
        return gcm_regid;
    }

    public static void setUniqueUserID(String _unique_user_id) {
        unique_user_id = _unique_user_id;
    }

    public static String getUniqueUserID() {
        return unique_user_id;
    }

    public static void setBlock(boolean _block) {
        block = _block;
    }


    public static void setFlagABanner(boolean _flag) {
       bannerflag = _flag;
    }
    public static boolean getFlagABanner() {
        return bannerflag;
    }

}
