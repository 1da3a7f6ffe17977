package unnamed;

/**
 * The event the screens' empty event handlers take; no event is ever sent.
 */
public class Event {
}
