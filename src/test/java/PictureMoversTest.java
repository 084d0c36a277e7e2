/*
 * Tests the CSV-driven picture movers and EventSplitter. The tests build tiny EXIF-tagged JPEGs
 * with Scenes.jpeg, write CSV files by hand and check where the pictures end up. PictureMover and
 * PictureMoverBest run in this JVM: the tests click their buttons through actionPerformed while
 * answerDialogs supplies the CSV to the file chooser. EventSplitter, EventSplitterMover and
 * PictureMoverBestDated run through Drive in a child JVM started by TestSupport.run. The last test
 * chains them, editing the splitter's event CSV into the movers' inputs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The programs that move pictures by CSV files, and EventSplitter that writes the event CSV. */
class PictureMoversTest {

    @TempDir
    Path dir;

    /** Drives one of the programs that end the JVM when done; run as its own process. */
    public static class Drive {
        public static void main(String[] args) throws Exception {
            // args[1] is the file given to the first chooser that opens; the split mode passes the
            // word none. The answering thread is never closed and stops when the process ends.
            TestSupport.answerDialogs(new java.io.File(args[1]));
            if (args[0].equals("split")) {
                EventSplitter splitter = new EventSplitter();
                for (int i = 2; i < args.length; i++)
                    splitter.listModel.addElement(new ImageAndDate(Path.of(args[i]).getFileName().toString(), args[i]));
                splitter.setNameField.setText("events");
                splitter.startProcessing();
                // The child JVM ends here once processing returns.
                System.exit(0);
            } else if (args[0].equals("mover")) {
                EventSplitterMover mover = new EventSplitterMover(args[1]);
                // The CSV path goes straight to the constructor, so only Start is clicked; the
                // child must end on its own within the time run allows.
                mover.actionPerformed(new ActionEvent(mover.startButton, ActionEvent.ACTION_PERFORMED, "Start"));
            } else {
                // With no folder arguments, Add CSV Files opens a chooser that gets args[1], and
                // Start then moves the pictures by that CSV.
                PictureMoverBestDated mover = new PictureMoverBestDated(new String[0]);
                mover.actionPerformed(new ActionEvent(mover.addFiles, ActionEvent.ACTION_PERFORMED, "Add CSV Files"));
                mover.actionPerformed(new ActionEvent(mover.startButton, ActionEvent.ACTION_PERFORMED, "Start"));
            }
        }
    }

    @Test
    void pictureMoverCopiesIntoTheCategoryFolders() throws Exception {
        Path a = Path.of(Scenes.jpeg(dir.resolve("a.JPG"), null, null, null));
        Path b = Path.of(Scenes.jpeg(dir.resolve("b.JPG"), null, null, null));
        // Each row is a picture path and a category number; the test expects number n to go to the
        // n-th folder, so 1 goes to category1 and 3 to category3.
        Path csv = Files.writeString(dir.resolve("moves.csv"), a + ",1\n" + b + ",3\n");
        String[] folders = new String[5];
        for (int i = 0; i < 5; i++) folders[i] = Files.createDirectories(dir.resolve("category" + (i + 1))).toString();
        PictureMover mover = new PictureMover(folders);
        // Dialogs are answered only while Add CSV Files runs; closing stops the answering thread
        // before Start.
        try (AutoCloseable answers = TestSupport.answerDialogs(csv.toFile())) {
            mover.actionPerformed(new ActionEvent(mover.addFiles, ActionEvent.ACTION_PERFORMED, "Add CSV Files"));
        }
        mover.actionPerformed(new ActionEvent(mover.startButton, ActionEvent.ACTION_PERFORMED, "Start"));
        assertTrue(Files.exists(dir.resolve("category1/a.JPG")));
        assertTrue(Files.exists(dir.resolve("category3/b.JPG")));
        // Where the separator is a slash, this checks that no file was written with a backslash
        // inside its name.
        assertFalse(Files.exists(dir.resolve("category1\\a.JPG")));
    }

    @Test
    void pictureMoverBestCopiesTheBestImagesOfTheYRowsOnly() throws Exception {
        String best = Scenes.jpeg(dir.resolve("best.JPG"), null, null, null);
        String other = Scenes.jpeg(dir.resolve("other.JPG"), null, null, null);
        // The best image in the fifth field is copied only for rows whose fourth field is Y; the N
        // row's picture must stay out.
        Path csv = Files.writeString(dir.resolve("events.csv"), "s,e,3,Y," + best + ",1\ns,e,3,N," + other + ",0\n");
        Path folder = Files.createDirectories(dir.resolve("best"));
        PictureMoverBest mover = new PictureMoverBest(new String[] {folder.toString()});
        try (AutoCloseable answers = TestSupport.answerDialogs(csv.toFile())) {
            mover.actionPerformed(new ActionEvent(mover.addFiles, ActionEvent.ACTION_PERFORMED, "Add CSV Files"));
        }
        mover.actionPerformed(new ActionEvent(mover.startButton, ActionEvent.ACTION_PERFORMED, "Start"));
        assertEquals(List.of(folder.resolve("best.JPG")), list(folder));
    }

    static List<Path> list(Path folder) throws Exception {
        try (var files = Files.list(folder)) {
            // Sorting makes the comparisons independent of the order in which the file system
            // lists entries.
            return files.sorted().toList();
        }
    }

    @Test
    void eventSplitterWritesEventsAndTheMoversSortThePicturesByThem() throws Exception {
        Path input = Files.createDirectories(dir.resolve("cam/input"));
        // The two EXIF-dated pictures from one camera model are ten seconds apart; the third has
        // no EXIF, and the expected row shows it dated from its name, five minutes later.
        String first = Scenes.jpeg(input.resolve("IMG_0001.JPG"), "TESTCAM", "2024:01:01 10:00:00", null);
        String second = Scenes.jpeg(input.resolve("IMG_0002.JPG"), "TESTCAM", "2024:01:01 10:00:10", null);
        String third = Scenes.jpeg(input.resolve("20240101_10_05_00_003.JPG"), null, null, null);
        // The pictures are passed newest first; the splitter writes events.csv into dir, which is
        // the child's working directory.
        TestSupport.run(dir.toFile(), 60, "PictureMoversTest$Drive", "split", "none", third, second, first);
        List<String> rows = Files.readAllLines(dir.resolve("events.csv"));
        // Each row holds the quoted first and last pictures, the picture count, the tag U, an
        // empty best image, further fixed fields, the date and the first and last times. Events
        // come out oldest first whatever the input order was.
        assertEquals(List.of("\"" + first + "\",\"" + second + "\",2,U,,0,0,-1,-1,2024:01:01,10:00:00,10:00:10",
                "\"" + third + "\",\"" + third + "\",1,U,,0,0,-1,-1,2024:01:01,10:05:00,10:05:00"), rows);

        // the finder marks the first event as an animal with its best image; a second camera folder holds the same
        // pictures named .jpg
        rows.set(0, rows.get(0).replace(",2,U,,", ",2,Y," + second + ","));
        Path input2 = Files.createDirectories(dir.resolve("cam2/input"));
        // The second camera folder gets the same pictures with a lower-case .jpg extension.
        for (Path picture : list(input)) Files.copy(picture, input2.resolve(picture.getFileName().toString().replace(".JPG", ".jpg")));
        // events2.csv is written before the spreadsheet-style edits below, so it keeps plain,
        // unquoted fields and only the first event tagged Y.
        Path csv2 = Files.writeString(dir.resolve("events2.csv"), String.join("\n", rows).replace("/cam/", "/cam2/").replace(".JPG", ".jpg"));
        // a spreadsheet quotes the best images and spaces the fields; retained already holds one of the names
        rows.set(0, rows.get(0).replace(",2,Y," + second + ",", ", 2, Y,\"" + second + "\","));
        // The one-picture event is also tagged Y, with its only picture quoted as the best.
        rows.set(1, rows.get(1).replace(",1,U,,", ",1,Y,\"" + third + "\","));
        Path csv = Files.write(dir.resolve("events.csv"), rows);
        // A file already in retained under a best image's name must keep its text afterwards.
        Files.writeString(Files.createDirectories(dir.resolve("cam/retained")).resolve("IMG_0002.JPG"), "kept");
        // A file that is not a picture should end up in unprocessed.
        Files.writeString(input.resolve("notes.txt"), "not a picture");

        // Afterwards input is empty: every picture goes to processed, the best images also appear
        // in retained, and other files go to unprocessed.
        TestSupport.run(dir.toFile(), 60, "PictureMoversTest$Drive", "mover", csv.toString());
        Path cam = dir.resolve("cam");
        assertEquals(List.of(), list(input));
        assertEquals(List.of(cam.resolve("processed/20240101_10_05_00_003.JPG"), cam.resolve("processed/IMG_0001.JPG"),
                cam.resolve("processed/IMG_0002.JPG")), list(cam.resolve("processed")));
        assertEquals(List.of(cam.resolve("retained/20240101_10_05_00_003.JPG"), cam.resolve("retained/IMG_0002.JPG")),
                list(cam.resolve("retained")));
        assertEquals("kept", Files.readString(cam.resolve("retained/IMG_0002.JPG")));
        assertEquals(List.of(cam.resolve("unprocessed/notes.txt")), list(cam.resolve("unprocessed")));

        Path cam2 = dir.resolve("cam2");
        // with no folders given, they are guessed from the first row of the CSV
        TestSupport.run(dir.toFile(), 60, "PictureMoversTest$Drive", "dated", csv2.toString());
        assertEquals(List.of(), list(input2));
        assertEquals(3, list(cam2.resolve("processed")).size());
        // Only the first event is tagged Y in events2.csv, so retained gets IMG_0002.jpg alone.
        assertEquals(List.of(cam2.resolve("retained/IMG_0002.jpg")), list(cam2.resolve("retained")));
        // The dated mover rewrites the CSV in place with each picture's new path in processed or
        // retained, unquoted, and keeps the other fields.
        assertEquals(List.of(cam2.resolve("processed/IMG_0001.jpg") + "," + cam2.resolve("processed/IMG_0002.jpg") + ",2,Y,"
                + cam2.resolve("retained/IMG_0002.jpg") + ",0,0,-1,-1,2024:01:01,10:00:00,10:00:10",
                cam2.resolve("processed/20240101_10_05_00_003.jpg") + "," + cam2.resolve("processed/20240101_10_05_00_003.jpg")
                + ",1,U,,0,0,-1,-1,2024:01:01,10:05:00,10:05:00"), Files.readAllLines(csv2));
    }
}
