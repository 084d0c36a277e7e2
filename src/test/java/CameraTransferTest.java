/*
 * Writes JPEGs with chosen EXIF model, time and camera name through Scenes.jpeg, then writes a
 * setup XML. The setup names the source folder, the one valid model TESTCAM, and a destination
 * mapped to the camera name CAM01. CameraTransfer copies the pictures, and the tests compare the
 * sorted file names left in the destination. ReadSetup runs the setup reader in its own process.
 * That way its console output can be captured and compared, and anything that ends the process
 * ends only that child.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CameraTransfer copies camera pictures renamed by their EXIF data. */
class CameraTransferTest {

    @TempDir
    Path dir;

    /** Reads a setup file as the Start button does, then reports that it was accepted; run as its own process. */
    public static class ReadSetup {
        public static void main(String[] args) {
            new CameraTransfer().readXMLSetupFile(args[0]);
            System.out.println("accepted");
            // accepted is printed only if readXMLSetupFile returns. The mismatched-tag test
            // expects it to be absent, so the reader must not return normally on a bad tag.
            System.exit(0);
        }
    }

    Path setup(Path source, Path destination) throws Exception {
        // The file always goes to setup.xml in the temporary folder, replacing any earlier one.
        // deleteWhenMoved is set to no.
        return Files.writeString(dir.resolve("setup.xml"), "<cameraTransfer>\n<comment>test</comment>\n"
                + "<version><major>1</major><minor>0</minor></version>\n"
                + "<sourceDirectory>" + source + "</sourceDirectory>\n<validCameraModel>TESTCAM</validCameraModel>\n"
                + "<validDestination>\n<cameraName>CAM01</cameraName>\n<directory>" + destination + "</directory>\n"
                + "<deleteWhenMoved>no</deleteWhenMoved>\n</validDestination>\n</cameraTransfer>\n");
    }

    static List<String> names(Path folder) throws Exception {
        try (var files = Files.list(folder)) {
            // Sorting makes the comparison independent of the order in which the file system lists
            // entries.
            return files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void transferRenamesByExifDateModelAndCameraNameNumberingSameSecondPictures() throws Exception {
        Path source = Files.createDirectories(dir.resolve("source"));
        Path destination = Files.createDirectories(dir.resolve("CAM01"));
        Scenes.jpeg(source.resolve("IMG_0001.JPG"), "TESTCAM", "2024:01:01 10:00:00", "CAM01");
        Scenes.jpeg(source.resolve("IMG_0002.JPG"), "TESTCAM", "2024:01:01 10:00:00", "CAM01");
        Scenes.jpeg(source.resolve("IMG_0003.JPG"), "TESTCAM", "2024:01:01 10:00:05", "CAM01");
        Files.writeString(source.resolve("notes.txt"), "not a picture");
        // After the setup path come an empty string and SITE, which leads every expected new name.
        new CameraTransfer().startTransfer(setup(source, destination).toString(), "", "SITE");
        // Two pictures taken in the same second get the suffixes 1 and 2, and the next second
        // starts again at 1. notes.txt is not copied.
        assertEquals(List.of("SITE_CAM01_2024_01_01_10_00_00_1.JPG", "SITE_CAM01_2024_01_01_10_00_00_2.JPG",
                "SITE_CAM01_2024_01_01_10_00_05_1.JPG"), names(destination));
    }

    @Test
    void directoryCopyUsesTheDefaultCameraNameWhenThePictureHasNone() throws Exception {
        Path source = Files.createDirectories(dir.resolve("card"));
        Path destination = Files.createDirectories(dir.resolve("copies"));
        Scenes.jpeg(source.resolve("IMG_0001.JPG"), "OTHERCAM", "2024:02:03 04:05:06", null);
        Scenes.jpeg(source.resolve("IMG_0002.JPG"), null, "2024:02:03 04:05:07", null);
        // a picture with no date is reported, and the user goes on
        Scenes.jpeg(source.resolve("IMG_0003.JPG"), "OTHERCAM", null, null);
        CameraTransfer transfer = new CameraTransfer();
        transfer.readXMLSetupFile(setup(dir.resolve("source"), dir.resolve("CAM01")).toString());
        // TestSupport answers the dialogs raised during the copy, including the one for the
        // dateless picture, so the run does not block.
        try (AutoCloseable answers = TestSupport.answerDialogs()) {
            transfer.processImages(source.toString(), 0, "DEFAULT", "", destination.toString());
        }
        // Both the OTHERCAM picture and the model-less picture are copied under DEFAULT. The
        // dateless picture is absent.
        assertEquals(List.of("DEFAULT_2024_02_03_04_05_06_1.JPG", "DEFAULT_2024_02_03_04_05_07_1.JPG"), names(destination));
    }

    @Test
    void setupReaderRefusesAMismatchedClosingTag() throws Exception {
        Path broken = Files.writeString(dir.resolve("broken.xml"),
                "<cameraTransfer>\n<sourceDirectory>/tmp</source>\n</cameraTransfer>\n");
        String output = TestSupport.run(dir.toFile(), 60, "CameraTransferTest$ReadSetup", broken.toString());
        assertTrue(output.contains("\"sourceDirectory\" tag doesn't match closing tag \"/source\""), output);
        assertFalse(output.contains("accepted"), output);
    }
}
