/*
 * Marks a one-off event by keeping a one-byte file in the app's private file storage and later
 * testing whether that file exists.
 */
package com.valravan.beatpiano.Terms;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;

public class CheckFile {

	public static void save(Activity act, String file_name) {
		File file = act.getFileStreamPath(file_name);
		if (file == null || file.isFile() == false) {
			FileOutputStream fos = null;
			try {
				// Mode 0 is MODE_PRIVATE; the written byte only has to make the file exist, since
				// check looks at existence alone.
				fos = act.openFileOutput(file_name, 0);
				fos.write(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				try {
					if (fos != null) {
						fos.close();
					}
				}
				catch (Exception e) {
				}
			}
		}
	}

	public static boolean check(Activity act, String file_name) {
		boolean ret = false;
		File file = act.getFileStreamPath(file_name);
		if (file != null && file.isFile() == true) {
			ret = true;
		}
		return ret;
	}
	
}
