/*
 * Stand-in for the maker's cfg.reload library (not served by any registry): a part that reloads its configuration.
 */
package com.lanbelor.cfg.reload;

import com.lanbelor.cfg.reload.define.ReloadStatus;

public interface CfgReloader {
	ReloadStatus cfgReload();

	String getName();
}
