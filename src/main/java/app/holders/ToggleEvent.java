/*
 * Carries an enabled flag. post builds an instance with that flag and publishes it on the shared
 * EventBus.
 */
package app.holders;

public class ToggleEvent {

    public boolean enabled = true;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public static void post(boolean enabled) {
        EventBusHolder.bus.post(new ToggleEvent( enabled ));
    }
}
