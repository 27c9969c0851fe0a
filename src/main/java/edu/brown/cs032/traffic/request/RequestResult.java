package edu.brown.cs032.traffic.request;

import edu.brown.cs032.maps.frontend.map.MapDisplay;

import java.io.Serializable;

/**
 * Indicates that this class can be serialized, and implement execute(display), which modifies the given display!
 * 
 * Ending up doing a visitors design pattern here.
 *
 */
public interface RequestResult extends Serializable {
	
	/**
	 * Executes an innocent action on the client's display.
	 * 
	 * Should take no action if this isn't a "successful" result.
	 * 
	 * @param display
	 */
	public void execute(MapDisplay display);
	
	/**
	 * Returns if this request was a successful one
	 */
	public boolean isSuccessful();
	
	/**
	 * If the server will send more results for more information to finish
	 * this data fetch, then this will be false.
	 */
	public boolean isFinalResult();

}
