package edu.brown.cs032.traffic.server;

import java.io.IOException;
import java.util.Scanner;

/**
 * Running local server included. We should have special arguments. all six are required
 *
 */
public class Main {

	/**
	 * All we need to do is <br>
	 * 1.) Check that we have the correct number of arguments <br>
	 * 2.) Try to make a server! (ports are 0-65535) <br>
	 * 3.) If they are invalid, we should print a message and exit
	 * @param args ways nodes index trafficHost trafficPort serverPort
	 */
	public static void main(String[] args){
		try{
			if (args.length != 6)
				throw new IllegalArgumentException();
			// Argument order is ways, nodes, index, traffic host, traffic port, server port. A
			// non-numeric or out-of-range port raises IllegalArgumentException, which prints the
			// usage message.
			Server server = new Server(args[0], args[1], args[2], args[3], Integer.parseInt(args[4]), Integer.parseInt(args[5]));
			server.start();
			Scanner scanner = new Scanner(System.in);
			String line = null;
			// keep the server running until "exit" is typed
			while(scanner.hasNextLine()) {
				line = scanner.nextLine();
				// Blank lines are ignored and "exit" matches in any case. End of input also ends
				// the loop and shuts the server down.
				if(line.length() != 0) if(line.equalsIgnoreCase("exit")) break;
			}
			System.out.println("Main: Attempting to close server.");
			server.kill();
			scanner.close();
			// Ends the process even if a worker thread is still blocked.
			System.exit(0);
		} 
		catch(IllegalArgumentException e){
			//we want to catch both cases with NumberFormatException and wrong length
			System.err.println("ERROR: There should be 6 arguments : ways nodes index hostname trafficport serverport"
					+ "\n" + e.toString());
		}
		catch(IOException e){
			System.err.println("ERROR: Initializing server threw an IOException"
					+ "\n" + e.toString());
		}
	}
}
