/*
 * Builds synthetic test pictures on disk. write paints each picture as seeded grey noise with
 * square blocks of a given colour on top, and saves it as a PNG whose name encodes a date and
 * time; crossing uses it for a three-frame moving block. instructions wraps lines in an
 * instruction-sequence file. jpeg hand-builds an EXIF APP1 segment in little-endian TIFF layout
 * and splices it in right after the start marker of a blank 16 by 16 JPEG.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

/** Generated camera-trap pictures: grey noise with a bright block that moves from picture to picture. */
class Scenes {

    /** One PNG a picture, dated a second apart by name: grey noise under the picture's blocks, each {x, y, rgb}. */
    static String[] write(Path dir, int width, int height, int size, int[][]... pictures) throws Exception {
        // The fixed seed makes the noise the same on every run; one generator feeds all the
        // pictures in turn, so picture i's noise also depends on the pictures before it.
        Random random = new Random(7);
        String[] paths = new String[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++)
                for (int y = 0; y < height; y++) {
                    // Grey runs from 90 to 109, the same in all three channels.
                    int grey = 90 + random.nextInt(20);
                    picture.setRGB(x, y, grey << 16 | grey << 8 | grey);
                }
            // Blocks must fit inside the picture: setRGB throws for a coordinate at or past width
            // or height.
            for (int[] block : pictures[i])
                for (int x = block[0]; x < block[0] + size; x++)
                    for (int y = block[1]; y < block[1] + size; y++)
                        picture.setRGB(x, y, block[2]);
            // Picture i gets seconds 0i and suffix 00(i+1), so the second picture is
            // 20240101_10_00_01_002.png; the two-digit seconds hold only for up to ten pictures.
            File file = dir.resolve("20240101_10_00_0" + i + "_00" + (i + 1) + ".png").toFile();
            ImageIO.write(picture, "png", file);
            paths[i] = file.getPath();
        }
        return paths;
    }

    /** Three pictures of a bright block crossing the lower part of a 400 by 300 scene from left to right. */
    static String[] crossing(Path dir) throws Exception {
        // The blocks are 40 square at x 40, 180 and 320 with y 200, so the last spans x 320 to 359
        // of 400 and y 200 to 239 of 300.
        return write(dir, 400, 300, 40, new int[][] {{40, 200, 0xe6e6e6}}, new int[][] {{180, 200, 0xe6e6e6}},
                new int[][] {{320, 200, 0xe6e6e6}});
    }

    /** An instruction file for the automators, the given instruction lines between its first two and its end. */
    static String instructions(Path dir, String... lines) throws Exception {
        Path file = dir.resolve("instructions.xml");
        Files.writeString(file, "<FindAnimalInstructionSequence>\n<Version>1.0</Version>\n" + String.join("\n", lines)
                + "\n</FindAnimalInstructionSequence>\n");
        return file.toString();
    }

    /** A small JPEG carrying the EXIF Model, Date/Time Original and UserComment that are not null. */
    static String jpeg(Path file, String model, String dateTime, String comment) throws Exception {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The model ends with a NUL, plus a second NUL when its length is odd; the count in its
        // entry stays the length plus one.
        byte[] modelBytes = model == null ? new byte[0] : (model + "\0" + (model.length() % 2 == 0 ? "" : "\0")).getBytes();
        byte[] dateBytes = dateTime == null ? new byte[0] : (dateTime + "\0").getBytes();
        // UserComment starts with the eight-byte character code ASCII and three NULs, then the
        // text with no terminator.
        byte[] commentBytes = comment == null ? new byte[0] : ("ASCII\0\0\0" + comment).getBytes();
        // IFD0 always holds the Exif pointer entry, and also Model when one is given.
        int ifd0Entries = model == null ? 1 : 2;
        int exifEntries = (dateTime == null ? 0 : 1) + (comment == null ? 0 : 1);
        // Offsets count from the TIFF header. The header takes 8 bytes, then an IFD has a 2-byte
        // count, 12 bytes per entry and a 4-byte next link, so with a model IFD0 ends at 8 + 6 +
        // 24 = 38, where the model text starts.
        int modelOffset = 8 + 6 + 12 * ifd0Entries;
        int exifOffset = modelOffset + modelBytes.length;
        // The Exif IFD follows the model text; its values begin after its own 6 + 12-per-entry
        // bytes, the date first and the comment right after it.
        int dateOffset = exifOffset + 6 + 12 * exifEntries;
        // The buffer is sized exactly, so the puts below must match the offsets, or ByteBuffer
        // throws on overflow.
        ByteBuffer tiff = ByteBuffer.allocate(dateOffset + dateBytes.length + commentBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        // II marks little-endian, 42 is the TIFF magic number, and 8 places IFD0 right after the
        // header.
        tiff.put(new byte[] {'I', 'I', 42, 0}).putInt(8).putShort((short) ifd0Entries);
        // Tag 0x0110 is Model, type 2 is ASCII, and the count includes one terminator.
        if (model != null) tiff.putShort((short) 0x0110).putShort((short) 2).putInt(model.length() + 1).putInt(modelOffset);
        // Tag 0x8769 is the Exif IFD pointer, of type 4 LONG; the 0 ends IFD0's chain, and the
        // model text follows directly.
        tiff.putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(exifOffset).putInt(0).put(modelBytes);
        tiff.putShort((short) exifEntries);
        // Tag 0x9003 is DateTimeOriginal, stored as ASCII at dateOffset.
        if (dateTime != null) tiff.putShort((short) 0x9003).putShort((short) 2).putInt(dateBytes.length).putInt(dateOffset);
        if (comment != null)
            tiff.putShort((short) 0x9286).putShort((short) 7).putInt(commentBytes.length).putInt(dateOffset + dateBytes.length);
        // The 0 ends the Exif IFD chain; the values follow in the order their offsets assume.
        tiff.putInt(0).put(dateBytes).put(commentBytes);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Copies the image's first two bytes, its SOI marker, so that APP1 becomes the first
        // segment.
        jpeg.write(picture.toByteArray(), 0, 2);
        // APP1 is marker 0xFFE1 with a big-endian length that covers the two length bytes, the
        // six-byte Exif header and the TIFF block, which is capacity + 8; the 16-bit field needs
        // that total under 65536.
        jpeg.write(new byte[] {(byte) 0xff, (byte) 0xe1, (byte) ((tiff.capacity() + 8) >> 8), (byte) (tiff.capacity() + 8)});
        jpeg.write("Exif\0\0".getBytes());
        jpeg.write(tiff.array());
        // The rest of the encoded image follows unchanged.
        jpeg.write(picture.toByteArray(), 2, picture.size() - 2);
        Files.write(file, jpeg.toByteArray());
        return file.toString();
    }
}
