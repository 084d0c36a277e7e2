/**
 * This object looks for clumpy grass based on bins.
 */
public class GrassRule extends HistogramRule {
	public GrassRule() {
		super("Grass Peak");
	}

	public boolean probablyBackground(int[] r, int[] g, int[] b) {
		// the greenspace should be a big area of the image
		
		// triple sum style check to see if the green tones are high
		// If it is we should consider if it could be grass
		int rsum, rdex;
		int gsum, gdex;
		int bsum, bdex;
		rsum = rdex = gsum = gdex = bsum = bdex = -1;

		int glen = 0;
		// Loop bounds come from r, so g and b must be at least as long. Whenever a bin beats the
		// running green sum, the red and blue sums restart at that bin plus 25.
		for (int i=7;i < r.length;i++) {
			// this looks almost like the rgb maximum, but it isn't
			if (r[i] > rsum)
				rdex = i;
			
			if (g[i] > gsum) {
				gsum = g[i];
				gdex = i;

				rsum = r[i]+25;		// restart the red and blue sums with a bias when green peaks
				bsum = b[i]+25;
			} else {
				gsum += g[i];
				rsum += r[i];
				bsum += b[i];
			}
			
			if (g[i] > 0)
				glen++;

			if (b[i] > bsum)
				bdex = i;
		}
		
		System.out.println("rgb: " + rsum + "," + gsum + ", " + bsum);
		
		
		// we want green to be more intense than red or blue
		if (gsum > rsum && gsum > bsum && gsum >= 40) {		// requirement for intensity
			System.out.println("green more intense");
			return true;
		}
		
		// if the green peak is in a high enough bin, treat it as grass
		if (gdex >= 13) {
			System.out.println("high intensity");
			return true;
		}
		
		return false;
	}

}
