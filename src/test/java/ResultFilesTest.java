/*
 * Runs CombineResults in this JVM and comparison in a child JVM. CombineResults takes the output
 * path first and the input CSVs after it, and writes their kept lines in file order. comparison
 * takes no arguments and reads central_hollow.csv and EINP_CAMERAS.csv from its working directory,
 * which run sets to the temporary folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CombineResults and comparison, the two programs that join and score result files. */
class ResultFilesTest {

    @TempDir
    Path dir;

    @Test
    void combineResultsJoinsFilesAndDropsShortLines() throws Exception {
        // The empty line and the two-character line ab are both dropped, while the full rows stay.
        Files.writeString(dir.resolve("a.csv"), "img1.jpg,Y\n\nab\nimg2.jpg,N\n");
        Files.writeString(dir.resolve("b.csv"), "img3.jpg,Y\n");
        CombineResults.main(new String[] {dir.resolve("all.csv").toString(), dir.resolve("a.csv").toString(),
                dir.resolve("b.csv").toString()});
        assertEquals(List.of("img1.jpg,Y", "img2.jpg,N", "img3.jpg,Y"), Files.readAllLines(dir.resolve("all.csv")));
    }

    @Test
    void comparisonScoresRowsAgainstCameraRecordsIncludingMidnightNoonAndAcrossAnHour() throws Exception {
        // Event rows carry the tag in the fourth field and the date, start and end times last; the
        // last three span midnight, noon and an hour boundary.
        Files.writeString(dir.resolve("central_hollow.csv"), String.join("\n",
                "a.jpg,b.jpg,3,Y,a.jpg,1,0,1.0,100,2019:04:14,10:00:00,10:05:00",
                "c.jpg,d.jpg,3,N,,0,0,0,100,2019:04:15,10:00:00,10:05:00",
                "e.jpg,f.jpg,3,Y,e.jpg,1,0,1.0,100,2019:04:16,0:00:00,0:59:59",
                "g.jpg,h.jpg,3,Y,g.jpg,1,0,1.0,100,2019:04:17,12:00:00,12:59:59",
                "i.jpg,j.jpg,3,Y,i.jpg,1,0,1.0,100,2019:04:18,10:50:00,11:10:00") + "\n");
        // Camera records hold the site in the second field, a month/day/year date in the fourth
        // and a 12-hour time in the eighth; record 2 names another site.
        Files.writeString(dir.resolve("EINP_CAMERAS.csv"), String.join("\n",
                "1,central_hollow,x,4/14/2019,x,x,x,10:02:00 AM,x,1",
                "2,other_place,x,4/15/2019,x,x,x,10:02:00 AM,x,1",
                "3,central_hollow,x,4/16/2019,x,x,x,12:30:00 AM,x,1",
                "4,central_hollow,x,4/17/2019,x,x,x,12:15:00 PM,x,1",
                "5,central_hollow,x,4/18/2019,x,x,x,11:05:00 AM,x,1") + "\n");
        // comparison runs by class name with no arguments, and the 60-second limit fails the test
        // if it never ends.
        String output = TestSupport.run(dir.toFile(), 60, "comparison");
        // Record 3 at 12:30 AM fits the 0:00:00 to 0:59:59 event only if 12 AM is read as hour 0,
        // and record 4 at 12:15 PM fits the noon event only if 12 PM stays hour 12.
        assertTrue(output.contains("[3, central_hollow, x, 4/16/2019"), output);
        assertTrue(output.contains("[4, central_hollow, x, 4/17/2019"), output);
        List<String> lines = output.lines().toList();
        // The last two output lines are the scores, expected to be 1.0 and 100.0.
        assertEquals("1.0", lines.get(lines.size() - 2), output);
        assertEquals("100.0", lines.get(lines.size() - 1), output);
    }
}
