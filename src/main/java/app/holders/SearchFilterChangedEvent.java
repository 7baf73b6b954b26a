/*
 * Declares nothing, so its instances can be told apart from other objects only by their class.
 */
package app.holders;

public class SearchFilterChangedEvent {

}
