/**
 * Returns true only when red bins 7–10, green bins 8–10 and blue bins 8–10 each sum to more than
 * 80. Red is checked first, and the first shortfall returns false.
 */
public class Sum80BRule extends HistogramRule {

    public Sum80BRule() {
        super("Sum 80% B");
    }

    @Override
    public boolean probablyAnimal(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double count = 0;

        for (int a = 7; a <= 10; a++) {
            count += redHistogram[a];
        }
        if (count <= 80) return false;

        // Reset so each channel is judged on its own.
        count = 0;
        for (int a = 8; a <= 10; a++) {
            count += greenHistogram[a];
        }
        if (count <= 80) return false;

        count = 0;
        for (int a = 8; a <= 10; a++) {
            count += blueHistogram[a];
        }
        if (count <= 80) return false;

        return true;
    }
}
