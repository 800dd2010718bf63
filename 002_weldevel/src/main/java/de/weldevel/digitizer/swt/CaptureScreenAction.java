/*
 * Captures the whole screen as the project image. The main window is minimized, the configured
 * delay passes while UI events keep being dispatched, the display is copied into a new image, and
 * the window is restored. The image is then installed through an undoable image command.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.AppPreferences;
import de.weldevel.digitizer.command.SetImageCommand;

final class CaptureScreenAction extends SwtAction
{
	private MainController controller;
	
	CaptureScreenAction( MainController controller, 
				final MainController owner, 
				boolean checked, 
				int accelerator, 
				Image image, 
				ResourceBundle resbundle, 
				String textKey, 
				String toolTipKey, 
				String mnemonicKey )
	{
		super(owner, false, 0, null, resbundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}
	
	@Override
	public final void run() 
	{
		//screenshot aufnehmen
		int time = AppPreferences.getPreferences().getInt
			(AppPreferences.millisScreenshotKey, AppPreferences.millisScreenshot);
		
		GC gc = new GC( MainWindow.display );
		// The image is sized to the full display bounds, so copying from origin 0,0 below fills it
		// with the entire screen.
		Image image = new Image( MainWindow.display, MainWindow.display.getBounds() );
		controller.mainWindow.shell.setMinimized( true );
		
		long t = System.currentTimeMillis();
        
		// Waits at least the configured number of milliseconds; pending UI events are handled
		// between short sleeps, so the window can minimize before the capture.
		while( System.currentTimeMillis()-t < time )
			if( !MainWindow.display.readAndDispatch() )
				try { Thread.sleep(10); } catch( InterruptedException e1 ) {}//warten
		
		// The copy happens after the delay and before the window is restored, so the minimized
		// main window is not part of the capture.
		gc.copyArea( image , 0, 0 );
		controller.mainWindow.shell.setMinimized( false );
		// Only the GC is disposed here; the image itself is passed on to the command.
		gc.dispose();
		
		SetImageCommand command = new SetImageCommand(text, owner, image);
		// The action is recorded as last action before the command runs, and keyboard focus goes
		// back to the canvas afterwards.
		controller.stateMachine.setLastAction(this);
		controller.undoManager.execute(command);
		controller.mainWindow.canvas.setFocus();
	}
	
}
