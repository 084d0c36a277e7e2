/**
 * Returns true only when red bins 4–7, green bins 6–9 and blue bins 4–8 each total more than 80.
 * They are tested separately, in that order.
 */
public class Sum80DRule extends HistogramRule {

    public Sum80DRule() {
        super("Sum 80% D");
    }

    @Override
    public boolean probablyAnimal(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        double count = 0;

        for (int a = 4; a <= 7; a++) {
            count += redHistogram[a];
        }
        // For example, red bins summing to exactly 80 stop here with false.
        if (count <= 80) return false;

        count = 0;
        for (int a = 6; a <= 9; a++) {
            count += greenHistogram[a];
        }
        if (count <= 80) return false;

        count = 0;
        for (int a = 4; a <= 8; a++) {
            count += blueHistogram[a];
        }
        if (count <= 80) return false;

        return true;
    }
}
