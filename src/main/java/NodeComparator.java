import java.util.Comparator;

// Class to compare Nodes.
class NodeComparator implements Comparator<Node>
{
	
    // Overriding compare()method of Comparator
	// for ascending order of cost, with null nodes last
	public int compare(Node x, Node y)
	{
	    // Nulls sort after all nodes, and equal costs compare as 0. Costs 2, null, 1 sort to 1, 2,
	    // null.
	    if (y == null && x != null)
	    	return -1;
	    if (y != null && x == null)
	    	return 1;
	    if (x == null && y == null)
	    	return 0;
	    if (x.cost < y.cost)
	    	return -1;
	    else if (x.cost > y.cost)
	    	return 1;
		return 0;
	}
}
