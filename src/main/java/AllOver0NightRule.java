//**** RULES ****
public class AllOver0NightRule extends HistogramRule {
    public AllOver0NightRule() {
        super("All bins above 0%");
    }
    
    /**
     * Returns true only when no bin in any of the three arrays is positive; the first positive
     * count ends the scan with false, and three empty arrays give true.
     */
    @Override
    public boolean probablyBackground(int[] lowGreen, int[] midGreen, int[] highGreen) {
        for(int i = 0; i < lowGreen.length; i++) 
            if(lowGreen[i] > 0)
                return false;
        for(int i = 0; i < midGreen.length; i++) 
            if(midGreen[i] > 0)
                return false;
        for(int i = 0; i < highGreen.length; i++) 
            if(highGreen[i] > 0)
                return false;
        return true;
    }    
}
