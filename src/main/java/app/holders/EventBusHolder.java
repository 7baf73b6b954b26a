/*
 * Holds one static EventBus instance that every user of this holder shares.
 */
package app.holders;

public class EventBusHolder {

    public static final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

}
