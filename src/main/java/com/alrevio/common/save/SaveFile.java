/*
 * Wraps one shared FileManager, set by init and dropped by destroy, behind static methods that
 * read, write, size and delete named files and report failure through negative codes. Separately,
 * it lists files in the app's files directory by name prefix and suffix, both to count them and to
 * pick one by index.
 */
package com.alrevio.common.save;

import android.app.Activity;

import com.solmerex.filemanager.FileManager;
import com.alrevio.common.Log;

import java.io.File;
import java.io.FilenameFilter;

public class SaveFile {
	/**
	 * Shared by every static method here; it is null before init and after destroy.
	 */
	public static FileManager mFM;
	
	public static void init(FileManager fm) {
		mFM = fm;
	}
	
	public static void destroy() {
		if(mFM != null) {
			mFM = null;
		}
	}
	
	/**
	 * Returns 0 for a null name or when no FileManager is set, otherwise whatever GetSize reports.
	 */
	public static int getFileSize(String file_name) {
		int nor = 0;
        
        if(file_name == null) return nor;
        
        if(mFM != null) {
        	nor = mFM.GetSize(file_name);
        }
		
		return nor;
	}
	
	/**
	 * Returns -1 without a FileManager, -3 when Read returns a count other than size, and size on
	 * success.
	 */
	public static int loadByteData(String file_name, byte[] buf, int size) {
        if(mFM == null) {
        	Log.error("SaveFile", "mFM == null");
        	
        	return -1;
        }
        
        if(mFM.Read(file_name, buf, 0, size) != size) return -3;

		return size;
	}
	
	/**
	 * Returns 1 on success, unlike loadByteData, which returns the size; -1 without a FileManager,
	 * -2 for a null buffer, -3 for a short write.
	 */
	public static int saveByteData(String file_name, byte[] buf, int size) {
		int nor = 1;
        
        if(mFM == null) {
        	Log.error("SaveFile", "mFM == null");
        	
        	return -1;
        }

        if(buf == null) return -2;
        if(mFM.Write(file_name, buf, 0, size) != size)  return -3;
		
		return nor;
	}
	
	public static boolean deleteSaveFile(String file_name) {
		// init must have run before this call, since mFM is used directly.
		return mFM.Delete(file_name);
	}
	
	private static File[] searchSavedFile(Activity activity, final String str_start,final String str_end) {
        File file = activity.getFilesDir();
        // listFiles returns null if the directory cannot be read, so both callers check for null.
        File[] fileList = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File path, String fileName) {
                return fileName.startsWith(str_start) && fileName.endsWith(str_end);
            }
        });
                
        return fileList;
	}
	
	public static int getFileCount(Activity activity,final String str_start,final String str_end) {
		File[] fileList = searchSavedFile(activity, str_start, str_end);
        
        return fileList != null ? fileList.length : 0;
	}
	
	public static String getFileNameByIndex(Activity activity,final String str_start,final String str_end, int index) {
		File[] fileList = searchSavedFile(activity, str_start, str_end);
		
		if(fileList != null) {
			int count = 0;
			// index counts only non-null entries, in the order listFiles returns them, which
			// java.io.File does not guarantee.
			for(int i = 0; i < fileList.length; i++) {
				if(fileList[i] == null) continue;
				if(index == count) return fileList[i].getName();
				count++;
			}
		}
		
		return null;
	}
}
