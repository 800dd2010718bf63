/*
 * Action that opens an image file. When the controller's confirmDiscardChanges returns true, it
 * shows an open dialog limited to the main window's image filters, remembers the folder, and
 * passes a chosen file to the controller.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.FileDialog;

final class LoadAction extends SwtAction
{
	private MainController controller;
	
	LoadAction( MainController controller, 
				final MainController owner, 
				boolean checked, 
				int accelerator, 
				Image image, 
				ResourceBundle resbundle, 
				String textKey, 
				String toolTipKey, 
				String mnemonicKey ) 
	{
		super(owner, false, accelerator, image, resbundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}
	
	@Override
	public final void run() 
	{
		//achtung! returnwert mit überprüfen
		boolean fileChooserShown = controller.confirmDiscardChanges();
		if( fileChooserShown ) {
			MainWindow mw = controller.mainWindow;
			
			FileDialog fdl = new FileDialog(mw.shell, SWT.OPEN );
			
			// The last folder is reused only when one has been stored.
			if (mw.filterPath != null) fdl.setFilterPath(MainWindow.identity(mw.filterPath));
            fdl.setFilterExtensions(MainWindow.imageFilterPatterns);
            fdl.setFilterNames(MainWindow.imageFilterNames);      
            String filename =  fdl.open();
            // The folder is stored even when the dialog is cancelled, so the next dialog starts
            // there.
            mw.filterPath = fdl.getFilterPath();
            if( filename != null ) {
            	controller.openFile(filename);
            	// Once the file is opened, focus returns to the canvas.
            	controller.mainWindow.canvas.setFocus();
            }
        }
	}
}
