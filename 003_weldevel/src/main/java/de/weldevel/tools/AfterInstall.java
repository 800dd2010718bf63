/*
 * Shows and then hides a zero-size window owned by a new frame, then exits the JVM with status
 * zero.
 */
package de.weldevel.tools;

import java.awt.Frame;
import java.awt.Window;

public class AfterInstall extends Window {

	private AfterInstall(Window w) {
		super(w);
	}

	public static void main(String[] args) {
		AfterInstall frame = new AfterInstall(new Frame());
		frame.setBounds(0,0,0,0);
		frame.setVisible(true);
		frame.setVisible(false);
		System.exit(0);
	}

}
