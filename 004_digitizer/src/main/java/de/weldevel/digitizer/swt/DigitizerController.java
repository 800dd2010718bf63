/*
 * Connects the digitizer's SWT window to its model. The constructor builds the menu and toolbar
 * actions, registers the controller for undo/redo state, and configures a state machine: the SUPER
 * state holds the table of allowed, handled and transition actions, and each mode state set up
 * here names SUPER as its parent. Mouse releases on the data panel are read according to the
 * current state and turned into commands run through the CommandManager, after which refreshView
 * enables actions and sets status, cursor and title. Model property events update the radio
 * selections, the dataset combo and the info text. start must run after construction, because it
 * registers the listeners, attaches the model and fires the Init event. The class also loads and
 * saves serialized projects and keeps the license state in the preferences.
 */
package de.weldevel.digitizer.swt;

import de.weldevel.command.CommandManager;
import de.weldevel.command.UndoRedoListener;
import de.weldevel.digitizer.AppInfo;
import de.weldevel.digitizer.AxisMarker;
import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.KeyBlacklist;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.RegistrationChecker;
import de.weldevel.digitizer.Settings;
import de.weldevel.digitizer.ValueFormatter;
import de.weldevel.digitizer.auto.ImageSampler;
import de.weldevel.digitizer.auto.LineTracer;
import de.weldevel.digitizer.auto.SymbolFinder;
import de.weldevel.digitizer.auto.SymbolNotFoundException;
import de.weldevel.digitizer.auto.SymbolTemplate;
import de.weldevel.digitizer.auto.TraceException;
import de.weldevel.digitizer.commands.AddDatasetCommand;
import de.weldevel.digitizer.commands.AddMarkersCommand;
import de.weldevel.digitizer.commands.RotateCommand;
import de.weldevel.digitizer.lic.License;
import de.weldevel.digitizer.lic.LicenseDecoder;
import de.weldevel.digitizer.lic.TrialLicense;
import de.weldevel.digitizer.platform.Platform;
import de.weldevel.digitizer.transform.NoTransform;
import gui.common.swt.resources.SwtResources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * controller of the digitizer: creates the actions, drives the state machine
 * and reacts to model, mouse and undo/redo events.
 */
public final class DigitizerController
	implements UndoRedoListener, DataPanelListener, PropertyChangeListener
{
	/**
	 * Resource bundle for action labels, short descriptions and mnemonics; start also reads the
	 * default status message from it.
	 */
	static ResourceBundle viewBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB");

	/**
	 * Read here only for the names of datasets that automatic digitizing creates ("Scatter" and
	 * "Line").
	 */
	static ResourceBundle dialogBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");
	/**
	 * Error texts shown by loadFile and saveToFile.
	 */
	static ResourceBundle smallDialogBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
	/**
	 * Status-line text for each state, plus the fallback name and the unsaved marker used in the
	 * window title.
	 */
	private static ResourceBundle statusBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.StatusMessagesRB");
	/**
	 * Section labels that updateInfoText writes into the text editor.
	 */
	private static ResourceBundle dataAreaBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.DataAreaRB");

	/**
	 * Runs every model-changing command in this class so it can be undone, and reports undo and
	 * redo availability back through setUndoState and setRedoState.
	 */
	CommandManager commandManager;

	/**
	 * Holds the current mode. Its current state decides which actions refreshView enables and how
	 * onMouseReleased reads a click.
	 */
	StateMachine stateMachine;

	/**
	 * Locale number format. Its separators may be replaced from system properties in the
	 * constructor.
	 */
	public NumberFormat numberFormat;

	/**
	 * Locale formatter forced to the pattern 0.000000000000E0, i.e. twelve mantissa fraction
	 * digits and a minimal exponent; 1234.5 formats as 1.234500000000E3.
	 */
	public NumberFormat scientificFormat;

	/**
	 * Formats the axis values, the marker values and the cursor's data coordinates. It is built on
	 * its own formatter instance, so it shares no state with numberFormat.
	 */
	private ValueFormatter valueFormatter;

	MainWindow mainWindow;

	/**
	 * The model currently shown. setDigitizer replaces it and subscribes to its property events.
	 */
	DigitizerM digitizer;
	/**
	 * Always this controller. It is passed to every command as the object the command works
	 * through.
	 */
	public DigitizerController controller;

	/**
	 * Comes from the main window's image cache and supplies the toolbar icons.
	 */
	private ImageCache imageProvider;

	// these actions are available in the menu and the toolbars
	DigitizerAction newAction;

	DigitizerAction loadAction;

	DigitizerAction saveGraphAction;

	DigitizerAction saveGraphAsAction;

	DigitizerAction saveAction;

	DigitizerAction exitAction;

	DigitizerAction undoAction;

	DigitizerAction redoAction;

	DigitizerAction copyToClipAction;

	DigitizerAction pasteFromClipAction;

	DigitizerAction screenShotAction;

	DigitizerAction preferencesAction;

	DigitizerAction zoomInAction;

	DigitizerAction zoomOutAction;

	DigitizerAction fitScreenAction;

	DigitizerAction xMinAction;

	DigitizerAction xMaxAction;

	DigitizerAction yMinAction;

	DigitizerAction yMaxAction;

	DigitizerAction xLinRadioButton;

	DigitizerAction xLogRadioButton;

	DigitizerAction xInverseRadioButton;

	DigitizerAction yLinRadioButton;

	DigitizerAction yLogRadioButton;

	DigitizerAction yInverseRadioButton;

	DigitizerAction deleteAxesAction;

	DigitizerAction newDatasetAction;

	DigitizerAction deleteDatasetAction;

	DigitizerAction renameDatasetAction;

	DigitizerAction ascendingSortAction;

	DigitizerAction descendingSortAction;

	DigitizerAction dontSortAction;

	DigitizerAction startAction;

	DigitizerAction deleteAction;

	private DigitizerAction deleteLastAction;

	DigitizerAction deleteAllAction;

	DigitizerAction markSearchRegionAction;

	DigitizerAction clearSearchRegionAction;

	DigitizerAction selectLineAction;

	DigitizerAction selectMarkerAction;

	DigitizerAction autoOptionsAction;

	DigitizerAction flipVerticallyAction;

	DigitizerAction flipHorizontallyAction;

	DigitizerAction rotate90PlusAction;

	DigitizerAction menuQuickstartAction;

	DigitizerAction helpContentAction;

	DigitizerAction aboutAction;

	DigitizerAction gzszAction;

	// a list of all actions
	private DigitizerAction[] allActions;

	// the toolbar actions whose selection is reset together
	DigitizerAction[] toolbarActions;

	/**
	 * Decoded lazily by getLicense on first use and replaced by setLicense.
	 */
	private License license = null;

	/**
	 * constructs the DigitizerM MVC architecture.
	 *
	 * @param window the main window in which the MVC framework is used.
	 */
	public DigitizerController(MainWindow window)
	{
		// Constructed only for what its own constructor does; the reference is not kept.
		@SuppressWarnings("unused")
		SwtSetup setup = new SwtSetup();
		commandManager = new CommandManager();

		mainWindow = window;
		digitizer = new DigitizerM();
		controller = this;
		DigitizerController cont = this;
		// Three separate formatter instances are created so that changing the pattern of
		// scientificFormat does not affect the other two.
		cont.numberFormat = NumberFormat.getInstance(Locale
				.getDefault(Locale.Category.FORMAT));
		NumberFormat exactNumFormatter = NumberFormat.getInstance(Locale
				.getDefault(Locale.Category.FORMAT));
		cont.scientificFormat = NumberFormat.getNumberInstance(Locale
				.getDefault(Locale.Category.FORMAT));
		// getNumberInstance may return a NumberFormat that is not a DecimalFormat. In that case a
		// new DecimalFormat with the same pattern replaces it, so the scientific pattern applies
		// either way.
		if (!(cont.scientificFormat instanceof DecimalFormat))
			cont.scientificFormat = new DecimalFormat(
					"0.000000000000E0");
		else
			((DecimalFormat) cont.scientificFormat)
					.applyPattern("0.000000000000E0"); //$NON-NLS-1$

		// The decimal and grouping separators can be overridden from system properties. They apply
		// only when both are present and each is exactly one character; for example, sDecimal=","
		// with sGrouping="." makes 1234.5 print as 1.234,5.
		String sDecimal = System.getProperty("sDecimal");//$NON-NLS-1$
		String sGroup = System.getProperty("sGrouping");//$NON-NLS-1$
		if (sDecimal != null
				&& sGroup != null
				&& sDecimal.length() == 1
				&& sGroup.length() == 1)
		{
			applyDecimalSymbols(cont.scientificFormat,
				sDecimal, sGroup);
			applyDecimalSymbols(cont.numberFormat, sDecimal,
				sGroup);
			applyDecimalSymbols(exactNumFormatter,
				sDecimal, sGroup);
		}

		// valueFormatter is built after the overrides above, so the exact formatter it wraps
		// already uses any replaced separators.
		cont.valueFormatter = new ValueFormatter(exactNumFormatter,3,
				Locale.getDefault(Locale.Category.FORMAT));

		cont = this;
		cont.imageProvider = cont.mainWindow.imageCache;
		// SWT.MOD1 is the platform's primary modifier (Command on Mac, Ctrl elsewhere), so this
		// accelerator is Ctrl+N or Cmd+N.
		cont.newAction = new NewGraphAction(cont, cont, false,
			SWT.MOD1 + 'N', null, viewBundle,
			"newActionLabel", "newActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"newActionMnemonic"); //$NON-NLS-1$

		cont.loadAction = new LoadAction(cont, cont, false,
			SWT.MOD1 + 'O', cont.imageProvider.getImage("/images/open.gif"), viewBundle,//$NON-NLS-1$
				"loadActionLabel", "loadActionShortDescr", "loadActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$;

		cont.saveGraphAction = new SaveGraphAction(cont,
			cont, false, SWT.MOD1 + 'S',
			cont.imageProvider.getImage("/images/save.gif"), viewBundle,//$NON-NLS-1$
			"saveGraphAction", "saveGraphActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"saveGraphActionMnemonic"); //$NON-NLS-1$
		cont.saveGraphAsAction = new SaveGraphAsAction(cont, cont, false, 0,
				null, viewBundle, "saveGraphAsAction", //$NON-NLS-1$
				"saveGraphAsActionShortDescr", "saveGraphAsActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$;
		cont.saveAction = new SaveAction(cont,
				cont, false, SWT.MOD1 + 'E', null,
				viewBundle, "saveActionLabelI", "saveActionActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"saveActionMnemonic"); //$NON-NLS-1$
		cont.exitAction = new ExitAction(cont,
				cont, false, 0, null, viewBundle,
				"exitActionLabel", "exitActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"exitActionMnemonic"); //$NON-NLS-1$

		cont.undoAction = new UndoAction(cont,
				cont, false, SWT.MOD1 + 'Z', null,
				viewBundle, "undoActionLabel", //$NON-NLS-1$
				"undoActionShortDescr", "undoActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		// Redo uses the primary modifier plus SWT.MOD2 (Shift) with Z.
		cont.redoAction = new RedoAction(cont,
				cont, false,
				SWT.MOD1 + SWT.MOD2 + 'Z', null,
				viewBundle, "redoActionLabel", //$NON-NLS-1$
				"redoActionShortDescr", "redoActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.copyToClipAction = new CopyToClipAction(cont,
				cont, false, 0,
				cont.imageProvider.getImage("/images/copy.gif"), viewBundle,//$NON-NLS-1$
				"copy2ClipActionLabel", "copy2ClipActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"copy2ClipActionMnemonic"); //$NON-NLS-1$
		cont.pasteFromClipAction = new PasteFromClipAction(
				cont, cont, false, 0, null, viewBundle,
				"pasteFromClipActionLabel", //$NON-NLS-1$
				"pasteFromClipActionShortDescr", "pasteFromClipActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.screenShotAction = new ScreenShotAction(
				cont, cont, false, 0, null, viewBundle,
				"screenShotActionLabel", //$NON-NLS-1$
				"screenShotActionShortDescr", "screenShotActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.preferencesAction = new PreferencesAction(
				cont, cont, false, 0, null, viewBundle,
				"preferencesActionLabel", //$NON-NLS-1$
				"preferencesActionShortDescr", "preferencesActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$

		cont.zoomInAction = new ZoomInAction(cont,
				cont, false, SWT.MOD1 + '+',
				cont.imageProvider.getImage("/images/zoomin_scaled.gif"), viewBundle,//$NON-NLS-1$
				"zoomInActionLabel", "zoomInActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"zoomInActionMnemonic"); //$NON-NLS-1$
		cont.zoomOutAction = new ZoomOutAction(cont, cont,
				false, SWT.MOD1 + '-', cont.imageProvider
						.getImage("/images/zoomout_scaled.gif"), viewBundle,//$NON-NLS-1$
				"zoomOutActionLabel", "zoomOutActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"zoomOutActionMnemonic"); //$NON-NLS-1$
		cont.fitScreenAction = new FitScreenAction(
				cont, cont, false, 0, null, viewBundle,
				"fitScreenActionLabel", //$NON-NLS-1$
				"fitScreenActionShortDescr", "fitScreenActionMnemonic"); //$NON-NLS-1$  //$NON-NLS-2$

		// The four axis actions, and the other mode actions below that carry an icon, take one
		// extra key ending in "TB".
		cont.xMinAction = new XMinAction(cont,
				cont, false, 0, cont.imageProvider
						.getImage("/images/xmin.png"), viewBundle,//$NON-NLS-1$
				"XMinActionLabel", "xMinActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"xMinActionMnemonic", "xMinActionTB"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.xMaxAction = new XMaxAction(cont,
				cont, false, 0, cont.imageProvider
						.getImage("/images/xmax.png"), viewBundle,//$NON-NLS-1$
				"xmaxActionLabel", "xMaxActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"xMaxActionMnemonic", "xMaxActionTB"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.yMinAction = new YMinAction(cont,
				cont, false, 0, cont.imageProvider
						.getImage("/images/ymin.png"), viewBundle,//$NON-NLS-1$
				"yMinActionLabel", "yMinActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"yMinActionMnemonic", "yMinActionTB"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.yMaxAction = new YMaxAction(cont,
				cont,
				false,
				0,
				cont.imageProvider.getImage("/images/ymax.png"), viewBundle,//$NON-NLS-1$
				"yMaxActionLabel", "yMaxActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"yMaxActionMnemonic", "yMaxActionTB"); //$NON-NLS-1$ //$NON-NLS-2$

		cont.xLinRadioButton = new XLinearAction(
				cont, cont, false, 0, null, viewBundle,
				"xLinRadioButtonLabel", //$NON-NLS-1$
				null, "xLinRadioButtonMnemonic"); //$NON-NLS-1$
		cont.xLogRadioButton = new XLogAction(
				cont, cont, false, 0, null, viewBundle,
				"logarithmicRadioButtonLabel", //$NON-NLS-1$
				null, "logarithmicRadioButtonMnemonic"); //$NON-NLS-1$
		// The inverse-scale radios pass literal texts ("1/x" and "1") in place of a bundle and
		// keys.
		cont.xInverseRadioButton = new XInverseAction(
				cont, cont, false, 0, null, "1/x", null, "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The y-axis linear and logarithmic radios reuse the same bundle keys as the x-axis
		// radios.
		cont.yLinRadioButton = new YLinearAction(
				cont, cont, false, 0, null, viewBundle,
				"xLinRadioButtonLabel", //$NON-NLS-1$
				null, "xLinRadioButtonMnemonic"); //$NON-NLS-1$
		cont.yLogRadioButton = new YLogAction(
				cont, cont, false, 0, null, viewBundle,
				"logarithmicRadioButtonLabel", //$NON-NLS-1$
				null, "logarithmicRadioButtonMnemonic"); //$NON-NLS-1$
		cont.yInverseRadioButton = new YInverseAction(
				cont, cont, false, 0, null, "1/x", null, "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


		cont.deleteAxesAction = new DeleteAxesAction(
				cont, cont, false, 0, null, viewBundle,
				"deleteAxesActionLabel", //$NON-NLS-1$
				"deleteAxesActionShortDescr", "deleteAxesActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$

		cont.newDatasetAction = new NewDatasetAction(
				cont, cont, false, 0, null, viewBundle,
				"newDatasetActionLabel", //$NON-NLS-1$
				"newDatasetActionShortDescr", "newDatasetActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.deleteDatasetAction = new DeleteDatasetAction(
				cont, cont, false, 0, null, viewBundle,
				"deleteDatasetActionLabel", //$NON-NLS-1$
				"deleteDatasetActionShortDescr", "deleteDatasetActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.renameDatasetAction = new RenameDatasetAction(
				cont, cont, false, 0, null, viewBundle,
				"renameDatasetActionLabel", //$NON-NLS-1$
				"renameDatasetActionShortDescr", "renameDatasetActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.ascendingSortAction = new AscendingSortAction(
				cont, cont, false, 0, null, viewBundle,
				"ascendingSortActionLabel", //$NON-NLS-1$
				"ascendingSortActionShortDescr", "ascendingSortActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.descendingSortAction = new DescendingSortAction(
				cont, cont, false, 0, null, viewBundle,
				"descendingSortActionLabel", //$NON-NLS-1$
				"descendingSortActionShortDescr", "descendingSortActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.dontSortAction = new DontSortAction(
				cont, cont, false, 0, null, viewBundle,
				"dontSortActionLabel", //$NON-NLS-1$
				"dontSortActionShortDescr", "dontSortActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.startAction = new StartAction(cont,
				cont, false, 0, cont.imageProvider
						.getImage("/images/br_scaled.gif"), viewBundle,//$NON-NLS-1$
				"startActionLabel", "startActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"startActionMnemonic", "startActionTB"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.deleteAction = new DeleteAction(cont,
				cont, false, 0, cont.imageProvider
						.getImage("/images/cross.gif"), viewBundle,//$NON-NLS-1$
				"deleteActionLabel", "deleteActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
				"deleteActionMnemonic", "deleteActionTB"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.deleteLastAction = new DeleteLastAction(
				cont, cont, false, 0, cont.imageProvider
						.getImage("/images/cross_last.gif"), viewBundle,//$NON-NLS-1$
				"deleteLastActionLabel", //$NON-NLS-1$
				"deleteLastActionShortDescr", "deleteLastActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.deleteAllAction = new DeleteAllAction(
				cont, cont, false, 0, cont.imageProvider
						.getImage("/images/cross_all.gif"), viewBundle,//$NON-NLS-1$
				"deleteAllActionLabel", "deleteAllActionShortDescr", "deleteAllActionMnemonic", "deleteAllActionTB");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		cont.markSearchRegionAction = new MarkSearchRegionAction(
				cont, cont, false, 0, cont.imageProvider
						.getImage("/images/search_region.gif"), viewBundle,//$NON-NLS-1$
				"markSearchRegionActionLabel", //$NON-NLS-1$
				"markSearchRegionActionShortDescr", "markSearchRegionActionMnemonic", //$NON-NLS-1$ //$NON-NLS-2$
				"markSearchRegionActionTB"); //$NON-NLS-1$
		cont.clearSearchRegionAction = new ClearSearchRegionAction(
				cont, cont, false, 0, cont.imageProvider
						.getImage("/images/search_region_clear.gif"), viewBundle,//$NON-NLS-1$
				"clearSearchRegionActionLabel", //$NON-NLS-1$
				"clearSearchRegionActionShortDescr", "clearSearchRegionActionMnemonic",//$NON-NLS-1$ //$NON-NLS-2$
				"clearSearchRegionActionTB"); //$NON-NLS-1$
		cont.selectLineAction = new SelectLineAction(cont,
				cont, false, 0, cont.imageProvider
						.getImage("/images/findline.gif"), viewBundle,//$NON-NLS-1$
				"selectLineActionLabel", "selectLineActionShortDescr", "selectLineActionMnemonic",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"selectLineActionTB"); //$NON-NLS-1$
		cont.selectMarkerAction = new SelectMarkerAction(
				cont,
				cont,
				false,
				0,
				cont.imageProvider.getImage("/images/findmarker.gif"), viewBundle,//$NON-NLS-1$
				"selectMarkerActionLabel", "selectMarkerActionShortDescr", "selectMarkerActionMnemonic",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"selectMarkerActionTB"); //$NON-NLS-1$
		cont.autoOptionsAction = new AutoOptionsAction(
				cont, cont, false, 0, null, viewBundle,
				"autoOptionsActionLabel", //$NON-NLS-1$
				"autoOptionsActionShortDescr", "autoOptionsActionMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$

		cont.flipHorizontallyAction = new FlipHorizontallyAction(
				cont, cont, false, 0, null, viewBundle,
				"flipHorizontallyActionLabel", //$NON-NLS-1$
				null, "flipHorizontallyActionMnemonic"); //$NON-NLS-1$
		cont.flipVerticallyAction = new FlipVerticallyAction(
				cont, cont, false, 0, null, viewBundle,
				"flipVerticallyActionLabel", //$NON-NLS-1$
				null, "flipVerticallyActionMnemonic"); //$NON-NLS-1$
		cont.rotate90PlusAction = new Rotate90PlusAction(
				cont, cont, false, 0, null, viewBundle,
				"rotate90plusActionLabel", //$NON-NLS-1$
				null, "rotate90plusActionMnemonic"); //$NON-NLS-1$

		cont.menuQuickstartAction = new QuickstartAction(
				cont, cont, false, 0, null, viewBundle,
				"MenuQuickstart", null, "MenuQuickstartMnemonic"); //$NON-NLS-1$  //$NON-NLS-2$

		// Help is bound to Command+? on Mac and to F1 on other platforms.
		cont.helpContentAction = new HelpContentAction(
				cont, cont, false,
				Platform.isMac() ? SWT.MOD1 + '?'
						: SWT.F1, null, viewBundle,
				"MenuItemHelpContent", null, "MenuItemHelpContentMnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		cont.aboutAction = new AboutAction(
				cont, cont, false, 0, null, viewBundle,
				"aboutActionLabel", null, //$NON-NLS-1$
				"aboutActionMnemonic"); //$NON-NLS-1$

		cont.gzszAction =
			new GzszAction(cont, cont, false, 0,
				null, viewBundle, "gzszActionLabel", "gzszActionShortDescr", //$NON-NLS-1$ //$NON-NLS-2$
						"gzszActionMnemonic"); //$NON-NLS-1$

		// refreshView walks this array, so an action that is created but not added here keeps
		// whatever enabled state it was given.
		cont.allActions = new DigitizerAction[]
		{ cont.newAction, cont.loadAction,
				cont.saveGraphAction, cont.saveGraphAsAction,
				cont.saveAction,
				cont.exitAction, cont.undoAction, cont.redoAction,
				cont.copyToClipAction, cont.pasteFromClipAction,
				cont.screenShotAction, cont.preferencesAction, cont.zoomInAction,
				cont.zoomOutAction, cont.fitScreenAction, cont.xMinAction,
				cont.xMaxAction, cont.yMinAction, cont.yMaxAction,
				cont.xLinRadioButton, cont.xLogRadioButton,
				cont.xInverseRadioButton, cont.yLinRadioButton,
				cont.yLogRadioButton, cont.yInverseRadioButton,
				cont.deleteAxesAction, cont.newDatasetAction,
				cont.deleteDatasetAction, cont.renameDatasetAction,
				cont.ascendingSortAction, cont.descendingSortAction,
				cont.dontSortAction, cont.startAction,
				cont.deleteAction, cont.deleteLastAction,
				cont.deleteAllAction, cont.markSearchRegionAction,
				cont.clearSearchRegionAction, cont.selectLineAction,
				cont.selectMarkerAction, cont.autoOptionsAction,
				cont.flipVerticallyAction, cont.flipHorizontallyAction,
				cont.rotate90PlusAction, cont.menuQuickstartAction,
				cont.helpContentAction, cont.aboutAction, cont.gzszAction };

		// These are the mode actions of the toolbar; deleteAllAction and clearSearchRegionAction
		// are not in this group.
		cont.toolbarActions = new DigitizerAction[]
		{ cont.xMinAction,
				cont.xMaxAction, cont.yMinAction, cont.yMaxAction,
				cont.startAction, cont.deleteAction, cont.selectLineAction,
				cont.selectMarkerAction,
				cont.markSearchRegionAction };

		// From now on the command manager calls setUndoState and setRedoState whenever the undo or
		// redo availability changes.
		commandManager.addUndoRedoListener(this);

		// Any exception while the state machine is being built is rethrown as an
		// IllegalArgumentException, so construction fails as a whole.
		try
		{
			cont = this;
			// Each handler receives the controller and reaches the model and window through it.
			AxesHandler axesHandler = new AxesHandler(cont);
			UndoAdapter undoAdapter = new UndoAdapter(cont);
			RedoAdapter redoAdapter =
					new RedoAdapter(cont);
			DatasetHandler datasetHandler = new DatasetHandler(cont);
			RemoveHandler removeHandler =
					new RemoveHandler(cont);
			RemoveSearchRegionHandler removeSearchRegionHandler =
					new RemoveSearchRegionHandler(cont);
			// The undo and redo adapters are used twice: wrapped in UndoHandler and RedoHandler,
			// and again on their own as handlers for the transitions of undo and redo.
			UndoHandler undoHandler =
					new UndoHandler(cont, undoAdapter);
			RedoHandler redoHandler =
					new RedoHandler(cont, redoAdapter);
			SaveHandler saveHandler =
					new SaveHandler(cont);

			// The machine is created in STOP; start later fires Init to begin processing.
			cont.stateMachine =
					new StateMachine(DataSeries.STOP, cont);
			// target state after a new graph, undo, redo and deleting the
			// axes; on Mac the digitizing starts with X-min
			DataSeries initialStopState = DataSeries.STOP;
			if (Platform.isMac())
				initialStopState = DataSeries.XMIN;

			// All action registrations sit on SUPER, and each state configured below names SUPER
			// as its parent. Undo, redo and deleting the axes lead to initialStopState. The four
			// axis actions, startAction, deleteAction, markSearchRegionAction, selectMarkerAction
			// and selectLineAction each lead to their own mode state. The remaining actions are
			// either only handled or only allowed.
			cont.stateMachine.getState(DataSeries.SUPER)
					.acceptEvent(StateEvent.Init)
					.transition(cont.newAction, initialStopState)
					.handle(cont.saveGraphAction, saveHandler)
					.handle(cont.saveGraphAsAction, saveHandler)
					.handle(cont.saveAction, removeHandler)
					.allow(cont.copyToClipAction).allow(cont.loadAction)
					.allow(cont.pasteFromClipAction)
					.allow(cont.screenShotAction)
					.allow(cont.exitAction).allow(cont.preferencesAction)
					.allow(cont.autoOptionsAction)
					.allow(cont.menuQuickstartAction)
					.allow(cont.helpContentAction).allow(cont.aboutAction)
					.allow(cont.gzszAction)
					.handle(cont.undoAction, undoHandler)
					.transitionAndHandle(cont.undoAction, initialStopState, undoAdapter)
					.handle(cont.redoAction, redoHandler)
					.transitionAndHandle(cont.redoAction, initialStopState, redoAdapter)
					.handle(cont.flipVerticallyAction, axesHandler)
					.handle(cont.flipHorizontallyAction, axesHandler)
					.handle(cont.rotate90PlusAction, axesHandler)
					.handle(cont.zoomInAction, axesHandler)
					.handle(cont.zoomOutAction, axesHandler)
					.handle(cont.fitScreenAction, axesHandler)
					.handle(cont.clearSearchRegionAction,
							removeSearchRegionHandler)
					.transitionAndHandle(cont.xMinAction, DataSeries.XMIN, axesHandler)
					.transitionAndHandle(cont.xMaxAction, DataSeries.XMAX, axesHandler)
					.transitionAndHandle(cont.yMinAction, DataSeries.YMIN, axesHandler)
					.transitionAndHandle(cont.yMaxAction, DataSeries.YMAX, axesHandler)
					.handle(cont.xLinRadioButton, axesHandler)
					.handle(cont.xLogRadioButton, axesHandler)
					.handle(cont.xInverseRadioButton, axesHandler)
					.handle(cont.yLinRadioButton, axesHandler)
					.handle(cont.yLogRadioButton, axesHandler)
					.handle(cont.yInverseRadioButton, axesHandler)
					.transitionAndHandle(cont.deleteAxesAction, initialStopState,
							axesHandler)
					.handle(cont.newDatasetAction, datasetHandler)
					.handle(cont.deleteDatasetAction, datasetHandler)
					.handle(cont.renameDatasetAction, datasetHandler)
					.handle(cont.ascendingSortAction, datasetHandler)
					.handle(cont.descendingSortAction, datasetHandler)
					.handle(cont.dontSortAction, datasetHandler)
					.handle(cont.deleteAllAction, removeHandler)
					.transitionAndHandle(cont.startAction, DataSeries.TAKE_POINTS, datasetHandler)
					.transitionAndHandle(cont.deleteAction, DataSeries.DELETE_POINTS,
							removeHandler)
					.transitionAndHandle(cont.markSearchRegionAction,
							DataSeries.SEARCH_REGION, datasetHandler)
					.transitionAndHandle(cont.selectMarkerAction,
							DataSeries.EXTRACT_MARKER, datasetHandler)
					.transitionAndHandle(cont.selectLineAction, DataSeries.FIND_LINE,
							datasetHandler);
			// STOP gets an entry handler without an action. Every other mode state gets the
			// toolbar action that leads into it.
			cont.stateMachine.getState(DataSeries.STOP)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont, null));
			cont.stateMachine.getState(DataSeries.XMIN)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.xMinAction));
			cont.stateMachine.getState(DataSeries.XMAX)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.xMaxAction));
			cont.stateMachine.getState(DataSeries.YMIN)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.yMinAction));
			cont.stateMachine.getState(DataSeries.YMAX)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.yMaxAction));
			cont.stateMachine.getState(DataSeries.TAKE_POINTS)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.startAction));
			cont.stateMachine.getState(DataSeries.DELETE_POINTS)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.deleteAction));
			cont.stateMachine.getState(DataSeries.SEARCH_REGION)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(
							cont, cont.markSearchRegionAction));
			cont.stateMachine.getState(DataSeries.EXTRACT_MARKER)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.selectMarkerAction));
			cont.stateMachine.getState(DataSeries.FIND_LINE)
					.setParent(DataSeries.SUPER)
					.setEntryHandler(new EntryHandler(cont,
							cont.selectLineAction));
		} catch (Exception ex)
		{
			// The checked setup exception is wrapped so the constructor needs no throws clause.
			throw new IllegalArgumentException(ex);
		}
	}

	public final MainWindow getMainWindow()
	{
		return mainWindow;
	}

	/**
	 * updates the view after a state transition.
	 */
	public final void refreshView()
	{
		// An action is enabled only when the state machine lists it for the current state. Every
		// other action in allActions is disabled.
		List<DigitizerAction> actionList = stateMachine.getEnabledActions();
		// Enable or disable controls
		for (DigitizerAction action : allActions)
		{
			if (actionList.contains(action))
				action.setEnabled(true);
			else
				action.setEnabled(false);
		}
		// show status
		DataSeries state =
				(DataSeries) stateMachine.getCurrentState();
		// Each state sets its own status text and cursor: a crosshair for the states that pick
		// points, an arrow for SEARCH_REGION and STOP, and a hand for DELETE_POINTS.
		if (state == DataSeries.XMIN)
		{
			mainWindow.setStatus(statusBundle
					.getString("Select_X_min")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(SwtResources
					.getCursor(SWT.CURSOR_CROSS));
		} else if (state == DataSeries.XMAX)
		{
			mainWindow.setStatus(statusBundle
					.getString("Select_Xmax")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(SwtResources
					.getCursor(SWT.CURSOR_CROSS));
		} else if (state == DataSeries.YMIN)
		{
			mainWindow.setStatus(statusBundle
					.getString("Select_Y_min")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(SwtResources
					.getCursor(SWT.CURSOR_CROSS));
		} else if (state == DataSeries.YMAX)
		{
			mainWindow.setStatus(statusBundle
					.getString("Select_Y_max")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(SwtResources
					.getCursor(SWT.CURSOR_CROSS));
		} else if (state == DataSeries.TAKE_POINTS)
		{
			mainWindow.setStatus(statusBundle
					.getString("Take_points")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(SwtResources
					.getCursor(SWT.CURSOR_CROSS));
		} else if (state == DataSeries.SEARCH_REGION)
		{
			mainWindow
					.setStatus(statusBundle
							.getString("Select_region_for_automatic_digitizing")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(MainWindow.display.getSystemCursor(SWT.CURSOR_ARROW));
		} else if (state == DataSeries.FIND_LINE)
		{
			// The two automatic-detection states use separate status texts on Mac.
			if (Platform.isMac())
				mainWindow.setStatus(statusBundle
						.getString("Select_line_for_automatic_digitizing_mac")); //$NON-NLS-1$
			else
				mainWindow.setStatus(statusBundle
					.getString("Select_line_for_automatic_digitizing")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(SwtResources
					.getCursor(SWT.CURSOR_CROSS));
		} else if (state == DataSeries.EXTRACT_MARKER)
		{
			if (Platform.isMac())
				mainWindow.setStatus(statusBundle
						.getString("Select_symbol_for_automatic_digitizing_mac")); //$NON-NLS-1$
			else
			mainWindow.setStatus(statusBundle
					.getString("Select_symbol_for_automatic_digitizing")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(SwtResources
					.getCursor(SWT.CURSOR_CROSS));

		} else if (state == DataSeries.DELETE_POINTS)
		{
			mainWindow.setStatus(statusBundle
					.getString("Delete_points")); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(MainWindow.display.getSystemCursor(SWT.CURSOR_HAND));
		} else if (state == DataSeries.STOP)
		{
			// STOP clears the status line. start therefore sets its default message only after
			// calling refreshView.
			mainWindow.setStatus(""); //$NON-NLS-1$
			mainWindow.dataPanel.setCursor(MainWindow.display.getSystemCursor(SWT.CURSOR_ARROW));
		}
		// set the window title
		StringBuffer titleBuilder = new StringBuffer();
		// The title takes the file name, otherwise the image name, otherwise "no_name", with the
		// app name in front except on Mac. For example, a modified project in graph.dig shows
		// "<app> - graph.dig  —  <unsaved text>".
		if (!Platform.isMac())
			titleBuilder.append(AppInfo.name).append(" - "); //$NON-NLS-1$
		titleBuilder
				.append(digitizer.getFile() != null ? digitizer
						.getFile().getName() : digitizer.getImageName() != null ? digitizer
						.getImageName() : statusBundle.getString("no_name"));	 //$NON-NLS-1$
		if (digitizer.isModified())
			titleBuilder.append("  \u2014  ") //$NON-NLS-1$
					.append(statusBundle
							.getString("title_unsaved")); //$NON-NLS-1$
		mainWindow.setTitle(titleBuilder.toString());
		// The shell also receives the modified flag directly, alongside the title text.
		mainWindow.shell.setModified(digitizer.isModified());
	}

	/**
	 * Changes only DecimalFormat instances; any other NumberFormat is left as it is. The symbols
	 * must be written back with setDecimalFormatSymbols because getDecimalFormatSymbols returns a
	 * copy. Both strings must be non-empty, since charAt(0) is read.
	 */
	private static void applyDecimalSymbols(NumberFormat format,
		String decimal, String sGroup)
	{
		if (format instanceof DecimalFormat)
		{
			DecimalFormat decFormat = (DecimalFormat) format;
			DecimalFormatSymbols symbols =
					decFormat.getDecimalFormatSymbols();
			symbols.setDecimalSeparator(decimal.charAt(0));
			symbols.setGroupingSeparator(sGroup.charAt(0));
			decFormat.setDecimalFormatSymbols(symbols);
		}
	}

	/**
	 * updates the text in the left text editor.
	 */
	private void updateInfoText()
	{
		// Rebuilds the whole text on each call and replaces the editor content in one step. A
		// missing axis marker prints as "---".
		ValueFormatter formatter = valueFormatter;
		StringBuilder stringBuilder = new StringBuilder();
		StyleRange styleRange = null;
		String unknown = "---"; //$NON-NLS-1$
		if (digitizer.hasAxes())
		{
			// X-axis
			stringBuilder.append(dataAreaBundle.getString("x-range")+": \n"); //$NON-NLS-1$//$NON-NLS-2$
			if (digitizer.getXMinMarker() != null)
				stringBuilder.append(formatter.format(digitizer.getXMinMarker().getValue()));
			else
				stringBuilder.append(unknown);
			stringBuilder.append("; "); //$NON-NLS-1$
			if (digitizer.getXMaxMarker() != null)
				stringBuilder.append(formatter.format(digitizer.getXMaxMarker().getValue()));
			else
				stringBuilder.append(unknown);
			stringBuilder.append("\n"); //$NON-NLS-1$
			stringBuilder.append(dataAreaBundle.getString("scale")+": ").append(digitizer.getTransform().getXScaleName()); //$NON-NLS-1$//$NON-NLS-2$
			stringBuilder.append("\n\n"); //$NON-NLS-1$
			// Y-axis
			stringBuilder.append(dataAreaBundle.getString("y-range")+": \n"); //$NON-NLS-1$//$NON-NLS-2$
			if (digitizer.getYMinMarker() != null)
				stringBuilder.append(formatter.format(digitizer.getYMinMarker().getValue()));
			else
				stringBuilder.append(unknown);
			stringBuilder.append("; "); //$NON-NLS-1$
			if (digitizer.getYMaxMarker() != null)
				stringBuilder.append(formatter.format(digitizer.getYMaxMarker().getValue()));
			else
				stringBuilder.append(unknown);
			stringBuilder.append("\n"); //$NON-NLS-1$

			stringBuilder.append(dataAreaBundle.getString("scale")+": ").append(digitizer.getTransform().getYScaleName()); //$NON-NLS-1$//$NON-NLS-2$
			stringBuilder.append("\n\n"); //$NON-NLS-1$

			// When the transform reports an error, the error text and the following ",\n" are
			// colored red. The start offset is taken before the text is appended, and the
			// placeholder length is recomputed afterwards; for example, a start of 60 with a
			// 20-character error gives a length of 22.
			if (digitizer.getTransformError() != null)
			{
				// shade the next part of the output
				styleRange = new StyleRange();
				styleRange.start = stringBuilder.length();
				styleRange.length = 13; // will be set later
				styleRange.foreground = Display.getCurrent().getSystemColor(
					SWT.COLOR_RED);
				stringBuilder.append(digitizer.getTransformError());
				stringBuilder.append(",\n"); //$NON-NLS-1$
				styleRange.length = stringBuilder.length() - styleRange.start;
				stringBuilder
						.append(dataAreaBundle.getString("using image pixel")); //$NON-NLS-1$
				stringBuilder.append("\n\n"); //$NON-NLS-1$
			}

		} else
		{
			stringBuilder.append(dataAreaBundle.getString("no_axes_defined")+"\n\n");//$NON-NLS-1$//$NON-NLS-2$
		}
		// The point count, the sort mode and the marker list follow in every case. A sort order of
		// 1 shows ascending, -1 descending, and any other value "no_sorting".
		stringBuilder.append(dataAreaBundle.getString("points")+": ").append(digitizer.getMarkers().size()).append("\n");//$NON-NLS-1$//$NON-NLS-2$
		if (digitizer.getSortOrder() == 1)
		{
			stringBuilder.append(dataAreaBundle.getString("sorting_x_ascending")+"\n");//$NON-NLS-1$//$NON-NLS-2$
		} else if (digitizer.getSortOrder() == -1)
		{
			stringBuilder.append(dataAreaBundle.getString("sorting_x_descending")+"\n");//$NON-NLS-1$//$NON-NLS-2$
		} else
		{
			stringBuilder.append(dataAreaBundle.getString("no_sorting")+"\n");//$NON-NLS-1$//$NON-NLS-2$
		}
		// The markers are appended by the model itself, using the same formatter and a tab as
		// separator.
		digitizer.appendMarkers(stringBuilder, formatter,
			"\t"); //$NON-NLS-1$

		mainWindow.textEditor.setText(stringBuilder.toString());
		// The red range is applied only after setText, because setText replaces the content the
		// range refers to.
		if (styleRange != null)
			mainWindow.textEditor.setStyleRange(styleRange);
	}


	/**
	 * updates the dataset list.
	 */
	private void updateDatasetList()
	{

		// The combo items follow the model's dataset order, so the index of the current dataset
		// selects the matching entry.
		String[] s = new String[digitizer.getDatasets().size()];
		int i = 0;
		for (Dataset set : digitizer.getDatasets())
			s[i++] = set.getName();
		mainWindow.toolCombo.setItems(s);
		mainWindow.toolCombo.select(digitizer.getCurrentDatasetIndex());
	}


	/**
	 * registers the drag and drop operation on the 'datapanel'.
	 *
	 * @param datapanel the destination ('drop target').
	 */
	final void registerDropTarget(DataPanel datapanel)
	{
		// Drops are accepted as images or as files, and the move, copy and link operations are all
		// permitted. FileDropListener handles what is dropped.
		Transfer[] transferType = new Transfer[]
		{ ImageTransfer.getInstance(), FileTransfer.getInstance() };
		DropTarget target =
				new DropTarget(datapanel, DND.DROP_MOVE
						| DND.DROP_COPY | DND.DROP_LINK);
		target.setTransfer(transferType);
		target.addDropListener(new FileDropListener(this));
	}

	/**
	 * A non-null description becomes the label suffix with a leading space, e.g. "Undo" plus " Add
	 * point". A null description passes null as the suffix.
	 */
	@Override
	public final void setUndoState(boolean isPossible, String description)
	{
		undoAction.setEnabled(isPossible);
		undoAction.setLabelSuffix(description != null ? " " + description //$NON-NLS-1$
				: null);
	}

	@Override
	public final void setRedoState(boolean isPossible, String description)
	{
		redoAction.setEnabled(isPossible);
		redoAction.setLabelSuffix(description != null ? " " + description //$NON-NLS-1$
				: null);
	}

	public final DigitizerM getDigitizer()
	{
		return digitizer;
	}

	/**
	 * The panel gets the new model first. Then ten property events are subscribed, and the radios,
	 * the dataset combo and the info text are filled right away, so the view matches the new model
	 * even before any event arrives.
	 */
	public final void setDigitizer(DigitizerM digitizer)
	{
		this.digitizer = digitizer;
		mainWindow.dataPanel.setModel(digitizer);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_X_AXIS_MODE, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_Y_AXIS_MODE, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_SORT_ORDER, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_DATASETS, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_CURRENT_DATASET, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_X_MIN, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_X_MAX, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_Y_MIN, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_Y_MAX, this);
		digitizer.addPropertyChangeListener(DigitizerM.PROP_MARKERS, this);
		// update
		updateXAxisRadios();
		updateYAxisRadios();
		updateSortRadios();
		updateDatasetList();
		updateInfoText();
	}

	/**
	 * starts the application.
	 */
	public final void start()
	{
		// register for DataPanel events
		mainWindow.dataPanel.addDataPanelListener(this);

		mainWindow.toolCombo.addListener(SWT.Selection,
			new DatasetComboListener(this));
		setDigitizer(digitizer);
		stateMachine.fireEvent(StateEvent.Init);
		refreshView();
		mainWindow.dataPanel.setFocus();
		if (digitizer.getImage() == null)
			mainWindow.setStatus(viewBundle
					.getString("statusMessageDefault")); //$NON-NLS-1$
	}

	/**
	 * loads a file from a given filename.
	 *
	 * @param filename the filename.
	 */
	protected final void loadFile(String filename)
	{
		File inputFile = new File(filename);
		if (!inputFile.exists())
		{
			mainWindow
					.showError(smallDialogBundle.getString("file_does_not_exist")); //$NON-NLS-1$
			return;
		}
		// load as image if file extension is different from .dig
		if (!filename.endsWith(".dig")) //$NON-NLS-1$
		{
			Image image = null;
			try
			{
				// Throwable is caught so that any failure to decode the image, not only
				// IOExceptions, shows the unsupported-format message. An image that was already
				// created is disposed rather than leaked.
				image = new Image(MainWindow.display, filename);
				de.weldevel.digitizer.commands.LoadImageCommand command
					= new de.weldevel.digitizer.commands.LoadImageCommand(
						loadAction.name, controller,
						image, inputFile.getName());
				// The load action is passed to the state machine before the command runs, so the
				// state changes before the model is replaced.
				stateMachine.fireAction(loadAction);
				commandManager.execute(command);
				return;
			} catch (Throwable t)
			{
				if (image != null)
					image.dispose();
				mainWindow.showError(
					smallDialogBundle
							.getString("Unsupported_image_format")); //$NON-NLS-1$
				return;
			}
		}
		ObjectInputStream is = null;
		FileInputStream fileStream = null;
		try
		{
			fileStream = new FileInputStream(inputFile);
			is =
				new ObjectInputStream(
					new BufferedInputStream(fileStream))
				{
					// Deserialization resolves only the classes that isProjectClass accepts. Any
					// other class in the stream aborts the read with InvalidClassException, which
					// the catch below turns into the load error.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException
					{
						// only classes that make up a project may be read
						if (!isProjectClass(desc.getName()))
							throw new InvalidClassException(desc.getName(),
								"unexpected class in project file"); //$NON-NLS-1$
						return super.resolveClass(desc);
					}
				};
			// A loaded project is tied to the file it came from and starts unmodified, so the
			// title carries no unsaved marker.
			DigitizerM newModel = (DigitizerM) is.readObject();
			newModel.setFile(inputFile);
			// consider the loaded file as unmodified file
			newModel.setModified(false);
			de.weldevel.digitizer.commands.LoadProjectCommand cmd = new de.weldevel.digitizer.commands.LoadProjectCommand(
					loadAction.name, controller, newModel);
			stateMachine.fireAction(loadAction);
			commandManager.execute(cmd);
		} catch (Exception exc)
		{
			exc.printStackTrace();
			mainWindow
				.showError(smallDialogBundle.getString("Could_not_load_project")); //$NON-NLS-1$
		} finally
		{
			// Closing the ObjectInputStream also closes the wrapped file stream. If that stream
			// was never built, the file stream is closed directly. Any failure while closing is
			// ignored.
			try
			{
				if (is != null)
					is.close();
				else
					fileStream.close();
			} catch (Exception exception)
			{
			}
		}
	}

	/**
	 * classes that may appear in a project file: the digitizer classes, SWT
	 * graphics values, the java.lang and java.util types and arrays of these
	 */
	private static boolean isProjectClass(String name)
	{
		// Array names are unwrapped first. "[[Ljava.lang.String;" gives start 2 and becomes
		// "java.lang.String", while a primitive array such as "[I" is accepted at once.
		int start = name.lastIndexOf('[') + 1;
		if (start > 0)
		{
			if (name.charAt(start) != 'L')
				return true; // array of primitives
			name = name.substring(start + 1, name.length() - 1);
		}
		// The package is everything before the last dot, so a nested class like
		// java.util.HashMap$Node counts as java.util. A class without a package yields "" and is
		// rejected. java.lang and java.util match only exactly, not their subpackages, whereas
		// de.weldevel.digitizer also matches its subpackages.
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot); //$NON-NLS-1$
		return pkg.equals("java.lang") || pkg.equals("java.util") //$NON-NLS-1$ //$NON-NLS-2$
				|| pkg.equals("org.eclipse.swt.graphics") //$NON-NLS-1$
				|| pkg.equals("de.weldevel.digitizer") //$NON-NLS-1$
				|| pkg.startsWith("de.weldevel.digitizer."); //$NON-NLS-1$
	}

	public final boolean save()
	{
		// Reuses the project's file when one is known; otherwise asks for a name first.
		if (digitizer.getFile() != null)
			return saveToFile(digitizer.getFile());
		else
			return saveAs();
	}

	public final boolean saveAs()
	{
		String file = mainWindow.chooseSaveFile(digitizer.getFile());
		// A null name means the dialog was cancelled, and nothing is saved.
		if (file == null)
			return false;
		return saveToFile(new File(file));
	}

	private boolean saveToFile(File file)
	{
		boolean success = false;
		// The target file is set before writing. If the save fails, it is reset to null, so the
		// next save asks for a name again.
		digitizer.setFile(file);
		ObjectOutputStream o = null;
		try
		{
			o =
				new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(file)));
			o.writeObject(digitizer);
			// closing writes the buffered rest, so a failed close is a failed save
			o.close();
			// The modified flag is cleared only after the stream has closed without error.
			digitizer.setModified(false);
			success = true;
		} catch (Exception exc)
		{
			digitizer.setFile((File) null);
			mainWindow
					.showError(smallDialogBundle.getString("save_file_error")); //$NON-NLS-1$
		} finally
		{
			try
			{
				o.close();
			} catch (Exception exception)
			{
			}
		}
		return success;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		// Events from models other than the current one are ignored. Axis-mode and sort-order
		// changes update their radios and then fall through to updateInfoText. Dataset events
		// refresh only the combo. Axis markers and marker changes refresh only the info text. Any
		// other property returns without effect.
		if (evt.getSource().equals(digitizer))
		{
			if (evt.getPropertyName().equals(DigitizerM.PROP_X_AXIS_MODE))
				updateXAxisRadios();
			else if (evt.getPropertyName().equals(DigitizerM.PROP_Y_AXIS_MODE))
				updateYAxisRadios();
			else if (evt.getPropertyName().equals(
					DigitizerM.PROP_SORT_ORDER))
				updateSortRadios();
			else if (evt.getPropertyName().equals(DigitizerM.PROP_DATASETS)
					|| evt.getPropertyName().equals(
							DigitizerM.PROP_CURRENT_DATASET))
			{
				updateDatasetList();
				return;
			} else if (!evt.getPropertyName().equals(DigitizerM.PROP_X_MIN)
					&& !evt.getPropertyName().equals(
							DigitizerM.PROP_X_MAX)
					&& !evt.getPropertyName().equals(DigitizerM.PROP_Y_MIN)
					&& !evt.getPropertyName().equals(DigitizerM.PROP_Y_MAX)
					&& !evt.getPropertyName().equals(DigitizerM.PROP_MARKERS))
				return;
			updateInfoText();
		}
	}

	private void updateXAxisRadios()
	{
		// update the X axis tab folder
		xLinRadioButton
				.setSelected(digitizer.getXAxisMode() == 2);
		xLogRadioButton
				.setSelected(digitizer.getXAxisMode() == 1);
		xInverseRadioButton
				.setSelected(digitizer.getXAxisMode() == 5);
	}

	private void updateYAxisRadios()
	{
		// update the Y axis tab folder
		yLinRadioButton.setSelected(digitizer.getYAxisMode() == 2);
		yLogRadioButton
				.setSelected(digitizer.getYAxisMode() == 1);
		yInverseRadioButton
				.setSelected(digitizer.getYAxisMode() == 5);
	}

	private void updateSortRadios()
	{
		// update the Dataset sort order
		ascendingSortAction.setSelected(digitizer.getSortOrder() == 1);
		descendingSortAction.setSelected(digitizer.getSortOrder() == -1);
		dontSortAction.setSelected(digitizer.getSortOrder() == 0);
	}

	/*
	 * methods of the listener DataPanelListener
	 */

	/**
	 * shows the cursor position on the {@link DataPanel} and, if the axes
	 * allow it, the converted data coordinates.
	 */
	@Override
	public final void onMousePressed(PanelMouseEvent evt)
	{
		// The position label gets the floored pixel position; for example 12.7, 3.2 shows as 12,
		// 3.
		mainWindow.showPosition((int) Math.floor(evt.x),
				(int) Math.floor(evt.y), true);
		// Data coordinates are shown only when a real transform exists. Otherwise the middle label
		// is cleared.
		if (digitizer.getTransform() != null
				&& !(digitizer.getTransform() instanceof NoTransform))
		{
			Data converted =
					digitizer.getTransform().toData(
							new Data(evt.x,
									evt.y));
			mainWindow.middleLabel.setText(
					valueFormatter.format(converted.x)
					+ " , " + valueFormatter.format(converted.y)); //$NON-NLS-1$
		} else
		{
			mainWindow.middleLabel.setText(""); //$NON-NLS-1$
		}
	}

	@Override
	public final void onMouseReleased(PanelMouseEvent evt)
	{
		// Only releases of the first button are acted on.
		if (evt.mouseEvent.button != 1)
			return;

		// Any symbol template shown from an earlier search is cleared before the click is handled.
		digitizer.setSymbolTemplate((SymbolTemplate) null);

		// Add this point to the corresponding dataset
		Marker toAdd;
		DataSeries state =
				(DataSeries) stateMachine.getCurrentState();
		if (state == DataSeries.XMIN
			|| state == DataSeries.XMAX
			|| state == DataSeries.YMIN || state == DataSeries.YMAX)
		{
			// A null answer means the value dialog was cancelled, and no marker is set.
			Number value = mainWindow.askAxisValue(state);
			if (value != null)
			{
				AxisMarker axMarker =
					new AxisMarker(evt.x,
						evt.y, value.doubleValue());
				String cmdName;
				// The command takes its name from the action that belongs to the state. The
				// enclosing condition admits only the four axis states, so the default branch
				// cannot be reached.
				switch (state)
				{
				case XMIN:
					cmdName = xMinAction.name;
					break;
				case XMAX:
					cmdName = xMaxAction.name;
					break;
				case YMIN:
					cmdName = yMinAction.name;
					break;
				case YMAX:
					cmdName = yMaxAction.name;
					break;
				default:
					throw new IllegalStateException(
						"coding error: should not reach" //$NON-NLS-1$
							+ " this point from state: " //$NON-NLS-1$
							+ state);
				}
				de.weldevel.digitizer.commands.SetAxisMarkerCommand
					command = new de.weldevel.digitizer.commands.SetAxisMarkerCommand(cmdName,
						controller, state, axMarker);
				commandManager.execute(command);
				refreshView();
			}
		} else if (state == DataSeries.TAKE_POINTS)
		{
			toAdd = new Marker(evt.x,
					evt.y, 0);
			de.weldevel.digitizer.commands.AddMarkerCommand command
				= new de.weldevel.digitizer.commands.AddMarkerCommand(
					startAction.name, controller, toAdd);
			commandManager.execute(command);
			refreshView();
		} else if (state == DataSeries.DELETE_POINTS)
		{
			// delete the marker nearest to the cursor if it is close enough
			Data dataPoint = new Data(evt.x,
					evt.y);
			// The pick tolerance is 4 screen pixels converted to image units; at zoom 2 it is 2.0.
			// The nearest marker strictly inside that distance is deleted, and on equal distances
			// the first one found wins. A click with no marker in range does nothing.
			double screenDist = 4.0 / mainWindow.dataPanel.getZoom();
			Marker res = null;
			double smallestDist = Double.MAX_VALUE;
			for (Marker marker : digitizer.getMarkers())
			{
				double distance = marker.distance(dataPoint);
				if (distance < smallestDist && distance < screenDist)
				{
					smallestDist = distance;
					res = marker;
				}
			}
			if (res != null)
			{
				de.weldevel.digitizer.commands.DeleteMarkerCommand command
					= new de.weldevel.digitizer.commands.DeleteMarkerCommand(
						deleteAction.name, controller, res);
				commandManager.execute(command);
				refreshView();
			}
		} else if (state == DataSeries.SEARCH_REGION)
		{
			// nothing here, already handled in onRegionSelected
		} else if (state == DataSeries.EXTRACT_MARKER)
		{
			ImageSampler sampler = digitizer.getImageSampler();
			try
			{
				// The sampler is prepared before each search, using the model's current image.
				sampler.prepare();
				// The last value is one minus the matching percentage taken from the preferences;
				// 80 percent gives 0.2. The search is limited to the model's search region.
				SymbolFinder finder=new SymbolFinder(sampler,
						Settings.getPreferences().getInt(Settings.maxLabDiffKey,
								Settings.maxLabDiff), 0,
						1.0f-Settings.getPreferences()
						.getInt(Settings.symbolMatchingPercentKey,
							Settings.symbolMatchingPercent)/100.0f,
						digitizer.getSearchRegion());
				finder.search(
					new Marker(evt.x, evt.y, 0));
				digitizer.setSymbolTemplate(finder.getTemplate());

				List<Marker> markers = finder.getFoundMarkers();
				// Without the primary modifier, the found markers become a new dataset named from
				// "Scatter". With the modifier held, they are added to the current dataset.
				if ((evt.mouseEvent.stateMask & SWT.MOD1) == 0)
				{
					DigitizerController.this.commandManager.execute(
						new AddDatasetCommand(selectMarkerAction.name,
							controller, dialogBundle
									.getString("Scatter"), true, //$NON-NLS-1$
									markers));
				} else
				{
					DigitizerController.this.commandManager.execute(new AddMarkersCommand(
							selectMarkerAction.name, controller, markers));
				}
				refreshView();
			} catch (SymbolNotFoundException ex)
			{
			} catch (ExecutionException e)
			{
				e.printStackTrace();
			} finally
			{
				// This runs in finally, so the optional hint dialog also appears when no symbol
				// was found. Answering yes opens the auto options.
				if (Settings.getPreferences().getBoolean(Settings.symbolFinderDialogKey, Settings.showSymbolFinderDialog))
				{
					int result=mainWindow.showSymbolFinderDialog();
					if (result == SWT.YES)
					{
						autoOptionsAction.run();
					}
				}
			}
		} else if (state == DataSeries.FIND_LINE)
		{
			ImageSampler sampler = digitizer.getImageSampler();
			try
			{
				sampler.prepare();
				LineTracer tracer = new LineTracer(sampler,
					Settings.getPreferences().getInt(
						Settings.maxLabDiffKey,
						Settings.maxLabDiff), 0, digitizer
									.getSearchRegion());
				// The trace starts at the clicked point and stays within the search region.
				List<Marker> markers =
						tracer.trace(new Marker(evt.x,
								evt.y, 0));
				if ((evt.mouseEvent.stateMask & SWT.MOD1) == 0)
				{
					DigitizerController.this.commandManager
							.execute(new AddDatasetCommand(
								selectLineAction.name, controller,
									dialogBundle.getString("Line"), true, //$NON-NLS-1$
										markers));
				} else
				{
					// With the primary modifier, the traced markers are merged with the existing
					// markers of the current dataset before they are added.
					DigitizerController.this.commandManager.execute(
						new AddMarkersCommand(
							selectLineAction.name,
							controller, DigitizerM.mergeMarkers(
								markers, digitizer.getMarkers())));
				}
				refreshView();
				// Unlike the symbol branch, this dialog appears only after a trace that succeeded.
				if (Settings.getPreferences().getBoolean(Settings.lineFinderDialogKey, Settings.showLineFinderDialog))
				{
					int result=mainWindow.showLineFinderDialog();
					if (result == SWT.YES)
					{
						autoOptionsAction.run();
					}
				}
			} catch (TraceException e)
			{
				// do nothing
			} catch (ExecutionException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onMouseExit()
	{
		// Leaving the panel clears both the pixel and the data coordinate displays.
		mainWindow.showPosition(0, 0, false);
		mainWindow.middleLabel.setText(""); //$NON-NLS-1$
	}

	@Override
	public final void onRegionSelected(Rectangle bounds)
	{
		// only handles selection events in 'search region' state
		// (shortcut for region)
		if (stateMachine.getCurrentState() == DataSeries.SEARCH_REGION)
		{
			// A null rectangle is ignored.
			if (bounds != null)
			{
				de.weldevel.digitizer.commands.SetSearchRegionCommand command
					= new de.weldevel.digitizer.commands.SetSearchRegionCommand(
						markSearchRegionAction.name, controller, bounds);
				commandManager.execute(command);
				refreshView();
			}
		}
	}

	@Override
	public final void onRotated(float angle)
	{
		// Rotation is applied only when an image is loaded. The command is named after the
		// 90-degree action whatever the angle is.
		if (digitizer.getImage() != null)
		{
			RotateCommand rotationCommand = new RotateCommand(rotate90PlusAction.name, controller, angle);
			commandManager.execute(rotationCommand);
		}
	}

	public final License getLicense()
	{
		// The license is decoded from the stored "gzszmk" preference on first use, with "" as the
		// default. Every later call returns the cached object.
		if (license == null)
			setLicense(new LicenseDecoder(this).decode(
				Settings.getPreferences().get("gzszmk", "")));//$NON-NLS-1$ //$NON-NLS-2$
		return license;
	}

	private void setLicense(License l)
	{
		license = l;
		// The registered display is shown only for licenses that are not trial licenses.
		if (!(l instanceof TrialLicense))
			mainWindow.showRegistered();
	}

	public final boolean checkTrialPeriod()
	{
		long now = System.currentTimeMillis();
		// Registered users skip the whole trial calculation.
		String haiKy = Settings.getPreferences().get("gzszmk", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// check for registration
		if (!isRegistered())
		{
			// Trial period
			long startTime = Settings.getPreferences().getLong("gzszwbwrlo", 0); //$NON-NLS-1$
			long currentTime = System.currentTimeMillis();

			// Initialize start date
			if (startTime == 0)
			{
				startTime = currentTime - 1;
				Settings.getPreferences().putLong("gzszwbwrlo", startTime); //$NON-NLS-1$
			}
			// days left of the 21 day trial period
			mainWindow.showTrialDaysLeft((int) Math.ceil(((1814400000L
					- (currentTime - startTime)) / 86400000.0)));
		}
		// Returns true on every path.
		return true;
	}

	public final boolean isRegistered()
	{
		// A user counts as registered when the decoded license is anything but a TrialLicense.
		License lic = getLicense();
		return !(lic instanceof TrialLicense);
	}

	public final void registerLicenseKey(String key)
	{
		key = key.trim();
		// A key that decodes to a trial license, or that is on the blacklist, changes nothing and
		// produces no message here.
		License l = new LicenseDecoder(this).decode(key);
		if (!(l instanceof TrialLicense))
		{
			// check registration
			new KeyBlacklist();
			boolean keyStatus = KeyBlacklist.contains(key);
			if (!keyStatus)
			{
				// key is valid
				setLicense(l);
				// An accepted key is stored under the same preference key that getLicense decodes
				// from.
				Settings.getPreferences().put("gzszmk", key); //$NON-NLS-1$
				long startTime = Settings.getPreferences().getLong("gzszwbwrlo", 0); //$NON-NLS-1$
				// The check runs on a low-priority daemon thread, so it neither blocks the UI nor
				// keeps the JVM alive. It receives the version, the trial start time and the key.
				RegistrationChecker checker = new RegistrationChecker(AppInfo.version,
						startTime, key);
				Thread serverCheckThread = new Thread(checker,
						"regThread"); //$NON-NLS-1$
				serverCheckThread.setDaemon(true);
				serverCheckThread.setPriority(Thread.MIN_PRIORITY);
				serverCheckThread.start();
			}
		}
	}

	/**
	 * unselects all toolbar actions of the given controller.
	 */
	static void unselectToolbarActions(DigitizerController controller)
	{
		// Clears the selection of every action in toolbarActions of the given controller.
		for (DigitizerAction action : controller.toolbarActions)
			action.setSelected(false);
	}
}
