package edu.garvodor.cise.cap5100.bustracker;

/**
 * Lets the trip details scroll inside the sliding panel, as BusListTouchListener does for the
 * stop's route list.
 */
class TripDetailsTouchListener extends BusListTouchListener {
    TripDetailsTouchListener(MainActivity activity) {
        super(activity);
    }
}
