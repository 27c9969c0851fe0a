package edu.brown.cs032.maps.backend.node;

/**
 * Thrown for illegal parameters, usually due to be mucked around with when making nodes
 */
public class IllegalCoordinateException extends RuntimeException {
    /**
     * Thrown unchecked from NodeData when coordinates are out of range.
     */
    private static final long serialVersionUID = 1L;

    public IllegalCoordinateException (String msg) {
        super(msg);
    }

}
