/**
 * Holds strings in a singly linked chain and appends each new one at the tail. A cursor starts at
 * the head. Each getNext call returns the cursor's string and advances, giving null past the end
 * until rewind is called. match scans from the head, ignoring case, and does not move the cursor.
 */
public class StringList {

    private StringNode head, tail, current;
    private int count = 0;

    public StringList() {
        head = tail = current = null;
    }

    public boolean hasAtLeastOneElement() {
        if (head != null) return true;
        return false;
    }

    public void add(String string) {
        // Only the first add places the cursor, so a cursor already past the end stays null until
        // rewind.
        if (head == null) {
            head = tail = new StringNode(string);
            current = head;
            count++;
        } else {
            tail.setNext(new StringNode(string));
            tail = tail.getNext();
            count++;
        }
    }

    public int getCount() {
        return count;
    }

    public void rewind() {
        current = head;
    }

    public String getNext() {
        if (current == null) return null;
        // Concatenation calls the node's toString, so a null stored string comes back as the text
        // null.
        String string = "" + current;
        current = current.getNext();
        return string;
    }

    public boolean match(String string) {
        StringNode currentMatch;
        currentMatch = head;
        while (currentMatch != null) {
            if (currentMatch.match(string)) return true;
            currentMatch = currentMatch.getNext();

        }
        return false;
    }

    @Override
    public String toString() {
        String toString = "";
        StringNode currentToString = head;
        while (currentToString != null) {
            toString += "  " + currentToString + "\n";
            currentToString = currentToString.getNext();
        }
        return toString;
    }
}
