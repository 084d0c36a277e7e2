import java.util.Random;
import java.util.Scanner;

import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

/**
   The ImageSetForProcessing class is used as a container for all the data associated with a set of images.
*/
public class ImageSetForProcessing {
   
   /** The number of objects constructed so far, used as a serial number. */
   private static int count = 0;
   
   /**
    * Serial number taken from the static count; the first object built gets 1.
    */
   private int number; //the number of this object
   
   //the category of presentation
   private String category = "";
   
    
   private String examineImage; //image of interest, which is the image the user will look for animals.
   private String[] imageList; //the list of images that will be presented to the user for tagging
    
   /** Three images, one selected from each range, min, middle, and maximum */
   private String[] threeImages;
   
   /** Horizontal direction the foreground objects are moving. */
   private double xDirection;
   
   /** Vertical direction the foreground objects are moving. */
   private double yDirection;
   
   /** Number of animals presented in the examine image. */
   private int animalCount;
   
   /** Classification of the object currently being processed. */
   private int classification;
   
   /** This is part of the data gathered from the image list file and is printed when writing to file. */
   private String line;
   
   /** A reference to the next object in a list. */
   private ImageSetForProcessing next;
   
   /** A reference to the previous object in a list.  */
   private ImageSetForProcessing prev;
   /**
    * One node per field after the twelfth, in file order; nodes are paired with JListList
    * components by position.
    */
   StringListNode tags; //these are the tags that will be associated with this image set
   
   /** The first field after the twelfth, as read from the file. */
   private String species;
   
   /** Constuctor: builds an Images set container with the given arguments.
       @param ei is the image of interest, which is the image the user will look for animals.
       @param il is the list of images that will be presented to the user for tagging
       @param p is a references to the previous object in the list
       @param x is the number used for classification
       @param s is the line from the image list file; the first twelve fields are kept, the rest are tags
   */
   public ImageSetForProcessing(String ei, String[] il, ImageSetForProcessing p, int x, String s) {
      examineImage = ei;
      imageList = il;
      
      threeImages = new String[3];
      threeImages[0] = threeImages[1] = threeImages[2] = null;
      
      //assign image of interest to the approperate range
      for( int i=0; i<il.length; i++ ) {
         if ( il[i].compareTo(ei) == 0 ) {
            // 3*i/length maps an index to its third: with 10 images, indices 0-3 give range 0, 4-6
            // range 1 and 7-9 range 2. An examine image that is not in the list presets no range.
            threeImages[3*i/il.length] = ei;
         }
      }
      
      //choose a random image for each range
      for( int i=0; i < threeImages.length; i++ ) {
         if (threeImages[i] == null) {
            Random rand = new Random();
            int r = -1;
            if ( il.length >= 3 ) {
               // Each range draws from length/3 indices starting at i*length/3; with 10 images
               // range 1 picks from 3-5 and range 2 from 6-8, so index 9 is never drawn at random.
               // With fewer than three images any index may be picked, so ranges can repeat an
               // image; an empty list makes nextInt throw.
               r = (rand.nextInt( il.length/3 ) + (i * il.length/3));
            } else {
               r = rand.nextInt( il.length );
            }
            threeImages[i] = il[r];
         }
      }      
      
      animalCount = 0;
      xDirection = yDirection = 0;
      animalCount = 0;
      next = null;
      
      prev = p;
      
      classification = x;
      
      // Fewer than twelve fields make scan.next() throw NoSuchElementException before count
      // changes. Empty fields between commas come back as empty tokens and are kept.
      Scanner scan = new Scanner( s );
      scan.useDelimiter(",");
      line = scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      line += "," + scan.next();
      // A line of exactly twelve fields ending in a comma still leaves tags null, because the
      // trailing-comma check runs only in this branch.
      if ( scan.hasNext() ) {
         species = scan.next();
         tags = new StringListNode( species );
         StringListNode tmpTags = tags;
         while ( scan.hasNext() ) {
            tmpTags.setNext( new StringListNode( scan.next() ) );
            tmpTags = tmpTags.getNext();
         }
         
         //if the original line has a comma at the end then add an empty tag for the blank field missed above.
         if ( s.charAt( s.length()-1 ) == ',' ) {
            tmpTags.setNext( new StringListNode( "" ) );
            tmpTags = tmpTags.getNext();
         }
      } else {
         tags = null;
      }
      
      // Runs last, so a constructor that throws uses up no serial number.
      count++;
      number = count;
   }
   
   /** Gets the serial total of objects constructed.
       @return the total the number of instances this object has been created.
   */
   public static int getCount() {
      return count;
   }
   
   /** Gets the serial number of this particular object.
       @return the serial number of this object.
   */
   public int getNumber() {
      return number;
   }
   
   /** Gets the image of interest, the one that the user is to classify.
       @return the image of interest, the one that the user is to classify.
   */
   public String getExamineImage() {
      return examineImage;
   }
    
   /** Gets one of the images in the list that will be presented to the user for tagging.
       @param i is the index of the specified image.
       @return one of the images in the list that will be presented to the user for tagging.
   */
   public String getImageName(int i) {
      return imageList[i];
   }
    
   /** Sets the category to the given string after trimming whitespace from either end.
       @param s is the new category.
   */
   public void setCategory( String s ) {
      category = s.trim();
   }
    
   /** Gets the category of the image set.
       @return the category of presentation.
   */
   public String getCategory() {
      return category;
   }
   
   /** Gets one of the three images chosen, one from each range.
       @param i is the index of the chosen image array (between 0 and 2).
       @return one of the three chosen images.
   */
   public String getAThreeImage(int i) {
      return threeImages[i];
   }
   
   /** Gets the number of images in this set.
       @return the number of images in this set.
   */
   public int getImageCount() {
      return imageList.length;
   }
   
   /** Gets the preceding image that was built.
       @return the preceding image that was built.
   */
   
   public ImageSetForProcessing getPrev() {
      return prev;
   }
   
   /** Gets the next image set in the linked list.
       @return the next image set in the linked list.
   */
   public ImageSetForProcessing getNext() {
      return next;
   }
   
   /** Sets the next image that was built to the given sample set in the linked list.
       @param n is reference to the next image that was built.
   */
   public void setNext(ImageSetForProcessing n) {
      next = n;
   }
   
   /** Sets the x (horizontal) direction of the foreground objects moving in the image.
       @param x  is horizontal direction of the foreground objects moving in the image. 
   */
   public void setXDirection(double x) {
      xDirection = x;
   }
   
   /** Gets the x (horizontal) direction of the foreground objects moving in the image.
       @return horizontal direction of the foreground objects moving in the image. 
   */
   public double getXDirection() {
      return xDirection;
   }
   
   /** Sets the y (vertical) direction of the foreground objects moving in the image.
       @param y  is vertical direction of the foreground objects moving in the image.
   */
   public void setYDirection(double y) {
      yDirection = y;
   }
   
   /** Gets the y (vertical) direction of the foreground objects moving in the image.
       @return vertical direction of the foreground objects moving in the image.
   */
   public double getYDirection() {
      return yDirection;
   }
   
   /** Sets the number of animals presented in the image.
       @param n is the total number of animals to set the tagging to.
   */
   public void setAnimalCount(int n) {
      animalCount = n;
   }
   
   /** Gets the number of animals presented in the image.
       @return the total number of animals in examine image.
   */
   public int getAnimalCount() {
      return animalCount;
   }
   
   /** Gets the list of tag options the exist for this image set.
       @return the list of tag options the exist for this image set.
   */
   public StringListNode getTagList() {
      return tags;
   }
   
   /** Gets the first field after the twelfth, as read from the file.
       @return the species field of the line, or null when the line has no tags.
   */
   public String getSpecies() {
      return species;
   }
   
   /** Sets the tag list.
       @param tl is the new tag list.
   */
   public void setTagList(StringListNode tl) {
      tags = tl;
   }
   
   /** Gets the classification number.
      @return the classification number being used by this object.
   */
   public int getClassification() {
      return classification;
   }
   
   public String getLine() {
      return line;
   }
   
   /** Retrieves the current tag selections the user has chosen and saves them in this object's tag list.
       @param c is the tag components that the user has interacted with and chosen options from.
   */
   public void saveCurrentUserTags(JListList c) {
      // Walks both lists in step until the components run out; tags needs at least as many nodes
      // as c, or t becomes null and set throws. Each tag is overwritten with the string form of
      // its component.
      StringListNode t = tags;
      JListList c1 = c;
      while (c1 != null) { //walk both lists
         t.set(""+c1);
         c1 = c1.getNext();
         t = t.getNext();
      }
   }
   
   /** Synchronizes the given JList options with this objects tag lists.
       @param c is the tag components that the user has interacted with and chosen options from.
   */
   public void setTagOptions(JListList c) {
      // Same pairing rule as saveCurrentUserTags: tags must have at least as many nodes as c.
      StringListNode t = tags;
      JListList c1 = c;
      while (c1 != null) { //walk both lists
         
         //restore tag options for current selected image
         if ( c1.containsTextField() ) {
            JTextArea ta = ((JTextArea)c1.getComponent());
            ta.setText(t.get());
         } else if ( c1.containsNumberField() ) {
            //this is where we set spinner values
            JSpinner d = ((JSpinner)c1.getComponent());
            try {
               // An empty tag resets the spinner to its model's minimum; a non-numeric tag is only
               // reported and leaves the spinner unchanged.
               if (t.get().length() > 0) {
                  d.setValue( Integer.parseInt(t.get()) );
               } else {
                  d.setValue( ((SpinnerNumberModel)d.getModel()).getMinimum() );
               }
            } catch (Exception x) {
               System.out.println("There was a problem setting the spinner's number\n"+x);
            }
            
         } else {
            //clear current setting
            c1.getJList().clearSelection();
            //search for the list item that matches tag option
            for (int s=0; s < c1.getJList().getModel().getSize(); s++) {
               // Selection was cleared first, so a tag that matches no entry leaves nothing
               // selected; if several entries match, the last one stays selected.
               try {
                  if ((""+c1.getJList().getModel().getElementAt(s)).compareTo(t.get()) == 0) {
                     c1.getJList().setSelectedIndex(s);
                  }
               } catch (NumberFormatException x) {
                  //do nothing
               }
            }
         }
         
         c1 = c1.getNext();
         t = t.getNext();
      }
   }
   
   /** Creates a string containing all of the data in this object.
       @return a string containing data on this object.
   */
   public String toString() {
      String s = "";
      if (category.trim().length() > 0) {
         s += "Category: " + category + "\n";
      } else {
         s += "No category selected\n";
      }
      s += "Examine Image: " + examineImage + "\n";
      for (int x=0; x < imageList.length; x++) {
         s += x + ": " + imageList[x] + "\n";
      }
      s += "Range 1: " + threeImages[0] + "\n";
      s += "Range 2: " + threeImages[1] + "\n";
      s += "Range 3: " + threeImages[2] + "\n";
      
      return s;
   }
}
