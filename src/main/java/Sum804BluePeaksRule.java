public class Sum804BluePeaksRule extends HistogramRule {

    public Sum804BluePeaksRule() {
        super("Sum 80 and 4 Blue Peaks");
    }

    @Override
    public boolean probablyBackground(int[] blueHistogram, int[] redHistogram, int[] greenHistogram) {
        // Pooled count over blue bins 4–6, red 5–8 and green 6–10; below 80 it is never
        // background.
        double count = 0;

        for (int a = 4; a <= 6; a++) {
            count += blueHistogram[a];
        }

        for (int a = 5; a <= 8; a++) {
            count += redHistogram[a];
        }

        for (int a = 6; a <= 10; a++) {
            count += greenHistogram[a];
        }

        if (count < 80) return false;
        // Then at least four of the five green bins 6–10 must each exceed 10.
        int peakCountGreen = 0;
        for (int a = 6; a <= 10; a++) {
            if (greenHistogram[a] > 10) peakCountGreen++;
        }

        if (peakCountGreen >= 4) return true;
        return false;
    }

}
