/**
 * Stack of the open tag names of CameraTransfer's setup-file reader. toString gives the open tags
 * from bottom to top, each in angle brackets, e.g. "<cameraTransfer><sourceDirectory>".
 */
class Stack {

    private java.util.ArrayList<String> tags = new java.util.ArrayList<String>();

    public void push(String tag) {
        tags.add(tag);
    }

    public String pop() {
        // With no open tags, remove is called with index -1 and throws IndexOutOfBoundsException.
        return tags.remove(tags.size() - 1);
    }

    @Override
    public String toString() {
        // The string is rebuilt by concatenation on every call. With no open tags, the loop adds
        // nothing and no brackets appear.
        String toString = "";
        for (String tag : tags) {
            toString += "<" + tag + ">";
        }
        return toString;
    }
}
