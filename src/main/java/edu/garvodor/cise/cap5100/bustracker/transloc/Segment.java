package edu.garvodor.cise.cap5100.bustracker.transloc;

import java.io.Serializable;

/**
 * Start and end stop ids from one entry of a route's segments array.
 */
public class Segment implements Serializable{
	public String startStopId;
	public String endStopId;
}
