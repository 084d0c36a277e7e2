import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
   This class holds information on an image.
*/

public class ImageAndDate implements Comparable {
   String fileName;   //file name without path
   String pathName;   //path
   Date imageDate;    //date of image
   boolean validFile; //is file a valid image file or not
   String timeString; //images time of day
   String dateString; //image's date
   
   /** 
       This constructor creates a new ImageAndDate object
       from the given parameters. An attempt is made to
       gather date and time information from the images
       meta data.
       @param f is the file name
       @param p is the path name
   */
   public ImageAndDate( String f, String p) {
      this(f,p,true);
   }
   
   /** 
       This constructor creates a new ImageAndDate object
       object from the given parameters. An attempt is made
       to gather date and time information from the
       images meta data.
       @param f is the file name
       @param p is the path name
       @param verbose if true lots of information will be printed.
   */
   public ImageAndDate( String f, String p, boolean verbose) {
      // f is only used for messages and for reading a date from the name; p is the file that is
      // actually opened.
      fileName = f;
      pathName = p;
      validFile = false;
      
      try {
         File selectedFile = new File( pathName );
         if (verbose) System.out.print(", Opened file. ");
         //grab the meta data from the image
         Metadata metadata = ImageMetadataReader.readMetadata(selectedFile);
         if (verbose) System.out.print("MetaData: ");
         //search for date taken
         dateString = null;
         timeString = null;
         // Tags are matched on their string form, and the value is the text after the last " - ".
         // Later matches overwrite earlier ones, so the last matching tag over all directories
         // decides each string.
         for( Directory directory : metadata.getDirectories()) {
            for( Iterator it = directory.getTags().iterator(); it.hasNext(); ) {
               String str =  "" + ((Tag)it.next());
               if (str.contains("Time Created - ")) {
                  timeString = str.substring( str.lastIndexOf(" - ")+3 ).trim();
               } else if (str.contains("Date Created - ")) {
                  dateString = str.substring( str.lastIndexOf(" - ")+3 ).trim();
               } else if (str.contains("Date/Time Original - ")) {
                  // The value is expected as a date and a time split by the first space, e.g.
                  // "2019:04:14 10:04:51" gives "2019:04:14" and "10:04:51".
                  str = str.substring( str.lastIndexOf(" - ")+3 ).trim();
                  dateString = str.substring( 0 , str.indexOf(" ") ).trim();
                  timeString = str.substring( str.indexOf(" ") ).trim();
               }
            }
         }
         if (verbose) System.out.print("time = " + timeString);
         if (verbose) System.out.print(", date = " + dateString );
         // If either string is still null, the joined text contains "null" and parse throws, so
         // the catch below marks the file invalid. The zone is always read as MST.
         imageDate = new SimpleDateFormat("yyyy:MM:dd+HH:mm:ss+z").parse( dateString +"+"+ timeString +"+MST");
         validFile = true;
      } catch (Exception e) {
         System.out.println("\nAn error occurred while trying to read: " + f + "\n" + p +"\n" + e);
         imageDate = null;
         validFile = false;
      }
   
      //some file names contain the date, so try to get the date from the title as well
      //if meta data's date is null and title date is null we don't know the date
      //if meta data's date is null and title date is good we use the title date
      //if meta data's date is good and title date is good we keep the earlier one
      
      // Time Zone: MST
      Date titleDate = null;
      
      //check for long date format such as 20190414_10_04_51_Burst01_001
      try {
         // The date is the text before the first underscore, and the time lies between the first
         // and last underscore, so 20190414_10_04_51_001.jpg gives 20190414 and 10_04_51. A name
         // without an underscore makes substring throw, which leaves titleDate null.
         String shortDate = fileName.substring( 0, fileName.indexOf("_") );
         String shortTime = fileName.substring( fileName.indexOf("_")+1, fileName.lastIndexOf("_") );
         
         titleDate = new SimpleDateFormat("yyyyMMdd+HH_mm_ss+z").parse( shortDate +"+"+ shortTime +"+MST");
         if (verbose) System.out.print(" -> Title Date: " + titleDate + " <- ");
      } catch (Exception e) { //do nothing because of later null check
         titleDate = null;
      }
      
      //check for short date format such as 2019-04-14 10-04-51 Part001
      if ( titleDate == null ) {
         try {
            // Needs two spaces: 2019-04-14 10-04-51 Part001 gives 2019-04-14 and 10-04-51. With
            // fewer spaces, indexOf returns -1 and substring throws.
            String shortDate = fileName.trim().substring( 0, fileName.indexOf(" ") );
            String shortTime = fileName.trim().substring( fileName.indexOf(" ")+1 );
            shortTime = shortTime.substring( 0, shortTime.indexOf(" ") );
            
            titleDate = new SimpleDateFormat("yyyy-MM-dd+HH-mm-ss+z").parse( shortDate +"+"+ shortTime +"+MST");
         } catch (Exception e) { //do nothing because of later null check
            titleDate = null;
         }
      }
      
      if ( titleDate == null && imageDate != null ) {
         //nothing to do
         validFile = true;
      } else if ( titleDate == null && imageDate == null) {
         //no date options retrieved both are bad
         validFile = false;
      } else if ( titleDate != null && imageDate == null) {
         imageDate = titleDate;
         validFile = true;
         // The date and time strings are taken from the file name too, in the metadata's form.
         SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
         titleFormat.setTimeZone(TimeZone.getTimeZone("MST"));
         String[] taken = titleFormat.format(titleDate).split(" ");
         dateString = taken[0];
         timeString = taken[1];
      } else {
         //both dates are good, keep the earliest one
         if ( imageDate.compareTo(titleDate) > 0 ) {
            imageDate = titleDate;
         }
      }
      if (verbose) System.out.println(", Date: " + imageDate);
   }//end constructor
   
   
   
   /**
    * True exactly when getDate returns a non-null date.
    */
   public boolean validFile() {
      return validFile;
   }
   
   /** 
       This methods gets the images file name.
       @return returns the images file name.
   */
   public String toString() {
      return fileName;
   }
   
   /** 
       This methods gets the images date.
       @return returns the images date.
   */
   public Date getDate() {
      return imageDate;
   } 
   
   public String getDateString() {
      return dateString;
   }
   
   public String getTimeString() {
      return timeString;
   }
   
   
   /** 
       This methods gets the path name.
       @return returns the path name.
   */
   public String getPathName() {
      return pathName;
   }
   
   /** 
       This method compares this objects date with another objects date.
       @param obj  is the other Object being compared to.
       @return returns the value 0 if the argument Date is equal to this Date; 
       a value less than 0 if this Date is before the Date argument; and a value greater than 0 
       if this Date is after the Date argument.
   */
   public int compareTo(Object obj) {
      // Throws if either date is null or obj is not an ImageAndDate, so only objects whose
      // validFile() is true can be compared.
      return imageDate.compareTo( ((ImageAndDate)obj).getDate() );
   }

}
