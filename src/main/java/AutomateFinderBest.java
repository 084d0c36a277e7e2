/*
 * Runs an image-analysis pipeline without user input: main sorts the command-line arguments into
 * an XML instruction script, a CSV output path and image paths, reads capture date and time from
 * the first and last images' metadata, and hands the images to FindAnimal2 through instances of
 * this class. Each constructor replays the script against the FindAnimal2 control panel by firing
 * button presses, mouse clicks, text-field edits and rule toggles, which leaves the instance ready
 * for FindBestImage and the offset and count getters. Sets under 20 images run in one pass, and
 * larger sets run in overlapping batches of 15 whose results are merged. One comma-separated
 * result line goes to the output file.
 */
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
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

public class AutomateFinderBest {
  /**
   * Holds the analysis engine; the constructor sets it and dispose clears it, after which every
   * delegating getter falls back to its -1 or null default.
   */
  FindAnimal2 findAnimal;
  /**
   * Request-type codes passed to enumeratePanel to choose between searching buttons, matched by
   * label, and text fields, matched by component name.
   */
  public final int JBUTTON = 1;
  public final int JTEXTFIELD = 2;
  String[] timestamp = new String[3];

  public static void main(String[] args) {
    // Elapsed time from this start is written to the CSV, so it covers metadata reading, every
    // batch and the pauses between batches.
    long startingTime = System.currentTimeMillis();
    String instructionFile = null;
    String output = null;

    System.out.println("Starting automator program");

    // Scan through the arguments and process them
    ArrayList<String> images = new ArrayList<>();

    // An argument containing .xml after its first character becomes the instruction file and one
    // containing .csv becomes the output, with a later match replacing an earlier one; every other
    // argument is kept in order as an image path.
    for (int i = 0; i < args.length; i++) {
      if (args[i].indexOf(".xml") > 0) {
        instructionFile = args[i].trim();
      } else if (args[i].indexOf(".csv") > 0) {
        output = args[i].trim();
      } else {
        images.add(args[i]);
      }
    }

    // echo the files up here
    System.out.println("  Instruction file: " + instructionFile);
    System.out.println("  Save results to: " + output);
    System.out.println("  There are: " + images.size() + " images");

    // Take timestamps of first and last images
    String[] timestamp = new String[3];

    // Only the first and last paths are read for metadata; index 0 holds the first image's date,
    // index 1 its time and index 2 the last image's time.
    String firstFile = images.get(0);
    String lastFile = images.get(images.size() - 1);

    //----- Get timestamp info for first image ---------------
    String firstTime = "";
    String firstDate = "";
    String lastTime = "";

    // Both metadata reads share one try, so a failure on the first image also skips the last;
    // slots already filled keep their values, and unfilled slots print as null in the CSV.
    try {
      Iterator directories = ImageMetadataReader.readMetadata(new File(firstFile)).getDirectories().iterator();

      while (directories.hasNext()) {
        Directory directory = (Directory) directories.next();

        // Tags are matched on their printed form, and because every directory is scanned, a later
        // matching tag overwrites an earlier one.
        for (Tag tag : directory.getTags()) {
          String tagString = "" + tag;

          // Separate Date Created and Time Created tags fill the date and time directly, while a
          // combined Date/Time Original value is split at its first space into both.
          if (tagString.contains("Time Created - ")) {
            firstTime = tagString.substring(tagString.lastIndexOf(" - ") + 3).trim(); // start position is used to reliably cut out the needed String
            timestamp[1] = firstTime;
          } else if (tagString.contains("Date Created - ")) {
            firstDate = tagString.substring(tagString.lastIndexOf(" - ") + 3).trim();
            timestamp[0] = firstDate;
          } else if (tagString.contains("Date/Time Original - ")) {
            firstTime = tagString.substring(tagString.lastIndexOf(" - ") + 3).trim(); // cuts out last occurrence of " - "
            firstDate = firstTime.substring(0, firstTime.indexOf(" ")).trim(); //cuts from beginning to indexOf(" ")
            firstTime = firstTime.substring(firstTime.indexOf(" ")).trim(); //cuts from indexOf(" ") to end
            timestamp[0] = firstDate;
            timestamp[1] = firstTime;
          }

        }

      }

      //-----Get timestamp info for last image----------------------
      directories = ImageMetadataReader.readMetadata(new File(lastFile)).getDirectories().iterator();

      // For the last image only the time is kept, in index 2; its date is not read.
      while (directories.hasNext()) {
        Directory directory = (Directory) directories.next();

        for (Tag tag : directory.getTags()) {
          String tagString = "" + tag;

          if (tagString.contains("Time Created - ")) {
            lastTime = tagString.substring(tagString.lastIndexOf(" - ") + 3).trim(); // start position is used to reliably cut out the needed String
            timestamp[2] = lastTime;
          } else if (tagString.contains("Date/Time Original - ")) {
            lastTime = tagString.substring(tagString.lastIndexOf(" - ") + 3).trim(); // cuts out last occurrence of " - "
            lastTime = lastTime.substring(lastTime.indexOf(" ")).trim(); //cuts from indexOf(" ") to end
            timestamp[2] = lastTime;
          }

        }

      }
    } catch (Exception e) {
      System.out.println("Something went wrong \n" + e);
    }

    // Sets of up to 19 images are analysed in one FindAnimal2 run, and 20 or more go through the
    // batching branch below.
    if (images.size() < 20) {
      System.out.println("size: " + images.size());
      String[] imageList = new String[images.size()];

      for (int i = 0; i < images.size(); i++) {
        imageList[i] = images.get(i);
      }

      System.out.println(imageList);
      AutomateFinderBest automator = new AutomateFinderBest(imageList, instructionFile);

      int bestIndex = automator.FindBestImage();
      int xOffset = automator.getXDifference();
      int yOffset = automator.getYDifference();
      System.out.println("Automate Finder puts best image at image: " + bestIndex);

      float averageCount = automator.getAverageAnimal();

      String crossover;

      // A best index of -1 means no image was chosen, which gives crossover N and blank
      // best-image, offset and count fields.
      if (bestIndex == -1) {
        crossover = "N";
      } else {
        crossover = "Y";
      }

      int lastImage = imageList.length - 1;

      if (crossover.equals("Y")) {
        System.out.println(imageList[0] + "," + imageList[lastImage] + "," + crossover + "," + imageList[bestIndex]
          + "," + xOffset + "," + yOffset);

      } else {
        System.out.println(imageList[0] + "," + imageList[lastImage] + "," + crossover + ",");
      }

      // Try to write to the file
      try {
        System.out.println("print to file");

        // The CSV line holds first image, last image, image count, crossover flag, best image, x
        // and y offsets, average count, elapsed milliseconds, first date, first time and last
        // time; the N form keeps the same twelve columns with empty fields.
        PrintStream printStream = new PrintStream(output);

        automator.getImageInfos();

        System.out.println("image info:" + imageList.length);

        if (crossover.equals("Y")) {
          printStream.print(imageList[0] + "," + imageList[lastImage] + "," + imageList.length + "," + crossover + "," + imageList[bestIndex] + "," + xOffset + "," + yOffset + "," + averageCount + "," + (System.currentTimeMillis() - startingTime) + "," + timestamp[0] + "," + timestamp[1] + "," + timestamp[2]);
        } else {
          printStream.print("" + imageList[0] + "," + imageList[lastImage] + "," + imageList.length + "," + crossover + "," + "" + "," + "" + "," + "" + "," + "" + "," + (System.currentTimeMillis() - startingTime) + "," + timestamp[0] + "," + timestamp[1] + "," + timestamp[2]);
        }
      } catch (Exception e) {
        System.out.println("There was an error writing best image to file\n" + e);
        System.exit(1);
      }
    } // End known good set part -------------------
    else { // Broken part
      // Batches are 15 images wide and advance by 10, so neighbouring batches share 5 images; each
      // batch builds, queries and disposes its own automator before the next one starts.
      System.out.println("Breaking large image set into overlapping subsets for processing");

      int startingIndex;
      int endingIndex;
      boolean multipleBatches;

      startingIndex = 0;
      endingIndex = -1;
      multipleBatches = true;

      int maxAnimalCount;
      String crossover;
      ArrayList<Integer> animalCounts = new ArrayList<>();
      ArrayList<Integer> bestImageIndices = new ArrayList<>();

      ArrayList<Integer> xOffsets = new ArrayList<>();
      ArrayList<Integer> yOffsets = new ArrayList<>();
      ArrayList<Float> averageCounts = new ArrayList<>();

      ImageInfo[] imageInfo = new ImageInfo[images.size()];

      for (int i = 0; i < imageInfo.length; i++) {
        imageInfo[i] = null;
      }

      while (multipleBatches) {
        // Worked example with 20 images: the first batch covers 0–14, and the next gets end 25,
        // which is clipped to 20 and stops the loop after covering 10–19. With exactly 25 images
        // the end of 25 is not past the size, so a third batch covering 20–24 also runs.
        endingIndex = startingIndex + 15;

        // Clip the subset at the end of the image list
        if (endingIndex > images.size()) {
          endingIndex = images.size();
          multipleBatches = false;
        }

        System.out.println("Processing subset from " + startingIndex + " to " + (endingIndex - 1) + " inclusive");

        // Extract that set of images
        String[] imageList = new String[endingIndex - startingIndex];
        int j = 0;

        System.out.println("\nProcessing subset: ");

        for (int i = startingIndex; i < endingIndex; i++) {
          imageList[j] = images.get(i);
          System.out.println("" + i + "(" + j + "): " + imageList[j]);
          j++;
        }

        AutomateFinderBest automator = new AutomateFinderBest(imageList, instructionFile);

        // Find the best image in this subset
        int tempBestImage = automator.FindBestImage(); // index of best image

        int tempXOffset = automator.getXDifference();
        int tempYOffset = automator.getYDifference();

        float tempAverageAnimal = automator.getAverageAnimal();

        System.out.println("Automate Finder found best image at image" + tempBestImage);

        // Dispose of automator and free as much memory as possible
        try {
          // The count is read before dispose, because dispose clears findAnimal and size would
          // then return -1.
          animalCounts.add(automator.size());

          System.out.println("About to dispose");
          automator.dispose();
          System.out.println("Finished disposing");
        } catch (Exception e) {
          System.out.println("Error disposing of automate finder\n" + e);
          System.exit(1);
        }

        // Collection and a one-second pause follow every batch, so each batch adds about a second
        // to the elapsed time written out.
        Runtime.getRuntime().gc();

        try {
          Thread.sleep(1000);
        } catch (Exception e) {
          System.out.println("Error, thread did not sleep\n" + e);
        }

        automator = null;

        // Add global instead of local index of best image, keeping -1 for none found
        int globalBestIndex = (tempBestImage == -1) ? -1 : tempBestImage + startingIndex;

        xOffsets.add(tempXOffset);
        yOffsets.add(tempYOffset);
        averageCounts.add(tempAverageAnimal);

        bestImageIndices.add(globalBestIndex);

        // Add and loop to the next set of images
        startingIndex += 10;
      }//end while(multipleBatches)

      // Compile data and find best image among all
      maxAnimalCount = animalCounts.get(0);

      // The batch with the strictly largest count wins, so a tie keeps the earlier batch; the
      // index taken from it is already global and can still be -1.
      int bestImage = bestImageIndices.get(0);

      for (int i = 1; i < animalCounts.size(); i++) {
        int temp = animalCounts.get(i);

        if (temp > maxAnimalCount) {
          maxAnimalCount = temp;
          bestImage = bestImageIndices.get(i);
        }
      }

      // Find crossover images
      if (bestImage != -1) {
        crossover = "Y";
      } else {
        crossover = "N";
      }

      //Finds average distance from best image and the average animal count
      int totalX = 0;
      int totalY = 0;

      float totalAnimal = 0;

      // Offsets and counts are averaged over every batch, including batches with no best image; x
      // and y use integer division, so totals of 7 over 2 batches average to 3.
      for (int i = 0; i < xOffsets.size(); i++) {
        totalX += xOffsets.get(i);
        totalY += yOffsets.get(i);

        totalAnimal += averageCounts.get(i);
      }

      int avgX = totalX / xOffsets.size();
      int avgY = totalY / yOffsets.size();

      float avgAnimal = totalAnimal / averageCounts.size();

      int size = images.size();
      int lastImage = size - 1;

      // Try to write to the file
      try {
        PrintStream printStream = new PrintStream(output);

        System.out.println("image info:" + images.size());

        // bestImage is a global index, so the best image is looked up in the full list rather than
        // in a batch.
        if (crossover.equals("Y")) {
          printStream.print("" + images.get(0) + "," + images.get(lastImage) + "," + images.size() + "," + crossover + "," + images.get(bestImage) + "," + avgX + "," + avgY + "," + avgAnimal + "," + (System.currentTimeMillis() - startingTime) + "," + timestamp[0] + "," + timestamp[1] + "," + timestamp[2]);
        } else {
          printStream.print("" + images.get(0) + "," + images.get(lastImage) + "," + images.size() + "," + crossover + "," + "" + "," + "" + "," + "" + "," + "" + "," + (System.currentTimeMillis() - startingTime) + "," + timestamp[0] + "," + timestamp[1] + "," + timestamp[2]);
        }

      } catch (Exception e) {
        System.out.println("There was an error writing crossing to file (broken set part)\n" + e);
        System.exit(1);
      }
    }
    System.out.println("Ending automate finder");
    System.exit(0);
  }

  /**
   * Delegates to FindAnimal2 and returns null once dispose has run.
   */
  public ImageInfo[] getImageInfos() {
    if (findAnimal != null) {
      return findAnimal.getImageInfos();
    }

    return null;
  }

  /**
   * Builds a FindAnimal2 over the given images and replays the instruction script on it line by
   * line, so on return the analysis state reflects every scripted action. The script must start
   * with the sequence tag and the 1.0 version line, each compared after trimming and ignoring
   * case; if it doesn't, or if the file is missing or none is chosen, the JVM exits with status 1.
   */
  public AutomateFinderBest(String[] imageFiles, String instructionFile) {
    if (instructionFile == null) {
      // Without an instruction path, a file dialog limited to .xml files opens in the working
      // directory, and cancelling it ends the program.
      JFileChooser chooser = new JFileChooser(new File("."));
      chooser.setDialogTitle("Select instruction sequence");

      chooser.setFileFilter(new FileNameExtensionFilter("xml files", "xml"));
      chooser.setMultiSelectionEnabled(false);

      if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
        instructionFile = chooser.getSelectedFile().getPath();
        System.out.println("Using instructions from file: " + instructionFile);
      } else {
        System.out.println("No instruction sequence specified");
        System.exit(1);
      }
    }

    System.out.println("starting Finder with images: " + Arrays.toString(imageFiles));
    findAnimal = new FindAnimal2(imageFiles);

    // Read the instruction file and apply the instructions
    JPanel controlPanel = findAnimal.getControlPanel();

    Scanner scanner = null;

    try {
      FileInputStream is = new FileInputStream(instructionFile);
      scanner = new Scanner(is);
    } catch (FileNotFoundException e) {
      System.out.println("Error: The file \"" + instructionFile + "\" was not found");
      System.exit(1);
    }

    String line = null;

    if (scanner.hasNext()) {
      line = scanner.nextLine().trim();

      if (line.compareToIgnoreCase("<FindAnimalInstructionSequence>") != 0) {
        System.out.println("Invalid input file - does not begin with <FindAnimalInstructionSequence>");
        System.exit(1);
      }
    } else {
      System.out.println("Invalid input file - expected at least one line of input");
      System.exit(1);
    }

    if (scanner.hasNext()) {
      line = scanner.nextLine().trim();

      if (line.compareToIgnoreCase("<Version>1.0</Version>") != 0) {
        System.out.println("Invalid input file - incompatible version");
        System.exit(1);
      }
    } else {
      System.out.println("Invalid input file - missing second line of input");
      System.exit(1);
    }

    // Each remaining line is one directive, with all its child tags on the same line; lines whose
    // opening tag is unknown, such as the closing root tag, are ignored.
    while (scanner.hasNext()) {
      line = scanner.nextLine().trim();

      // The text up to and including the first '>' selects the directive; a blank line has no '>',
      // which gives an empty block that matches nothing.
      String firstBlock = line.substring(0, line.indexOf(">") + 1);

      if (firstBlock.trim().compareToIgnoreCase("<ButtonPress>") == 0) {
        int start = line.indexOf("<ButtonPress>") + "<ButtonPress>".length();
        int end = line.indexOf("</ButtonPress>");

        String buttonLabel = line.substring(start, end).trim();
        // The button is found by its label, and the press is delivered by calling actionPerformed
        // directly instead of clicking the component.
        JButton button = (JButton) enumeratePanel(controlPanel, buttonLabel, JBUTTON);

        // Trigger a press on that button
        ActionEvent buttonPressEvent = new ActionEvent(button, ActionEvent.ACTION_FIRST, "Automated Click");

        findAnimal.actionPerformed(buttonPressEvent);

      } else if (firstBlock.trim().compareToIgnoreCase("<MouseClick>") == 0) {
        // The offsets 3, 6, 7 and 8 used here and below are the lengths of the opening tags <X>
        // and <Y>, <Name>, <Value> and <Action>, so each substring starts just after its tag.
        int xStart = line.indexOf("<X>") + 3;
        int xEnd = line.indexOf("</X>");
        String xCoord = line.substring(xStart, xEnd).trim();

        int yStart = line.indexOf("<Y>") + 3;
        int yEnd = line.indexOf("</Y>");
        String yCoord = line.substring(yStart, yEnd).trim();

        int X = Integer.parseInt(xCoord);
        int Y = Integer.parseInt(yCoord);

        // The click uses the average frame as its source, the scripted X and Y, a click count of
        // one and no modifiers, and is passed straight to mouseClicked.
        JFrame frame = findAnimal.getAverageFrame();

        // Trigger a mouse click on the average frame
        MouseEvent event = new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 1, X, Y, 1, false);

        findAnimal.mouseClicked(event);

      } else if (firstBlock.trim().compareToIgnoreCase("<ChangeTextField>") == 0) {
        // Text fields are found by component name, not by their current text.
        int nameStart = line.indexOf("<Name>") + 6;
        int nameEnd = line.indexOf("</Name>");
        String fieldName = line.substring(nameStart, nameEnd).trim();

        int valueStart = line.indexOf("<Value>") + 7;
        int valueEnd = line.indexOf("</Value>");
        String fieldValue = line.substring(valueStart, valueEnd).trim();

        // Use the enumerator to find the JTextField with the given name
        JTextField textField = (JTextField) enumeratePanel(controlPanel, fieldName, JTEXTFIELD);

        // Set the contents to the new value
        textField.setText(fieldValue);
      } else if (firstBlock.trim().compareToIgnoreCase("<RuleChange>") == 0) {
        // Only on or off, ignoring case, change the rule; any other action value is printed and
        // has no further effect.
        System.out.println("rule change: \n" + line);

        // Get the name of the rule
        int nameStart = line.indexOf("<Name>") + 6;
        int nameEnd = line.indexOf("</Name>");
        String fieldName = line.substring(nameStart, nameEnd).trim();

        // Get the value information of the rule
        int valueStart = line.indexOf("<Action>") + 8;
        int valueEnd = line.indexOf("</Action>");
        String fieldValue = line.substring(valueStart, valueEnd).trim();

        System.out.println("\n  Name: " + fieldName);
        System.out.println("  Action: " + fieldValue);

        // If the rule says to turn it on
        if (fieldValue.compareToIgnoreCase("on") == 0) {
          System.out.println("Enable the Rule");
          findAnimal.setRuleSelected(fieldName, true);
        } // If the rule says to turn it off
        else if (fieldValue.compareToIgnoreCase("off") == 0) {
          System.out.println("Disable the rule");
          findAnimal.setRuleSelected(fieldName, false);
        }

      }
    }
    scanner.close();

    // With an empty image array, the list held by FindAnimal2 is fetched and printed.
    if (imageFiles.length == 0) {
      System.out.println("args empty");
      imageFiles = findAnimal.getImageList();
      System.out.println("new image list " + Arrays.toString(imageFiles));
    }

  }

  /**
   * Releases FindAnimal2 and clears the reference, so later delegating calls return -1 or null; a
   * second call only sets the field to null again.
   */
  public void dispose() {
    if (findAnimal != null) {
      findAnimal.dispose();
    }

    findAnimal = null;
  }

  /**
   * Returns FindAnimal2's BestImageSize, which main uses as a batch's score when choosing among
   * batches, or -1 after dispose.
   */
  public int size() {
    if (findAnimal != null) {
      return findAnimal.BestImageSize();
    }
    return -1;
  }

  // Get the best image that was identified by the process
  public int FindBestImage() {
    // Returns an index into this instance's image array, or -1 after dispose; main converts it to
    // a global index for each batch.
    if (findAnimal != null) {
      return findAnimal.FindBestImage();
    }

    return -1;
  }

  /**
   * The offset getters and getAverageAnimal return -1 after dispose; main reads them right after
   * FindBestImage.
   */
  public int getXDifference() {
    if (findAnimal != null) {
      return findAnimal.getXDifference();
    }
    return -1;
  }

  public int getYDifference() {
    if (findAnimal != null) {
      return findAnimal.getYDifference();
    }

    return -1;
  }

  public float getAverageAnimal() {
    if (findAnimal != null) {
      return findAnimal.getAverageAnimalCount();
    }

    return -1;
  }

  /**
   * Searches the panel's children depth-first in order. With JBUTTON a button matches on its
   * trimmed label, and with JTEXTFIELD a text field matches on its trimmed component name, both
   * ignoring case. Nested JPanels are searched recursively, and if one yields nothing the scan
   * moves on to the next sibling. Returns null when nothing matches.
   */
  public Component enumeratePanel(JPanel fieldPanel, String fieldName, int rqType) {
    /*
      Enumerates the components available in a JPanel and returns the first component that
      matches the name.

      rqType is used to specify the request type, such as a JButton, and JTextField
     */
    if (fieldName == null) {
      System.out.println("Error, text to match is null");
    }

    fieldName = fieldName.trim();

    for (int i = 0; i < fieldPanel.getComponentCount(); i++) {
      Component component = fieldPanel.getComponent(i);

      // A component of the other requested kind, or any component that is not a panel, is skipped.
      if (rqType == JBUTTON && component instanceof JButton) {
        if (fieldName.compareToIgnoreCase(( (JButton) component).getText().trim()) == 0) {
          return (component);
        }
      } else if (rqType == JTEXTFIELD && (component instanceof JTextField)) {
        if (component.getName() != null && fieldName.compareToIgnoreCase(component.getName().trim()) == 0) {
          return (component);
        }
      } else if (component instanceof JPanel) {
        // Check returned JPanel
        Component foundComponent = enumeratePanel( (JPanel) component, fieldName, rqType);

        // Is it a JButton
        if (foundComponent instanceof JButton) {
          // A result from a nested panel is returned after its label or name is compared once
          // more.
          if (foundComponent != null && fieldName.compareToIgnoreCase( ( (JButton) foundComponent).getText().trim()) == 0) {
            return (foundComponent);
          }

        } // Is it a JTextField
        else if (foundComponent instanceof JTextField) {
          if (foundComponent != null && fieldName.compareToIgnoreCase(foundComponent.getName().trim()) == 0) {
            return (foundComponent);
          }

        }
      } // No match at this level and no more panels to search
    }

    return (null);
  }

}
