/*
 * Stand-in for SWT's macOS (Cocoa) internal class org.eclipse.swt.internal.cocoa.NSObject, which only
 * the macOS SWT build has. It holds just the members RunSWTInAnyThread calls; without an Objective-C
 * runtime they do nothing.
 */
package org.eclipse.swt.internal.cocoa;

public class NSObject {
	public long id;

	public NSObject(long id) {
		this.id = id;
	}

	public NSObject init() {
		return this;
	}

	/**
	 * Empty here; in SWT this sends the selector to Cocoa to run on the main thread.
	 */
	public void performSelectorOnMainThread(long aSelector, NSObject arg, boolean waitUntilDone) {
	}

	public void release() {
	}
}
