import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class handles tagOptions.
 */
public class TagOptions {
    private Map<String, String> tagOptions = new HashMap<>();

    public TagOptions(String filePath) {
        // Read the tagOptions from the csv file
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that split into exactly two fields are kept. Split drops trailing
                // empty fields, so a line of just a key and a comma is skipped. A repeated key
                // overwrites the earlier value.
                String[] tag = line.split(",");
                if (tag.length == 2) {
                    tagOptions.put(tag[0].trim(), tag[1].trim());
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file leaves the map empty or partly filled, and getTag then
            // returns empty strings.
            e.printStackTrace();
        }
    }

    /**
     * Method getTag, this gets the name, displayed in the UI, for each tag.
     * @param tag the tag key to look up
     * @return an empty string if the tag was not found, the name of the tag in the text file if found.
     */
    public String getTag(String tag) {
        return tagOptions.getOrDefault(tag, "");
    }
}
