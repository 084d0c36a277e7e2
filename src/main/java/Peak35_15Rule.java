/** This is a rule that is applied to the Hue, Saturation and Value distributions.
    This checks that each distribution has a peak > 35% and a second bin above 15% in its range of bins
    (hue bins 4 and 5, saturation bins 6 and 7, value bins 4 to 6).
    If this is true for all of the images, then this is most likely a background image. */
public class Peak35_15Rule extends HistogramRule
{


  /** Creates the rule with its display name. */
  public Peak35_15Rule ()
  {
    super ("Peak 35%,15%");
  }


  /** This returns true if the hue, saturation and value distributions match this rule.*/
  public boolean probablyBackground (int[] hue, int[] saturation, int[] value)
  {

    int hIndexOfPeak = -1;
    int sIndexOfPeak = -1;
    int vIndexOfPeak = -1;
    int hIndexOfPeak2 = -1;
    int sIndexOfPeak2 = -1;
    int vIndexOfPeak2 = -1;
 
    // Each distribution uses its own bin range, so arrays need at least 8 bins.
    for (int c = 4; c <= 5; c++)
      if (hue[c] > 35)
      {
          hIndexOfPeak = c;
      }
    if (hIndexOfPeak == -1)
    {
      return false;
    }

    for (int c = 6; c <= 7; c++)
      if (saturation[c] > 35)
      {
          sIndexOfPeak = c;
      }
    if (sIndexOfPeak == -1)
    {
      return false;
    }


    // Value spans three bins. The peak is the last bin over 35, and the second is the last other
    // bin over 15. Example: value[4]=40, value[5]=0 and value[6]=20 passes.
    for (int c = 4; c <= 6; c++)
      if (value[c] > 35)
      {
          vIndexOfPeak = c;
      }

    if (vIndexOfPeak == -1)
    {
      return false;
    }


    for (int c = 4; c <= 5; c++)
      if (c != hIndexOfPeak && hue[c] > 15)
      {
          hIndexOfPeak2 = c;
      }
    if (hIndexOfPeak2 == -1)
    {
      return false;
    }


    for (int c = 6; c <= 7; c++)
      if (c != sIndexOfPeak && saturation[c] > 15)
      {
          sIndexOfPeak2 = c;
      }
    if (sIndexOfPeak2 == -1)
    {
      return false;
    }


    for (int c = 4; c <= 6; c++)
      if (c != vIndexOfPeak && value[c] > 15)
      {
          vIndexOfPeak2 = c;
      }
    if (vIndexOfPeak2 == -1)
    {
      return false;
    }


    return true;
  }
}
