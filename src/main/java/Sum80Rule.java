/**
 * Pools red bins 4–7, green 6–9 and blue 4–8 into one total, rather than testing each channel, and
 * returns true when that total reaches 80.
 */
public class Sum80Rule extends HistogramRule {

    public Sum80Rule() {
        super("Sum 80%");
    }

    @Override
    public boolean probablyBackground(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double count = 0;

        for (int a = 4; a <= 7; a++) {
            count += redHistogram[a];
        }

        for (int a = 6; a <= 9; a++) {
            count += greenHistogram[a];
        }

        for (int a = 4; a <= 8; a++) {
            count += blueHistogram[a];
        }
        // Inclusive: a total of exactly 80 returns true.
        if (count < 80) return false;
        return true;
    }

}
