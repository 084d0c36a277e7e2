import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;

/**
   A panel that displays an image and allows zooming
*/

class ImagePanel extends JButton
{
    private Image image = null;
    private int zoomX;
    /**
     * Both coordinates at -1 means not zoomed; a zoom point is used only when both are
     * non-negative.
     */
    private int zoomY = -1;

    public ImagePanel()
    {
        zoomX = -1;
    }

    public ImagePanel(String filename)
    {
        this();
        setImage(filename);
    }

    /**
    Sets the image from a specified filename
    @param filename the name of the image file.
    */
    public void setImage(String filename) {
        try {
            // A failed read, or a file no reader supports, leaves no image, and paint then draws
            // only the button.
            image = ImageIO.read(new File(filename));
            zoomY = -1; 
            zoomX = -1;
        } catch (Exception e) {
            image = null;
        }
        repaint();
    }

    /**
    Sets the image
    @param i the image
    */
    public void setImage(Image i) {
        // Unlike the filename version, this keeps the zoom point and does not repaint.
        if (image != null) {
            image.flush();
        }
        image = i;
    }

    /**
    Sets the panels preferred width, keeping the image's aspect ratio
    @param width the panel's preferred width
    */
    public void setPreferredWidth(int width) {
        if (image == null) {
            return;
        }
        // For a 400x300 image, a width of 200 gives a preferred size of 200x150.
        double ratio = (double)image.getHeight(null) / (double)image.getWidth(null);
        setPreferredSize(new Dimension(width, (int)(width * ratio)));
    }
	 
    /**
    Zooms in around the given cursor point, or zooms back out if already zoomed
    @param x the horizontal position of the cursor
    @param y the vertical position of the cursor
    */
    public void zoom(int x, int y) {
        if (zoomX < 0 && zoomY < 0) {
            zoomX = x;
            zoomY = y;
        } else {
            zoomX = -1;
            zoomY = -1;
        }
        
        repaint();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if (image == null) {
            return;
        }
        //draw the image at full size, shifted so the zoom point stays under the cursor
        if (zoomX >= 0 && zoomY >= 0) {
            // Keeps under the cursor the image pixel it covered in the scaled view: a 1000 wide
            // image in a 500 wide panel with the cursor at 100 is drawn from -100, so pixel 200
            // stays at 100.
            g.drawImage(image, -zoomX * image.getWidth(null) / getWidth() + zoomX, -zoomY * image.getHeight(null) / getHeight() + zoomY, image.getWidth(null), image.getHeight(null), null);
        } else {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
        }
    }
}
