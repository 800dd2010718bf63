/*
 * Drives MainController through its undo manager against one shared MainWindow and Display. The
 * display and window are made once for the whole class, and the controller is made fresh before
 * each test, so each test starts with its own model and history. Commands go through run, and undo
 * walks them back in reverse order. The tests cover calibration and transforms, filter and dataset
 * commands, saving and loading a .dig file, a save that fails, a modal dialog, a file of foreign
 * classes, tool activation by the state machine and the licence check.
 */
package de.weldevel.digitizer.swt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.weldevel.digitizer.AxisMarker;
import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.command.AddMarkerCommand;
import de.weldevel.digitizer.command.FilterCommand;
import de.weldevel.digitizer.command.FilterType;
import de.weldevel.digitizer.command.NewDataset;
import de.weldevel.digitizer.command.SetAxisMarkerCommand;
import de.weldevel.digitizer.command.SetImageCommand;
import de.weldevel.digitizer.license.LicenseManager;
import de.weldevel.digitizer.license.UnregisteredLicense;
import de.weldevel.digitizer.transform.PixelTransform;

/** Project jobs through the controller's commands and undo history (needs a display). */
class ProjectTest {

	static MainWindow window;
	MainController controller;

	@TempDir
	Path dir;

	@BeforeAll
	static void openController() {
		// The display is static on MainWindow and is made before the window, because the images
		// and shells in these tests are created on it.
		MainWindow.display = new Display();
		window = new MainWindow();
		window.imageLoader = ImageCache.getInstance();
	}

	@BeforeEach
	void newController() {
		// A new controller per test gives each test a new model and undo history, while the window
		// and display stay shared.
		controller = new MainController(window);
	}

	@AfterAll
	static void closeDisplay() {
		MainWindow.display.dispose();
	}

	private void run(de.weldevel.history.Command command) {
		controller.undoManager.execute(command);
	}

	/**
	 * Four undoable commands place the x axis from pixel (100,400) = 0 to (500,400) = 10, and the
	 * y axis from (100,400) = 0 to (100,100) = 30. Pixel (300,250) then maps to x =
	 * (300-100)/400*10 = 5 and y = (400-250)/300*30 = 15.
	 */
	private void calibrate() {
		run(new SetAxisMarkerCommand("x min", controller, ToolMode.XMIN, new AxisMarker(100, 400, 0)));
		run(new SetAxisMarkerCommand("x max", controller, ToolMode.XMAX, new AxisMarker(500, 400, 10)));
		run(new SetAxisMarkerCommand("y min", controller, ToolMode.YMIN, new AxisMarker(100, 400, 0)));
		run(new SetAxisMarkerCommand("y max", controller, ToolMode.YMAX, new AxisMarker(100, 100, 30)));
	}

	@Test
	void commandsChangeTheModelAndUndoRestoresIt() {
		DigitizerM model = controller.getModel();
		calibrate();
		run(new AddMarkerCommand("take", controller, new Marker(300, 250, 0)));
		// The marker's pixel point is read back through the model's transformer, which gives 5 and
		// 15 as traced in calibrate.
		Data value = model.getTransformer().transform((Data) model.getData().get(0));
		assertEquals(5, value.x, 1e-9);
		assertEquals(15, value.y, 1e-9);

		// an unknown scale mode leaves the pixel transform and says why
		run(new FilterCommand("scale", controller, 3, FilterType.TYPE_A));
		assertTrue(model.getTransformer() instanceof PixelTransform);
		assertNotNull(model.getTransformerError());
		// Undoing the filter restores the calibrated transform and clears the error, so (300,250)
		// maps to x = 5 again.
		controller.undoManager.undo();
		assertNull(model.getTransformerError());
		assertEquals(5, model.getTransformer().transform(new Data(300, 250)).x, 1e-9);

		// The new dataset becomes the current one, so getData stays empty until the undo returns
		// to the first dataset with its one point.
		run(new NewDataset("new", controller, "Scatter", true));
		assertEquals(2, model.getDatasets().size());
		assertTrue(model.getData().isEmpty());
		controller.undoManager.undo();
		assertEquals(1, model.getDatasets().size());
		assertEquals(1, model.getData().size());

		// Undo runs in reverse order: first the marker goes, then the y max axis marker, which
		// leaves the model uncalibrated.
		controller.undoManager.undo();
		assertTrue(model.getData().isEmpty());
		controller.undoManager.undo();
		assertFalse(model.isCalibrated());
	}

	@Test
	void projectIsSavedAndLoadedAsDigFile() throws IOException {
		ImageData pixels = new ImageData(60, 40, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		run(new SetImageCommand("image", controller, new Image(MainWindow.display, pixels)));
		calibrate();
		run(new AddMarkerCommand("take", controller, new Marker(300, 250, 0)));
		File file = dir.resolve("chart.dig").toFile();
		controller.getModel().setFile(file);
		// saveProject writes to the file set on the model and reports success as true.
		assertTrue(controller.saveProject());

		// Loading the file back gives the 60 px wide image, equal data, the same calibration
		// ((300,250) still maps to y = 15) and no unsaved-change flag.
		DigitizerM loaded = DigitizerM.load(file);
		assertEquals(60, loaded.getImage().getBounds().width);
		assertEquals(controller.getModel().getData(), loaded.getData());
		assertEquals(15, loaded.getTransformer().transform(new Data(300, 250)).y, 1e-9);
		assertFalse(loaded.isUnsavedChanges());
	}

	@Test
	void saveFailingInTheLastFlushIsNoSuccess() {
		run(new AddMarkerCommand("take", controller, new Marker(30, 20, 0)));
		// a device that is always full: the small project fails only when it is flushed at close
		controller.getModel().setFile(new File("/dev/full"));
		// this test's window has no shell, so the error message it asks for cannot be built
		assertThrows(IllegalArgumentException.class, controller::saveProject);
		// After the failed save the model still has unsaved changes and no longer has a file set.
		assertTrue(controller.getModel().isUnsavedChanges());
		assertNull(controller.getModel().getFile());
	}

	@Test
	void axisValueDialogKeepsTheWindowFromInput() {
		Shell parent = new Shell(MainWindow.display);
		int[] style = {0};
		// Run on this UI thread only when events are next dispatched, which happens while
		// askAxisValue waits: the runnable records the dialog's style and closes it, so the dialog
		// answers null.
		MainWindow.display.asyncExec(() -> {
			Shell dialog = parent.getShells()[0];
			style[0] = dialog.getStyle();
			dialog.dispose();
		});
		assertNull(new AxisTitleDialog(parent, SWT.APPLICATION_MODAL, ToolMode.XMIN, NumberFormat.getInstance()).askAxisValue());
		assertNotEquals(0, style[0] & SWT.APPLICATION_MODAL);
		parent.dispose();
	}

	@Test
	void loadRefusesAFileWithForeignClasses() throws IOException {
		File file = dir.resolve("foreign.dig").toFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// A serialised java.io.File is valid Java serialisation but not a project, and load
			// must answer it with an IOException.
			out.writeObject(new File("not a project"));
		}
		assertThrows(IOException.class, () -> DigitizerM.load(file));
	}

	@Test
	void toolsAreActiveOnlyWhereUsableAndSwitchTheMode() {
		StateMachine machine = controller.stateMachine;
		// Started in Init with no image yet, the start action is not offered.
		machine.start(InitPhase.Init);
		assertFalse(machine.getActiveActions().contains(controller.startAction), "no image yet");
		ImageData pixels = new ImageData(60, 40, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		run(new SetImageCommand("image", controller, new Image(MainWindow.display, pixels)));
		assertTrue(machine.getActiveActions().contains(controller.startAction));
		assertFalse(machine.getActiveActions().contains(controller.deleteAction), "no points yet");

		// beginAction on the start action switches to point taking, and the delete action becomes
		// active only once a point exists.
		machine.beginAction(controller.startAction);
		assertEquals(ToolMode.TAKE_POINTS, machine.getCurrentMode());
		run(new AddMarkerCommand("take", controller, new Marker(30, 20, 0)));
		assertTrue(machine.getActiveActions().contains(controller.deleteAction));
	}

	@Test
	void licenceStaysUnregisteredForAnyKey() {
		// The key given here yields an UnregisteredLicense, and the controller stays unlicensed.
		assertTrue(new LicenseManager(controller).loadLicense("ABCDE-12345-FGHIJ") instanceof UnregisteredLicense);
		assertFalse(controller.isLicensed());
	}
}
