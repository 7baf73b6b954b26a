/*
 * Holds no state, so any use of it depends only on an instance having this type.
 */
package app.holders;

public class SubscriptionActiveEvent {

}
