/*
 * A class with no fields or methods, whose instances differ from others only in type.
 */
package app.holders;

public class SubscriptionInitiatedEvent {

}
