/**
 * Background test on fixed colour histogram bins. Each channel's selected bins must average
 * strictly above 25. The G array needs at least 8 entries.
 */
public class BGDAVG25 extends HistogramRule {

	public BGDAVG25() {
		super("BGDAVG25");
	}

	@Override
	public boolean probablyBackground(int R[], int G[], int B[]) {
		/*
		   Description:
		      Returns true, if the image is probably background, otherwise return false
		   Methods:
		      Checks whether selected bins of R, G, and B each have an average above 25
		   Return:
		      True, if all 3 portions have above 25 average bin value
		 */

		int count = 0;
		double avg = 0;

// Check the red portion first
		for (int i = 4; i <= 6; i++) {
			// Example: R bins 20, 30 and 31 average 27, so this check passes.
			avg += (double) R[i];
			count++;
		}

		avg = avg / (double) count;

		if (avg <= 25) {
			return (false);
		}

// Check the green portion next
		count = 0;
		avg = 0;

		for (int i = 6; i <= 7; i++) {
			avg += (double) G[i];
			count++;
		}

		avg = avg / (double) count;

		if (avg <= 25) {
			return (false);
		}

// Check the blue portion last
		count = 0;
		avg = 0;

		for (int i = 3; i <= 5; i++) {
			avg += (double) B[i];
			count++;
		}

		avg = avg / (double) count;

		if (avg <= 25) {
			return (false);
		}

		return (true);
	}
}
