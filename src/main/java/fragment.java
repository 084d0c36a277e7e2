/**
 * An image fragment with a position, a size, a type and its bounding corners
 * (minX, maxX, minY, maxY).
 */
class fragment {

    /**
     * Every constructor sets imageChoice to -1, and it stays -1 until setImageChoice is called.
     */
    public int x, y, size, imageChoice;
    public String fragmentType;
    /**
     * Corners are stored as minX, maxX, minY, maxY. Constructors that take corners store the
     * caller's array itself.
     */
    public int[] corners = new int[4];
    public int centerX, centerY;

    /**
     * This and the next two constructors leave centerX and centerY at 0. Only the no-argument
     * constructor sets them to -1.
     */
    public fragment(int x, int y, int size, String fragmentType) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.fragmentType = fragmentType;
        imageChoice = -1;
    }

    public fragment(int x, int y, int size, int[] corners) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.corners = corners;
        this.fragmentType = "";
        imageChoice = -1;
    }

    public fragment(int x, int y, int size, String fragmentType, int[] corners) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.fragmentType = fragmentType;
        this.corners = corners;
        imageChoice = -1;
    }

    public fragment(int x, int y, int size, String fragmentType, int[] corners, int centerX, int centerY) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.fragmentType = fragmentType;
        this.corners = corners;
        imageChoice = -1;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Placeholder: position and centre are -1, size is 0 and all four corners are 0.
     */
    public fragment() {
        x = y = -1;
        size = 0;
        fragmentType = "";
        imageChoice = -1;
        centerX = centerY = -1;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public String getFragmentType() {
        return fragmentType;
    }

    public int getSize() {
        return size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Returns the stored array, so changes made by the caller alter this fragment.
     */
    public int[] getCorners() {
        return corners;
    }

    /**
     * Widens the bounding box by the given fraction of its width and height on
     * each side, clamped to 0 and the given maximums.
     *
     * @param applyPercent fraction of the width/height to add on each side
     * @param magnitudeX maximum x value
     * @param magnitudeY maximum y value
     * @return the new corners (minX, maxX, minY, maxY)
     */
    public int[] getAreaPercentage(double applyPercent, int magnitudeX, int magnitudeY) {
        int maxX = corners[1];
        int minX = corners[0];
        int areaX = maxX - minX;

        int maxY = corners[3];
        int minY = corners[2];
        int areaY = maxY - minY;

        // Both sides move out by the same truncated amount. E.g. minX 10, maxX 50 and 0.25 give
        // 10, so the box becomes 0 to 60.
        int adjustForSquare = (int) (areaX * applyPercent);
        minX -= adjustForSquare;
        if (minX < 0) minX = 0;

        maxX += adjustForSquare;
        if (maxX > magnitudeX) maxX = magnitudeX;

        adjustForSquare = (int) (areaY * applyPercent);
        minY -= adjustForSquare;
        if (minY < 0) minY = 0;

        maxY += adjustForSquare;
        if (maxY > magnitudeY) maxY = magnitudeY;
        // A new array is returned, so this fragment's own corners stay unchanged.
        int[] corners = new int[4];
        corners[0] = minX;
        corners[1] = maxX;
        corners[2] = minY;
        corners[3] = maxY;

        return corners;
    }

    /**
     * @param divide value the bounding box area is divided by
     * @return the bounding box area divided by the given value
     */
    public int getAreaPercentage(double divide) {
        int maxX = corners[1];
        int minX = corners[0];
        int areaX = maxX - minX;

        int maxY = corners[3];
        int minY = corners[2];
        int areaY = maxY - minY;

        // The area is truncated after dividing, e.g. 40 by 30 divided by 7 gives 171. A divide of
        // 0 with a positive area gives Integer.MAX_VALUE.
        return (int) ((areaX * areaY) / divide);
    }

    public void setImageChoice(int imageChoice) {
        this.imageChoice = imageChoice;
    }

    public int getImageChoice() {
        return imageChoice;
    }

    public void print() {
        System.out.println("x: " + x + " y:" + y + " size: " + size + " fragment " + fragmentType);
    }

}
