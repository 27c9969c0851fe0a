/*
 * Declares an empty class with no fields or methods.
 */
package edu.brown.cs032.autocorrect.backend.structures;

public class OldCompactTrie {}
