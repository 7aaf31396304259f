/*
 * Broadcasts a token change; setChanged comes first because notifyObservers otherwise skips
 * observers.
 */
package BusinessObjects;

import java.util.Observable;

public class TokenObserver extends Observable {
	public void update() {
		setChanged();
		notifyObservers();
		clearChanged();
	}
}
