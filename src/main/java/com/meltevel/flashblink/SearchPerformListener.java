/*
 * One callback through which a search box passes each query to its listener.
 */
package com.meltevel.flashblink;

/**
 * Receives the queries typed into MenuItemSearchAction; "Exit" means the search was left.
 */
public interface SearchPerformListener {

	public void performSearch(String query);
}
