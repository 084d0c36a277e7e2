import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

/** Generated camera-trap pictures: grey noise with a bright block that moves from picture to picture. */
class Scenes {

    /** One PNG a picture, dated a second apart by name: grey noise under the picture's blocks, each {x, y, rgb}. */
    static String[] write(Path dir, int width, int height, int size, int[][]... pictures) throws Exception {
        Random random = new Random(7);
        String[] paths = new String[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++)
                for (int y = 0; y < height; y++) {
                    int grey = 90 + random.nextInt(20);
                    picture.setRGB(x, y, grey << 16 | grey << 8 | grey);
                }
            for (int[] block : pictures[i])
                for (int x = block[0]; x < block[0] + size; x++)
                    for (int y = block[1]; y < block[1] + size; y++)
                        picture.setRGB(x, y, block[2]);
            File file = dir.resolve("20240101_10_00_0" + i + "_00" + (i + 1) + ".png").toFile();
            ImageIO.write(picture, "png", file);
            paths[i] = file.getPath();
        }
        return paths;
    }

    /** Three pictures of a bright block crossing the lower part of a 400 by 300 scene from left to right. */
    static String[] crossing(Path dir) throws Exception {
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
}
