/**
 * Returns true only when every listed bin exceeds 10: red 4–7 and 13–14, green 5–10, blue 3–6 and
 * 13–14. The first bin at or below 10 returns false.
 */
public class TwoPeaksAllRangesA extends HistogramRule {

    public TwoPeaksAllRangesA() {
        super("Two Peaks all Ranges A");
    }

    @Override
    public boolean probablyAnimal(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        // A bin holding exactly 10 does not pass.
        double threshold = 10;
        for (int a = 4; a <= 7; a++) {
            if (redHistogram[a] <= threshold) return false;
        }
        for (int a = 13; a <= 14; a++) {
            if (redHistogram[a] <= threshold) return false;
        }

        for (int a = 5; a <= 10; a++) {
            if (greenHistogram[a] <= threshold) return false;
        }

        for (int a = 3; a <= 6; a++) {
            if (blueHistogram[a] <= threshold) return false;
        }
        for (int a = 13; a <= 14; a++) {
            if (blueHistogram[a] <= threshold) return false;
        }

        return true;
    }
}
