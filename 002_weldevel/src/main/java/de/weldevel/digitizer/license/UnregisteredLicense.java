/*
 * Fallback license whose start, stop and list-change hooks all show the registration-required
 * message through the owner's main window, so owner must be set before any hook runs.
 */
package de.weldevel.digitizer.license;

import java.util.List;

public final class UnregisteredLicense extends License 
{
	@Override
	public final void onStart() { showUnlicensedDialog(); }

	@Override
	public final void onListChanged( List list ) { showUnlicensedDialog(); }

	@Override
	public final void onStop() { showUnlicensedDialog(); }
	
	private void showUnlicensedDialog() { owner.getMainWindow().showRegistrationRequired(); }
}
