/**
 * Tests whether three histograms each have two distinct bins, one above 40 and another above 20.
 * The bins are 4 to 5 for h0, 4 to 6 for h1 and 3 to 4 for h2. No other bins are read, the first
 * failed test returns false, and each array needs at least 7 entries.
 */
public class Peak40_20Rule extends HistogramRule {
    public Peak40_20Rule() {
        super("Peak 40% and 20%");
    }
    
    public boolean probablyBackground(int[] h0, int[] h1, int[] h2) {
        int peak0a = -1;
        int peak0b = -1;
        int peak1a = -1;
        int peak1b = -1;
        int peak2a = -1;
        int peak2b = -1;

        for(int x=4;x<=5;x++) {
            if (h0[x] > 40) {
                // these are indexes
                peak0a = x;
            }
        }
        if (peak0a == -1) {
            return false;
        }
        
        // h1's window has three bins and the last bin above 40 becomes peak1a; for h1[4]=45,
        // h1[5]=10 and h1[6]=42 that is 6.
        for(int x=4;x<=6;x++) {
            if (h1[x] > 40) {
                // these are indexes
                peak1a = x;
            }
        }
        if (peak1a == -1) {
            return false;
        }
        for(int x=3;x<=4;x++) {
            if (h2[x] > 40) {
                // these are indexes
                peak2a = x;
            }
        }
        if (peak2a == -1) {
            return false;
        }
        
        // see if there is a second peak
        for(int x=4;x<=5;x++) {
            if (x == peak0a) {
                continue;
            }
            if (h0[x] > 20) {
                peak0b = x;
            }
        }
        if (peak0b == -1) {
            return false;
        }
        
                // see if there is a second peak
        for(int x=4;x<=6;x++) {
            // Continuing the example, bin 6 is skipped and bin 4 at 45 passes the 20 test, so it
            // becomes peak1b.
            if (x == peak1a) {
                continue;
            }
            if (h1[x] > 20) {
                peak1b = x;
            }
        }
        if (peak1b == -1) {
            return false;
        }
        
                // see if there is a second peak
        for(int x=3;x<=4;x++) {
            if (x == peak2a) {
                continue;
            }
            if (h2[x] > 20) {
                peak2b = x;
            }
        }
        if (peak2b == -1) {
            return false;
        }
        
        return true;
    }
}
