/**
 * Line through (x1,y1) and (x2,y2), built with both x values first, then both y values.
 */
class myLine {

    private int x1, x2, y1, y2;

    public myLine(int x1, int x2, int y1, int y2) {
        this.x1 = x1;
        this.x2 = x2;
        this.y1 = y1;
        this.y2 = y2;
    }

    /**
     * Signed side of the line for a point: 0 on the line. For a line drawn from top to bottom the
     * points to its left are positive and those to its right negative.
     */
    public int lineValue(int x, int y) {
        // This is the cross product of the line's direction and the point's offset from (x1,y1).
        // For a line from (0,0) to (0,10), the point (5,5) gives 0·5 − 10·5 = −50.
        return (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
    }
}
