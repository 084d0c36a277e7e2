/*
 * Writes five generated pictures into the working directory under the names Convolution.main
 * loads, then starts main. The test reaches the Convolution panel as the first component of the
 * content pane of the static frame Convolution.f. Tests call the panel's keyTyped and mouseClicked
 * directly and read pixels back from its image and overlay fields. Every test rebuilds the frame
 * before it runs and disposes it afterwards, so no state carries between tests except the files on
 * disk.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Convolution, built as its main builds it over generated pictures under its five names. */
class ConvolutionTest {

    Convolution convolution;

    static BufferedImage flat(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, rgb);
        return image;
    }

    @BeforeEach
    void start() throws Exception {
        // The picture is black everywhere except one white pixel at (10,10). The 'o', 'm' keys
        // later expect that pixel to read black.
        BufferedImage outside = flat(80, 60, 0x000000);
        outside.setRGB(10, 10, 0xffffff);
        // white above a 45-degree edge that rises to the right, black below it
        BufferedImage letters = flat(300, 300, 0xffffff);
        // At x = 100 rows 201 to 299 are black, so the edge runs along x + y = 300. The snake test
        // checks that line.
        for (int x = 0; x < 300; x++)
            for (int y = 300 - x + 1; y < 300; y++)
                letters.setRGB(x, y, 0x000000);
        // noise crossed by a flat band of rows 18-22 and one of columns 8-12
        BufferedImage rings = flat(60, 40, 0x808080);
        // A fixed seed gives the same noise, and so the same seams, on every run.
        Random random = new Random(3);
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++)
                if ((y < 18 || y > 22) && (x < 8 || x > 12)) rings.setRGB(x, y, random.nextInt(256) * 0x010101);
        // PNG data is written under .jpg names. ImageIO.read picks its reader from the content,
        // not the file name.
        ImageIO.write(flat(80, 60, 0xc86432), "png", new File("2011-01-26_13_31_24.jpg"));
        ImageIO.write(flat(80, 60, 0x808080), "png", new File("2011-01-26_14_18_03.jpg"));
        ImageIO.write(outside, "png", new File("IMG_2145.jpg"));
        ImageIO.write(letters, "png", new File("Letters.JPG"));
        ImageIO.write(rings, "png", new File("IMG_20130310_175016.jpg"));
        Convolution.main(new String[0]);
        convolution = (Convolution) Convolution.f.getContentPane().getComponent(0);
    }

    @AfterEach
    void close() {
        Convolution.f.dispose();
    }

    void type(char... keys) {
        // The listener is called on the test thread rather than through the AWT event queue, so
        // each key's work is done when type returns.
        for (char key : keys)
            convolution.keyTyped(new KeyEvent(Convolution.f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
    }

    int pixel(int x, int y) {
        // The alpha byte is masked off so opaque pixels compare by colour alone.
        return convolution.image.getRGB(x, y) & 0xffffff;
    }

    @Test
    void keysRunTheirFilters() {
        type('g');
        // The expected values after 'g' and 'i' add to 255 on each channel: 0x7c is 124 and 0x83
        // is 131.
        assertEquals(0x7c7c7c, pixel(5, 5));
        type('i');
        assertEquals(0x838383, pixel(5, 5));
        type('t');
        assertEquals(0xffffff, pixel(5, 5));
        type('k', 'v');
        assertEquals(30, convolution.image.getWidth());
        assertEquals(0xc86432, pixel(5, 5));
        type('c', 'b');
        assertEquals(0x929292, pixel(5, 5));
        type('c', 'D');
        assertEquals(0x5a5a5a, pixel(5, 5));
        type('o', 'm');
        assertEquals(0x000000, pixel(10, 10));
        // the overlay made over the narrowed picture stays under the wider rings picture
        type('k', 'v', '<', '<');
        assertEquals(60, convolution.image.getWidth());
    }

    /** The columns, or the rows, of the red seam pixels; fails unless there is one in each row, or column. */
    int[] seam(boolean horizontal) {
        // For horizontal seams each column should hold one red pixel, so across is indexed by x
        // and stores y. For vertical seams the roles swap.
        int length = horizontal ? convolution.image.getWidth() : convolution.image.getHeight();
        int[] across = new int[length];
        java.util.Arrays.fill(across, -1);
        for (int x = 0; x < convolution.image.getWidth(); x++)
            for (int y = 0; y < convolution.image.getHeight(); y++)
                if (pixel(x, y) == 0xff0000) {
                    // A second red pixel in the same column, or row, fails here. A column with
                    // none keeps -1, which then fails the range check at the caller.
                    assertEquals(-1, across[horizontal ? x : y]);
                    across[horizontal ? x : y] = horizontal ? y : x;
                }
        return across;
    }

    @Test
    @Timeout(60)
    void seamsFollowTheFlatBandsAndTheirRemovalShrinksTheImage() {
        // the second 'O' leaves the size as it is; the window still follows the next size change
        type('O', 'O', 'p');
        for (int row : seam(true)) assertTrue(row >= 18 && row <= 22, "row " + row);
        type('r');
        // One row is removed, taking the height from 40 to 39.
        assertEquals(39, convolution.image.getHeight());
        // 120 × 78 is twice 60 × 39. The window is resized to the new picture at the same factor.
        assertEquals(new Dimension(120, 78), Convolution.f.getContentPane().getSize());
        type('P');
        for (int column : seam(false)) assertTrue(column >= 8 && column <= 12, "column " + column);
        type('R');
        // One column is removed, taking the width from 60 to 59.
        assertEquals(59, convolution.image.getWidth());
    }

    @Test
    void twoClicksDrawTheLineAndTheSnakeAlongTheEdge() {
        type('K');
        // The two clicks give the ends of the line drawn on the overlay.
        convolution.mouseClicked(new MouseEvent(convolution, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 300, 1, false));
        convolution.mouseClicked(new MouseEvent(convolution, MouseEvent.MOUSE_CLICKED, 0, 0, 400, 300, 1, false));
        // The overlay keeps alpha, so the line colour is compared with its alpha of 0x96, while
        // snake pixels are fully opaque green.
        assertEquals(0x96ff0000, convolution.overlay.getRGB(120, 150));
        int snake = 0;
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                if (convolution.overlay.getRGB(x, y) == 0xff00ff00) {
                    // Every green pixel must lie within one pixel of the black edge x + y = 300,
                    // and at least 50 must be found.
                    assertTrue(Math.abs(x + y - 300) <= 1, "snake at " + x + ", " + y);
                    snake++;
                }
        assertTrue(snake >= 50, "snake pixels: " + snake);

        // a line at the picture's edge, then one in its flat white part, where the snake keeps its heading
        for (int[] click : new int[][] {{4, 4}, {4, 200}, {100, 100}, {200, 100}})
            convolution.mouseClicked(new MouseEvent(convolution, MouseEvent.MOUSE_CLICKED, 0, 0, click[0], click[1], 1, false));
        snake = 0;
        // Only the diagonal x = y for x below 50 is counted, where 45 green pixels are required.
        for (int x = 0; x < 50; x++)
            if (convolution.overlay.getRGB(x, x) == 0xff00ff00) snake++;
        assertTrue(snake >= 45, "snake pixels: " + snake);
    }
}
