package app.timing;

import java.util.Observable;

/**
 * An Observable that always notifies: a plain Observable only notifies after the protected setChanged(), which no
 * caller can reach.
 */
public class ServiceStatusObservable extends Observable {

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
