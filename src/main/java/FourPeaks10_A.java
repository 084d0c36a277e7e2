/**
 * This object determines if there appear to be 4 peaks above 10%.
 */
public class FourPeaks10_A extends HistogramRule {
	public FourPeaks10_A() {
		super("4 peaks 10% A");
	}
	
	/**
	 * Counts bins above 10 in red 2-6, green 3-8 and blue 2-8. Each channel needs four, so arrays
	 * need at least 9 entries.
	 */
	public boolean probablyAnimal(int[] r, int[] g, int[] b) {
		int red, green, blue;		// number of peaks that should be present per color channel
		red = green = blue = 0;
		double percentLimit = 10;	// percentage of pixels needed to qualify
		
		for (int i = 2;i <= 6;i++) {		// red
			if (r[i] > percentLimit)
				red++;
		}
		
		for (int i = 3;i <= 8;i++) {		// green
			if (g[i] > percentLimit)
				green++;
		}
		
		for (int i = 2;i <= 8;i++) {		// blue
			if (b[i] > percentLimit)
				blue++;
		}
		
		if (red >= 4 && green >= 4 && blue >= 4)
			return true;
		
		return false;
	}
}
