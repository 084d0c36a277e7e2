/**
 * Node holding one string and a link to the next node. match ignores case and throws if either
 * string is null, and toString returns the stored string.
 */
public class StringNode {

    private String string;
    private StringNode next;

    public StringNode(String string) {
        this.string = string;
        next = null;
    }

    public void setNext(StringNode next) {
        this.next = next;
    }

    public StringNode getNext() {
        return next;
    }

    public boolean match(String string) {
        if (string.compareToIgnoreCase(this.string) == 0) return true;
        return false;
    }

    @Override
    public String toString() {
        return string;
    }

}
