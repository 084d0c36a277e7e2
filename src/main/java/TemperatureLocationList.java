/**
 * Linked list of the temperature digit locations read from the temperature mask file.
 */
class TemperatureLocationList {

    /**
     * next is null at the tail and is set only through setNext, so the caller builds and orders
     * the chain.
     */
    private TemperatureLocationList next;
    private int x, y, width, height;

    /**
     * The location is stored unchecked. A new node starts unlinked, with next null, until setNext
     * links it.
     */
    public TemperatureLocationList(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public TemperatureLocationList getNext() {
        return next;
    }

    public void setNext(TemperatureLocationList next) {
        this.next = next;
    }
}
