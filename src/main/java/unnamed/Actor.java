package unnamed;

/**
 * A thing on the map: a tower (kind 1), an enemy (kind 2) or the wall (kind 3). x and y are map
 * pixels, GameLogic.CELL to a cell.
 */
public class Actor {

    public int kind;

    /**
     * While this is set, GamePage draws a white frame around the actor.
     */
    public boolean selected;

    public int x;

    public int y;
}
