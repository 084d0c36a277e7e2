/**
 * Reports a likely match when, of the highest values in bins 7 to 11 of h0 and bins 9 to 11 of h1
 * and h2, one is above 80 and the other two are above 50. Each array needs at least 12 entries.
 */
public class Peak80TwoPeaks50Rule extends HistogramRule {
    public Peak80TwoPeaks50Rule() {
        super("1 Peak 80%, 2 Peaks 50%");
    }
    
    public boolean probablyAnimal(int[] h0, int[] h1, int[] h2) {
        double maxValue0 = 0;
        double maxValue1 = 0;
        double maxValue2 = 0;

        for(int x=7;x<=11;x++) {
            if (h0[x] > maxValue0) {
                maxValue0 = h0[x];
            }
        }
        
        for(int x=9;x<=11;x++) {
            if (h1[x] > maxValue1) {
                maxValue1 = h1[x];
            }
        }
        for(int x=9;x<=11;x++) {
            if (h2[x] > maxValue2) {
                maxValue2 = h2[x];
            }
        }
        
        // Maxima of 85, 60 and 50 fail all three tests, since 50 is not above 50.
        if (maxValue0 > 80 && maxValue1 > 50 && maxValue2 > 50) {
            return true;
        }
        if (maxValue0 > 50 && maxValue1 > 80 && maxValue2 > 50) {
            return true;
        }
        if (maxValue0 > 50 && maxValue1 > 50 && maxValue2 > 80) {
            return true;
        }
        
        return false;
    }
    
}
