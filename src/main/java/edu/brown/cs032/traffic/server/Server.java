/*
 * Accepts client connections on a listening port and hands each to a ClientHandler on a fixed pool
 * of ten threads, all sharing one map backend. The backend and a TrafficHandler share a concurrent
 * map that the traffic thread fills from a separate traffic connection. run starts the traffic
 * thread before accepting clients. kill shuts down the socket, the pool and the traffic thread
 * once.
 */
package edu.brown.cs032.traffic.server;

import edu.brown.cs032.maps.backend.MapBackend;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles connecting to clients who need to use our guy's data.
 *
 */
public class Server extends Thread{
	
	protected final TrafficHandler _traffic;
	protected final ServerSocket _socket;
	protected final MapBackend _backend;
	protected final ExecutorService _pool;
	protected boolean _isKilled;
	
	public Server(String ways, String nodes, String index, String trafficHost, int trafficPort, int port) throws IOException{
		System.out.println("Server: Initializing..");
		_socket = new ServerSocket(port);
		try {
			ConcurrentHashMap<String, Double> map = new ConcurrentHashMap<String, Double>();
			_backend = MapBackend.backendFromArgs(new String[]{ways, nodes, index}, map);
			_traffic = new TrafficHandler(new Socket(trafficHost, trafficPort), map);
		} catch (IOException | RuntimeException e) {
			// The port is released again when the server cannot start.
			_socket.close();
			throw e;
		}
		_pool = Executors.newFixedThreadPool(10);
		_isKilled = false;
		System.out.println("Server: Initialized.");
	}
	
	@Override
	public void run(){
		_traffic.start();
		while(!_isKilled){
			try{
				Socket client = _socket.accept();
				System.out.println("Server: request accepted");
				_pool.execute(new ClientHandler(client, _backend));
			} 
			catch (IOException e) {
				e.printStackTrace();
				// An accept failure, including the one raised when kill closes the socket, ends
				// the loop through the killed flag.
				kill();
			} 
		}
	}
	
	public void kill(){
		try {
			if(!_isKilled){
				_isKilled = true;
				_socket.close();
				_pool.shutdownNow();
				_traffic.kill();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
