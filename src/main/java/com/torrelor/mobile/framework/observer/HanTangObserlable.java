/*
 * Keeps its own observer list in place of the one Observable holds, and calls update on each entry
 * whenever notifyObservers runs, with no setChanged needed. Notification walks a copy taken under
 * the lock, so observers can register or unregister during a callback.
 */
package com.torrelor.mobile.framework.observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HanTangObserlable extends Observable {

	private List<Observer> list = new ArrayList<Observer>();

	public static HanTangObserlable hanTangObserlable;
	 
	public void addObserver(Observer o) {
		synchronized (this) {
			if (!list.contains(o))
				list.add(o);
		}
	}

	@Override
	public synchronized void deleteObserver(Observer o) {
		list.remove(o);
		super.deleteObserver(o);
	}

	public void notifyObservers() {
		Observer[] snapshot;
		synchronized (this) {
			snapshot = list.toArray(new Observer[0]);
		}
		for (Observer o : snapshot) {
			// Both arguments are null, so an observer learns only that a notification happened.
			o.update(null, null);
		}
	}
	
	public static HanTangObserlable getInstance() {
		if(hanTangObserlable == null) {
			hanTangObserlable = new HanTangObserlable();
		}
		return hanTangObserlable;
	}

}
