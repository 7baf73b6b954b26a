/*
 * Has no fields or methods, so an instance carries information only through its type.
 */
package app.holders;

public class LastVisitedMeetsChangedEvent {

}
