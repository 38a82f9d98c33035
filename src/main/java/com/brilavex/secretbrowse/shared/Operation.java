package com.brilavex.secretbrowse.shared;

import android.content.Context;

/**
 * This is an abstract interface for a method, which can be used to perform a long-running, time-consuming operation.
 */
public interface Operation {
	/**
	 * Perform the operation.
	 */
	public Object perform(Context context) throws Exception;
}
