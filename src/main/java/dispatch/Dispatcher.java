package dispatch;

/**
 * The context element that decides where resumed work runs.
 */
public abstract class Dispatcher {
}
