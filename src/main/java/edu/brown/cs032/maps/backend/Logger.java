/*
 * Writes each log message as one line to standard output.
 */
package edu.brown.cs032.maps.backend;

/**
 * Simple logger class.
 *
 */
public class Logger {
	
	public static void log(String msg) {
		System.out.println(msg);
	}

}
