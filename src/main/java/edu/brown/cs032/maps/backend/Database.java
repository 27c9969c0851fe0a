package edu.brown.cs032.maps.backend;

import java.io.IOException;
import java.util.List;

/**
 * Basic interface for Database object.
 *
 * @param <T> The type returned from searches on the database.
 * @param <I> The type of the id of the database.
 */
public interface Database<T, I> {
	
	/**
	 * Search by id specified in the implementing class.
	 * @param id the id to search for
	 * @return the object represented by searching for id
	 * @throws IOException if parse data is incorrect
	 */
	public T searchById(I id) throws IOException;
	
	/**
	 * Search by id specified in implementing class. Also register get event
	 * with owner for use in GarbageCollection.
	 * @param id the id to search for
	 * @param owner the Bufferable object to register get event
	 * @return the object represented by searching for id. 
	 * <br> <b>Throws</b>
	 * <ul>
	 * <li> IOException if parse data is incorrect
	 * <li> BadIdException if id is not valid as specified in 
	 * implementing class
	 * </ul>
	 */
	public T searchById(I id, Bufferable owner) throws IOException;
	
	/**
	 * Finds all objects with duplicate ids.
	 * @param id The id to search for
	 * @return A list of objects with the given id
	 * <br> <b>Throws</b>
	 * <ul>
	 * <li> IOException if parse data is incorrect
	 * </ul>
	 */
	public List<T> searchByDuplicateId(I id) throws IOException;

}
