/**
 * Tests whether three histograms h0, h1 and h2 share one shape: no value above zero in bins 6 to
 * 15, then in bins 2 to 4 (1 to 4 for h2) one bin above 35 and a different bin above 15. Each
 * failed check returns false at once, so true means every test passed; each array needs at least
 * 16 entries.
 */
public class Peak35_15_Not0_A_Rule extends HistogramRule {
    public Peak35_15_Not0_A_Rule() {
        super("Peak 35%, 15%, no peak 0% A");
    }
    
    public boolean probablyBackground(int[] h0, int[] h1, int[] h2) {
        int peak0a = -1;
        int peak0b = -1;
        int peak1a = -1;
        int peak1b = -1;
        int peak2a = -1;
        int peak2b = -1;

        double nonPeakThreshold = 0;

        
        // One nonzero bin from 6 to 15 in any of the three histograms rules the match out.
        for(int x=6;x<=15;x++) {
            if (h0[x] > nonPeakThreshold) {
                return false;
            }
            if (h1[x] > nonPeakThreshold) {
                return false;
            }
            if (h2[x] > nonPeakThreshold) {
                return false;
            }
        }
        
        // The last qualifying index wins, so h0[2]=40 and h0[3]=50 give peak0a the value 3.
        for(int x=2;x<=4;x++) {
            if (h0[x] > 35) {
                // these are indexes
                peak0a = x;
            }
        }
        if (peak0a == -1) {
            return false;
        }
        for(int x=2;x<=4;x++) {
            if (h1[x] > 35) {
                // these are indexes
                peak1a = x;
            }
        }
        if (peak1a == -1) {
            return false;
        }
        
        for(int x=1;x<=4;x++) {
            if (h2[x] > 35) {
                // these are indexes
                peak2a = x;
            }
        }
        if (peak2a == -1) {
            return false;
        }

        // see if there is a second peak
        for(int x=2;x<=4;x++) {
            // Skipping the first peak forces the second peak onto a different bin; in that example
            // h0[2]=40 passes the 15 test and becomes peak0b.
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
        for(int x=2;x<=4;x++) {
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
        for(int x=1;x<=4;x++) {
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
