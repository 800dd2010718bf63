package de.weldevel.digitizer.command;

import de.weldevel.digitizer.swt.MainController;

import org.eclipse.swt.graphics.Image;

/**
 * Undoable command for an image dropped on the canvas; it replaces the model's image like a paste.
 */
public final class PasteImageCommand extends SetImageCommand {

	public PasteImageCommand(String name, MainController owner, Image newImage) {
		// Behaves as SetImageCommand in every respect; only the class differs.
		super(name, owner, newImage);
	}
}
