/*
 * Reads a two-column CSV file line by line and turns each row into a Swing checkbox, with the
 * first column as its visible text and the second as its action command, kept in a list for
 * callers to fetch.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

public class DynamicCheckboxes {

    private List<JCheckBox> checkboxes;

    public DynamicCheckboxes(String csvFilePath) {
        checkboxes = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(csvFilePath))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] parts = line.split(",");
                // Only rows that split into exactly two comma-separated fields become checkboxes;
                // any other row is skipped, and a read failure just prints the trace, leaving
                // whatever checkboxes were built so far.
                if (parts.length == 2) {
                    String displayText = parts[0].trim();
                    String actionCommand = parts[1].trim();
                    JCheckBox checkBox = new JCheckBox(displayText);
                    checkBox.setActionCommand(actionCommand);
                    checkboxes.add(checkBox);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<JCheckBox> getCheckboxes() {
        return checkboxes;
    }
}
