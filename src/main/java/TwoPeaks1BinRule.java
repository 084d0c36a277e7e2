/**
 * Returns true as soon as one channel has two bins above 10 at once. That means red bin 10 with
 * any of bins 3–6, green bin 14 with bin 5 or 6, or blue bin 14 with any of bins 4–7.
 */
public class TwoPeaks1BinRule extends HistogramRule {

    public TwoPeaks1BinRule() {
        super("2 Peaks 1 Bin");
    }

    @Override
    public boolean probablyBackground(int[] redHistogram, int[] greenHistogram, int[] blueHistogram) {
        if (redHistogram[3] > 10 && redHistogram[10] > 10) return true;
        if (redHistogram[4] > 10 && redHistogram[10] > 10) return true;
        if (redHistogram[5] > 10 && redHistogram[10] > 10) return true;
        if (redHistogram[6] > 10 && redHistogram[10] > 10) return true;

        // Green and blue read bin 14, so those histograms need at least 15 entries.
        if (greenHistogram[5] > 10 && greenHistogram[14] > 10) return true;
        if (greenHistogram[6] > 10 && greenHistogram[14] > 10) return true;

        if (blueHistogram[4] > 10 && blueHistogram[14] > 10) return true;
        if (blueHistogram[5] > 10 && blueHistogram[14] > 10) return true;
        if (blueHistogram[6] > 10 && blueHistogram[14] > 10) return true;
        if (blueHistogram[7] > 10 && blueHistogram[14] > 10) return true;

        return false;
    }
}
