/**
 * Returns true only when red bins 8–10, green bins 6–9 and blue bins 6–11 each total more than 80.
 * Each channel is summed and tested on its own, red first.
 */
public class Sum80CRule extends HistogramRule {

    public Sum80CRule() {
        super("Sum 80% C");
    }

    @Override
    public boolean probablyAnimal(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double count = 0;

        for (int a = 8; a <= 10; a++) {
            count += redHistogram[a];
        }
        if (count <= 80) return false;

        count = 0;
        for (int a = 6; a <= 9; a++) {
            count += greenHistogram[a];
        }
        if (count <= 80) return false;

        count = 0;
        // Blue reads up to bin 11, so that histogram needs at least 12 entries.
        for (int a = 6; a <= 11; a++) {
            count += blueHistogram[a];
        }
        if (count <= 80) return false;

        return true;
    }
}
