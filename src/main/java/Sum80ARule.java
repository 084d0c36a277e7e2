/**
 * Returns true only when three separate sums each exceed 80: red bins 8–10, green 10–11 and blue
 * 11–13. The first sum that falls short returns false.
 */
public class Sum80ARule extends HistogramRule {

    public Sum80ARule() {
        super("Sum 80% A");
    }

    @Override
    public boolean probablyAnimal(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double count = 0;

        for (int a = 8; a <= 10; a++) {
            count += redHistogram[a];
        }
        // Strict test: a sum of exactly 80 fails.
        if (count <= 80) return false;

        count = 0;
        for (int a = 10; a <= 11; a++) {
            count += greenHistogram[a];
        }
        if (count <= 80) return false;

        count = 0;
        for (int a = 11; a <= 13; a++) {
            count += blueHistogram[a];
        }
        if (count <= 80) return false;

        return true;
    }
}
