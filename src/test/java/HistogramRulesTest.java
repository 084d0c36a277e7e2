/*
 * Checks four histogram rules against 16-bin percentage histograms built by bins, one array for
 * each channel. Each test pairs a case that meets a threshold with one that misses it by a single
 * percent or a single bin.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Histogram rules that FindAnimal registers, just over and just under their thresholds. */
class HistogramRulesTest {

    /** A 16-bin histogram with the given percentages from the given bin on. */
    static int[] bins(int from, int... percents) {
        int[] bins = new int[16];
        // Bins past the given percentages stay zero; from plus the number of percentages must not
        // exceed 16, or arraycopy throws.
        System.arraycopy(percents, 0, bins, from, percents.length);
        return bins;
    }

    @Test
    void sum80NeedsEightyPercentOverItsRanges() {
        Sum80Rule rule = new Sum80Rule();
        // The three channels add to 40 + 30 + 10 = 80 and pass; the next case drops to 79 and
        // fails.
        assertTrue(rule.probablyBackground(bins(4, 40), bins(6, 30), bins(4, 10)));
        assertFalse(rule.probablyBackground(bins(4, 40), bins(6, 30), bins(4, 9)));
    }

    @Test
    void genericRangeNeedsMoreThanItsThresholdInEachChannel() {
        // The test reads these arguments as the bin ranges 4 to 5, 5 to 6 and 2 to 4 for the three
        // channels, with a threshold of 80.
        GenericRangeOverRule rule = new GenericRangeOverRule("BGD80A", 4, 5, 5, 6, 2, 4, 80);
        // The first channel's bins 4 and 5 add to 41 + 40 = 81, which is over 80.
        assertTrue(rule.probablyBackground(bins(4, 41, 40), bins(5, 81), bins(2, 81)));
        // 40 + 40 = 80 is not more than the threshold, so the rule fails.
        assertFalse(rule.probablyBackground(bins(4, 40, 40), bins(5, 81), bins(2, 81)));
        // Bin 5 of the third channel lies outside the range 2 to 4, so its 81 counts for nothing
        // there.
        assertFalse(rule.probablyBackground(bins(4, 81), bins(5, 81), bins(5, 81)));
    }

    @Test
    void nothingOver25WantsEveryBinAtMost25() {
        NothingOver25Rule rule = new NothingOver25Rule();
        assertTrue(rule.probablyBackground(bins(0, 25, 25, 25, 25), bins(0, 25, 25, 25, 25), bins(0, 25, 25, 25, 25)));
        // One bin at 26 fails the rule even though that channel still sums to 100.
        assertFalse(rule.probablyBackground(bins(0, 25, 25, 25, 25), bins(0, 26, 24, 25, 25), bins(0, 25, 25, 25, 25)));
    }

    @Test
    void sum84AnimalNeedsMoreThan84InEachChannel() {
        Sum84Rule rule = new Sum84Rule();
        assertTrue(rule.probablyAnimal(bins(6, 85), bins(9, 85), bins(11, 85)));
        // 84 is not more than 84.
        assertFalse(rule.probablyAnimal(bins(6, 84), bins(9, 85), bins(11, 85)));
        // The same 85 moved from bin 9 to bin 10 of the second channel no longer counts.
        assertFalse(rule.probablyAnimal(bins(6, 85), bins(10, 85), bins(11, 85)));
    }
}
