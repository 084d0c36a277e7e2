/**This is a list that contains information about possible destinations and directions for the files
 that come from a camera. */
public class List
{

  /** This is the head of the list. */
  private ListNode head;


  /** This is the tail of the list. */
  private ListNode tail = null;


  /** This creates a new empty list. */
  public List ()
  {
    head = null;
  }

  /** This returns true if and only if the List has at least one element.
     For example, an empty list should return false.*/
  public boolean hasAtLeastOneElement (){
    if (head != null)
      return true;
    return false;
  }


  /** This adds a new element to the end of the list.
      @param  destination this is the folder that is associated with this camera - i.e., files from this camera will be placed into this folder
      @param  cameraName  this is the name of the camera
      @param  delete      this is a boolean that is true, if and only if, after extracting the data from this image, the image should be deleted.  This allows images directly from the field to be archived and then quietly deleted, so that folders downstream in the image processing workflow will only contain newly acquired images.  This is most useful with large data sets.
   */
  public void add (String destination, String cameraName, boolean delete)
  {
    // Head and tail are null together. Otherwise tail is always the last node, so appending never
    // walks the list.
    if (head == null)
    {
        head = tail = new ListNode (destination, cameraName, delete);
    }
    else
    {
        tail.setNext (new ListNode (destination, cameraName, delete));
        // Move tail onto the node just linked so the next add goes after it.
        tail = tail.getNext ();
    }
  }


  /** This is a convenience function that matches the name of the camera that should be used
      for this directory with the corresponding ListNode containing the relevant data about
      this camera.  This is one of the primary efficient ways to get data out of this list.
      @param  cameraName  this is the name of the camera (i.e. the node) to be matched
      @return     this returns the ListNode that has the same name or null, if none of them match (one should expect to often get back a null value with this function because the data files are not required to be from a camera trap) */
  public ListNode match (String cameraName)
  {
     // Nodes are searched in insertion order and the first match is returned. If two entries share
     // a camera name, the later one is never returned.
     for (ListNode current = head;current!=null; current = current.getNext ())
     {
        if (current.match (cameraName))
          return current;
     }

     return null;
  }



  /** This returns a human readable form of this List. */
  public String toString ()
  {
    // An empty list gives an empty string. Each node begins on a new line indented by two spaces.
    String returnText = "";
    for (ListNode current = head;current!=null; current = current.getNext ())
    {
        returnText += "\n  " + current;
    }
    return returnText;
  }

}
