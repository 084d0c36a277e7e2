/**
 * This allows the creation of a simple background rule by proving simple
 * parameters.
 */
public class GenericRangeOverRule extends HistogramRule {
	/**
	 * Inclusive bin ranges per channel. The constructor takes red, green, blue, while fields are
	 * assigned by name, so order here does not matter.
	 */
	int rStart, rStop, bStart, bStop, gStart, gStop;
	double threshold;
	
	/**
	 * Creates a rule that applies to each of the rgb color channels. Each
	 * channel looks for an aggregate value over a given range of bins. The
	 * whole process returns false if any channel fails to get over the threshold.
	 * 
	 * @param inputName The name of this rule.
	 * @param rStart The start of the interested red bins (inclusive).
	 * @param rStop The end of the red interested bins (inclusive).
	 * @param gStart The start of the interested green bins (inclusive).
	 * @param gStop The end of the interested green bins (inclusive).
	 * @param bStart The start of the interested blue bins (inclusive).
	 * @param bStop The end of the interested blue bins (inclusive).
	 * @param threshold The sum each channel must exceed.
	 */
	public GenericRangeOverRule(String inputName, int rStart, int rStop,
			int gStart, int gStop, int bStart, int bStop, double threshold) {
		super(inputName);
		
		this.rStart = rStart;
		this.rStop = rStop;
		this.bStart = bStart;
		this.bStop = bStop;
		this.gStart = gStart;
		this.gStop = gStop;
		this.threshold = threshold;
	}
	
	/**
	 * Each channel's range sum must be strictly greater than threshold. A range with start past
	 * stop sums to 0, and every index must lie inside its array.
	 */
	public boolean probablyBackground(int[] r, int[] g, int[] b) {
		double count = 0;
		for (int i=rStart; i <= rStop; i++)
			count += r[i];
		
		if (count <= threshold)
			return false;
		
		count = 0;
		for (int i=gStart; i <= gStop; i++)
			count += g[i];
		
		if (count <= threshold)
			return false;
		
		count = 0;
		for (int i=bStart; i <= bStop; i++)
			count += b[i];
		
		if (count <= threshold)
			return false;
		
		return true;
	}
}
