/**
 * Tests whether three histograms share a two-peak shape higher up the bins. Bins 0 to 3 of h0 and
 * h1 and bins 0 to 2 of h2 must hold nothing above zero. Each histogram then needs one bin above
 * 35 and another above 15 within bins 5 to 6, or 4 to 5 for h2. Any failed check returns false at
 * once; bins past 6 are never read, so each array needs at least 7 entries.
 */
public class Peak35_15_Not0_B_Rule extends HistogramRule {
    public Peak35_15_Not0_B_Rule() {
        super("Peak 35%, 15%, no peak 0% B");
    }
    
    public boolean probablyBackground(int[] h0, int[] h1, int[] h2) {
        int peak0a = -1;
        int peak0b = -1;
        int peak1a = -1;
        int peak1b = -1;
        int peak2a = -1;
        int peak2b = -1;

        double nonPeakThreshold = 0;

        
        for(int x=0;x<=3;x++) {
            if (h0[x] > nonPeakThreshold) {
                return false;
            }
        }
        for(int x=0;x<=3;x++) {
            if (h1[x] > nonPeakThreshold) {
                return false;
            }
        }
        // h2 is checked only up to bin 2, so its bin 3 may hold any value.
        for(int x=0;x<=2;x++) {
            if (h2[x] > nonPeakThreshold) {
                return false;
            }
        }
        
        // Each window has only two bins, so both must exceed 15 and at least one must exceed 35;
        // h0[5]=36 and h0[6]=16 give peak0a 5 and peak0b 6.
        for(int x=5;x<=6;x++) {
            if (h0[x] > 35) {
                // these are indexes
                peak0a = x;
            }
        }
        if (peak0a == -1) {
            return false;
        }
        for(int x=5;x<=6;x++) {
            if (h1[x] > 35) {
                // these are indexes
                peak1a = x;
            }
        }
        if (peak1a == -1) {
            return false;
        }
        
        for(int x=4;x<=5;x++) {
            if (h2[x] > 35) {
                // these are indexes
                peak2a = x;
            }
        }
        if (peak2a == -1) {
            return false;
        }

        // see if there is a second peak
        for(int x=5;x<=6;x++) {
            if (x == peak0a) {
                continue;
            }
            if (h0[x] > 15) {
                peak0b = x;
            }
        }
        if (peak0b == -1) {
            return false;
        }
        
                // see if there is a second peak
        for(int x=5;x<=6;x++) {
            if (x == peak1a) {
                continue;
            }
            if (h1[x] > 15) {
                peak1b = x;
            }
        }
        if (peak1b == -1) {
            return false;
        }
        
                // see if there is a second peak
        for(int x=4;x<=5;x++) {
            if (x == peak2a) {
                continue;
            }
            if (h2[x] > 15) {
                peak2b = x;
            }
        }
        if (peak2b == -1) {
            return false;
        }

        return true;
    }     
}
