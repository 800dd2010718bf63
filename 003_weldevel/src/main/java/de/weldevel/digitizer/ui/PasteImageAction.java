/*
 * Reads an image from the system clipboard and installs it as the document image through an
 * ImageCommand on the command history, then gives focus to the drawing area.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

import de.weldevel.digitizer.commands.ImageCommand;

final class PasteImageAction extends ActionBase
{
	private MainController mainController;

	PasteImageAction(MainController mainController, MainController owner, boolean accelerator, int accelKey, Image image, ResourceBundle resourceBundle, String name, String description, String tooltip)
	{
		super(owner, false, accelKey, null, resourceBundle, name, description, tooltip);
		this.mainController = mainController;
	}

	@Override
	public final void run()
	{
		Clipboard dataBoard = new Clipboard(MainWindow.display);
		Object o = dataBoard.getContents(ImageTransfer.getInstance());
		// A null result means the clipboard holds no image, and nothing else happens.
		if (o != null)
		{
			try {
				Image image = new Image(MainWindow.display, (ImageData) o);
				ImageCommand imageCommand = new ImageCommand(controller, shell, image);
				mainController.stateMachine.beginAction(this);
				mainController.commandHistory.execute(imageCommand);
				mainController.window.drawingArea.setFocus();
			} catch (SWTException e) {}
		}
		// The clipboard is disposed after the attempt, whether or not an image was found.
		dataBoard.dispose();
	}
}
