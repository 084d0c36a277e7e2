/** This is a rule that is applied to the Hue, Saturation and Value distributions.
    This checks that bins 9 and above are empty, and that each distribution has a peak > 35% in bins 6 and 7
    with the other of these bins above 15%.
    If this is true for all of the images, then this is most likely a background image. */
public class Peak35_15Not9Rule extends HistogramRule
{


  /** Creates the rule with its display name. */
  public Peak35_15Not9Rule ()
  {
    super ("Peak 35%,15%, No Peak 9");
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

    // make sure that nothing is in bins > 8
    double threshold = 0;

    // Bins 9 and above must be exactly 0, because any value greater than the threshold of 0 fails.
    // Arrays must still have at least 8 bins for the checks below.
    for (int c = 9; c < hue.length; c++)
      if (hue[c] > threshold)
        return false;

    for (int c = 9; c < saturation.length; c++)
      if (saturation[c] > threshold)
        return false;


    for (int c = 9; c < value.length; c++)
      if (value[c] > threshold)
        return false;



    // The loop keeps the last bin over 35. If both bins 6 and 7 exceed 35, the peak is 7 and bin 6
    // is then tested as the second bin.
    for (int c = 6; c <= 7; c++)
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


    for (int c = 6; c <= 7; c++)
      if (value[c] > 35)
      {
          vIndexOfPeak = c;
      }

    if (vIndexOfPeak == -1)
    {
      return false;
    }


    // The second bin must be the other one of 6 and 7 and exceed 15. Example: hue[6]=40 and
    // hue[7]=20 passes, while hue[6]=50 and hue[7]=10 fails.
    for (int c = 6; c <= 7; c++)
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


    for (int c = 6; c <= 7; c++)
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
