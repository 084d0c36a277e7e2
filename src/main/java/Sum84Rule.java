/**
 * Returns true only when red bins 6–8, green 6–9 and blue 6–11 each sum to more than 84. Each
 * channel is summed separately and tested in that order.
 */
public class Sum84Rule extends HistogramRule {

    public Sum84Rule() {
        super("Sum 84%");
    }

    @Override
    public boolean probablyAnimal(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double count = 0;

        for (int a = 6; a <= 8; a++) {
            count += redHistogram[a];
        }
        // Strict test: exactly 84 fails.
        if (count <= 84) return false;

        count = 0;
        for (int a = 6; a <= 9; a++) {
            count += greenHistogram[a];
        }
        if (count <= 84) return false;

        count = 0;
        for (int a = 6; a <= 11; a++) {
            count += blueHistogram[a];
        }
        if (count <= 84) return false;

        return true;
    }
}
