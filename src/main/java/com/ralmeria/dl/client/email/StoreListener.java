package com.ralmeria.dl.client.email;

/**
 * Told by MessageStore after every change to its messages or its current folder.
 */
public interface StoreListener {
	void onChanged();
}
