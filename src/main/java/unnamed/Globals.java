package unnamed;

/**
 * Game under the name MenuPage calls it by, with the names only MenuPage uses.
 */
public class Globals extends Game {

    // the same array as Game.flags: entry 0 is set while a save exists
    public static boolean[] saveSlots = flags;

    public static boolean newGame;

    public static boolean endlessMode;

    public static boolean gameCleared;

    public static int canvasWidth;

    public static int canvasHeight;

    public static int charWidth;

    public static boolean isOk() {
        return isSelect();
    }
}
