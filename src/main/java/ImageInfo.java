/**
   This class holds information for an image.
*/

class ImageInfo {
   public String imageName = "";
   
   public int regionOneCount   = 0;
   public int regionTwoCount   = 0;
   public int regionThreeCount = 0;
   /**
    * The eye counts appear in toString only when nightTime is true.
    */
   public int regionOneEyeCount   = 0;
   public int regionTwoEyeCount   = 0;
   public int regionThreeEyeCount = 0;
   public boolean regionOneAnimal = false;
   public boolean regionTwoAnimal = false;
   public boolean regionThreeAnimal = false;
   
   public boolean nightTime = false;
   public boolean crossingImage = false;   //part of a crossing event
   public String crossingDirection = "";
   
   public ImageInfo() {
      //empty wrapper class
   }
   
   /**
    * Builds one summary line: counts, then eye counts at night, then one Y or N flag per region.
    * For example, imageName "a.jpg" with counts 2, 0, 1, daytime, and only region one marked gives
    * "a.jpg: R1=2, R2=0, R3=1,Y,N,N".
    */
   public String toString() {
      String line = imageName+": ";
      line += "R1="+regionOneCount;
      line += ", R2="+regionTwoCount;
      line += ", R3="+regionThreeCount;
      if (nightTime) {
         line += ", RE1="+regionOneEyeCount;
         line += ", RE2="+regionTwoEyeCount;
         line += ", RE3="+regionThreeEyeCount;
      }
      // The flags carry no label, so readers rely on their fixed order: region one, two, three.
      if (regionOneAnimal) {
         line += ",Y";
      } else {
         line += ",N";
      }
      if (regionTwoAnimal) {
         line += ",Y";
      } else {
         line += ",N";
      }
      if (regionThreeAnimal) {
         line += ",Y";
      } else {
         line += ",N";
      }
      return line;
   }
   
}
