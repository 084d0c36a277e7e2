/**
 * Pools red bins 1–2, green 2–3 and blue 2–3 into one total and returns true when it reaches 90.
 * Only these six low bins are read.
 */
public class Sum90Rule extends HistogramRule {

    public Sum90Rule() {
        super("Sum 90%");
    }

    @Override
    public boolean probablyBackground(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double count = 0;

        for (int a = 1; a <= 2; a++) {
            count += redHistogram[a];
        }

        for (int a = 2; a <= 3; a++) {
            count += greenHistogram[a];
        }

        for (int a = 2; a <= 3; a++) {
            count += blueHistogram[a];
        }
        if (count < 90) return false;
        return true;
    }

}
