package edu.brown.cs032.maps.backend;

/**
 * Interface for Bufferable objects.
 *
 */
public interface Bufferable {
	
	/**
	 * Clears the buffer of the implementing class.
	 */
	public void clearBuffer();
	
	/**
	 * Whether or not the class is currently buffered.
	 * @return true if buffered, false if not
	 */
	public boolean isBuffered();

}
