/*
 * Common base for licence handlers: a handler holds the application frame and reacts to menu
 * selections, clicks and Swing actions.
 */
package de.weldevel.digitizer.lic;

import de.weldevel.digitizer.Application2;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public abstract class LicenseHandler {
	
	public Application2 frame;
	
	public void setFrame(Application2 frame) {
		this.frame = frame;
	}
	
	public abstract void onMenuSelect();
	public abstract void onClick();
	public abstract void performAction(Action act, ActionEvent e);
	
	/**
	 * Rejects every key unless a subclass overrides it.
	 */
	public boolean validateKey(String key) {
		return false;
	}
}
