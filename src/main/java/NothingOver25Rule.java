/** This is a rule that is applied to the Hue, Saturation and Value distributions.
    This checks to see if all bins are at most 25% of their respective distributions.
    If this is true for all of the images, then this is most likely a background image. */
public class NothingOver25Rule extends HistogramRule
{


  /** Creates the rule with its display name. */
  public NothingOver25Rule ()
  {
    super ("No bin greater than 25%");
  }


  /** This returns true if no bin of the hue, saturation or value distribution is over 25.*/
  public boolean probablyBackground (int[] hue, int[] saturation, int[] value)
  {
    // Bin values are compared with 25 directly, so a bin of exactly 25 still passes. One bin over
    // 25 in any of the three distributions makes the result false.
    boolean isOver25Percent = false;
    for (int c = 0; c < hue.length; c++)
      if (hue[c] > 25)
        isOver25Percent = true;

    for (int c = 0; c < saturation.length; c++)
      if (saturation[c] > 25)
        isOver25Percent = true;

    for (int c = 0; c < value.length; c++)
      if (value[c] > 25)
        isOver25Percent = true;

    if (isOver25Percent == false)
      return true;
    return false;
  }
}
