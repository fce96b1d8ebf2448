/*
 * Stand-in for the maker's cfgmapper library (not served by any registry): replaces placeholders such as
 * $LOCAL_HOST in configuration values by their mapped values. $MY_HOST is built in as the local host name.
 */
package com.lanbelor.cfgmapper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public final class CfgMapper {
	private static final LinkedHashMap<String, MappingValue> map = new LinkedHashMap<String, MappingValue>();

	static {
		clear();
	}

	private CfgMapper() {
	}

	/** Removes all mappings but the built-in ones. */
	public static synchronized void clear() {
		map.clear();
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		map.put("$MY_HOST", new MappingValue(host, "local host name", false, null));
	}

	public static synchronized void addMappValue(String key, String value, String dsc, boolean isReverseKey, Node node) {
		map.put(key, new MappingValue(value, dsc, isReverseKey, node));
	}

	/** @return the keys, longest first, so that a key is never replaced inside a longer one */
	private static List<String> keys() {
		List<String> keys = new ArrayList<String>(map.keySet());
		keys.sort(Comparator.comparingInt(String::length).reversed());
		return keys;
	}

	/** @return s with every mapped key replaced by its value */
	public static synchronized String rplc(String s) {
		if (s == null) {
			return null;
		}
		for (String key : keys()) {
			if (map.get(key).getValue() != null) {
				s = s.replace(key, map.get(key).getValue());
			}
		}
		return s;
	}

	/** @return s with the values of the reverse mappings replaced by their keys */
	public static synchronized String reverse(String s) {
		if (s == null) {
			return null;
		}
		for (Map.Entry<String, MappingValue> entry : map.entrySet()) {
			String value = entry.getValue().getValue();
			if (entry.getValue().isReverseKey() && value != null && value.length() != 0) {
				s = s.replace(value, entry.getKey());
			}
		}
		return s;
	}

	/** Resolves the placeholders inside the mapped values themselves. */
	public static synchronized void correctMappingsInValues() {
		for (MappingValue value : map.values()) {
			value.setValue(rplc(value.getValue()));
		}
	}

	public static synchronized LinkedHashMap<String, MappingValue> getMapClone() {
		return new LinkedHashMap<String, MappingValue>(map);
	}
}
