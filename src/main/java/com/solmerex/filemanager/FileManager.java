/*
 * Reads, writes, sizes and deletes files either under the fixed /mnt/sdcard/ prefix or in the
 * app's private storage through the Context, with the choice fixed at construction. I/O failures
 * that the methods catch come back as 0 instead of exceptions. After Release clears the Context,
 * the private-storage branches dereference null, so Release must be the last call.
 */
package com.solmerex.filemanager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {
	Context mContext;
	private boolean mSDCard;

	public FileManager(final Context context) {
		mContext = context;
		mSDCard = false;
	}
	
	public FileManager(final Context context, final boolean sdcard) {
		mContext = context;
		mSDCard = sdcard;
	}

	/**
	 * Returns the count from a single read call, which may be less than size or -1 at end of file;
	 * a size of -1 means read whatever available() reports, and only the private-storage branch
	 * handles it.
	 */
	public int Read(final String filename, final byte[] buf, final int offset, int size) {
		int res;

		if (mSDCard) {
			res = 0;
			try {
				final String path = "/mnt/sdcard/" + filename;
				FileInputStream is = new FileInputStream(path);

				res = is.read(buf, offset, size);

				is.close();

			} catch (IOException err) {
				res = 0;
			}
		}else{
			final InputStream is;
			try {
				is = mContext.openFileInput(filename);
			} catch (FileNotFoundException e) {
				return 0;
			}

			res = 0;
			// available() on a freshly opened file stream gives its length, so a 120-byte file is
			// read with size 120; if the call fails, size becomes 0 and nothing is read.
			if (size == -1) {
				try {
					size = is.available();
				} catch (IOException e) {
					size = 0;
				}
			}
			
			if (size > 0) {
				try {
					res = is.read(buf, offset, size);
				} catch (IOException e) {
				}
	
			}
			
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return res;
	}
	
	/**
	 * Returns size once the bytes are written and flushed, replacing any existing file; the
	 * finally block closes the stream even when the write fails.
	 */
	public int Write(final String filename, final byte[] buf, final int offset, final int size) {
		int res;
		
		if (mSDCard) {
			res = 0;
			try {
				final String path = "/mnt/sdcard/" + filename;
				FileOutputStream fs = new FileOutputStream(path);
				try {
					fs.write(buf, offset, size);
					fs.flush();
				} finally {
					fs.close();
				}
				res = size;
				
			} catch (IOException err) {
				res = 0;
			}
		}else{
			final OutputStream fs;

			try {
				fs = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				return 0;
			}

			try {
				try {
					fs.write(buf, offset, size);
					fs.flush();
				} finally {
					fs.close();
				}
				
				res = size;

			} catch (IOException e) {
				res = 0;
			}
		
		}
		
		return res;
	}

	public int GetSize(final String filename) {
		int res = 0;
		if (mSDCard) {
			try {
				final String path = "/mnt/sdcard/" + filename;
				FileInputStream is = new FileInputStream(path);
				res = is.available();
				
				is.close();
				
			} catch (IOException err) {
				res = 0;
			}
		} else{
			
			final InputStream is;
			try {
				is = mContext.openFileInput(filename);
			} catch (FileNotFoundException e) {
				return 0;
			}
			
			try {
				res = is.available();
			} catch (IOException e) {
				res = 0;
			}
			
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		
		return res;
	}
	
	public boolean Delete(final String filename) {
		boolean res = false;
		if (mSDCard) {
			final String path = "/mnt/sdcard/" + filename;
			final File file = new File(path);
			if (file != null) {
				res = file.delete();
			}
		} else
			res = mContext.deleteFile(filename);
		
		return res;
	}
	
	public void Release() {
		mContext = null;
	}
}
