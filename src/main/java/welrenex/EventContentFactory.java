/*
 * Item is bounded by KeyedItem, so every queued item carries a key.
 */
package welrenex;

/**
 * Builds the event that the ad server receives for one queued item.
 */
public interface EventContentFactory<Item extends KeyedItem> {
	LogEventContent createContent(Item item);
}
