package edu.brown.cs032.traffic.client;

import edu.brown.cs032.maps.frontend.GUIFrame;

import java.awt.EventQueue;

/**
 * Opens a map window that gets its data from a map server. Both arguments are required.
 *
 */
public class Main {

	/**
	 * @param args serverHost serverPort
	 */
	public static void main(String[] args) {
		try {
			if (args.length != 2)
				throw new IllegalArgumentException();
			final String host = args[0];
			final int port = Integer.parseInt(args[1]);
			// The window is built later on the event thread, so an exception from GUIFrame never
			// reaches the catch below.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					new GUIFrame(new NetworkedMapController.Initializer(host, port)).setVisible(true);
				}
			});
		}
		catch(IllegalArgumentException e){
			//we want to catch both cases with NumberFormatException and wrong length
			System.err.println("ERROR: There should be 2 arguments : hostname serverport"
					+ "\n" + e.toString());
		}
	}
}
