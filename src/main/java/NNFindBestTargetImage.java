import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**This is a class that processes a series of images and writes the results to a file for later processing.

   This is designed to be a command line interface version of FindAnimal<br>
   This is run from command line, the arguments passed in are:<br>
   the images <br>
   Instruction file (should end in xml)<br>
   Results file (should end in .csv)*/
public class NNFindBestTargetImage
{

  /**
   * This is null after dispose, and then the wrappers below return -1 or null.
   */
  FindAnimal2 findAnimal;


  /**This is used to support constants for the enumeratePanel function.  JButton.*/
  public final int JBUTTON = 1;


  /**This is used to support constants for the enumeratePanel function.  TextField.*/
  public final int JTEXTFIELD = 2;
  
  /**This stores the timestamps taken from the EXIF metadata - the array will contain, in order, date, time created in the first image and time created in the last image.*/
   String[] timestamp = new String [3];



  /** This is the main routine. */
  public static void main (String[] args)
  {

    // The elapsed milliseconds since this point are written to the results file in the small-set
    // branch.
    long start= System.currentTimeMillis();
    System.out.println("Starting automator program");
    String instructionFile = null;
    String resultsFile = null;
    ArrayList<String> imageList = new ArrayList<>();
    for(int c=0;c<args.length;c++){ // iterate through array and parse args
      // An argument containing ".xml" anywhere after its first character is taken as the
      // instruction file, and ".xml" is tested before ".csv". A later match replaces an earlier
      // one, and everything else is treated as an image.
      if(args[c].indexOf(".xml")>0){
        instructionFile = args[c].trim();
      }else if (args[c].indexOf(".csv")>0){
        resultsFile = args[c].trim();
      }else{
        imageList.add(args[c]);
      }
    }

    System.out.println("  Instruction file: "+instructionFile);
    System.out.println("  Save results to: "+resultsFile);
    System.out.println("  There are: "+imageList.size()+" images");

    // This local array, not the field of the same name, is the one filled and written to the
    // results.
    String[] timestamp = new String [3];
    // At least one image argument is required; with none, get(0) throws IndexOutOfBoundsException.
    String firstImage = imageList.get(0);
    String lastImage = imageList.get(imageList.size()-1);


    try{
    //Metadata reading for first image
    Metadata metadata;
    // Tags are visited in order and later matches overwrite earlier ones. From "Date/Time
    // Original", the text before the first space becomes the date and the rest becomes the time.
    metadata = ImageMetadataReader.readMetadata(new File(firstImage));

      for (Directory directory : metadata.getDirectories())
      {
          for (Tag tag : directory.getTags())
          {
              String entry = "" + tag;
              if (entry.contains("Time Created - "))
              {
                  // The tag text ends in " - value", so skipping three characters past the last "
                  // - " leaves only the value.
                  String time = entry.substring(entry.lastIndexOf(" - ") + 3).trim(); // only takes data after the last " - "
                  timestamp[1] = time;
              } else if (entry.contains("Date Created - "))
              {
                  String date = entry.substring(entry.lastIndexOf(" - ") + 3).trim(); // only takes data after the last " - "
                  timestamp[0] = date;
              } else if (entry.contains("Date/Time Original - "))
              {
                  String date = entry.substring(entry.lastIndexOf(" - ") + 3).trim(); // only takes data after the last " - "
                  // If the value has no space, indexOf returns -1 and substring throws. The catch
                  // below then ends metadata reading, and the remaining tags and the last image
                  // are skipped.
                  timestamp[0] = date.substring(0, date.indexOf(" ")).trim();
                  timestamp[1] = date.substring(date.indexOf(" ")).trim();
              }
          }
      }
    //Metadata reading for last image
    metadata = ImageMetadataReader.readMetadata(new File(lastImage));
    for (Directory directory : metadata.getDirectories())
    {
       for (Tag tag : directory.getTags())
      {
        String entry = ""+tag;
        if(entry.contains("Time Created - "))
        {
          String time = entry.substring(entry.lastIndexOf(" - ")+3).trim(); // only takes data after the last " - "
          timestamp[2] = time;
        }
          else if (entry.contains("Date/Time Original - "))
          {
          String date = entry.substring(entry.lastIndexOf(" - ")+3).trim(); // only takes data after the last " - "
          timestamp[2] = date.substring(date.indexOf(" ")).trim();
        }

      }
    }
  }catch(Exception e){
    // Any timestamp not read stays null and is written as "null" in the CSV.
    System.out.println("Something went wrong \n"+e);
  }

  // Fewer than 20 images are processed as a single set. Larger sets use overlapping windows.
  if(imageList.size()<20){
    System.out.println("size: "+imageList.size());
    String[] myImageList = new String[imageList.size()];
    for(int a=0;a<imageList.size();a++){
      myImageList[a]=imageList.get(a);
    }

    NNFindBestTargetImage finder = new NNFindBestTargetImage(myImageList, instructionFile);
    
    finder.getXDifference();
    finder.getYDifference();
    finder.getAverageAnimal();


    String n = "N"; // label written to the results file

    // Used with index 0 to write the first and last image names.
    int imgToPrint = myImageList.length-1;

    // save as .csv file
    try
    {
      System.out.println("print to file");
      PrintStream ps = new PrintStream(resultsFile);
      finder.getImageInfos();
      System.out.println("image info:"+myImageList.length);
      // Both sides are the same string literal, which Java interns, so this branch always runs.
      if (n=="N"){
        // The row holds first image, last image, image count, label, four empty fields, elapsed
        // milliseconds, then date, first time and last time. No line break is written.
        ps.print(myImageList[0]+","+ myImageList[imgToPrint]+","+myImageList.length+","+n+",,,,,"+(System.currentTimeMillis()-start)+","+timestamp[0]+","+timestamp[1]+","+timestamp[2]);
      }
      ps.close();
    }catch(Exception e)
    {
     System.out.println ("There was an error writing best image to file\n"+e);
     System.exit (1);
    }
    System.exit (0);
  }else{ // else run Automate Finder on chunks of 15 images, starting every 10 images (some overlap between sets)
    System.out.println("Breaking large image set into overlapping subsets for processing");
    // Windows are 15 images long and start every 10, so neighbouring windows share 5 images. With
    // 25 images the windows are 0–14, 10–24 and 20–24, because a window ending exactly at the list
    // size does not stop the loop.
    int startIndex = 0;
    int step = 10;
    int endCond = 15;
    int run = 1;
    ArrayList confidenceList = new ArrayList();
    ImageInfo[] crossingImageInfos = new ImageInfo[imageList.size()];
    // Null marks an image for which no window has yet supplied an ImageInfo.
    for(int c=0;c<crossingImageInfos.length;c++){crossingImageInfos[c]=null;}

    int overall = 3;
    while(run!=0){
      int endIndex = startIndex+endCond;
      if(endIndex>imageList.size()){
        endIndex=imageList.size();
        run = 0;
      }
      System.out.println("Processing subset from "+startIndex+" to "+(endIndex-1)+" inclusive");

      String[] imageListSet = new String[endIndex-startIndex];
      int count = 0;
      System.out.println("\nProcessing subset: ");
      for(int d=startIndex;d<endIndex;d++){
        imageListSet[count]=imageList.get(d);
        System.out.println(d+"("+count+"): "+imageListSet[count]);
        count++;
      }

      AutomateFinder finder = new AutomateFinder (imageListSet, instructionFile);
      
      int confidenceFound = finder.determineBackgroundConfidenceCrossing();
      System.out.println("Automate Finder has a crossing confidence of "+confidenceFound);
      try{
       ImageInfo[] tempCrossingImageInfos = finder.getImageInfos();
       int combineCount = 0;
       for(int e=startIndex;e<endIndex;e++){ // combining lists - if either images currently null
         // The first window to supply an ImageInfo for an image owns it. Later windows can only
         // set crossingImage to true, never back to false, and a non-empty direction from a later
         // window replaces the earlier one. Each window's array is indexed from 0 while e runs
         // over absolute positions.
         if(crossingImageInfos[e]==null&&tempCrossingImageInfos!=null){ // copy the entire imageInfo over if our current imageInfo doesn't exist
           crossingImageInfos[e] = tempCrossingImageInfos[combineCount];
         }else if(tempCrossingImageInfos!=null&&tempCrossingImageInfos[combineCount]!=null){ // otherwise merge the animal event and direction - if one image reports as animal, we want to note that image as if it had the two values positive
           if(tempCrossingImageInfos[combineCount].crossingImage){
             crossingImageInfos[e].crossingImage = true; // if one image contains animal crossing make combined version contain an animal crossing
           }
           // A compare result of zero means an empty direction, which leaves the stored one
           // unchanged.
           if(tempCrossingImageInfos[combineCount].crossingDirection.compareToIgnoreCase("")!=0){
             crossingImageInfos[e].crossingDirection = tempCrossingImageInfos[combineCount].crossingDirection;
           }
         }

         combineCount++;
       }
      System.out.println ("About to dispose");
      // The ImageInfo references copied above are kept after the finder is disposed.
      finder.dispose();
      System.out.println ("Finished disposing");
      }catch(Exception e){System.out.println ("Error disposing of automate finder\n"+e); System.exit (1); }


      Runtime.getRuntime().gc();
      try{
        Thread.sleep(1000);
      }catch(Exception e){
        System.out.println("Error, thread did not sleep\n"+e);
      }

      finder=null;

      confidenceList.add(confidenceFound);

      startIndex+=step;
    }

    int[] confidenceArray = new int[confidenceList.size()];
    for(int c=0;c<confidenceArray.length;c++){
       // The raw list holds boxed Integers, so this cast unboxes them.
       confidenceArray[c]=(int)confidenceList.get(c);
    }

    // combine the subset confidences: 1 if any subset is 1, 5 if all are 5, 4 if all are 4, otherwise 3
     int lowestConfidenceFound = 3;
     boolean all5 = true;
     boolean all4 = true;
     boolean allMid = true;

    // Examples: {5,5} gives 5, {4,4} gives 4, {5,4} gives 3, {5,1} gives 1.
    for(int c=0;c<confidenceArray.length;c++){
      System.out.println("Confidence of subset "+c+" = "+confidenceArray[c]);
      if(confidenceArray[c]==1){
        lowestConfidenceFound = 1;
      }

      if(confidenceArray[c]!=5){
        all5 = false;
      }
      if(confidenceArray[c]!=4){
        all4 = false;
      }
      if(confidenceArray[c]==1||confidenceArray[c]==2||confidenceArray[c]==3){
        allMid = false;
      }
    }

   if(all5){
     lowestConfidenceFound = 5;
   }else if(all4){
     lowestConfidenceFound = 4;
   }else if(allMid){
     lowestConfidenceFound = 3;
   }

    overall = lowestConfidenceFound;

    try
    {
      PrintStream ps = new PrintStream(resultsFile);
      for(int c=0;c<imageList.size();c++){
        // One row per input image, in argument order: name, overall confidence, "*" if a crossing
        // was found, then the direction. Rows without a crossing end in ",,".
        ps.print(imageList.get(c)+","+overall);

        if(crossingImageInfos!=null&&crossingImageInfos[c]!=null&&crossingImageInfos[c].crossingImage){

          ps.print((",*"));
        }else{
          ps.print((","));
        }
        if(crossingImageInfos!=null&&crossingImageInfos[c]!=null&&crossingImageInfos[c].crossingImage){

          ps.println(","+crossingImageInfos[c].crossingDirection);
        }else{
          ps.println((","));
        }
      }
      ps.close();
    }catch(Exception e)
    {
     System.out.println ("There was an error writing crossing to file (broken set part)\n"+e);
     System.exit (1);
    }
 }

  }

  /**
   * Returns null before construction finishes or after dispose.
   */
  public ImageInfo[] getImageInfos(){
    // access image infos from findAnimal
    if(findAnimal!=null){
      return findAnimal.getImageInfos();
    }
    return null;
  }

  /** This loads the given images and runs the instruction sequence from the given XML file on them.
      @param  images          the images we want to process in this set
      @param  instructionFile the instruction file to execute on the images; if null, the user is asked to choose one
   */
  public NNFindBestTargetImage (String[] images, String instructionFile)
  {



    // With no instruction file given, a chooser is shown, and cancelling it ends the process.
    if (instructionFile == null)
    {
      JFileChooser chooser = new JFileChooser (new File ("."));
      chooser.setDialogTitle ("Select instruction sequence");
      chooser.setFileFilter (new FileNameExtensionFilter ("xml files", "xml"));
      chooser.setMultiSelectionEnabled (false);
      int returnVal = chooser.showOpenDialog (null);

      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
        instructionFile = chooser.getSelectedFile ().getPath ();
        System.out.println ("Using instructions from file: " + instructionFile);
      }
      else
      {
        System.out.println ("No instruction sequence specified");
        System.exit (1);
      }
    }


    System.out.println ("starting Finder with images: "+Arrays.toString(images));
    findAnimal = new FindAnimal2 (images);
    // Controls named in the instructions are looked up inside this panel.
    JPanel panel = findAnimal.getControlPanel ();

    // this reads in an instruction sequence from an XML file
    Scanner scan = null;
    try
    {
      FileInputStream fileInputStream = new FileInputStream (instructionFile);
      scan = new Scanner (fileInputStream);
    }
    catch (FileNotFoundException e)
    {
      System.out.println ("Error: The file \"" + instructionFile + "\" was not found");
      System.exit (1);
    }

    String line = null;

    // The first line, trimmed and ignoring case, must be exactly the opening tag, and the second
    // must be the version tag. Every later line holds one whole instruction.
    if (scan.hasNext ())
    {
      line = scan.nextLine ().trim ();
      if (line.compareToIgnoreCase ("<FindAnimalInstructionSequence>") != 0)
      {
        System.out.println ("Invalid input file - does not begin with <FindAnimalInstructionSequence>");
        System.exit (1);
      }
    }
    else
    {
      System.out.println ("Invalid input file - expected at least one line of input");
      System.exit (1);
    }

    if (scan.hasNext ())
    {
      line = scan.nextLine ().trim ();
      if (line.compareToIgnoreCase ("<Version>1.0</Version>") != 0)
      {
        System.out.println ("Invalid input file - incompatible version");
        System.exit (1);
      }
    }
    else
    {
      System.out.println ("Invalid input file - missing second line of input");
      System.exit (1);
    }
    while (scan.hasNext ())
    {
      line = scan.nextLine ().trim ();

      // This is the text up to and including the first ">". A line with no ">" gives an empty
      // string, and unknown tags are ignored.
      String current = line.substring (0, line.indexOf (">") + 1);

      JButton button = null;
      if (current.trim ().compareToIgnoreCase ("<ButtonPress>") == 0)
      {
        // 13 is the length of "<ButtonPress>". If no button matches, the null source makes the
        // ActionEvent constructor throw IllegalArgumentException.
        button = (JButton) enumeratePanel (panel, line.substring (line.indexOf ("<ButtonPress>") + 13, line.indexOf ("</ButtonPress>")).trim (), JBUTTON);

        ActionEvent e_click = new ActionEvent (button, ActionEvent.ACTION_FIRST, "Automated Click");

        findAnimal.actionPerformed (e_click);
      }
      else if (current.trim ().compareToIgnoreCase ("<MouseClick>") == 0)
      {
        // 3 is the length of "<X>". Coordinates that are not integers throw NumberFormatException.
        String temp = line.substring (line.indexOf ("<X>") + 3, line.indexOf ("</X>")).trim ();
        String temp2 = line.substring (line.indexOf ("<Y>") + 3, line.indexOf ("</Y>")).trim ();
        int x = Integer.parseInt (temp);
        int y = Integer.parseInt (temp2);

        // The click count is 1.
        MouseEvent e_click = new MouseEvent (findAnimal.getAverageFrame (), MouseEvent.MOUSE_CLICKED, 0, 1, x, y, 1, false);
        findAnimal.mouseClicked (e_click);
      }
      else if (current.trim ().compareToIgnoreCase ("<ChangeTextField>") == 0)
      {
        // 6 and 7 are the lengths of "<Name>" and "<Value>". The field is found by its component
        // name, not by its text.
        String name = line.substring (line.indexOf ("<Name>") + 6, line.indexOf ("</Name>")).trim ();
        String value = line.substring (line.indexOf ("<Value>") + 7, line.indexOf ("</Value>")).trim ();

        JTextField field = (JTextField) enumeratePanel (panel, name, JTEXTFIELD);
        field.setText (value);

      }
      else if (current.trim ().compareToIgnoreCase ("<RuleChange>") == 0)
      {
        System.out.println ("rule change: \n" + line);
        String name = line.substring (line.indexOf ("<Name>") + 6, line.indexOf ("</Name>")).trim ();
        String action = line.substring (line.indexOf ("<Action>") + 8, line.indexOf ("</Action>")).trim ();

        System.out.println ("\n  Name: " + name);
        System.out.println ("  Action: " + action);

        // Actions other than "on" or "off", in any case, are ignored.
        if (action.compareToIgnoreCase ("on") == 0)
        {
          System.out.println ("Enable the Rule");
          findAnimal.setRuleSelected (name, true);
        }
        else if (action.compareToIgnoreCase ("off") == 0)
        {
          System.out.println ("Disable the rule");
          findAnimal.setRuleSelected (name, false);
        }

      }


    }
    scan.close();
    if(images.length==0){
      System.out.println("args empty");
      String[] tempImageList = findAnimal.getImageList();
      System.out.println("new image list "+Arrays.toString(tempImageList));
    }
  }


   public void dispose ()
  {
    if (findAnimal != null)
      findAnimal.dispose ();
    findAnimal = null;
  }




  /** This returns the size of the best image.  This can be used to verify the image was read successfully (size > 0) and is the convention used to indicate an error trying to read in an image (i.e., size = -1).*/
  public int size ()
  {
    // -1 means no finder is available.
    if (findAnimal != null)
      return findAnimal.BestImageSize ();
    else
      return -1;
  }

    public int FindBestImage() {
        if (findAnimal != null)
            return findAnimal.FindBestImage();
        else
            return -1;
    }


  public int getXDifference(){
    if (findAnimal!=null){
      return findAnimal.getXDifference();
    }
    return -1;
  }

  public int getYDifference(){
      if (findAnimal!=null){
        return findAnimal.getYDifference();
      }
      return -1;
  }

  public float getAverageAnimal(){
    if (findAnimal!=null){
      return findAnimal.getAverageAnimalCount();
    }
    return -1;
  }

  /** This enumerates all of the components in a panel and returns the corresponding element.
      @param panel        the panel being enumerated
      @param text         this is what is being matched.  This is the text on a JButton or the name of a JTextField.
      @param type         JBUTTON or JTEXTFIELD
      @return             this is the element that matched this type and text */
  public Component enumeratePanel (JPanel panel, String text, int type)
  {

    if (text == null)
      System.out.println ("Error, text to match is null");

    text = text.trim ();

    // Components are searched depth first in panel order, and the first match wins. Nested panels
    // are searched recursively, and their result is checked again against the text.
    for (int c = 0; c < panel.getComponentCount (); c++)
    {

      Component current = panel.getComponent (c);
      if (type == JBUTTON && current instanceof JButton)
      {
        if (text.compareToIgnoreCase ( ( (JButton)current).getText ().trim ()) == 0)
          return current;
      }
      else if (type == JTEXTFIELD && current instanceof JTextField)
      {
        // JTextFields are matched by the name set with setName, not by their text.
        if (current.getName () != null && text.compareToIgnoreCase (current.getName ().trim ( )) == 0)
            return current;
      }
      else if (current instanceof JPanel)
      {
        Component returnCurrent = enumeratePanel ( (JPanel) current, text, type);
        if (returnCurrent instanceof JButton)
        {
          if (returnCurrent != null && text.compareToIgnoreCase ( ( (JButton)returnCurrent).getText ().trim ()) == 0)
            return returnCurrent;
        }
        else if (returnCurrent instanceof JTextField)
        {
          if (returnCurrent != null && text.compareToIgnoreCase (returnCurrent.getName ().trim ()) == 0)
            return returnCurrent;
        }
      }
    }

    return null;
  }



}
