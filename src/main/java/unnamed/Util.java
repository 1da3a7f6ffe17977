package unnamed;

/**
 * The name MenuPage calls ImageUtil by.
 */
public class Util extends ImageUtil {
}
