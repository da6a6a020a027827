package com.valravan.beatpiano.Main;

/**
 * The answer to MainActivity.checkPermission: true once storage may be written.
 */
public interface PermissionListener
{
	void onPermissionResult(boolean granted);
}
