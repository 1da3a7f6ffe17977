package unnamed;

/**
 * The wall at the road's end: the stage is lost when its hp are gone.
 */
public final class Wall extends Actor {

    public int hp;

    public int maxHp;

    Wall(int x, int y, int maxHp) {
        // Kind 3 marks the wall; towers fire only at kind 2.
        kind = 3;
        this.x = x;
        this.y = y;
        this.hp = this.maxHp = maxHp;
    }
}
