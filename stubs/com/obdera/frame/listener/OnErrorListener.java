/* Stand-in for the maker's framework (not available): com.obdera.frame.listener.OnErrorListener, written from the app's calls. */
package com.obdera.frame.listener;

public interface OnErrorListener {
	void onError(String message);
}
