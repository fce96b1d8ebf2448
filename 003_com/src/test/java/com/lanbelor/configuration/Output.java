package com.lanbelor.configuration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What a program prints.
 */
public class Output {
	public interface Program {
		void run() throws Exception;
	}

	/**
	 * Runs the program and returns what it printed to System.out.
	 */
	public static String of(Program program) throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush is on so each println reaches the buffer at once.
		System.setOut(new PrintStream(text, true));
		try {
			program.run();
		} finally {
			// Restored in finally, so a failing program leaves System.out as it was for later
			// tests.
			System.setOut(out);
		}
		// The captured bytes are decoded with the platform default charset.
		return text.toString();
	}
}
