package edu.brown.cs032.maps.backend;

/**
 * Throw for a bad Id
 *
 */
public class BadIdException extends RuntimeException {
	/**
	 * Only the version number of the serialized form; the exception carries no fields of its own.
	 */
	private static final long serialVersionUID = 1L;
	
	public BadIdException(String msg) {
		super(msg);
	}

}
