/*
 * Reads a line-oriented XML species file into a list of BooleanSpecies. The constructor sets
 * defaults of empty strings and 50 layers, then processXML scans the file, collecting name,
 * letter, description, weights directory and layer count between <species> and </species> and
 * building one species at each closing tag. The setters double as the parser's scratch state, so
 * the getters report the values of the last parsed block, and species points at the last one
 * built.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class BooleanNeuralNetworks
{
   BooleanSpecies species;
   String name;
   String letter;
   String description;   
  
   String weightsDirectory;
   int numberOfLayers;
   List<BooleanSpecies> listOfSpecies = new ArrayList<>();
   
   String inputXML;
   
   String selectedSequenceRule;

   public String getSelectedSequenceRule()
   {
      return(selectedSequenceRule);
   }

   public void setSelectedSequenceRule(String selectedSequenceRule) 
   {
      this.selectedSequenceRule = selectedSequenceRule;
   }

   public List<BooleanSpecies> getListOfSpecies()
   {
      return(listOfSpecies);
   }

   public BooleanSpecies getSpecies()
   {
      return(species);
   }
   
   public String getName()
   {
      return(name);
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getLetter()
   {
      return(letter);
   }

   public void setLetter(String letter)
   {
      this.letter = letter;
   }
      
   public String getDescription()
   {
      return (description);
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public String getWeightsDirectory()
   {
      return(weightsDirectory);
   }

   public void setWeightsDirectory(String weightsDirectory)
   {
      this.weightsDirectory=weightsDirectory;
   }
   
   public String getInputXML()
   {
      return (inputXML);
   }

   public void setInputXML(String inputXML)
   {
      this.inputXML = inputXML;
   }
   
   public int getNumberOfLayers()
   {
      return(numberOfLayers);
   }

   public void setNumberOfLayers(int numberOfLayers)
   {
      this.numberOfLayers = numberOfLayers;
   }
   
   public BooleanNeuralNetworks(String inputXML)
   {
      this.inputXML = inputXML;

      setName("");
      setLetter("");
      setDescription("");
      setWeightsDirectory("");
      setNumberOfLayers(50);

      processXML();
   }

   public void processXML()
   {
      //---------------------------------------------------------------
      // Read in the XML file
      //---------------------------------------------------------------
      try
      {
         Scanner scanner = new Scanner(new File(getInputXML()));

         int lineNumber = 0;
         // lineNumber stays 0, so dontSkip acts as a flag: -1 outside a species block and 0 inside
         // one.
         int dontSkip = -1;

         String line = null;

         if (scanner.hasNext())
         {
            line = scanner.nextLine().trim();
         }

         while (scanner.hasNext())
         {
            // Each tag must begin its trimmed line; a tag placed later in the line is not
            // recognised.
            if (line.length() != 0)
            {
               if ((dontSkip == -1) && (line.indexOf("<species>") == 0))
               {
                  dontSkip = lineNumber;

               } else if (dontSkip == lineNumber)
               {
                  if (line.indexOf("</species>") == 0)
                  {
                     // Values are not reset after a block, so a block that omits a tag reuses the
                     // previous block's value, or the constructor default for the first block.
                     species = new BooleanSpecies(getName(), getLetter(), getDescription(), getWeightsDirectory(),getNumberOfLayers());
 
                     listOfSpecies.add(species);
                     
                     dontSkip = -1;
                  } else if (line.indexOf("<name>") == 0)
                  {
                     setName(extractLineContent("name", line));
                  } else if (line.indexOf("<letter>") == 0)
                  {
                     setLetter(extractLineContent("letter", line));
                  } else if (line.indexOf("<description>") == 0)
                  {
                     setDescription(extractLineContent("description", line));
                  } else if (line.indexOf("<weightsDirectory>") == 0)
                  {
                     setWeightsDirectory(extractLineContent("weightsDirectory", line));
                  } else if (line.indexOf("<numberOfLayers>") == 0)
                  {
                     setNumberOfLayers(Integer.parseInt(extractLineContent("numberOfLayers", line)));
                  }                                 
               } else if (line.indexOf("<selectedSequenceRule>") == 0) 
               {
                  // selectedSequenceRule is recognised only outside species blocks.
                  setSelectedSequenceRule(extractLineContent("selectedSequenceRule", line));
               }
            }

            line = scanner.nextLine().trim();

         }
         scanner.close();
      } catch (Exception exception)
      {
         // A read or number-format failure stops parsing, but the species already added stay in
         // the list.
         exception.printStackTrace();
      }

   }
   
   /**
    * Drops the opening tag by its length and keeps the text up to the first closing tag, so
    * extractLineContent("letter", "<letter>A</letter>") returns A; the line must start with the
    * opening tag, and the text between the tags is not trimmed.
    */
   public static String extractLineContent(String xmlTag, String line)
   {
      String startTag = "<" + xmlTag + ">";
      String finalTag = "</" + xmlTag + ">";
      
      line = line.substring(startTag.length());
      line = line.substring(0, line.indexOf(finalTag));

      return (line);
  }  
}
