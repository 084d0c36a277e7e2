/*
 * Builds a camera folder: cam/processed holds six 40 × 30 grey PNGs in two groups of three taken
 * an hour apart, and cam/retained is created alongside. events writes an event CSV with one row
 * for each group. start loads that CSV, ticks every label and presses Start Tagging, which opens
 * taggerFrame. Tests read the tags by walking the JListList chain from jListHead. They press
 * buttons and menu items found in the window, and TestSupport.answerDialogs answers file and
 * message dialogs. They then check the tagged CSV, the .tagger project, a merged master CSV, and
 * the reloaded project.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EventTagger with the shipped TagOptions.csv, TagList.xml and TemperatureBitMasks.xml. */
class EventTaggerTest {

    @TempDir
    Path dir;
    Path processed;
    List<String> images = new ArrayList<>();

    @BeforeEach
    void camera() throws Exception {
        // set numbers count from 1 in each run of the program
        java.lang.reflect.Field serial = ImageSetForProcessing.class.getDeclaredField("count");
        serial.setAccessible(true);
        serial.setInt(null, 0);
        TestSupport.useShippedFiles("TagOptions.csv", "TagList.xml", "TemperatureBitMasks.xml");
        processed = Files.createDirectories(dir.resolve("cam/processed"));
        Files.createDirectories(dir.resolve("cam/retained"));
        String[] times = {"10_00_00", "10_00_01", "10_00_02", "11_00_00", "11_00_01", "11_00_02"};
        for (int i = 0; i < times.length; i++) {
            // The first file is, for example, 20240101_10_00_00_001.png. The serial is i + 1 after
            // the fixed "_00".
            File image = processed.resolve("20240101_" + times[i] + "_00" + (i + 1) + ".png").toFile();
            BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++)
                for (int y = 0; y < 30; y++)
                    picture.setRGB(x, y, 0x808080);
            // the temperature mask reads the first three pixels: dark, bright, dark is the symbol 2
            picture.setRGB(0, 0, 0);
            picture.setRGB(1, 0, 0xffffff);
            picture.setRGB(2, 0, 0);
            ImageIO.write(picture, "png", image);
            images.add(image.getPath());
        }
    }

    /** An event CSV with a header and one row for each of the two sets. */
    Path events(String first, String second) throws Exception {
        Path csv = dir.resolve("events.csv");
        // Each row gives the quoted first and last image paths and the count 3, then the caller's
        // fields, then the date and the start and end times. first and second supply a Y, N or U
        // flag, a best image path or nothing, and four numbers.
        Files.writeString(csv, EventTagger.headerStart + "\n"
                + "\"" + images.get(0) + "\",\"" + images.get(2) + "\",3," + first + ",2024:01:01,10:00:00,10:00:02\n"
                + "\"" + images.get(3) + "\",\"" + images.get(5) + "\",3," + second + ",2024:01:01,11:00:00,11:00:02\n");
        return csv;
    }

    EventTagger start(Path csv) {
        EventTagger tagger = new EventTagger(new String[0]);
        tagger.addFile(csv.toString(), true);
        // Every label checkbox is ticked. The all-unticked test shows that with none ticked, Start
        // opens no tagger window.
        tagger.checkboxes.forEach(box -> box.setSelected(true));
        tagger.actionPerformed(new ActionEvent(tagger.startButton, ActionEvent.ACTION_PERFORMED, "Start Tagging"));
        return tagger;
    }

    static Map<String, String> tags(EventTagger tagger) {
        Map<String, String> tags = new LinkedHashMap<>();
        // The chain is walked to its null end. Each tag is keyed by its category name in chain
        // order, and its value is the tag's toString.
        for (JListList tag = tagger.jListHead; tag != null; tag = tag.getNext())
            tags.put(tag.getCategoryName(), "" + tag);
        return tags;
    }

    static JMenuItem menuItem(EventTagger tagger, String text) {
        for (int i = 0; i < tagger.taggerFrame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = tagger.taggerFrame.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) return menu.getItem(j);
        }
        throw new AssertionError("no menu item " + text);
    }

    @Test
    void tagsASetSavesTheTaggedCsvAndProjectAndReloadsIt() throws Exception {
        Path csv = events("Y," + images.get(1) + ",5,0,2.4,100", "Y," + images.get(4) + ",-3,0,1,100");
        EventTagger tagger = start(csv);
        // The folder field is filled from the image paths in the CSV: their processed folder.
        assertEquals(processed.toString(), tagger.directories[0].getText());
        assertTrue(tagger.taggerFrame.getTitle().startsWith("Tag Event: 3 images in set"), tagger.taggerFrame.getTitle());
        Map<String, String> tags = tags(tagger);
        assertEquals(List.of("Species", "Count", "Direction", "Temperature", "Tagger"), new ArrayList<>(tags.keySet()));
        assertEquals("2", tags.get("Count"));
        assertEquals("Right", tags.get("Direction"));
        // Temperature is read from the pictures, not the CSV: the three pixels set in camera give
        // 2 for every image.
        assertEquals("2", tags.get("Temperature"));

        ((JList<?>) tagger.jListHead.getComponent()).setSelectedValue("Deer", false);
        TestSupport.button(tagger.taggerFrame, "Next<p>Set").doClick();
        assertEquals("Left", tags(tagger).get("Direction"));
        try (AutoCloseable answers = TestSupport.answerDialogs()) {
            TestSupport.button(tagger.taggerFrame, "Save").doClick();
        }
        List<String> rows = Files.readAllLines(dir.resolve("events_tagged.csv"));
        // The header gains the five category names in chain order.
        assertEquals(EventTagger.headerStart + ",Species,Count,Direction,Temperature,Tagger", rows.get(0));
        List<String> original = Files.readAllLines(csv);
        // Each row is the original row unchanged, followed by the tags. The first set has Deer,
        // and the second set has no species and a count of 1. The Tagger value is not checked.
        assertTrue(rows.get(1).startsWith(original.get(1) + ",Deer,2,Right,2,"), rows.get(1));
        assertTrue(rows.get(2).startsWith(original.get(2) + ",,1,Left,2,"), rows.get(2));
        String project = Files.readString(dir.resolve("events.tagger"));
        assertTrue(project.contains("<csvFile>" + dir.resolve("events_tagged.csv") + "</csvFile>"), project);
        // Moving to the second set before saving is what makes imageNumber 2. The reload below
        // resumes at that set.
        assertTrue(project.contains("<imageNumber>2</imageNumber>"), project);
        tagger.taggerFrame.dispose();

        EventTagger reloaded = new EventTagger(new String[0]);
        // The dialog is answered with the saved project file, so load reads it without user input.
        try (AutoCloseable answers = TestSupport.answerDialogs(dir.resolve("events.tagger").toFile())) {
            reloaded.actionPerformed(new ActionEvent(reloaded.loadProjectButton, ActionEvent.ACTION_PERFORMED, "load"));
        }
        reloaded.checkboxes.forEach(box -> box.setSelected(true));
        reloaded.actionPerformed(new ActionEvent(reloaded.startButton, ActionEvent.ACTION_PERFORMED, "Start Tagging"));
        // The reloaded run starts on the second set, not at head, because of the saved
        // imageNumber.
        assertSame(reloaded.head.getNext(), reloaded.current);
        assertEquals("Left", tags(reloaded).get("Direction"));
        TestSupport.button(reloaded.taggerFrame, "Previous").doClick();
        // Going back shows that the species chosen before saving came back from the tagged CSV.
        assertEquals("Deer", tags(reloaded).get("Species"));
        reloaded.taggerFrame.dispose();
    }

    @Test
    void withEveryLabelUntickedTheSetupWindowStaysForAnotherStart() throws Exception {
        EventTagger tagger = new EventTagger(new String[0]);
        tagger.addFile(events("Y," + images.get(1) + ",5,0,2.4,100", "N,,0,0,1,100").toString(), true);
        tagger.checkboxes.forEach(box -> box.setSelected(false));
        tagger.actionPerformed(new ActionEvent(tagger.startButton, ActionEvent.ACTION_PERFORMED, "Start Tagging"));
        // With no label ticked, no tagger window is built and the setup frame stays open for
        // another press.
        assertNull(tagger.taggerFrame);
        assertTrue(tagger.frame.isDisplayable());
        tagger.checkboxes.get(0).setSelected(true);
        tagger.actionPerformed(new ActionEvent(tagger.startButton, ActionEvent.ACTION_PERFORMED, "Start Tagging"));
        // The count was reset to 0 before this test, so this 1 covers both presses.
        assertEquals(1, ImageSetForProcessing.getCount());
        tagger.taggerFrame.dispose();
    }

    @Test
    void mergeReplacesTheMatchedMasterRowsAndKeepsTheOthers() throws Exception {
        Path csv = events("Y," + images.get(1) + ",5,0,2.4,100", "Y," + images.get(4) + ",-3,0,1,100");
        Path master = dir.resolve("master.csv");
        // This row names pictures absent from the event CSV, so the merge must keep it unchanged.
        String otherRow = "\"/elsewhere/20230101_10_00_00_001.png\",\"/elsewhere/x.png\",1,N,,0,0,0,0,2023:01:01,10:00:00,10:00:00";
        List<String> original = Files.readAllLines(csv);
        // The master holds the untagged first event row, followed by the other row.
        Files.writeString(master, original.get(1) + "\n" + otherRow + "\n");
        EventTagger tagger = new EventTagger(new String[0]);
        tagger.addFile(csv.toString(), true);
        tagger.mergeFiles.setSelected(true);
        // Merge is selected and the master is added before Start, so the Merge menu item has a
        // master to use.
        tagger.addMasterCSV(master.toString());
        tagger.actionPerformed(new ActionEvent(tagger.startButton, ActionEvent.ACTION_PERFORMED, "Start Tagging"));
        Path merged = dir.resolve("merged.csv");
        // The save dialog is answered with merged.csv as the output file.
        try (AutoCloseable answers = TestSupport.answerDialogs(merged.toFile())) {
            menuItem(tagger, "Merge").doClick();
        }
        List<String> rows = Files.readAllLines(merged);
        assertEquals(2, rows.size());
        // The matched master row is replaced by its tagged form with no species chosen, and the
        // unmatched row follows unchanged in its place. Rows are not added for the second event.
        assertTrue(rows.get(0).startsWith(original.get(1) + ",,2,Right,2,"), rows.get(0));
        assertEquals(otherRow, rows.get(1));
        tagger.taggerFrame.dispose();
    }

    @Test
    void unprocessedSetAndEmptyBestImageExamineTheFirstImageAndKeepEveryTag() throws Exception {
        EventTagger tagger = start(events("U,,0,0,-1,-1", "U,,0,0,-1,-1"));
        // With a U flag and no best image, the first image of the set is shown.
        assertEquals(images.get(0), tagger.current.getExamineImage());
        assertTrue(tagger.taggerFrame.getTitle().startsWith("Tag Image Set: "), tagger.taggerFrame.getTitle());
        tagger.taggerFrame.dispose();

        // an N row as the finders write it, with an empty best image
        tagger = start(events("N,,0,0,1,100", "Y," + images.get(4) + ",0,0,1,100"));
        // With an N flag and an empty best-image field the first image is also used. Temperature,
        // the Tagger tag and the three tabs are still built.
        assertEquals(images.get(0), tagger.current.getExamineImage());
        assertEquals("2", tags(tagger).get("Temperature"));
        assertTrue(tags(tagger).containsKey("Tagger"));
        assertEquals(3, TestSupport.find(tagger.taggerFrame, JTabbedPane.class, pane -> true).getTabCount());
        tagger.taggerFrame.dispose();
    }
}
