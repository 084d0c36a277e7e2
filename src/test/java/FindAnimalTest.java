/*
 * Builds small pictures in the temporary folder and runs FindAnimal, FindAnimal2 or AutomateFinder
 * over them. The finders are driven either by calling actionPerformed and mouseClicked with their
 * own buttons and frames as sources, or through an AutomateFinder instruction file. The tests then
 * read pixels from the average image, the difference images and the overlays, and read the eye
 * counts in imageInfo. The steps must run in the order the buttons imply: background first, then
 * differences, then the steps that use them. Each test disposes the windows it opened.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FindAnimal's fragment rules and night-time eyes, driven through its own buttons. */
class FindAnimalTest {

    @TempDir
    Path dir;

    static final String[] DEL_BG = {"<ButtonPress>Make Background Image</ButtonPress>",
            "<ButtonPress>Make Difference Images</ButtonPress>", "<ButtonPress>Threshold Difference Images</ButtonPress>",
            "<ButtonPress>Del BG Fragments</ButtonPress>"};

    /**
     * After Del BG Fragments, with the rules changed by the given instruction lines first: the second
     * difference image where its fragment shows plain background, and the first where its fragment shows an animal.
     */
    int[] deleteBackgroundFragments(String... ruleChanges) throws Exception {
        // the first picture holds a green and a red block that the other two lack
        String[] images = Scenes.write(dir, 200, 150, 30, new int[][] {{20, 60, 0x489848}, {120, 60, 0xc80808}},
                new int[0][], new int[0][]);
        // Rule changes go before the four steps, so Del BG Fragments runs with the changed rules.
        String[] lines = new String[ruleChanges.length + DEL_BG.length];
        System.arraycopy(ruleChanges, 0, lines, 0, ruleChanges.length);
        System.arraycopy(DEL_BG, 0, lines, ruleChanges.length, DEL_BG.length);
        AutomateFinder automator = new AutomateFinder(images, Scenes.instructions(dir, lines));
        // Both points lie 15 pixels right of and below a block's given corner, (20,60) and
        // (120,60).
        int[] fragments = {automator.findAnimal.differences[1].getImage().getRGB(35, 75) & 0xffffff,
                automator.findAnimal.differences[0].getImage().getRGB(135, 75) & 0xffffff};
        automator.dispose();
        return fragments;
    }

    @Test
    void delBgFragmentsBlacksOutBackgroundFragmentsByTheSelectedRules() throws Exception {
        // With the default rules the green block's fragment is blacked out and the red one stays
        // white. Turning Sum 80% off keeps both.
        assertArrayEquals(new int[] {0x000000, 0xffffff}, deleteBackgroundFragments());
        assertArrayEquals(new int[] {0xffffff, 0xffffff},
                deleteBackgroundFragments("<RuleChange><Name>Sum 80%</Name><Action>off</Action></RuleChange>"));
    }

    @Test
    void eyeRegionsAndProcessEyesMarkAnEyeInANightPicture() throws Exception {
        // a dark picture: the flash patch at x 1770-1781, y 6-25 makes it a night picture, and a small bright blob is the eye
        BufferedImage night = new BufferedImage(1800, 120, BufferedImage.TYPE_INT_RGB);
        // A BufferedImage's graphics draw in white by default, so both rectangles are white on
        // black.
        night.getGraphics().fillRect(1770, 6, 12, 20);
        night.getGraphics().fillRect(300, 60, 8, 6);
        String[] images = {dir.resolve("night.png").toString()};
        ImageIO.write(night, "png", new File(images[0]));
        FindAnimal findAnimal = new FindAnimal(images);
        assertTrue(findAnimal.images[0].isNightTime());
        findAnimal.actionPerformed(new ActionEvent(findAnimal.eyeRegionButton, ActionEvent.ACTION_PERFORMED, "eyes"));
        // (303,63) is the centre of the 8 × 6 blob at (300,60). Its overlay colour changes from
        // the eye-region mark to the processed-eye mark.
        assertEquals(0xff6464, findAnimal.images[0].getOverlay().getRGB(303, 63) & 0xffffff);
        findAnimal.actionPerformed(new ActionEvent(findAnimal.determineEyesButton, ActionEvent.ACTION_PERFORMED, "eyes"));
        assertEquals(0xffff64, findAnimal.images[0].getOverlay().getRGB(303, 63) & 0xffffff);
        findAnimal.dispose();
    }

    @Test
    void anUnresolvedBackgroundPixelInTheDarkTakesAColourThePicturesShow() throws Exception {
        // the three pictures disagree at (10,10), with one channel sum of 90 among them
        int[] pixel = {0x1e1e1e, 0x1e1e1e, 0x5a0000};
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) {
            BufferedImage picture = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
            picture.setRGB(10, 10, pixel[i]);
            images[i] = dir.resolve(i + ".png").toString();
            ImageIO.write(picture, "png", new File(images[i]));
        }
        FindAnimal findAnimal = new FindAnimal(images);
        findAnimal.actionPerformed(new ActionEvent(findAnimal.averageButton, ActionEvent.ACTION_PERFORMED, "background"));
        assertEquals(0x1e1e1e, findAnimal.average.getRGB(10, 10) & 0xffffff);
        findAnimal.dispose();
    }

    @Test
    void aBackgroundFragmentIsFilledFromThePictureMatchingAllFourQuartersAroundIt() throws Exception {
        // above row 20 the background sums red and blue to 100, from row 20 on to 300; the pictures disagree in one square
        String[] images = new String[3];
        int[] square = {0x646464, 0x2d2d2d, 0xfafafa};
        for (int i = 0; i < 3; i++) {
            BufferedImage picture = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 60; x++)
                for (int y = 0; y < 40; y++)
                    picture.setRGB(x, y, x >= 25 && x < 35 && y >= 15 && y < 25 ? square[i] : y < 20 ? 0x323232 : 0x969696);
            images[i] = dir.resolve(i + ".png").toString();
            ImageIO.write(picture, "png", new File(images[i]));
        }
        FindAnimal2 findAnimal = new FindAnimal2(images);
        findAnimal.actionPerformed(new ActionEvent(findAnimal.averageButton, ActionEvent.ACTION_PERFORMED, "background"));
        assertEquals(square[0], findAnimal.average.getRGB(30, 17) & 0xffffff);
        findAnimal.dispose();
    }

    @Test
    void differencesAndRegionCountsForOnePictureAndForADayPictureBeforeANightPicture() throws Exception {
        BufferedImage day = new BufferedImage(1800, 120, BufferedImage.TYPE_INT_RGB);
        BufferedImage night = new BufferedImage(1800, 120, BufferedImage.TYPE_INT_RGB);
        night.getGraphics().fillRect(1770, 6, 12, 20);
        night.getGraphics().fillRect(300, 60, 8, 6);
        String[] images = {dir.resolve("day.png").toString(), dir.resolve("night.png").toString()};
        ImageIO.write(day, "png", new File(images[0]));
        ImageIO.write(night, "png", new File(images[1]));
        // one picture is its own background, so nothing differs from it
        FindAnimal findAnimal = new FindAnimal(new String[] {images[0]});
        findAnimal.actionPerformed(new ActionEvent(findAnimal.averageButton, ActionEvent.ACTION_PERFORMED, "background"));
        findAnimal.actionPerformed(new ActionEvent(findAnimal.differenceButton, ActionEvent.ACTION_PERFORMED, "differences"));
        // A single picture is its own background, so its difference has no centre beyond 0.
        assertEquals(0, findAnimal.differences[0].getCenterX());
        findAnimal.dispose();

        findAnimal = new FindAnimal(images);
        findAnimal.horizonField.setText("100");
        // The fields are looked up by name and read without setAccessible, which works because the
        // test shares their package. The buttons run in the order listed.
        for (String button : new String[] {"averageButton", "differenceButton", "horizonLineButton", "eyeRegionButton"})
            findAnimal.actionPerformed(new ActionEvent(FindAnimal.class.getDeclaredField(button).get(findAnimal), ActionEvent.ACTION_PERFORMED, button));
        // the boundary on the background, then a click on the night picture's eye; frames add their border to clicks
        for (int[] click : new int[][] {{0, 0}, {400, 0}, {0, 20}, {400, 20}})
            findAnimal.mouseClicked(new MouseEvent(findAnimal.averageFrame, MouseEvent.MOUSE_CLICKED, 0, 0, click[0], click[1], 1, false));
        JFrame frame = findAnimal.frames[1];
        // The side border is half the width difference, and the title bar is the height difference
        // less the bottom border. The click therefore reaches content point (76,16).
        int border = (frame.getWidth() - frame.getContentPane().getWidth()) / 2;
        int title = frame.getHeight() - frame.getContentPane().getHeight() - border;
        findAnimal.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, border + 76, title + 16, 1, false));
        findAnimal.computePixelCounts();
        // The counts are checked after two calls. The 48 below shows that the second call does not
        // add to the first.
        findAnimal.computePixelCounts();
        ImageInfo eyes = findAnimal.imageInfo[1];
        // The three region counts together hold the whole 8 × 6 blob, 48 pixels.
        assertEquals(8 * 6, eyes.regionOneEyeCount + eyes.regionTwoEyeCount + eyes.regionThreeEyeCount);
        assertEquals(0xff64ff, findAnimal.images[1].getOverlay().getRGB(500, 100) & 0xffffff);
        findAnimal.dispose();
    }
}
