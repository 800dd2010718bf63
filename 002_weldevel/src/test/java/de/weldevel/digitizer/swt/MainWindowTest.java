/*
 * Starts the whole program through DigitizeIt.main on a daemon thread, with a freshly written
 * 320x240 PNG as its only argument, and then drives that program's SWT display from the test
 * thread. The test first polls Display.findDisplay until the program thread has made its display.
 * It then runs a question on the UI thread with syncExec until the main shell's canvas holds a
 * loaded image, closing any child shell it meets along the way. Finally it reads the window's
 * state on the UI thread, disposes the display and expects the program thread to end.
 */
package de.weldevel.digitizer.swt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.weldevel.digitizer.DigitizeIt;
import de.weldevel.digitizer.DigitizerM;

/** The program as DigitizeIt starts it, with an image named on the command line (needs a display). */
class MainWindowTest {

	@TempDir
	Path dir;

	/**
	 * Depth-first search of the widget tree: it returns the control itself if it is a
	 * DigitizerCanvas, otherwise the first canvas found among a Composite's children in child
	 * order. A control that is not a Composite ends its branch, and null means the tree holds no
	 * canvas.
	 */
	private static DigitizerCanvas findCanvas(Control control) {
		if (control instanceof DigitizerCanvas) return (DigitizerCanvas) control;
		if (control instanceof org.eclipse.swt.widgets.Composite)
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				DigitizerCanvas canvas = findCanvas(child);
				if (canvas != null) return canvas;
			}
		return null;
	}

	/** Runs the question on the UI thread until it answers non-null, closing the trial dialog as "Later" does. */
	private static <T> T await(Display display, Function<Shell, T> question) throws InterruptedException {
		AtomicReference<T> answer = new AtomicReference<>();
		// Polls at most 300 times with 100 ms pauses, about 30 seconds in all, and stops after the
		// first round that gives a non-null answer.
		for (int i = 0; i < 300 && answer.get() == null; i++) {
			try {
				display.syncExec(() -> {
					for (Shell shell : display.getShells()) {
						// A shell with a parent is disposed, so a dialog cannot block the main
						// window. Each top-level shell is asked, and the last one's answer is
						// kept, even a null.
						if (shell.getParent() != null) shell.dispose();
						else answer.set(question.apply(shell));
					}
				});
			} catch (NullPointerException e) {
				// findDisplay sees the display while its constructor still runs: ask again
			}
			Thread.sleep(100);
		}
		return answer.get();
	}

	@Test
	void launcherOpensTheWindowWithTheImageInItsModel() throws Exception {
		ImageData data = new ImageData(320, 240, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] {data};
		File image = dir.resolve("chart.png").toFile();
		loader.save(image.getPath(), SWT.IMAGE_PNG);

		Thread program = new Thread(() -> DigitizeIt.main(new String[] {image.getPath()}));
		// As a daemon, a program thread that never returns cannot keep the JVM running after the
		// test.
		program.setDaemon(true);
		program.start();
		Display display = null;
		for (int i = 0; i < 300 && display == null; i++) {
			Thread.sleep(100);
			// findDisplay stays null until the program thread has created its Display.
			display = Display.findDisplay(program);
		}
		assertNotNull(display, "no display");

		DigitizerM model = await(display, shell -> {
			DigitizerCanvas canvas = findCanvas(shell);
			return canvas != null && canvas.digitizer.getImage() != null ? canvas.digitizer : null;
		});
		assertNotNull(model, "the image was not loaded");
		Display ui = display;
		Object[] seen = new Object[3];
		display.syncExec(() -> {
			Shell main = ui.getShells()[0];
			seen[0] = main.isVisible();
			seen[1] = main.getMenuBar().getItemCount();
			seen[2] = model.getImage().getBounds().width;
			// The display is disposed on its own thread; after this the test expects the program
			// thread to finish, and waits up to 10 s for it.
			ui.dispose();
		});
		assertEquals(true, seen[0]);
		assertEquals(9, seen[1]);
		assertEquals(320, seen[2]);
		program.join(10000);
		assertFalse(program.isAlive());
	}
}
