package edu.brown.cs032.maps.backend.way;

import edu.brown.cs032.maps.backend.BadIdException;

import java.io.IOException;

/**
 * An alternative implementation of the Way interface which abstracts a {@link WayDatabase}. Unlike its superclass,
 * LineNumberBufferedWay stores the position of its entry in the database file so that it can access the entry faster
 * when reading through the database.
 * 
 */
public class LineNumberBufferedWay extends BufferedWay {

	/**
	 * Constructs a LineNumberBufferedWay with the given parameters.
	 * 
	 * @param id the ID with which this Way refers to data
	 * @param db the database with which this Way corresponds to
	 * @param filePointer the position of the data in the file
	 */
	public LineNumberBufferedWay(String id, WayDatabase db, long filePointer) {
		super(id, db);
		this.positionInFile = filePointer;
		instances++;
	}

	/**
	 * Counts every construction across all databases and is never reset here.
	 */
	public static int instances = 0;

	// The position in the file where the data corresponding to this Way exists, or -1 if unknown.
	private long positionInFile = -1;

	/**
	 * Same contract as the superclass, but a known file position skips the ID search and reads the
	 * entry directly.
	 */
	@Override
	protected synchronized void loadData() {
		if (this.data == null) {
			try {
				// -1 marks an unknown position, so an ID lookup is used instead.
				if (this.positionInFile == -1) {
					this.data = this.database.searchById(this.id, this);
				} else {
					// The owner is passed through so the database's collector can later clear this
					// way's buffer.
					this.data = this.database.searchByPosition(positionInFile, this);
				}
			} catch (IOException e) {
				throw new BadIdException("Invalid ID being referenced: " + this.id);
			}
		}

		if (data == null) {
			throw new BadIdException("Invalid ID being referenced: " + this.id);
		}
	}

}
