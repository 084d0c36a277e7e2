/*
 * Checks sort_by_time.py and animalSort.py on a header plus four event rows whose dates, times and
 * tags give different orders. The date sort runs through EventTagger's button, with the CSV
 * supplied by answerDialogs after the script is copied into the working directory. The animal sort
 * runs the shipped script directly with python, found in run under basedir. Both need a python
 * command on the PATH.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The two scripts that EventTagger's sort buttons run with python, the date sort through its button. */
class SortScriptsTest {

    @TempDir
    Path dir;

    /**
     * Both scripts must keep the line held in EventTagger.headerStart first.
     */
    static final String HEADER = EventTagger.headerStart;
    static final String A = "\"a1\",\"a2\",2,N,,0,0,0,0,2024:01:02,09:00:00,09:00:01";
    static final String B = "\"b1\",\"b2\",2,Y,b1,0,0,1,0,2024:01:01,23:00:00,23:00:01";
    static final String C = "\"c1\",\"c2\",2,U,,0,0,0,0,2024:01:02,08:59:59,09:00:00";
    /**
     * B falls in the last hour of 2024:01:01 and C one second before A on 2024:01:02, so only a
     * sort by date and then by full time gives D, B, C, A.
     */
    static final String D = "\"d1\",\"d2\",2,Y,d2,0,0,1,0,2023:12:31,07:00:00,07:00:01";

    void python(String script, Path csv) throws Exception {
        // basedir, when set, points to the folder that holds run; otherwise run is looked for two
        // levels above the working directory.
        Path path = Path.of(System.getProperty("basedir", "../.."), "run", script);
        // inheritIO shows the script's output in the test log; any non-zero exit fails the test.
        assertEquals(0, new ProcessBuilder("python", path.toString(), csv.toString()).inheritIO().start().waitFor());
    }

    @Test
    void sortButtonOrdersRowsByDateAndTimeKeepingTheHeader() throws Exception {
        // The space in the folder name checks that the path reaches the script whole.
        Path csv = Files.createDirectories(dir.resolve("camera one")).resolve("events.csv");
        Files.write(csv, List.of(HEADER, A, B, C, D));
        TestSupport.useShippedFiles("sort_by_time.py");
        EventTagger tagger = new EventTagger(new String[0]);
        try (AutoCloseable answers = TestSupport.answerDialogs(csv.toFile())) {
            TestSupport.button(tagger.frame, "Sort images based on date").doClick();
        }
        // The sort rewrites the chosen file in place.
        assertEquals(List.of(HEADER, D, B, C, A), Files.readAllLines(csv));
        tagger.frame.dispose();
    }

    @Test
    void animalSortWritesTheYRowsFirstIntoANewFile() throws Exception {
        Path csv = dir.resolve("events.csv");
        Files.write(csv, List.of(HEADER, A, B, C, D));
        python("animalSort.py", csv);
        // Y rows come first and each group keeps file order: B before D, then A before C, even
        // though D is earlier by date.
        assertEquals(List.of(HEADER, B, D, A, C), Files.readAllLines(dir.resolve("events_animals_first.csv")));
        // The input file is left unchanged.
        assertEquals(List.of(HEADER, A, B, C, D), Files.readAllLines(csv));
    }
}
