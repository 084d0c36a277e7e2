/**
 * This rule looks for high sums of green and blue in the upper bins, little
 * red in the low bins, and red either broadly spread over the upper bins or
 * concentrated at the top.
 */
public class GBConditionalRedRule extends HistogramRule {
	public GBConditionalRedRule() {
		super("Green, Blue, Conditional Red");
	}
	
	/**
	 * Background only if high blue (10 up) and high green (9 up) each reach 80 and red bins 0-6
	 * total at most 20. Red must then exceed 80 over 7-14 or 50 over 11-14, so r needs 15 entries.
	 */
	public boolean probablyBackground(int[] r, int[] g, int[] b) {
		// total up the blue
		int total = 0;
		
		for (int i = 10;i < b.length;i++)
			total += b[i];
		
		if (total < 80)		// not enough high blue
			return false;
		
		// total up green
		total = 0;
		for (int i = 9;i < g.length;i++)
			total += g[i];
		
		if (total < 80)		// not enough high green
			return false;
			
		int lowRedSum = 0, hiRedSum = 0;
		for (int i = 0;i <= 6;i++)
			lowRedSum += r[i];
		
		if (lowRedSum > 20)		// too much red in the low bins
			return false;
		
		hiRedSum = 0;
		for (int i = 7;i <= 14;i++)
			hiRedSum += r[i];

		// red can be broadly spread, otherwise it better be up high
		if (hiRedSum > 80) {
			return true;
		}
		
		hiRedSum = 0;
		for (int i = 11;i <= 14;i++)
			hiRedSum += r[i];

		if (hiRedSum <= 50)		// not hitting with a very high red
			return false;
			
		return true;
	}
	
}
