/**
 * Returns true only when every listed bin exceeds 10: red 6–7, green 7–10 and 14, blue 8–11 and
 * 15. The first bin at or below 10 returns false.
 */
public class TwoPeaksAllRangesB extends HistogramRule {

    public TwoPeaksAllRangesB() {
        super("Two Peaks all Ranges B");
    }

    @Override
    public boolean probablyAnimal(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double threshold = 10;
        for (int a = 6; a <= 7; a++) {
            if (redHistogram[a] <= threshold) return false;
        }

        for (int a = 7; a <= 10; a++) {
            if (greenHistogram[a] <= threshold) return false;
        }
        if (greenHistogram[14] <= threshold) return false;

        for (int a = 8; a <= 11; a++) {
            if (blueHistogram[a] <= threshold) return false;
        }
        // Reading bin 15 means the blue histogram needs at least 16 entries.
        if (blueHistogram[15] <= threshold) return false;

        return true;
    }
}
