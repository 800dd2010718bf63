/*
 * Starts the application on the macOS main thread. main calls DigitizeIt.main directly when it
 * already runs there. Otherwise it registers an Objective-C class whose run method is a native
 * callback into proc, schedules that method on the main thread, and blocks until proc has
 * finished. args, latch and callback are static because proc is reached only through that native
 * callback.
 */
package de.weldevel.digitizer.swt;

import de.weldevel.digitizer.DigitizeIt;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.cocoa.NSObject;
import org.eclipse.swt.internal.cocoa.NSThread;
import org.eclipse.swt.internal.cocoa.OS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class RunSWTInAnyThread {
	private static String[] args;
	private static CountDownLatch latch;
	private static Callback callback;

	static void run() {
		DigitizeIt.main(args);
	}
	
	static void runTestWindow() {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		Table table = new Table(shell, SWT.NONE);
		// Fills the test table with 1024 rows, "Item 0" to "Item 1023".
		for (int i = 0; i < 1024; i++) {
			new TableItem(table, SWT.NONE).setText("Item " + i);
		}
		shell.setSize(300, 300);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
		System.out.println("SWT done");
	}
	
	static void runOnMainLoop() {
		// proc takes two arguments, matching the self and selector values a native Objective-C
		// method receives.
		callback = new Callback(RunSWTInAnyThread.class, "proc", 2);
		String className = "RunOnMainLoop";
		long method = callback.getAddress();
		long cls = OS.objc_lookUpClass(className);
		// An existing class with this name is reused from an earlier call, and only its run
		// implementation is pointed at the new callback address.
		if (cls == 0) {
			cls = OS.objc_allocateClassPair(OS.class_NSObject, className, 0);
			OS.class_addMethod(cls, OS.sel_run, method, "@:");
			OS.objc_registerClassPair(cls);
		} else {
			OS.method_setImplementation(OS.class_getInstanceMethod(cls, OS.sel_run), method);
		}
		long obj = OS.objc_msgSend(cls, OS.sel_alloc);
		NSObject target = new NSObject(obj);
		target.init();
		// set before proc can run, since proc counts it down
		latch = new CountDownLatch(1);
		// waitUntilDone is false, so this call returns at once; the blocking comes from
		// latch.await below.
		target.performSelectorOnMainThread(OS.sel_run, null, false);
		// Releasing right away is possible because performSelectorOnMainThread keeps the target
		// retained until the selector has run.
		target.release();
		// wait for SWT code to complete
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	static long proc(long self, long sel) {
		System.out.println("[main thread=" + NSThread.isMainThread() + "]");
		try {
			// The callback is disposed as soon as it fires, so each runOnMainLoop call serves
			// exactly one invocation.
			callback.dispose();
			run();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// The count-down sits in finally, so the waiting thread is released even when the
			// application throws.
			latch.countDown();
		}
		return 0;
	}
	
	public static void main(String[] args) {
		RunSWTInAnyThread.args = args;
		if (NSThread.isMainThread()) {
			System.out.println("[run in main thread]");
			run();
		} else {
			System.out.println("[run in background thread]");
			runOnMainLoop();
		}
	}
}
