/**
 * One species block of the file that BooleanNeuralNetworks reads.
 */
public class BooleanSpecies
{
   /**
    * The fields are package-private, so code in the same package can change them after
    * construction without going through the getters.
    */
   String name;
   String letter;
   String description;
   String weightsDirectory;
   int numberOfLayers;

   /**
    * Stores the five values exactly as given. Nothing is checked, so null strings and any layer
    * count, including zero or a negative one, are kept.
    */
   public BooleanSpecies(String name, String letter, String description, String weightsDirectory, int numberOfLayers)
   {
      this.name = name;
      this.letter = letter;
      this.description = description;
      this.weightsDirectory = weightsDirectory;
      this.numberOfLayers = numberOfLayers;
   }

   public String getName()
   {
      return(name);
   }

   public String getLetter()
   {
      return(letter);
   }

   public String getDescription()
   {
      return(description);
   }

   public String getWeightsDirectory()
   {
      return(weightsDirectory);
   }

   public int getNumberOfLayers()
   {
      return(numberOfLayers);
   }
}
