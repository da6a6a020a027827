/*
 * Saves and restores the game's GlobalData state in local files and, when GameHelperHandler
 * reports a signed-in player, in a cloud snapshot through SnapshotHandler. A save serializes
 * GlobalData into a ByteQueue, puts an 8-byte running save number in front and encrypts the rest
 * with CipherSeed; a load reverses this. Each player has two local slots, tb_<id>_1.sav and
 * tb_<id>_2.sav, and a save overwrites the slot holding the lower save number. Loads choose among
 * candidate buffers with prioritySaveData. init must run before getInstance, and results reach
 * callers through DataSaveListener and DataLoadListener, asynchronously when the snapshot path is
 * taken.
 */
package com.valravan.beatpiano.Data;

import android.app.Activity;

import com.valravan.beatpiano.Google.GameHelperHandler;
import com.valravan.beatpiano.Google.LoadSnapshotListener;
import com.valravan.beatpiano.Google.SaveSnapshotListener;
import com.valravan.beatpiano.Google.SnapshotHandler;
import com.solmerex.base.ByteQueue;
import com.solmerex.cipher.CipherSeed;
import com.solmerex.cipher.data.CLong;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.save.SaveFile;

/**
 * Implements both snapshot listener interfaces so that SnapshotHandler can call back into this
 * instance with cloud save and load results.
 */
public class DataStoreHandler implements LoadSnapshotListener, SaveSnapshotListener {
	private static DataStoreHandler instance;
	/**
	 * Shared save counter: setPackage pre-increments it, and setUnpackage overwrites it with the
	 * header it reads, so every prioritySaveData comparison also changes it.
	 */
	private static long lSaveNumber = 0;
	private Activity mActivity; 
	private GameHelperHandler mGameHelper;
	private SnapshotHandler mSnapshotHandler;
	private DataSaveListener mDataSaveListener;
	private DataLoadListener mDataLoadListener;
	/**
	 * Cached last player ID; null means it has not yet been read from FILE_LOGIN_ID.
	 */
	private String strLastLoginID;
	private final String FILE_LOGIN_ID = "tb_logid.dat";
	
	/**
	 * Prefix and suffix shared by getFileName and by the local file scan in
	 * getHighPriorityLocalFileName, so changing them orphans existing save files.
	 */
	private final String FILENAME_START = "tb_";
	private final String FILENAME_END = ".sav";
	/**
	 * Private constructor; the only instance comes from init.
	 */
	private DataStoreHandler(Activity activity) {
 		mActivity = activity;
 		mSnapshotHandler = new SnapshotHandler();
	}
	
	/**
	 * Drops every reference, so a destroyed instance cannot save or load until init builds a new
	 * one.
	 */
	private void release() {
		mActivity = null; 
 		mGameHelper = null;
 		
 		mDataSaveListener = null;
 		mDataLoadListener = null;
 		
 		strLastLoginID = null;
 		
 		mSnapshotHandler = null;
 		
 		Log.print("DataStoreHandler", "test release()");
	}
	
	/**
	 * Only the first call creates the instance; later calls with another Activity are ignored
	 * until destory clears it.
	 */
	public static void init(Activity activity) {
		if(instance == null) {
			instance = new DataStoreHandler(activity);
		}	
	}
	
	/**
	 * Returns null, and only logs, when init has not been called.
	 */
	public static DataStoreHandler getInstance() {
		if(instance == null) {
			Log.print("DataStoreHandler", "init()을 먼저 설정해야 함.");
		}
		
		return instance;
	}
	
	/**
	 * Resets the singleton and the save counter before clearing fields, so the next init starts
	 * numbering from zero.
	 */
	public void destory() {
		instance = null;
		lSaveNumber = 0;
		release();
	}
	
	
	public static void initSaveNumber() {
		lSaveNumber = 0;
	}
	
	/**
	 * Example: id "abc", index 2 gives "tb_abc_2.sav".
	 */
	public String getFileName(String id, int index) {
		return String.format("%s%s_%d%s", FILENAME_START, id, index, FILENAME_END);
		
	}

	/**
	 * Returns null whenever no player is signed in; it also refreshes mGameHelper as a side
	 * effect.
	 */
	private String getFileName(int index) {
		String file_name = null;
		
		mGameHelper = GameHelperHandler.getInstance();
 		if(mGameHelper != null && mGameHelper.isSignedIn() == true) {
 			file_name = getFileName(mGameHelper.getPlayerID(), index);
 		}		
 		return file_name;
	}
	
	/**
	 * Tags GlobalData with the target file name, serializes it into a queue sized by getSaveSize,
	 * and wraps it with setPackage; returns null when the reported size is zero.
	 */
	public synchronized byte[] getGlobalData(String save_file_name) {
		GlobalData data = GlobalData.getInstance();
		data.setSaveFileName(save_file_name);
		
		if(data != null) {
			int save_size = data.getSaveSize();
			if(save_size > 0) {
				ByteQueue queue = new ByteQueue(save_size); 
				data.save(queue);
				return setPackage(queue);
			}
		} 
		return null;
	}
	
	/**
	 * GlobalData is reset through init() before anything else, so a null or empty buffer leaves
	 * defaults in place and returns false. If loading fails, the counter goes back to zero and the
	 * caller's buffer is zero-filled.
	 */
	public static boolean setGlobalData(byte[] buff, int buff_len) {
		boolean ret = false;
		Log.print("####", "setGlobalData");
		initSaveNumber();
		GlobalData data = GlobalData.getInstance();
		data.init();
		if(buff != null && buff_len > 0) {
			ByteQueue queue = setUnpackage(buff);
			ret = data.load(queue);
			Log.print("####", "setGlobalData ret = " + ret);
			if(!ret) {
				// 다 0으로 초기화
				initSaveNumber();
				Log.print("DataStoreHandler", "buff 초기화");
				WipiTools.ArraySet(buff, 0, 0, buff_len);
			}
		}
		return ret;
	}

	/**
	 * Output layout is bytes 0 to 7 holding the save number, followed by the encrypted payload.
	 * Example: with lSaveNumber at 4, the header holds 5 and the total length is 8 plus the cipher
	 * length.
	 */
	public byte[] setPackage(ByteQueue queue) {
		
		// 세이브 번호
		byte[] header = new byte[8]; 
		
		WipiTools.LongToByteArray(header, ++lSaveNumber, 0);
		Log.print("DataStoreHandler", "setPackage() lSaveNumber = " + lSaveNumber);
		
		// 암호화 + 헤더
		byte[] cipher_data = 	CipherSeed.encryption(queue.GetBuffer());
		int size = header.length + cipher_data.length;  
		byte[] buff = new byte[size];
		WipiTools.BytesCopy(buff, 0, header, 0, header.length);
		WipiTools.BytesCopy(buff, header.length, cipher_data, 0, cipher_data.length);
		return buff;
	}
	
	/**
	 * Reads the 8-byte header into lSaveNumber and decrypts the rest. Returns null for null or
	 * empty input, and also when decryption throws, since that exception is swallowed.
	 */
	public static ByteQueue setUnpackage(byte[] buff) {
		ByteQueue queue = null;
		
		if(buff != null && buff.length > 0) {
			Log.print("DataStoreHandler", "setUnpackage() buff.length = " + buff.length);
			// 세이브 번호
			lSaveNumber = WipiTools.GetLongFromByteArray(buff, 0);
			Log.print("DataStoreHandler", "setUnpackage() lSaveNumber = " + lSaveNumber);
			
			// 복호화 + 헤더
			byte[] cipher_data = new byte[buff.length-8];
			WipiTools.BytesCopy(cipher_data, 0, buff, 8, buff.length-8);
			try {
				queue = new ByteQueue(CipherSeed.decryption(cipher_data));
			} catch (Exception e) {
			}	
		} else {
			Log.print("DataStoreHandler", "setUnpackage() buff = null || buff.length =0 ");
		}
		
		return queue;
	}
	
	/**
	 * Reads only the plain header, without decrypting; returns 0 for null or empty input.
	 */
	public static long getSaveNumber(byte[] buff) {
		long value = 0;
		if(buff != null && buff.length != 0) {
			value = WipiTools.GetLongFromByteArray(buff, 0);
		}
		
		return value;
		
	}
	
	public static void saveFile(String file_name, byte[] buff, int len) {
		Log.print("DataStoreHandler", "saveFile() : file_name = " + file_name);
		
		
		SaveFile.saveByteData(file_name, buff, len);
	}

	/**
	 * Returns null when the file size is not positive, so a missing slot and an empty slot look
	 * the same to callers.
	 */
	public static byte[] loadFile(String file_name) {
		byte[] buff = null;
		
		int len = SaveFile.getFileSize(file_name);
		if(len > 0) {
			buff = new byte[len];
			SaveFile.loadByteData(file_name, buff, len);
		}
		return buff;
	}
	
	
	/**
	 * 로그아웃 상태일때 우선순위가 높은 로컬 데이터 파일의 플레이어 ID를 리턴
	 */
	private String getHighPriorityLocalFileName(Activity activity) {
		// Used only when no player is signed in: it loads every tb_*.sav file, keeps the
		// highest-ranked one, and recovers the player ID from its name.
		String player_id = null;
		int count = SaveFile.getFileCount(activity, FILENAME_START, FILENAME_END);
		byte[][] buff = new byte[count][];
		String[] local_file_name = new String[count];
		int max_index = -1;
		
		
		if(count > 0) {
			for(int i = 0 ; i < count ; ++i) {
				local_file_name[i] = SaveFile.getFileNameByIndex(activity, FILENAME_START, FILENAME_END, i);
				buff[i] = loadFile(local_file_name[i]);
				Log.print("DataStoreHandler", "i = " + i + ", file_name = " + local_file_name[i]);
			}
			
			Log.print("DataStoreHandler", "Local Compare");
			byte[] tmp_buff = null;
			for(int i = 0 ; i < count ; ++i) {
				// prioritySaveData returns 2 on a full tie, so a later file replaces the current
				// best whenever it ranks at least as high.
				if(prioritySaveData(tmp_buff, buff[i]) == 2) {
					tmp_buff = buff[i];
					max_index = i;
				}
			}	
		} 
		
		Log.print("DataStoreHandler", "max_index = " + max_index);
		if(max_index != -1) {
			// Example: "tb_abc_1.sav" has length 12, so substring(3, 6) yields "abc"; the fixed 6
			// covers a one-digit slot index.
			int len = local_file_name[max_index].length();
			// 앞의 "tb_" 와 뒤의 "_n.sav" 를 제외
			player_id = local_file_name[max_index]
					.substring(FILENAME_START.length(), len - 6);
			Log.print("DataStoreHandler", "select_file_name = " + local_file_name[max_index] 
					+ ", player_id = " + player_id);
		}
		return player_id;
	}
	
	/**
	 * Picks the local slot to overwrite and writes the packaged GlobalData there. When signed out,
	 * it uses the remembered login ID, then the ID of the best local file, and finally the literal
	 * "null".
	 */
	private void saveLocalProcess(Activity activity) {
		String file_name = null;
		String file1 = null;
		String file2 = null;
		
		mGameHelper = GameHelperHandler.getInstance();
 		if(mGameHelper != null && mGameHelper.isSignedIn() == true) {
 			Log.print("DataStoreHandler", "SignIn 상태에서 저장");
			file1 = getFileName(1);
			file2 = getFileName(2);
 		} else {
 			Log.print("DataStoreHandler", "SignOut 상태에서 저장");
 			
 			String player_id = getLastLoginID();
 			Log.print("DataStoreHandler", "player_id = " + player_id);
 			if(player_id == null) {
 				player_id = getHighPriorityLocalFileName(activity);
 				if(player_id != null) {
 					saveLastLoginID(player_id);
 				}
 			}
 			
 			if(player_id != null) {
 				file1 = getFileName(player_id, 1);
 				file2 = getFileName(player_id, 2);
 			} else {
 				file1 = getFileName("null", 1);
 				file2 = getFileName("null", 2);
 			}
 		}
 	
		
		Log.print("DataStoreHandler", "file1 = " + file1 + ", file2 = " + file2);
		// Both names are null only when the signed-in check inside getFileName fails, so the data
		// goes to the shared unknown_tb.sav, which later loads compare and then delete.
		if(file1 == null && file2 == null) {
			file_name = "unknown_tb" + FILENAME_END;
		} else if(file1 != null && file2 == null) {
			file_name = file1;
		} else if(file1 == null && file2 != null) {
			file_name = file2;
		} else if(file1 != null && file2 != null) {
			// When both slots hold data, the one with the lower save number is overwritten.
			// Example: ver1 = 3 and ver2 = 5 writes file1, keeping save 5 as the backup.
			int len1 = SaveFile.getFileSize(file1);
			int len2 = SaveFile.getFileSize(file2);
			Log.print("DataStoreHandler", "len1 = " + len1 + ", len2 = " + len2);
			if(len1 > 0 && len2 > 0) {
				long ver1 = getSaveNumber(loadFile(file1));
				long ver2 = getSaveNumber(loadFile(file2));
				Log.print("DataStoreHandler", "file_name = " + file1 + ", version = " + ver1);
				Log.print("DataStoreHandler", "file_name = " + file2 + ", version = " + ver2);
				
 				if(ver1 < ver2) {
					file_name = file1;
				} else {
					file_name = file2;
				}
			} else if(len1 > 0) {
				file_name = file2;
			} else {
				file_name = file1;
			}
		}
		
		Log.print("DataStoreHandler", "file_name = " + file_name);
		if(file_name != null) {
			Log.print("DataStoreHandler", "save() file_name = " + file_name);
			Log.print("DataStoreHandler", "파일 삭제3");
			
 			// The old file is deleted before the new bytes are written.
 			SaveFile.deleteSaveFile(file_name);
 			
 			byte[] buff = 	getGlobalData(file_name);
 			saveFile(file_name, buff, buff.length);
		}
		
	}

	
	/**
	 * The local save always runs first; the cloud save follows only when signed in.
	 * mDataSaveListener holds a single listener, so a second save before the snapshot callback
	 * replaces the first caller's listener.
	 */
	public void save(DataSaveListener listener) {
		Log.print("DataStoreHandler", "save()");
		mDataSaveListener = listener;
		
		mGameHelper = GameHelperHandler.getInstance();
		// 로컬에 저장
		saveLocalProcess(mActivity);
 		
		Log.print("Snapshot", "save()1");
 		if(mGameHelper != null && mGameHelper.isSignedIn() == true) {
 			Log.print("Snapshot", "save()2");
 			// 클라우드에 저장
 			mSnapshotHandler.saveSnapshot(mGameHelper, this);
 		} else {
 			// SignOut 상태: 클라우드 저장 없이 로컬 저장만 완료
 			Log.print("Snapshot", "save()3");
 			
 			if(mDataSaveListener != null) {
 				mDataSaveListener.onSaveResult(1);
 			}
 		}
	}

	/**
	 * Forwards the snapshot save result unchanged to whoever called save last.
	 */
	@Override
	public void onSaveSnapshotResult(int result) {
		if(mDataSaveListener != null) {
			mDataSaveListener.onSaveResult(result);
		}
	}

	/**
	 * Signed in, the result arrives later through onLoadSnapshotData; signed out, the listener is
	 * called before load returns, with 1 for success and 0 for failure.
	 */
	public void load(DataLoadListener listener) {
		Log.print("DataStoreHandler", "load()");
		mDataLoadListener = listener;
		
		mGameHelper = GameHelperHandler.getInstance();
 		if(mGameHelper != null && mGameHelper.isSignedIn() == true) {
 			// SignIn 상태
 			mSnapshotHandler.loadSnapshot(mGameHelper, this);
 		} else {
 			// SignOut 상태
 			boolean result = selectSignOutSaveData(mActivity);
	 		if(mDataLoadListener != null) {
	 			mDataLoadListener.onLoadResult(result ? 1 : 0);
	 		}
 		}
	}

	/**
	 * Receives the two cloud buffers and turns the chosen result into the 1 or 0 that
	 * DataLoadListener expects.
	 */
	@Override
	public void onLoadSnapshotData(byte[] state_buff, byte[] conflict_buff) {
		Log.print("DataStoreHandler", "onLoadSnapshotData()");
		boolean result = selectSignInSaveData(state_buff, conflict_buff);
		Log.print("DataStoreHandler", "onLoadSnapshotData() result = " + result);
		if(mDataLoadListener != null) {
			mDataLoadListener.onLoadResult(result ? 1 : 0);
		} 
		
	}
	
	/**
	 * Runs a knockout: the better of the two cloud buffers, then the better of the two local
	 * slots, then cloud against local, and finally unknown_tb.sav against that winner. Because a
	 * tie returns 2, the second argument wins equal pairs, so local beats cloud when both rank the
	 * same.
	 */
	public boolean selectSignInSaveData(byte[] cloud_buff1, byte[] cloud_buff2) {
		Log.print("DataStoreHandler", "selectSignInSaveData()");

		// Cloud 비교하여 우선순위가 높은 buff 선택
		Log.print("DataStoreHandler", "Cloud Compare");
		int cloud_priority;
		byte[] cloud_buff;
		
		cloud_priority = prioritySaveData(cloud_buff1, cloud_buff2);
		if(cloud_priority == 1) {
			cloud_buff = cloud_buff1;
		} else {
			cloud_buff = cloud_buff2;
		}	
		Log.print("DataStoreHandler", "cloud_priority = " + cloud_priority);
		
		
		// Local 비교하여 우선순위가 높은 buff 선택
		Log.print("DataStoreHandler", "Local Compare");
		byte[] local_buff1 = loadFile(getFileName(1));
		byte[] local_buff2 = loadFile(getFileName(2));
		int local_priority;
		byte[] local_buff; 
		
		local_priority = prioritySaveData(local_buff1, local_buff2);
		if(local_priority == 1) {
			local_buff = local_buff1;
		} else {
			local_buff = local_buff2;
		}	
		Log.print("DataStoreHandler", "local_priority = " + local_priority);
		
		
		//  Cloud buff 와 Local buff 를 비교하여 우선순위가 높은 buff 선택
		Log.print("DataStoreHandler", "Cloud and local Compare");
		int priority;
		byte[] buff;

		priority = prioritySaveData(cloud_buff, local_buff);
		if(priority == 1) {
			buff = cloud_buff;
		} else {
			buff = local_buff;
		}	
		Log.print("DataStoreHandler", "priority = " + priority);
 
		// 임시로 저장한 unknown_tb.sav 데이터가 있으면 우선순위 비교
		byte[] unknown_buff = loadFile("unknown_tb" + FILENAME_END);
		// Stays 0 when no unknown file exists; only 1 selects it, which means it must rank
		// strictly higher.
		int unknown_priority = 0;
		if(unknown_buff != null) {
			Log.print("DataStoreHandler", "Unknown and Data Compare");
			unknown_priority = prioritySaveData(unknown_buff, buff);
			
		}
		Log.print("DataStoreHandler", "unknown_priority = " + unknown_priority);
		
		boolean ret = false;
		if(unknown_priority == 1) {
			ret = readData(unknown_buff);
			Log.print("####", "readData-selectSignInSaveData1");
			
		} else {
			ret = readData(buff);
			Log.print("####", "readData-selectSignInSaveData2");
			
		}
		Log.print("DataStoreHandler", "ret = " + ret);
		// The unknown file is deleted after each load whether or not it was chosen, so it is
		// consumed once.
		if(unknown_buff != null) {
			Log.print("DataStoreHandler", "UNKNOWN 파일 삭제1");
			
 			SaveFile.deleteSaveFile("unknown_tb" + FILENAME_END);
 		}
		
		return ret;
	}
	
	/**
	 * Same selection for a signed-out player, using the remembered or discovered player ID. When
	 * no ID is found, local_buff stays null and only unknown_tb.sav can supply data.
	 */
	public boolean selectSignOutSaveData(Activity activity) {
		Log.print("DataStoreHandler", "selectSignOutSaveData()");
		byte[] local_buff = null;
		int unknown_priority = 0;
		boolean ret = false;	
		
		String player_id = getLastLoginID();
		
		// A discovered ID is persisted so that later saves and loads reuse the same slots.
		if(player_id == null) {
			player_id = getHighPriorityLocalFileName(activity);
			if(player_id != null) {
				saveLastLoginID(player_id);
			}
		}
		
		Log.print("DataStoreHandler", "player_id = " + player_id);
		if(player_id != null) {
			// Local 비교하여 우선순위가 높은 buff 선택
						Log.print("DataStoreHandler", "Local Compare");
						byte[] local_buff1 = loadFile(getFileName(player_id, 1));
						byte[] local_buff2 = loadFile(getFileName(player_id, 2));
						int local_priority1;
						
						local_priority1 = prioritySaveData(local_buff1, local_buff2);
						if(local_priority1 == 1) {
							local_buff = local_buff1;
						} else {
							local_buff = local_buff2;
						}	
						Log.print("DataStoreHandler", "local_priority = " + local_priority1);
		}
		
		// 임시로 저장한 unknown_tb.sav 데이터가 있으면 우선순위 비교
		byte[] unknown_buff = loadFile("unknown_tb" + FILENAME_END);
		if(unknown_buff != null) {
			Log.print("DataStoreHandler", "Unknown size = " + unknown_buff.length);
			Log.print("DataStoreHandler", "Unknown and Local Compare");
			unknown_priority = prioritySaveData(unknown_buff, local_buff);
		}
		Log.print("DataStoreHandler", "unknown_priority = " + unknown_priority);
		
		
		if(unknown_priority == 1) {
			ret = readData(unknown_buff);
			Log.print("####", "readData-selectSignOutSaveData1");
		} else {
			ret = readData(local_buff);
			Log.print("####", "readData-selectSignOutSaveData2");
			
		}
		Log.print("DataStoreHandler", "ret = " + ret);
		
		
		
		if(unknown_buff != null) {
			Log.print("DataStoreHandler", "UNKNOWN 파일 삭제2");
			
 			SaveFile.deleteSaveFile("unknown_tb" + FILENAME_END);
 		}			
		
		return ret;
	}
	
	/**
	 * 음악 수, 다이아몬드 수, 코인 수, 세이브 번호 순으로 비교
	 * @return buff1 이 우선이면 1, 아니면 2
	 */
	public static int prioritySaveData(byte[] buff1, byte[] buff2) {
		// Ranks two packaged buffers by music count, then diamonds, then coins, then save number,
		// and returns 1 only when buff1 ranks strictly higher. A null buffer, or one that fails to
		// decrypt, counts as all zeros, although its header save number is still read. Example:
		// music 10 against 10 and diamonds 50 against 40 returns 1. Each call also overwrites
		// lSaveNumber through setUnpackage.
		ByteQueue queue1;
		long buff1_savenumber = 0;
		int buff1_music_count = 0;
		long buff1_diamond_count = 0;
		long buff1_coin_count = 0;
		
		if(buff1 != null) {
			queue1 = DataStoreHandler.setUnpackage(buff1);
			buff1_savenumber = getSaveNumber(buff1);
			
			if(queue1 != null) {
				// Jumps straight to fixed offsets supplied by GlobalData instead of parsing the
				// whole record, so those offsets must match GlobalData's save layout.
				queue1.mGetOffset = GlobalData.getMusicCountOffset();
				buff1_music_count = queue1.GetInt();
				
				queue1.mGetOffset = GlobalData.getDiamondCountOffset();
				CLong diamode = new CLong();
				diamode.load(queue1);
				buff1_diamond_count = diamode.get();
				
				queue1.mGetOffset = GlobalData.getCoinCountOffset();
				CLong coin = new CLong();
				coin.load(queue1);
				buff1_coin_count = coin.get();
			}	
			Log.print("DataStoreHandler", "buff1_savenumber = " + buff1_savenumber);
			Log.print("DataStoreHandler", "buff1_music_count = " + buff1_music_count);
			Log.print("DataStoreHandler", "buff1_diamond_count = " + buff1_diamond_count);
			Log.print("DataStoreHandler", "buff1_coin_count = " + buff1_coin_count);
		}
		
		ByteQueue queue2;
		long buff2_savenumber = 0;
		int buff2_music_count = 0;
		long buff2_diamond_count = 0;
		long buff2_coin_count = 0;
		
		if(buff2 != null) {
			queue2 = DataStoreHandler.setUnpackage(buff2);
			buff2_savenumber = getSaveNumber(buff2);
			
			if(queue2 != null) {
				queue2.mGetOffset = GlobalData.getMusicCountOffset();
				buff2_music_count = queue2.GetInt();
				
				queue2.mGetOffset = GlobalData.getDiamondCountOffset();
				CLong diamode = new CLong();
				diamode.load(queue2);
				buff2_diamond_count = diamode.get();
				
				queue2.mGetOffset = GlobalData.getCoinCountOffset();
				CLong coin = new CLong();
				coin.load(queue2);
				buff2_coin_count = coin.get();
			}	
			Log.print("DataStoreHandler", "buff2_savenumber = " + buff2_savenumber);
			Log.print("DataStoreHandler", "buff2_music_count = " + buff2_music_count);
			Log.print("DataStoreHandler", "buff2_diamond_count = " + buff2_diamond_count);
			Log.print("DataStoreHandler", "buff2_coin_count = " + buff2_coin_count);
		}
		
		// A full tie, including equal save numbers, ends in 2.
		int priority = -1;
		if(buff1_music_count > buff2_music_count) {
			priority = 1;
		} else if(buff1_music_count == buff2_music_count) {
			if(buff1_diamond_count > buff2_diamond_count) {
				priority = 1;
			} else if(buff1_diamond_count == buff2_diamond_count) {
				if(buff1_coin_count > buff2_coin_count) {
					priority = 1;
				} else if (buff1_coin_count == buff2_coin_count){
					if(buff1_savenumber > buff2_savenumber) {
						priority = 1;
					} else {
						priority = 2;
					}
				} else {
					priority = 2;
				}
			} else {
				priority = 2;
			}
		} else {
			priority = 2;
		}
		return priority;
	}
	
	/**
	 * Returns true for any non-empty buffer; whether setGlobalData actually loaded it does not
	 * affect the result.
	 */
	private boolean readData(byte[] data) {
		Log.print("####", "readData");
		boolean result = false;
		if(data == null || data.length == 0) {
			Log.print("####", "readData 1");
			result = false;
		} else {
			Log.print("####", "readData 2");
			setGlobalData(data, data.length);
 			result = true;
		}
		
		return result;
	}
	
	/**
	 * A null ID is stored as the text "unknown_tb.sav". The string is written into a 100-byte
	 * queue, and only the written part, up to GetOffset, goes to FILE_LOGIN_ID.
	 */
	public void saveLastLoginID(String id) {
		Log.print("1019", "saveLastLoginID() : id = " + id);
		if(id == null) {
			strLastLoginID = "unknown_tb"+FILENAME_END;
		} else {
			strLastLoginID = id;
		} 	
		
		Log.print("1019", "saveLastLoginID() : strLastLoginID = " + strLastLoginID);
		ByteQueue queue = new ByteQueue(100);
		queue.Add(strLastLoginID);
		SaveFile.saveByteData(FILE_LOGIN_ID, queue.GetBuffer(), queue.GetOffset());
		
	}
	
	/**
	 * Returns false and leaves strLastLoginID untouched when the file is missing or empty.
	 */
	public boolean loadLastLoginID() {
		boolean loaded = false;
		
		Log.print("1019", "loadLastLoginID()");
		int len = SaveFile.getFileSize(FILE_LOGIN_ID);
		Log.print("1019", "loadLastLoginID() len = " + len);
		if(len > 0) {
			byte[] buff = new byte[len];
			SaveFile.loadByteData(FILE_LOGIN_ID, buff, len);
			ByteQueue queue = new ByteQueue(buff);
			strLastLoginID = queue.GetString();
			Log.print("1019", "loadLastLoginID() strLastLoginID = " + strLastLoginID );
			loaded = true;
		}
		return loaded;
	}
	
	/**
	 * Loads the ID lazily on first use; it stays null while no ID file exists, and callers treat
	 * that as "no player".
	 */
	public String getLastLoginID() {
		Log.print("1019", "getLastLoginID()");
		if(strLastLoginID == null) {
			Log.print("1019", "getLastLoginID()-loadLastLoginID()");
			loadLastLoginID();
		}
		Log.print("1019", "getLastLoginID() : strLastLoginID = " + strLastLoginID);
		
		return strLastLoginID;
	}
	
	
	
}
