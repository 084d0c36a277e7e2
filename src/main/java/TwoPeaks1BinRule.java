public class TwoPeaks1BinRule extends HistogramRule {

    public TwoPeaks1BinRule() {
        super("2 Peaks 1 Bin");
    }

    @Override
    public boolean probablyBackground(int[] blueHistogram, int[] redHistogram, int[] grennHistogram) {
        if (blueHistogram[3] > 10 && blueHistogram[10] > 10) return true;
        if (blueHistogram[4] > 10 && blueHistogram[10] > 10) return true;
        if (blueHistogram[5] > 10 && blueHistogram[10] > 10) return true;
        if (blueHistogram[6] > 10 && blueHistogram[10] > 10) return true;

        if (redHistogram[5] > 10 && redHistogram[14] > 10) return true;
        if (redHistogram[6] > 10 && redHistogram[14] > 10) return true;

        if (grennHistogram[4] > 10 && grennHistogram[14] > 10) return true;
        if (grennHistogram[5] > 10 && grennHistogram[14] > 10) return true;
        if (grennHistogram[6] > 10 && grennHistogram[14] > 10) return true;
        if (grennHistogram[7] > 10 && grennHistogram[14] > 10) return true;

        return false;
    }
}
