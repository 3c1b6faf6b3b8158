package edu.garvodor.cise.cap5100.bustracker.transloc;

import java.io.Serializable;

/**
 * The segment id and direction from one entry of a route's segments array.
 */
public class Segment implements Serializable{
	public String id;
	public String direction;
}
