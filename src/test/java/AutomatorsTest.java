/*
 * Runs AutomateFinder, AutomateFinderBest and NNFindBestTargetImage in separate processes through
 * TestSupport.run. Each run gets an instructions file and a results CSV in the temporary folder,
 * over the three pictures from Scenes.crossing. The rows read back from the CSV are then compared.
 * REGIONS is the step sequence shared by the tests: the first three steps build the background,
 * the differences and the thresholds, and the full list adds four clicks and the region counts.
 * One test also builds AutomateFinderBest inside the test JVM to read its printed output and its
 * painted images.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The three command-line automators, run as a user runs them. */
class AutomatorsTest {

    @TempDir
    Path dir;

    /**
     * The four clicks are at x 35 and x 65, each at y 0 and y 74, and come between thresholding
     * and Compute Region Counts. Tests that need only the first three steps take REGIONS[0] to
     * REGIONS[2].
     */
    static final String[] REGIONS = {"<ButtonPress>Make Background Image</ButtonPress>",
            "<ButtonPress>Make Difference Images</ButtonPress>", "<ButtonPress>Threshold Difference Images</ButtonPress>",
            "<MouseClick><X>35</X><Y>0</Y></MouseClick>", "<MouseClick><X>35</X><Y>74</Y></MouseClick>",
            "<MouseClick><X>65</X><Y>0</Y></MouseClick>", "<MouseClick><X>65</X><Y>74</Y></MouseClick>",
            "<ButtonPress>Compute Region Counts</ButtonPress>"};

    /**
     * The arguments are the instructions path, then the results path, then each image. The whole
     * CSV is read back, so a run that never writes it fails at readAllLines.
     */
    List<String> run(String program, String instructions, String[] images) throws Exception {
        List<String> args = new ArrayList<>(List.of(instructions, dir.resolve("results.csv").toString()));
        args.addAll(List.of(images));
        TestSupport.run(dir.toFile(), 120, program, args.toArray(new String[0]));
        return Files.readAllLines(dir.resolve("results.csv"));
    }

    @Test
    void automateFinderFindsARightwardCrossing() throws Exception {
        String[] images = Scenes.crossing(dir);
        List<String> rows = run("AutomateFinder", Scenes.instructions(dir, REGIONS), images);
        // Each image gets its own row. Only the third row carries the direction right.
        assertEquals(List.of(images[0] + ",1,*,", images[1] + ",1,,", images[2] + ",1,*,right"), rows);
        // without a results file the run stops before it opens any picture
        String output = TestSupport.run(dir.toFile(), 120, "AutomateFinder", Scenes.instructions(dir, REGIONS), images[0]);
        assertTrue(output.contains("Error: no results file (.csv) given") && !output.contains("loaded"), output);
    }

    @Test
    void automateFinderBestNamesTheBestImage() throws Exception {
        String[] images = Scenes.crossing(dir);
        List<String> rows = run("AutomateFinderBest", Scenes.instructions(dir,
                "<ChangeTextField><Name>Horizon Height</Name><Value>0</Value></ChangeTextField>", REGIONS[0], REGIONS[1], REGIONS[2]), images);
        // the block lies in the lower half of each picture, outside the top-left part the windows show at the start scale
        assertEquals(1, rows.size());
        // The prefix fixes the first and last image, the count 3, the flag Y, the best image and
        // the offsets 140 and 0. The rest of the row is not checked.
        assertTrue(rows.get(0).startsWith(images[0] + "," + images[2] + ",3,Y," + images[0] + ",140,0,"), rows.get(0));

        // the same steps with FindAnimal2's own Find Best Image button: it prints what it found and marks the path
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for the buffer only while the constructor runs. The finally block
        // restores it, so a constructor that throws does not leave the test JVM's output captured.
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true));
        AutomateFinderBest automator;
        try {
            automator = new AutomateFinderBest(images, Scenes.instructions(dir, REGIONS[0], REGIONS[1], REGIONS[2],
                    "<ButtonPress>Find Best Image</ButtonPress>"));
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString().contains("Best image: Image 1: " + images[0] + ", size 1600, x offset 140, y offset 0"),
                printed.toString());
        // the third block's centre lies right of x = 300, the pictures' height
        assertEquals(0xff0000, automator.findAnimal.average.getRGB(339, 219) & 0xffffff);
        AnimalImage average = automator.findAnimal.averageAnimal;
        // Painting into an off-screen 100 × 75 image gives the pixels the window would show,
        // without reading from the screen.
        BufferedImage window = new BufferedImage(100, 75, BufferedImage.TYPE_INT_RGB);
        average.paint(window.getGraphics());
        // the path between the second and third centres, drawn at the window's scale of 0.25
        assertEquals(0xff0000, window.getRGB(67, 54) & 0xffffff);
        automator.dispose();
    }

    @Test
    void nnFindBestTargetImageWritesItsRowAndEnds() throws Exception {
        String[] images = Scenes.crossing(dir);
        List<String> rows = run("NNFindBestTargetImage", Scenes.instructions(dir, REGIONS[0], REGIONS[1], REGIONS[2]), images);
        assertEquals(1, rows.size());
        // Without a best image the row has N and then empty fields; only that prefix is checked.
        assertTrue(rows.get(0).startsWith(images[0] + "," + images[2] + ",3,N,,,,,"), rows.get(0));
    }
}
