/*
 * Builds and runs the application's main SWT window. start() creates the Display and the
 * MainController, builds the menus and toolbar from the controller's action objects, and adds the
 * drawing canvas, log panel and status row. It places all of them with one FormLayout, restores
 * the window bounds saved in the user preferences, and runs the event loop until the shell is
 * disposed. It then releases resources and flushes the preferences. The other methods show status
 * text, file dialogs and message boxes on the shell, so they only work after start() has created
 * it. The two save dialogs share lastFilterPath, so each one opens in the folder where the
 * previous one ended.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.HelpContent;
import de.weldevel.digitizer.ProgramInfo;
import de.weldevel.digitizer.UserPrefs;
import de.weldevel.digitizer.platform.PlatformUtil;

import java.io.File;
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
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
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

import gui.common.swt.resources.SwtResources;
import platform.mac.cocoa.MacStartup;

/**
 * tiefste GUI-Hierarchie-Ebene
 * erzeugt und verwaltet graphische Elemente
 */
@SuppressWarnings("checkstyle:MagicNumber")
public final class MainWindow {
    /**
     * Singleton Instance
     */
    public static MainWindow instance;
    /**
     * SWT UI
     */
    public static Display display;

    /**
     * SWT Shell: Hauptfenster
     */
    Shell shell;

    static {
        // Bundle wird nur geladen, nicht gehalten
        ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");
    }

    /**
     * ResourceBundle fuer Menuetexte
     */
    static ResourceBundle dataBundle =
            ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB");
    /**
     * ResourceBundle for Warn-/ and Infomessages
     */
    static ResourceBundle dialogBundle =
            ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
    /**
     * ResourceBundle fuer Helper-Dialoge
     */
    static ResourceBundle helperBundle =
            ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.NewUserHelperRB");
    /**
     * ImageCache
     */
    ImageCache images;
    /**
     * Programm LogoImages
     */
    private Image[] logoImages;

    /**
     * Controller - verwaltet alle Aktionen im UI
     */
    public MainController actions;
    /**
     * Auswahlbox in der Werkzeugleiste
     */
    Combo comboBox;
    /**
     * Erlaubte Dateitypen zum Laden
     */
    static final String[] imageFilterPatterns = {
            "*.bmp;*.gif;*.ico;*.jfif;*.jpeg;*.jpg;*.png;*.tif;*.tiff;*.dig",
            "*.bmp;*.gif;*.ico;*.jfif;*.jpeg;*.jpg;*.png;*.tif;*.tiff",
            "*.dig", "*.bmp", "*.gif", "*.ico", "*.jpg;*.jpeg;*.jfif",
            "*.png", "*.tif;*.tiff"
    };
    /**
     * Bezeichnungen zu den erlaubten Dateitypen
     */
    static final String[] imageFilterNames = {
            "All supported files (bmp, gif, ico, jfif, jpeg, jpg, png, tif, tiff, dig)",
            "All images (bmp, gif, ico, jfif, jpeg, jpg, png, tif, tiff)",
            "DigitizeIt Projects (*.dig)",
            "BMP (*.bmp)",
            "GIF (*.gif)",
            "ICO (*.ico)",
            "JPEG (*.jpg, *.jpeg, *.jfif)",
            "PNG (*.png)",
            "TIFF (*.tif, *.tiff)"
    };
    /**
     * Zuletzt verwendeter Filterpfad des FileDialogs
     */
    String lastFilterPath = null;

    /**
     * Anzeige-Region
     */
    ImageCanvas drawingArea;
    /**
     * Eintraege im Hilfe-Menue, die spaeter entfernt werden koennen
     */
    private MenuItem[] disposableMenuItems;
    /**
     * Projektdatei Spezifikation
     */
    private static String[] projectFilterPatterns = {"*.dig"};
    /**
     * Projektdatei Spezifikation
     */
    private static String[] projectFilterNames = {"DigitizeIt Project (*.dig)"};

    /**
     * Erlaubte Datentypen zum Schreiben
     */
    private static String[] dataFilterPatterns = {"*.csv", "*.xlsx"};
    /**
     * Erlaubte Datentypen zum Schreiben
     */
    private static String[] dataFilterNames = {
            "Data Points (*.csv)",
            "Excel (*.xlsx)"
    };

    /**
     * Im Logpanel angezeigtes Log
     */
    public ClipboardStyledText logPanel;
    /**
     * Anzeige der Koordinaten
     */
    private Label statusLabel;
    /**
     * Anzeige von Statusinformationen
     */
    Label infoLabel;
    /**
     * Anzeige von Statusmitteilungen
     */
    private Label messageLabel;

    /**
     * Modaler Wartedialog; nur gesetzt, solange er angezeigt wird
     */
    private LinearMatcher waitDialog;

    /**
     * Initialisiert die Instanzvariable {@code instance}.
     */
    public MainWindow() {
        // Each new MainWindow replaces the static instance, so MainWindow.instance always refers
        // to the window constructed last.
        instance = this;
    }

    /**
     * Initialisiert den Start des Programmes.
     *
     * @param filename Startdatei
     */
    public final void start(String filename) {
        // Only on macOS; the two calls run before the Display exists.
        if (PlatformUtil.isMac()) {
            MacStartup.setInitialFlags(0);
            MacStartup.setInitialMode(0);
        }
        Display.setAppName(ProgramInfo.appName);
        Display.setAppVersion(ProgramInfo.getVersion());
        // display is static, so the one Display created here is what other classes reach through
        // MainWindow.display; as the creating thread, this thread is the SWT UI thread for
        // everything that follows.
        display = new Display();
        images = ImageCache.getInstance();
        // The controller gets this window before any widget exists; its actions are attached to
        // menus and toolbar below, and actions.initialize() runs only after the shell has been
        // opened.
        actions = new MainController(this);

        // Create images for logo
        logoImages = new Image[4];
        // The four logo sizes, from 32 to 128 pixels, are given to both the shell and
        // BrowserLauncher, so each can pick the size it needs.
        logoImages[0] = this.images.getImage("/images/logo32.png");
        logoImages[1] = this.images.getImage("/images/logo48.png");
        logoImages[2] = this.images.getImage("/images/logo96.png");
        logoImages[3] = this.images.getImage("/images/logo128.png");

        // Create the shell
        shell = new Shell(display);
        shell.setImages(logoImages);

        BrowserLauncher.setImages(logoImages);

        PlatformUtil.installCrosshairCursor(display);

        // Check for menu bar
        Menu menuBar;
        // If the Display already supplies an application menu bar, that bar is reused; otherwise a
        // new bar is created for this shell, and every menu below goes into whichever bar results.
        if ((menuBar = display.getMenuBar()) == null) {
            menuBar = new Menu(shell, SWT.BAR);
            shell.setMenuBar(menuBar);
        }

        // Hook into the system menu on OS X:
        if (PlatformUtil.isMac()) {
            // The About, Preferences and Quit entries of the system application menu are wired to
            // the same controller actions that other platforms place in the Help and File menus;
            // items with any other ID are left alone.
            Menu systemMenu = display.getSystemMenu();
            MenuItem[] systemMenuItems = systemMenu.getItems();
            for (MenuItem i : systemMenuItems) {
                if (i.getID() == SWT.ID_ABOUT) {
                    i.addListener(SWT.Selection, actions.aboutAction);
                } else if (i.getID() == SWT.ID_PREFERENCES) {
                    i.addListener(SWT.Selection, actions.preferencesAction);
                } else if (i.getID() == SWT.ID_QUIT) {
                    i.addListener(SWT.Selection, actions.exitAction);
                }
            }
        }

        // Create the menu bar
        Menu fileMenu = createMenu(menuBar,
                dataBundle.getString("MenuFile"),
                dataBundle.getString("MenuFileMnemonic")
        );
        // Menu entries come from addTo on the controller's action objects, in the order listed
        // here; several of these actions (load, save, copy, undo, the axis points, start, delete,
        // zoom and more) are attached to the toolbar again below.
        actions.newAction.addTo(fileMenu, SWT.PUSH);
        actions.loadAction.addTo(fileMenu, SWT.PUSH);
        actions.saveAction.addTo(fileMenu, SWT.PUSH);
        actions.saveAsAction.addTo(fileMenu, SWT.PUSH);
        new MenuItem(fileMenu, SWT.SEPARATOR);
        actions.saveProjectAction.addTo(fileMenu, SWT.PUSH);
        actions.saveAllAction.addTo(fileMenu, SWT.PUSH);
        if (!PlatformUtil.isMac()) { // exit is rightfully located in the application menu on OS X
            new MenuItem(fileMenu, SWT.SEPARATOR);
            actions.exitAction.addTo(fileMenu, SWT.PUSH);
        }

        Menu editMenu = createMenu(menuBar,
                dataBundle.getString("MenuEdit"),
                dataBundle.getString("MenuEditMnemonic")
        );
        actions.undoAction.addTo(editMenu, SWT.PUSH);
        actions.redoAction.addTo(editMenu, SWT.PUSH);
        new MenuItem(editMenu, SWT.SEPARATOR);
        actions.copyAction.addTo(editMenu, SWT.PUSH);
        actions.pasteAction.addTo(editMenu, SWT.PUSH);
        // The screenshot entry is left out on Windows, where it leads to a crash.
        if (!PlatformUtil.isWindows()) {
            // andernfalls entsteht ein StatusAccess_Violation-Absturz
            new MenuItem(editMenu, SWT.SEPARATOR);
            actions.screenShotAction.addTo(editMenu, SWT.PUSH);
        }


        Menu viewMenu = createMenu(menuBar,
                dataBundle.getString("MenuView"),
                dataBundle.getString("MenuViewMnemonic")
        );
        actions.zoomInAction.addTo(viewMenu, SWT.PUSH);
        actions.zoomOutAction.addTo(viewMenu, SWT.PUSH);
        actions.fitScreenAction.addTo(viewMenu, SWT.PUSH);

        Menu xyMenu = createMenu(menuBar,
                dataBundle.getString("MenuAxis"),
                dataBundle.getString("MenuAxisMnemonic")
        );
        actions.xMinAction.addTo(xyMenu, SWT.PUSH);
        actions.xMaxAction.addTo(xyMenu, SWT.PUSH);
        actions.yMinAction.addTo(xyMenu, SWT.PUSH);
        actions.yMaxAction.addTo(xyMenu, SWT.PUSH);
        new MenuItem(xyMenu, SWT.SEPARATOR);

        // xscale and yscale are submenus of the axis menu, because createMenu receives xyMenu as
        // their parent.
        Menu xscale = createMenu(xyMenu,
                dataBundle.getString("MenuXscale"),
                dataBundle.getString("MenuXscaleMnemonic")
        );
        // Adjacent RADIO items in one menu form an exclusive group in SWT, so only one of the four
        // x scale entries can be checked at a time; the y scale entries form a group of their own
        // in their separate submenu.
        actions.xLinearAction.addTo(xscale, SWT.RADIO);
        actions.logarithmicAction.addTo(xscale, SWT.RADIO);
        actions.reciprocalAction.addTo(xscale, SWT.RADIO);
        actions.dateAxisAction.addTo(xscale, SWT.RADIO);

        Menu yscale = createMenu(xyMenu,
                dataBundle.getString("MenuYscale"),
                dataBundle.getString("MenuYscaleMnemonic")
        );
        // The y scale uses its own action objects, separate from the x scale's, and has no date
        // entry.
        actions.xLinearRadioAction.addTo(yscale, SWT.RADIO);
        actions.logarithmicRadioAction.addTo(yscale, SWT.RADIO);
        actions.reciprocalRadioAction.addTo(yscale, SWT.RADIO);
        // This separator goes into the axis menu, after both scale submenus, not into yscale.
        new MenuItem(xyMenu, SWT.SEPARATOR);
        actions.chooseColorAction.addTo(xyMenu, SWT.PUSH);

        Menu dataMenu = createMenu(menuBar,
                dataBundle.getString("MenuDataset"),
                dataBundle.getString("MenuDatasetMnemonic")
        );
        actions.newDatasetAction.addTo(dataMenu, SWT.PUSH);
        actions.deleteDatasetAction.addTo(dataMenu, SWT.PUSH);
        actions.renameDatasetAction.addTo(dataMenu, SWT.PUSH);
        actions.deleteAxesAction.addTo(dataMenu, SWT.PUSH);

        new MenuItem(dataMenu, SWT.SEPARATOR);
        // Sort is a submenu inside the dataset menu, holding one radio group of three entries.
        Menu sortMenu = createMenu(dataMenu,
                dataBundle.getString("MenuSort"),
                dataBundle.getString("MenuSortMnemonic")
        );
        actions.dontSortAction.addTo(sortMenu, SWT.RADIO);
        actions.ascendingSortAction.addTo(sortMenu, SWT.RADIO);
        actions.descendingSortAction.addTo(sortMenu, SWT.RADIO);

        Menu measureMenu = createMenu(menuBar,
                dataBundle.getString("MenuData"),
                dataBundle.getString("MenuDataMnemonic")
        );
        actions.startAction.addTo(measureMenu, SWT.PUSH);
        new MenuItem(measureMenu, SWT.SEPARATOR);
        actions.deleteMarkerAction.addTo(measureMenu, SWT.PUSH);
        actions.deleteAllAction.addTo(measureMenu, SWT.PUSH);

        Menu autoMenu = createMenu(menuBar,
                dataBundle.getString("ManuAuto"),
                dataBundle.getString("ManuAutoMnemonic")
        );
        actions.markSearchRegionAction.addTo(autoMenu, SWT.PUSH);
        actions.clearSearchRegionAction.addTo(autoMenu, SWT.PUSH);
        new MenuItem(autoMenu, SWT.SEPARATOR);
        actions.selectLineAction.addTo(autoMenu, SWT.PUSH);
        actions.selectMarkerAction.addTo(autoMenu, SWT.PUSH);
        new MenuItem(autoMenu, SWT.SEPARATOR);
        actions.autoOptionsAction.addTo(autoMenu, SWT.PUSH);

        Menu trafoMenu = createMenu(menuBar,
                dataBundle.getString("MenuGraph"),
                dataBundle.getString("MenuGraphMnemonic")
        );
        actions.flipHorizontallyAction.addTo(trafoMenu, SWT.PUSH);
        actions.rotate90Action.addTo(trafoMenu, SWT.PUSH);
        new MenuItem(trafoMenu, SWT.SEPARATOR);
        actions.gzszAction.addTo(trafoMenu, SWT.PUSH);


        Menu helpMenu = createMenu(menuBar,
                dataBundle.getString("MenuHelp"),
                dataBundle.getString("MenuHelpMnemonic")
        );
        actions.menuQuickstartAction.addTo(helpMenu, SWT.PUSH);
        actions.helpContentAction.addTo(helpMenu, SWT.PUSH);
        new MenuItem(helpMenu, SWT.SEPARATOR);
        actions.homepageAction.addTo(helpMenu, SWT.PUSH);
        actions.checkUpdateAction.addTo(helpMenu, SWT.PUSH);
        // The separator and the entry created with it are stored together, so disposeMenuItems can
        // remove both from the Help menu without leaving a stray separator.
        disposableMenuItems = new MenuItem[]{
                new MenuItem(helpMenu, SWT.SEPARATOR),
                actions.removableHelpAction.addTo(helpMenu, SWT.PUSH)
        };
        if (!PlatformUtil.isMac()) { // about is rightfully located in the application menu on OS X
            new MenuItem(helpMenu, SWT.SEPARATOR);
            actions.aboutAction.addTo(helpMenu, SWT.PUSH);
        }

        /*
         * Erstellt der Toolbar
         */
        Composite coolComposite = new Composite(shell, SWT.FLAT);
        // A vertical FillLayout stretches the single toolbar across the whole composite; on
        // platforms that need a toolbar margin, a small margin scaled for the display zoom is
        // added around it.
        FillLayout layout = new FillLayout();
        layout.type = SWT.VERTICAL;
        if (PlatformUtil.needsToolbarMargin()) {
            layout.marginHeight = DisplayScaling.scaleForZoom(2, 1);
            layout.marginWidth = DisplayScaling.scaleForZoom(2, 2);
        }
        coolComposite.setLayout(layout);
        ToolBar toolbar = new ToolBar(coolComposite, SWT.FLAT);

        if (!PlatformUtil.isMac()) { // mac has all those in the menu bar
            actions.loadAction.addTo(toolbar, SWT.PUSH);
            actions.saveAction.addTo(toolbar, SWT.PUSH);
            new ToolItem(toolbar, SWT.SEPARATOR);
            actions.copyAction.addTo(toolbar, SWT.PUSH);
            actions.undoAction.addTo(toolbar, SWT.PUSH);
            new ToolItem(toolbar, SWT.SEPARATOR);
        }

        // Adjacent RADIO tool items also form one exclusive group, so one axis-point tool is
        // active at a time; separators and push items end a group, which leaves markSearchRegion
        // and deleteMarker as radio items in groups of their own.
        actions.xMinAction.addTo(toolbar, SWT.RADIO);
        actions.xMaxAction.addTo(toolbar, SWT.RADIO);
        actions.yMinAction.addTo(toolbar, SWT.RADIO);
        actions.yMaxAction.addTo(toolbar, SWT.RADIO);

        new ToolItem(toolbar, SWT.SEPARATOR);
        // A SEPARATOR tool item can host a control: the read-only combo is placed in it, and the
        // item's fixed width of 200 pixels, not the combo's packed size, sets how much room the
        // combo gets.
        ToolItem comboItem = new ToolItem(toolbar, SWT.SEPARATOR);
        comboBox = new Combo(toolbar, SWT.READ_ONLY);
        comboBox.pack();
        comboItem.setWidth(200);
        comboItem.setControl(comboBox);

        if (PlatformUtil.isMac()) {
            new ToolItem(toolbar, SWT.SEPARATOR);
        }

        actions.startAction.addTo(toolbar, SWT.RADIO);
        actions.selectLineAction.addTo(toolbar, SWT.RADIO);
        actions.selectMarkerAction.addTo(toolbar, SWT.RADIO);
        new ToolItem(toolbar, SWT.SEPARATOR);
        actions.markSearchRegionAction.addTo(toolbar, SWT.RADIO);
        actions.clearSearchRegionAction.addTo(toolbar, SWT.PUSH);
        new ToolItem(toolbar, SWT.SEPARATOR);
        actions.deleteMarkerAction.addTo(toolbar, SWT.RADIO);
        actions.deleteAllAction.addTo(toolbar, SWT.PUSH);

        if (!PlatformUtil.isMac()) { // mac has all those in the menu bar
            new ToolItem(toolbar, SWT.SEPARATOR);
            actions.zoomInAction.addTo(toolbar, SWT.PUSH);
            actions.zoomOutAction.addTo(toolbar, SWT.PUSH);
        }

        // Packing sizes the toolbar to its items before the shell layout works out the height of
        // the top bar.
        toolbar.pack();

        // DrawingAreas: Graphinformationen
        Sash sashRightSide = new Sash(shell, SWT.VERTICAL);
        // Create the drawing canvas
        drawingArea = new ImageCanvas(shell, actions);
        drawingArea.initialize();
        // Bilder und Dateien koennen auf die Zeichenflaeche gezogen werden
        Transfer[] transfers = {ImageTransfer.getInstance(), FileTransfer.getInstance()};
        // Image data and files dropped onto the canvas are accepted as copy, move or link and
        // handed to CanvasDropListener with the controller; the drop target covers the canvas
        // only.
        DropTarget dropTarget = new DropTarget(drawingArea, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
        dropTarget.setTransfer(transfers);
        dropTarget.addDropListener(new CanvasDropListener(actions));

        logPanel = new ClipboardStyledText(shell,
                SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI,
                actions
        );
        // create the satusBar-elements
        statusLabel = new Label(shell, SWT.NONE);
        // The status labels start empty; showCoordinates and setMessage fill them later.
        statusLabel.setText("");
        Label pfeilL = new Label(shell, SWT.NONE);
        pfeilL.setText("->");

        infoLabel = new Label(shell, SWT.NONE);
        infoLabel.setText("");
        messageLabel = new Label(shell, SWT.NONE);

        // Set the layout
        FormLayout formlayout = new FormLayout();
        // A single FormLayout places every widget of the shell: the toolbar across the top, then
        // canvas, sash and log panel from left to right in the middle, and the status row along
        // the bottom.
        shell.setLayout(formlayout);
        FormData formData = new FormData();
        formData.right = new FormAttachment(100);
        formData.left = new FormAttachment(0, 0);
        formData.top = new FormAttachment(0, 0);
        formData.bottom = new FormAttachment(drawingArea, 0);
        coolComposite.setLayoutData(formData);
        // Actual Data Area
        FormData dataFld = new FormData();
        // 800 by 600 pixels is the canvas's preferred size, which shell.pack() uses for an initial
        // window size before the stored bounds replace it.
        dataFld.width = 800;
        dataFld.height = 600;
        // wThin leaves a one-pixel gap under the toolbar for canvas and sash when the platform
        // needs a toolbar margin, and no gap otherwise; the log panel's top gets no gap.
        int wThin = PlatformUtil.needsToolbarMargin() ? 1 : 0;
        dataFld.top = new FormAttachment(coolComposite, wThin);
        dataFld.left = new FormAttachment(0);
        // The canvas's right edge follows the sash, and the sash's right edge follows the log
        // panel, so the log panel's width alone decides where the canvas ends.
        dataFld.right = new FormAttachment(sashRightSide);
        // Canvas, sash and log panel all end at the top of statusLabel, so the middle area grows
        // and shrinks with the window height while the status row keeps its own height.
        dataFld.bottom = new FormAttachment(statusLabel);
        drawingArea.setLayoutData(dataFld);

        FormData sashFormData = new FormData();
        sashFormData.top = new FormAttachment(coolComposite, wThin);
        sashFormData.right = new FormAttachment(logPanel);
        sashFormData.bottom = new FormAttachment(statusLabel);
        sashRightSide.setLayoutData(sashFormData);

        FormData logPanelData = new FormData();
        logPanelData.top = new FormAttachment(coolComposite);
        logPanelData.right = new FormAttachment(100);

        // The log panel is pinned to the right edge with a width scaled from 170;
        // SashResizeListener gets this same FormData object, changes its width when the sash is
        // dragged and lays out the shell again.
        logPanelData.width = DisplayScaling.scaleValue(170);
        logPanelData.bottom = new FormAttachment(statusLabel);

        logPanel.setLayoutData(logPanelData);
        // Listener zum Verschieben des Sash zwischen Anzeige und Log
        sashRightSide.addListener(SWT.Selection, new SashResizeListener(this, sashRightSide, logPanelData));

        // Statuszeile
        FormData statusLabelFD = new FormData();
        // The status row runs left to right: coordinates at a scaled width of 80, the arrow label,
        // the info label at 180, then the message label, set 10 pixels to the right of the info
        // label and stretched to the window's right edge.
        statusLabelFD.width = DisplayScaling.scaleValue(80);
        statusLabelFD.left = new FormAttachment(0);
        statusLabelFD.bottom = new FormAttachment(100);
        statusLabel.setLayoutData(statusLabelFD);

        FormData pfeilLFD = new FormData();
        pfeilLFD.left = new FormAttachment(statusLabel);
        pfeilLFD.bottom = new FormAttachment(100);
        pfeilL.setLayoutData(pfeilLFD);

        FormData infoLabelFD = new FormData();
        infoLabelFD.width = DisplayScaling.scaleValue(180);
        infoLabelFD.left = new FormAttachment(pfeilL);
        infoLabelFD.bottom = new FormAttachment(100);
        infoLabel.setLayoutData(infoLabelFD);

        FormData msgBoxFD = new FormData();
        msgBoxFD.left = new FormAttachment(infoLabel, 10);
        msgBoxFD.right = new FormAttachment(100);
        msgBoxFD.bottom = new FormAttachment(100);
        messageLabel.setLayoutData(msgBoxFD);

        // Ensure on exit that the program shuts down cleanly
        shell.addListener(SWT.Close, actions.exitAction);
        // Fensterlage beim Freigeben des Hauptfensters speichern
        shell.addListener(SWT.Dispose, new ShellBoundsListener(this));
        // Set the initial size and location and open.
        shell.pack();

        // The bounds come from the values ShellBoundsListener stored when the previous window was
        // disposed, or from the UserPrefs defaults if none are stored. They pass through
        // DataExporter.clampRectangle with the display's client area before being applied, and the
        // maximized flag is applied after the bounds.
        Rectangle screen = display.getClientArea();
        Rectangle bounds = new Rectangle(
                UserPrefs.getPreferences().getInt(UserPrefs.WINDOW_X_KEY, UserPrefs.WINDOW_X),
                UserPrefs.getPreferences().getInt(UserPrefs.WINDOW_Y_KEY, UserPrefs.WINDOW_Y),
                UserPrefs.getPreferences().getInt(UserPrefs.WINDOW_WIDTH_KEY, UserPrefs.WINDOW_WIDTH),
                UserPrefs.getPreferences().getInt(UserPrefs.WINDOW_HEIGHT_KEY, UserPrefs.WINDOW_HEIGHT)
        );
        DataExporter.clampRectangle(screen, bounds);
        shell.setBounds(bounds);
        shell.setMaximized(UserPrefs.getPreferences().getBoolean(UserPrefs.WINDOW_MAXIMIZED_KEY,
                UserPrefs.WINDOW_MAXIMIZED));
        // The shell is opened before actions.initialize(), checkTrialPeriod() and the start file
        // are handled, so those all run with the window already on screen.
        shell.open();
        actions.initialize();
        // On macOS, files handed to the running application arrive as SWT.OpenDocument events on
        // the display; DropListener opens each one only after actions.confirmDiscardChanges()
        // agrees.
        if (PlatformUtil.isMac()) {
            display.addListener(SWT.OpenDocument, new DropListener(this));
        }

        actions.checkTrialPeriod();

        // A filename passed to start() is opened directly, without the discard confirmation that
        // DropListener asks for.
        if (filename != null) {
            actions.openFile(filename);
            actions.refreshState();
        }
        // Makes up to 1000 passes of readAndDispatch before the regular loop, without sleeping and
        // without stopping when no event is waiting; it stops early only if the display is
        // disposed.
        for (int i = 0; i < 1000 && (!display.isDisposed()); i++) {
            display.readAndDispatch();
        }

        // Start the event loop
        while (!shell.isDisposed()) {
            // readAndDispatch returns false when no event was waiting, and only then does the
            // thread sleep until the next one arrives; the loop ends once the shell is disposed.
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        // Ausfuehren beim Programmende
        DataExporter.shutdownPools();
        // Cached SwtResources are freed before display.dispose(), while the Display they were
        // created on still exists.
        SwtResources.disposeAll();
        display.dispose();
        // The window state that ShellBoundsListener put into the preferences during shell disposal
        // is written to the backing store here; a BackingStoreException is printed and otherwise
        // ignored, so the program still exits.
        try {
            UserPrefs.getPreferences().flush();
        } catch (final BackingStoreException e) {
            e.printStackTrace();
        }
    }


    /**
     * Erzeugt ein neues Menue.
     *
     * @param parentMenu Parent-Menue
     * @param text       Menuetext
     * @param mnemonic   Shortcut
     * @return neues Menue
     */
    private Menu createMenu(final Menu parentMenu, final String text, final String mnemonic) {
        // Marks the mnemonic by putting '&' before its first occurrence in the text, which SWT
        // shows as the keyboard shortcut: for text "File" and mnemonic "F" the item reads "&File".
        // The match is case-sensitive, and replaceFirst takes the mnemonic as a one-character
        // regular expression; if it does not occur, the text stays unchanged.
        String menuText;
        if (mnemonic != null) {
            // An empty or longer mnemonic is rejected with IllegalArgumentException; a null
            // mnemonic leaves the text unmarked.
            if (mnemonic.length() != 1) {
                throw new IllegalArgumentException(
                        "Mnemonic must be length 1, but is " + mnemonic);
            }
            menuText = text.replaceFirst(mnemonic, "&" + mnemonic);
        } else {
            menuText = text;
        }
        MenuItem menuItem = new MenuItem(parentMenu, SWT.CASCADE);
        menuItem.setText(menuText);
        // The drop-down menu is owned by the shell and linked to the new CASCADE item; callers add
        // their entries to the returned menu.
        Menu menu = new Menu(this.shell, SWT.DROP_DOWN);
        menuItem.setMenu(menu);
        return menu;
    }

    /**
     * Uebergabe der Koordinaten zur Anzeige in der stausbar.
     *
     * @param x     x-Wert
     * @param y     y-Wert
     * @param valid Kennzeichnet, ob die Werte gueltig sind
     */
    public final void showCoordinates(final int x, final int y,
                                final boolean valid) {
        // With valid false the label is cleared; for x 120 and y 45 it reads "120 , 45".
        statusLabel.setText(((valid) ? x + " , " + y : ""));
    }

    /**
     * Anzeige einer Mitteilung am unteren Rand des Hauptfensters.
     *
     * @param strMessage anzuzeigende Message
     */
    public final void setMessage(final String strMessage) {
        messageLabel.setText(strMessage);
    }

    /**
     * Gibt den Text unveraendert zurueck.
     *
     * @param string Sring
     * @return string
     */
    static String identity(final String string) {
        return string;
    }

    /**
     * Auswahl des zu speichernden Projektes.
     *
     * @param project zu speichernendes Projekt
     * @return Dateiname oder {@code null}
     */
    final String chooseProjectFile(final File project) {
        // The dialog starts in lastFilterPath, which is null before any dialog has run; a given
        // project supplies only its file name, not its folder.
        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        fileDialog.setFilterPath(lastFilterPath);
        if (project != null) {
            fileDialog.setFileName(project.getName());
        }
        fileDialog.setFilterExtensions(projectFilterPatterns);
        fileDialog.setFilterNames(projectFilterNames);
        String result = fileDialog.open();
        // The folder the dialog ended in is kept whatever the outcome, so the next project or
        // export dialog opens there; a null result is passed back to the caller.
        lastFilterPath = fileDialog.getFilterPath();
        return result;
    }

    /**
     * Uebergabe des Namens der zu verwendenden Exportdatei.
     *
     * @param proposedDataFile vorgeschlagener Dateiname
     * @return Dateien oder {@code null}
     */
    public final String chooseExportFile(final String proposedDataFile) {
        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        fileDialog.setFilterPath(lastFilterPath);
        // The proposed name is used as given; the filter list offers CSV first and XLSX second,
        // with names and patterns at matching indexes.
        fileDialog.setFileName(proposedDataFile);
        fileDialog.setFilterExtensions(dataFilterPatterns);
        fileDialog.setFilterNames(dataFilterNames);
        String result = fileDialog.open();
        lastFilterPath = fileDialog.getFilterPath();
        return result;
    }

    /**
     * Darstellung einer Fehlermitteilung.
     *
     * @param errorMessage Text
     */
    public final void showError(final String errorMessage) {
        // SHEET lets platforms that support it attach the box to the main window, and
        // PRIMARY_MODAL blocks input to the shell until OK is pressed.
        MessageBox errorBox = new MessageBox(shell,
                SWT.SHEET | SWT.PRIMARY_MODAL | SWT.ICON_ERROR | SWT.OK);
        errorBox.setText(dialogBundle.getString("dialogTitle_Error"));
        errorBox.setMessage(errorMessage);
        errorBox.open();
    }

    /**
     * Meldung bei Aufrufen einer als gesperrt geltenden
     * Funktion und nur fuer Registrierte zugaenglich ist.
     */
    public final void showRegistrationRequired() {
        // Title and message both come from dialogBundle, so this box always shows the same fixed
        // text.
        MessageBox mb = new MessageBox(shell,
                SWT.SHEET | SWT.PRIMARY_MODAL | SWT.ICON_INFORMATION | SWT.OK);
        mb.setText(dialogBundle
                .getString("dialogTitle_pleaseRegister"));
        mb.setMessage(dialogBundle
                .getString("registered_only_feature"));
        mb.open();
    }

    /**
     * Entfernt die Menueeintraege aus disposableMenuItems.
     */
    final void disposeMenuItems() {
        // Disposes the separator and the removable help entry; disposableMenuItems is only set in
        // start(), so this must not run before start().
        for (MenuItem mItem : disposableMenuItems) {
            mItem.dispose();
        }
    }

    /**
     * Anzeige einer Frage mit Schaltflaechen Ja, Nein und Abbrechen.
     *
     * @param question aufzuwerfende Frage
     * @return Status: Ja, Nein oder Abbrechen; 64/128/256
     */
    final int askQuestion(final String question) {
        // open() blocks until the user answers and returns the SWT.YES, SWT.NO or SWT.CANCEL
        // constant of the button pressed.
        MessageBox questionBox = new MessageBox(shell,
                SWT.SHEET | SWT.PRIMARY_MODAL | SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
        questionBox
                .setText(dialogBundle
                        .getString("dialogTitle_Question"));
        questionBox.setMessage(question);
        return questionBox.open();
    }

    /**
     * Anzeige eines Hinweisdialogs
     * @return Ergebnis des Dialogs
     */
    final int showSymbolFinder() {
        // DialogHost receives the help page to link and the UserPrefs key with its default value;
        // the value show() returns is passed on unchanged.
        return (new DialogHost(shell, SWT.PRIMARY_MODAL,
                helperBundle.getString("symbolFinderTitle"),
                helperBundle.getString("symbolFinderText1"),
                HelpContent.FIND_SCATTER_PAGE,
                UserPrefs.SYMBOL_DIALOG_SHOWN_KEY,
                UserPrefs.SHOW_SYMBOL_DIALOG)).show();
    }

    /**
     * Zeigt den modalen Wartedialog an, sofern er nicht bereits offen ist.
     */
    final void showWaitDialog() {
        // The null check prevents a second wait dialog while one is showing; the field is cleared
        // again once open() has returned.
        if (waitDialog == null) {
            // Dialog anzeigen
            waitDialog = new LinearMatcher(shell, SWT.NULL);
            waitDialog.open();
            // Freigeben auch wenn kein Aufraeumen notwendig
            waitDialog = null;
        }
    }
}
