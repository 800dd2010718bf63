/*
 * Connects the SWT main window to the DigitizerM model. The constructor builds the number and date
 * formats and every menu and toolbar item, then setupStateMachine records which items each tool
 * state accepts and which handler runs for them. refreshState enables exactly the items the state
 * machine reports as active and updates the status text, cursor and title. Model property events
 * trigger narrower updates of the radio selections, the dataset combo and the info text. Mouse
 * releases on the drawing area become undoable commands run through commandHistory: axis markers,
 * points, deletions, and automatic symbol or line searches. The controller is constructed first
 * and initialize() is called afterwards, before the user can interact.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.AxisMarker;
import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.UserPrefs;
import de.weldevel.digitizer.ProgramInfo;
import de.weldevel.digitizer.KeyValidator;
import de.weldevel.digitizer.RegistrationTask;
import de.weldevel.digitizer.PrecisionNumberFormat;
import de.weldevel.digitizer.HelpContent;
import de.weldevel.digitizer.auto.AutoFinder;
import de.weldevel.digitizer.auto.FloodFillSearch;
import de.weldevel.digitizer.auto.LineNotFoundException;
import de.weldevel.digitizer.auto.PixelReader;
import de.weldevel.digitizer.auto.PixelSampler;
import de.weldevel.digitizer.auto.SearchException;
import de.weldevel.digitizer.transform.IdentityTransform;
import de.weldevel.digitizer.command.AddMarkerCommand;
import de.weldevel.digitizer.command.AddMarkersCommand;
import de.weldevel.digitizer.command.AxisCommand;
import de.weldevel.digitizer.command.ClearCommand;
import de.weldevel.digitizer.command.DatasetCommand;
import de.weldevel.digitizer.command.DeleteMarkerCommand;
import de.weldevel.digitizer.command.ImportImageCommand;
import de.weldevel.digitizer.command.OpenProjectCommand;
import de.weldevel.digitizer.command.ZoomCommand;
import de.weldevel.digitizer.lic.License;
import de.weldevel.digitizer.lic.LicenseLoader;
import de.weldevel.digitizer.lic.RegisteredLicense;
import de.weldevel.digitizer.platform.PlatformUtil;
import de.weldevel.undo.UndoListener;
import de.weldevel.undo.UndoManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import gui.common.swt.resources.SwtResources;

/**
 * Plays three listener roles at once: undo history changes (onUndoChanged/onRedoChanged),
 * drawing-area mouse and view events, and DigitizerM property changes (propertyChange).
 */
public final class MainController implements UndoListener, ImageViewListener,
		PropertyChangeListener {
	
	// resource bundle
	static ResourceBundle viewBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB");
	/**
	 * The bundles are loaded when the class is initialized, so a missing bundle fails the first
	 * use of MainController rather than a later lookup; commandBundle is also read as
	 * MainController.commandBundle to name new datasets.
	 */
	static ResourceBundle commandBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");
	static ResourceBundle dialogBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
	/**
	 * Private bundles: status texts for refreshState, and labels for the info text and title built
	 * here.
	 */
	private static ResourceBundle statusBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.StatusMessagesRB");
	private static ResourceBundle dataAreaBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.DataAreaRB");
	
	/**
	* The manager for app history.
	**/
	UndoManager commandHistory = new UndoManager();
	/**
	* Saves app state, so user actions change between enabled/disabled.
	**/
	EventBusWrapper stateMachine;
	
	/**
	* Format type used for entering axis values in the dialog
	**/
	public NumberFormat numberFormat;
	
	/**
	* Format type used for showing numeric values
	**/
	private PrecisionNumberFormat valueFormat;
	
	/**
	* Format type used for showing date values
	**/
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(
			SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
	
	/**
	* ISO format type used for data output of date values
	**/
	private DateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	* Format type used for data output of numeric values
	**/
	public NumberFormat scientificFormat;
	
	/**
	* The main window of the app.
	**/
	MainWindow window;
	
	/**
	* User data.
	**/
	DigitizerM digitizer;
	
	/**
	* Back-reference to this object, so it can be passed as a parameter.
	**/
	public MainController self;
	
	/**
	* The Image loader instance, used by all actions.
	**/
	private ImageCache imageLoader;
	
	
	/**
	 * Created in the constructor; each item's commandName is reused as the undo description of the
	 * commands it triggers, so the fields must be assigned before any command is performed.
	 */
	ToolbarItem newAction, loadAction, saveAction, saveAsAction,
			saveProjectAction, saveAllAction, exitAction, undoAction,
			redoAction, copyAction, pasteAction, screenShotAction,
			preferencesAction, zoomInAction, zoomOutAction, fitScreenAction,
			xMinAction, xMaxAction, yMinAction, yMaxAction, xLinearAction,
			logarithmicAction, reciprocalAction, dateAxisAction, xLinearRadioAction,
			logarithmicRadioAction, reciprocalRadioAction, deleteAxesAction,
			newDatasetAction, deleteDatasetAction, renameDatasetAction,
			ascendingSortAction, descendingSortAction, dontSortAction,
			chooseColorAction, startAction, deleteMarkerAction;
	/**
	 * Listed in actions, so refreshState toggles it, but no transition in setupStateMachine
	 * mentions it.
	 */
	private ToolbarItem deleteLastAction;
	ToolbarItem deleteAllAction, markSearchRegionAction, clearSearchRegionAction, selectLineAction,
			selectMarkerAction, autoOptionsAction,
			flipHorizontallyAction, flipVerticallyAction,
			rotate90Action, menuQuickstartAction, helpContentAction,
			homepageAction, checkUpdateAction, aboutAction, gzszAction;
	
	
	/**
	* All actions (mirroring Menus/ToolBars), in fixed order.
	**/
	private ToolbarItem[] actions;
	
	
	/** The tool actions that switch into a tool state. */
	ToolbarItem[] datasetActions;
	
	/** Holds the license object, loaded lazily by getLicense(). */
	private License license = null;
	
	
	/**
	 * Constructor.
	 * @param window the app's main window.
	 */
	public MainController(MainWindow window) {
		// The new instance is not kept; only its construction matters here.
		new UiSupport();
		this.window = window;
		this.digitizer = new DigitizerM();
		this.self = this;
		
		// Parses the axis values typed in NumberInputDialog, which reads it through
		// window.actions.numberFormat.
		numberFormat = NumberFormat.getInstance(Locale.getDefault(Locale.Category.FORMAT));
		
		// number format wrapped by valueFormat:
		NumberFormat valueNumberFormat = NumberFormat.getInstance(Locale.getDefault(Locale.Category.FORMAT));

		// format for data output of numbers:
		scientificFormat = NumberFormat
				.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT));
		// NumberFormat.getNumberInstance normally returns a DecimalFormat; the fallback builds one
		// with the default locale symbols. The pattern gives twelve fraction digits in scientific
		// notation, e.g. 1234.5 is written as 1.234500000000E3.
		if (!(scientificFormat instanceof DecimalFormat)) {
			scientificFormat = new DecimalFormat("0.000000000000E0");
		} else {
			((DecimalFormat) scientificFormat)
					.applyPattern("0.000000000000E0");
		}
		
		// custom separators given as system properties:
		String sDecimal = System.getProperty("sDecimal");
		// Separators can be overridden from the command line, e.g. -DsDecimal=, -DsGrouping=. ;
		// both properties must be set and each must be exactly one character, otherwise both are
		// ignored without a message.
		String sGrouping = System.getProperty("sGrouping");
		if (sDecimal!=null && sGrouping!=null) {
			if(sDecimal.length()==1 && sGrouping.length()==1) {
				applyDecimalSymbols(scientificFormat, sDecimal, sGrouping);
				// The same symbols go into the input format and the two output formats, so text
				// written with one can be read back with the other.
				applyDecimalSymbols(numberFormat, sDecimal, sGrouping);
				applyDecimalSymbols(valueNumberFormat,
						sDecimal, sGrouping);
			}
		}
		
		// Built after the symbols are applied so that it wraps the adjusted valueNumberFormat,
		// which is not referenced anywhere else.
		valueFormat = new PrecisionNumberFormat(valueNumberFormat,
				3, Locale.getDefault(Locale.Category.FORMAT));
		
		// initialize actions
		imageLoader = window.imageLoader;
		
		// Each item receives this controller twice, a false initial selection, an accelerator (0
		// for none, SWT.MOD1 being Command on macOS and Ctrl elsewhere), an optional icon from the
		// window's image cache, the bundle and the keys for label, short description and mnemonic;
		// some items take one extra key.
		newAction = new NewProjectAction(this, this, 
				false, // newProject
				SWT.MOD1 + 'N', null, viewBundle, "newActionLabel",
				"newActionShortDescr", "newActionMnemonic");
		// imageLoader comes from the window, so the window's image cache must exist before this
		// constructor runs.
		loadAction = new LoadAction(this, this, false,
				SWT.MOD1 + 'O', imageLoader.getIcon("/images/file_open.png"),
				viewBundle, "loadActionLabel",
				"loadActionShortDescr", "loadActionMnemonic");
		
		saveAction = new ReloadAction(this, this, false, // save
				SWT.MOD1 + 'S', imageLoader.getIcon("/images/file_save.png"),
				viewBundle, "saveGraphAction", "saveGraphActionShortDescr",
				"saveGraphActionMnemonic");
		saveAsAction = new CloseAction(this, this, false, // saveAs
				0, null, viewBundle, "saveGraphAsAction",
				"saveGraphAsActionShortDescr", "saveGraphAsActionMnemonic");
		saveProjectAction = new SaveProjectAction(this, this, false,
				SWT.MOD1 + 'E', null, viewBundle, "saveActionLabelI",
				"saveActionActionShortDescr", "saveActionMnemonic");
		saveAllAction = new SaveAllAction(this, this, false, 0, null, viewBundle,
				"saveAllActionLabel", "saveAllActionActionShortDescr",
				"saveAllActionMnemonic");
		exitAction = new ExitAction(this, this, false, 0, null, viewBundle,
				"exitActionLabel", "exitActionShortDescr",
				"exitActionMnemonic");
		
		undoAction = new SaveAction(this, this, false, // undo
				SWT.MOD1 + 'Z', imageLoader.getIcon("/images/undo.png"),
				viewBundle, "undoActionLabel", "undoActionShortDescr",
				"undoActionMnemonic");
		
		// Redo uses Command+Shift+Z on macOS and Ctrl+Y elsewhere.
		redoAction = new UndoAction(this, this, false, // redo
				PlatformUtil.isMac() ? SWT.MOD1 + SWT.MOD2 + 'Z' : SWT.MOD1 + 'Y', null,
				viewBundle, "redoActionLabel", "redoActionShortDescr",
				"redoActionMnemonic");
		
		copyAction = new ResetAction(this, this, false,	// copy
				SWT.MOD1 + 'C', imageLoader.getIcon("/images/copy.png"), viewBundle,
				"copy2ClipActionLabel", "copy2ClipActionShortDescr",
				"copy2ClipActionMnemonic");
		
		// macOS gets no paste accelerator (0); other platforms use Ctrl+V.
		pasteAction = new PasteImageAction(this, this, false, 	// paste
				PlatformUtil.isMac() ? 0 : SWT.MOD1 + 'V', null, viewBundle,
				"pasteFromClipActionLabel", "pasteFromClipActionShortDescr",
				"pasteFromClipActionMnemonic");
		
		screenShotAction = new ScreenshotAction(this, this, false, 0, null, viewBundle,
				"screenShotActionLabel", "screenShotActionShortDescr",
				"screenShotActionMnemonic");
		
		preferencesAction = new ClearAction(this, this, false,
				0, null, viewBundle, "preferencesActionLabel",
				"preferencesActionShortDescr", "preferencesActionMnemonic");
		
		// The zoom accelerators combine MOD1 with the '+' and '-' characters.
		zoomInAction = new ZoomInButtonAction(this, this, false, SWT.MOD1 + '+',
				imageLoader.getIcon("/images/zoom_in.png"), viewBundle, "zoomInActionLabel",
				"zoomInActionShortDescr", "zoomInActionMnemonic");
		zoomOutAction = new ZoomOutButtonAction(this, this, false, SWT.MOD1 + '-',
				imageLoader.getIcon("/images/zoom_out.png"), viewBundle,
				"zoomOutActionLabel", "zoomOutActionShortDescr",
				"zoomOutActionMnemonic");
				
		fitScreenAction = new FitScreenAction(this, this, false, 0, null, viewBundle,
				"fitScreenActionLabel", "fitScreenActionShortDescr", "fitScreenActionMnemonic");

		xMinAction = new XMinAction(this, this, false, 0, 
				imageLoader.getIcon("/images/x_min.png"), viewBundle,
				"XMinActionLabel", "xMinActionShortDescr", "xMinActionMnemonic", "xMinActionTB");
		xMaxAction = new XMaxAction(this, this, false, 0,
				imageLoader.getIcon("/images/x_max.png"), viewBundle,
				"xmaxActionLabel", "xMaxActionShortDescr", "xMaxActionMnemonic", "xMaxActionTB");
		yMinAction = new YMinAction(this, this, false, 0,
				imageLoader.getIcon("/images/y_min.png"), viewBundle,
				"yMinActionLabel", "yMinActionShortDescr", "yMinActionMnemonic", "yMinActionTB");
		yMaxAction = new YMaxAction(this, this, false, 0,
				imageLoader.getIcon("/images/y_max.png"), viewBundle,
				"yMaxActionLabel", "yMaxActionShortDescr", "yMaxActionMnemonic", "yMaxActionTB");

		xLinearAction = new XLinearAxisAction(this, this, false, 0, null, viewBundle,
				"xLinRadioButtonLabel", null, "xLinRadioButtonMnemonic");
		logarithmicAction = new LogarithmicAxisAction(this, this, false, 0, null, viewBundle,
                "logarithmicRadioButtonLabel", null, "logarithmicRadioButtonMnemonic");
		// This overload takes no bundle: the label and mnemonic are given literally, as is the
		// matching y-axis item below.
		reciprocalAction = new ReciprocalAxisAction(this,this,false, 0, null,
				"1/x", null, "1");
		dateAxisAction = new DateAxisAction(this, this, false, 0, null, viewBundle,
				"dateRadioButtonLabel", null, "dateRadioButtonMnemonic");
		xLinearRadioAction = new XLinearRadioAction(this, this, false, 0, null, viewBundle,
				"xLinRadioButtonLabel", null, "xLinRadioButtonMnemonic");
		logarithmicRadioAction = new LogarithmicRadioAction(this, this, false, 0, null, viewBundle,
                "logarithmicRadioButtonLabel", null, "logarithmicRadioButtonMnemonic");
		reciprocalRadioAction = new ReciprocalRadioAction(this, this, false, 0, null, 
				"1/x", null, "1");
		deleteAxesAction = new DeleteAxesAction(this, this, false, 0, null, viewBundle,
				"deleteAxesActionLabel", "deleteAxesActionShortDescr", "deleteAxesActionMnemonic");

		newDatasetAction = new OpenDatasetAction(this, this, false, 0, null, viewBundle,
				"newDatasetActionLabel", "newDatasetActionShortDescr", "newDatasetActionMnemonic");
		deleteDatasetAction = new DeleteDatasetAction(this, this, false, 0, null, viewBundle,
				"deleteDatasetActionLabel", "deleteDatasetActionShortDescr", "deleteDatasetActionMnemonic");
		renameDatasetAction = new OpenFileAction(this, this, false, 0, null, viewBundle,
				"renameDatasetActionLabel", "renameDatasetActionShortDescr", "renameDatasetActionMnemonic");
		ascendingSortAction = new ZoomInAction(this, this, false, 0, null, viewBundle,
				"ascendingSortActionLabel", "ascendingSortActionShortDescr", "ascendingSortActionMnemonic");
		descendingSortAction = new ZoomOutAction(this, this, false, 0, null, viewBundle,
				"descendingSortActionLabel", "descendingSortActionShortDescr", "descendingSortActionMnemonic");
		dontSortAction = new ResetZoomAction(this, this, false, 0, null, viewBundle,
				"dontSortActionLabel", "dontSortActionShortDescr", "dontSortActionMnemonic");
		chooseColorAction = new PickColorAction(this, this, false, 0, null, viewBundle,
				"chooseColorActionLabel", "chooseColorActionShortDescr", "chooseColorActionMnemonic");

		// Enters TAKE_POINTS through its transition in setupStateMachine; bound to MOD1+M.
		startAction = new FocusViewAction(this, this, false, 	// startAddingPoints
				SWT.MOD1 + 'M', imageLoader.getIcon("/images/crosshair.png"), viewBundle, 
				"startActionLabel", "startActionShortDescr",
				"startActionMnemonic", "startActionTB");
		
		deleteMarkerAction = new FocusPanelAction(this, this, false, 0,
				imageLoader.getIcon("/images/delete.png"), viewBundle, 
				"deleteActionLabel", "deleteActionShortDescr", "deleteActionMnemonic", "deleteActionTB");
		
		deleteLastAction = new NoOpAction(this, this, false, 0, null, viewBundle,
				"deleteLastActionLabel", "deleteLastActionShortDescr",
				"deleteLastActionMnemonic");
		
		deleteAllAction = new ShowLinesAction(this, this, false, 0,
				imageLoader.getIcon("/images/delete_all.png"), viewBundle,
				"deleteAllActionLabel", "deleteAllActionShortDescr", "deleteAllActionMnemonic", "deleteAllActionTB");
		
		markSearchRegionAction = new FocusEditorAction(this, this, false, 0, 
				imageLoader.getIcon("/images/search_region.png"), viewBundle, 
				"markSearchRegionActionLabel", "markSearchRegionActionShortDescr", 
				"markSearchRegionActionMnemonic", "markSearchRegionActionTB");
		
		clearSearchRegionAction = new ClearAction2(this, this, false, 0, 
				imageLoader.getIcon("/images/search_region_delete.png"), viewBundle,
				"clearSearchRegionActionLabel", "clearSearchRegionActionShortDescr",
				"clearSearchRegionActionMnemonic", "clearSearchRegionActionTB");
		
		// MOD1+L enters line finding and MOD1+B symbol finding; while in those modes, MOD1 held
		// during the click appends results instead of creating a dataset (see onMouseUp).
		selectLineAction = new FocusChartAction(this, this, false, 
				SWT.MOD1 + 'L', imageLoader.getIcon("/images/findline.png"), viewBundle, 
				"selectLineActionLabel", "selectLineActionShortDescr",
				"selectLineActionMnemonic", "selectLineActionTB");
		
		selectMarkerAction = new FocusTableAction(this, this, false, 
				SWT.MOD1 + 'B', imageLoader.getIcon("/images/findsymbol.png"), viewBundle,
				"selectMarkerActionLabel", "selectMarkerActionShortDescr",
				"selectMarkerActionMnemonic", "selectMarkerActionTB");

		autoOptionsAction = new FocusWorkbenchAction(this, this, false, 0, null, viewBundle,
				"autoOptionsActionLabel", "autoOptionsActionShortDescr", "autoOptionsActionMnemonic");
		
		flipHorizontallyAction = new FlipHorizontallyAction(this, this, false, 0, null, viewBundle,
				"flipHorizontallyActionLabel", null, "flipHorizontallyActionMnemonic");
		flipVerticallyAction = new FlipVerticallyAction(this, this, false, 0, null, viewBundle,
				"flipVerticallyActionLabel", null, "flipVerticallyActionMnemonic");
		rotate90Action = new Rotate90Action(this, this, false, 0, null, viewBundle,
				"rotate90plusActionLabel", null, "rotate90plusActionMnemonic");

		menuQuickstartAction = new MenuQuickstartAction(this, this, false, 0, null, viewBundle,
				"MenuQuickstart", null, "MenuQuickstartMnemonic");
		// Help opens with Command+? on macOS and F1 elsewhere.
		helpContentAction = new HelpContentAction(this, this, false, 
				PlatformUtil.isMac() ? SWT.MOD1 + '?' : SWT.F1, null, viewBundle,
				"MenuItemHelpContent", null, "MenuItemHelpContentMnemonic");
		homepageAction = new HomepageAction(this, this, false, 0, null, viewBundle,
				"homepageActionLabel", null, "homepageActionMnemonic");
		// homepageAction and checkUpdateAction are not placed in the actions array below, so
		// refreshState never changes their enabled state.
		checkUpdateAction = new CheckUpdateAction(this, this, false, 0, null, viewBundle,
				"checkUpdateActionLabel", null, "checkUpdateActionMnemonic");
		aboutAction = new AboutAction(this, this, false, 0, null, viewBundle,
				"aboutActionLabel", null, "aboutActionMnemonic");
		gzszAction = new GzszAction(this, this, false, 0, null, viewBundle,
				"gzszActionLabel", "gzszActionShortDescr",
				"gzszActionMnemonic");
		// all actions (mirroring Menus and ToolBars)
		actions = new ToolbarItem[] { newAction, loadAction, saveAction,
				saveAsAction, saveProjectAction, saveAllAction, exitAction,
				undoAction, redoAction, copyAction, pasteAction, screenShotAction, preferencesAction,
				zoomInAction, zoomOutAction, fitScreenAction,
				xMinAction, xMaxAction, yMinAction, yMaxAction,
				xLinearAction, logarithmicAction, reciprocalAction, dateAxisAction, 
				xLinearRadioAction, logarithmicRadioAction, reciprocalRadioAction, 
				deleteAxesAction,
				newDatasetAction, deleteDatasetAction, renameDatasetAction,
				ascendingSortAction, descendingSortAction, dontSortAction,
				chooseColorAction,
				startAction, deleteMarkerAction, deleteLastAction, deleteAllAction,
				markSearchRegionAction, clearSearchRegionAction, selectLineAction, selectMarkerAction, autoOptionsAction, 
				flipVerticallyAction, flipHorizontallyAction, rotate90Action,
				menuQuickstartAction, helpContentAction,
				aboutAction, gzszAction };
		
		// the actions that switch into a tool state
		datasetActions = new ToolbarItem[] {
				xMinAction, xMaxAction, yMinAction, yMaxAction,
				startAction, deleteMarkerAction,
				selectLineAction, selectMarkerAction, markSearchRegionAction
				};
		
		// register as a listener for history changes
		commandHistory.addListener(this);
		
		// Runs last because the transitions refer to every item field assigned above; from the
		// listener registration on, undo and redo items are kept current by onUndoChanged and
		// onRedoChanged.
		setupStateMachine();

	}
	
	public final MainWindow getWindow()	{
		return window;
	}
	
	/**
	 * Updates window and actions states depending on current domain state.
	 */
	public final void refreshState() {
		// An item is enabled only if the active list contains it and disabled otherwise; items
		// outside the actions array keep whatever state they had.
		List<ToolbarItem> actionsEnabled = stateMachine.getActiveActions();
		for (ToolbarItem action : actions) {
			if(actionsEnabled.contains(action)) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		}
		// update window and drawingArea based on state:
		ToolMode mode = (ToolMode) stateMachine.currentState();
		
		// Point-picking modes get a crosshair cursor, the search region and STOP modes an arrow,
		// and delete mode the no-entry cursor; a mode not listed here leaves message and cursor as
		// they were.
		if (mode == ToolMode.XMIN) {
			window.setMessage(statusBundle.getString("Select_X_min"));
			window.drawingArea.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
		} else if (mode == ToolMode.XMAX) {
			window.setMessage(statusBundle.getString("Select_Xmax"));
			window.drawingArea.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
		} else if (mode == ToolMode.YMIN) {
			window.setMessage(statusBundle.getString("Select_Y_min"));
			window.drawingArea.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
		} else if (mode == ToolMode.YMAX) {
			window.setMessage(statusBundle.getString("Select_Y_max"));
			window.drawingArea.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
		} else if (mode == ToolMode.TAKE_POINTS) {
			window.setMessage(statusBundle.getString("Take_points"));
			window.drawingArea.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
		} else if (mode == ToolMode.SEARCH_REGION) {
			window.setMessage(statusBundle
					.getString("Select_region_for_automatic_digitizing"));
			window.drawingArea.setCursor(MainWindow.display
					.getSystemCursor(SWT.CURSOR_ARROW));
		} else if (mode == ToolMode.FIND_LINE) {
			// macOS has its own message keys for line and symbol finding, because the texts differ
			// by platform.
			if (PlatformUtil.isMac()) {
				window.setMessage(statusBundle
						.getString("Select_line_for_automatic_digitizing_mac"));
			} else {
				window.setMessage(statusBundle
						.getString("Select_line_for_automatic_digitizing"));
			}
			window.drawingArea.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
		} else if (mode == ToolMode.EXTRACT_MARKER) {
			if (PlatformUtil.isMac()) {
				window.setMessage(statusBundle
						.getString("Select_symbol_for_automatic_digitizing_mac"));
			} else {
				window.setMessage(statusBundle
						.getString("Select_symbol_for_automatic_digitizing"));
			}
			window.drawingArea.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
		} else if (mode == ToolMode.DELETE_POINTS) {
			window.setMessage(statusBundle.getString("Delete_points"));
			window.drawingArea.setCursor(MainWindow.display
					.getSystemCursor(SWT.CURSOR_NO));
		} else if (mode == ToolMode.STOP) {
			// Leaving all tools clears the status message.
			window.setMessage("");
			window.drawingArea.setCursor(MainWindow.display
					.getSystemCursor(SWT.CURSOR_ARROW));
		}
		
		// update title bar and modified flag:
		StringBuffer sb = new StringBuffer();
		// The app name prefix is left out on macOS; elsewhere a title looks like "<app> -
		// graph.dig".
		if (!PlatformUtil.isMac()) {
			sb.append(ProgramInfo.appName).append(" - ");
		}
		// Name fallback: project file name, else the imported image name, else the localized
		// "no_name" text.
		sb.append(digitizer.getFile() != null ? digitizer.getFile().getName()
				: (digitizer.getImageFileName() != null ? digitizer
						.getImageFileName() : statusBundle
						.getString("no_name")));
		if (digitizer.isUnsavedChanges()) {
			// Unsaved changes append an em dash with two spaces on each side and the localized
			// "unsaved" text, e.g. "graph.dig  —  <title_unsaved>".
			sb.append("  \u2014  ");
			sb.append(statusBundle.getString("title_unsaved"));
		}
		window.shell.setText(sb.toString());
		// Mirrors the same flag to the shell so platforms that show a modified marker on the
		// window can display it.
		window.shell.setModified(digitizer.isUnsavedChanges());
		
	}
	
	/**
	 * Non-DecimalFormat instances are left unchanged without notice; only the first character of
	 * each string is used.
	 */
	private static void applyDecimalSymbols(final NumberFormat format,
			final String sDecimal, final String sGrouping) {
		if (format instanceof DecimalFormat) {
			DecimalFormat fmt = (DecimalFormat) format;
			// getDecimalFormatSymbols returns a copy, so the edited symbols have to be set back
			// for the change to take effect.
			DecimalFormatSymbols sym = fmt.getDecimalFormatSymbols();
			sym.setDecimalSeparator(sDecimal.charAt(0));
			sym.setGroupingSeparator(sGrouping.charAt(0));
			fmt.setDecimalFormatSymbols(sym);
		}
	}
	
	
	
	/**
	 * Display format for x values: x-axis mode 6 selects the localized short date-time format,
	 * every other mode the numeric valueFormat; y values are never routed through this method.
	 */
	private Format currentFormat() {
		if(digitizer.getXAxisMode()==6) {
			return dateFormat;
		} else {
			return valueFormat;
			
		}
	}
	
	/**
	 * Output counterpart of currentFormat: mode 6 writes dates as "yyyy-MM-dd HH:mm:ss", other
	 * modes use the twelve-digit scientific format; like currentFormat it looks only at the x-axis
	 * mode.
	 */
	public final Format currentDataFormat() {
		if(digitizer.getXAxisMode()==6) {
			return isoDateFormat;
		} else {
			return scientificFormat;
		}
	}

	/**
	 * Updates additional info text shown next to image.
	 */
	private void updateInfoText() {
		// x values follow the x-axis mode through currentFormat; the local valueFormat shadows the
		// field and formats all y values, whatever the y-axis mode is.
		Format format = currentFormat();
		Format valueFormat = this.valueFormat;
		final StringBuilder sb = new StringBuilder();
		final String sNone = "---";
		StyleRange warning = null;
		// The ranges and scale names appear only once all axis markers exist; a marker that is
		// still null prints as "---".
		if (digitizer.hasAllAxisMarkers()) {
			sb.append(dataAreaBundle.getString("x-range") + ": \n");
			if (digitizer.getXmin() != null) {
				sb.append(format.format(digitizer.getXmin().getValue()));
			} else {
				sb.append(sNone);
			}
			sb.append("; ");
			if (digitizer.getXmax() != null) {
				sb.append(format.format(digitizer.getXmax().getValue()));
			} else {
				sb.append(sNone);
			}
			sb.append("\n");
			sb.append(dataAreaBundle.getString("scale")
					+ ": ")
					.append(digitizer.getTransform().getXScaleName());
			sb.append("\n\n");
			sb.append(dataAreaBundle.getString("y-range") + ": \n");
			if (digitizer.getYmin() != null) {
				sb.append(valueFormat.format(digitizer.getYmin()
						.getValue()));
			} else {
				sb.append(sNone);
			}
			sb.append("; ");
			if (digitizer.getYmax() != null) {
				sb.append(valueFormat.format(digitizer.getYmax()
						.getValue()));
			} else {
				sb.append(sNone);
			}
			sb.append("\n");
			sb.append(dataAreaBundle.getString("scale")
					+ ": ")
					.append(digitizer.getTransform().getYScaleName());
			sb.append("\n\n");

			// A transformer error is shown in red, followed by the "using image pixel" note. The
			// range is computed afterwards: for a 13-character error starting at offset 120, start
			// is 120 and length becomes 13 + 2 = 15, covering the error and the ",\n" after it.
			if (digitizer.getTransformerError() != null) {
				warning = new StyleRange();
				warning.start = sb.length();
				warning.length = 13;
				warning.foreground = Display.getCurrent().getSystemColor(
						SWT.COLOR_RED);
				sb.append(digitizer.getTransformerError());
				sb.append(",\n");
				warning.length = sb.length() - warning.start;
				sb.append(dataAreaBundle.getString("using image pixel"));
				sb.append("\n\n");
			}
		} else {
			sb.append(dataAreaBundle.getString("no_axes_defined")+"\n\n");
		}
		sb.append(dataAreaBundle.getString("points")+": ").append(
				digitizer.getData().size()).append("\n");
		// Sort mode 1 means ascending x, -1 descending x; any other value is reported as no
		// sorting.
		if (digitizer.getSortMode() == 1) {
			sb.append(dataAreaBundle.getString("sorting_x_ascending")+"\n");
		} else if (digitizer.getSortMode() == -1) {
			sb.append(dataAreaBundle.getString("sorting_x_descending")+"\n");
		} else {
			sb.append(dataAreaBundle.getString("no_sorting")+"\n");
		}

		// this is the data area:
		digitizer.appendDataText(sb, format, valueFormat, "\t");

		// The style range is applied after setText because its offsets refer to the new text, and
		// StyledText.setText discards existing styles.
		window.infoText.setText(sb.toString());
		if (warning != null) {
			window.infoText.setStyleRange(warning);
		}
	}
	
	/**
	 * Updates list of datasets shown in the window dropdown.
	 */
	private void updateDatasetList() {
		// Names are filled in model order, so a combo index equals the dataset index in the model;
		// select then marks the current dataset, and SWT ignores an index outside the list.
		String[] names = new String[digitizer.getDatasets().size()];
		int i = 0;
		for (final Dataset set : digitizer.getDatasets()) {
			names[i++] = set.getName();
		}
		window.comboBox.setItems(names);
		window.comboBox.select(digitizer.getActualDatasetIndex());
	}
	
	//------------------------undohandlers////////////
	
	@Override
	public final void onUndoChanged(boolean enabled, String undoDescr) {
		// A non-null description is prefixed with a space before it is set on the item; null is
		// passed through when there is nothing to undo.
		undoAction.setEnabled(enabled);
		undoAction.setText(undoDescr != null ? " " + undoDescr : null);
	}
	
	@Override
	public final void onRedoChanged(boolean enabled, String redoDescr) {
		// Same handling as undo, applied to the redo item.
		redoAction.setEnabled(enabled);
		redoAction.setText(redoDescr != null ? " " + redoDescr : null);
	}
	
	//------------------------getter/setter////////////
	
	public final DigitizerM getDigitizer() {
		return digitizer;
	}
	
	/**
	 * Also hands the model to the drawing area and subscribes to the ten properties that
	 * propertyChange dispatches on.
	 */
	public final void setDigitizer(DigitizerM digitizer) {
		this.digitizer = digitizer;
		
		window.drawingArea.setDigitizer(digitizer);
		
		// propertyChange compares the event source with the current digitizer, so events from a
		// model that was replaced earlier are ignored there.
		digitizer.addPropertyChangeListener(DigitizerM.X_AXIS_MODE_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.Y_AXIS_MODE_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.SORT_MODE_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.DATASETS_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.ACTUAL_DATASET_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.XMIN_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.XMAX_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.YMIN_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.YMAX_PROPERTY, this);
		digitizer.addPropertyChangeListener(DigitizerM.DATA_PROPERTY, this);
		
		// Once subscribed, all views are brought in line with the new model once, because no
		// change event has fired for it yet.
		updateAxisTypeState();
		updateScaleState();
		updateSortState();
		updateDatasetList();
		updateInfoText();
	}
	
	
	/**
	 * Call once after construction: each call adds another combo selection listener.
	 */
	public final void initialize() {
		window.drawingArea.setListener(this);
		window.comboBox.addListener(SWT.Selection, new ComboSelectionListener(this));
		
		// Subscribes to the model that the constructor created; models installed later by commands
		// pass through setDigitizer again.
		setDigitizer(digitizer);
		
		// The state machine is started before refreshState, which asks it for the active items and
		// the current mode.
		stateMachine.start(InitialStage.Init);
		refreshState();
		
		window.drawingArea.setFocus();
		
		// Initialize message:
		if (digitizer.getImage() == null) {
			// The default hint is shown only when no image is loaded yet.
			window.setMessage(viewBundle.getString("statusMessageDefault"));
		}
	}
	
	//////////////
	
	public final boolean confirmDiscardChanges() {
		// Returns true when there is nothing to save, when the user saves successfully, or when
		// any answer other than YES or CANCEL is given (the discard answer); returns false on
		// cancel or a failed save.
		boolean ok = true;
		if (!digitizer.isUnsavedChanges()) {	// no changes, so continue
			return true;
		}
		int dialogResult = window.askQuestion(dialogBundle.getString("Old_project_will_be_deleted"));
		if(dialogResult==SWT.YES) {	// save project
			ok = saveProject();
		} else if (dialogResult == SWT.CANCEL) {
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Entry point for opening a path: anything not ending in ".dig" is imported as an image, a
	 * ".dig" file is loaded as a project; the check is case-sensitive, so "graph.DIG" is tried as
	 * an image.
	 */
	protected final void openFile(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			window.showError(dialogBundle.getString("file_does_not_exist"));
			return;
		}
		
		if (!fileName.endsWith(".dig")) {		// then load the file as an image
			Image image = null;
			try {
				// Catching Throwable also covers SWT errors for unreadable images; an image
				// already created is disposed to release its native handle before the error dialog
				// appears.
				image = new Image(MainWindow.display, fileName);
				ImportImageCommand c = new ImportImageCommand(loadAction.commandName,
						self, image, file.getName());
				// The state machine is told about loadAction before the command runs, so the
				// transition takes effect as if the item had been chosen.
				stateMachine.activate(loadAction);
				commandHistory.perform(c);
			} catch (Throwable e) {
				if (image != null) {
					image.dispose();
				}
				window.showError(dialogBundle.getString("Unsupported_image_format"));
				return;
			}
		} else {								// open existing project
			try {
				// The command is created only after load succeeds, so a failed load leaves the
				// current project and history unchanged.
				DigitizerM digitizer = DigitizerM.load(file);
				OpenProjectCommand c = new OpenProjectCommand(loadAction.commandName,
						self, digitizer);
				stateMachine.activate(loadAction);
				commandHistory.perform(c);
			} catch (Exception e) {
				e.printStackTrace();
				window.showError(dialogBundle.getString("Could_not_load_project"));
			}
		}
	}
	
	/**
	 * Saves the object to the current path as set by the user before.
	 * If no path has been provided, saveProjectAs() is invoked.
	 * @return true if it was saved.
	 */
	public final boolean saveProject() {
		// A project that already has a path is saved there without asking.
		if (digitizer.getFile() != null) {
			return saveToFile(digitizer.getFile());
		} else {
			return saveProjectAs();
		}
	}
	
	/**
	 * Called after clicking 'Save Project As ...'.
	 * Opens file save dialog, nothing happens if user cancels.
	 * @return true if it was saved.
	 */
	public final boolean saveProjectAs() {
		// The current file is passed to the dialog; null means the user cancelled, and then
		// nothing is written.
		String fileName = window.chooseProjectFile(digitizer.getFile());

		if (fileName != null) {
			File file = new File(fileName);
			return saveToFile(file);
		}
		return false;
	}
	
	/**
	 * The file is set before serialization, so the written object carries the new path.
	 */
	private boolean saveToFile(File file) {
		boolean open = false;
		digitizer.setFile(file);
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(file)));
			oos.writeObject(digitizer);
			// Closing flushes the buffer, so a write error there still fails the save.
			oos.close();
			digitizer.setUnsavedChanges(false);
			open = true; // saving was successful
		} catch (Exception e) {
			// On failure the path is cleared rather than restored, so the next saveProject asks
			// for a location again.
			digitizer.setFile(null);
			// writeObject already cleared the flag, but the file on disk is incomplete.
			digitizer.setUnsavedChanges(true);
			window.showError(dialogBundle.getString("save_file_error"));
		} finally {
			try {
				// Closes again in every case; a second close of an already closed stream is
				// harmless, and a NullPointerException from a stream that was never opened is
				// swallowed here.
				oos.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
		// true only when writeObject and close both succeeded.
		return open;
	}
	
	//--------------propertyChange///////////
	
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Axis-mode and sort changes update their radio items and then fall through to refresh the
		// info text; dataset changes refresh only the combo; marker and data changes refresh only
		// the info text; any other property is ignored.
		if (evt.getSource().equals(digitizer)) {
			if (evt.getPropertyName().equals(DigitizerM.X_AXIS_MODE_PROPERTY)) {
				updateAxisTypeState();
			} else if (evt.getPropertyName().equals(DigitizerM.Y_AXIS_MODE_PROPERTY)) {
				updateScaleState();
			} else if (evt.getPropertyName().equals(DigitizerM.SORT_MODE_PROPERTY)) {
				updateSortState();
			} else if (evt.getPropertyName().equals(DigitizerM.DATASETS_PROPERTY)
					|| evt.getPropertyName().equals(DigitizerM.ACTUAL_DATASET_PROPERTY)) {
				updateDatasetList();
				return; // no infotext update, but dataset list update
			} else if (!evt.getPropertyName().equals(DigitizerM.XMIN_PROPERTY)
					&& !evt.getPropertyName().equals(DigitizerM.XMAX_PROPERTY)
					&& !evt.getPropertyName().equals(DigitizerM.YMIN_PROPERTY)
					&& !evt.getPropertyName().equals(DigitizerM.YMAX_PROPERTY)
					&& !evt.getPropertyName().equals(DigitizerM.DATA_PROPERTY)) {
				return;
			}
			updateInfoText();
		}
	}
	
	private void updateAxisTypeState() {
		// Maps x-axis mode 2, 1, 5 and 6 onto the four axis-type items; any other mode value
		// leaves all four deselected.
		xLinearAction.setSelected(digitizer.getXAxisMode() == 2);
		logarithmicAction.setSelected(digitizer.getXAxisMode() == 1);
		reciprocalAction.setSelected(digitizer.getXAxisMode() == 5);
		dateAxisAction.setSelected(digitizer.getXAxisMode() == 6);
	}
	
	private void updateScaleState() {
		// The y axis has no date item, so a y mode of 6 leaves all three deselected.
		xLinearRadioAction.setSelected(digitizer.getYAxisMode() == 2);
		logarithmicRadioAction.setSelected(digitizer.getYAxisMode() == 1);
		reciprocalRadioAction.setSelected(digitizer.getYAxisMode() == 5);
	}
	
	private void updateSortState() {
		// Exactly one sort item is selected when the mode is 1, -1 or 0.
		ascendingSortAction.setSelected(digitizer.getSortMode() == 1);
		descendingSortAction.setSelected(digitizer.getSortMode() == -1);
		dontSortAction.setSelected(digitizer.getSortMode() == 0);
	}
	
	//-----------------mouse events/////////////
	
	@Override
	public final void onMouseDown(MouseEventPoint e) {
		// show or hide the coordinates
		window.showCoordinates((int) Math.floor(e.x), (int) Math.floor(e.y), true);
		
		// show mouse coordinates on info label (axis are scaled)
		if (!(digitizer.getTransform() == null)
			 && !(digitizer.getTransform() instanceof IdentityTransform)) {
					// The clicked image pixel is mapped to axis values; x is formatted by
					// currentFormat (a date when the x mode is 6) and y by valueFormat.
					Data point = digitizer.getTransform().transform(
							new Data(e.x, e.y));
					window.infoLabel.setText(currentFormat()
							.format(Double.valueOf(point.x))
							+ " , "
							+ valueFormat.format(Double.valueOf(point.y)));
		} else {
			// Without axes, or with an identity transform, there are no axis values to show, so
			// the label is cleared.
			window.infoLabel.setText("");
		}
	}
	
	@Override
	public final void onMouseUp(MouseEventPoint e) {
		// Only the primary button acts; other buttons return before anything changes.
		if(e.event.button!=1) {
			return;	// cancel immediately if not mouse button 1
		}
		// Clears the model's auto finder on every primary release, so a symbol template from an
		// earlier search disappears even when the next tool is not a search.
		digitizer.setAutoFinder((AutoFinder) null);

		ToolMode mode = (ToolMode) stateMachine.currentState();
		if (mode == ToolMode.XMIN || mode == ToolMode.XMAX
				|| mode == ToolMode.YMIN || mode == ToolMode.YMAX) {

			Number newValue;
			// The date dialog is used when the axis being set is in mode 6; the model is reached
			// through window.actions, which is this controller when the window is wired to it.
			if (((ToolMode.XMIN.equals(mode) || ToolMode.XMAX.equals(mode))
					&& window.actions.digitizer.getXAxisMode()==6)
					|| ((ToolMode.YMIN.equals(mode) || ToolMode.YMAX.equals(mode))
					&& window.actions.digitizer.getYAxisMode()==6)) {	// axis in date mode
				DateTimeInputDialog dlg = new DateTimeInputDialog(window.shell,
						SWT.PRIMARY_MODAL, mode);
				newValue = dlg.show();
			} else {
				NumberInputDialog dlg = new NumberInputDialog(window.shell,
						SWT.PRIMARY_MODAL, mode, window.actions.numberFormat);
				newValue = dlg.show();
			}

			// A null result means the dialog was cancelled, and no command is created.
			if (newValue != null) {
				// The marker keeps the clicked pixel position together with the entered value;
				// dates reach it through Number.doubleValue.
				AxisMarker marker = new AxisMarker(e.x, e.y, newValue.doubleValue());
				String commandName;
				// The default branch cannot be reached because the enclosing condition already
				// restricts mode to the four axis states.
				switch (mode) {
				case XMIN:
					commandName = xMinAction.commandName;
					break;
				case XMAX:
					commandName = xMaxAction.commandName;
					break;
				case YMIN:
					commandName = yMinAction.commandName;
					break;
				case YMAX:
					commandName = yMaxAction.commandName;
					break;
				default:
					throw new IllegalStateException(
							"coding error: should not reach this point from state: "
									+ mode);
				}
				AxisCommand c = new AxisCommand(commandName, self, mode, marker);
				commandHistory.perform(c);

				refreshState();
			}

		} else if (mode == ToolMode.TAKE_POINTS) {
			// Each click in point mode adds one marker at the exact clicked image position,
			// undoable by name.
			Marker marker = new Marker(e.x, e.y, 0);
			AddMarkerCommand c = new AddMarkerCommand(startAction.commandName, self,
					marker);
			commandHistory.perform(c);

			refreshState();
			
		} else if (mode == ToolMode.DELETE_POINTS) {
			// The tolerance is 4 screen pixels converted to image pixels: at zoom 2 a marker must
			// lie within 2 image pixels, at zoom 0.5 within 8. Both comparisons are strict, so a
			// tie keeps the first marker found, and when no marker is close enough nothing is
			// deleted.
			Data coords = new Data(e.x, e.y);
			// deletion tolerance depends on the current zoom factor
			// tolerate a distance of 4 screen pixels of deviation:
			double tol = 4.0 / window.drawingArea.getZoom();
			Marker nearest = null;
			double currDistance = Double.MAX_VALUE;
			for (Marker m : digitizer.getData()) {
				double d = m.distanceTo(coords);
				if (d < currDistance && d < tol) {
					currDistance = d;
					nearest = m;
				}
			}
			if (nearest != null) {
				DeleteMarkerCommand c = new DeleteMarkerCommand(deleteMarkerAction.commandName,
							self, nearest);
				commandHistory.perform(c);

				refreshState();
			}

			//-------------Auto digitizing--------
			
		} else if (mode == ToolMode.EXTRACT_MARKER) {
			// awaitDecoding blocks this UI thread until the image index is ready; a failed
			// decoding surfaces as ExecutionException and is only printed.
			PixelReader index = digitizer.getAutoIndex();
			try {
				index.awaitDecoding(); // waits for asynchronous data

				// Colour tolerance comes from preferences, position tolerance is 0, and the match
				// threshold is 1 minus the percentage preference over 100, e.g. 80 gives 0.2; the
				// search stays inside the model's search region.
				FloodFillSearch symbolFinder = new FloodFillSearch(index,
						UserPrefs.getPreferences().getInt(
								UserPrefs.MAX_LAB_DIFF_KEY,
								UserPrefs.MAX_LAB_DIFF), 0, // position tolerance 
						1.0f - UserPrefs.getPreferences().getInt(UserPrefs.SYMBOL_MATCHING_PERCENT_KEY, UserPrefs.SYMBOL_MATCHING_PERCENT) / 100.0f,
						digitizer.getSearchRegion());

				// The flood fill from the clicked pixel defines the symbol template, which is
				// stored on the model before all matches are collected.
				symbolFinder.floodFill(new Marker(e.x, e.y, 0));

				digitizer.setAutoFinder(symbolFinder.getSymbolTemplate());
				List<Marker> newMarkers = symbolFinder.findMarkers();
				// Without MOD1 the matches become a new dataset named by the localized "Scatter"
				// text, in the colour found; with MOD1 they are appended to the current dataset,
				// with no removal of markers already present there.
				if ((e.event.stateMask & SWT.MOD1) == 0) {
					DatasetCommand c = new DatasetCommand(selectMarkerAction.commandName, self, MainController.commandBundle
							.getString("Scatter"), true, newMarkers,
							symbolFinder.getMarkerColor());
					commandHistory.perform(c);
				} else {
					AddMarkersCommand c = new AddMarkersCommand(selectMarkerAction.commandName, self,
							newMarkers);
					commandHistory.perform(c);
				}

				refreshState();

			} catch (SearchException se) {
				// nothing found
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			} finally {
				// now check if symbol finder dialog should be shown:
				if (UserPrefs.getPreferences().getBoolean(
						UserPrefs.SYMBOL_DIALOG_SHOWN_KEY,
						UserPrefs.SHOW_SYMBOL_DIALOG)) {
					// Open symbol finding help dialog:
					final int symRet = window.showSymbolFinder();
					// This runs in finally, so the symbol help dialog can appear after an empty or
					// failed search too; YES runs the auto-options item directly.
					if (symRet == SWT.YES) {
						autoOptionsAction.run();
					}
				}
			}

		} else if (mode == ToolMode.FIND_LINE) {
			PixelReader index = digitizer.getAutoIndex();
			try {
				index.awaitDecoding(); // waits for asynchronous data

				// Line tracing uses the same colour tolerance preference, a position tolerance of
				// 0 and the search region, starting from the clicked pixel.
				PixelSampler trail = new PixelSampler(
						index,
						UserPrefs.getPreferences().getInt(
								UserPrefs.MAX_LAB_DIFF_KEY,
								UserPrefs.MAX_LAB_DIFF), 0, // position tolerance
						digitizer.getSearchRegion());

				
				List<Marker> newMarkers = trail.sample(new Marker(e.x, e.y, 0));

				// Without MOD1 the traced points become a new dataset named by the localized
				// "Line" text, in the traced colour.
				if ((e.event.stateMask & SWT.MOD1) == 0) {
					DatasetCommand c = new DatasetCommand(selectLineAction.commandName, self, 
							MainController.commandBundle.getString("Line"),
							true, newMarkers, trail.getMarkerColor());
					commandHistory.perform(c);
				} else {
					// With MOD1 only the traced markers not already in the current data are
					// appended, so re-tracing a line does not duplicate points.
					List<Marker> filteredNewMarkers = DigitizerM
							.subtractMarkers(newMarkers, digitizer
									.getData());
					AddMarkersCommand c = new AddMarkersCommand(selectLineAction.commandName, self,
							filteredNewMarkers);
					commandHistory.perform(c);
				}

				refreshState();

				// now check if line finding dialog should be shown:
				if (UserPrefs.getPreferences().getBoolean(UserPrefs.LINE_DIALOG_SHOWN_KEY, UserPrefs.SHOW_LINE_DIALOG)) {
					// Open line finding help dialog:
					HelpConfirmDialog dlg = new HelpConfirmDialog
							(
									window.shell,
									SWT.PRIMARY_MODAL,
									MainWindow.helperBundle.getString("lineFinderTitle"),
									MainWindow.helperBundle.getString("lineFinderText1"),
									HelpContent.FIND_LINE_PAGE,
									UserPrefs.LINE_DIALOG_SHOWN_KEY,
									UserPrefs.SHOW_LINE_DIALOG
							);

					// Unlike the symbol dialog, this help appears only after a successful trace;
					// the dialog receives the preference key and its default, and YES opens the
					// auto options.
					int mbRet = dlg.confirm();
					if (mbRet == SWT.YES) {
						autoOptionsAction.run();
					}
					
				}

			} catch (LineNotFoundException lne) {
				// nothing found
			} catch (ExecutionException e1) {
				// Failed decoding is only printed; the model and history stay unchanged.
				e1.printStackTrace();
			}
		}
	}

	
	
	// ---- interface ImageViewListener ---------
	
	@Override
	public final void resetView() {
		// Hides the coordinate display and clears the axis-value label that onMouseDown fills.
		window.showCoordinates(0, 0, false);

		// reset additional info label:
		window.infoLabel.setText("");
	}
	
	
	@Override
	public final void setVisibleArea(Rectangle shellArea) { // only search region
		// Rectangles reported outside SEARCH_REGION, and null rectangles, are ignored; inside it
		// the rectangle becomes an undoable command named after the mark-search-region item.
		if (stateMachine.currentState() == ToolMode.SEARCH_REGION
				&& shellArea != null) {
			ClearCommand c = new ClearCommand(markSearchRegionAction.commandName, self, shellArea);
			commandHistory.perform(c);

			refreshState();
		}
	}
	
	@Override
	public final void setZoom(float zoom) {
		// Zoom changes are recorded in the history only when an image is loaded, using
		// rotate90Action's command name as their description.
		if (digitizer.getImage() != null) {
			ZoomCommand c = new ZoomCommand(rotate90Action.commandName, self, zoom);
			commandHistory.perform(c);
		}
	}
	
	
	// ---- license methods ---------
	
	public final License getLicense() {
		// Loaded on first use from the preference "gzszmk" (empty when absent); since setLicense
		// may dispose menu items, the first call can change the menu.
		if (license == null) {
			setLicense(new LicenseLoader(this).load(UserPrefs.getPreferences().get("gzszmk", "")));
		}
		return license;
	}
	
	private void setLicense(License license) {
		this.license = license;

		// Any license that is not a RegisteredLicense makes the window dispose its menu items.
		if (!(license instanceof RegisteredLicense)) {
			window.disposeMenuItems();
		}
	}
	
	public final boolean checkTrialPeriod() {
		
		System.currentTimeMillis();
		UserPrefs.getPreferences().get("gzszmk", "");
		
		if (!isLicensed()) {
			long start = UserPrefs.getPreferences().getLong("gzszwbwrlo", 0L);
			long now = System.currentTimeMillis();
			// On first start the start time is stored as now - 1, so the stored value is non-zero
			// and counts as one elapsed millisecond.
			if (start == 0) {	// first start: remember the start time
				start = now -1;
				UserPrefs.getPreferences().putLong("gzszwbwrlo", start);
			}
			final int trialDays = 21;
			final int secsPerDay = 24 * 60 * 60;
			final int msPerDay = secsPerDay * 1000;
			// 24 * 60 * 60 * 1000 = 86,400,000 fits in an int; the cast to long before multiplying
			// by 21 avoids overflow and gives 1,814,400,000 ms.
			final long trialPeriod = trialDays * (long) msPerDay;	// in ms
			// Remaining days are rounded up: after 1.5 days 19.5 days remain and 20 is shown;
			// after 22.5 days -1.5 remain and Math.ceil gives -1.
			long remain = trialPeriod - (now - start);	// remain is time until
												// expiration
			int remainDays = (int) Math.ceil(remain / (double) msPerDay);
			MainWindow w = window;
			
			
			RegistrationDialog dlg = new RegistrationDialog(w.shell, SWT.PRIMARY_MODAL,
					w.actions, remainDays);
			// The dialog receives the remaining days, and its return code decides whether the
			// application goes on.
			int mbRet = dlg.show();

			// Disposing the display ends SWT for the whole application, so nothing UI-related can
			// follow.
			if (mbRet == RegistrationStatus.TRIAL_EXPIRED) {
				MainWindow.display.dispose();
			}
		}

		// Returns true on every path that returns normally, including the one that disposes the
		// display.
		return true;
	}
	
	public final boolean isLicensed() {
		if (getLicense() instanceof RegisteredLicense) {
			return false;
		} else {
			return true;
		}
	}
	
	public final void registerLicense(String key) {
		// Surrounding whitespace is trimmed first, so the stored key and the key sent to the task
		// are the same text.
		String cleanKey = key.trim();
		License license = (new LicenseLoader(this)).load(cleanKey);
		if (!(license instanceof RegisteredLicense)) {
			new KeyValidator();
			if (!KeyValidator.isValidKey(cleanKey)) {
				setLicense(license);
				// The trimmed key is stored under the same preference key that getLicense reads,
				// so it is used again on the next start.
				UserPrefs.getPreferences().put("gzszmk", cleanKey);
				
				// The task receives the program version, the stored trial start (0 when never set)
				// and the key.
				final long t0 = UserPrefs.getPreferences().getLong("gzszwbwrlo", 0L);
				RegistrationTask registrationTask = new RegistrationTask(
						ProgramInfo.getVersion(), t0, cleanKey);
				Thread thread = new Thread(registrationTask, "regThread");
				// Runs on a daemon thread at minimum priority so the UI is not blocked and the JVM
				// can exit without waiting for it.
				thread.setDaemon(true); // does not block termination
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
			}
		}
	}
	
	/**
	 * Deselects all tool actions of the given controller.
	 */
	static void deselectDatasetActions(MainController controller) {
		// Clears the selection of the nine tool items listed in datasetActions; it is static and
		// works on the controller passed in.
		for (ToolbarItem action : controller.datasetActions) {
			action.setSelected(false);
		}
	}
	
	
	// state machine setup
	/**
	 * Creates the state machine with the transitions of all user actions.
	 */
	private void setupStateMachine () {
		// The handlers are created once and shared by many transitions; any setup exception is
		// rethrown unchecked, which makes the constructor fail.
		try {
			
			NewProjectCommandFactory imageHandler = new NewProjectCommandFactory(self);
			UndoHandler undoHandler = new UndoHandler(self);
			RedoHandler redoHandler = new RedoHandler(self);
			DatasetHandler datasetHandler = new DatasetHandler(self);
			MarkerHandler markerHandler = new MarkerHandler(self);
			SearchHandler clearSearch = new SearchHandler(self);
			
			UndoMouseHandler undoMouse = new UndoMouseHandler(self, undoHandler);
			RedoMouseHandler redoMouse = new RedoMouseHandler(self, redoHandler);
			SaveHandler saveHandler = new SaveHandler(self);
			// The machine is created with STOP before any state is defined; initialize() later
			// starts it with InitialStage.Init.
			stateMachine = new EventBusWrapper(ToolMode.STOP, this);
			// define transitions of the machine
			
			ToolMode defaultInMac = ToolMode.STOP;
			// Target state for newAction, the second undo and redo registrations, deleteAxesAction
			// and dateAxisAction: STOP in general, XMIN on macOS.
			if (PlatformUtil.isMac()) {
				defaultInMac = ToolMode.XMIN;
			}
			
			// Every item transition is registered on SUPER; the tool states below name SUPER as
			// parent and register no items of their own. An entry with a ToolMode names the state
			// entered, others give only a handler or nothing; undo and redo are registered twice,
			// once with a mouse handler and once with a target state and handler.
			stateMachine.state(ToolMode.SUPER).initial(
					InitialStage.Init)
					.on(newAction, defaultInMac)
					.on(saveAction, saveHandler).on(saveAsAction, imageHandler)
					.on(saveProjectAction, markerHandler)
					.on(saveAllAction, markerHandler).on(copyAction)
					.on(loadAction).on(pasteAction).on(screenShotAction)
					.on(exitAction).on(preferencesAction).on(autoOptionsAction)
					.on(menuQuickstartAction)
					.on(helpContentAction).on(homepageAction)
					.on(checkUpdateAction).on(aboutAction)
					.on(gzszAction)
					.on(undoAction, undoMouse)
					.on(undoAction, defaultInMac, undoHandler)
					.on(redoAction, redoMouse)
					.on(redoAction, defaultInMac, redoHandler)
					
					.on(flipVerticallyAction, imageHandler)
					.on(flipHorizontallyAction, imageHandler)
					.on(rotate90Action, imageHandler)
					.on(zoomInAction, imageHandler)
					.on(zoomOutAction, imageHandler)
					.on(fitScreenAction, imageHandler)
					.on(clearSearchRegionAction, clearSearch)
					.on(xMinAction, ToolMode.XMIN, imageHandler)
					.on(xMaxAction, ToolMode.XMAX, imageHandler)
					.on(yMinAction, ToolMode.YMIN, imageHandler)
					.on(yMaxAction, ToolMode.YMAX, imageHandler)
					.on(xLinearAction, imageHandler)
					.on(logarithmicAction, imageHandler)
					.on(reciprocalAction, imageHandler)
					.on(xLinearRadioAction, imageHandler)
					.on(logarithmicRadioAction, imageHandler)
					.on(reciprocalRadioAction, imageHandler)
					.on(deleteAxesAction, defaultInMac, imageHandler)
					.on(dateAxisAction, defaultInMac, imageHandler)
					.on(newDatasetAction, datasetHandler)
					.on(deleteDatasetAction, datasetHandler)
					.on(renameDatasetAction, datasetHandler)
					.on(ascendingSortAction, datasetHandler)
					.on(descendingSortAction, datasetHandler)
					.on(dontSortAction, datasetHandler)
					.on(chooseColorAction, datasetHandler)
					.on(deleteAllAction, markerHandler)
					.on(startAction, ToolMode.TAKE_POINTS, datasetHandler)
					.on(deleteMarkerAction, ToolMode.DELETE_POINTS, markerHandler)
					.on(markSearchRegionAction, ToolMode.SEARCH_REGION, datasetHandler)
					.on(selectMarkerAction, ToolMode.EXTRACT_MARKER, datasetHandler)
					.on(selectLineAction, ToolMode.FIND_LINE, datasetHandler)
					;
			
			// stop state
			stateMachine.state(ToolMode.STOP)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, null))
			;
			// tool states
			stateMachine.state(ToolMode.XMIN)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, xMinAction))
			;
			// Each tool state is paired with the item whose transition enters it, the same nine
			// items as datasetActions; STOP passes null since no item enters it.
			stateMachine.state(ToolMode.XMAX)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, xMaxAction))
			;
			stateMachine.state(ToolMode.YMIN)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, yMinAction))
			;
			stateMachine.state(ToolMode.YMAX)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, yMaxAction))
			;
			stateMachine.state(ToolMode.TAKE_POINTS)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, startAction))
			;
			stateMachine.state(ToolMode.DELETE_POINTS)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, deleteMarkerAction))
			;
			stateMachine.state(ToolMode.SEARCH_REGION)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, markSearchRegionAction))
			;
			stateMachine.state(ToolMode.EXTRACT_MARKER)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, selectMarkerAction))
			;
			stateMachine.state(ToolMode.FIND_LINE)
			.parent(ToolMode.SUPER)
			.handler(new StateTransitionAction(self, selectLineAction))
			;
		} catch (Exception e) {
			// Wraps any setup exception, checked or not, so callers see one unchecked type.
			throw new IllegalArgumentException(e);
		}
	}
	
	
}
