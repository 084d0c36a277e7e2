/**
 * One pixel position on the flood-fill stacks of FindAnimal and FindAnimal2.
 */
class PixelNode {

    private int x, y;

    /**
     * The coordinates are stored unchecked, so negative or out-of-image values are kept as given.
     */
    public PixelNode(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
