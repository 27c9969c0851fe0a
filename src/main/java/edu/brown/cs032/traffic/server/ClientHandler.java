/*
 * Serves one client connection. It deserializes a single Request, accepting only classes whose
 * names pass isAllowedClass, then runs it against the shared backend. Each RequestResult is
 * written back until one is final or null. Streaming requests thus produce several replies over
 * the same socket, while one-shot requests produce one. The socket is closed on every exit path
 * through kill.
 */
package edu.brown.cs032.traffic.server;

import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.traffic.request.Request;
import edu.brown.cs032.traffic.request.RequestResult;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Handles a single client connection: reads one request and writes back its results.
 *
 */
public class ClientHandler extends Thread{
	
	protected final Socket _socket;
	protected final MapBackend _backend;
	
	public ClientHandler(Socket socket, MapBackend backend) {
		_socket = socket;
		_backend = backend;
	}
	
	@Override
	public void run(){
		System.out.println("ClientHanlder: running..");
		try{
			//Let's read the request they sent us
			ObjectInputStream objectIn = new ObjectInputStream(_socket.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if(!isAllowedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not accepted in a request");
					return super.resolveClass(desc);
				}
			};
			Object o = objectIn.readObject();
			if(!(o instanceof Request)) {
				System.err.println("ClientHandler: Object received was not a request-ignoring");
				this.kill();
				return;
			}
			
			Request request = (Request) o;
			RequestResult result = null;
			ObjectOutputStream objectOut = new ObjectOutputStream(_socket.getOutputStream());
			// The same request object is executed repeatedly. A request that keeps state between
			// calls returns non-final results until its last chunk.
			do {
				result = request.execute(_backend);
				if(result == null) break;
				objectOut.writeObject(result);
				objectOut.flush();
			} while(!result.isFinalResult());
			
			System.out.println("ClientHandler: Request handled successfully. Done.");
		} catch (IOException e){
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			this.kill();
		}
	}

	/**
	 * Leading '[' marks are stripped from array names. A single remaining character is a primitive
	 * element type, as in "[I", and "[Ljava.lang.String;" is reduced to "java.lang.String" before
	 * the package prefixes are checked.
	 */
	private static boolean isAllowedClass(String name) {
		String n = name;
		boolean isArray = false;
		while(n.startsWith("[")) {
			n = n.substring(1);
			isArray = true;
		}
		if(isArray && n.length() == 1) return true;
		if(isArray && n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
		return n.startsWith("edu.brown.cs032.") || n.startsWith("java.lang.") || n.startsWith("java.util.");
	}

	/**
	 * Closes the client socket. Idempotent.
	 */
	public void kill() {	
		try {
			_socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
