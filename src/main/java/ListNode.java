/**This node represents information about an entry in the list. */
public class ListNode
{

  /** This is the name of the camera. */
  private String cameraName;


  /** This is the corresponding directory for this camera.  The String contains a text representation of the directory. */
  private String destination;


  /** This is true, if and only if, the images associated with this node should be deleted after extracting information from them. */
  private boolean delete;


  /**This is the next node in the list.*/
  ListNode next;


  /** This creates a new node - this node initializes all of its fields to the values that were passed in to this function.
   @param  destination this is the folder that is associated with this camera - i.e., files from this camera will be placed into this folder
   @param  cameraName  this is the name of the camera 
   @param  delete      this is a boolean that is true, if and only if, after extracting the data from this image, the image should be deleted.  This allows images directly from the field to be archived and then quietly deleted, so that folders downstream in the image processing workflow will only contain newly acquired images.  This is most useful with large data sets.
   */
  public ListNode (String destination, String cameraName, boolean delete)
  {

    this.destination = destination;
    this.cameraName = cameraName;
    this.delete = delete;
    next = null;
  }


  /** This returns true if and only if the parameter name is equal to the camera name of this node.
      @param name the name being matched, presumably based upon some data from a file.
      @return true if and only if the name, trimmed and ignoring case, is equal to the camera name of this node.*/
  public boolean match (String name)
  {
    // Both sides are trimmed and compared ignoring case, so " Cam1 " matches "cam1". A null name
    // or camera name throws NullPointerException.
    if (name.trim ().compareToIgnoreCase (cameraName.trim ()) == 0)
      return true;
    return false;
  }

  public String getName ()
  {
      // This returns the name as stored, untrimmed, even though match compares trimmed values.
      return cameraName;
  }

  public String getDestination ()
  {
      return destination;
  }

  public boolean getDelete ()
  {
    return delete;
  }

  public ListNode getNext ()
  {
    return next;
  }

  public void setNext (ListNode next)
  {
    this.next = next;
  }

  /** This returns a human readable form of this node. */
  public String toString ()
  {
    // Example output: Camera "A" files move to "out", delete = true.
    return "Camera \"" + cameraName + "\" files move to \"" + destination + "\", delete = " + delete;
  }


}
