/*
 * Serves two unrelated uses: a singly linked list node that carries a fragment, and a seam-search
 * node that carries a position, a path cost and its predecessor. The search state is static and
 * shared by every node. insert creates the queue and the expanded set together the first time it
 * is called after head was null. pop then returns the cheapest position not yet expanded. pop
 * dereferences head and expanded, so insert must run before the first pop of each search.
 */
import java.awt.Point;
import java.util.HashSet;
import java.util.PriorityQueue;

/**
 * A node of linkedList's fragment list, and a node of Convolution's seam search.
 */
class Node {

    private fragment data;
    private Node next;

    /** Seam search: position, cost of the path so far, and the node it came from. */
    int x, y;
    double cost;
    Node from;

    /** Seam search queue, lowest cost first; setting it to null empties it. */
    static PriorityQueue<Node> head;
    static Node horizontalEndNode, verticalEndNode;
    /** Positions already expanded since head was last emptied. */
    private static HashSet<Point> expanded;

    public Node(fragment data) {
        this.data = data;
    }

    public Node(int x, int y, double cost, Node from) {
        this.x = x;
        this.y = y;
        this.cost = cost;
        this.from = from;
    }

    public fragment getData() {
        return data;
    }

    public Node getNext() {
        return next;
    }

    public void setNext(Node next) {
        this.next = next;
    }

    /**
     * This works only for list nodes. Seam-search nodes are built without a fragment, so their
     * data is null.
     */
    public int getSize() {
        return data.getSize();
    }

    public static void insert(Node node) {
        if (head == null) {
            // The queue and the expanded set are rebuilt as a pair. Setting head to null therefore
            // also forgets every position expanded in the previous search.
            head = new PriorityQueue<Node>(new NodeComparator());
            expanded = new HashSet<Point>();
        }
        head.add(node);
    }

    /**
     * Takes the cheapest node whose position has not been expanded yet; null when none is left.
     */
    public static Node pop() {
        Node node = head.poll();
        // Point compares by x and y, so add returns false for a position already taken. The first,
        // cheapest entry popped for a position wins, and later entries for the same position are
        // dropped here.
        while (node != null && !expanded.add(new Point(node.x, node.y))) {
            node = head.poll();
        }
        return node;
    }
}
