public class Sum804BluePeaksRule extends HistogramRule {

    public Sum804BluePeaksRule() {
        super("Sum 80 and 4 Blue Peaks");
    }

    @Override
    public boolean probablyBackground(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        // Pooled count over red bins 4–6, green 5–8 and blue 6–10; below 80 it is never
        // background.
        double count = 0;

        for (int a = 4; a <= 6; a++) {
            count += redHistogram[a];
        }

        for (int a = 5; a <= 8; a++) {
            count += greenHistogram[a];
        }

        for (int a = 6; a <= 10; a++) {
            count += blueHistogram[a];
        }

        if (count < 80) return false;
        // Then at least four of the five blue bins 6–10 must each exceed 10.
        int peakCountBlue = 0;
        for (int a = 6; a <= 10; a++) {
            if (blueHistogram[a] > 10) peakCountBlue++;
        }

        if (peakCountBlue >= 4) return true;
        return false;
    }

}
