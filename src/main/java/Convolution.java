/*
 * Shows one working picture in a window, scaled by stretch, and changes it in place when the user
 * types a key: colour filters, thresholds, erosion and dilation, dithering, palette mapping,
 * convolution, median, histograms, seam search and removal, crop, resize, thinning, and a
 * mouse-driven edge follower. keyTyped sends keys to operations that read and write the shared
 * field image through the getRed/getGreen/getBlue and makeColour helpers and then call repaint;
 * size-changing operations replace image and call f.pack. Seam removal needs a seam search first,
 * since both share end nodes held in static fields of Node. The edge follower draws into overlay,
 * which paint layers over image.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;

/** Demonstration of convolution techniques.  */

public class Convolution extends JComponent implements KeyListener, MouseListener 
{

    //default images
    public BufferedImage imageKings;
    public BufferedImage imageClass;
    public BufferedImage imageOutside;
    public BufferedImage imageRings;
    public BufferedImage imageLetters;
    /**
     * image is the working copy that every operation edits and paint draws. The five fields above
     * are only ever passed as the source of copyImage, so they keep the pixels read at start-up
     * and the letter keys can restore a picture after edits.
     */
    public BufferedImage image;
    
    //overlay image drawn on top of the main image
    //(snake path and copied threshold results)
    public BufferedImage overlay; 
    
    //allows image stretching for better visibility
    int stretch;

    //how much to pull in on a seam carve
    int seamStep;
    
    //mouse click locations, if both are set then a line was
    //drawn to visualize a selection and at the end of that the
    //coordinates will be reset back to -1.
    int mouseXOne, mouseXTwo, mouseYOne, mouseYTwo;

    //main window
    static JFrame f;
    
    /******************************** ENTRY POINT ****************************/

    /** Main() from where the program starts.
     */

    public static void main(String[] args) {

        // f is static and is read by every method that calls f.pack, so it has to be assigned
        // before the first key or mouse event reaches the component.
        f = new JFrame("CMPT 450");

        // Closing the window ends the whole process with status 0 instead of only hiding the
        // frame, which is what a JFrame does by default.
        f.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        // create an instance and add it to the JFrame
        Convolution wi = new Convolution(); // instantiate the class


        // The constructor has already loaded the images, so getPreferredSize can report the scaled
        // image size when pack runs on the next line.
        f.add(wi);

        // show it
        f.pack();
        f.setVisible(true);

        // Key events are listened for on the frame, while mouse events are listened for on the
        // component itself in the constructor, so click coordinates are relative to the
        // component's top-left corner, which is where paint draws the image.
        f.addKeyListener(wi);
    }


    /** When the Convolution class is instantiated, it should show one
     * of the images (e.g. King's Sky)
     */

    public Convolution() {
        // A failed read ends the program with status 1. stretch and seamStep are set before the
        // first read.
        try {
            stretch = 2;
            seamStep = 1;
            imageKings = ImageIO.read(new File("2011-01-26_13_31_24.jpg"));
            imageClass = ImageIO.read(new File("2011-01-26_14_18_03.jpg"));
            imageOutside = ImageIO.read(new File("IMG_2145.jpg"));
            imageLetters = ImageIO.read(new File("Letters.JPG"));
            imageRings = ImageIO.read(new File("IMG_20130310_175016.jpg"));
            // image is read from the same file as imageKings but as its own BufferedImage, so
            // edits to image leave imageKings untouched.
            image = ImageIO.read(new File("2011-01-26_13_31_24.jpg"));
            // A null overlay means paint draws nothing over the picture; copyToOverlay and
            // determineStart create one when they need it.
            overlay = null;
            System.out.println("The image has been loaded and is of size " + image.getWidth(null) + " by " + image.getHeight(null));
            
            //set these to a negative number so they are not pre-defined to
            //something in the valid range, the same values also indicate
            //that they are not in use.
            mouseXOne = mouseYOne = mouseXTwo = mouseYTwo = -1;
            this.addMouseListener(this);
        } catch (Exception e) {
            System.out.println("There was a problem loading the image\n" + e);
            System.exit(1);
        }



    }


    /******************************** IMAGE MANIPULATION BASICS **************/

    /** Load and swap out pixel data for in memory stored image
     */
    

    public void grayScale() {
        // Replaces each pixel with a grey of its weighted brightness, weighting green most and
        // blue least. The weights add up to 1.0, so the result stays within 0..255, and the cast
        // truncates: a pixel (200, 100, 50) gives 60 + 59 + 5.5 = 124.5, written as (124, 124,
        // 124).
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int newPixel = (int) (0.3 * getRed(image.getRGB(x,y)) + 0.59 * getGreen(image.getRGB(x,y)) + 0.11 * getBlue(image.getRGB(x,y)));
                image.setRGB(x, y, makeColour(newPixel, newPixel, newPixel));
            }
        }
        
        repaint();
        
    }
    
    
    
    /**
     * Maps each pixel's brightness onto a brown-to-white ramp. value is the mean of the three
     * channels scaled to 0..1 (0.33 three times gives at most 0.99), and each output channel
     * blends linearly from a dark base of 112, 66 or 20 at value 0 towards 255. The result depends
     * only on brightness, so the original hue is lost.
     */
    public void sepia() {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                double value = 
                (0.33 * getRed(image.getRGB(x,y)) + 0.33 * getGreen(image.getRGB(x,y)) + 0.33 * getBlue(image.getRGB(x,y)))/255.0;
                // Worked example: a mid grey 128 gives value 0.497, so red = 0.503 * 112 + 0.497 *
                // 255 = 183, green = 159 and blue = 136; black gives (112, 66, 20) and white gives
                // (253, 253, 252) because value tops out at 0.99.
                int visible1 = (int) ((1.0 - value)* 112 + value*255);
                int visible2 = (int) ((1.0 - value)*66 + value*255);
                int visible3 = (int) ((1.0 - value)*20 + value*255);
                image.setRGB(x, y, makeColour(visible1, visible2, visible3));
            }
        }
        repaint();
        
    }

    /**
     * Replaces each channel c with 255 - c, so (10, 200, 255) becomes (245, 55, 0); applying it
     * twice gives back the original pixels exactly.
     */
    public void invert() {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, makeColour(255-getRed(image.getRGB(x,y)), 255-getGreen(image.getRGB(x,y)), 255-getBlue(image.getRGB(x,y))));
            }
        }
        repaint();
        
    }

    
    /**
     * Turns the image into pure black and white by comparing the channel sum with 384, three times
     * 128.
     */
    public void threshold() {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // The comparison is strict, so a pixel needs a mean above 128 to become white:
                // (128, 128, 128) sums to exactly 384 and turns black, while (129, 128, 128) turns
                // white. skeleton and prune rely on this step leaving only the values 0 and 255.
                if ( getRed(image.getRGB(x,y)) + getGreen(image.getRGB(x,y)) + getBlue(image.getRGB(x,y)) > 128*3)   {
                    image.setRGB(x, y, makeColour(255, 255, 255));
                } else {
                    image.setRGB(x, y, makeColour(0, 0, 0));
                }
            }
        }
        repaint();
        
    }
    
    /**
     * Keeps the colour of pixels whose red, green and blue values each fall inside the matching
     * inclusive range and paints every other pixel white. It never turns a pixel black, so it can
     * be repeated with different ranges to narrow the set further; copyToOverlay then collects the
     * dark pixels that remain.
     */
    public void thresholdToRange(int redLow, int redHigh, int greenLow, int greenHigh, int blueLow, int blueHigh) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                
                boolean inRange = true;
                
                // The else-if chain stops at the first channel found outside its range; a pixel
                // counts as in range only when none of the three tests fires. With the ',' ranges,
                // (200, 50, 40) is kept and (200, 90, 40) turns white because green exceeds 80.
                if ( getRed(image.getRGB(x,y)) < redLow || getRed(image.getRGB(x,y)) > redHigh) {
                    inRange = false;
                } else if ( getGreen(image.getRGB(x,y)) < greenLow || getGreen(image.getRGB(x,y)) > greenHigh) {
                    inRange = false;
                } else if ( getBlue(image.getRGB(x,y)) < blueLow || getBlue(image.getRGB(x,y)) > blueHigh) {
                    inRange = false;
                }
                
                if (!inRange) {
                    image.setRGB(x, y, makeColour(255, 255, 255));
                }
            }
        }
        repaint();
        
    }
    
    /**
     * Copies the dark pixels of the current image into the transparent overlay and then reloads
     * imageRings into image while keeping the overlay. Repeated presses, each after a range
     * threshold, add to the same overlay.
     */
    public void copyToOverlay() {
        
        // The overlay is created only when none exists, sized to the current image, with every
        // pixel set to 0, which in ARGB is fully transparent black, so paint shows the image
        // through it.
        if (overlay == null) {
            overlay = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            
            for (int y = 0; y < overlay.getHeight(); y++) {
                for (int x = 0; x < overlay.getWidth(); x++) {
                    overlay.setRGB(x, y, 0);
                }
            }
        }
        
        
        // Only the part of the image that the overlay covers is collected.
        for (int y = 0; y < image.getHeight() && y < overlay.getHeight(); y++) {
            for (int x = 0; x < image.getWidth() && x < overlay.getWidth(); x++) {
                // getRGB returns the packed ARGB value as a signed int, so overlay <= 0 holds for
                // the cleared value 0 and for any pixel whose alpha is 128 or more, which includes
                // earlier opaque copies. The channel sum below 384 selects dark pixels; the white
                // that thresholdToRange paints sums to 765 and is never copied.
                if (overlay.getRGB(x,y) <= 0 && getRed(image.getRGB(x,y)) + getGreen(image.getRGB(x,y)) + getBlue(image.getRGB(x,y)) < 128*3) 
                {
                    overlay.setRGB(x, y, image.getRGB(x,y));
                }
            }
        }
        
        
        
        // false keeps the overlay. copyImage may replace image with a new object when imageRings
        // differs in size, so later code has to read the field again instead of holding an old
        // reference.
        copyImage(imageRings, image, false);        
    }
    
    
    /**
     * Chooses the threshold from the image itself: it counts every channel value of every pixel in
     * one 256-bin table, finds the level where the running count first reaches half the total, and
     * then thresholds the channel sum against three times that level.
     */
    public void thresholdHistogram() {
        int table[] = new int[256];
        
        int value = 0;
        int hits = 0;
        int total = 0;
        
        System.out.println("Determining Histogram");

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                //count each RGB color type separately
                table[getRed(image.getRGB(x,y))]++;
                table[getGreen(image.getRGB(x,y))]++;
                table[getBlue(image.getRGB(x,y))]++;
                // total is three times the pixel count, since each pixel adds one entry per
                // channel.
                total = total + 3;
            }
        }
        
                
        int i = 0;
        //Determine first pixel value that exceeds 50% of pixels
        while (i < (total/2))
        {
           // value ends one past the bin where the running sum first reaches total/2. If every
           // channel of every pixel is 100, table[100] holds the whole total: the loop adds zeros
           // up to bin 99, then adds bin 100 and leaves value at 101, so the test below becomes
           // sum > 303 and every pixel, summing to 300, turns black.
           i = i + table[value];
           value++;
        }            
        
        System.out.println("Thresholding on value " + value);
 
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Comparing the sum with value * 3 is the same as comparing the channel mean with
                // value, and, as in threshold, ties go to black.
                if ( getRed(image.getRGB(x,y)) + getGreen(image.getRGB(x,y)) + getBlue(image.getRGB(x,y)) > value * 3)   {
                    image.setRGB(x, y, makeColour(255, 255, 255));
                } else {
                    image.setRGB(x, y, makeColour(0, 0, 0));
                    
                }
            }
                
        }

        repaint();
    }

    /**
     * Erosion removes pixels from a black silhouette if there are white pixels nearby
     * @param threshold the acceptable number of white pixels before the dark pixel is removed (ie turned white)
     */
    public void erosion(int threshold) {
        // Results go into copy and are written back only after the scan, so every decision reads
        // the original neighbours; writing straight into image would let pixels whitened earlier
        // in the scan count as white neighbours and spread the erosion through the whole shape in
        // one pass.
        int copy[][] = new int[image.getHeight()][image.getWidth()];
                int hits;
        
        System.out.print("Eroding with a threshold of " + threshold + " ... ");
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                hits = 0;
                // The 3x3 window is clipped at the borders, so a corner pixel sees 4 cells and an
                // edge pixel 6, counting itself. Because the centre must be black to change, hits
                // reach at most 8 for an interior pixel, 5 on an edge and 3 at a corner; a
                // threshold of 8 or more leaves the image unchanged.
                int minY = y-1;
                int minX = x-1;
                if (minY < 0) minY = 0;
                if (minX < 0) minX = 0;
                int maxY = y+1;
                int maxX = x+1;
                if (maxY >= image.getHeight()) maxY = image.getHeight()-1;
                if (maxX >= image.getWidth()) maxX = image.getWidth()-1;
                for (int ky = minY; ky <= maxY; ky++) {
                    for (int kx = minX; kx <= maxX; kx++) {
                        // Any pixel that is not pure black counts as a hit, mid greys included, so
                        // results are clearest on a thresholded image.
                        if ( getRed(image.getRGB(kx, ky)) + getGreen(image.getRGB(kx, ky)) + getBlue(image.getRGB(kx, ky)) > 0)   {
                            hits++;
                        }
                    }
                }
                // Example: an interior black pixel with three non-black neighbours has hits = 3,
                // so key '2' (threshold 2) whitens it while key '3' keeps it.
                if ( hits > threshold && getRed(image.getRGB(x,y)) + getGreen(image.getRGB(x,y)) + getBlue(image.getRGB(x,y)) == 0)   {
                    copy[y][x] = makeColour(255, 255, 255);
                } else {
                    copy[y][x] = image.getRGB(x, y);

                }
            }
        }
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, copy[y][x]);
            }
        }
        
        System.out.println("Done erosion.");
        repaint();
    }

    
    /**
     * Dilation adds pixels to a black silhouette if there are black pixels nearby
     * @param threshold the acceptable number of black pixels needed to paint white pixel black
     */
    public void dilation(int threshold) {
        // Uses the same copy-then-write-back scheme as erosion, so pixels blackened in this pass
        // do not count as black neighbours until the next call.
        int copy[][] = new int[image.getHeight()][image.getWidth()];
                int hits;

        System.out.print("Dilating with a threshold of " + threshold + " ... ");
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                hits = 0;
                int minY = y-1;
                int minX = x-1;
                if (minY < 0) minY = 0;
                if (minX < 0) minX = 0;
                int maxY = y+1;
                int maxX = x+1;
                if (maxY >= image.getHeight()) maxY = image.getHeight()-1;
                if (maxX >= image.getWidth()) maxX = image.getWidth()-1;
                for (int ky = minY; ky <= maxY; ky++) {
                    for (int kx = minX; kx <= maxX; kx++) {
                        // Only pure black, channel sum 0, counts; the centre never counts itself
                        // because it has to be near white to change.
                        if ( getRed(image.getRGB(kx, ky)) + getGreen(image.getRGB(kx, ky)) + getBlue(image.getRGB(kx, ky)) == 0)   {
                            hits++;
                        }
                    }
                }

                // Near white means a channel sum above 762, so (255, 255, 255) and (254, 254, 255)
                // qualify while (254, 254, 254) does not. With threshold 1 a white pixel turns
                // black when at least two of its up to eight neighbours are black.
                if ( hits > threshold && getRed(image.getRGB(x,y)) + getGreen(image.getRGB(x,y)) + getBlue(image.getRGB(x,y)) > 3*254)   {
                    copy[y][x] = makeColour(0, 0, 0);
                } else {
                    copy[y][x] = image.getRGB(x, y);
                    
                }
            }
        }
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, copy[y][x]);
            }
        }
        
        System.out.println("Done dilation.");

        repaint();
        
    }
    
    
    public void errorDiffusion() {
        // Works on an int copy of the channels so diffused error can carry intermediate values
        // below 0 or above 255 between pixels; the image is only rewritten at the end.
        int newImageBool[][][] = new int[image.getHeight()][image.getWidth()][3];
            
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                newImageBool[y][x][0] = getRed(image.getRGB(x,y));
                newImageBool[y][x][1] = getGreen(image.getRGB(x,y));
                newImageBool[y][x][2] = getBlue(image.getRGB(x,y));
            }
        }
        
        
        System.out.println("Error diffusion - using integer for manipulation of image");
        int errR, errG, errB;
        // The scan skips the first and last columns and the last row, so the neighbours at x-1,
        // x+1 and y+1 always exist; pixels there are never set to black or white, though they
        // still receive error from their neighbours.
        for (int y = 0; y < image.getHeight() -1; y++) {
            for (int x = 1; x < image.getWidth()-1; x++) {

                // Each processed pixel becomes pure white when its channel sum is above 384 and
                // pure black otherwise, and a quarter of its per-channel error goes to each of the
                // pixels below-left, below, below-right and right, all of which the scan visits
                // later.
                if ( newImageBool[y][x][0] + newImageBool[y][x][1] + newImageBool[y][x][2] > 128*3)   {

                    // Worked example: (200, 200, 200) sums to 600 and turns white; its error is
                    // 200 - 255 = -55 per channel, and integer division gives -55/4 = -13, so each
                    // of the four neighbours loses 13 and the remaining 3 units are dropped.
                    errR = (newImageBool[y][x][0] - 255)  ;
                    errG = (newImageBool[y][x][1] - 255);
                    errB = (newImageBool[y][x][2] - 255);
                    newImageBool[y+1][x-1][0] = newImageBool[y+1][x-1][0] + errR/4;
                    newImageBool[y+1][x-1][1] = newImageBool[y+1][x-1][1] + errG/4;
                    newImageBool[y+1][x-1][2] = newImageBool[y+1][x-1][2] + errB/4;
                    newImageBool[y+1][x][0] = newImageBool[y+1][x][0] + errR/4;
                    newImageBool[y+1][x][1] = newImageBool[y+1][x][1] + errG/4;
                    newImageBool[y+1][x][2] = newImageBool[y+1][x][2] + errB/4;
                    newImageBool[y+1][x+1][0] = newImageBool[y+1][x+1][0] + errR/4;
                    newImageBool[y+1][x+1][1] = newImageBool[y+1][x+1][1] + errG/4;
                    newImageBool[y+1][x+1][2] = newImageBool[y+1][x+1][2] + errB/4;
                    newImageBool[y][x+1][0] = newImageBool[y][x+1][0] + errR/4;
                    newImageBool[y][x+1][1] = newImageBool[y][x+1][1] + errG/4;
                    newImageBool[y][x+1][2] = newImageBool[y][x+1][2] + errB/4;

                    newImageBool[y][x][0] = 255;
                    newImageBool[y][x][1] = 255;
                    newImageBool[y][x][2] = 255;

                } else {

                    // A dark pixel's error equals its own value: (100, 100, 100) becomes black and
                    // adds 100/4 = 25 to each channel of the four neighbours.
                    errR = (newImageBool[y][x][0])  ;
                    errG = (newImageBool[y][x][1]);
                    errB = (newImageBool[y][x][2]);

                    newImageBool[y+1][x-1][0] = newImageBool[y+1][x-1][0] + errR/4;
                    newImageBool[y+1][x-1][1] = newImageBool[y+1][x-1][1] + errG/4;
                    newImageBool[y+1][x-1][2] = newImageBool[y+1][x-1][2] + errB/4;
                    newImageBool[y+1][x][0] = newImageBool[y+1][x][0] + errR/4;
                    newImageBool[y+1][x][1] = newImageBool[y+1][x][1] + errG/4;
                    newImageBool[y+1][x][2] = newImageBool[y+1][x][2] + errB/4;
                    newImageBool[y+1][x+1][0] = newImageBool[y+1][x+1][0] + errR/4;
                    newImageBool[y+1][x+1][1] = newImageBool[y+1][x+1][1] + errG/4;
                    newImageBool[y+1][x+1][2] = newImageBool[y+1][x+1][2] + errB/4;
                    newImageBool[y][x+1][0] = newImageBool[y][x+1][0] + errR/4;
                    newImageBool[y][x+1][1] = newImageBool[y][x+1][1] + errG/4;
                    newImageBool[y][x+1][2] = newImageBool[y][x+1][2] + errB/4;
                    newImageBool[y][x][0] = 0;
                    newImageBool[y][x][1] = 0;
                    newImageBool[y][x][2] = 0;

                }


            }
        }
                        
        // Every pixel is written back, including the unscanned columns and last row, which keep
        // their starting values plus any error they received.
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, makeColour(newImageBool[y][x][0], newImageBool[y][x][1], newImageBool[y][x][2]));
            }
        }
        
        
        repaint();
        
    }
    
    /**
     * Same dithering as errorDiffusion, but without the int buffer: each neighbour is read from
     * image, given its share of the error and written back through makeColour straight away, so
     * later decisions see values that have been packed into and extracted from 8-bit channels.
     */
    public void errorDiffusionByte() {
        
        System.out.println("Error diffusion - using bytes for manipulation of image");
        int errR, errG, errB, red, green, blue;
        for (int y = 0; y < image.getHeight() -1; y++) {
            for (int x = 1; x < image.getWidth()-1; x++) {

                // The error comes from the pixel's current stored value, which already includes
                // error pushed in by earlier pixels; this order of reads and writes is what
                // carries error down and to the right.
                if ( getRed(image.getRGB(x,y)) + getGreen(image.getRGB(x,y)) + getBlue(image.getRGB(x,y)) > 128*3)   {

                    errR = (getRed(image.getRGB(x,y)) - 255)  ;
                    errG = (getGreen(image.getRGB(x,y)) - 255);
                    errB = (getBlue(image.getRGB(x,y)) - 255);
                    red = getRed(image.getRGB(x-1, y+1)) + (errR/4);
                    green = getGreen(image.getRGB(x-1, y+1)) + (errG/4);
                    blue = getBlue(image.getRGB(x-1, y+1)) + (errB/4);
                    image.setRGB(x-1, y+1, makeColour(red,green, blue));
                    red = getRed(image.getRGB(x, y+1)) + (errR/4);
                    green = getGreen(image.getRGB(x, y+1)) + (errG/4);
                    blue = getBlue(image.getRGB(x, y+1)) + (errB/4);
                    image.setRGB(x, y+1, makeColour(red,green, blue));
                    red = getRed(image.getRGB(x+1, y+1)) + (errR/4);
                    green = getGreen(image.getRGB(x+1, y+1)) + (errG/4);
                    blue = getBlue(image.getRGB(x+1, y+1)) + (errB/4);
                    image.setRGB(x+1, y+1, makeColour(red,green, blue));
                    red = getRed(image.getRGB(x+1, y)) + (errR/4);
                    green = getGreen(image.getRGB(x+1, y)) + (errG/4);
                    blue = getBlue(image.getRGB(x+1, y)) + (errB/4);
                    image.setRGB(x+1, y, makeColour(red,green, blue));
                    image.setRGB(x, y, makeColour(255,255, 255));

                } else {

                    errR = getRed(image.getRGB(x,y))  ;
                    errG = getGreen(image.getRGB(x,y));
                    errB = getBlue(image.getRGB(x,y));
                    
                    red = getRed(image.getRGB(x-1, y+1)) + (errR/4);
                    green = getGreen(image.getRGB(x-1, y+1)) + (errG/4);
                    blue = getBlue(image.getRGB(x-1, y+1)) + (errB/4);
                    image.setRGB(x-1, y+1, makeColour(red,green, blue));
                    red = getRed(image.getRGB(x, y+1)) + (errR/4);
                    green = getGreen(image.getRGB(x, y+1)) + (errG/4);
                    blue = getBlue(image.getRGB(x, y+1)) + (errB/4);
                    image.setRGB(x, y+1, makeColour(red,green, blue));
                    red = getRed(image.getRGB(x+1, y+1)) + (errR/4);
                    green = getGreen(image.getRGB(x+1, y+1)) + (errG/4);
                    blue = getBlue(image.getRGB(x+1, y+1)) + (errB/4);
                    image.setRGB(x+1, y+1, makeColour(red,green, blue));
                    red = getRed(image.getRGB(x+1, y)) + (errR/4);
                    green = getGreen(image.getRGB(x+1, y)) + (errG/4);
                    blue = getBlue(image.getRGB(x+1, y)) + (errB/4);
                    image.setRGB(x+1, y, makeColour(red,green, blue));
                    image.setRGB(x, y, makeColour(0,0, 0));

                }


            }
        }
                        
                
        repaint();
        
    }
   
    
    
    /******************************** ARTISTIC FILTERING *********************/

    /** Use palette mapping to create an artistic image.
     */

    public void artistic() {

        
        // The palette holds nine shades with equal red and green and little or no blue, and each
        // pixel is replaced by the entry nearest to it in RGB space.
        int palette[][] = { 
            {255,255,0}, 
            {255,255,50},
            {255,255,100},
            {255,255,125},
            {200,200,0},
            {200,200,50},
            {200,200,100},
            {150,150,0},
            {150,150,50},

        };



        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {

                int bestIndex = -1;
                // The start value 196608 is larger than the largest possible squared distance, 3 *
                // 255 * 255 = 195075, so the first entry always sets bestIndex and it never stays
                // -1.
                int bestDistance = 256*256*3;
                int b;
                
                
               for (int k = 0; k < palette.length; k++) {
                    b = getRed(image.getRGB(x, y)) - palette[k][0];
                   if (b < 0) b = -b;
                   int b2 = getGreen(image.getRGB(x, y)) - palette[k][1];
                   if (b2 < 0) b2 = -b2;
                   int b3 = getBlue(image.getRGB(x, y)) - palette[k][2];
                   if (b3 < 0) b3 = -b3;
                   // Distances are compared squared, which ranks entries the same as true
                   // distance, and the strict test keeps the earlier entry on a tie. Example:
                   // white (255, 255, 255) is 130 squared = 16900 from {255, 255, 125}, nearer
                   // than any other entry, so it takes that colour.
                   if ((b*b)+(b2*b2)+(b3*b3) < bestDistance) {
                       bestDistance = (b*b)+(b2*b2)+(b3*b3);
                        bestIndex = k;
                   }
                   
               }

               image.setRGB(x, y, makeColour(palette[bestIndex][0],palette[bestIndex][1], palette[bestIndex][2])); 
            }
        }

        repaint();
    }

    /** Use Gamma to filter the image brightness and color vibrance
     */
    public void gamma(double gamma) {
        
        // Each channel is scaled to 0..1, raised to the power gamma and scaled back, so 0 and 255
        // stay fixed while values between move: powers below 1 brighten (keys 'b', 'B') and powers
        // above 1 darken (keys 'd', 'D').
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                
             double r = getRed(image.getRGB(x,y));
             double g = getGreen(image.getRGB(x,y));
             double b = getBlue(image.getRGB(x,y));

             // Worked example: red 128 is 0.502; with gamma 0.8 it becomes 0.576, written as 146,
             // and with gamma 1.2 it becomes 0.437, written as 111. Results stay within 0..255
             // because a value in 0..1 raised to a positive power stays in 0..1.
             double rResult = Math.pow(r/255.0, gamma) * 255.0;
             double rG = Math.pow(g/255.0, gamma) * 255.0;
             double rB = Math.pow(b/255.0, gamma) * 255.0;
             
             image.setRGB(x, y, makeColour((int)rResult,(int)rG,(int)rB));
             
            }
        }
        
        repaint();
    }
    
    
    /** Utility routines for applying convolutions
     */

    public void convolve(double[][] mask) {
        // Applies a weighted sum over an odd-sized mask centred on each pixel. Sums go into copy
        // and are written back after the scan, so every pixel is computed from original
        // neighbours.
        int copy[][] = new int[image.getHeight()][image.getWidth()];
        double red,blue,green;
        
        // Only pixels where the whole mask fits are processed, so a band of mask.length/2 rows at
        // top and bottom and mask[0].length/2 columns at each side keeps its old colour; for a 7x7
        // mask that band is 3 pixels wide.
        for (int y = mask.length/2; y < image.getHeight()-mask.length/2; y++) {
            for (int x = mask[0].length/2; x < image.getWidth()-mask[0].length/2; x++) {

                red = 0;
                blue = 0;
                green = 0;
                
                int count = 0;
                
                
                for (int ky = -mask.length/2; ky <= mask.length/2; ky++) {
                    for (int kx = -mask[0].length/2; kx <= mask[0].length/2; kx++) {
                        // The first mask index follows the x offset and the second the y offset,
                        // the same order printFilter uses; every kernel keyTyped passes is
                        // symmetric, so either order gives the same result.
                        red = red + (getRed(image.getRGB(x+kx, y+ky))* mask[kx + (mask[0].length/2)][ky +(mask.length/2)]);
                        green = green + (getGreen(image.getRGB(x+kx, y+ky))* mask[kx + (mask[0].length/2)][ky+(mask.length/2)]);
                        blue = blue + (getBlue(image.getRGB(x+kx, y+ky))* mask[kx + (mask[0].length/2)][ky+(mask.length/2)]);
                        count++;
                    }
                }
            
                
                // Negative sums are flipped to positive, so the edge kernels show dark-to-light
                // and light-to-dark steps equally bright. Example with key 'e': a uniform area
                // gives c - 8 * c/8 = 0, black; a white pixel on black gives 255, and a black
                // pixel on white gives -255, shown as 255.
                if (red < 0) {
                    red = -red;
                }
                
                if (green < 0) {
                    green = -green;
                }
                
                if (blue < 0) {
                    blue = -blue;
                }
                
                copy[y][x] = makeColour((int)red, (int)green, (int)blue);
                
            }
        }

        
        // The write-back covers the same interior range as the scan; copy holds zeros elsewhere.
        for (int y = mask.length/2; y < image.getHeight()-mask.length/2; y++) {
            for (int x = mask[0].length/2; x < image.getWidth()-mask[0].length/2; x++) {

                image.setRGB(x, y, copy[y][x]);
            }
            
        }

        repaint();
    }

    
    /** Variation of convolve that uses a smoothed copy to sharpen the final image
     */

    public void sharpen(double[][] mask, double intensity) {
        // Unsharp masking: the first pass blurs into copy exactly as convolve does, and the second
        // pushes each interior pixel away from its blurred value by intensity, so output = (1 +
        // intensity) * original - intensity * blurred.
        int copy[][] = new int[image.getHeight()][image.getWidth()];
        double red, blue, green;
        
        for (int y = mask.length/2; y < image.getHeight()-mask.length/2; y++) {
            for (int x = mask[0].length/2; x < image.getWidth()-mask[0].length/2; x++) {

                red = 0;
                blue = 0;
                green = 0;
                
                int count = 0;
                
                
                for (int ky = -mask.length/2; ky <= mask.length/2; ky++) {
                    for (int kx = -mask[0].length/2; kx <= mask[0].length/2; kx++) {

                        red = red + (getRed(image.getRGB(x+kx, y+ky))* mask[kx + (mask[0].length/2)][ky +(mask.length/2)]);
                        green = green + (getGreen(image.getRGB(x+kx, y+ky))* mask[kx + (mask[0].length/2)][ky+(mask.length/2)]);
                        blue = blue + (getBlue(image.getRGB(x+kx, y+ky))* mask[kx + (mask[0].length/2)][ky+(mask.length/2)]);
                        count++;

                    }
                }
            
                
                if (red < 0) {
                    red = -red;
                }
                
                if (green < 0) {
                    green = -green;
                }
                
                if (blue < 0) {
                    blue = -blue;
                }
                
                copy[y][x] = makeColour((int)red, (int)green, (int)blue);
            }
        }

        int newRed, newBlue, newGreen;
        
        for (int y = mask.length/2; y < image.getHeight()-mask.length/2; y++) {
            for (int x = mask[0].length/2; x < image.getWidth()-mask[0].length/2; x++) {

                // Worked example with intensity 0.3: original 100 and blurred 80 give 130 - 24 =
                // 106, lifting a pixel brighter than its surroundings; a pixel equal to its blur,
                // as in flat areas, is unchanged.
                newRed = (int) ((1+intensity)*getRed(image.getRGB(x,y)) - intensity*getRed(copy[y][x]));
                newGreen = (int) ((1+intensity)*getGreen(image.getRGB(x,y)) - intensity*getGreen(copy[y][x]));
                newBlue = (int) ((1+intensity)*getBlue(image.getRGB(x,y)) - intensity*getBlue(copy[y][x]));
                
                // Clamping is needed because the formula can leave 0..255: with intensity 0.6,
                // original 250 and blurred 200 give 400 - 120 = 280, stored as 255.
                if (newRed > 255) {
                    newRed = 255;
                }
                if (newRed < 0) {
                    newRed = 0;
                }
                if (newGreen > 255) {
                    newGreen = 255;
                }
                if (newGreen < 0) {
                    newGreen = 0;
                }
                if (newBlue > 255) {
                    newBlue = 255;
                }
                if (newBlue < 0) {
                    newBlue = 0;
                }
                
                
                image.setRGB(x, y, makeColour(newRed,newGreen,newBlue)); 
            }
            
        }
        
         
        repaint();
    }


    /** Median filtering for special effects
     */

    public void median(int size) {
        // Replaces each pixel with the per-channel median of the size x size box around it. Each
        // channel is sorted on its own, so the output colour may combine red, green and blue
        // values taken from different pixels.
        int copy[][] = new int[image.getHeight()][image.getWidth()];


        // x and y are the box's top-left corner; the loops stop where the box still fits, so an
        // image smaller than size in either direction is left unchanged.
        for (int y = 0; y <= image.getHeight() - size; y++) {
            for (int x = 0; x <= image.getWidth() - size; x++) {

                //use colorSort to keep track of each colour
                int colorSort[][] = new int[3][size * size];
                
                for (int ky = 0; ky < size; ky++) {
                    for (int kx = 0; kx < size; kx++) {
                        // collect every colour value of the box
                        colorSort[0][ (ky*size) + kx] = getRed(image.getRGB(kx + x, ky + y));;
                        colorSort[1][(ky*size) + kx] = getGreen(image.getRGB(kx + x, ky + y));
                        colorSort[2][(ky*size) + kx] = getBlue(image.getRGB(kx + x, ky + y));
                    }
                }
                

                //this isn't really a radial search, it just examines the surrounding box
                // sort the colors to determine the median of each colour
                selectionSort(colorSort[0]);
                selectionSort(colorSort[1]);
                selectionSort(colorSort[2]);
                
                // (size * size) / 2 is the middle of the sorted list: index 4 of 9 values for size
                // 3 and index 24 of 49 for size 7.
                copy[y][x] = makeColour(colorSort[0][(size*size)/2],colorSort[1][(size*size)/2],colorSort[2][(size*size)/2]);

            }
        }

        
        // Each result is stored at the box centre, offset by size/2, so a band of size/2 pixels
        // along every edge keeps its original colour; writing only after the full scan keeps every
        // box reading original pixels.
        for (int y = 0; y <= image.getHeight() - size; y++) {
            for (int x = 0; x <= image.getWidth() - size; x++) {
                image.setRGB(x+(size/2),y+(size/2), copy[y][x]);

            }
        }

         repaint();
    }


    //rearranges the array into becoming sorted, just a basic sort.
    public void selectionSort(int[] input)
    {
     int index;
     int minIndex;
     int tmp;
    
    // Sorts ascending in place: each pass finds the smallest value from index onward and swaps it
    // into index, so after pass i the first i+1 entries are final. It makes about n*n/2
    // comparisons, 1176 for the 49 values of a 7x7 box; an empty array is left as it is.
    for (index = 0; index < input.length; index++)
    {
        minIndex = index;
    
        // search from current index to end of list for the
        // index of the smallest value
        int jindex;
        for (jindex = index + 1; jindex < input.length; jindex++)
        {
            if (input[jindex] < input[minIndex])
            {
            minIndex = jindex;
            }
        }
    
        // exchange the i'th element and the location of the
        // smallest number from i to the end
        tmp = input[minIndex];
        input[minIndex] = input[index];
        input[index] = tmp;


    }
    }

    /******************************** HISTOGRAM **************************/
    
    public void histogram(int colour) {
        // Draws a bar chart of one channel over the current image: colour 1 is red, 2 green and 3
        // blue. Bars overwrite pixels from the bottom up, and pixels between and above bars keep
        // the picture.
        int table[] = new int[256];
        
        System.out.println("Determining Histogram");

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
           
                if (colour == 1) table[getRed(image.getRGB(x,y))]++;
                if (colour == 2) table[getGreen(image.getRGB(x,y))]++;
                if (colour == 3) table[getBlue(image.getRGB(x,y))]++;
                
            }
        }
        
        
        
        // Any other colour leaves the table empty, max stays 0, and each bar height becomes the
        // int cast of 0.0/0.0, which turns NaN into 0, so nothing is drawn.
        int max = 0;
        
        for (int x = 0; x < table.length; x++) {
            if (table[x] > max) max = table[x];
        }
        
        // Each of the 256 levels gets a bar jump pixels wide; with integer division a
        // 640-pixel-wide image gets bars 2 wide covering x = 0..511, and an image narrower than
        // 256 gets jump 0 and no bars.
        int jump = image.getWidth()/ 256;
        
        for (int x = 0; x < 256; x++) {
            // Heights scale so the most common level reaches the full image height; in a
            // 480-pixel-high image a level with half the maximum count draws a bar 240 tall.
            // localMax never exceeds the height, so the row index stays in range.
            int localMax = (int)((double)image.getHeight() * (double)table[x]/(double)max);
            
            for (int y = 0; y < localMax; y++) {
                for (int k = 0; k < jump; k++) {
                    if (colour == 1) image.setRGB(x*jump + k, image.getHeight()- y-1, makeColour( 255,0,0)); 
                    else if (colour ==2) image.setRGB(x*jump + k, image.getHeight() - y-1, makeColour( 0,255,0)); 
                    else if (colour ==3) image.setRGB(x*jump + k, image.getHeight() - y-1, makeColour( 0, 0,255)); 
                }
            }
            
        }
        
        repaint();
    }
    
    /******************************** SEAM-CARVING ****************************/

    
    public void horizontalSeamCarve() {
        // Searches for a low-cost path from the left edge to the right edge, moving seamStep
        // columns per step and at most one row up or down. Each popped node is extended into the
        // next column, and the path is kept in Node.horizontalEndNode for removeHorizontalSeam.
        System.out.println("Horizontal seam carve");
        // Clearing the shared static state first keeps nodes from an earlier search out of this
        // one; horizontalEndNode stays null until the search finishes.
        Node.head = null;
        Node.horizontalEndNode = null;

        //insert a starting node for each row, sorted by cost (the actual value of the seam). Initially
        //the cost is the cost of that location.
        for (int y = 0; y < this.image.getHeight(); y++) {
            // Every row gets a start node, so the seam may begin anywhere on the left edge;
            // getCost is 0 in column 0, so every start node begins with cost 0.
            Node.insert(new Node( 0,  y, getCost(0,y), null));
        }


        Node node = Node.pop();

        int largestX = 0;
        
        //find the seam to the far right side of the picture
        while (node.x < this.image.getWidth() - this.seamStep) {

            //go in order for the cheapest paths forward
            if (node.y > 0 && node.y < this.image.getHeight()-1) {
                // A node's cost is the sum of getCost over every pixel on its path, since each
                // extension adds the new pixel's cost to node.cost; the node being extended is
                // passed as the last argument so the path can be followed back.
                Node.insert(new Node( node.x + this.seamStep,  node.y, getCost(node.x + this.seamStep,node.y) + node.cost, node));
            }

            // The row limits differ by branch: the straight step needs a row strictly inside the
            // image, the upward step y > 1 and the downward step y < height - 2, so diagonal moves
            // never land in the first or last row. A start node in row 0 can only move down.
            if (node.y > 1) {
                Node.insert(new Node( node.x + this.seamStep,  node.y-1, getCost(node.x + this.seamStep,node.y-1) + node.cost, node));
            }

            if (node.y < this.image.getHeight()-2) {
                Node.insert(new Node( node.x + this.seamStep,  node.y+1, getCost(node.x + this.seamStep,node.y+1) + node.cost, node));
            }

            // The loop ends at the first popped node lying within seamStep of the right edge; with
            // seamStep 1 that is a node in the last column.
            node = Node.pop();
        
            //drop a tick for each X number to show how long it's taking
            if (node.x > largestX) {
                // Progress output prints largestX only when the old value was a multiple of 10,
                // then raises it to the new column.
                if (largestX % 10 == 0) {
                    System.out.print(" " + largestX);
                }
                largestX = node.x;
            }
        }
 
        System.out.println();

        //show the selected node
        Node node2 = node;
        // Follows the from links back to the start, painting seamStep red pixels to the right of
        // each node into image itself; these are the columns removeHorizontalSeam shifts for that
        // node, and the red also changes getCost if a new search runs before removal.
        while (node2 != null) {
            
            for (int k = 0; k < this.seamStep; k++) {
                if (node2.x + k < image.getWidth()) {
                    image.setRGB(node2.x + k, node2.y, makeColour(255, 0,0));
                }

            }            

            node2 = node2.from;
        }

        Node.horizontalEndNode = node;
        repaint();
    }
   
    //this will compute the minimum path
    public void verticalSeamCarve() {
        // Same search as horizontalSeamCarve with rows and columns swapped: one start node per
        // column along the top, steps of seamStep rows downward and at most one column sideways
        // per step, ending on the first popped node within seamStep of the bottom; the path is
        // kept in Node.verticalEndNode.
        System.out.println("Vertical seam carve");
        Node.head = null;
        Node.verticalEndNode = null;

        for (int x = 0; x < this.image.getWidth(); x++) {
            Node.insert(new Node( x,  0, getCost(x,0), null));
        }

        Node node = Node.pop();

        int largestY = 0;

        while (node.y < this.image.getHeight() - this.seamStep) {


            // Mirror of the horizontal limits: straight down needs an interior column, moving left
            // needs x > 1 and moving right needs x < width - 2.
            if (node.x > 0 && node.x < this.image.getWidth() - 1) {
                Node.insert(new Node( node.x,  node.y + this.seamStep, getCost(node.x,node.y+this.seamStep) + node.cost, node));
            }

            if (node.x > 1) {
                Node.insert(new Node( node.x - 1,  node.y + this.seamStep, getCost(node.x-1,node.y+this.seamStep) + node.cost, node));
            }

            if (node.x < this.image.getWidth() - 2) {
                Node.insert(new Node( node.x + 1,  node.y + this.seamStep, getCost(node.x+1,node.y+this.seamStep) + node.cost, node));
            }


            node = Node.pop();
        
        
            if (node.y > largestY) {
                if (largestY % 10 == 0) {
                    System.out.print(" " + largestY);
                }
                largestY = node.y;
            }
        
        
        }


        System.out.println();

        // Each node paints seamStep pixels downward, matching the rows removeVerticalSeam shifts
        // for that node.
        Node node2 = node;
        while (node2 != null) {

            for (int k = 0; k < this.seamStep; k++) {
                if (node2.y + k < image.getHeight())
                    image.setRGB(node2.x, node2.y + k, makeColour(255, 0,0));
            }            

            node2 = node2.from;
        }

        Node.verticalEndNode = node;
        repaint();
    }

      
    //get the cost of this position, passing in the x and y coordinate, according to the gradient algorithm
    public double getCost(int x, int y) {
        
        //right or left side of the picture has no cost    
        if (x <= 0 || x >= this.image.getWidth()-1) {
            // Pixels on the outer frame cost 0, which also keeps every neighbour read below inside
            // the image.
            return 0;
        }

        //top or bottom side of the pixel as well
        if (y <= 0 || y >= this.image.getHeight()-1){
            
            return 0;
        }
            
            // The twelve differences compare opposite neighbours across the pixel in four
            // directions per channel: left-right, up-down and the two diagonals; the centre pixel
            // itself is not read.
            int horizRed =  getRed(image.getRGB(x - 1, y)) - getRed(image.getRGB(x + 1, y));
            int vertRed =   getRed(image.getRGB(x, y - 1)) - getRed(image.getRGB(x, y + 1));
            int diagRed =   getRed(image.getRGB(x - 1, y - 1)) - getRed(image.getRGB(x + 1, y + 1));
            int antiRed =   getRed(image.getRGB(x - 1, y + 1)) - getRed(image.getRGB(x + 1, y - 1));
            int horizGreen =  getGreen(image.getRGB(x - 1, y)) - getGreen(image.getRGB(x + 1, y));
            int vertGreen =   getGreen(image.getRGB(x, y - 1)) - getGreen(image.getRGB(x, y + 1));
            int diagGreen =   getGreen(image.getRGB(x - 1, y - 1)) - getGreen(image.getRGB(x + 1, y + 1));
            int antiGreen =   getGreen(image.getRGB(x - 1, y + 1)) - getGreen(image.getRGB(x + 1, y - 1));
            int horizBlue =  getBlue(image.getRGB(x - 1, y)) - getBlue(image.getRGB(x + 1, y));
            int vertBlue =   getBlue(image.getRGB(x, y - 1)) - getBlue(image.getRGB(x, y + 1));
            int diagBlue =   getBlue(image.getRGB(x - 1, y - 1)) - getBlue(image.getRGB(x + 1, y + 1));
            int antiBlue =   getBlue(image.getRGB(x - 1, y + 1)) - getBlue(image.getRGB(x + 1, y - 1));

            double sum = 0;

            //sum of the squared differences of the colours around it
            sum = sum + horizRed*horizRed + vertRed*vertRed + diagRed*diagRed + antiRed*antiRed;
            sum = sum + horizGreen*horizGreen + vertGreen*vertGreen + diagGreen*diagGreen + antiGreen*antiGreen;
            sum = sum + horizBlue*horizBlue + vertBlue*vertBlue + diagBlue*diagBlue + antiBlue*antiBlue;

            // The cost is the root of the summed squares. Example: on a sharp vertical boundary
            // from red 0 on the left to 255 on the right, with nothing else changing, the
            // horizontal and both diagonal red differences are 255 in size and the rest 0, giving
            // sqrt(3 * 65025), about 441.7; a flat area costs 0.
            return Math.sqrt(sum);

    }

    /**
     * Removes the determined horizontal seam from the image
     */
    public void removeHorizontalSeam() {

        // Needs a seam from horizontalSeamCarve. For each node on the stored path and each of its
        // seamStep columns, every pixel from the seam row downward takes the value of the pixel
        // below it, closing the gap; the last row is then dropped by copying into an image one row
        // shorter.
        if (Node.horizontalEndNode == null) {System.out.println("No horizontal seam found"); return; }
        // horizontalEndNode is not cleared afterwards, so pressing 'r' again shifts along the same
        // stored path in the shorter image; pressing 'p' first computes a path for the new size.
        Node node2 = Node.horizontalEndNode;

        //start with the first step and move to the pixel incrementally to the right
        while (node2 != null) {

            
            // The bounds test guards the last node, whose seamStep columns can reach past the
            // right edge.
            for (int k = 0; k < this.seamStep; k++) {
                for (int y = node2.y; y < image.getHeight()-1; y++) {

                    if (node2.x+k < image.getWidth())
                        //shift each pixel up from the one below it.
                        image.setRGB(node2.x+k, y, image.getRGB(node2.x+k, y+1));

                }

            }            
            node2 = node2.from;
        }
        
                
        // The new image is TYPE_INT_RGB, so any alpha in the old pixels is discarded.
        BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight()-1, BufferedImage.TYPE_INT_RGB);
        
        for (int y = 0; y < image.getHeight()-1; y++){
            for (int x = 0; x < image.getWidth(); x++) {
                newImage.setRGB(x, y, image.getRGB(x,y));
            }
        }
        this.image = newImage;

        // invalidate and f.pack let the frame shrink to the new getPreferredSize, which reads the
        // new image.
        invalidate();
        f.pack();
        
        repaint();
    }

    /**
     * Removes the vertical seam from the image
     */
    public void removeVerticalSeam() {
        // Needs a seam from verticalSeamCarve. Mirror of removeHorizontalSeam: within each of the
        // seamStep rows a node covers, pixels right of the seam move one column left, and the last
        // column is then dropped by copying into an image one column narrower.
        if (Node.verticalEndNode == null) {System.out.println("No vertical seam found"); return; }

        Node node2 = Node.verticalEndNode;


        while (node2 != null) {

            image.setRGB(node2.x, node2.y, makeColour(255,255, 0));

            for (int k = 0; k < this.seamStep; k++) {
                for (int x = node2.x; x < image.getWidth()-1; x++) {


                    if (node2.y + k < image.getHeight())
                        image.setRGB(x, node2.y + k, image.getRGB(x+1, node2.y+ k));

                }
            }            

            node2 = node2.from;
        }
        
                
        BufferedImage newImage = new BufferedImage(image.getWidth()-1, image.getHeight(), BufferedImage.TYPE_INT_RGB);
        
        for (int y = 0; y < image.getHeight(); y++){
            for (int x = 0; x < image.getWidth()-1; x++) {
                newImage.setRGB(x, y, image.getRGB(x,y));
            }
        }

        this.image = newImage;

        invalidate();
        f.pack();
        repaint();
    }

    
    /******************************** CROP-RESIZE ****************************/
    
    public void crop(int factor) {
        // Removes factor pixels from every side, so the new image is 2 * factor narrower and
        // shorter: a 640x480 image cropped by 5 becomes 630x470. BufferedImage throws
        // IllegalArgumentException when either new size is 0 or less, which happens once 2 *
        // factor reaches the width or height.
        BufferedImage imCopy = new BufferedImage(image.getWidth()-(factor * 2), image.getHeight()-(factor * 2), BufferedImage.TYPE_INT_RGB);
                
        if (factor == 1) {
            System.out.println("Crop by " + factor + " pixel on each side.  New image is " + (image.getWidth()-(factor * 2)) + " x " + (image.getHeight()-(factor * 2)));
        } else {
            System.out.println("Crop by " + factor + " pixels on each side.  New image is " + (image.getWidth()-(factor * 2)) + " x " + (image.getHeight()-(factor * 2)));
        }
        
        
        
        // Source pixel (x, y) maps to (x - factor, y - factor), so the loops run over the source
        // interior and fill the new image exactly.
        for (int y = factor; y < image.getHeight()-factor; y++) {
            for (int x = factor; x < image.getWidth()-factor; x++) {
                imCopy.setRGB(x-factor, y-factor, image.getRGB(x,y));
            }
        }    
        image = imCopy;

        invalidate();
        f.pack();
        repaint();
    }

    
    
    public void horizontalResize(int value) {

        // value is the change in width, negative to shrink; the guard keeps the new width at least
        // 1, which BufferedImage requires.
        if (this.image.getWidth() + value <= 0) {
            System.out.println("not enough pixels to reduce size");
            return;
        }
        
        BufferedImage newImage = new BufferedImage(this.image.getWidth() + value, this.image.getHeight(), BufferedImage.TYPE_INT_RGB);

        System.out.print("New image is " + (this.image.getWidth() + value) + " x " + this.image.getHeight());


        // widthStep is how far one target column advances through the source: 100 columns widened
        // to 150 give 0.667, and shrunk to 50 give 2.0.
        double widthStep = (double)this.image.getWidth()/(double)newImage.getWidth();

        System.out.println(" ... horizontal Step is: " + widthStep);


        //linear interpolation between the two nearest source pixels
        for (int y = 0; y < newImage.getHeight(); y++) {
            for (int x = 0; x < newImage.getWidth(); x++) {
                // Target column x samples source position x * widthStep between columns tx1 and
                // tx2 = tx1 + 1, weighting each by its nearness. Example with step 0.667: x = 4
                // maps to 2.667, so columns 2 and 3 are mixed one third to two thirds.
                int tx1 = (int)(x*widthStep);
                int tx2 = (int)(x*widthStep + 1);
                // At the right end tx2 would pass the last column, so it is pulled back to equal
                // tx1; the two weights still add to 1 and give that column's colour.
                if (tx2 >= image.getWidth()) tx2--;
                // With widthStep above 1, source columns between samples are skipped rather than
                // averaged: with 2.0 each target column copies source column 2x exactly.
                double aPercent = (1 - (x*widthStep) + (int)(x*widthStep) );
                double bPercent = (0 + (x*widthStep) - (int)(x*widthStep) );
                
                double redA = getRed(image.getRGB(tx1,y));
                double redB = getRed(image.getRGB(tx2,y));
                int red = (int)(aPercent*redA + bPercent*redB);

                double greenA = getGreen(image.getRGB(tx1,y));
                double greenB = getGreen(image.getRGB(tx2,y));

                int green = (int)(aPercent*greenA + bPercent*greenB);

                double blueA = getBlue(image.getRGB(tx1,y));
                double blueB = getBlue(image.getRGB(tx2,y));

                int blue = (int)(aPercent*blueA + bPercent*blueB);


                newImage.setRGB(x,y, makeColour(red,green, blue)); 
            }
        }
        
        this.image = newImage;
        invalidate();
        f.pack();

        repaint();
    }

    public void verticalResize(int value) {

        // Same linear interpolation as horizontalResize, applied down each column; tx1 and tx2
        // here are source rows, and the guard keeps the new height at least 1.
        if (this.image.getHeight() + value <= 0) {
            System.out.println("not enough pixels to reduce size");
            return;
        }

        BufferedImage newImage = new BufferedImage(this.image.getWidth(), this.image.getHeight() + value, BufferedImage.TYPE_INT_RGB);

        System.out.print("New image is " + (this.image.getWidth()) + " x " + (this.image.getHeight() + value));

        // Example: 480 rows shrunk by 50 to 430 give a step of about 1.116, so target row 10 maps
        // to 11.16 and mixes source rows 11 and 12 in the proportions 0.84 and 0.16.
        double heightStep = (double)this.image.getHeight()/(double)newImage.getHeight();

        System.out.println(" ... vertical Step is: " + heightStep);


        //linear interpolation between the two nearest source pixels
        for (int x = 0; x < newImage.getWidth(); x++) {  
            for (int y = 0; y < newImage.getHeight(); y++) {
                int tx1 = (int)(y*heightStep);
                int tx2 = (int)(y*heightStep + 1);

                if (tx2 >= image.getHeight()) tx2--;
                double aPercent = (1 - (y*heightStep) + (int)(y*heightStep) );
                double bPercent = (0 + (y*heightStep) - (int)(y*heightStep) );

                double redA = getRed(image.getRGB(x,tx1));
                double redB = getRed(image.getRGB(x,tx2));

                int red = (int)(aPercent*redA + bPercent*redB);

                double greenA = getGreen(image.getRGB(x,tx1));
                double greenB = getGreen(image.getRGB(x,tx2));

                int green = (int)(aPercent*greenA + bPercent*greenB);

                double blueA = getBlue(image.getRGB(x,tx1));
                double blueB = getBlue(image.getRGB(x,tx2));

                int blue = (int)(aPercent*blueA + bPercent*blueB);

                newImage.setRGB(x,y, makeColour(red,green, blue) ); 

            }
        }   
        
        this.image = newImage;
        invalidate();
        f.pack();

        repaint();
    }
    
    
    /******************************** SUB-IMAGE-REGIONS **********************/
    
    public void makeBlockImage() {

        // Overwrites the current image, keeping its size, with a black rectangle on a white
        // background; nothing happens while image is null.
        if (image == null) return;
        
        //make an image of a block with defined boundary
        for (int x = 0; x < image.getWidth(); x++) {
            for ( int y = 0; y < image.getHeight(); y++) {

                // The bounds are strict and truncated: for a 640x480 image the black block spans x
                // = 161..479 and y = 193..287. The single & between the x and y tests evaluates
                // both sides but gives the same result as &&, since neither side has side effects.
                if ( x > (int)(image.getWidth()*.25) && x < (int)(image.getWidth()*.75) & y > (int)(image.getHeight()*.4) && y < (int)(image.getHeight()*.60) ) {
                    image.setRGB(x,y, makeColour(0,0,0));
                } else {
                    image.setRGB(x,y, makeColour(255,255,255));
                }
            }
        }
        
        
         repaint();
   }
    
    //skeleton thins the thresholded image by applying
    //each mask in sequence.
    public void skeleton() {
        System.out.println("Thinning binary image");
        // Each 3x3 mask lists the colours a black pixel's neighbourhood must have for it to be
        // removed: 255 means white, 0 black and -1 either. Rows are the row above, the pixel's own
        // row and the row below, so the first mask matches a black pixel with three white pixels
        // above and three black below, on the top edge of a thick shape.
        int masks[][][] = {
        { {255, 255, 255}, 
           {-1, 0 , -1}, 
           {0 , 0, 0}
        },
         { {-1, 255, 255}, 
           {0, 0, 255}, 
           {-1, 0 , -1}
        },
         { {255, -1, 0}, 
           {255, 0, 0}, 
           {255, -1, 0}
        },
         { {255, 255, -1}, 
           {255, 0, 0}, 
           {-1, 0 , -1}
        },
         { {0, 0, 0}, 
           {-1, 0 , -1}, 
           {255, 255, 255}
        },
         { {-1, 0 , -1}, 
            {255, 0, 0}, 
           {255, 255, -1}
        },
         { {0, -1, 255}, 
           {0, 0, 255}, 
           {0, -1, 255}
        },
         { {-1, 0 , -1}, 
           {0, 0, 255}, 
           {-1, 255, 255}
        }
        };

    
        if (image == null) return;
        // Thresholding first leaves only 0 and 255 in every channel, which applyMask needs since
        // it tests the red value for exact equality with the mask entries.
        threshold();
        
        //apply all masks in order, continue to mask the image using each mask until
        //the masks are used up and the operation is complete.
        applyMask(masks[0]);
        // Each call works on the image as the previous mask left it, and each mask runs once, so
        // one press removes at most one layer of pixels per mask; pressing 'I' again continues the
        // thinning.
        applyMask(masks[1]);
        applyMask(masks[2]);
        applyMask(masks[3]);
        applyMask(masks[4]);
        applyMask(masks[5]);
        applyMask(masks[6]);
        applyMask(masks[7]);

        repaint();
       
    }
    

    /**
     * Prunes the thresholded skeleton using the first four end point masks.
     */
    public void prune() {
        System.out.println("Pruning skeleton");
        // Each mask matches a black pixel that is white all around except for one or two adjacent
        // positions that may hold either colour, which is how the end of a one-pixel line looks.
        int masks[][][] = {
        { {255, 255, 255}, 
          {255, 0 , 255}, 
          {255, -1 , -1}
        },
         { {255, 255, 255}, 
           {255, 0, 255}, 
           {-1, -1 , 255}
        },
         { {255, 255, 255}, 
           {-1, 0, 255}, 
           {-1, 255 , 255}
        },
         { {-1, 255, 255}, 
           {-1, 0, 255}, 
           {255, 255 , 255}
        },
          { {-1, -1, 255}, 
          {255, 0, 255}, 
          {255, 255 , 255}
        },
         { {255, -1, -1}, 
           {255, 0, 255}, 
           {255, 255 , 255}
        },
         { {255, 255, -1}, 
           {255, 0, -1}, 
           {255, 255 , 255}
        },
         { {255, 255, 255}, 
           {255, 0, -1}, 
           {255, 255 , -1}
        }
        };

    
        if (image == null) return;
        threshold();
        // All eight masks are printed, while only masks 0 to 3 are applied below.
        printMasks(masks);
        
        applyMask(masks[0]);
        applyMask(masks[1]);
        applyMask(masks[2]);
        applyMask(masks[3]);

        repaint();
    }

    public void applyMask(int mask[][]) {
        // Removes every interior black pixel whose 3x3 neighbourhood matches mask. Matches are
        // marked in the separate image result first and applied afterwards, so every test in one
        // call sees the image as it was before the call, not pixels removed earlier in the same
        // scan.
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);

        //default to always convert to white
        for (int x = 0; x < image.getWidth(); x++) {
            for ( int y = 0; y < image.getHeight(); y++) {

                result.setRGB(x,y, makeColour(255,255,255));
            }
        }
        

        // The outer ring of pixels is skipped so every neighbour read stays inside the image;
        // border pixels are never removed.
        for (int x = 1; x < image.getWidth()-1; x++) {
            for ( int y = 1; y < image.getHeight()-1; y++) {

                //only do pixels that are black!
                if (getRed(image.getRGB(x,y)) == 0) {
                    if (getRed(image.getRGB(x,y)) == 0
                        && getRed(image.getRGB(x-1,y)) == 255
                    ) {
                        
                        
     
                    }
                    //a mask element set to -1 matches any pixel
                    //first 3 rows of pixels need to match
                    if ( (mask[0][0] < 0 || getRed(image.getRGB(x-1,y-1))  == mask[0][0]) &&
                        (mask[0][1] < 0 ||getRed(image.getRGB(x+0,y-1))  == mask[0][1]) &&
                        (mask[0][2] < 0 ||getRed(image.getRGB(x+1,y-1))  == mask[0][2]) &&
                       //first middle 3 rows of pixels need to match
                        (mask[1][0] < 0 ||getRed(image.getRGB(x-1,y+0))  == mask[1][0]) &&
                        (mask[1][1] < 0 ||getRed(image.getRGB(x+0,y+0))  == mask[1][1]) &&
                        (mask[1][2] < 0 ||getRed(image.getRGB(x+1,y+0))  == mask[1][2]) &&
                       //first bottom 3 rows of pixels need to match
                        (mask[2][0] < 0 ||getRed(image.getRGB(x-1,y+1))  == mask[2][0]) &&
                        (mask[2][1] < 0 ||getRed(image.getRGB(x+0,y+1))  == mask[2][1]) &&
                        (mask[2][2] < 0 ||getRed(image.getRGB(x+1,y+1))  == mask[2][2])
                        ) {
                        //if the mask matches then mark it black
                        result.setRGB(x,y, makeColour(0,0,0));
                    }
                
                }
            }
        }
        
        // A pixel turns white only when it is black in result, meaning its mask matched, and has
        // red 0 in image; every other pixel is left as it is.
        for (int x = 0; x < image.getWidth(); x++) {
            for ( int y = 0; y < image.getHeight(); y++) {
                
                if (getRed(result.getRGB(x,y)) == 0 && getRed(image.getRGB(x, y)) == 0) {
                    image.setRGB(x, y, makeColour(255,255,255));
                }
            }
        }

    }
    
    
    public void printMasks(int[][][] masks) {
        
        // Prints each 3x3 mask as rows between bars, padding every entry to four characters so the
        // columns line up: 255 prints as ' 255', 0 as '   0' and -1 as '  -1'.
        for (int k = 0; k < masks.length; k++) {
            System.out.println("\nMask " + k + ":");
            for (int y = 0; y < masks[k].length; y++) {
                System.out.print(" | ");
                for (int x=0; x< masks[k][y].length; x++) {
                    if (masks[k][y][x] >= 0) {
                        System.out.print(" ");
                        if (masks[k][y][x] < 10) System.out.print(" ");
                        if (masks[k][y][x] < 100) System.out.print(" ");
                    } else {
                        if (masks[k][y][x] > -10) System.out.print(" ");
                        if (masks[k][y][x] > -100) System.out.print(" ");
                    }
                    
                    System.out.print(masks[k][y][x]);
                    System.out.print(" ");
                }
                System.out.println("| ");
            }
            System.out.println("");
            
        }
        
    }
    
    /******************************** KEY-EVENT ******************************/

    /** Interrupts captured via the keyboard.
     * Escape will exit the program,
     * 'k', 'K', 'c', 'o', 'O' allow selection of default images
     */

    @Override
    public void keyPressed(KeyEvent e) { } // unused

    @Override
    public void keyReleased(KeyEvent e) { } // unused


    /**
     * Runs one operation per typed character on the event thread, so the window does not redraw
     * until the operation returns; the seam searches and the 7x7 median hold it up for a while.
     * Characters without a branch are ignored.
     */
    @Override
    public void keyTyped(KeyEvent e) { // this handles the user input

        // Keys are case-sensitive, and each letter pair selects related operations.
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            // KeyEvent.VK_ESCAPE is 27, the same code as the Escape character getKeyChar returns,
            // so the character comparison matches that key.
            System.exit(0);
        } else if (e.getKeyChar() == 'g') { 
            grayScale();
        } else if (e.getKeyChar() == 'G') { 
            sepia();
        } else if (e.getKeyChar() == 'k') { 
            // Reloading a stored picture clears the overlay, unlike copyToOverlay, which reloads
            // imageRings but keeps it.
            copyImage(imageKings, image);
        } else if (e.getKeyChar() == 'K') { 
            copyImage(imageLetters, image);
        } else if (e.getKeyChar() == 'c') { 
            copyImage(imageClass, image);
        } else if (e.getKeyChar() == 'C') { 
            makeBlockImage();
        } else if (e.getKeyChar() == 'o') { 
            copyImage(imageOutside, image);
        } else if (e.getKeyChar() == 'O') { 
            copyImage(imageRings, image);
        } else if (e.getKeyChar() == ',') {
            // Keeps pixels with red 80..255 and green and blue 0..80, and whitens the rest.
            thresholdToRange( 80,255, 0, 80, 0, 80);
        } else if (e.getKeyChar() == '.') {
            // Keeps red 0..60, green 0..90 and blue 10..250.
            thresholdToRange( 0, 60, 0, 90, 10, 250);             
        } else if (e.getKeyChar() == '/') {
            // Keeps red and green 110..255 with blue 0..90.
            thresholdToRange( 110, 255, 110, 255, 0, 90);
        } else if (e.getKeyChar() == '<' || e.getKeyChar() == '>') {
            // '<' and '>' do the same thing.
            copyToOverlay();
        } else if (e.getKeyChar() == 'a') { 
            artistic();
        } else if (e.getKeyChar() == 'b') { 
            gamma(.80);
        } else if (e.getKeyChar() == 'B') { 
            gamma(.60);
        } else if (e.getKeyChar() == 'd') { 
            gamma(1.20);
        } else if (e.getKeyChar() == 'D') { 
            gamma(1.50);
        } else if (e.getKeyChar() == 'm') { 
            // 'm' runs a 3x3 median; 'M' uses a 7x7 box, sorting 49 values per channel for every
            // pixel.
            median(3);
            System.out.println("Median filter done");
        } else if (e.getKeyChar() == 'M') { 
            median(7);
            System.out.println("Median filter done");
        } else if (e.getKeyChar() == 'i') { 
            invert();
        } else if (e.getKeyChar() == 'I') { 
            // 'I' thins and 'J' prunes; both threshold the image first, so they also work on a
            // colour picture.
            skeleton();
        } else if (e.getKeyChar() == 't') { 
            threshold();
        } else if (e.getKeyChar() == 'T') { 
            thresholdHistogram();
        } else if (e.getKeyChar() == 'h') { 
            histogram(1);
        } else if (e.getKeyChar() == 'H') { 
            histogram(2);
        } else if (e.getKeyChar() == 'j') { 
            histogram(3);
        } else if (e.getKeyChar() == 'J') { 
            prune();
        } else if (e.getKeyChar() == 'l') { 
            errorDiffusion();
        } else if (e.getKeyChar() == 'L') { 
            errorDiffusionByte();
        } else if (e.getKeyChar() == 'p') { 
            horizontalSeamCarve();
        } else if (e.getKeyChar() == 'P') { 
            verticalSeamCarve();
        } else if (e.getKeyChar() == 'r') { 
            removeHorizontalSeam();
        } else if (e.getKeyChar() == 'R') { 
            removeVerticalSeam();
     
        } else if (e.getKeyChar() == '0') {
            // Digits '0' to '9' call erosion with that threshold; ')', '!', '@', '#', '$', '%',
            // '^', '&', '*' and '(' call dilation with 0 to 9 in that order.
            erosion(0);
        } else if (e.getKeyChar() == '1') {
            erosion(1);
        } else if (e.getKeyChar() == '2') {
            erosion(2);
        } else if (e.getKeyChar() == '3') {
            erosion(3);
        } else if (e.getKeyChar() == '4') {
            erosion(4);
        } else if (e.getKeyChar() == '5') {
            erosion(5);
        } else if (e.getKeyChar() == '6') {
            erosion(6);
        } else if (e.getKeyChar() == '7') {
            erosion(7);
        } else if (e.getKeyChar() == '8') {
            erosion(8);
        } else if (e.getKeyChar() == '9') {
            erosion(9);
        } else if (e.getKeyChar() == ')') {
            dilation(0);
        } else if (e.getKeyChar() == '!') {
            dilation(1);
        } else if (e.getKeyChar() == '@') {
            dilation(2);
        } else if (e.getKeyChar() == '#') {
            dilation(3);
        } else if (e.getKeyChar() == '$') {
            dilation(4);
        } else if (e.getKeyChar() == '%') {
            dilation(5);
        } else if (e.getKeyChar() == '^') {
            dilation(6);
        } else if (e.getKeyChar() == '&') {
            dilation(7);
        } else if (e.getKeyChar() == '*') {
            dilation(8);
        } else if (e.getKeyChar() == '(') {
            dilation(9);
        } else if (e.getKeyChar() == 'x') {
            // 'x' crops 1 pixel and 'X' 5 pixels from each side.
            crop(1);
        } else if (e.getKeyChar() == 'X') {
            crop(5);
        } else if (e.getKeyChar() == 'v') {
            // 'v' and 'V' narrow the image by 50 and 200 pixels and 'n' and 'N' widen it; 'q',
            // 'Q', 'w' and 'W' do the same for the height.
            horizontalResize(-50);
        } else if (e.getKeyChar() == 'V') {
            horizontalResize(-200);
        } else if (e.getKeyChar() == 'n') {
            horizontalResize(50);
        } else if (e.getKeyChar() == 'N') {
            horizontalResize(200);
 
        } else if (e.getKeyChar() == 'q') {
            verticalResize(-50);
        } else if (e.getKeyChar() == 'Q') {
            verticalResize(-200);
        } else if (e.getKeyChar() == 'w') {
            verticalResize(50);
        } else if (e.getKeyChar() == 'W') {
            verticalResize(200);
            
            
        } else if (e.getKeyChar() == 'z') {
                // This 3x3 Gaussian kernel, whose weights add to 1, is the blur that sharpen
                // subtracts; 'Z' uses the same kernel with twice the intensity.
                double kernel[][] = {
                    {1.0/16.0, 2.0/16.0, 1.0/16.0},
                    {2.0/16.0, 4.0/16.0, 2.0/16.0},
                    {1.0/16.0, 2.0/16.0, 1.0/16.0}                 
                };
                System.out.println("Sharpen ");
                sharpen(kernel, .30);
                System.out.println("Sharpen Done");
        } else if (e.getKeyChar() == 'Z') {
                double kernel[][] = {
                    {1.0/16.0, 2.0/16.0, 1.0/16.0},
                    {2.0/16.0, 4.0/16.0, 2.0/16.0},
                    {1.0/16.0, 2.0/16.0, 1.0/16.0}                 
                };
                System.out.println("Sharpen ");
                sharpen(kernel, .60);
                System.out.println("Sharpen Done.");
            
            
            
        } else if (e.getKeyChar() == 'e') {
                // Edge kernel: the centre weight 1 and eight weights of -1/8 add to 0, so flat
                // areas become black and only changes in brightness remain.
                double kernel[][] = {
                    {-1.0/8.0, -1.0/8.0, -1.0/8.0},
                    {-1.0/8.0, 8.0/8.0, -1.0/8.0},
                    {-1.0/8.0, -1.0/8.0, -1.0/8.0}
                    
                };
                System.out.println("Convolve using matrix: ");
                printFilter(kernel);
                convolve(kernel);
                System.out.println("3x3 Edge Detection Done");
        }  else if (e.getKeyChar() == 'E') {
                // The 7x7 edge kernel works the same way with 48 weights of -1/48 around a centre
                // of 1, comparing each pixel with a wider neighbourhood and leaving a 3-pixel
                // border untouched.
                double kernel[][] = {
                    {-1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0},
                    {-1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0},
                    {-1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0},
                    {-1.0/48.0, -1.0/48.0, -1.0/48.0, 48.0/48.0,  -1.0/48.0, -1.0/48.0, -1.0/48.0},
                    {-1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0},
                    {-1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0,  -1.0/48.0},
                    {-1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0, -1.0/48.0},
                    
                };  
                System.out.println("Convolve using matrix: ");
                printFilter(kernel);
                convolve(kernel);
                System.out.println("7x7 Edge Detection Done");
        }  else if (e.getKeyChar() == 's') {
                // Box blur: nine equal weights of 1/9 make each pixel the mean of its 3x3
                // neighbourhood; 'S' averages 49 pixels the same way.
                double kernel[][] = {
                        {1.0/9.0, 1.0/9.0, 1.0/9.0},
                        {1.0/9.0, 1.0/9.0, 1.0/9.0},
                        {1.0/9.0, 1.0/9.0, 1.0/9.0}
                    };
                System.out.println("Convolve using matrix: ");
                printFilter(kernel);
                convolve(kernel);
                System.out.println("3x3 Box Blur Done");
        } else if  (e.getKeyChar() == 'S') {
                double kernel[][] = {
                        {1.0/49.0, 1.0/49.0, 1.0/49.0 ,1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0},
                        {1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0},
                        {1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0},
                        {1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0},
                        {1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0},
                        {1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0},
                        {1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0, 1.0/49.0}
               };
                System.out.println("Convolve using matrix: ");
                printFilter(kernel);
                convolve(kernel);
                System.out.println("7x7 Box Blur Done");
                
        } else if (e.getKeyChar() == 'f') {
                double kernel[][] = {
                {1.0/16.0, 2.0/16.0, 1.0/16.0},
                {2.0/16.0, 4.0/16.0, 2.0/16.0},
                {1.0/16.0, 2.0/16.0, 1.0/16.0}                 
                };
                System.out.println("Convolve using matrix: ");
                printFilter(kernel);
                convolve(kernel);
                System.out.println("3x3 Gaussian Blur Done");
        } else if  (e.getKeyChar() == 'F') {

               // 7x7 Gaussian weights, largest at the centre and falling off symmetrically; they
               // add to very nearly 1, so overall brightness stays about the same.
               double kernel[][] = {
                {0.000000670, 0.00002292, 0.00019117, 0.00038771, 0.00019117,  0.00002292, 0.000000670},
                {0.00002292,  0.00078633, 0.00655965, 0.01330373, 0.00655965,  0.00078633, 0.00002292},
                {0.00019117,  0.00655965, 0.05472157, 0.11098164, 0.05472157,  0.00655965, 0.00019117},
                {0.00038771,  0.01330373, 0.11098164, 0.22508352, 0.11098164,  0.01330373, 0.00038771},
                {0.00019117,  0.00655965, 0.05472157, 0.11098164,  0.05472157,  0.00655965, 0.00019117},
                {0.00002292,  0.00078633, 0.00655965, 0.01330373,  0.00655965,  0.00078633, 0.00002292},
                {0.000000670, 0.00002292, 0.00019117, 0.00038771,  0.00019117,  0.00002292, 0.000000670}                 
               };
                System.out.println("Convolve using matrix: ");
                printFilter(kernel);
                convolve(kernel);        
                System.out.println("7x7 Gaussian Blur Done");
                
        } 
 

            
         
    }

    /******************************** MOUSE-EVENTS ***************************/
    @Override
    public void mousePressed(MouseEvent e) {} // unused
    @Override
    public void mouseReleased(MouseEvent e) {} // unused
    @Override
    public void mouseEntered(MouseEvent e) { } // unused
    @Override
    public void mouseExited(MouseEvent e) { } // unused
    
    //mouse clicked records a start and finish location, once both are set
    //the snake search is started between them.
    @Override
    public void mouseClicked(MouseEvent e) {
            // Collects two clicks: the first fills mouseXOne and mouseYOne, the second fills the
            // other pair, runs determineStart and then resets all four to -1, so a third click
            // starts a new pair.
            System.out.println("Mouse clicked at: " + e.getX() + ", " + e.getY());

            //if the xOne coordinate isn't set then use that one
            if (mouseXOne < 0) {
                // Dividing by stretch turns window pixels into image pixels: with stretch 2 a
                // click at (301, 150) becomes (150, 75).
                mouseXOne = e.getX() / stretch;
                mouseYOne = e.getY() / stretch;
                
            } else {
                //otherwise setup the second coordinate
                if (mouseXTwo < 0) {
                    mouseXTwo = e.getX() / stretch;
                    mouseYTwo = e.getY() / stretch;

                    System.out.println("Draw line from (" + mouseXOne + ", " + mouseYOne + ") to (" + mouseXTwo + ", " + mouseYTwo + ")");
                    //draw the line to determine if it's a horizontal or vertical line
                    determineStart();
                    
                    mouseYTwo = mouseYOne = mouseXTwo = mouseXOne = -1;
                }
            }        
    }
    
    //determine highest gradient location to choose where to start the snake
    //default direction is horizontal
    public void determineStart() {
        
        
        // Walks the straight line between the two clicks one pixel at a time along whichever axis
        // the line spans more of, marks it on a new overlay, picks the sampled pixel with the
        // highest getGradient, and starts snake there.
        int startX = -1;
        int startY = -1;
        
        int startXDiff = mouseXTwo-mouseXOne;
        int startYDiff = mouseYTwo-mouseYOne;
        
        if (startXDiff < 0) {startXDiff = -startXDiff;}
        if (startYDiff < 0) {startYDiff = -startYDiff;}
        
        // A new overlay replaces any earlier one, discarding earlier snake paths and copyToOverlay
        // results.
        overlay = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
                
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // 255 is 0x000000FF, whose alpha is 0, so the overlay starts fully transparent.
                overlay.setRGB(x, y, 255);
            }
        }

        
        // A line with equal spans takes the vertical branch.
        if (startXDiff > startYDiff) {
            //make sure x1 < x2
            if (mouseXTwo < mouseXOne) {
                int x1 = mouseXTwo;
                int y1 = mouseYTwo;
                mouseXTwo = mouseXOne;
                mouseYTwo = mouseYOne;
                mouseXOne = x1;
                mouseYOne = y1;
            }
            System.out.println("  ->Draw line from (" + mouseXOne + ", " + mouseYOne + ") to (" + mouseXTwo + ", " + mouseYTwo + ")");
             
            double nextY = mouseYOne;
            // yStep is the row change per column. Example: from (10, 20) to (20, 25) it is 0.5, so
            // x = 11 samples row (int)(20.5 + 0.5) = 21; adding 0.5 before the cast rounds to the
            // nearest row.
            double yStep = (double)(mouseYTwo-mouseYOne) / (double)(mouseXTwo-mouseXOne);
            
            //its horizontal, now just run across the line
            double bestGradient = -1;
            for (int x = mouseXOne; x <= mouseXTwo; x++) {
                // makeColour(150, 255, 0, 0) is red at alpha 150, so the line shows while the
                // picture stays visible beneath it.
                overlay.setRGB(x, (int)(nextY+0.5),  makeColour(150,255,0,0));
                double g = getGradient(x, (int)(nextY + 0.5));
                // getGradient returns -1 in the first two and the last column or row, and the
                // strict test against a start of -1 never picks those points; the first of equal
                // maxima wins. A chosen start is therefore at least one pixel from every edge, so
                // the cross drawn below stays in bounds.
                if (g > bestGradient) {
                    startX = x;
                    startY = (int)(nextY + 0.5);
                    bestGradient = g;
                }
                nextY = nextY + yStep;
            }
        } else {
            //make sure y1 < y2
            if (mouseYTwo < mouseYOne) {
                int x1 = mouseXTwo;
                int y1 = mouseYTwo;
                mouseXTwo = mouseXOne;
                mouseYTwo = mouseYOne;
                mouseXOne = x1;
                mouseYOne = y1;
            }
            System.out.println("  ->Draw line from (" + mouseXOne + ", " + mouseYOne + ") to (" + mouseXTwo + ", " + mouseYTwo + ")");
             
            double nextX = mouseXOne;
            // xStep is the column change per row, the mirror of yStep.
            double xStep = (double)(mouseXTwo-mouseXOne) / (double)(mouseYTwo -mouseYOne);
            
            //its vertical, now just run down the line
            double bestGradient = -1;
            for (int y = mouseYOne; y <= mouseYTwo; y++) {
                overlay.setRGB((int)(nextX+0.5), y, makeColour(150,255,0,0));
                double g = getGradient((int)(nextX + 0.5), y);
                if (g > bestGradient) {
                    startX = (int)(nextX + 0.5);
                    startY = y;
                    bestGradient = g;
                }
                nextX = nextX + xStep;
            }
            
        }
        
        System.out.println("Maximum gradient found at: (" + startX + ", " + startY + ")");
        
        // Marks the start with a five-pixel yellow cross at alpha 150.
        overlay.setRGB(startX-0, startY-0,  makeColour(150,255,255,0));
        overlay.setRGB(startX -1, startY-0,  makeColour(150,255,255,0));
        overlay.setRGB(startX +1, startY-0,  makeColour(150,255,255,0));
        overlay.setRGB(startX, startY-1,  makeColour(150,255,255,0));
        overlay.setRGB(startX, startY+1,  makeColour(150,255,255,0));
        
        // The snake gets at most 50 steps, draws its search windows only on this first call, and
        // starts with direction -1, which scoreDirection treats as no preference.
        snake(startX, startY, 50, true, -1);
                
        repaint();        
    }

    //calculate the gradient from the four direct neighbours of a pixel
    public double getGradient(int x, int y) {
        //right or left side of the picture has no cost    
        if (x <= 1 || x >= image.getWidth()-1) {
            // Returns -1 for the first two and the last column or row, so callers such as snake
            // can pass any coordinate, even one outside the image, and get -1 without a pixel
            // read.
            return -1;
        }

        //top or bottom side of the pixel as well
        if (y <= 1 || y >= image.getHeight()-1){
            
            return -1;
        }
            
        //sum is essentially just square sum, then sqrt
        double sum = 0.0;
       
        // The sum runs over squared differences between the pixel and each of its four direct
        // neighbours in all three channels. Example: a pixel of red 0 whose right neighbour has
        // red 255, with nothing else different, gives sqrt(65025) = 255.
        sum = sum + (getRed(image.getRGB(x-1, y)) - getRed(image.getRGB(x, y))) * (getRed(image.getRGB(x-1, y)) - getRed(image.getRGB(x, y)));
        sum = sum + (getRed(image.getRGB(x+1, y)) - getRed(image.getRGB(x, y))) * (getRed(image.getRGB(x+1, y)) - getRed(image.getRGB(x, y)));
        sum = sum + (getRed(image.getRGB(x, y-1)) - getRed(image.getRGB(x, y))) * (getRed(image.getRGB(x, y-1)) - getRed(image.getRGB(x, y)));
        sum = sum + (getRed(image.getRGB(x, y+1)) - getRed(image.getRGB(x, y))) * (getRed(image.getRGB(x, y+1)) - getRed(image.getRGB(x, y)));
        
        sum = sum + (getGreen(image.getRGB(x-1, y)) - getGreen(image.getRGB(x, y))) * (getGreen(image.getRGB(x-1, y)) - getGreen(image.getRGB(x, y)));
        sum = sum + (getGreen(image.getRGB(x+1, y)) - getGreen(image.getRGB(x, y))) * (getGreen(image.getRGB(x+1, y)) - getGreen(image.getRGB(x, y)));
        sum = sum + (getGreen(image.getRGB(x, y-1)) - getGreen(image.getRGB(x, y))) * (getGreen(image.getRGB(x, y-1)) - getGreen(image.getRGB(x, y)));
        sum = sum + (getGreen(image.getRGB(x, y+1)) - getGreen(image.getRGB(x, y))) * (getGreen(image.getRGB(x, y+1)) - getGreen(image.getRGB(x, y)));
       
        sum = sum + (getBlue(image.getRGB(x-1, y)) - getBlue(image.getRGB(x, y))) * (getBlue(image.getRGB(x-1, y)) - getBlue(image.getRGB(x, y)));
        sum = sum + (getBlue(image.getRGB(x+1, y)) - getBlue(image.getRGB(x, y))) * (getBlue(image.getRGB(x+1, y)) - getBlue(image.getRGB(x, y)));
        sum = sum + (getBlue(image.getRGB(x, y-1)) - getBlue(image.getRGB(x, y))) * (getBlue(image.getRGB(x, y-1)) - getBlue(image.getRGB(x, y)));
        sum = sum + (getBlue(image.getRGB(x, y+1)) - getBlue(image.getRGB(x, y))) * (getBlue(image.getRGB(x, y+1)) - getBlue(image.getRGB(x, y)));
       
        return Math.sqrt(sum);
    }

    //x, y is where in the image the snake is.  steps is the number of iterations left.
    //draw path is used for the first snake to show it finding the way.
    //direction is used to help predict a general direction
    public void snake(int x, int y, int steps, boolean drawPath, int direction) {
        // Follows strong edges in three-pixel hops: it measures getGradient over a 7x7 window
        // centred on (x, y), scores 24 three-cell paths from near the centre out to the window's
        // border, draws the winner on the overlay in green and calls itself from the far end.
        // Recursion ends when steps reach 0 or a point leaves the image, so at most 50 nested
        // calls follow determineStart.
        if (steps <= 0) {
            return;
        }
        
        //only using a 7 x 7 array for gradients
        double results[][] = new double[7][7];
        
        //fill results with the gradient at each x,y position
        for (int x2 = 0; x2 < results.length; x2++) {
            for (int y2 = 0; y2< results[x2].length; y2++) {
                // results is indexed [column][row] and cell (3, 3) is (x, y) itself; window cell
                // (c, r) is image pixel (x + c - 3, y + r - 3).
                results[x2][y2] = getGradient(x2 + x - (results.length/2), y2 + y - (results[x2].length/2));
                if (drawPath && checkSpot(x2 + x - (results.length/2), y2 + y - (results[x2].length/2))) {
                    overlay.setRGB(x2 + x - (results.length/2), y2 + y - (results[x2].length/2),  makeColour(150,255,255,0));
                }
            }  
        }
        
        //dump the results array for visual identification
        for (int y2 = 0; y2 < results.length; y2++) {
            // Prints the window row by row with values cut to two decimals; this only prints and
            // does not affect the path.
            for (int x2 = 0; x2< results[y2].length; x2++) {
                double d = (int)(results[x2][y2]*100) / 100.0;
                if ((d*100) % 10d == 0) System.out.print(" ");
                if (d < 10) System.out.print(" ");
                System.out.print("  " + d);
            }
            System.out.println();
        }
      
        //figure out which direction the snake should move in
        double movements[] = new double[24];
        
        //top 7 positions ( sum each 3 boxes )
        movements[0] = results[0][0] + results[1][1] + results[2][2];
        // Each movement sums three window cells forming a path from the ring around the centre out
        // to one border cell: indexes 0 to 6 end on the top row from left to right, 7 to 11 on the
        // right column downward, 12 to 18 on the bottom row from left to right, and 19 to 23 on
        // the left column upward.
        movements[1] = results[1][0] + results[2][1] + results[2][2];
        movements[2] = results[2][0] + results[2][1] + results[3][2];
        movements[3] = results[3][0] + results[3][1] + results[3][2];
        movements[4] = results[4][0] + results[4][1] + results[3][2];
        movements[5] = results[5][0] + results[4][1] + results[4][2];
        movements[6] = results[6][0] + results[5][1] + results[4][2];

        //right side 5 positions
        movements[7] = results[6][1] + results[5][2] + results[4][2];
        movements[8] = results[6][2] + results[5][2] + results[4][3];
        movements[9] = results[6][3] + results[5][3] + results[4][3];
        movements[10] = results[6][4] + results[5][4] + results[4][3];
        movements[11] = results[6][5] + results[5][4] + results[4][4];
        
        //bottom 7 positions
        movements[12] = results[0][6] + results[1][5] + results[2][4];
        movements[13] = results[1][6] + results[2][5] + results[2][4];
        movements[14] = results[2][6] + results[2][5] + results[3][4];
        movements[15] = results[3][6] + results[3][5] + results[3][4];
        movements[16] = results[4][6] + results[4][5] + results[3][4];
        movements[17] = results[5][6] + results[4][5] + results[4][4];
        movements[18] = results[6][6] + results[5][5] + results[4][4];

        //left side 5
        movements[19] = results[0][5] + results[1][4] + results[2][4];
        movements[20] = results[0][4] + results[1][4] + results[2][3];
        movements[21] = results[0][3] + results[1][3] + results[2][3];
        movements[22] = results[0][2] + results[1][2] + results[2][3];        
        movements[23] = results[0][1] + results[1][2] + results[2][2];        
        
        
        //get the maximum movement
        double bestNumber = -1;
        int bestIndex = -1;
        // bestNumber is the strongest raw path sum, used only to scale the scores below; cells off
        // the image add -1 each.
        for (int k = 0; k < movements.length;k++) {
            if (movements[k] > bestNumber) {
                bestNumber = movements[k];
                bestIndex = k;
            }
        }
        
        //choose based on a combination of the max gradient and the direction.

        double bestScore = -1;
        // bestIndex is reset so it records the winner of the combined score, not the raw maximum.
        bestIndex = -1;
        for (int k = 0; k < movements.length;k++) {
            // Both terms run from 0 to 1. The first is a path's gradient relative to the strongest
            // one, or 0 where every path is flat; the second is the direction score out of 12. A
            // weaker path can still win if it keeps the snake heading the same way.
            double testValue = (bestNumber > 0 ? movements[k]/bestNumber : 0) + ((double)(scoreDirection(direction, k))/12.0);

            if ( testValue > bestScore) {
                bestScore = testValue;
                bestIndex = k;
            }
        }
        
        System.out.println("go in direction " + bestIndex);
    
        //translate the best direction selected into the pixels of destination positions relative to the gradient array
        //index 0 is the farthest pixel, where the snake continues from.
        int dx[] = new int[3];
        int dy[] = new int[3];
        
        // dx and dy hold window cells of the chosen path: entry 0 is the border cell where the
        // next call starts, 1 the middle cell and 2 the cell next to the centre. The path with the
        // highest raw sum scores at least 1 whenever bestNumber is positive, and every score is at
        // least 0 otherwise, so the loop above always leaves bestIndex in 0..23 and these -1
        // defaults are always replaced.
        dx[0] = -1;
        dx[1] = -1;
        dx[2] = -1;
        dy[0] = -1;
        dy[1] = -1;
        dy[2] = -1;
        
        if (bestIndex == 0) {
            dx[0] = 0;
            dy[0] = 0;
            dx[1] = 1;
            dy[1] = 1;
            dx[2] = 2;
            dy[2] = 2;
        } else if (bestIndex == 1) {
            dx[0] = 1;
            dy[0] = 0;
            dx[1] = 2;
            dy[1] = 1;
            dx[2] = 2;
            dy[2] = 2;
            
        } else if (bestIndex == 2) {
            dx[0] = 2;
            dy[0] = 0;
            dx[1] = 2;
            dy[1] = 1;
            dx[2] = 3;
            dy[2] = 2;
        } else if (bestIndex == 3) {
            dx[0] = 3;
            dy[0] = 0;
            dx[1] = 3;
            dy[1] = 1;
            dx[2] = 3;
            dy[2] = 2;
            
        } else if (bestIndex == 4) {
            dx[0] = 4;
            dy[0] = 0;
            dx[1] = 4;
            dy[1] = 1;
            dx[2] = 3;
            dy[2] = 2;            
         
        } else if (bestIndex == 5) {
            dx[0] = 5;
            dy[0] = 0;
            dx[1] = 4;
            dy[1] = 1;
            dx[2] = 4;
            dy[2] = 2;                  
         
        } else if (bestIndex == 6) {
            dx[0] = 6;
            dy[0] = 0;
            dx[1] = 5;
            dy[1] = 1;
            dx[2] = 4;
            dy[2] = 2;
         
        } else if (bestIndex == 7) {
            dx[0] = 6;
            dy[0] = 1;
            dx[1] = 5;
            dy[1] = 2;
            dx[2] = 4;
            dy[2] = 2;
         
        } else if (bestIndex == 8) {
            dx[0] = 6;
            dy[0] = 2;
            dx[1] = 5;
            dy[1] = 2;
            dx[2] = 4;
            dy[2] = 3;
         
        } else if (bestIndex == 9) {
            // Example: index 9 picks cells (6, 3), (5, 3) and (4, 3), which map to image pixels (x
            // + 3, y), (x + 2, y) and (x + 1, y), a straight move three pixels right.
            dx[0] = 6;
            dy[0] = 3;
            dx[1] = 5;
            dy[1] = 3;
            dx[2] = 4;
            dy[2] = 3;
         
        } else if (bestIndex == 10) {
            dx[0] = 6;
            dy[0] = 4;
            dx[1] = 5;
            dy[1] = 4;
            dx[2] = 4;
            dy[2] = 3;
         
        } else if (bestIndex == 11) {
            dx[0] = 6;
            dy[0] = 5;
            dx[1] = 5;
            dy[1] = 4;
            dx[2] = 4;
            dy[2] = 4;
         
        } else if (bestIndex == 12) {
            dx[0] = 0;
            dy[0] = 6;
            dx[1] = 1;
            dy[1] = 5;
            dx[2] = 2;
            dy[2] = 4;
         
        } else if (bestIndex == 13) {
            dx[0] = 1;
            dy[0] = 6;
            dx[1] = 2;
            dy[1] = 5;
            dx[2] = 2;
            dy[2] = 4;
         
        } else if (bestIndex == 14) {
            dx[0] = 2;
            dy[0] = 6;
            dx[1] = 2;
            dy[1] = 5;
            dx[2] = 3;
            dy[2] = 4;
         
        } else if (bestIndex == 15) {
            dx[0] = 3;
            dy[0] = 6;
            dx[1] = 3;
            dy[1] = 5;
            dx[2] = 3;
            dy[2] = 4;
         
        } else if (bestIndex == 16) {
            dx[0] = 4;
            dy[0] = 6;
            dx[1] = 4;
            dy[1] = 5;
            dx[2] = 3;
            dy[2] = 4;
         
        } else if (bestIndex == 17) {
            dx[0] = 5;
            dy[0] = 6;
            dx[1] = 4;
            dy[1] = 5;
            dx[2] = 4;
            dy[2] = 4;
         
        } else if (bestIndex == 18) {
            dx[0] = 6;
            dy[0] = 6;
            dx[1] = 5;
            dy[1] = 5;
            dx[2] = 4;
            dy[2] = 4;
         
        } else if (bestIndex == 19) {
            dx[0] = 0;
            dy[0] = 5;
            dx[1] = 1;
            dy[1] = 4;
            dx[2] = 2;
            dy[2] = 4;
         
        } else if (bestIndex == 20) {
            dx[0] = 0;
            dy[0] = 4;
            dx[1] = 1;
            dy[1] = 4;
            dx[2] = 2;
            dy[2] = 3;
         
        } else if (bestIndex == 21) {
            dx[0] = 0;
            dy[0] = 3;
            dx[1] = 1;
            dy[1] = 3;
            dx[2] = 2;
            dy[2] = 3;
         
        } else if (bestIndex == 22) {
            dx[0] = 0;
            dy[0] = 2;
            dx[1] = 1;
            dy[1] = 2;
            dx[2] = 2;
            dy[2] = 3;
         
        } else if (bestIndex == 23) {
            dx[0] = 0;
            dy[0] = 1;
            dx[1] = 1;
            dy[1] = 2;
            dx[2] = 2;
            dy[2] = 2;
         
        }
        
        
        //bounds check for current snake position 
        if (checkSpot(x, y) == false) {
            return;
        }
        //draw the snake position
        overlay.setRGB(x,y,  makeColour(255,0,255,0));

        //bounds check
        if (checkSpot(dx[2]+x-3, dy[2]+y-3) == false) {
            // The current point and the three path pixels are drawn in opaque green from the
            // centre outward, and the walk stops at the first one outside the image, so a path
            // leaving the picture ends the snake there.
            return;
        }
        
        //draw  snake position
        overlay.setRGB(dx[2]+x-3,dy[2]+y-3,  makeColour(255,0,255,0)); 

        //bounds check
        if (checkSpot(dx[1]+x-3, dy[1]+y-3) == false) {
            return;
        }

        //draw snake position
        overlay.setRGB(dx[1]+x-3,dy[1]+y-3,  makeColour(255,0,255,0)); 

        //bounds check
        if (checkSpot(dx[0]+x-3, dy[0]+y-3) == false) {
            // The next call starts from the border cell, three pixels away in the chosen
            // direction, with one fewer step, no window drawing, and bestIndex as the direction to
            // keep.
            return;
        }

        //draw snake position
        overlay.setRGB(dx[0]+x-3,dy[0]+y-3,  makeColour(255,0,255,0)); 
        
        //continue with the snake
        snake(dx[0]+x-3, dy[0]+y-3, steps-1, false, bestIndex);
        
    }
    
    /**
     * True exactly when (x, y) is a valid pixel of image, which the overlay writes in snake also
     * need as long as the overlay has the image's size.
     */
    public boolean checkSpot(int x, int y) {

        if (x < 0 ) return false;
        
        if (y < 0 ) return false;        

        if (x >= image.getWidth(null)) return false;
        
        if (y >= image.getHeight(null)) return false;
        
        return true;
    }
    
    public int scoreDirection(int old, int option) {
        
        // Scores how close a candidate index is to the previous one on a 0..12 scale; -1 for
        // either argument, as on the snake's first call, gives 12 so direction plays no part.
        if (old < 0 || option < 0 ) return 12;

        int start = old;
        int end = option;
        
        
        if (option > old) {
            start = option;
            end = old;
        }
                
        // diff is the distance between the two indexes. Up to 12 the score falls from 12 at the
        // same index to 0; beyond 12 it rises again as diff - 11, reaching 12 at diff 23.
        // Examples: old 9 and option 3 give diff 6 and score 6; old 0 and option 23 give diff 23
        // and score 12.
        int diff = start-end;
        int score = 0;
        if (diff > 12) {
            score = diff-11;
        } else {
            score = 12-diff;
        }
            
        return score;
    }
    
    
    /******************************** OTHER **********************************/

 

    /** Sample mask is printed to the console
     */

    public static void printFilter(double[][] mask) {

        // Prints mask[x][y] with y in the outer loop, the same indexing convolve uses, so each
        // printed line lists the weights convolve applies along one image row. The inner loop
        // takes its length from mask[0], so every row is expected to have that length.
        for (int y = 0; y < mask.length; y++) {
            System.out.print("{ ");
            for (int x = 0; x < mask[0].length; x++) {
                System.out.print("" + mask[x][y] + " ");
            }
            System.out.println("}");
        }

    }

    /** Getter method for dealing with JComponent objects. Simply
     * returns the actual image size.
     */

    @Override
    public Dimension getPreferredSize() {
        // The preferred size is the image size times stretch, so pack after a crop or resize makes
        // the window fit the new image; 100x100 is used only while image is null.
        if (image == null) {
            return new Dimension(100, 100); // no image yet? Return a default
        } else {
            return new Dimension(image.getWidth(null) * stretch, image.getHeight(null) * stretch);
        }
    }

    /** Overridden method for the basic widget, simply draws the image.
     * This is inefficient if the image is not changing.
     */

    @Override
    public void paint(Graphics g) {
        // Both images are scaled by stretch from the same origin, so overlay pixel (x, y) lands on
        // image pixel (x, y). The overlay is drawn at its own size, so after a crop or resize it
        // keeps the old dimensions until determineStart makes a new one or a reload clears it.
        g.drawImage(image, 0, 0, image.getWidth()*stretch, image.getHeight()*stretch, null);
        if (overlay != null) g.drawImage(overlay, 0, 0, overlay.getWidth()*stretch, overlay.getHeight()*stretch, null);
    }

    /***
     * Utility method to copy one image to another
     * @param src  the source image
     * @param dst  the destination to copy it to
     * @param clearOverlay also clear the overlay 
     */
        public void copyImage(BufferedImage src, BufferedImage dst, boolean clearOverlay) {
        
            // Copies every pixel of src into dst. When the sizes differ, a new TYPE_INT_RGB image
            // of src's size is made and stored in the field image, so the copy reaches the screen
            // only when dst is the field image, as it is in every call here.
            if (dst.getWidth() != src.getWidth() || dst.getHeight() != src.getHeight()) {
                dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
                image = dst; 
            }
            for (int y = 0; y < src.getHeight(); y++)
                for (int x = 0; x < src.getWidth(); x++)
                {
                    dst.setRGB(x, y, src.getRGB(x, y));
                }
            // invalidate and f.pack resize the window in case the new picture has a different
            // size.
            invalidate();
            f.pack();

            if ( clearOverlay) overlay = null;
            repaint();
        }
        
        /**
         * The two-argument form also clears the overlay.
         */
        public void copyImage(BufferedImage src, BufferedImage dst) {
            copyImage(src, dst, true);
        }
    
        /******************************** BIT-BANGERS ****************************/
        
        /** 
         * A collection of utility routines for converting between the
         * ARGB (32-bit) values of a pixel and its corresponding components.
         */
    
        public static int getAlpha(int pixel)
        {
            // Each getter masks one byte of the packed 0xAARRGGBB value and shifts it down, so
            // results are always 0..255. Example: pixel 0x80FF4020 gives alpha 128, red 255, green
            // 64 and blue 32.
            int hex = 0xff000000;
            return (pixel & hex) >>> 24;
            // NB: >>> operator "shifts in zeroes", so the result is >= 0.
        }
    
        public static int getRed(int pixel)
        {
            int hex = 0x00ff0000;
            return (pixel & hex) >>> 16;
        }
    
        public static int getGreen(int pixel)
        {
            int hex = 0x0000ff00;
            return (pixel & hex) >>> 8;
        }
    
        public static int getBlue(int pixel)
        {
            int hex = 0x000000ff;
            return pixel & hex;
        }		
    
        public static int makeColour(int red, int green, int blue)
        {
            // Packs three channels into an opaque pixel with alpha 255. Channels are shifted
            // without masking, so each must be within 0..255: red 256 sets bit 24, which the alpha
            // byte already has, leaving red 0, and a negative value sets every higher bit.
            int a = 0xff000000;
            return a | red << 16 | green << 8 | blue;
        }	
    
        public static int makeColour(int alpha, int red, int green, int blue)
        {
            // The four-argument form also sets alpha and is used for the overlay: (150, 255, 0, 0)
            // gives 0x96FF0000, red at about 59% opacity.
            return alpha << 24 | red << 16 | green << 8 | blue;
        }	
}
