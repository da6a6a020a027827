/*
 * Callback that Background uses to report a touch on the layer.
 */
package com.valravan.beatpiano.Menu;

import com.solmerex.base.BaseObject;

public interface BackgroundListener {
    /**
     * target is the Background instance that was touched.
     */
    void onTouch(BaseObject target);
}
