/*
 * Builds and runs the application's main window. launch creates the SWT Display and a
 * MainController whose action objects make the menu and tool items, then adds the canvas, text
 * panel and status labels, arranges them with a FormLayout, and blocks in the event loop until the
 * shell is disposed. The other methods are small dialog and status helpers that the controller
 * calls while that loop runs. Window bounds are restored from AppPreferences before the shell
 * opens and saved by WindowBoundsListener when it is disposed; launch flushes them once the
 * display is gone.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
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

import de.weldevel.digitizer.AppPreferences;
import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.HelpLocator;
import de.weldevel.digitizer.ProgramInfo;
import de.weldevel.digitizer.platform.PlatformUtil;
import common.util.Geometry;
import gui.common.swt.resources.SwtResources;
import platform.mac.cocoa.MacStartup;

public final class MainWindow
{
	/**
	 * Static so that other classes can reach the one Display; it stays null until launch creates
	 * it.
	 */
	public static Display display;

	/**
	 * Package-private because SashResizeListener and WindowBoundsListener read it directly.
	 */
	Shell shell;
		
	/**
	 * All four bundles load when the class is initialized, so a missing bundle makes the class
	 * itself fail to load rather than a later lookup.
	 */
	static ResourceBundle commonResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");
	private static ResourceBundle menuResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB");
	static ResourceBundle dialogResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
	static ResourceBundle helperResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.NewUserHelperRB");
	
	ImageCache imageLoader;
	
	private Image[] logoImages;
	
	public MainController actions;
	
	Combo comboBox;

	/**
	 * The name and pattern arrays are parallel: imageFilterNames[i] labels imageFilterPatterns[i],
	 * and both hold nine entries that must stay aligned.
	 */
	final static String[] imageFilterPatterns = new String[]{"*.bmp;*.gif;*.ico;*.jfif;*.jpeg;*.jpg;*.png;*.tif;*.tiff;*.dig", "*.bmp;*.gif;*.ico;*.jfif;*.jpeg;*.jpg;*.png;*.tif;*.tiff", "*.dig", "*.bmp", "*.gif", "*.ico", "*.jpg;*.jpeg;*.jfif", "*.png", "*.tif;*.tiff"};
	final static String[] imageFilterNames = new String[]{"All supported files (bmp, gif, ico, jfif, jpeg, jpg, png, tif, tiff, dig)", "All images (bmp, gif, ico, jfif, jpeg, jpg, png, tif, tiff)", "DigitizeIt Projects (*.dig)", "BMP (*.bmp)", "GIF (*.gif)", "ICO (*.ico)", "JPEG (*.jpg, *.jpeg, *.jfif)", "PNG (*.png)", "TIFF (*.tif, *.tiff)"};
	final static String[] projectFilterPatterns = new String[]{"*.dig"};
	final static String[] projectFilterNames = new String[]{"DigitizeIt Project (*.dig)"};
	private static String[] csvFilterPatterns = new String[]{"*.csv"};
	private static String[] csvFilterNames = new String[]{"Data Points (*.csv)"};
	/**
	 * Starts as null and is replaced by the folder last used in openFileDialog, so the next dialog
	 * opens there.
	 */
	String filterPath = null;
	
	DigitizerCanvas canvas;
	/**
	 * Holds a separator and one help item so that disposeMenuItems can remove both later.
	 */
	private MenuItem[] dynamicMenuItems;
	
	public TextEditor textPanel;
	
	private Label coordinateLabel;
	Label statusLabel;
	private Label messageLabel;
	
	/**
	 * Non-null only while showPendingDialog is showing its dialog.
	 */
	private AutoSettingsDialog modalDialog;
	
	/**
	 * launch does not return until the main shell is disposed. It then disposes cached resources
	 * and the display, and flushes preferences.
	 */
	@SuppressWarnings("unused")
	public final void launch(String fileName)
	{
		// These Mac startup calls run before any Display exists.
		if (PlatformUtil.isMac())
		{
			MacStartup.setInitialFlags(0);
			MacStartup.setInitialMode(0);
		}

		
		// The application name and version are set ahead of creating the Display.
		Display.setAppName(ProgramInfo.programName);
		Display.setAppVersion(ProgramInfo.getVersion());
		
		MainWindow.display = new Display();
        // Geometry.scale uses this DPI for the text panel and label widths further down, so it
        // must be set before the layout is built.
        Geometry.setDpi(display.getDPI().x);
		imageLoader = ImageCache.getInstance();
		
			
		// The controller must exist before the menus, because every menu and tool entry below,
		// apart from separators and the combo, comes from one of its actions.
		actions = new MainController(this);
		
		// Four logo sizes are handed to the shell and the help browser so each can choose a
		// suitable size.
		logoImages = new Image[4];
		logoImages[0] = imageLoader.getImage("/images/logo32.png");
		logoImages[1] = imageLoader.getImage("/images/logo48.png");
		logoImages[2] = imageLoader.getImage("/images/logo96.png");
		logoImages[3] = imageLoader.getImage("/images/logo128.png");

		shell = new Shell(display);
		shell.setImages(logoImages);
		
		HelpBrowser.setIcons(logoImages);
		
		PlatformUtil.installCrosshairCursor(display);
		
		Menu menuBar;
		
		// A menu bar the display already provides is reused; otherwise a bar is created on the
		// shell and installed.
		if ((menuBar = display.getMenuBar()) == null)
		{	
			menuBar = new Menu(shell, SWT.BAR);
			shell.setMenuBar(menuBar);
		}
		
		// On Mac the application menu's About, Preferences and Quit items get the same actions,
		// which is why Exit and About are added to the window menus only on other platforms.
		if (PlatformUtil.isMac())
		{
			Menu systemMenu = display.getSystemMenu();
			for (MenuItem item : systemMenu.getItems())
			{
				if (item.getID() == SWT.ID_ABOUT)
				{
					item.addListener(SWT.Selection, actions.aboutAction);
				}
				
				else if (item.getID() == SWT.ID_PREFERENCES)
				{
					item.addListener(SWT.Selection, actions.preferencesAction);
				}
				
				else if (item.getID() == SWT.ID_QUIT)
				{
					item.addListener(SWT.Selection, actions.exitAction);
				}
			}
		}
		
		// Each title and mnemonic comes from the menu bundle; createMenu marks the mnemonic letter
		// and returns the empty drop-down to fill.
		Menu fileMenu = createMenu(menuBar, menuResources.getString("MenuFile"), menuResources.getString("MenuFileMnemonic"));
		actions.newAction.createMenuItem(fileMenu, SWT.PUSH);
		actions.loadAction.createMenuItem(fileMenu, SWT.PUSH);
		actions.saveAction.createMenuItem(fileMenu, SWT.PUSH);
		actions.saveGraphAsAction.createMenuItem(fileMenu, SWT.PUSH);

		new MenuItem(fileMenu, SWT.SEPARATOR);
		actions.saveActionI.createMenuItem(fileMenu, SWT.PUSH);
		actions.saveAllAction.createMenuItem(fileMenu, SWT.PUSH);

		if (!PlatformUtil.isMac())
		{
			new MenuItem(fileMenu, SWT.SEPARATOR);
			actions.exitAction.createMenuItem(fileMenu, SWT.PUSH);
		}
		
		Menu editMenu = createMenu(menuBar, menuResources.getString("MenuEdit"), menuResources.getString("MenuEditMnemonic"));
		actions.undoAction.createMenuItem(editMenu, SWT.PUSH);
		actions.redoAction.createMenuItem(editMenu, SWT.PUSH);

		new MenuItem(editMenu, SWT.SEPARATOR);
		actions.copyToClipAction.createMenuItem(editMenu, SWT.PUSH);
		actions.pasteFromClipAction.createMenuItem(editMenu, SWT.PUSH);

		new MenuItem(editMenu, SWT.SEPARATOR);
		actions.screenShotAction.createMenuItem(editMenu, SWT.PUSH);
		
		Menu viewMenu = createMenu(menuBar, menuResources.getString("MenuView"), menuResources.getString("MenuViewMnemonic"));
		actions.zoomInAction.createMenuItem(viewMenu, SWT.PUSH);
		actions.zoomOutAction.createMenuItem(viewMenu, SWT.PUSH);
		actions.fitScreenAction.createMenuItem(viewMenu, SWT.PUSH);

		Menu axisMenu = createMenu(menuBar, menuResources.getString("MenuAxis"), menuResources.getString("MenuAxisMnemonic"));
		actions.xMinAction.createMenuItem(axisMenu, SWT.PUSH);
		actions.xMaxAction.createMenuItem(axisMenu, SWT.PUSH);
		actions.yMinAction.createMenuItem(axisMenu, SWT.PUSH);
		actions.yMaxAction.createMenuItem(axisMenu, SWT.PUSH);

		new MenuItem(axisMenu, SWT.SEPARATOR);

		// The scale submenus sit inside the Axis menu, and each submenu's three radio items form
		// their own exclusive group.
		Menu xScaleMenu = createMenu(axisMenu, menuResources.getString("MenuXscale"), menuResources.getString("MenuXscaleMnemonic"));
		actions.xLinearRadio.createMenuItem(xScaleMenu, SWT.RADIO);
		actions.xLogarithmicRadio.createMenuItem(xScaleMenu, SWT.RADIO);
		actions.xReciprocalRadio.createMenuItem(xScaleMenu, SWT.RADIO);

		Menu yScaleMenu = createMenu(axisMenu, menuResources.getString("MenuYscale"), menuResources.getString("MenuYscaleMnemonic"));
		actions.yLinearRadio.createMenuItem(yScaleMenu, SWT.RADIO);
		actions.yLogarithmicRadio.createMenuItem(yScaleMenu, SWT.RADIO);
		actions.yReciprocalRadio.createMenuItem(yScaleMenu, SWT.RADIO);
		
		new MenuItem(axisMenu, SWT.SEPARATOR);
		actions.deleteAxesAction.createMenuItem(axisMenu, SWT.PUSH);

		Menu datasetMenu = createMenu(menuBar, menuResources.getString("MenuDataset"), menuResources.getString("MenuDatasetMnemonic"));
		actions.newDatasetAction.createMenuItem(datasetMenu, SWT.PUSH);
		actions.deleteDatasetAction.createMenuItem(datasetMenu, SWT.PUSH);
		actions.renameDatasetAction.createMenuItem(datasetMenu, SWT.PUSH);
		
		new MenuItem(datasetMenu, SWT.SEPARATOR);

		Menu sortMenu = createMenu(datasetMenu, menuResources.getString("MenuSort"), menuResources.getString("MenuSortMnemonic"));
		actions.dontSortAction.createMenuItem(sortMenu, SWT.RADIO);
		actions.ascendingSortAction.createMenuItem(sortMenu, SWT.RADIO);
		actions.descendingSortAction.createMenuItem(sortMenu, SWT.RADIO);
		
		Menu dataMenu = createMenu(menuBar, menuResources.getString("MenuData"), menuResources.getString("MenuDataMnemonic"));
		actions.startAction.createMenuItem(dataMenu, SWT.PUSH);

		new MenuItem(dataMenu, SWT.SEPARATOR);
		actions.deleteAction.createMenuItem(dataMenu, SWT.PUSH);
		actions.deleteAllAction.createMenuItem(dataMenu, SWT.PUSH);

		// The key is looked up exactly as written, so the bundle must use the same spelling.
		Menu autoMenu = createMenu(menuBar, menuResources.getString("ManuAuto"), menuResources.getString("ManuAutoMnemonic"));
		actions.markSearchRegionAction.createMenuItem(autoMenu, SWT.PUSH);
		actions.clearSearchRegionAction.createMenuItem(autoMenu, SWT.PUSH);
		
		new MenuItem(autoMenu, SWT.SEPARATOR);
		actions.selectLineAction.createMenuItem(autoMenu, SWT.PUSH);
		actions.selectMarkerAction.createMenuItem(autoMenu, SWT.PUSH);
		
		new MenuItem(autoMenu, SWT.SEPARATOR);
		actions.autoOptionsAction.createMenuItem(autoMenu, SWT.PUSH);

		Menu graphMenu = createMenu(menuBar, menuResources.getString("MenuGraph"), menuResources.getString("MenuGraphMnemonic"));
		actions.flipHorizontallyAction.createMenuItem(graphMenu, SWT.PUSH);
		actions.flipVerticallyAction.createMenuItem(graphMenu, SWT.PUSH);

		new MenuItem(graphMenu, SWT.SEPARATOR);
		actions.rotate90plusAction.createMenuItem(graphMenu, SWT.PUSH);

		Menu helpMenu = createMenu(menuBar, menuResources.getString("MenuHelp"), menuResources.getString("MenuHelpMnemonic"));
		actions.menuQuickstartAction.createMenuItem(helpMenu, SWT.PUSH);
		actions.helpContentAction.createMenuItem(helpMenu, SWT.PUSH);

		new MenuItem(helpMenu, SWT.SEPARATOR);
		actions.homepageAction.createMenuItem(helpMenu, SWT.PUSH);
		actions.checkUpdateAction.createMenuItem(helpMenu, SWT.PUSH);
		
		// These two items are created last in the Help menu before About and are tracked so that
		// disposeMenuItems can remove them.
		dynamicMenuItems = new MenuItem[2];
		dynamicMenuItems[0] = new MenuItem(helpMenu, SWT.SEPARATOR);
		dynamicMenuItems[1] = actions.gzszAction.createMenuItem(helpMenu, SWT.PUSH);
		
		if (! PlatformUtil.isMac())
		{	
			new MenuItem(helpMenu, SWT.SEPARATOR);
			actions.aboutAction.createMenuItem(helpMenu, SWT.PUSH);
		}
		
		// The shell returns a tool bar only where the platform puts one in the window trim;
		// otherwise a bar is created in the content area. existingToolBar records which case
		// applies for the layout below.
		ToolBar toolBar = shell.getToolBar();
		boolean existingToolBar = true;
		
		if (toolBar == null)
		{
			toolBar = new ToolBar(shell, SWT.FLAT);
			existingToolBar = false;
		}
		
		if (!PlatformUtil.isMac())
		{
			actions.loadAction.createToolItem(toolBar, SWT.PUSH);
			actions.saveAction.createToolItem(toolBar, SWT.PUSH);
			new ToolItem(toolBar, SWT.SEPARATOR);
			actions.copyToClipAction.createToolItem(toolBar, SWT.PUSH);
			actions.undoAction.createToolItem(toolBar, SWT.PUSH);
			new ToolItem(toolBar, SWT.SEPARATOR);
		}
		
		actions.xMinAction.createToolItem(toolBar, SWT.RADIO);
		actions.xMaxAction.createToolItem(toolBar, SWT.RADIO);
		actions.yMinAction.createToolItem(toolBar, SWT.RADIO);
		actions.yMaxAction.createToolItem(toolBar, SWT.RADIO);
		
		new ToolItem(toolBar, SWT.SEPARATOR);
		
		// A separator item hosts the read-only combo through setControl; the combo is packed first
		// and then given a 200-pixel slot.
		ToolItem separatorWidget = new ToolItem (toolBar, SWT.SEPARATOR);
		
		comboBox = new Combo (toolBar, SWT.READ_ONLY);
		comboBox.pack ();
		separatorWidget.setWidth (200);
		separatorWidget.setControl (comboBox);
		
		if (PlatformUtil.isMac())
		{
			new ToolItem(toolBar, SWT.SEPARATOR);
		}	
			
		actions.startAction.createToolItem(toolBar, SWT.RADIO);
		actions.selectLineAction.createToolItem(toolBar, SWT.RADIO);
		actions.selectMarkerAction.createToolItem(toolBar, SWT.RADIO);
		
		new ToolItem(toolBar, SWT.SEPARATOR);
		
		actions.markSearchRegionAction.createToolItem(toolBar, SWT.RADIO);
		actions.clearSearchRegionAction.createToolItem(toolBar, SWT.PUSH);
		
		new ToolItem(toolBar, SWT.SEPARATOR);
		
		actions.deleteAction.createToolItem(toolBar, SWT.RADIO);
		actions.deleteAllAction.createToolItem(toolBar, SWT.PUSH);
		
		if (!PlatformUtil.isMac())
		{
			new ToolItem(toolBar, SWT.SEPARATOR);
			actions.zoomInAction.createToolItem(toolBar, SWT.PUSH);
			actions.zoomOutAction.createToolItem(toolBar, SWT.PUSH);
		}
		
		toolBar.pack();

		// The sash is the draggable divider between the canvas and the text panel.
		final Sash sash = new Sash (shell, SWT.VERTICAL);
		
		canvas = new DigitizerCanvas(shell, actions);

		canvas.initialize();

		// Images and files can be dropped onto the canvas by copy, move or link, and
		// ImageDropTarget handles what arrives.
		Transfer[] types = new Transfer[] {ImageTransfer.getInstance(), FileTransfer.getInstance()};
        DropTarget target = new DropTarget(canvas, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
        target.setTransfer(types);
        
        target.addDropListener(new ImageDropTarget(actions));

		textPanel = new TextEditor(shell, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI, actions);
		
		coordinateLabel = new Label (shell, SWT.NONE);
		coordinateLabel.setText("");
		
		Label relationLabel = new Label (shell, SWT.NONE);
		relationLabel.setText("->");
		
		statusLabel = new Label (shell, SWT.NONE);
		statusLabel.setText("");
		
		messageLabel = new Label (shell, SWT.NONE);
		
		// In the FormLayout, the canvas runs from the left edge to the sash, the sash sits against
		// the text panel, and the text panel is pinned to the right edge; all three end above the
		// coordinate label, and the status labels share the bottom row.
		FormLayout layout = new FormLayout();
		shell.setLayout(layout);
		FormData data;
		
		// Only a content-area tool bar gets layout data; a trim tool bar is not a child the
		// FormLayout places.
		if (! existingToolBar)
		{
			data = new FormData ();
			data.top = new FormAttachment (0, 0); 
			data.left = new FormAttachment (0);
			data.right = new FormAttachment (100);
			data.bottom = new FormAttachment (canvas, 3);
			toolBar.setLayoutData (data);
		}
		
		data = new FormData (); 
		// A preferred size of 800×600 drives shell.pack, and restoreWindowBounds overrides it
		// afterwards.
		data.width = 800;
		data.height = 600;
		
		if (! existingToolBar)
			data.top = new FormAttachment (toolBar);
		else
			data.top = new FormAttachment (0);
		
		data.left = new FormAttachment (0);
		data.right = new FormAttachment (sash);
		data.bottom = new FormAttachment (coordinateLabel);
		canvas.setLayoutData (data);
		
		data = new FormData ();
		data.top = new FormAttachment (0);
		data.right = new FormAttachment (textPanel);
		data.bottom = new FormAttachment (coordinateLabel);
		sash.setLayoutData (data);
		
		data = new FormData ();
		
		if (! existingToolBar)
			data.top = new FormAttachment (toolBar);
		else
			data.top = new FormAttachment (0);
		
		data.right = new FormAttachment (100);
		// This FormData is handed to SashResizeListener before the variable is reused, because the
		// listener changes its width when the sash is dragged; constructing the listener after the
		// next assignment would make it edit the coordinate label's data instead.
		data.width = Geometry.scale(170);
		data.bottom = new FormAttachment (coordinateLabel);
		textPanel.setLayoutData (data);
		
		sash.addListener (SWT.Selection, new SashResizeListener(this, sash, data));
		
		// The bottom row holds fixed scaled widths of 80 for the coordinates and 120 for the
		// status, the "->" label between them, and a message label that fills the rest after a
		// 10-pixel gap.
		data = new FormData ();
		data.width = Geometry.scale(80);
		data.left = new FormAttachment (0);
		data.bottom = new FormAttachment (100);
		coordinateLabel.setLayoutData (data);
		
		data = new FormData ();
		data.left = new FormAttachment (coordinateLabel);
		data.bottom = new FormAttachment (100);
		relationLabel.setLayoutData (data);
		
		data = new FormData ();
		data.width = Geometry.scale(120);
		data.left = new FormAttachment (relationLabel);
		data.bottom = new FormAttachment (100);
		statusLabel.setLayoutData (data);
		
		data = new FormData ();
		data.left = new FormAttachment (statusLabel, 10);
		data.right = new FormAttachment (100);
		data.bottom = new FormAttachment (100);
		messageLabel.setLayoutData (data);
		
		// Closing the window goes through the controller's exit action, and the disposal listener
		// records the shell's bounds while they can still be read.
		shell.addListener(SWT.Close, actions.exitAction);
		shell.addListener(SWT.Dispose, new WindowBoundsListener(this));

		// Packing computes the layout first; the stored bounds are then applied before the shell
		// is opened.
		shell.pack();

		restoreWindowBounds();
		
		shell.open();
		
		actions.activate();
		
		if (PlatformUtil.isMac())
		{
			// On Mac, files the operating system asks the application to open arrive as
			// OpenDocument events and are handled by TextDropListener.
			display.addListener(SWT.OpenDocument, new TextDropListener(this));
		}

		actions.checkTrial();
		
		// A file name passed to launch is opened only after the window is shown and the trial
		// check has run.
		if (fileName != null)
		{
			actions.openFile(fileName);
			actions.refreshWindow();
		}
				
		// Up to 1000 pending events are dispatched without sleeping to settle startup; the
		// disposal check avoids dispatching on a display torn down meanwhile.
		for (int i = 0; i < 1000; i++)
		{
			if (!display.isDisposed())
				display.readAndDispatch ();
		}
    
		// This is the normal event loop: it sleeps when nothing is queued and ends once the shell
		// is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		
		// Cached resources are released while the display still exists, because SWT resources
		// belong to their display.
		SwtResources.disposeAll();
		
		display.dispose();
		
		try
		{
			// The flush comes after disposal, so the bounds written by WindowBoundsListener during
			// shell disposal are saved; a store failure is only printed.
			AppPreferences.getPreferences().flush();
		}
		
		catch (BackingStoreException e)
		{
			e.printStackTrace ();
		}
	}

	//======================================================================================================
	
	/**
	 * Applies the stored window bounds, kept inside the display's client area.
	 */
	private void restoreWindowBounds()
	{
		Rectangle clientArea = display.getClientArea();
		
		// A missing key falls back to position 0,0 and the default width and height from
		// AppPreferences.
		Rectangle bounds = new Rectangle(AppPreferences.getPreferences().getInt(AppPreferences.windowXKey, 0),
				AppPreferences.getPreferences().getInt(AppPreferences.windowYKey, 0),
				AppPreferences.getPreferences().getInt(AppPreferences.windowWidthKey, AppPreferences.windowWidth),
				AppPreferences.getPreferences().getInt(AppPreferences.windowHeightKey, AppPreferences.windowHeight));
		
		DataExporter.clampRectangle(clientArea, bounds);
		
		shell.setBounds(bounds);
		// The maximized flag is applied after the bounds, so the stored bounds act as the window's
		// normal size.
		shell.setMaximized(AppPreferences.getPreferences().getBoolean(AppPreferences.windowMaxKey, false));
	}
	
	//======================================================================================================
	
	private Menu createMenu(Menu parent, String title, String mnemonic)
	{
		// A null mnemonic leaves the title unchanged. Otherwise the single character is used as a
		// regular expression, and its first case-sensitive match gets an ampersand, so "File" with
		// "F" becomes "&File". A title without that character stays as it was.
		if (mnemonic != null)
		{
			if (mnemonic.length() != 1)
			{
				throw new IllegalArgumentException("Mnemonic must be length 1, but is " + mnemonic);
			}
			
			title = title.replaceFirst(mnemonic, "&" + mnemonic);
		}
		
		MenuItem titleItem = new MenuItem(parent, SWT.CASCADE);
		
		titleItem.setText(title);
		
		// The drop-down is parented to the shell and linked to its cascade item, which works for
		// both top-level menus and submenus.
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		
		titleItem.setMenu(menu);
		
		return menu;
	}
	
	//======================================================================================================
	
	public final void showCoordinates(int x, int y, boolean isVisible)
	{
		// Shows the coordinates as "x , y" when visible and clears the label otherwise.
		coordinateLabel.setText(isVisible ? (x + " , " + y) : "");
	}
	
	//======================================================================================================
	
	public final void setStatusMessage(String message)
	{
		messageLabel.setText(message);
	}
	
	//======================================================================================================
	
	static String identity(String propertyID)
	{
		// Returns the key unchanged.
		return propertyID;
	}
	
	//======================================================================================================
	
	public final String openFileDialog(String defaultFilename)
	{
		// Despite the name, this opens a save dialog limited to CSV. It returns null if cancelled,
		// and it records the dialog's folder even then.
		FileDialog dlg = new FileDialog(shell, SWT.SAVE);
		
		dlg.setFilterPath(filterPath);
		dlg.setFileName(defaultFilename);
		dlg.setFilterExtensions(csvFilterPatterns);
		dlg.setFilterNames(csvFilterNames);

		String path = dlg.open();
		
		filterPath = dlg.getFilterPath();
		
		return path;
	}

	//======================================================================================================
	
	public final void showError(String message)
	{
		// The error box is application-modal, shown as a sheet where supported, and blocks until
		// dismissed.
		MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL | SWT.SHEET);
		
		messageBox.setText(dialogResources.getString("dialogTitle_Error"));

		messageBox.setMessage(message);
		messageBox.open();
	}

	//======================================================================================================
	
	public final void showRegistrationRequired()
	{
		MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION | SWT.APPLICATION_MODAL | SWT.SHEET);
		
		messageBox.setText(dialogResources.getString("dialogTitle_pleaseRegister"));
		messageBox.setMessage(dialogResources.getString("registered_only_feature"));
		messageBox.open();
	}
	
	//======================================================================================================
	
	final void disposeMenuItems()
	{
		// dynamicMenuItems is set only in launch, so calling this method before launch throws a
		// NullPointerException.
		for (MenuItem menuItem : dynamicMenuItems)
		{
			menuItem.dispose();
		}
	}
	
	//======================================================================================================

	final int askQuestion(String message)
	{
		// Returns the SWT constant of the button chosen: YES, NO or CANCEL.
		MessageBox msgBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION | SWT.APPLICATION_MODAL | SWT.SHEET);
		
		msgBox.setText(dialogResources.getString("dialogTitle_Question"));
		msgBox.setMessage(message);
				
		return msgBox.open();
	}
	
	//======================================================================================================
	
	final int showSymbolFinder()
	{
		// The helper dialog is passed a help path together with a preference key and its default
		// value, and showHelper's result is returned as is.
		HelperMessageDialog dlg = new HelperMessageDialog(shell, SWT.APPLICATION_MODAL, helperResources.getString("symbolFinderTitle"), helperResources.getString("symbolFinderText1"), HelpLocator.findScatterPath, AppPreferences.showNewUserSymbolFinderKey, AppPreferences.showNewUserSymbolFinderDialog);
		
		return dlg.showHelper();
	}

	
	final void showPendingDialog()
	{
		// The field blocks re-entry: a call made before show() returns, for example from a nested
		// event loop, does nothing.
		if (modalDialog == null)
		{
			modalDialog = new AutoSettingsDialog(shell, SWT.NONE);
			
			modalDialog.show();
			
			modalDialog = null;
		}
	}
	
}
