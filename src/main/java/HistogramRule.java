import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is a superclass that every histogram rule should extend. It
 * provides the minimum functionality that is desirable (e.g., a check box to
 * select the rule and a label describing it).
 */
public class HistogramRule extends JPanel {
	/**
	 * Every rule starts selected, and the check box lets the user turn it off.
	 */
	JCheckBox ruleSelected = new JCheckBox();
	JLabel description;
	
	public HistogramRule(String inputName) {
		ruleSelected.setSelected(true);
		description = new JLabel(inputName);
		
		add(ruleSelected);
		add(description);
	}

	public void setSelected(boolean condition){
		ruleSelected.setSelected(condition);
	}
	
	public boolean isSelected(){
		return ruleSelected.isSelected();
	}
	
	/**
	 * You should override this method.
	 */
	public boolean probablyBackground(int[] r, int[] g, int[] b) {
		return false;
	}
	
	/**
	 * You should override this method.
	 */
	public boolean probablyAnimal(int[] red, int[] green, int[] blue) {
		return false;
	}
	
	/**
	 * The label text names the rule in the verbose log lines.
	 */
	public String toString() {
		return description.getText();
	}
}
