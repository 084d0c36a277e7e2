/**
 * Mutable node holding one string and a link to the next node; a new node has no successor until
 * setNext is called.
 */
public class StringListNode {

    private String string;
    private StringListNode next;

    public StringListNode(String string) {
        this.string = string;
        next = null;
    }

    public void setNext(StringListNode next) {
        this.next = next;
    }

    public StringListNode getNext() {
        return next;
    }

    public void set(String string) {
        this.string = string;
    }

    public String get() {
        return string;
    }
}
