/*
 * Builds and runs the application's main window. start() opens the SWT display, creates the
 * Actions object and the image cache, and builds the menus and tool bar from those actions. It
 * then lays out the data panel, sash, text panel and status labels with a FormLayout, restores the
 * saved window bounds and runs the event loop until the shell is disposed. After the loop it
 * releases resources and flushes preferences. The remaining methods are callbacks for Actions and
 * the listeners: status labels, title, file choosers sharing one remembered directory, and modal
 * dialogs parented on the shell. They all rely on shell, imageCache and actions, so start() must
 * have run first.
 */
package de.weldevel.digitizer.swt;

import java.io.File;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import chart.axis.layout.AxisMargins;
import de.weldevel.digitizer.AppInfo;
import de.weldevel.digitizer.FinderTypes;
import de.weldevel.digitizer.Settings;
import de.weldevel.digitizer.platform.Platform;
import lib.gui.swt.resources.ResourceManager;
import util.geometry.BoundsUtil;

/**
 * The main application window. 
 */
public final class MainWindow {
	
	/** The SWT main display */
	public static Display display;
	
	/** The main window, a SWT Shell */
	Shell shell;
	
	/**
	 * Read in this class only by showAbout, for the buyURL line of the about text.
	 */
	private static ResourceBundle digitizerBundle =
		ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");
	/**
	 * Supplies menu titles; each title key has a matching "...Mnemonic" key that createMenu turns
	 * into an accelerator marker.
	 */
	private static ResourceBundle viewBundle =
		ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB");
	
	/**
	 * Titles and messages for the message boxes shown by this class.
	 */
	static ResourceBundle dialogBundle =
		ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB"); 

	/**
	 * Titles and texts for the line and symbol finder helper dialogs.
	 */
	private static ResourceBundle helperBundle =
		ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.NewUserHelperRB");
	
	/** The main image cache */
	ImageCache imageCache;
	
	/** The window icons */
	private Image[] icons;
	
	/** Menu, toolbar, and key actions */
	private Actions actions;
	
	/** The combo box in the tool bar */
	Combo toolCombo;
	
	/**
	 * Parallel to imageFilterNames: FileDialog pairs extensions and names by index, so both arrays
	 * must keep the same order and length (nine entries). Patterns inside one entry are separated
	 * by ';'.
	 */
	private static String[] imageFilterExtensions =
		new String[] { "*.bmp;*.gif;*.ico;*.jfif;*.jpeg;*.jpg;*.png;*.tif;*.tiff;*.dig",
				"*.bmp;*.gif;*.ico;*.jfif;*.jpeg;*.jpg;*.png;*.tif;*.tiff", 
				"*.dig", "*.bmp", "*.gif", "*.ico", "*.jpg;*.jpeg;*.jfif",
				"*.png", "*.tif;*.tiff" };
	/**
	 * Display names, one per entry of imageFilterExtensions, in the same order.
	 */
	private static String[] imageFilterNames =
		new String[] { "All supported files (bmp, gif, ico, jfif, jpeg, jpg, png, tif, tiff, dig)",
			"All images (bmp, gif, ico, jfif, jpeg, jpg, png, tif, tiff)",
			"DigitizeIt Projects (*.dig)", "BMP (*.bmp)", "GIF (*.gif)",
			"ICO (*.ico)", "JPEG (*.jpg, *.jpeg, *.jfif)", "PNG (*.png)",
			"TIFF (*.tif, *.tiff)" };

	/**
	 * Single-filter pair for the project save dialog, kept index-aligned with projectFilterNames.
	 */
	private static String[] projectFilterExtensions =
		new String[] { "*.dig"};

	private static String[] projectFilterNames =
		new String[] { "DigitizeIt Project (*.dig)"};

	/**
	 * Single-filter pair for CSV export, kept index-aligned with csvFilterNames.
	 */
	private static String[] csvFilterExtensions =
		new String[] { "*.csv"};

	private static String[] csvFilterNames =
		new String[] { "Data Points (*.csv)"};

	
	/** The directory last used in a file dialog */
	private String lastFilterPath = null;

	/** The main panel left of the sash */
	DataPanel dataPanel;
	
	/**
	 * Holds the separator and the register item of the Help menu, so disposeHelpItems can remove
	 * exactly these two.
	 */
	private MenuItem []helpItems;
	
	/** A read-only text panel right of the sash */
	public EditorText textEditor;
	
	/** Used to display the position of the mouse on the graph, etc. */
	private Label leftLabel;
	
	/** Shown after the arrow next to the position label */
	Label middleLabel;

	/** Used to display status messages */
	private Label rightLabel;
	
	/**
	 * Where DigitizeIt starts. Sets up the display, menus, tool bar and
	 * widgets, then puts up the application window and loops until we are
	 * done. 
	 * @param fileName The project file to load, or null if no project file
	 *             was given.
	 */
	public final void start(String fileName) {

		/* Before we initialize the display, set constants for the Mac */
		if (Platform.isMac()) {
			// Zeroes the axis number margins on the Mac; this happens before any display or widget
			// exists.
			AxisMargins.setLeftNumberWidth(0);
			AxisMargins.setBottomNumberHeight(0);
		}

		/* Set application name and version */
		Display.setAppName(AppInfo.name);
		// Both static setters run before the Display is constructed, which is when SWT applies the
		// application name and version.
		Display.setAppVersion(AppInfo.version);

		/* Open the display */
		display = new Display();
		// Actions receives this window and can call back into it, so it is created after the
		// display and before any widget that registers its listeners.
		imageCache = ImageCache.getInstance();
		actions = new Actions(this);

		/* Add images */
		icons = new Image[4];
		// Four icon sizes are supplied so the platform can choose the one that fits each place it
		// shows the window icon.
		icons[0] = imageCache.getImage("/images/logo32.png");
		icons[1] = imageCache.getImage("/images/logo48.png");
		icons[2] = imageCache.getImage("/images/logo96.png");
		icons[3] = imageCache.getImage("/images/logo128.png");

		/* Create application window and add icons */
		shell = new Shell(display);
		// The same array goes to the shell and to WindowIcons, so other windows can reuse these
		// icons.
		shell.setImages(icons);
		WindowIcons.setIcons(icons);

		/* Set cross cursor */
		Platform.setCrosshairCursor(display);

		/* Create menu bar if it is missing */
		Menu menuBar = display.getMenuBar();
		// A platform that supplies an application menu bar returns it here; otherwise a bar is
		// created and attached to this shell.
		if (menuBar == null) {
			menuBar = new Menu(shell, SWT.BAR);
			shell.setMenuBar(menuBar);
		}
		
		/* If Mac, move about, preferences, and quit into system menu */
		if (Platform.isMac()) {
			// On the Mac, About, Preferences and Quit are reached through the system menu. The
			// items are matched by SWT ID and wired to the same actions, which is why Exit and
			// About are left out of the File and Help menus below.
			Menu systemMenu = display.getSystemMenu();
			MenuItem []systemItems = systemMenu.getItems();
			for (MenuItem item : systemItems) {
				if (item.getID() == SWT.ID_ABOUT)
					item.addListener(SWT.Selection, actions.aboutAction);
				else if (item.getID() == SWT.ID_PREFERENCES)
					item.addListener(SWT.Selection, actions.preferencesAction);
				else if (item.getID() == SWT.ID_QUIT)
					item.addListener(SWT.Selection, actions.exitAction);
			}
		}
		
		/* Add the menu items */
		Menu fileMenu = createMenu(menuBar, viewBundle.getString("MenuFile"),
				viewBundle.getString("MenuFileMnemonic"));
		// addToMenu creates a menu item of the given style in the menu and connects it to the
		// action.
		actions.newAction.addToMenu(fileMenu, SWT.PUSH);
		actions.loadAction.addToMenu(fileMenu, SWT.PUSH);
		actions.saveGraphAction.addToMenu(fileMenu, SWT.PUSH);
		actions.saveGraphAsAction.addToMenu(fileMenu, SWT.PUSH);
		new MenuItem(fileMenu, SWT.SEPARATOR);
		actions.saveAction.addToMenu(fileMenu, SWT.PUSH);
		// Exit goes into the File menu only off the Mac; there Quit in the system menu takes its
		// place.
		if (! Platform.isMac()){
			new MenuItem(fileMenu, SWT.SEPARATOR);
			actions.exitAction.addToMenu(fileMenu, SWT.PUSH);
		}
		
		Menu editMenu = createMenu(menuBar, viewBundle.getString("MenuEdit"),
				viewBundle.getString("MenuEditMnemonic"));
		actions.undoAction.addToMenu(editMenu, SWT.PUSH);
		actions.redoAction.addToMenu(editMenu, SWT.PUSH);
		new MenuItem(editMenu, SWT.SEPARATOR);
		actions.copyToClipAction.addToMenu(editMenu, SWT.PUSH);
		actions.pasteFromClipAction.addToMenu(editMenu, SWT.PUSH);
		new MenuItem(editMenu, SWT.SEPARATOR);
		actions.screenShotAction.addToMenu(editMenu, SWT.PUSH);
		
		Menu viewMenu = createMenu(menuBar, viewBundle.getString("MenuView"),
				viewBundle.getString("MenuViewMnemonic"));
		actions.zoomInAction.addToMenu(viewMenu, SWT.PUSH);
		actions.zoomOutAction.addToMenu(viewMenu, SWT.PUSH);
		actions.fitScreenAction.addToMenu(viewMenu, SWT.PUSH);
		
		Menu axisMenu = createMenu(menuBar, viewBundle.getString("MenuAxis"),
				viewBundle.getString("MenuAxisMnemonic"));
		actions.xMinAction.addToMenu(axisMenu, SWT.PUSH);
		actions.xMaxAction.addToMenu(axisMenu, SWT.PUSH);
		actions.yMinAction.addToMenu(axisMenu, SWT.PUSH);
		actions.yMaxAction.addToMenu(axisMenu, SWT.PUSH);
		new MenuItem(axisMenu, SWT.SEPARATOR);
		// The scale choices sit in a submenu of their own, so the three x-scale radio items form
		// one group separate from the y-scale group.
		Menu xScaleMenu = createMenu(axisMenu, viewBundle
				.getString("MenuXscale"), viewBundle
				.getString("MenuXscaleMnemonic"));
		actions.xLinRadioButton.addToMenu(xScaleMenu, SWT.RADIO);
		actions.xLogRadioButton.addToMenu(xScaleMenu, SWT.RADIO);
		actions.xInverseRadioButton.addToMenu(xScaleMenu, SWT.RADIO);
		
		Menu yScaleMenu = createMenu(axisMenu, viewBundle
				.getString("MenuYscale"), viewBundle
				.getString("MenuYscaleMnemonic"));
		actions.yLinRadioButton.addToMenu(yScaleMenu, SWT.RADIO);
		actions.yLogRadioButton.addToMenu(yScaleMenu, SWT.RADIO);
		actions.yInverseRadioButton.addToMenu(yScaleMenu, SWT.RADIO);

		new MenuItem(axisMenu, SWT.SEPARATOR);
		actions.deleteAxesAction.addToMenu(axisMenu, SWT.PUSH);
		
		Menu datasetMenu = createMenu(menuBar, viewBundle
				.getString("MenuDataset"), viewBundle
				.getString("MenuDatasetMnemonic"));
		actions.newDatasetAction.addToMenu(datasetMenu, SWT.PUSH);
		actions.deleteDatasetAction.addToMenu(datasetMenu, SWT.PUSH);
		actions.renameDatasetAction.addToMenu(datasetMenu, SWT.PUSH);
		new MenuItem(datasetMenu, SWT.SEPARATOR);
		Menu sortMenu = createMenu(datasetMenu, viewBundle
				.getString("MenuSort"), viewBundle
				.getString("MenuSortMnemonic"));
		actions.dontSortAction.addToMenu(sortMenu, SWT.RADIO);
		actions.ascendingSortAction.addToMenu(sortMenu, SWT.RADIO);
		actions.descendingSortAction.addToMenu(sortMenu, SWT.RADIO);
		
		Menu dataMenu = createMenu(menuBar, viewBundle.getString("MenuData"),
				viewBundle.getString("MenuDataMnemonic"));
		actions.startAction.addToMenu(dataMenu, SWT.PUSH);
		new MenuItem(dataMenu, SWT.SEPARATOR);
		actions.deleteAction.addToMenu(dataMenu, SWT.PUSH);
		actions.deleteAllAction.addToMenu(dataMenu, SWT.PUSH);

		Menu autoMenu = createMenu(menuBar, viewBundle.getString("ManuAuto"),
				viewBundle.getString("ManuAutoMnemonic"));
		actions.markSearchRegionAction.addToMenu(autoMenu, SWT.PUSH);
		actions.clearSearchRegionAction.addToMenu(autoMenu, SWT.PUSH);
		new MenuItem(autoMenu, SWT.SEPARATOR);
		actions.selectLineAction.addToMenu(autoMenu, SWT.PUSH);
		actions.selectMarkerAction.addToMenu(autoMenu, SWT.PUSH);
		new MenuItem(autoMenu, SWT.SEPARATOR);
		actions.autoOptionsAction.addToMenu(autoMenu, SWT.PUSH);

		Menu graphMenu = createMenu(menuBar, viewBundle
				.getString("MenuGraph"), viewBundle
				.getString("MenuGraphMnemonic"));
		actions.flipHorizontallyAction.addToMenu(graphMenu, SWT.PUSH);
		actions.flipVerticallyAction.addToMenu(graphMenu, SWT.PUSH);
		new MenuItem(graphMenu, SWT.SEPARATOR);
		actions.rotate90PlusAction.addToMenu(graphMenu, SWT.PUSH);

		Menu helpMenu = createMenu(menuBar, viewBundle.getString("MenuHelp"),
				viewBundle.getString("MenuHelpMnemonic"));
		actions.helpContentAction.addToMenu(helpMenu, SWT.PUSH);
		actions.helpTopicsAction.addToMenu(helpMenu, SWT.PUSH);
		
		/* These items may be removed later, see disposeHelpItems() */
		helpItems = new MenuItem[2];
		// helpItems[1] keeps the item returned by addToMenu, so the register entry can be disposed
		// later together with its separator.
		helpItems[0]=new MenuItem(helpMenu, SWT.SEPARATOR);
		helpItems[1]=actions.registerAction.addToMenu(helpMenu, SWT.PUSH);
		if (! Platform.isMac()){
			new MenuItem(helpMenu, SWT.SEPARATOR);
			actions.aboutAction.addToMenu(helpMenu, SWT.PUSH);
		}
		
		/* Add tool bar buttons */
		ToolBar toolBar = shell.getToolBar();
		// Records whether the platform already supplied a tool bar. If it did, no FormData is set
		// for it, and the data panel and text panel attach to the top of the shell instead.
		boolean existingToolBar = true;
		if (toolBar == null) {
			toolBar = new ToolBar(shell, SWT.NONE);
			existingToolBar = false;
		}
		// Off the Mac, file and clipboard buttons lead the tool bar; on the Mac they are reachable
		// from the menus only.
		if (! Platform.isMac()) {
			actions.loadAction.addToToolBar(toolBar, SWT.PUSH);
			actions.saveGraphAction.addToToolBar(toolBar, SWT.PUSH);
			new ToolItem(toolBar, SWT.SEPARATOR);
			actions.copyToClipAction.addToToolBar(toolBar, SWT.PUSH);
			new ToolItem(toolBar, SWT.SEPARATOR);
		}
		// Axis actions appear as RADIO tool items here, while they are PUSH items in the Axis
		// menu.
		actions.xMinAction.addToToolBar(toolBar, SWT.RADIO);
		actions.xMaxAction.addToToolBar(toolBar, SWT.RADIO);
		actions.yMinAction.addToToolBar(toolBar, SWT.RADIO);
		actions.yMaxAction.addToToolBar(toolBar, SWT.RADIO);
		
		/* Add the combo box */
		new ToolItem(toolBar, SWT.SEPARATOR);
		// A SEPARATOR tool item can host a control. Its width is fixed at 200 pixels, and pack
		// gives the combo its preferred height first.
		ToolItem toolItem = new ToolItem(toolBar, SWT.SEPARATOR);
		toolCombo = new Combo(toolBar, SWT.READ_ONLY);
		toolCombo.pack();
		toolItem.setWidth(200);
		toolItem.setControl(toolCombo);
		new ToolItem(toolBar, SWT.SEPARATOR);
		actions.startAction.addToToolBar(toolBar, SWT.RADIO);
		actions.selectLineAction.addToToolBar(toolBar, SWT.RADIO);
		actions.selectMarkerAction.addToToolBar(toolBar, SWT.RADIO);
		new ToolItem(toolBar, SWT.SEPARATOR);
		actions.markSearchRegionAction.addToToolBar(toolBar, SWT.RADIO);
		actions.clearSearchRegionAction.addToToolBar(toolBar, SWT.PUSH);
		new ToolItem(toolBar, SWT.SEPARATOR);
		actions.deleteAction.addToToolBar(toolBar, SWT.RADIO);
		actions.deleteAllAction.addToToolBar(toolBar, SWT.PUSH);

		if (! Platform.isMac()) {
			new ToolItem(toolBar, SWT.SEPARATOR);
			actions.zoomInAction.addToToolBar(toolBar, SWT.PUSH);
			actions.zoomOutAction.addToToolBar(toolBar, SWT.PUSH);
		}
		
		// Packing after all items are added sizes the tool bar to hold them all.
		toolBar.pack();
		
		// The sash is created before the panels so their FormAttachments can refer to it.
		Sash sash = new Sash(shell, SWT.VERTICAL);

		dataPanel = new DataPanel(shell, actions);
		dataPanel.initialize();
		// The data panel is initialized before it becomes a drop target for Actions.
		actions.registerDropTarget(dataPanel);
		
		// The style flags passed here are ignored by the EditorText constructor, which fixes its
		// own style.
		textEditor = new EditorText(shell, SWT.BORDER
				| SWT.V_SCROLL | SWT.WRAP
				| SWT.MULTI | SWT.READ_ONLY, actions);
		
		// The bottom row reads: mouse position, a fixed "->" label, middleLabel, then the status
		// message.
		leftLabel = new Label(shell, SWT.NONE);
		leftLabel.setText("");
		Label label = new Label(shell, SWT.NONE);
		label.setText("->");
		middleLabel = new Label(shell, SWT.NONE);
		middleLabel.setText("");
		rightLabel = new Label(shell, SWT.NONE);
		
		FormLayout layout = new FormLayout();
		shell.setLayout(layout);
		
		// The tool bar spans the full width, and its bottom attaches 3 pixels from the data panel.
		if (! existingToolBar) {
			FormData toolBarData = new FormData();
			toolBarData.top = new FormAttachment(0, 0);
			toolBarData.left = new FormAttachment(0);
			toolBarData.right = new FormAttachment(100);
			toolBarData.bottom = new FormAttachment(dataPanel, 3);
			toolBar.setLayoutData (toolBarData);
		}

		/* Initial width and height of the data panel */
		FormData formData = new FormData();
		// These 800 by 600 sizes are the panel's preferred size, which shell.pack uses before the
		// saved bounds replace the window size.
		formData.width = 800;
		formData.height = 600;
		if (! existingToolBar)
			formData.top = new FormAttachment(toolBar);
		else
			formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(0);
		// The panel fills from the left edge to the sash and down to the top of the status row.
		formData.right = new FormAttachment(sash);
		formData.bottom = new FormAttachment(leftLabel);
		dataPanel.setLayoutData(formData);
			
		// The sash's right edge follows the text panel's left edge, so its position moves whenever
		// the editor width changes.
		FormData sashFormData = new FormData();
		sashFormData.top = new FormAttachment(0);
		sashFormData.right = new FormAttachment(textEditor);
		sashFormData.bottom = new FormAttachment(leftLabel);
		sash.setLayoutData(sashFormData);
		
		// Initial width of the text panel in pixels; SashResizeListener later overwrites
		// formData.width.
		int width = 170;
				
		formData = new FormData();
		if (! existingToolBar)
			formData.top = new FormAttachment(toolBar);
		else
			formData.top = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.width = width;
		formData.bottom = new FormAttachment(leftLabel);
		textEditor.setLayoutData(formData);
		
		// The listener keeps this FormData and sets its width on each sash drag. Example: client
		// width 1000, event.x 700, sash width 3, and editor bounds equal to formData.width (change
		// 0) give a new width of 1000 - 703 - 0 = 297.
		SashResizeListener sashResizeListener = new SashResizeListener
			(this, sash, formData);
		sash.addListener(SWT.Selection, sashResizeListener);
			
		// The position label has a fixed width of 80 at the bottom-left, so the arrow does not
		// shift as coordinates change length.
		FormData labelFormData = new FormData();
		labelFormData.width = 80;
		labelFormData.left = new FormAttachment(0);
		labelFormData.bottom = new FormAttachment(100);
		leftLabel.setLayoutData(labelFormData);
		
		labelFormData = new FormData();
		labelFormData.left = new FormAttachment(leftLabel);
		labelFormData.bottom = new FormAttachment(100);
		label.setLayoutData(labelFormData);
		
		labelFormData = new FormData();
		labelFormData.width = 120;
		labelFormData.left = new FormAttachment(label);
		labelFormData.bottom = new FormAttachment(100);
		middleLabel.setLayoutData(labelFormData);

		labelFormData = new FormData();
		// The status label starts 10 pixels after middleLabel and stretches to the right edge.
		labelFormData.left = new FormAttachment(middleLabel, 10);
		labelFormData.right = new FormAttachment(100);
		labelFormData.bottom = new FormAttachment(100);
		rightLabel.setLayoutData(labelFormData);
		
		/* Handle closing, and save the window settings on dispose */
		shell.addListener(SWT.Close, actions.exitAction);
		// Closing the window runs the exit action. Disposal runs WindowCloseListener, which stores
		// the maximized flag and, when not maximized, the bounds for the next start.
		shell.addListener(SWT.Dispose, new WindowCloseListener(this));
		shell.pack();
		
		// Saved bounds default to x and y of 0 and the Settings default size, then are checked
		// against the display's client area before use.
		Rectangle displayBounds = display.getClientArea();
		Rectangle bounds = new Rectangle(
			Settings.getPreferences().getInt(Settings.windowXKey, 0),
			Settings.getPreferences().getInt(Settings.windowYKey, 0),
			Settings.getPreferences().getInt(Settings.windowWidthKey,
					Settings.windowWidth),
			Settings.getPreferences().getInt(Settings.windowHeightKey,
					Settings.windowHeight));

		/* Check and fix bounds so the window fits the client area */
		BoundsUtil.fitInside(displayBounds, bounds);
		shell.setBounds(bounds);
		// Maximizing comes after setBounds, so un-maximizing returns the window to the restored
		// bounds.
		shell.setMaximized(Settings.getPreferences().getBoolean(Settings
				.windowMaxKey, false));

		shell.open();
		
		// These run after shell.open, so any dialog they raise has a visible parent window.
		actions.start();
		actions.checkTrialPeriod();
		// A project given on the command line is loaded and the view refreshed before the event
		// loop starts.
		if (fileName != null) {
			actions.loadFile(fileName);
			actions.refreshView();
		}

		/* Do some events now */
		for (int i = 0; i < 1000; i++) {
			if (! display.isDisposed())
				display.readAndDispatch();
		}

		/* Now just loop ... */
		while (! shell.isDisposed()) {
			// sleep blocks until an event arrives, so the idle loop does not spin.
			if (! display.readAndDispatch()) {
				display.sleep();
			}
		}

		/* Dispose of all OS resources */
		ResourceManager.dispose();
		display.dispose();
		try {
			Settings.getPreferences().flush();
		}
		catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the menu item for a drop down
	 * @param parent The parent menu
	 * @param title The title of the menu item
	 * @param mnemonic The mnemonic to use for the item
	 * @return The drop down menu
	 */
	private Menu createMenu(Menu parent, String title, String mnemonic) {
		// A null mnemonic leaves the title unchanged, and one whose length is not 1 throws.
		// replaceFirst treats the mnemonic as a regular expression and marks its first
		// case-sensitive match. Example: title "File" and mnemonic "F" give "&File".
		String newTitle = title;
		
		if (mnemonic != null) {
			if (mnemonic.length() != 1)
				throw new IllegalArgumentException 
					("Mnemonic must be length 1, but is " + mnemonic);
			
			newTitle = title.replaceFirst(mnemonic, "&" + mnemonic);
		}
		
		MenuItem menuItem = new MenuItem(parent, SWT.CASCADE);
		menuItem.setText(newTitle);
		// The drop-down menu belongs to the shell and is attached to the new cascade item, which
		// makes it open from the parent menu.
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		menuItem.setMenu(menu);
		return menu;
	}
	
	public final void showPosition(int x, int y, boolean show) {
		// Shows coordinates as "x , y", for example "12 , 34". When show is false the label is
		// cleared.
		if (show) leftLabel.setText("" + x + " , " + y);
		else leftLabel.setText("");
	}
	
	/**
	 * Displays a status text next to the mouse cursor position
	 * @param text The text to display.
	 */
	public final void setMessage(String text) {
		rightLabel.setText(text);
	}
	
	public final void setTitle(String title) {
		// Sets the shell's title bar text.
		shell.setText(title);
	}
	
	/**
	 * Returns null if the user cancels. The chosen directory is remembered either way, and the
	 * last directory is preset only once one exists.
	 */
	final String chooseImageFile() {
		FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
		if (lastFilterPath != null)
			fileDialog.setFilterPath(lastFilterPath);
		fileDialog.setFilterExtensions(imageFilterExtensions);
		fileDialog.setFilterNames(imageFilterNames);
		String filename = fileDialog.open();
		lastFilterPath = fileDialog.getFilterPath();
		
		return filename;
	}

	final String chooseProjectFile(File startFile) {
		// Opens in SAVE style. Only the name of startFile is prefilled, while the directory comes
		// from lastFilterPath.
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setFilterPath(lastFilterPath);
		if (startFile != null)
			fileDialog.setFileName(startFile.getName());
		fileDialog.setFilterExtensions(projectFilterExtensions);
		fileDialog.setFilterNames(projectFilterNames);
		String filename = fileDialog.open();
		lastFilterPath = fileDialog.getFilterPath();

		return filename;
	}

	public final String chooseCsvFile(String startFile) {
		// Works like chooseProjectFile, but startFile is a plain name passed straight to the
		// dialog.
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setFilterPath(lastFilterPath);
		fileDialog.setFileName(startFile);
		fileDialog.setFilterExtensions(csvFilterExtensions);
		fileDialog.setFilterNames(csvFilterNames);
		String filename = fileDialog.open();
		lastFilterPath = fileDialog.getFilterPath();

		return filename;
	}

	/**
	 * Display an error message dialog with the specified error message.
	 * @param message The error message.
	 */
	public final void showError(String message) {
		// SHEET attaches the box to the window on platforms that support sheets. APPLICATION_MODAL
		// blocks input elsewhere until OK is pressed.
		MessageBox dialog = new MessageBox(shell, SWT.SHEET
				| SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
		dialog.setText(dialogBundle.getString("dialogTitle_Error"));
		dialog.setMessage(message);
		dialog.open();
	}

	public final void showRegistrationRequired() {
		// Shows a fixed informational message whose title and text both come from dialogBundle.
		MessageBox dialog = new MessageBox(shell, SWT.SHEET
				| SWT.APPLICATION_MODAL | SWT.ICON_INFORMATION | SWT.OK);
		dialog.setText(dialogBundle.getString("dialogTitle_pleaseRegister"));
		dialog.setMessage(dialogBundle.getString("registered_only_feature"));
		dialog.open();
	}

	/**
	 * Displays the exit dialog and disposes the display if the user chose
	 * to shut down.
	 * @param information Passed on to the dialog.
	 */
	final void showExitDialog(int information) {
		// Only an ExitResult of SHUTDOWN disposes the display. Any other result leaves the window
		// open and the event loop running.
		ExitDialog ed = new ExitDialog(shell, SWT.APPLICATION_MODAL, actions,
				information);
		ExitResult result = ed.open();
		if (result == ExitResult.SHUTDOWN)
			display.dispose();
	}
	
	final void disposeHelpItems(){
		// Disposes the two Help items stored in start().
		for (MenuItem item : helpItems) item.dispose();
	}

	/**
	 * Displays the popup for an "abort functionality if no"-Question.
	 * @param question The question to be shown in the dialog.
	 * @return One of SWT.YES, SWT.NO or SWT.CANCEL, according to what the
	 *   user answered.
	 */
	final int askQuestion(String question) {
		// Returns the SWT constant of the button pressed, so callers compare it against SWT.YES,
		// SWT.NO and SWT.CANCEL.
		MessageBox msg = new MessageBox(shell, SWT.SHEET | SWT.YES | SWT.NO
				| SWT.CANCEL | SWT.APPLICATION_MODAL | SWT.ICON_QUESTION);
		msg.setText(dialogBundle.getString("dialogTitle_Question"));
		msg.setMessage(question);
		int answer = msg.open();
		return answer;
	}
	
	/**
	 * Displays an about dialog with information on the software.
	 */
	final void showAbout() { 
		Image logoImage = imageCache.getImage("/images/logo96.png");
		dialogBundle.getString("dialogTitle_About");
		AboutDialog ad = new AboutDialog(shell, SWT.APPLICATION_MODAL,
				logoImage, "Version " + AppInfo.version, AppInfo.copyright
					+ "\n" + digitizerBundle.getString("buyURL"));
		ad.open();
	}

	/**
	 * Displays the line finder helper dialog.
	 */
	final int runLineFinder(){
		// Passes a Settings key and a default to the dialog along with the texts, and returns the
		// dialog's integer result unchanged.
		FinderDialog fd = new FinderDialog(shell, SWT.APPLICATION_MODAL, 
				helperBundle.getString("lineFinderTitle"), 
				helperBundle.getString("lineFinderText1"), FinderTypes.LINE_FINDER, 
				Settings.lineFinderDialogKey, Settings.showLineFinderDialog);
		return fd.open();
	}

	/**
	 * Displays the symbol finder helper dialog.
	 */
	final int runSymbolFinder(){
		// Same as runLineFinder, but with the symbol finder's texts, type and Settings entries.
		FinderDialog fd = new FinderDialog(shell, SWT.APPLICATION_MODAL,
				helperBundle.getString("symbolFinderTitle"), 
				helperBundle.getString("symbolFinderText1"), FinderTypes.SYMBOL_FINDER, 
				Settings.symbolFinderDialogKey, Settings.showSymbolFinderDialog);
		return fd.open();
	}
	
	/* Displays the startup dialog. If it was already showing, the call is
	 * ignored.
	 */
	private StartupDialog startupDialog;
	/**
	 * startupDialog is non-null only until open() returns, so a call made during that time is
	 * ignored. It is reset afterwards so later calls show the dialog again.
	 */
	final void showStartupDialog() {
		if (startupDialog == null) {
			startupDialog = new StartupDialog(shell, SWT.NONE);
			startupDialog.open();
			startupDialog = null;
		}
	}
	
	/**
	 * Asks the user for a value for the given parameter.
	 * @param series The parameter to ask for.
	 * @return The chosen value.
	 */
	final Number askValue(DataSeries series) {
		// The number format comes from Actions, and the dialog's result is returned unchanged.
		ValueDialog vd = new ValueDialog(shell, SWT.APPLICATION_MODAL,
				series, actions.numberFormat);
		return vd.open();
	}

	final String askText(String prompt) {
		// Returns whatever the text input dialog's open() yields.
		TextInputDialog tid = new TextInputDialog(shell, SWT.APPLICATION_MODAL,
				prompt);
		return tid.open();
	}

}
