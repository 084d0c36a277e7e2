/*
 * Exercises Node in two roles. It acts as a static priority queue for the seam search, reached
 * through Node.head, insert and pop. It is also the element type of linkedList, which keeps
 * fragments ordered by size. Because the queue lives in a static field, each use first clears
 * Node.head.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Node in its two roles: the seam search queue and the fragment list. */
class NodeTest {

    @Test
    void seamQueuePopsCheapestFirstExpandsEachPositionOnceAndEmptiesOnNull() {
        Node.head = null;
        Node.insert(new Node(0, 0, 3.0, null));
        Node.insert(new Node(1, 0, 1.0, null));
        Node.insert(new Node(2, 0, 2.0, null));
        // A second entry for x 1 at the lower cost 0.5 leaves only one pop for that position: pops
        // give 0.5, then x 2 at 2.0, then x 0 at 3.0, then null, and the 1.0 entry never comes
        // out.
        Node.insert(new Node(1, 0, 0.5, null));
        assertEquals(0.5, Node.pop().cost);
        assertEquals(2, Node.pop().x);
        assertEquals(0, Node.pop().x);
        assertNull(Node.pop());

        // After head is cleared, position x 1 can be inserted again and comes back with its new
        // cost.
        Node.head = null;
        Node.insert(new Node(1, 0, 9.0, null));
        assertEquals(9.0, Node.pop().cost);
    }

    @Test
    void linkedListKeepsFragmentsInDescendingSize() {
        linkedList list = new linkedList();
        fragment small = new fragment(0, 0, 5, "a");
        fragment large = new fragment(0, 0, 9, "b");
        fragment middle = new fragment(0, 0, 7, "c");
        fragment largeToo = new fragment(0, 0, 9, "d");
        list.add(small);
        list.add(large);
        list.add(middle);
        list.add(largeToo);
        Node node = list.getHead();
        // Equal sizes keep insertion order: large was added before largeToo and stays ahead of it.
        for (fragment expected : new fragment[] {large, largeToo, middle, small}) {
            assertSame(expected, node.getData());
            node = node.getNext();
        }
        assertNull(node);
        list.remove(list.getNode(middle));
        // With middle removed, the third node is small, of size 5.
        assertEquals(5, list.getHead().getNext().getNext().getSize());
    }
}
