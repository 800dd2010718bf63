/*
 * Stand-in for SWT's macOS (Cocoa) internal class org.eclipse.swt.internal.cocoa.OS, which only the
 * macOS SWT build has. It holds just the members RunSWTInAnyThread calls. There is no Objective-C
 * runtime on this machine: no class is ever found or created, and every call answers 0.
 */
package org.eclipse.swt.internal.cocoa;

public class OS {
	/**
	 * SWT fills these from the Objective-C runtime; here 0.
	 */
	public static final long class_NSObject = 0;
	public static final long sel_run = 0;
	public static final long sel_alloc = 0;

	public static long objc_lookUpClass(String className) {
		return 0;
	}

	public static long objc_allocateClassPair(long superclass, String name, long extraBytes) {
		return 0;
	}

	public static boolean class_addMethod(long cls, long name, long imp, String types) {
		return false;
	}

	public static void objc_registerClassPair(long cls) {
	}

	public static long class_getInstanceMethod(long cls, long name) {
		return 0;
	}

	public static long method_setImplementation(long method, long imp) {
		return 0;
	}

	public static long objc_msgSend(long id, long sel) {
		return 0;
	}
}
