/*
 * Loads a photo, classifies it as day, dusk or night from a flash patch and the mean intensity,
 * and draws it scaled with a transparent overlay, two user-drawn lines and a path through marked
 * centre points. The path constructor sets the nightTime and duskTime flags and creates an overlay
 * of the image's size for flash images only. findEyes then paints bright pixels into that overlay
 * and grows them over three passes. paint reads the image, overlay, mousePoints and centers fields
 * on every call, so setter changes show on the next repaint, and dispose empties them all.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

//AnimalImage is the JComponent that draws the image, its overlay and the marked lines
class AnimalImage extends JComponent {
    BufferedImage image;
    BufferedImage overlay;
    /**
     * Endpoints 0 and 1 form the first line and 2 and 3 the second, in component coordinates; a
     * non-null slot 4 suppresses drawing both lines.
     */
    Point[] mousePoints;
    /**
     * Holds Point objects in image coordinates; paint scales them and joins consecutive ones.
     */
    ArrayList centers;
    int centerX;
    int centerY;
    /**
     * Factor from image pixels to component pixels, applied to the image, the overlay and the
     * centre points but not to the mouse lines.
     */
    double scale;
    boolean nightTime;
	boolean duskTime;
	
    /**
     * After this, paint draws nothing and getPreferredSize falls back to 100 by 100, but
     * setMousePoint would fail because the array is gone.
     */
    public void dispose() {
        //clear centers
        if(!centers.isEmpty())
            centers.clear();
        if(image != null)
            image = null;
        if(overlay != null)
            overlay = null;
        if(mousePoints != null) {
            for(int i = 0; i < mousePoints.length; i++) 
                if(mousePoints[i] != null) 
                    mousePoints[i] = null;
            mousePoints = null;
        }
    }
            
            
    /**
     * Because a failed read ends the process, every instance built here holds an image.
     */
    public AnimalImage(String path, double scale) {
        this.scale = scale;
        overlay = null;
        mousePoints = new Point[5];
        mousePoints[0] = mousePoints[1] = mousePoints[2] = mousePoints[3] = mousePoints[4] = null;
        centers = new ArrayList();
        
        try {
            image = ImageIO.read(new File(path));
            System.out.println(path + " loaded and is of size "+image.getWidth(null)+" by "+image.getHeight(null));
        } catch(Exception e) {
            System.out.println("Unable to properly load "+path + "\n" + e);
            // Exits with status 1, since loading failed.
            System.exit(1);
        }
        // Both flash branches create an ARGB overlay of the image's size; a day image keeps a null
        // overlay, which findEyes never reaches because nightTime stays false.
        if(determineIllumination()) {
            double[] averages = FindAnimal2.averageIntensity(image);
            System.out.println("Flash detected - Average image intensity is: "+averages[3]);

            // Only index 3 of the averages decides: 90.0 or more counts as dusk, so 90.0 is dusk
            // and 89.9 is night.
            if(averages[3] >= 90.0) {
                System.out.println("Dusk time picture");
				nightTime = false;
				duskTime = true;
				overlay = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            }
			else {
				System.out.println("Night time picture");
				nightTime = true;
				duskTime = false;
				overlay = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			}
        }
        else {
             System.out.println("Day time picture");
			 nightTime = false;
			 duskTime = false;
		}
    }


    //locate and highlight the eyes of the animal
    //this method will find pixels with red, green and blue all above 220 and will set them to 
    //bright red in the overlay
    //It will then take pixels with red, green and blue all above 120 and change them to 
    //bright green if there is a bright red pixel on the overlay next to it
    //at the end of each of the 3 passes pixels that are bright green in the overlay will be 
    //changed to bright red
    public void findEyes(int maxHeight) {
		// Only night images go on, which also means the overlay exists; an instance built from a
		// BufferedImage always stops here, since that constructor never sets nightTime.
		if(!nightTime) {
			System.out.println("Not a night time image");
			return;
		}
		//go vertically from y=30 (skip the flash)
		//try 220/220/220  RGB
        if(image.getHeight()-30 < maxHeight)
            maxHeight = image.getHeight() - 30;
        // Rows 30 to maxHeight-1 are scanned after maxHeight is capped at height minus 30; for
        // example, height 1000 with maxHeight 2000 scans rows 30 to 969.
        for(int y = 30; y < maxHeight; y++) {
            for(int x = 0; x < image.getWidth(); x++) {
                int r = FindAnimal2.getRed(image.getRGB(x,y));
                int g = FindAnimal2.getGreen(image.getRGB(x,y));
                int b = FindAnimal2.getBlue(image.getRGB(x,y));
                
                // A seed needs all three channels strictly above 220: (230,225,221) is seeded,
                // (221,221,220) is not.
                if(r > 220 && g > 220 && b > 220)
                    overlay.setRGB(x, y, FindAnimal2.makeColour(255,100,100));
            }//x pixel
        }//y pixel
        
        // Each pass marks new pixels green rather than red, so a pixel marked during a scan cannot
        // seed its neighbours in that same scan; growth is at most one pixel per pass, three in
        // total.
        for(int t = 0; t < 3; t++) {
            System.out.println("  Expanding eye pass "+(t+1));
            for(int y = 30; y < maxHeight; y++) {
                for(int x = 0; x < image.getWidth(); x++) {
                    int r = FindAnimal2.getRed(image.getRGB(x,y));
                    int g = FindAnimal2.getGreen(image.getRGB(x,y));
                    int b = FindAnimal2.getBlue(image.getRGB(x,y));
                
                    // Growth needs all channels above 120 and a red edge neighbour; pixels that
                    // are already red and qualify also turn green, then back to red.
                    if(r > 120 && g > 120 && b > 120) 
                        if(redOverlayAdjacent(x,y))
                            overlay.setRGB(x,y, FindAnimal2.makeColour(100,255,100));
                }//x pixel
            }//y pixel
            
            //make green, red
            for(int y = 30; y < maxHeight; y++) {
                for(int x = 0; x < image.getWidth(); x++) {
                    int r = FindAnimal2.getRed(image.getRGB(x,y));
                    int g = FindAnimal2.getGreen(image.getRGB(x,y));
                    int b = FindAnimal2.getBlue(image.getRGB(x,y));              
                    
                    // Turning green to red only after the full scan commits this pass's growth, so
                    // the next pass can extend from it.
                    if(isOverlayGreen(x,y)) 
                        overlay.setRGB(x,y, FindAnimal2.makeColour(255,100,100));
                }//x pixel
            }//y pixel
        }//expand loop
    }//findEyes
    
    /**
     * Exact channel match against the 100,255,100 marker; untouched or differently coloured
     * overlay pixels fail.
     */
    public boolean isOverlayGreen(int x, int y) {
        if(FindAnimal2.getRed(overlay.getRGB(x,y)) != 100)
            return false;
        if(FindAnimal2.getGreen(overlay.getRGB(x,y)) != 255)
            return false;
        if(FindAnimal2.getBlue(overlay.getRGB(x,y)) != 100)
            return false;
        return true;
    }//isOverlayGreen
    
    /**
     * Exact match against the 255,100,100 marker used for seeds and committed growth.
     */
    public boolean isOverlayRed(int x, int y) {
        if(FindAnimal2.getRed(overlay.getRGB(x,y)) != 255)
            return false;
        if(FindAnimal2.getGreen(overlay.getRGB(x,y)) != 100)
            return false;
        if(FindAnimal2.getBlue(overlay.getRGB(x,y)) != 100)
            return false;
        return true;
    }//isOverlayRed
    
    /**
     * Checks only the four edge neighbours and skips any that would fall outside the overlay;
     * diagonal neighbours never count.
     */
    public boolean redOverlayAdjacent(int x, int y) {
        if(x > 0)
            if(isOverlayRed(x-1,y))
                return true;
        if(x < (overlay.getWidth()-1))
            if(isOverlayRed(x+1,y))
                return true;
        if(y > 0)
            if(isOverlayRed(x,y-1))
                return true;
        if(y < (overlay.getHeight()-1))
            if(isOverlayRed(x,y+1))
                return true;
        return false;
    }//redOverlayAdjacent
    
	public boolean isNightTime() {
		return nightTime;
	}
    
    public void setOverlay(BufferedImage o) {
        overlay = o;
    }
    
    /**
     * The index must be 0 to 4. Starting either line at index 0 or 2 clears slot 4, so both lines
     * are drawn again.
     */
    public void setMousePoint(int index, int x, int y) {
        mousePoints[index] = new Point(x,y);
        if(index == 0 || index == 2)
            mousePoints[4] = null;
    }
    
    /**
     * Appends without checking for duplicates; a repeated point adds a zero-length segment to the
     * drawn path.
     */
    public void setCenterPoints(int x, int y) { 
        System.out.println("x,y = "+x+","+y);
        Point p = new Point(x,y);
        
        centers.add(p);
    }
    
    public AnimalImage(BufferedImage image, double scale) {
        this.image = image;
        this.scale = scale;
        overlay = null;
        mousePoints = new Point[5];
        mousePoints[0] = mousePoints[1] = mousePoints[2] = mousePoints[3] = mousePoints[4] = null;
        centers = new ArrayList();
    }
    
    /**
     * Sums red, green and blue over the 12 by 20 patch at x 1770 to 1781 and y 6 to 25, 720
     * channel values in all; an image too small to contain the patch reports no flash, which keeps
     * getRGB in bounds.
     */
    public boolean determineIllumination() {
          //determine if the flash went off
         if(image.getHeight() < 26)
             return false;
         if(image.getWidth() < 1782)
             return false;
        //sum the colour values of a small patch near the top of the image
        int sum = 0;
        for(int y = 6; y < 26; y++) 
            for(int x = 1770; x < 1782; x++) 
                sum = sum + FindAnimal2.getRed(image.getRGB(x,y)) + FindAnimal2.getGreen(image.getRGB(x,y)) + FindAnimal2.getBlue(image.getRGB(x,y));
        // The total must strictly exceed 46061; a total exactly equal to it counts as no flash.
        if(sum > 46061) 
            return true;
        else
            return false;
    }//determineIllumination
    
    /**
     * Stored only for the getters; paint does not read these values.
     */
    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }
    
    public int getCenterX() { return centerX; }
    public int getCenterY() { return centerY; }
    
    public void setScale(double s) { scale = s; }

    public BufferedImage getImage() { return image; }
    public BufferedImage getOverlay() { return overlay; }
    
    public void setImage(BufferedImage i) { image = i; }

    /**
     * The scaled size is truncated to int, so 1920 by 1080 at scale 0.5 gives 960 by 540; with no
     * image it is 100 by 100.
     */
    @Override
    public Dimension getPreferredSize() {
        if(image == null)
            return new Dimension(100,100);
        else
            return new Dimension( (int) (image.getWidth(null)*scale), (int) (image.getHeight(null)*scale) );
    }

    @Override
    public void paint(Graphics g) {
        if(image != null)
            g.drawImage(image, 0, 0, (int) (image.getWidth()*scale), (int) (image.getHeight()*scale), null);
        if(overlay != null) {
            // Dividing by the overlay-to-image ratio draws the overlay at the scaled image size
            // whatever its resolution: a 500-wide overlay over a 2000-wide image at scale 0.5 is
            // drawn 500*0.5/0.25 = 1000 wide.
            double xscale = ((double) overlay.getWidth())/((double) image.getWidth());
            double yscale = ((double) overlay.getHeight())/((double) image.getHeight());
            g.drawImage(overlay, 0, 0, (int) ((overlay.getWidth()*scale)/(xscale)), (int) ((overlay.getHeight()*scale)/(yscale)), null);
        }
        g.setColor(Color.RED);
        if(mousePoints != null) {
            // Mouse points are drawn as given, without scaling, and each line needs both endpoints
            // set and slot 4 empty.
            if(mousePoints[0] != null && mousePoints[1] != null && mousePoints[4] == null)
                g.drawLine( (int) mousePoints[0].getX(), (int) mousePoints[0].getY(), (int) mousePoints[1].getX(), (int) mousePoints[1].getY() );
            if(mousePoints[2] != null && mousePoints[3] != null && mousePoints[4] == null)
                g.drawLine( (int) mousePoints[2].getX(), (int) mousePoints[2].getY(), (int) mousePoints[3].getX(), (int) mousePoints[3].getY() );
        }
        Point pointA;
        Point pointB;
        if(!centers.isEmpty()) {
            System.out.println("points");
            // Joins each centre to the next in insertion order after scaling; a single centre
            // draws nothing.
            for(int i = 0; i < centers.size()-1; i++) {
                pointA = (Point) centers.get(i);
                pointB = (Point) centers.get(i+1);
                g.drawLine( (int) (pointA.getX()*scale), (int) (pointA.getY()*scale), (int) (pointB.getX()*scale), (int) (pointB.getY()*scale) );
            }//for centers
        }//if centers
    }//paint
}//AnimalImage
