package com.garvolio;

import java.util.Observable;

/*
 * This class will be implement for the notification of the observers
 */

public class MyObserver extends Observable {
	/**
	 * notifyObservers reaches observers only when the changed flag is set, so setChanged must come
	 * first.
	 */
	public void update() {
		setChanged();
		notifyObservers();
		clearChanged();
		
	}
}
