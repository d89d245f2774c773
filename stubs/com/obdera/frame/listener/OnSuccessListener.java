/* Stand-in for the maker's framework (not available): com.obdera.frame.listener.OnSuccessListener, written from the app's calls. */
package com.obdera.frame.listener;

public interface OnSuccessListener {
	void onSuccess(String... results);
}
