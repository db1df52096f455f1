package listener;

/**
 * Marks the listeners a list row reports to.
 */
public interface RecyclerListener {
}
