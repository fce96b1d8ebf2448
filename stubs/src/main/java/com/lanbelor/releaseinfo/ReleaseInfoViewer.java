/*
 * Stand-in for the viewer that the JReleaseInfo tool generates beside each AppReleaseInfo (not served by any
 * registry): shows the getters of a ReleaseInfo class as a property table, as text or in a window.
 */
package com.lanbelor.releaseinfo;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

public class ReleaseInfoViewer {
	private final Class<?> infoClass;

	public ReleaseInfoViewer(Class<?> infoClass) {
		this.infoClass = infoClass;
	}

	/** @return the values of the info class's getters, sorted by property name */
	private Map<String, String> properties() throws Exception {
		Object info = infoClass.getDeclaredConstructor().newInstance();
		Map<String, String> properties = new TreeMap<String, String>();
		for (Method method : infoClass.getMethods()) {
			String name = method.getName();
			if (method.getParameterCount() == 0 && name.startsWith("get") && !name.equals("getClass")) {
				properties.put(name.substring(3), String.valueOf(method.invoke(info)));
			}
		}
		return properties;
	}

	public void showText() throws Exception {
		System.out.println(String.format("%-16s %s", "Property", "Value"));
		for (Map.Entry<String, String> property : properties().entrySet()) {
			System.out.println(String.format("%-16s %s", property.getKey(), property.getValue()));
		}
	}

	/** Shows the table in a window, or as text where there is no display. */
	public void showInfo() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			showText();
			return;
		}
		Map<String, String> properties = properties();
		String[][] rows = new String[properties.size()][];
		int i = 0;
		for (Map.Entry<String, String> property : properties.entrySet()) {
			rows[i++] = new String[] { property.getKey(), property.getValue() };
		}
		JFrame frame = new JFrame(infoClass.getName());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.add(new JScrollPane(new JTable(rows, new String[] { "Property", "Value" })));
		frame.pack();
		frame.setVisible(true);
	}
}
