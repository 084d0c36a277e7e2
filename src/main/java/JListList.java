import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

/**This class is used to support flexible instruction sequences.<br>
   This is a custom list designed to allow a list to be built<br>
   with components of different types.*/
public class JListList
{

  /**This is the next node in the list.*/
  private JListList next;
  /**This is true, if and only if, this node contains a text field.*/
  private boolean containsTextField;
  /**This boolean specifies if the component is a JSpinner.*/
  private boolean isNumber;

  /**This boolean is true, if and only if, the component specified by this node is supposed to contain a count tag.*/
  private boolean countTag;

  /**This boolean is true, if and only if, the component specified by this node is supposed to contain a direction tag.*/
  private boolean directionTag;

  /**This boolean is true, if and only if, the component specified by this node is supposed to contain a temperature tag.*/
  private boolean temperatureTag;

  /**This boolean is true, if and only if, the component specified by this node is supposed to contain a tagger ID tag.*/
  private boolean taggerIDTag;

  /**
   * The basic constructor sets this to an empty string, so it is null only if the full constructor
   * is given a null name.
   */
  String categoryName;

  /**This is the component for this node.  If the node represents a JList, then this is initialized to that JList.*/
  private JComponent jComponent;


  /**Creates a new node for the given component, with no tags set.*/
  public JListList (JComponent component)
  {
    // Flags not assigned here keep Java's default of false. A node made with this constructor
    // reports no tags, and toString treats its component as a JList.
    this.jComponent = component;
    containsTextField = false;
    countTag = false;
    next = null;
    categoryName = "";
  }

  /**Creates a node for the given JComponent with all data fields specified.
     @param containsTextField  true if, and only if, the component is a TextField
     @param isNumber           true if, and only if, the component is a JSpinner
     @param  countTag          true if, and only if, the component is supposed to contain a count tag
     @param  directionTag      true if, and only if, the component is supposed to contain a direction tag
     @param  temperatureTag    true if, and only if, the component is supposed to contain a temperature tag
     @param  taggerIDTag       true if, and only if, the component is supposed to contain a tagger ID tag
     @param  categoryName      the name of the category for this event
     */
  public JListList (JComponent component, boolean containsTextField, boolean isNumber, boolean countTag, boolean directionTag, boolean temperatureTag, boolean taggerIDTag, String categoryName)
  {
    // This call runs first so the basic defaults are in place; every assignment below then
    // overwrites them.
    this (component);
    this.containsTextField = containsTextField;
    this.countTag = countTag;
    this.directionTag = directionTag;
    this.temperatureTag = temperatureTag;
    this.taggerIDTag = taggerIDTag;
    this.categoryName = categoryName;
    this.isNumber = isNumber;
  }


  /** This returns the next node in this JListList.*/
  public JListList getNext ()
  {
    return next;
  }


  /** This sets the next node for this JListList.
      @param next the next node to be added to this JListList.*/
  public void setNext (JListList next)
  {
    this.next = next;
  }


  /**This returns the JComponent associated with this node.*/
  public JComponent getComponent ()
  {
    return jComponent;
  }


  /**This returns a JList if the associated object for this node is a JList.  Otherwise,
     it will cause a ClassCastException to be thrown.*/
  public JList getJList ()
  {
    return (JList)jComponent;
  }


  /**This should return true, if and only if, the associated object for this node is a
     text area.*/
  public boolean containsTextField ()
  {
    return containsTextField;
  }

  /**This should return true, if and only if, the associated object for this node is a
    spinner.*/
  public boolean containsNumberField (){
   return isNumber;
  }

  /**This should return true, if and only if, the associated object for this node has a count
     tag associated with it.*/
  public boolean countTag ()
  {
    return countTag;
  }

  /**This should return true, if and only if, the associated object for this node has a direction
     tag associated with it.*/
  public boolean directionTag ()
  {
    return directionTag;
  }

  /**This should return true, if and only if, the associated object for this node has a temperature
   tag associated with it.*/
  public boolean temperatureTag ()
  {
    return temperatureTag;
  }

  /**This should return true, if and only if, the associated object for this node has a tagger ID
   tag associated with it.*/
  public boolean taggerIDTag ()
  {
    return taggerIDTag;
  }


  /**This should return the name of the category associated with this particular, specific animal event. */
  public String getCategoryName ()
  {
    return categoryName;
  }


  /**This returns the text associated with the result.*/
  public String toString ()
  {

    String returnText = "";

    // The text flag is checked before the spinner flag, so a node with both set is read as a
    // JTextArea. A node with neither flag set is cast to JList.
    if (containsTextField)
    {
      // Whatever the flag's name says, the component must be a JTextArea here or the cast throws
      // ClassCastException.
      String text = ((JTextArea)jComponent).getText ();

      if (text.indexOf (",") >= 0)
      {
        // This modal dialog appears every time toString runs on text containing a comma. Closing
        // the dialog returns neither YES_OPTION nor NO_OPTION, so the text is kept as it is and no
        // follow-up message is shown.
        int answer = JOptionPane.showConfirmDialog (null, "Warning: text contains a comma (potential CSV problem), auto-replace?", "Warning", JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.NO_OPTION)
          JOptionPane.showMessageDialog (null, "Original text left unchanged - your fields in your CSV file may be misaligned\n You may manually remove the comma to fix.", "Warning",JOptionPane.WARNING_MESSAGE);
        else if (answer == JOptionPane.YES_OPTION)
        {
          // The pattern is a plain comma, so "a,b" becomes "a<comma>b" and the value stays a
          // single CSV field.
          text = text.replaceAll (",", "<comma>");
          JOptionPane.showMessageDialog (null, "Comma(s) replaced with <comma>.", "Comma Replaced", JOptionPane.INFORMATION_MESSAGE);
        }

      }
      returnText += text;

    }
    else  if (isNumber)
    {
        returnText += ((JSpinner) jComponent).getValue();
    }
    else
    {
      // With no selection the result is an empty string, not "null".
      if (((JList)jComponent).getSelectedValue () != null)
      returnText += ((JList)jComponent).getSelectedValue ();
    }

    // Spinner values and list selections are trimmed as well as typed text.
    return returnText.trim ();
  }




}
