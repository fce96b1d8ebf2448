/*
 * Stand-in for the maker's cfg.reload library (not served by any registry): the registry of the reloaders of a
 * JVM, which reloads them all on request.
 */
package com.lanbelor.cfg.reload;

import com.lanbelor.cfg.reload.define.ReloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CfgReloadManager {
	private static final CfgReloadManager instance = new CfgReloadManager();

	private final List<CfgReloader> listeners = new ArrayList<CfgReloader>();

	public static CfgReloadManager instance() {
		return instance;
	}

	public synchronized void addListener(CfgReloader listener) {
		listeners.add(listener);
	}

	/** Reloads every reloader registered. @return the status of each, by name */
	public Map<String, ReloadStatus> reloadAll() {
		List<CfgReloader> reloaders;
		synchronized (this) {
			reloaders = new ArrayList<CfgReloader>(listeners);
		}
		Map<String, ReloadStatus> status = new LinkedHashMap<String, ReloadStatus>();
		for (CfgReloader listener : reloaders) {
			status.put(listener.getName(), listener.cfgReload());
		}
		return status;
	}
}
