package com.drarivio;

/**
 * Receives the gate's result code: 10000 when the house ad was shown, 10001 otherwise.
 */
public interface HViewListener {
	/**
	 * Called at most once per listener, because StatusStore.setCode drops the listener before
	 * calling it.
	 */
	public void onFinish(int code);
}
