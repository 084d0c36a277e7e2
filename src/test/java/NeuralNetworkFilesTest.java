/*
 * Writes two small description files, one element per line, into a temporary folder and checks
 * what ClassificationNeuralNetwork and BooleanNeuralNetworks read back. Each file ends with an
 * <end/> line after its closing root tag. The classification file maps numeric output values to
 * labels. The boolean file lists species blocks, and its second block leaves out the description,
 * weights folder and layer count, so the test also shows that those values carry over from the
 * species before it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The two line-based network description files. */
class NeuralNetworkFilesTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void classificationNetworkReadsItsBlock() throws Exception {
        Path xml = dir.resolve("classification.xml");
        // String.join with a newline puts every tag on its own line, in the layout the reader is
        // given.
        Files.writeString(xml, String.join("\n", "<ClassificationNeuralNetwork>",
                "<description>Deer or empty</description>", "<weightsDirectory>weights</weightsDirectory>",
                "<numberOfLayers>3</numberOfLayers>", "<selectedSequenceRule>best</selectedSequenceRule>",
                "<output>", "<value>0</value>", "<label>Deer</label>", "</output>",
                "<output>", "<value>1</value>", "<label>Empty</label>", "</output>",
                "</ClassificationNeuralNetwork>", "<end/>"));
        ClassificationNeuralNetwork network = new ClassificationNeuralNetwork(xml.toString());
        assertEquals("Deer or empty", network.getDescription());
        assertEquals("weights", network.getWeightsDirectory());
        assertEquals(3, network.getNumberOfLayers());
        assertEquals("best", network.getSelectedSequenceRule());
        // Outputs become a map from the integer in each value element to its label; Map equality
        // ignores order.
        assertEquals(Map.of(0, "Deer", 1, "Empty"), network.getOutputs());
    }

    @Test
    void booleanNetworksReadEachSpeciesAndCarryOmittedFields() throws Exception {
        Path xml = dir.resolve("boolean.xml");
        // The sequence rule sits once at the top, outside any species block.
        Files.writeString(xml, String.join("\n", "<BooleanNeuralNetworks>",
                "<selectedSequenceRule>any</selectedSequenceRule>",
                "<species>", "<name>Deer</name>", "<letter>D</letter>", "<description>White-tailed deer</description>",
                "<weightsDirectory>deerWeights</weightsDirectory>", "<numberOfLayers>4</numberOfLayers>", "</species>",
                "<species>", "<name>Moose</name>", "<letter>M</letter>", "</species>",
                "</BooleanNeuralNetworks>", "<end/>"));
        BooleanNeuralNetworks networks = new BooleanNeuralNetworks(xml.toString());
        assertEquals("any", networks.getSelectedSequenceRule());
        List<BooleanSpecies> species = networks.getListOfSpecies();
        assertEquals(2, species.size());
        assertEquals("Deer", species.get(0).getName());
        assertEquals("D", species.get(0).getLetter());
        assertEquals("White-tailed deer", species.get(0).getDescription());
        assertEquals("deerWeights", species.get(0).getWeightsDirectory());
        assertEquals(4, species.get(0).getNumberOfLayers());
        assertEquals("Moose", species.get(1).getName());
        // The Moose block names no description or layer count, yet it reports the Deer values, so
        // fields left out of a block keep the values read before it.
        assertEquals("White-tailed deer", species.get(1).getDescription());
        assertEquals(4, species.get(1).getNumberOfLayers());
        // getSpecies returns the very object that is last in the list.
        assertSame(species.get(1), networks.getSpecies());
    }
}
