/*
 * Pastes image data from the system clipboard as the project image, via an undoable image command.
 * Nothing happens when the clipboard holds no image.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

import de.weldevel.digitizer.command.SetImageCommand;

final class PasteImageAction extends SwtAction
{
	private MainController controller;
	
	PasteImageAction( MainController controller, 
				final MainController owner, 
				boolean checked, 
				int accelerator, 
				Image image, 
				ResourceBundle resbundle, 
				String textKey, 
				String toolTipKey, 
				String mnemonicKey ) 
	{
		super(owner, false, accelerator, null, resbundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}
	
	@Override
	public final void run() 
	{
		// A new clipboard is created on every run and disposed at the end of the same run.
		Clipboard clip = new Clipboard(MainWindow.display); //einfügen-funktionaliät
           
        // The result is null when the clipboard offers no content in image format, which skips the
        // whole paste.
        ImageData data = (ImageData) clip.getContents(ImageTransfer.getInstance());
           
        // An SWTException from building the image, executing the command or setting focus abandons
        // the rest of this block silently. The clipboard is still disposed below.
        if( data != null ) try {
	           	           	
        	Image image = new Image(MainWindow.display, data);
           	
	        SetImageCommand command = new SetImageCommand(text, owner, image);
	        controller.stateMachine.setLastAction(this);
	        controller.undoManager.execute(command);
	        controller.mainWindow.canvas.setFocus();
	           
        } catch( SWTException e ) {}
        
        clip.dispose();
	}
}
