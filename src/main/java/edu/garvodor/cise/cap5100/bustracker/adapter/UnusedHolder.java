/*
 * Declares an empty package-private class with no fields or methods.
 */
package edu.garvodor.cise.cap5100.bustracker.adapter;

class UnusedHolder {

}
