package unnamed;

/**
 * Placeholder for an ad that a screen may show; the screens only hold one.
 */
public abstract class AdData {
}
