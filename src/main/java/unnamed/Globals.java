package unnamed;

/**
 * Game under the name MenuPage calls it by, with the names only MenuPage uses.
 */
public class Globals extends Game {

    public static boolean newGame;

    public static boolean endlessMode;

    public static boolean gameCleared;

    public static int canvasWidth;

    public static int canvasHeight;

    public static int charWidth;

    /**
     * MenuPage's OK is the select action of Game.
     */
    public static boolean isOk() {
        return isSelect();
    }
}
