package com.valravan.beatpiano.Data;

/**
 * The signed-out save always reports 1; the signed-in save passes on the snapshot result
 * unchanged.
 */
public interface DataSaveListener {
	/**
	 * 저장 결과
	 * @param result 저장 결과 값
	 */
	public void onSaveResult(int result);
}
