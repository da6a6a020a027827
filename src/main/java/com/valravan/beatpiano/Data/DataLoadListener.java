package com.valravan.beatpiano.Data;

/**
 * load() reports 1 only when a non-empty buffer was handed to the data loader, and 0 otherwise.
 */
public interface DataLoadListener {
	/**
	 * 로드 결과
	 * @param result
	 * 0 : 실패
	 * 1 : 성공
	 */
	public void onLoadResult(int result);
}
