/*
 * Fork-join task that splits a region in halves by rows until each piece is small enough to scan
 * with findMatches, then merges the hits.
 */
package de.weldevel.digitizer.auto;

import java.util.List;
import java.util.concurrent.RecursiveTask;

import org.eclipse.swt.graphics.Rectangle;

final class SearchTask extends RecursiveTask {


	private FloodFillSymbolFinder finder;
	private Rectangle area;
	private int threshold = 200000;

	SearchTask(FloodFillSymbolFinder finder, Rectangle area) {
		this.finder = finder;
		this.area = area;
	}

	private List searchArea() {
		List matches;
		// Scans directly below 200000 pixels, or when shorter than four symbol heights.
		if((area.width * area.height < threshold) || (area.height < finder.symbolBounds.height * 4)) {
			matches = finder.findMatches(area);
		}
		else {
			// split into two overlapping halves so symbols on the border are found
			int upperHeight = area.height / 2;
			// The lower strip starts symbol height minus one rows above the split, so no candidate
			// origin is lost: height 100 and symbol 10 give top at y+41.
			int top = area.y + upperHeight - finder.symbolBounds.height + 1;
			int botshift = top - area.y;
			int lowerHeight = area.height - botshift;
			
			SearchTask t = new SearchTask(finder, new Rectangle(area.x, area.y,	area.width, upperHeight));
			t.fork();

			SearchTask b = new SearchTask(finder, new Rectangle(area.x, top, area.width, lowerHeight));
			// Runs the lower strip on this thread while the upper one runs forked.
			matches = b.searchArea();
			matches.addAll((List)t.join());
		}
		
		return matches;
	}
	
	@Override
	protected final Object compute() {
		return searchArea();
	}
}
