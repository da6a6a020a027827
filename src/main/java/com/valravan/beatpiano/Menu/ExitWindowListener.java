/*
 * Callback that lets ExitWindow's owner handle the cancel button instead of the window releasing
 * itself.
 */
package com.valravan.beatpiano.Menu;

import com.solmerex.base.BaseObject;

public interface ExitWindowListener {
    /**
     * target is the ExitWindow whose cancel button was pressed.
     */
    void onCancelWindow(BaseObject target);
}
