/**
 * Looks for 4 peaks above 10% in the higher bins.
 */
public class FourPeaks10_B extends HistogramRule {
	public FourPeaks10_B() {
		super("4 peaks 10% B");
	}

	/**
	 * Same test over higher bins: red and green 5-10, blue 4-10. Four bins per channel must exceed
	 * 10, so arrays need at least 11 entries.
	 */
	public boolean probablyAnimal(int[] r, int[] g, int[] b) {
		int red, green, blue;		// number of peaks that should be present per color channel
		red = green = blue = 0;
		double percentLimit = 10;	// percentage of pixels needed to qualify
		
		for (int i = 5;i <= 10;i++) {		// red
			if (r[i] > percentLimit)
				red++;
		}
		
		for (int i = 5;i <= 10;i++) {		// green
			if (g[i] > percentLimit)
				green++;
		}
		
		for (int i = 4;i <= 10;i++) {		// blue
			if (b[i] > percentLimit)
				blue++;
		}
		
		if (red >= 4 && green >= 4 && blue >= 4)
			return true;
		
		return false;
	}

}
