/*
 * Connects the SWT main window to the digitizer model. It builds the menu and toolbar actions and
 * registers them with a state machine of tool modes. Canvas clicks, region drags and rotations
 * become commands run through the UndoManager. After a command, refreshWindow enables just the
 * actions the state machine reports active and sets the status text, cursor and window title.
 * Property-change events from the model redraw the scale and sort radios, the dataset list and the
 * info panel. It also opens and saves projects and images, and keeps license and evaluation state
 * in preferences; activate must run once after construction to hook the views and start the state
 * machine.
 */
package de.weldevel.digitizer.swt;

import de.weldevel.digitizer.AppPreferences;
import de.weldevel.digitizer.AxisMarker;
import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.HelpLocator;
import de.weldevel.digitizer.LicenseChecker;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.PreferenceHistory;
import de.weldevel.digitizer.ProgramInfo;
import de.weldevel.digitizer.ValueFormatter;
import de.weldevel.digitizer.auto.FloodFillSymbolFinder;
import de.weldevel.digitizer.auto.LineTracer;
import de.weldevel.digitizer.auto.PixelReader;
import de.weldevel.digitizer.auto.SearchException;
import de.weldevel.digitizer.auto.SearchException2;
import de.weldevel.digitizer.transform.PixelTransform;
import de.weldevel.digitizer.command.AddMarkerCommand;
import de.weldevel.digitizer.command.AddMarkersCommand;
import de.weldevel.digitizer.command.FloatSettingCommand;
import de.weldevel.digitizer.command.LoadImageCommand;
import de.weldevel.digitizer.command.LoadProjectCommand;
import de.weldevel.digitizer.command.NewDataset;
import de.weldevel.digitizer.command.RectangleSettingCommand;
import de.weldevel.digitizer.command.RemoveMarkerCommand;
import de.weldevel.digitizer.command.SetAxisMarkerCommand;
import de.weldevel.digitizer.platform.PlatformUtil;
import de.weldevel.digitizer.license.License;
import de.weldevel.digitizer.license.LicenseManager;
import de.weldevel.digitizer.license.UnregisteredLicense;
import de.weldevel.history.HistoryListener;
import de.weldevel.history.UndoManager;
import gui.common.swt.resources.SwtResources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * One controller per main window: it is the undo history listener, the canvas callback and the
 * model's property listener, so all three kinds of event arrive here and end in refreshWindow or a
 * panel update.
 */
public final class MainController implements HistoryListener,ViewCallback,PropertyChangeListener
{
    /**
     * The bundles are loaded when the class is initialised, so a missing bundle fails the first
     * use of MainController rather than a later lookup; the package-visible ones are also read by
     * other classes in this package.
     */
    static ResourceBundle viewResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB"); //$NON-NLS-1$
    
    static ResourceBundle commandResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");  //$NON-NLS-1$
    
    static ResourceBundle dialogResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB"); //$NON-NLS-1$
    
    /**
     * Text for the status line and window title, looked up by key in refreshWindow.
     */
    private static ResourceBundle statusResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.StatusMessagesRB"); //$NON-NLS-1$
    
    private static ResourceBundle dataAreaResources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DataAreaRB"); //$NON-NLS-1$
    
    /**
     * Every model change made from this class goes through this manager as a command, so undo and
     * redo see the same order of steps the user made.
     */
    UndoManager undoManager;
    
    /**
     * Decides which actions are active and which ToolMode is current; refreshWindow and
     * imageClicked read it, and both dispatch on the current mode.
     */
    StateMachine stateMachine;
    
    /**
     * Plain number format in the default FORMAT locale; its separators may be replaced by the
     * sDecimal and sGrouping system properties in the constructor.
     */
    public NumberFormat numberFormat;
    
    /**
     * Scientific format with twelve fraction digits, e.g. 1234.5 is written as 1.234500000000E3.
     */
    public NumberFormat scientificFormat;
    
    /**
     * Formats axis values, cursor coordinates and data rows; built from the integer format, so it
     * picks up the same separator overrides.
     */
    private ValueFormatter valueFormatter;
    
    MainWindow mainWindow;
    
    DigitizerM model;
    
    /**
     * Image source shared with the main window, used only to fetch toolbar icons while the actions
     * are built.
     */
    private ImageCache imageResources;
    
    SwtAction newAction;
    
    SwtAction loadAction;
    
    SwtAction saveAction;
    
    SwtAction saveGraphAsAction;
    
    SwtAction saveActionI;
    
    SwtAction saveAllAction;
    
    SwtAction exitAction;
    
    SwtAction undoAction;
    
    SwtAction redoAction;
    
    SwtAction copyToClipAction;
    
    SwtAction pasteFromClipAction;
    
    SwtAction screenShotAction;
    
    SwtAction preferencesAction;
    
    SwtAction zoomInAction;
    
    SwtAction zoomOutAction;
    
    SwtAction fitScreenAction;
    
    SwtAction xMinAction;
    
    SwtAction xMaxAction;
    
    SwtAction yMinAction;
    
    SwtAction yMaxAction;
    
    SwtAction xLinearRadio;
    
    SwtAction xLogarithmicRadio;
    
    SwtAction xReciprocalRadio;
    
    SwtAction yLinearRadio;
    
    SwtAction yLogarithmicRadio;
    
    SwtAction yReciprocalRadio;
    
    SwtAction deleteAxesAction;
    
    SwtAction newDatasetAction;
    
    SwtAction deleteDatasetAction;
    
    SwtAction renameDatasetAction;
    
    SwtAction ascendingSortAction;
    
    SwtAction descendingSortAction;
    
    SwtAction dontSortAction;
    
    SwtAction startAction;
    
    SwtAction deleteAction;
    
    private SwtAction deleteLastAction;
    
    SwtAction deleteAllAction;
    
    SwtAction markSearchRegionAction;
    
    SwtAction clearSearchRegionAction;
    
    SwtAction selectLineAction;
    
    SwtAction selectMarkerAction;
    
    SwtAction autoOptionsAction;
    
    SwtAction flipHorizontallyAction;
    
    SwtAction flipVerticallyAction;
    
    SwtAction rotate90plusAction;
    
    SwtAction menuQuickstartAction;
    
    SwtAction helpContentAction;
    
    SwtAction homepageAction;
    
    SwtAction checkUpdateAction;
    
    SwtAction aboutAction;
    
    SwtAction gzszAction;
    
    /**
     * Every action whose enabled state refreshWindow switches; an action missing from this array
     * keeps whatever enabled state it had.
     */
    private SwtAction[] allActions;
    
    /**
     * The nine tool toggles whose selection deselectPickActions clears; they are the actions bound
     * to a specific ToolMode in the SUPER state.
     */
    SwtAction[] pickActions;
    
    /**
     * Null until getLicense first loads one from preferences or registerLicense installs one.
     */
    private License license;

    /**
     * Needs a MainWindow whose imageLoader, canvas and shell are already usable, because icons are
     * fetched from it here and the state machine is built around its actions. Construction only
     * wires objects together; listeners on the canvas, combo box and model are attached later by
     * activate.
     */
    public MainController(final MainWindow mainWindow )
    {
        super();

        new SetFactory();

        license = null;

        // Created before the actions so that the undo and redo actions can be registered as its
        // listener further down.
        undoManager = new UndoManager();

        this.mainWindow = mainWindow;

        model = new DigitizerM();

        // Format instances come from the FORMAT locale category, which can differ from the display
        // locale, so numbers follow the user's number settings.
        numberFormat = NumberFormat.getInstance(Locale.getDefault(Locale.Category.FORMAT));

        // Kept local: after the optional separator override it is handed to the ValueFormatter and
        // not stored.
        NumberFormat intFormat = NumberFormat.getInstance(Locale.getDefault(Locale.Category.FORMAT));

        // getNumberInstance normally returns a DecimalFormat; the check covers locales whose
        // provider returns another NumberFormat.
        scientificFormat = NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT));

        if(!(scientificFormat instanceof DecimalFormat))
        {
            // The fallback DecimalFormat uses the default locale's symbols; the pattern gives one
            // integer digit, twelve fraction digits and an exponent.
            scientificFormat = new DecimalFormat("0.000000000000E0");
        }
        else
        {
            ((DecimalFormat)scientificFormat).applyPattern("0.000000000000E0");
        }

        // Optional JVM properties override the locale separators, e.g. -DsDecimal=, and
        // -DsGrouping=. make 1234.5 display as 1.234,5.
        String decSep = System.getProperty("sDecimal");
        String grpSep = System.getProperty("sGrouping");

        if(decSep != null && grpSep != null)
        {

            // Both overrides must be exactly one character, since setFormatSeparators takes only
            // charAt(0); a missing or longer value leaves all three formats on their locale
            // symbols.
            if(decSep.length() == 1 && grpSep.length() == 1)
            {
                setFormatSeparators(scientificFormat,decSep,grpSep);
                setFormatSeparators(numberFormat,decSep,grpSep);
                setFormatSeparators(intFormat,decSep,grpSep);
            }
        }

        // Built after the separator override so the integer format it receives already carries the
        // new symbols.
        valueFormatter = new ValueFormatter(intFormat,3,Locale.getDefault(Locale.Category.FORMAT));

        imageResources = this.mainWindow.imageLoader;

        // SWT.MOD1 is Command on macOS and Ctrl elsewhere, so SWT.MOD1 + 'N' is the platform's
        // usual new shortcut; every action starts disabled and takes its label, tooltip and
        // mnemonic from the view bundle by key.
        newAction = new NewProjectAction(this,this,false,SWT.MOD1 + 'N',null,MainController.viewResources,"newActionLabel",
            "newActionShortDescr","newActionMnemonic");

        loadAction = new LoadAction(this,this,false,SWT.MOD1 + 'O',imageResources.getLocalizedImage("/images/file_open.png"),MainController.viewResources,"loadActionLabel","loadActionShortDescr","loadActionMnemonic");

        saveAction = new RunAction(this,this,false,SWT.MOD1 + 'S',imageResources.getLocalizedImage("/images/file_save.png"),MainController.viewResources,"saveGraphAction","saveGraphActionShortDescr","saveGraphActionMnemonic");

        saveGraphAsAction = new ResetViewAction(this,this,false,SWT.NONE,null,MainController.viewResources,"saveGraphAsAction","saveGraphAsActionShortDescr","saveGraphAsActionMnemonic");

        saveActionI = new AddCurrentItemAction(this,this,false,SWT.MOD1 + 'E',null,MainController.viewResources,"saveActionLabelI","saveActionActionShortDescr","saveActionMnemonic");

        saveAllAction = new SetItemAction(this,this,false,SWT.NONE,null,MainController.viewResources,"saveAllActionLabel","saveAllActionActionShortDescr","saveAllActionMnemonic");

        exitAction = new ExitListener(this,this,false,SWT.NONE,null,MainController.viewResources,"exitActionLabel","exitActionShortDescr","exitActionMnemonic");

        undoAction = new SaveAllAction(this,this,false,SWT.MOD1 + 'Z',imageResources.getLocalizedImage("/images/undo.png"),MainController.viewResources,"undoActionLabel","undoActionShortDescr","undoActionMnemonic");

        // Redo follows each platform's convention: Command+Shift+Z on macOS, Ctrl+Y elsewhere.
        redoAction = new ReloadAction(this,this,false,PlatformUtil.isMac() ? SWT.MOD1 + SWT.MOD2 + 'Z' : SWT.MOD1 +'Y',null,MainController.viewResources,"redoActionLabel","redoActionShortDescr","redoActionMnemonic");

        copyToClipAction = new ExecuteToolAction(this,this,false,SWT.MOD1 + 'C',imageResources.getLocalizedImage("/images/copy.png"),MainController.viewResources,"copy2ClipActionLabel","copy2ClipActionShortDescr","copy2ClipActionMnemonic");

        // On macOS paste gets no accelerator here, while the other platforms use Ctrl+V.
        pasteFromClipAction = new PasteImageAction(this,this,false,PlatformUtil.isMac() ? SWT.NONE : SWT.MOD1 + 'V',null,MainController.viewResources,"pasteFromClipActionLabel","pasteFromClipActionShortDescr","pasteFromClipActionMnemonic");

        screenShotAction = new CaptureScreenAction(this,this,false,SWT.NONE,null,MainController.viewResources,"screenShotActionLabel","screenShotActionShortDescr","screenShotActionMnemonic");

        preferencesAction = new ShowPreferencesAction(this,this,false,SWT.NONE,null,MainController.viewResources,"preferencesActionLabel","preferencesActionShortDescr","preferencesActionMnemonic");

        zoomInAction = new ZoomInAction(this,this,false,SWT.MOD1 + '+',imageResources.getLocalizedImage("/images/zoom_in.png"),viewResources,"zoomInActionLabel","zoomInActionShortDescr","zoomInActionMnemonic");

        zoomOutAction = new ZoomOutAction(this,this,false,SWT.MOD1 + '-',imageResources.getLocalizedImage("/images/zoom_out.png"),viewResources,"zoomOutActionLabel","zoomOutActionShortDescr","zoomOutActionMnemonic");

        fitScreenAction = new ResetZoomAction(this,this,false,SWT.NONE,null,MainController.viewResources,"fitScreenActionLabel","fitScreenActionShortDescr","fitScreenActionMnemonic");

        xMinAction = new FocusImageAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/x_min.png"),viewResources,"XMinActionLabel","xMinActionShortDescr","xMinActionMnemonic","xMinActionTB");

        xMaxAction = new FocusTableAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/x_max.png"),viewResources,"xmaxActionLabel","xMaxActionShortDescr","xMaxActionMnemonic","xMaxActionTB");

        yMinAction = new FocusListAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/y_min.png"),MainController.viewResources,"yMinActionLabel","yMinActionShortDescr","yMinActionMnemonic","yMinActionTB");

        yMaxAction = new FocusPanelAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/y_max.png"),MainController.viewResources,"yMaxActionLabel","yMaxActionShortDescr","yMaxActionMnemonic","yMaxActionTB");

        // The six scale radios have no tooltip key; updateXScaleRadios and updateYScaleRadios set
        // their selection from the model's axis mode.
        xLinearRadio = new FilterActionA(this,this,false,SWT.NONE,null,MainController.viewResources,"xLinRadioButtonLabel",null,"xLinRadioButtonMnemonic");

        xLogarithmicRadio = new FilterActionB(this,this,false,SWT.NONE,null,MainController.viewResources,"logarithmicRadioButtonLabel",null,"logarithmicRadioButtonMnemonic");

        // The reciprocal radios use a literal "1/x" label and "1" mnemonic instead of bundle keys,
        // so their text is the same in every language.
        xReciprocalRadio = new FilterActionC(this,this,false,SWT.NONE,null,"1/x",null,"1");

        yLinearRadio = new FilterActionD(this,this,false,SWT.NONE,null,MainController.viewResources,"xLinRadioButtonLabel",null,"xLinRadioButtonMnemonic");

        yLogarithmicRadio = new FilterActionE(this,this,false,SWT.NONE,null,MainController.viewResources,"logarithmicRadioButtonLabel",null,"logarithmicRadioButtonMnemonic");

        yReciprocalRadio = new FilterActionF(this,this,false,SWT.NONE,null,"1/x",null,"1");

        deleteAxesAction = new ProjectionAction(this,this,false,SWT.NONE,null,MainController.viewResources,"deleteAxesActionLabel","deleteAxesActionShortDescr","deleteAxesActionMnemonic");

        newDatasetAction = new NewDatasetAction(this,this,false,SWT.NONE,null,MainController.viewResources,"newDatasetActionLabel","newDatasetActionShortDescr","newDatasetActionMnemonic");

        deleteDatasetAction = new NewProjectAction2(this,this,false, SWT.NONE,null,MainController.viewResources,"deleteDatasetActionLabel","deleteDatasetActionShortDescr","deleteDatasetActionMnemonic");

        renameDatasetAction = new OpenFileAction(this,this,false,SWT.NONE,null,MainController.viewResources,"renameDatasetActionLabel","renameDatasetActionShortDescr","renameDatasetActionMnemonic");

        ascendingSortAction = new ZoomInAction2(this,this,false,SWT.NONE,null,MainController.viewResources,"ascendingSortActionLabel","ascendingSortActionShortDescr","ascendingSortActionMnemonic");

        descendingSortAction = new ZoomOutAction2(this,this,false,SWT.NONE,null,MainController.viewResources,"descendingSortActionLabel","descendingSortActionShortDescr","descendingSortActionMnemonic");

        dontSortAction = new ResetZoomAction2(this,this,false,SWT.NONE,null,MainController.viewResources,"dontSortActionLabel","dontSortActionShortDescr","dontSortActionMnemonic");

        startAction = new FocusPanelAction2(this,this,false,SWT.MOD1 + 'M',imageResources.getLocalizedImage("/images/crosshair.png"),MainController.viewResources,"startActionLabel","startActionShortDescr","startActionMnemonic","startActionTB");

        deleteAction = new FocusCanvasAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/delete.png"),MainController.viewResources,"deleteActionLabel","deleteActionShortDescr","deleteActionMnemonic","deleteActionTB");

        deleteLastAction = new NoOpAction(this,this,false,SWT.NONE,null,MainController.viewResources,"deleteLastActionLabel","deleteLastActionShortDescr","deleteLastActionMnemonic");

        deleteAllAction = new ImageAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/delete_all.png"),MainController.viewResources,"deleteAllActionLabel","deleteAllActionShortDescr","deleteAllActionMnemonic","deleteAllActionTB");

        markSearchRegionAction = new FocusToolAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/search_region.png"),MainController.viewResources,"markSearchRegionActionLabel","markSearchRegionActionShortDescr","markSearchRegionActionMnemonic","markSearchRegionActionTB");

        clearSearchRegionAction = new ShowLegendAction(this,this,false,SWT.NONE,imageResources.getLocalizedImage("/images/search_region_delete.png"),MainController.viewResources,"clearSearchRegionActionLabel","clearSearchRegionActionShortDescr","clearSearchRegionActionMnemonic","clearSearchRegionActionTB");

        selectLineAction = new FocusLayerAction(this,this,false,SWT.MOD1 + 'L',imageResources.getLocalizedImage("/images/findline.png"),MainController.viewResources,"selectLineActionLabel","selectLineActionShortDescr","selectLineActionMnemonic","selectLineActionTB");

        selectMarkerAction = new FocusListAction2(this,this,false,SWT.MOD1 + 'B',imageResources.getLocalizedImage("/images/findsymbol.png"),MainController.viewResources,"selectMarkerActionLabel","selectMarkerActionShortDescr","selectMarkerActionMnemonic","selectMarkerActionTB");

        autoOptionsAction = new ToggleAction(this,this,false,SWT.NONE,null,MainController.viewResources,"autoOptionsActionLabel","autoOptionsActionShortDescr","autoOptionsActionMnemonic");

        flipHorizontallyAction = new ShiftLeftAction(this,this,false,SWT.NONE,null,MainController.viewResources,"flipHorizontallyActionLabel",null,"flipHorizontallyActionMnemonic");

        flipVerticallyAction = new ShiftRightAction(this,this,false,SWT.NONE,null,MainController.viewResources,"flipVerticallyActionLabel",null,"flipVerticallyActionMnemonic");

        rotate90plusAction = new RotateAction(this,this,false,SWT.NONE,null,MainController.viewResources,"rotate90plusActionLabel",null,"rotate90plusActionMnemonic");

        menuQuickstartAction = new ShowLicenseAction(this,this,false,SWT.NONE,null,MainController.viewResources,"MenuQuickstart",null,"MenuQuickstartMnemonic");

        // Help opens with Command+? on macOS and F1 elsewhere.
        helpContentAction = new ShowVersionAction(this,this,false,PlatformUtil.isMac() ? SWT.MOD1 + '?' : SWT.F1,null,MainController.viewResources,"MenuItemHelpContent",null,"MenuItemHelpContentMnemonic");

        homepageAction = new OpenHomepageAction(this,this,false,SWT.NONE,null,viewResources,"homepageActionLabel",null,"homepageActionMnemonic");

        checkUpdateAction = new CheckUpdateAction(this,this,false,SWT.NONE,null,viewResources,"checkUpdateActionLabel",null,"checkUpdateActionMnemonic");

        aboutAction = new AboutAction(this,this,false,SWT.NONE,null,viewResources,"aboutActionLabel",null,"aboutActionMnemonic");

        gzszAction = new CloseDocumentAction(this,this,false,SWT.NONE,null,viewResources,"gzszActionLabel","gzszActionShortDescr","gzszActionMnemonic");

        
        // Order here only sets the order refreshWindow visits actions in; any new action must be
        // added to this array to follow the state machine.
        allActions = new SwtAction[] {
            newAction, 
            loadAction, 
            saveAction,
            saveGraphAsAction,
            saveActionI,
            saveAllAction,
            exitAction, 
            undoAction,
            redoAction,
            copyToClipAction, 
            pasteFromClipAction,
            screenShotAction, 
            preferencesAction,
            zoomInAction,
            zoomOutAction,
            fitScreenAction,
            xMinAction,
            xMaxAction,
            yMinAction,
            yMaxAction,
            xLinearRadio,
            xLogarithmicRadio,
            xReciprocalRadio,
            yLinearRadio,
            yLogarithmicRadio,
            yReciprocalRadio,
            deleteAxesAction,
            newDatasetAction,
            deleteDatasetAction,
            renameDatasetAction,
            ascendingSortAction,
            descendingSortAction,
            dontSortAction,
            startAction,
            deleteAction,
            deleteLastAction,
            deleteAllAction,
            markSearchRegionAction,
            clearSearchRegionAction,
            selectLineAction,
            selectMarkerAction,
            autoOptionsAction,
            flipVerticallyAction,
            flipHorizontallyAction,
            rotate90plusAction,
            menuQuickstartAction,
            helpContentAction,
            aboutAction,
            gzszAction
        };
        
        // The trailing comma is legal Java in an array initialiser and adds no element.
        pickActions = new SwtAction[] {
            xMinAction,
            xMaxAction,
            yMinAction,
            yMaxAction,
            startAction,
            deleteAction,
            selectLineAction,
            selectMarkerAction,
            markSearchRegionAction,
        };

        //hook up Undo/Redo menu name updates

        undoManager.addListener(this);

        // Any failure while building conditions or states is rethrown unchecked, so a half-built
        // state machine never leaves the constructor.
        try
        {
            // @formatter:off
            InitPhase m_STATE_INIT = InitPhase.Init;
            HasSelectionCondition m_COND_HASSELECTION = new HasSelectionCondition(this);
            CanSaveCondition m_COND_CANSAVE = new CanSaveCondition(this);
            CanUndoCondition m_COND_CANUNDO = new CanUndoCondition(this);
            HasSelectedItemCondition m_COND_HASSELECTEDITEM = new HasSelectedItemCondition(this);
            HasMultipleItemsCondition m_COND_MULTIPLEITEMS = new HasMultipleItemsCondition(this);
            HasClipboardCondition m_COND_HASCLIPBOARD = new HasClipboardCondition(this);
            // These two conditions are built around the CanSave and CanUndo conditions created
            // just above, so those must exist first.
            NotSaveableCondition m_COND_NOTSAVEABLE = new NotSaveableCondition(this,m_COND_CANSAVE);
            NotWritableCondition m_COND_NOTWRITABLE = new NotWritableCondition(this,m_COND_CANUNDO);
            IsDirtyCondition m_COND_ISDIRTY = new IsDirtyCondition(this);

            // Starts in STOP; activate later starts it with the Init phase.
            stateMachine = new StateMachine(ToolMode.STOP,this);

            // The mode passed along with the new, undo, redo and delete-axes actions; STOP on most
            // platforms.
            ToolMode defaultTool = ToolMode.STOP; 

            // On macOS those actions instead pass XMIN, the first axis pick.
            if (PlatformUtil.isMac())
            {
                defaultTool = ToolMode.XMIN;
            }

            // SUPER holds the bindings shared by every tool-mode state, each of which inherits it
            // below. Undo and redo are each bound twice, once with a condition alone and once with
            // defaultTool and a second condition; the actions bound with a ToolMode are the ones
            // listed in pickActions.
            stateMachine.state(ToolMode.SUPER).phase(m_STATE_INIT)
                .bind(newAction,defaultTool)
                .bind(saveAction,m_COND_ISDIRTY)
                .bind(saveGraphAsAction,m_COND_HASSELECTION)
                .bind(saveActionI,m_COND_MULTIPLEITEMS)
                .bind(saveAllAction,m_COND_MULTIPLEITEMS)
                .bind(copyToClipAction)
                .bind(loadAction)
                .bind(pasteFromClipAction)
                .bind(screenShotAction)
                .bind(exitAction)
                .bind(preferencesAction)
                .bind(autoOptionsAction)
                .bind(menuQuickstartAction)
                .bind(helpContentAction)
                .bind(homepageAction)
                .bind(checkUpdateAction)
                .bind(aboutAction)
                .bind(gzszAction)
                .bind(undoAction,m_COND_NOTSAVEABLE)
                .bind(undoAction,defaultTool,m_COND_CANSAVE)
                .bind(redoAction,m_COND_NOTWRITABLE)
                .bind(redoAction,defaultTool,m_COND_CANUNDO)
                .bind(flipVerticallyAction,m_COND_HASSELECTION)
                .bind(flipHorizontallyAction,m_COND_HASSELECTION)
                .bind(rotate90plusAction,m_COND_HASSELECTION)
                .bind(zoomInAction,m_COND_HASSELECTION)
                .bind(zoomOutAction,m_COND_HASSELECTION)
                .bind(fitScreenAction,m_COND_HASSELECTION)
                .bind(clearSearchRegionAction,m_COND_HASCLIPBOARD)
                .bind(xMinAction,ToolMode.XMIN,m_COND_HASSELECTION)
                .bind(xMaxAction,ToolMode.XMAX,m_COND_HASSELECTION)
                .bind(yMinAction,ToolMode.YMIN,m_COND_HASSELECTION)
                .bind(yMaxAction,ToolMode.YMAX,m_COND_HASSELECTION)
                .bind(xLinearRadio,m_COND_HASSELECTION)
                .bind(xLogarithmicRadio,m_COND_HASSELECTION)
                .bind(xReciprocalRadio,m_COND_HASSELECTION)
                .bind(yLinearRadio,m_COND_HASSELECTION)
                .bind(yLogarithmicRadio,m_COND_HASSELECTION)
                .bind(yReciprocalRadio,m_COND_HASSELECTION)
                .bind(deleteAxesAction,defaultTool,m_COND_HASSELECTION)
                .bind(newDatasetAction,m_COND_HASSELECTEDITEM)
                .bind(deleteDatasetAction,m_COND_HASSELECTEDITEM)
                .bind(renameDatasetAction,m_COND_HASSELECTEDITEM)
                .bind(ascendingSortAction,m_COND_HASSELECTEDITEM)
                .bind(descendingSortAction,m_COND_HASSELECTEDITEM)
                .bind(dontSortAction,m_COND_HASSELECTEDITEM)
                .bind(deleteAllAction,m_COND_MULTIPLEITEMS)
                .bind(startAction,ToolMode.TAKE_POINTS,m_COND_HASSELECTEDITEM)
                .bind(deleteAction,ToolMode.DELETE_POINTS,m_COND_MULTIPLEITEMS)
                .bind(markSearchRegionAction,ToolMode.SEARCH_REGION,m_COND_HASSELECTEDITEM)
                .bind(selectMarkerAction,ToolMode.EXTRACT_MARKER,m_COND_HASSELECTEDITEM)
                .bind(selectLineAction,ToolMode.FIND_LINE,m_COND_HASSELECTEDITEM);

            // update visual indicator for tool modes
            stateMachine
                .state(ToolMode.STOP)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,null));

            // Each tool-mode state repeats this pattern with its own action; a new ToolMode gets
            // no state here, and no status text or cursor in refreshWindow, unless it is added in
            // both places.
            stateMachine
                .state(ToolMode.XMIN)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,xMinAction));

            stateMachine
                .state(ToolMode.XMAX)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,xMaxAction));

            stateMachine
                .state(ToolMode.YMIN)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,yMinAction));

            stateMachine
                .state(ToolMode.YMAX)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,yMaxAction));

            stateMachine
                .state(ToolMode.TAKE_POINTS)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,startAction));

            stateMachine
                .state(ToolMode.DELETE_POINTS)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,deleteAction));

            stateMachine
                .state(ToolMode.SEARCH_REGION)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,markSearchRegionAction));

            stateMachine
                .state(ToolMode.EXTRACT_MARKER)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,selectMarkerAction));

            stateMachine
                .state(ToolMode.FIND_LINE)
                .inherit(ToolMode.SUPER)
                .bind(new ActionCompletionHandler(this,selectLineAction));
            // @formatter:on
        }
        catch(Exception ex)
        {
            // The checked exception is kept as the cause so its stack trace stays visible.
            throw new IllegalArgumentException(ex);
        }
    }
    


    public final MainWindow getMainWindow()
    {
        return mainWindow;
    }

    /**
     * Call after every command or mode change: it is what makes the UI follow the state machine
     * and the model. Enabled state is set for every action in allActions, so the result depends
     * only on the current active list and not on earlier calls.
     */
    public final void refreshWindow()
    {
        // Membership is checked with contains, so each action's enabled state comes from equality
        // with the active list.
        List<SwtAction> active = stateMachine.getActiveActions();
        for( SwtAction action : allActions )
        {
            if( active.contains(action) )
            {
                action.setEnabled(true);
            }
            else
            {
                action.setEnabled(false);
            }
        }

        // Each mode sets both the status text and the cursor; a mode without a branch leaves the
        // previous text and cursor in place.
        ToolMode currentMode = (ToolMode) stateMachine.getCurrentMode();

        if (currentMode == ToolMode.XMIN)
        {
            this.mainWindow.setStatusMessage(statusResources.getString("Select_X_min"));
            this.mainWindow.canvas.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
        }
        else if( currentMode == ToolMode.XMAX )
        {
            this.mainWindow.setStatusMessage(statusResources.getString("Select_Xmax"));
            this.mainWindow.canvas.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
        }
        else if( currentMode == ToolMode.YMIN )
        {
            this.mainWindow.setStatusMessage(statusResources.getString("Select_Y_min"));
            this.mainWindow.canvas.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
        }
        else if( currentMode == ToolMode.YMAX )
        {
            this.mainWindow.setStatusMessage(statusResources.getString("Select_Y_max"));
            this.mainWindow.canvas.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
        }
        else if( currentMode == ToolMode.TAKE_POINTS )
        {
            this.mainWindow.setStatusMessage(statusResources.getString("Take_points"));
            this.mainWindow.canvas.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
        }
        else if( currentMode == ToolMode.SEARCH_REGION )
        {
            // The search region is dragged out, so this mode keeps the arrow cursor instead of the
            // crosshair used for point picks.
            this.mainWindow.setStatusMessage(statusResources.getString("Select_region_for_automatic_digitizing"));
            this.mainWindow.canvas.setCursor (MainWindow.display.getSystemCursor (SWT.CURSOR_ARROW));
        }
        else if( currentMode == ToolMode.FIND_LINE )
        {
            // macOS gets its own hint text for the automatic finders.
            if (PlatformUtil.isMac())
            {
                this.mainWindow.setStatusMessage(statusResources.getString("Select_line_for_automatic_digitizing_mac"));
            }
            else
            {
                this.mainWindow.setStatusMessage(statusResources.getString("Select_line_for_automatic_digitizing"));
            }

            this.mainWindow.canvas.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
        }
        else if( currentMode == ToolMode.EXTRACT_MARKER )
        {
            if (PlatformUtil.isMac())
            {
                this.mainWindow.setStatusMessage(statusResources.getString("Select_symbol_for_automatic_digitizing_mac"));
            }
            else
            {
                this.mainWindow.setStatusMessage(statusResources.getString("Select_symbol_for_automatic_digitizing"));
            }

            this.mainWindow.canvas.setCursor(SwtResources.getCursor(SWT.CURSOR_CROSS));
        }
        else if( currentMode == ToolMode.DELETE_POINTS )
        {
            // Deleting uses the hand cursor; clicks remove the nearest point within a few screen
            // pixels, see imageClicked.
            this.mainWindow.setStatusMessage(statusResources.getString("Delete_points"));
            this.mainWindow.canvas.setCursor(MainWindow.display.getSystemCursor (SWT.CURSOR_HAND));
        }
        else if( currentMode == ToolMode.STOP )
        {
            // STOP clears the status line, which is why activate writes its default message after
            // calling this method.
            this.mainWindow.setStatusMessage("");
            this.mainWindow.canvas.setCursor(MainWindow.display.getSystemCursor (SWT.CURSOR_ARROW));
        }
        
        // Title example: project plot.dig with unsaved changes gives the program name, " - ",
        // "plot.dig", an em dash and the unsaved marker; on macOS the program name part is left
        // out.
        StringBuffer titleBuffer = new StringBuffer();
        if (!PlatformUtil.isMac())
        {
            titleBuffer.append(ProgramInfo.programName).append(" - ");
        }
        // Name preference: the project file name, then the loaded image name, then the localised
        // no_name text.
        titleBuffer.append((model.getFile() != null) ? model.getFile().getName() 
                : (model.getImageFileName() != null) ? model.getImageFileName() : statusResources.getString("no_name"));
        if (model.isUnsavedChanges())
        {
            titleBuffer.append("  \u2014  ");
            titleBuffer.append( statusResources.getString("title_unsaved"));
        }

        // The title and the shell's modified flag are both taken from isUnsavedChanges, so they
        // always agree.
        mainWindow.shell.setText(titleBuffer.toString());
        mainWindow.shell.setModified(model.isUnsavedChanges());
    }

    /**
     * Formats that are not DecimalFormat are left unchanged, because only DecimalFormat exposes
     * replaceable symbols.
     */
    private static void setFormatSeparators(NumberFormat format, String decimalSeparator, String groupingSeparator)
    {
        if (format instanceof DecimalFormat)
        {
            DecimalFormat fmt = (DecimalFormat) format;
            // getDecimalFormatSymbols returns a copy, so the edited copy must be set back on the
            // format to take effect.
            DecimalFormatSymbols symbols = fmt.getDecimalFormatSymbols();
            symbols.setDecimalSeparator(decimalSeparator.charAt(0));
            symbols.setGroupingSeparator(groupingSeparator.charAt(0));
            fmt.setDecimalFormatSymbols(symbols);
        }
    }

    /**
     * Rebuilds the whole text panel from the model on every call: axis ranges and scales when
     * calibrated, then any transformer error in red, point count, sort mode and all data rows.
     */
    private void updateInfoPanel()
    {
        final ValueFormatter fmt = valueFormatter;
        final StringBuilder builder = new StringBuilder();
        final String placeholder = "---"; //$NON-NLS-1$
        // Stays null unless the model reports a transformer error, so the panel is only restyled
        // when there is text to colour.
        StyleRange modelErrorStyleRange = null;

        // Each of the four axis markers may be unset on its own; a missing one prints "---", e.g.
        // "1.5; ---" when only xmin is set.
        if (model.isCalibrated())
        {
            builder.append(dataAreaResources.getString("x-range") + ": \n"); //$NON-NLS-1$ //$NON-NLS-2$
            if (null != model.getXmin())
            {
                builder.append(fmt.format(model.getXmin().getAxisValue()));
            }
            else
            {
                builder.append(placeholder);
            }
            builder.append("; "); //$NON-NLS-1$
            if (null != model.getXmax())
            {
                builder.append(fmt.format(model.getXmax().getAxisValue()));
            }
            else
            {
                builder.append(placeholder);
            }

            builder.append("\n"); //$NON-NLS-1$
            // The scale label comes from the model's transformer, so this branch needs a
            // transformer whenever the model counts as calibrated.
            builder.append(dataAreaResources.getString("scale") + ": ").append(model.getTransformer().getXLabel()); //$NON-NLS-1$ //$NON-NLS-2$
            builder.append("\n\n"); //$NON-NLS-1$

            builder.append(dataAreaResources.getString("y-range") + ": \n"); //$NON-NLS-1$ //$NON-NLS-2$
            if (null != model.getYmin())
            {
                builder.append(fmt.format(model.getYmin().getAxisValue()));
            }
            else
            {
                builder.append(placeholder);
            }
            builder.append("; "); //$NON-NLS-1$
            if (null != model.getYmax())
            {
                builder.append(fmt.format(model.getYmax().getAxisValue()));
            }
            else
            {
                builder.append(placeholder);
            }

            builder.append("\n"); //$NON-NLS-1$
            builder.append(dataAreaResources.getString("scale") + ": ").append(model.getTransformer().getYLabel()); //$NON-NLS-1$ //$NON-NLS-2$
            builder.append("\n\n"); //$NON-NLS-1$

            // The red range starts where the error text starts and, once the text is appended, is
            // measured to cover the message and its trailing comma and newline; the "using image
            // pixel" note after it stays uncoloured.
            if (null != model.getTransformerError())
            {
                modelErrorStyleRange = new StyleRange();
                modelErrorStyleRange.start = builder.length();
                modelErrorStyleRange.length = 13;
                modelErrorStyleRange.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
                builder.append(model.getTransformerError());
                builder.append(",\n");
                modelErrorStyleRange.length = builder.length() - modelErrorStyleRange.start;
                builder.append(dataAreaResources.getString("using image pixel"));
                builder.append("\n\n"); //$NON-NLS-1$
            }
        }
        else
        {
            builder.append(dataAreaResources.getString("no_axes_defined") + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The count is the size of the model's current data list.
        builder.append(dataAreaResources.getString("points") + ": ").append(model.getData().size()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$

        // Sort mode 1 is ascending and -1 descending; any other value, not only 0, is reported as
        // no sorting.
        if (model.getSortMode() == 1)
        {
            builder.append(dataAreaResources.getString("sorting_x_ascending") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if (model.getSortMode() == -1)
        {
            builder.append(dataAreaResources.getString("sorting_x_descending") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            builder.append(dataAreaResources.getString("no_sorting") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Data rows go last, with a tab between columns, so the panel text can be pasted as
        // tab-separated values.
        model.appendDataText(builder, fmt, "\t"); //$NON-NLS-1$

        mainWindow.textPanel.setText(builder.toString());
        // The style range is set after setText; its offsets refer to the new text.
        if (modelErrorStyleRange != null)
        {
            mainWindow.textPanel.setStyleRange(modelErrorStyleRange);
        }
    }

    /**
     * Replaces all combo entries with the dataset names in model order, so combo index i is
     * dataset i.
     */
    private void updateDatasetList()
    {
        int i = 0;
        String[] list = new String[model.getDatasets().size()];
        for( Dataset dataset : (List<Dataset>) model.getDatasets() )
        {
            list[i++] = dataset.getName();
        }
        mainWindow.comboBox.setItems(list);
        // Selection uses the model's actual dataset index, which must be a valid position in that
        // same list.
        mainWindow.comboBox.select(model.getActualDatasetIndex());
    }



    /**
     * Undo history callback; the label shown is the label of the command that would be undone,
     * prefixed with a space, and a null label is passed on as null.
     */
    @Override
    public final void onUndoStateChanged(boolean enabled, String displayLabel)
    {
        this.undoAction.setEnabled(enabled);
        this.undoAction.setText((null != displayLabel) ? " "+displayLabel : null);
    }



    @Override
    public final void onRedoStateChanged(boolean enabled, String displayLabel)
    {
        this.redoAction.setEnabled(enabled);
        this.redoAction.setText((null != displayLabel) ? " "+displayLabel : null);
    }



    public final DigitizerM getModel()
    {
        return this.model;
    }



    /**
     * Switches the controller and canvas to another model and refreshes every view part from it.
     * Each call adds this controller as listener for the ten properties on the given model, so the
     * same model passed twice is registered twice.
     */
    public final void setModel(DigitizerM theDigModel)
    {
        this.model = theDigModel;
        this.mainWindow.canvas.setDigitizer(this.model);

        // Only these ten properties reach propertyChange; other model changes need an explicit
        // refresh.
        this.model.addPropertyChangeListener(DigitizerM.xAxisModeProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.yAxisModeProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.sortModeProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.actualDatasetProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.datasetsProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.xminProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.xmaxProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.yminProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.ymaxProperty, this);
        this.model.addPropertyChangeListener(DigitizerM.dataProperty, this);

        // The views are synced directly because the listeners only report later changes, not the
        // current state.
        updateXScaleRadios();
        updateYScaleRadios();
        updateSortRadios();
        updateDatasetList();
        updateInfoPanel();
    }



    /**
     * Call once after construction, before the window takes input. Order matters: the model hooks
     * and state machine must be ready before refreshWindow reads the active actions and mode.
     */
    public final void activate()
    {
        mainWindow.canvas.addViewListener(this);
        mainWindow.comboBox.addListener(SWT.Selection, new ListSelectionListener(this));
        // Re-runs setModel on the current model so its listeners are attached and the radios,
        // dataset list and panel show its state.
        setModel(this.model);
        // The state machine must be started before refreshWindow, which asks it for active actions
        // and the current mode.
        stateMachine.start(InitPhase.Init);
        refreshWindow();
        this.mainWindow.canvas.setFocus();

        // Written after refreshWindow, because STOP mode clears the status line there.
        if (this.model.getImage() == null)
        {
            mainWindow.setStatusMessage(viewResources.getString("statusMessageDefault"));
        }
    }



    /**
     * Returns true when the current project may be replaced: no unsaved changes, the user saved
     * successfully, or any answer other than YES or CANCEL (such as NO). Cancel, or a save that
     * fails or is cancelled in the file dialog, returns false.
     */
    public final boolean confirmDiscardChanges()
    {
        boolean ok = true;
        
        if (model.isUnsavedChanges())
        {
            int result = this.mainWindow.askQuestion(dialogResources.getString("Old_project_will_be_deleted"));
            if (result == SWT.YES)
            {
                ok = saveProject();
            }
            else if( result == SWT.CANCEL )
            {
                ok = false;
            }
        }
        
        return ok;
    }



    /**
     * Opens either a project or an image by file name, through an undoable command, and reports
     * failures in a dialog instead of throwing.
     */
    protected final void openFile(String path)
    {
        File file = new File(path);
        // A missing path is reported before any loading is tried.
        if (!file.exists())
        {
            mainWindow.showError(dialogResources.getString("file_does_not_exist"));
            return;
        }

        // The ".dig" test is case-sensitive, so a file named PLOT.DIG is tried as an image.
        if (path.endsWith(".dig"))
        {
            // assume file is project file
            try
            {
                // The project is read completely before the command is built, so a read failure
                // leaves the current model and undo history untouched.
                DigitizerM project = DigitizerM.load(file);
                LoadProjectCommand command = new LoadProjectCommand(loadAction.text, this, project);
                // The state machine is started with the load action before the command runs, for
                // both projects and images.
                stateMachine.start(loadAction);
                undoManager.execute(command);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                mainWindow.showError(dialogResources.getString("Could_not_load_project"));
            }
        }
        else
        {
            // assume file is image file
            Image img = null;
            // Catching Throwable also turns Errors from image decoding into the unsupported-format
            // message.
            try
            {
                img = new Image(MainWindow.display, path);
                LoadImageCommand command = new LoadImageCommand(loadAction.text, this, img, file.getName());
                stateMachine.start(loadAction);
                undoManager.execute(command);
            }
            catch(Throwable ex)
            {
                // The image is disposed only if it was built before the failure; a failure inside
                // the Image constructor leaves img null.
                if (img != null)
                {
                    img.dispose();
                }
                mainWindow.showError(dialogResources.getString("Unsupported_image_format"));
            }
        }
    }



    /**
     * Saves to the model's current file without asking, or falls back to the file dialog when
     * there is none; returns whether the project was written.
     */
    public final boolean saveProject()
    {
        if (model.getFile() != null)
        {
            // save to same file
            return saveToFile(model.getFile());
        }
        else
        {
            return saveProjectAs();
        }
    }



    /**
     * Returns false if the dialog is cancelled. The folder the user browsed to is remembered even
     * on cancel.
     */
    public final boolean saveProjectAs()
    {
        boolean ok = false;
        
        FileDialog dialog = new FileDialog(mainWindow.shell, SWT.SAVE);
        // The dialog starts in the last used folder and, if the project already has a file, with
        // that file's name.
        dialog.setFilterPath(MainWindow.identity(mainWindow.filterPath));
        File oldFile = model.getFile();
        if (oldFile != null)
        {
            dialog.setFileName(oldFile.getName());
        }
        dialog.setFilterExtensions(MainWindow.projectFilterPatterns);
        dialog.setFilterNames(MainWindow.projectFilterNames);
        String result = dialog.open();
        mainWindow.filterPath = dialog.getFilterPath();
        // open returns null on cancel.
        if (result != null)
        {
            ok = saveToFile(new File(result));
        }
        
        return ok;
    }



    /**
     * Writes the model with Java serialization to the given file and updates the model's file and
     * unsaved flag to match the outcome.
     */
    private boolean saveToFile(File file)
    {
        boolean ok = false;

        // The file is set before writing, so the serialized model carries its own file.
        model.setFile(file);
        ObjectOutputStream out = null;

        try
        {
            // The buffer sits between the object stream and the file, so writeObject need not hit
            // the disk for each small write.
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(this.model);
            // closed here, so that an error in the last flush counts as a failed save
            out.close();
            // The unsaved flag is cleared only after close succeeded, once all buffered bytes have
            // reached the file.
            model.setUnsavedChanges(false);
            ok = true;
        }
        catch(Exception ex)
        {
            // save file error; writing the model may already have cleared the unsaved flag
            model.setFile(null);
            model.setUnsavedChanges(true);
            // With the file reset above, the next saveProject opens the dialog instead of retrying
            // the path that failed.
            mainWindow.showError(dialogResources.getString("save_file_error"));
        }
        finally
        {
            // Closes again on every path, including after a successful close; any error here is
            // ignored so it cannot change the result.
            try
            {
                out.close();
            }
            catch(Exception ex)
            {
                // ignore
            }
        }
        
        return ok;
    }



    /**
     * Called when a property changed event fires.
     * 
     * @param evt
     *        the property change event
     */
    @Override
    public final void propertyChange( final PropertyChangeEvent evt )
    {
        // Events from any other source, such as a model no longer current, are ignored.
        if (evt.getSource().equals(this.model))
        {
            // Axis-mode and sort-mode changes update their radios and then fall through to the
            // info panel, whose text shows both.
            if( evt.getPropertyName().equals(DigitizerM.xAxisModeProperty) )
            {
                updateXScaleRadios();
            }
            else if( evt.getPropertyName().equals(DigitizerM.yAxisModeProperty) )
            {
                updateYScaleRadios();
            }
            else if( evt.getPropertyName().equals(DigitizerM.sortModeProperty) )
            {
                updateSortRadios();
            }
            else if( evt.getPropertyName().equals(DigitizerM.actualDatasetProperty) || evt.getPropertyName().equals(DigitizerM.datasetsProperty) )
            {
                // Dataset changes refresh only the list and return early, skipping the info panel.
                updateDatasetList();
                return;
            }
            else if( evt.getPropertyName().equals(DigitizerM.xminProperty) || evt.getPropertyName().equals(DigitizerM.xmaxProperty) || evt.getPropertyName().equals(DigitizerM.yminProperty) || evt.getPropertyName().equals(DigitizerM.ymaxProperty) || evt.getPropertyName().equals(DigitizerM.dataProperty) )
            {
                // update calibrator etc
            }
            else
            {
                // Unknown property names end here, without touching the panel.
                return;
            }
            // Reached for axis modes, sort mode, the four axis markers and the data property.
            updateInfoPanel();
        }
    }
    


    /**
     * Axis mode 2 selects linear, 1 logarithmic and 5 reciprocal; any other value leaves all three
     * radios cleared.
     */
    private void updateXScaleRadios()
    {
        this.xLinearRadio.setSelection(this.model.getXAxisMode() == 2);
        this.xLogarithmicRadio.setSelection(this.model.getXAxisMode() == 1);
        this.xReciprocalRadio.setSelection(this.model.getXAxisMode() == 5);
    }



    private void updateYScaleRadios()
    {
        this.yLinearRadio.setSelection(this.model.getYAxisMode() == 2);
        this.yLogarithmicRadio.setSelection(this.model.getYAxisMode() == 1);
        this.yReciprocalRadio.setSelection(this.model.getYAxisMode() == 5);
    }



    /**
     * Exactly one sort radio is set for modes 1, -1 and 0; other values clear all three.
     */
    private void updateSortRadios()
    {
        this.ascendingSortAction.setSelection(this.model.getSortMode() == 1);
        this.descendingSortAction.setSelection(this.model.getSortMode() == -1);
        this.dontSortAction.setSelection(this.model.getSortMode() == 0);
    }



    /**
     * implementation of ViewCallback interface
     */
    @Override
    public final void mouseMoved(final PositionedMouseEvent event)
    {
        // Pixel coordinates are floored, so 10.7 shows as 10 and -0.3 as -1.
        mainWindow.showCoordinates((int)Math.floor(event.offsetX),(int)Math.floor(event.offsetY),true);

        // Axis values are shown only once a transformer maps pixels to axis values; with none, or
        // with a pixel-only transformer, the label is blank.
        if (this.model.getTransformer() != null && !(this.model.getTransformer() instanceof PixelTransform))
        {
            Data d = this.model.getTransformer().transform(new Data(event.offsetX,event.offsetY));
            mainWindow.statusLabel.setText(valueFormatter.format(d.x) + " , " + valueFormatter.format(d.y));
        }
        else
        {
            mainWindow.statusLabel.setText("");
        }
    }



    /**
     * Turns a left click on the image into one command, chosen by the current ToolMode: set an
     * axis marker, add a point, delete the nearest point, or run the symbol or line finder.
     */
    @Override
    public final void imageClicked(final PositionedMouseEvent event)
    {
        ToolMode currentMode;

        // Only button 1 acts; other buttons return before the model is touched.
        if (event.event.button != 1)
        {
            return;
        }

        // Every left click clears the stored symbol description, so it stays set only after a
        // successful symbol extraction below.
        this.model.setSymbolDescription(null);

        currentMode = (ToolMode) this.stateMachine.getCurrentMode();
        // The four axis modes share one path: ask for the value, then record a marker at the
        // click.
        if( currentMode == ToolMode.XMIN || currentMode == ToolMode.XMAX || currentMode == ToolMode.YMIN || currentMode == ToolMode.YMAX )
        {
            // The dialog is modal and knows which of the four axes it asks for from currentMode.
            AxisTitleDialog dlg = new AxisTitleDialog(mainWindow.shell, SWT.APPLICATION_MODAL,currentMode,mainWindow.actions.numberFormat);
            Number value = dlg.askAxisValue();
            // A null value means the dialog was dismissed; nothing is recorded and the mode is
            // unchanged.
            if( value != null )
            {
                AxisMarker marker = new AxisMarker(event.offsetX,event.offsetY,value.doubleValue());
                String actionName;
                
                // The command is named with the text of the matching axis action, so the undo
                // label reads like that menu entry; the default branch cannot be reached from the
                // outer test.
                switch (currentMode)
                {
                    case XMIN:
                        actionName = this.xMinAction.text;
                        break;
                    case XMAX:
                        actionName = this.xMaxAction.text;
                        break;
                    case YMIN:
                        actionName = this.yMinAction.text;
                        break;
                    case YMAX:
                        actionName = this.yMaxAction.text;
                        break;
                    default:
                        throw new IllegalStateException("coding error: should not reach this point from state: " + currentMode);
                }

                // The mode tells the command which of the four axis markers to set.
                SetAxisMarkerCommand command = new SetAxisMarkerCommand(actionName, this, currentMode, marker);
                undoManager.execute(command);
                refreshWindow();
            }
        }
        else
        {
            if( currentMode == ToolMode.TAKE_POINTS )
            {
                // A manual point goes into the current dataset through the undo history, labelled
                // with the start action's text.
                Marker m = new Marker(event.offsetX,event.offsetY,0);
                AddMarkerCommand command = new AddMarkerCommand(startAction.text, this, m);
                undoManager.execute(command);
                refreshWindow();
            }
            else
            {
                if( currentMode == ToolMode.DELETE_POINTS )
                {
                    Data pos = new Data(event.offsetX,event.offsetY);
                    // The search radius is four screen pixels converted to image units, e.g. 2.0
                    // image pixels at zoom 2 or 8.0 at zoom 0.5.
                    double threshold = 4.0 / this.mainWindow.canvas.getZoom();
                    Marker nearest = null;
                    double distance = Double.MAX_VALUE;

                    for( Marker m : (List<Marker>) this.model.getData() )
                    {
                        double dist = m.distanceTo(pos);
                        // Both comparisons are strict, so a point exactly on the radius is never
                        // picked and the first of two equally near points wins.
                        if( dist < distance && dist < threshold )
                        {
                            distance = dist;
                            nearest = m;
                        }
                    }

                    // A click with no point inside the radius does nothing.
                    if( nearest != null )
                    {
                        RemoveMarkerCommand command = new RemoveMarkerCommand(deleteAction.text, this, nearest);
                        undoManager.execute(command);
                        refreshWindow();
                    }
                }
                else
                {
                    if( currentMode == ToolMode.EXTRACT_MARKER )
                    {
                        // Each finder waits for the model's image analyzer to finish decoding
                        // before it reads pixels.
                        final PixelReader ia = this.model.getImageAnalyzer();
                        final SwtAction action = this.selectMarkerAction;

                        try
                        {
                            // Blocks the UI thread until decoding ends; a decoding failure arrives
                            // as the ExecutionException handled below.
                            ia.awaitDecoding();

                            // Colour tolerance and match threshold come from preferences; the
                            // percentage is turned into a fraction, e.g. 80 percent gives 1 - 0.8
                            // = 0.2. The model's search region is passed along to the finder.
                            FloodFillSymbolFinder sf = new FloodFillSymbolFinder(ia,AppPreferences.getPreferences().getInt(AppPreferences.maxLabDiffKey,AppPreferences.maxLabDiff),0,1.0F - AppPreferences.getPreferences().getInt(AppPreferences.symbolMatchingPercentKey,AppPreferences.symbolMatchingPercent) / 100.0F,this.model.getSearchRegion());
                            sf.extractSymbol(new Marker(event.offsetX,event.offsetY,0));
                            this.model.setSymbolDescription(sf.getTemplate());

                            System.currentTimeMillis();

                            List<Marker> markers = sf.findSymbols();

                            // Without MOD1 the found symbols become a new "Scatter" dataset;
                            // holding Ctrl, or Command on macOS, appends them to the current
                            // dataset instead.
                            if( (event.event.stateMask & SWT.MOD1) == 0 )
                            {
                                NewDataset command = new NewDataset(action.text,this,commandResources.getString("Scatter"),true,markers);
                                undoManager.execute(command);
                            }
                            else
                            {
                                AddMarkersCommand command = new AddMarkersCommand(action.text,this,markers);
                                undoManager.execute(command);
                            }
                            refreshWindow();
                        }
                        catch(SearchException2 ex)
                        {
                            // A failed symbol search is dropped without a message; the finally
                            // block still offers the help hint.
                            ;
                        }
                        catch(ExecutionException ex)
                        {
                            ex.printStackTrace();
                        }
                        finally
                        {
                            // Runs after success or failure: while the preference is set, every
                            // symbol-finder click shows the hint, and YES opens the automatic
                            // options.
                            if( AppPreferences.getPreferences().getBoolean(AppPreferences.showNewUserSymbolFinderKey,AppPreferences.showNewUserSymbolFinderDialog) )
                            {
                                int answer = this.mainWindow.showSymbolFinder();

                                if( answer == SWT.YES )
                                {
                                    autoOptionsAction.run();
                                }
                            }
                        }
                    }
                    else
                    {
                        if( currentMode == ToolMode.FIND_LINE )
                        {
                            // Same analyzer and decoding wait as the symbol finder, but the trace
                            // starts from the clicked pixel.
                            final PixelReader ia = this.model.getImageAnalyzer();

                            try
                            {
                                ia.awaitDecoding();

                                // Uses the same colour tolerance preference as the symbol finder
                                // and the model's search region.
                                LineTracer lf = new LineTracer(ia,AppPreferences.getPreferences().getInt(AppPreferences.maxLabDiffKey,AppPreferences.maxLabDiff),0,this.model.getSearchRegion());

                                List<Marker> markers = lf.traceLine(new Marker(event.offsetX,event.offsetY,0));
                                // As with symbols, no MOD1 creates a new "Line" dataset and MOD1
                                // appends to the current one.
                                if( (event.event.stateMask & SWT.MOD1) == 0 )
                                {
                                    NewDataset command = new NewDataset(this.selectLineAction.text,this,commandResources.getString("Line"),true,markers);
                                    undoManager.execute(command);
                                }
                                else
                                {
                                    // When appending, traced points already in the current data
                                    // are removed first, so repeated traces of one line do not add
                                    // them twice.
                                    markers = DigitizerM.excludeMarkers(markers,this.model.getData());
                                    AddMarkersCommand command = new AddMarkersCommand(this.selectLineAction.text,this,markers);
                                    undoManager.execute(command);
                                }
                                refreshWindow();

                                // Unlike the symbol finder, this hint is shown only after a
                                // successful trace, because it sits inside the try block.
                                if( AppPreferences.getPreferences().getBoolean(AppPreferences.showNewUserLineFinderKey, AppPreferences.showNewUserLineFinderDialog) )
                                {
                                    HelperMessageDialog hint = new HelperMessageDialog(mainWindow.shell, SWT.APPLICATION_MODAL, MainWindow.helperResources.getString("lineFinderTitle"), MainWindow.helperResources.getString("lineFinderText1"), HelpLocator.findLinePath, AppPreferences.showNewUserLineFinderKey, AppPreferences.showNewUserLineFinderDialog);
                                    int choice = hint.showHelper();

                                    if( choice == SWT.YES )
                                    {
                                        autoOptionsAction.run();
                                    }
                                }
                            }
                            catch(SearchException ex)
                            {
                                // A failed trace is dropped silently: no dataset, no refresh and
                                // no hint.
                                ;
                            }
                            catch(ExecutionException ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Clears the coordinate display and the axis-value label when the pointer leaves the image.
     */
    @Override
    public final void mouseLeftImage()
    {
        mainWindow.showCoordinates(0,0,false);
        mainWindow.statusLabel.setText("");
    }



    /**
     * implementation of ViewCallback interface
     */
    @Override
    public final void regionSelected(final Rectangle region)
    {
        // Built only when the guard below passes.
        RectangleSettingCommand command;

        // A region is recorded only while in search-region mode. A null region, meaning no
        // rectangle, is ignored.
        if( this.stateMachine.getCurrentMode() == ToolMode.SEARCH_REGION && region != null )
        {
            command = new RectangleSettingCommand(this.markSearchRegionAction.text, this, region);
            this.undoManager.execute(command);
            refreshWindow();
        }
    }



    /**
     * implementation of ViewCallback interface
     */
    @Override
    public final void rotateBy(final float angle)
    {
        FloatSettingCommand command;
        
        // Rotations are not recorded while no image is loaded, so the undo history holds no
        // steps that have nothing to show.
        if( this.model.getImage() == null )
        {
            return;
        }

        // The rotate command is labelled with the rotate action's text, and that text is what
        // appears in the undo history.
        command = new FloatSettingCommand(this.rotate90plusAction.text, this, angle);
        this.undoManager.execute(command);
    }



    /**
     * Loads the license lazily on first call from the key stored in preferences, or from an empty
     * key when none is stored; later calls return the cached object.
     */
    public final License getLicense()
    {
        if( this.license == null )
        {
            LicenseManager mgr = new LicenseManager(this);
            // Goes through setLicense, so a registered license also removes the menu items on
            // first load.
            setLicense(mgr.loadLicense(AppPreferences.getPreferences().get("gzszmk","")));
        }

        return this.license;
    }



    /**
     * Stores the license; any license other than UnregisteredLicense makes the main window dispose
     * its menu items.
     */
    private void setLicense(License l)
    {
        this.license = l;

        if( !(l instanceof UnregisteredLicense) )
        {
            mainWindow.disposeMenuItems();
        }
    }



    /**
     * Shows the registration dialog with the remaining evaluation days when the program is not
     * licensed; a licensed program skips it. The result stays true in every branch; an expired
     * answer instead disposes the display.
     */
    public final boolean checkTrial()
    {
        long firstRunTime = 0L;
        long nowTime = 0L;
        long busyPeriod = 0L;
        boolean ok = true;
        
        nowTime = System.currentTimeMillis();
        AppPreferences.getPreferences().get("gzszmk", "");
        if( !isLicensed() )
        {
            // A stored value of 0 means no first run has been recorded yet.
            firstRunTime = AppPreferences.getPreferences().getLong("gzszwbwrlo", 0L);
            nowTime = System.currentTimeMillis();
            if( firstRunTime == 0L )
            {
                // Storing one millisecond before now keeps the stored value non-zero and the
                // elapsed time positive on the first run.
                firstRunTime = nowTime - 1L;
                AppPreferences.getPreferences().putLong("gzszwbwrlo",firstRunTime);
            }
            // Remaining days example: 3.5 days used is 302400000 ms, so (1814400000 - 302400000) /
            // 86400000 = 17.5, rounded up to 18; past the period the count is zero or negative.
            busyPeriod = nowTime - firstRunTime;
            // remaining days of the 21-day evaluation period
            RegistrationDialog dlg = new RegistrationDialog(mainWindow.shell,SWT.APPLICATION_MODAL, MainController.this.mainWindow.actions, (int)Math.ceil((1814400000L - busyPeriod) / 8.64E07));
            int clicked = dlg.showRegistration();
            // Disposing the display ends the SWT event loop, which closes the application.
            if( clicked == EvalStatus.expiredStatus )
            {
                MainWindow.display.dispose();
            }
        }

        return ok;
    }



    /**
     * True for any license other than UnregisteredLicense; the first call may load the license
     * from preferences through getLicense.
     */
    public final boolean isLicensed()
    {
        boolean ok = false;
        
        // Going through getLicense instead of the field ensures a license is loaded before the
        // test.
        if( !(this.getLicense() instanceof UnregisteredLicense) )
        {
            ok = true;
        }
        
        return ok;
    }



    /**
     * Tries a registration key typed by the user; only a key that loads as a registered license
     * and is not in PreferenceHistory is installed and stored. A null key throws on trim.
     */
    public final void registerLicense(String registrationKey)
    {
        License out = null;
        String key = ""; //$NON-NLS-1$

        // Surrounding spaces are stripped, so a pasted key with a trailing newline still matches.
        key = registrationKey.trim();
        final LicenseManager mgr = new LicenseManager(this);
        out = mgr.loadLicense(key);
        // An unregistered result leaves the current license and stored key unchanged, and nothing
        // is reported.
        if( !(out instanceof UnregisteredLicense) )
        {
            new PreferenceHistory();
            boolean wasOnTheList = PreferenceHistory.contains(key);
            // A key found in PreferenceHistory is not installed, although it loaded as a license.
            if( !wasOnTheList )
            {
                setLicense(out);
                // The key is stored so getLicense can load it on the next start.
                AppPreferences.getPreferences().put("gzszmk",key);
                long firstRunTime = AppPreferences.getPreferences().getLong("gzszwbwrlo", 0L);
                final LicenseChecker checker = new LicenseChecker( ProgramInfo.getVersion(), firstRunTime, key );
                // The checker gets the program version, the recorded first-run time and the key,
                // and runs off the UI thread.
                final Thread licThread = new Thread(checker,"regThread");
                // As a daemon at the lowest priority, the thread never keeps the JVM alive or
                // competes with the UI.
                licThread.setDaemon(true);
                licThread.setPriority(Thread.MIN_PRIORITY);
                licThread.start();
            }
        }
    }



    /**
     * Static helper taking the controller explicitly; it clears the selection of all nine tool
     * toggles and leaves their enabled state alone.
     */
    static void deselectPickActions(MainController controller)
    {
        for( SwtAction action : controller.pickActions )
        {
            action.setSelection(false);
        }
    }
}

// end of class
