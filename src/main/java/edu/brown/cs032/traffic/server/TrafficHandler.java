/*
 * Reads tab-separated lines from the traffic connection and stores entries in the map shared with
 * the server's backend. The first field is the key and the second, parsed as a double, is the
 * value. Later lines for the same key overwrite earlier ones.
 */
package edu.brown.cs032.traffic.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles new traffic information from the server.
 *
 */
public class TrafficHandler extends Thread{

	protected final BufferedReader _input;
	protected final Socket _socket;
	protected final ConcurrentHashMap<String, Double> _map;
	
	public TrafficHandler(Socket socket, ConcurrentHashMap<String, Double> map) throws IOException{
		_socket = socket;
		_map = map;
		_input = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
	}
	
	@Override
	public void run(){
		System.out.println("TrafficHandler: running..");
		try{
			String currLine;
			while((currLine = _input.readLine()) != null){
				try{
					// A line such as "x\t1.5" stores 1.5 under "x". A line without a tab, or with
					// a non-numeric value, is logged and skipped.
					String[] trafficInfo = currLine.split("\t");
					_map.put(trafficInfo[0], Double.parseDouble(trafficInfo[1]));
				}
				catch(NumberFormatException | ArrayIndexOutOfBoundsException e){
					//never stop traffichandling just cuz bad format!
					e.printStackTrace();
				}
			}
		} 
		catch(IOException e){
			//dropping the connection is bad! so kill()
			kill();
		}
	}
	
	public void kill(){
		try {
			_socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
