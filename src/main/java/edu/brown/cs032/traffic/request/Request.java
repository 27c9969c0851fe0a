package edu.brown.cs032.traffic.request;

import edu.brown.cs032.maps.backend.MapBackend;

import java.io.Serializable;

/**
 * Indicates that this class can be serialized, and implement execute(server), which returns a RequestResult
 * 
 * Ending up doing a visitors design pattern here.
 *
 */
public interface Request extends Serializable {

	/**
	 * Returns a request result which can be executed on the client display
	 * 
	 * @param backend
	 * @return a RequestResult to be executed
	 */
	public RequestResult execute(MapBackend backend);
	
}
