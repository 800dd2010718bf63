/*
 * Abstract license hooks for start, stop and list changes; isValidKey rejects every key unless a
 * subclass overrides it.
 */
package de.weldevel.digitizer.license;

import de.weldevel.digitizer.swt.MainController;

import java.util.List;

public abstract class License 
{
	public MainController owner;

	public abstract void onStart();

	public abstract void onListChanged( List l );

	public abstract void onStop();
	
	public boolean isValidKey( String uid ) { return false; }
}
