/**
 * Linked list of fragments kept in descending order of size.
 */

class linkedList {

    /**
     * First node, holding the largest size when the list is filled only through add; null when
     * empty.
     */
    private Node head = null;

    public linkedList() {

    }


    /**
     * Inserts before the first node whose size is smaller, so sizes stay in descending order. A
     * fragment whose size equals existing ones goes after them: adding 5 to 9, 5, 2 gives 9, 5, 5,
     * 2.
     */
    public void add(fragment c) {

        if (head == null) {
            head = new Node(c);

        } else {
            Node newNode = new Node(c);
            Node previous = head;
            Node current = previous.getNext();

            if (previous != null) {
                boolean done = false;
                int newSize = c.getSize();
                int currSize = previous.getSize();
                while (!done) {
                    current = previous.getNext();

                    // This can only fire on the first pass, since previous moves off the head
                    // afterwards.
                    if (newSize > currSize && previous == head) {
                        newNode.setNext(previous);
                        head = newNode;
                        done = true;
                        break;
                    } 
                    else {
                        // at end of list: append
                        if (previous.getNext() == null) {
                            previous.setNext(newNode);
                            done = true;
                            break;
                        } 
                        else {
                            // newSize is compared with the node after previous, so the new node is
                            // linked between the two.
                            if (newSize > current.getSize()) {
                                newNode.setNext(current);
                                previous.setNext(newNode);
                                done = true;
                                break;
                            }
                            previous = current;
                            currSize = previous.getSize();
                        }
                    }
                }

            }
        }
    }

    public Node getHead() {
        return head;
    }

    /**
     * Compares by reference, so only the very fragment object that was added is found; any other
     * gives null.
     */
    public Node getNode(fragment e) {
        boolean found = false;
        Node current = head;
        while (!found && current != null) {
            if (current.getData() == e) {
                found = true;
                return current;
            }
            current = current.getNext();
        }
        return null;
    }

    /**
     * Needs a non-empty list, since head is dereferenced first. A node that is not in the list
     * leaves the list unchanged.
     */
    public void remove(Node d) {
        Node current = head;
        Node cursor = current.getNext();

        // is the one we are trying to remove
        if (current == d) {
            head = cursor;

        }else {
        System.out.println("delete: ");
        d.getData().print();

        // current trails cursor by one node, so the node before d can be relinked past it.
        while (cursor != null) {
            if (cursor == d ) {
                current.setNext(cursor.getNext());
                System.out.println("deleted");
            }
            current = cursor;
            cursor = current.getNext();
        }
    
        }
    }

    public void print() {
        Node curr = head;
        System.out.println("Link List: ");
        if (curr == null) System.out.println("empty");
        else {
        // Stops one node early and prints the last node after the loop, so each fragment prints
        // once, head first.
        while (curr.getNext() != null) {
            curr.getData().print();
            curr = curr.getNext();
        }
        curr.getData().print();
        
        }
    }

}
