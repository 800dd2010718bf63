/*
 * Holds the ordered points of a traced line that tracing tasks share, with a set beside the deque
 * so overlap checks need not scan the list. Every method is synchronized on the instance, and each
 * add writes to both collections.
 */
package de.weldevel.digitizer.auto;

import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

// queue of line points, with a set for fast contains checks
public final class LinePointQueue {

	private Deque points = new LinkedList();
	private Set pointSet = new HashSet();
	
	public final synchronized LinePoint getFirst() {
		return (LinePoint)points.getFirst();
	}

	public final synchronized LinePoint getLast() {
		return (LinePoint)points.getLast();
	}

	public final synchronized List asList() {
		// Returns the backing deque itself rather than a copy.
		return (LinkedList) points;
	}

	public final synchronized void addFirst(LinePoint p) {
		points.addFirst(p);
		pointSet.add(p);
	}
	
	public final synchronized void addLast(LinePoint p) {
		points.addLast(p);
		pointSet.add(p);
	}
	
	public final synchronized void addAll(List p) {
		points.addAll(p);
		pointSet.addAll(p);
	}
	
	private synchronized boolean containsPoint(LinePoint p) {
		if(pointSet.contains(p)) return true;
		return false;
	}
	
	/**
	 * Returns true at the first point already present; an empty argument gives false.
	 */
	public final synchronized boolean containsAny(List points) {
		for (Iterator it = points.iterator(); it.hasNext();) {
			LinePoint p = (LinePoint) it.next();
			if(containsPoint(p)) return true;
		}
		return false;
	}
	
	public final synchronized int size() {
		return points.size();
	}
}
