/*
 * Stand-in for SWT's macOS (Cocoa) internal class org.eclipse.swt.internal.cocoa.NSThread, which only
 * the macOS SWT build has. isMainThread tells whether the caller runs on the thread that started
 * the Java program (the thread named "main"), the one that stands for the Cocoa main thread here.
 */
package org.eclipse.swt.internal.cocoa;

public class NSThread {

	/**
	 * SWT asks Cocoa; here any thread named "main" answers true.
	 */
	public static boolean isMainThread() {
		return "main".equals(Thread.currentThread().getName());
	}
}
