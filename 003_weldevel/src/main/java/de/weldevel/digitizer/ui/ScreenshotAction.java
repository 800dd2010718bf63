/*
 * Captures the whole display after a configurable delay during which the main window is minimized,
 * then installs the capture as the document image through an ImageCommand on the command history.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.UserPrefs;
import de.weldevel.digitizer.commands.ImageCommand;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

final class ScreenshotAction extends ActionBase
{
	private MainController mainController;

	ScreenshotAction(MainController mainController, MainController owner, boolean accelerator, int accelKey, Image image, ResourceBundle resourceBundle, String name, String description, String tooltip)
	{
		super(owner, false, 0, null, resourceBundle, name, description,tooltip);
		this.mainController = mainController;
	}

	@Override
	public final void run()
	{
		// Delay in milliseconds from the user preferences, falling back to the default.
		int millis = UserPrefs.getPreferences().getInt(UserPrefs.SCREENSHOT_MILLIS_KEY, UserPrefs.SCREENSHOT_MILLIS);
		
		GC gc = new GC(MainWindow.display);
		Display display = MainWindow.display;
		Image image;
		// Sized to the full display bounds, so the capture covers every screen area the display
		// reports.
		image = new Image(display, display.getBounds());

		mainController.window.shell.setMinimized(true);
		
		long timeNow = System.currentTimeMillis();
		// Waits until the full delay has passed, even when interrupted. Pending UI events are
		// handled between short sleeps, so the window can minimize before the capture.
		while (System.currentTimeMillis() - timeNow < millis)
		{
			if (display.readAndDispatch())
				continue;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		// Copies the screen into the image starting at the display's origin; the window is
		// restored only afterwards.
		gc.copyArea(image, 0, 0);
		mainController.window.shell.setMinimized(false);
		gc.dispose();
		
		// At a zoom other than 100, the image data is taken at the current zoom and a new image is
		// built from it; the old image is disposed first.
		if (ZoomScale.currentZoom() != 100)
		{
			ImageData id = image.getImageData(ZoomScale.currentZoom());
			image.dispose();
			image = new Image(MainWindow.display,id);
		}
		
		ImageCommand imageCommand = new ImageCommand(controller, shell, image);
		// The action is registered before the command runs, and focus then returns to the drawing
		// area.
		mainController.stateMachine.beginAction(this);
		mainController.commandHistory.execute(imageCommand);
		mainController.window.drawingArea.setFocus();
	}
	
}
