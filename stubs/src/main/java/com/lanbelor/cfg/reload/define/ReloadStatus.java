/*
 * Stand-in for the maker's cfg.reload library (not served by any registry): the outcome of a reload.
 */
package com.lanbelor.cfg.reload.define;

public enum ReloadStatus {
	OK, FAILED;

	public static ReloadStatus fromBoolean(boolean ok) {
		return ok ? OK : FAILED;
	}
}
