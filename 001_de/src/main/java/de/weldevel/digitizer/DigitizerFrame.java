/*
 * Builds and runs the digitizer's main window: a Swing frame with the image panel in a scroll
 * pane, split against a read-only log area, plus a status bar, a menu bar and a toolbar. Nearly
 * every menu item and toolbar button is an Action that forwards to an inherited method such as
 * loadGraph, start or setXMinMode. Mode actions also select the matching toggle button, so the
 * menu and the toolbar agree. The inherited logic reports back through overridden callbacks such
 * as setCursorInfo, setDatasets and setZoom, which write into widgets made by buildUi, so buildUi
 * must run before any of them.
 */
package de.weldevel.digitizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultEditorKit;

import de.weldevel.digitizer.os.OSAdapter;

/**
 * This is the main window Class.
 */
public class DigitizerFrame extends Application2
{
    /**
     * Holds the graph scroll pane and the log panel. The two Window menu actions change only its
     * orientation, so the divider position and the resize weight set in buildUi carry over to the
     * new layout.
     */
    private JSplitPane splitPane;
    /**
     * Created lazily by getGraph and null until the first call. Other code should reach the panel
     * through getGraph rather than this field, so the panel always exists.
     */
    private ImagePanel graph = null;
    /**
     * Read-only output area. setLogText replaces its whole text, and buildUi swaps its copy action
     * for one that delegates to defaultCopyAction.
     */
    private JTextArea logArea = null;
    private JTextArea textArea = null;
    private JScrollPane logScroll = null;
    /**
     * Scroll pane around the graph panel. resizeKeepingCenter uses its viewport to keep the view
     * centre, and fit-to-screen uses its size. getGraphComponent returns it in place of the bare
     * panel.
     */
    private JScrollPane graphScroll = null;
    /**
     * Editable combo box whose entries are percent strings plus the fit-to-screen label at index
     * 0. setZoom writes the resulting percentage back into it, so it also acts as the zoom
     * readout.
     */
    private JComboBox zoomBox = null;
    /**
     * Shows the cursor's pixel indices as "x;y", written only by setCursorInfo.
     */
    private JLabel coordLabel = null;
    /**
     * Shows the cursor's scaled values, formatted by numberFormat, as "x;y".
     */
    private JLabel valueLabel = null;
    /**
     * Set by createDatasetBox; setDatasets later replaces its model but keeps the same box, so the
     * toolbar still shows it.
     */
    private JComboBox datasetBox = null;
    /**
     * Scientific format assigned in buildUi, so setCursorInfo must not run before buildUi.
     */
    private NumberFormat numberFormat = null;
    private JLabel statusLabel = null;
    private JCheckBoxMenuItem gridItem = null;
    private JCheckBoxMenuItem lineItem = null;
    /**
     * Makes the three sort radio items mutually exclusive. Item selection alone never calls the
     * sort actions; only a user click, which fires an ActionEvent, does.
     */
    private ButtonGroup sortGroup = null;
    private JRadioButtonMenuItem dontSortItem = null;
    private JRadioButtonMenuItem ascendingSortItem = null;
    private JRadioButtonMenuItem descendingSortItem = null;
    /**
     * The log area's stock copy action, saved before it is replaced. The replacement copy action
     * runs it through getEditor().runAction, so copying log text still uses the standard text
     * behaviour.
     */
    private Action defaultCopyAction = null;
    //x+y Scale menu button groups
    private ButtonGroup xScaleGroup = null;
    /**
     * Radio item for a linear x scale. Selecting it, even from code, reaches the item listener,
     * which calls setXScale(2) when the state changes.
     */
    private JRadioButtonMenuItem xLinearItem = null;
    private JRadioButtonMenuItem xLogItem = null;
    private JRadioButtonMenuItem xReciprocalItem = null;
    private ButtonGroup yScaleGroup = null;
    /**
     * Radio item for a linear y scale; the y item listener maps it to setYScale(2).
     */
    private JRadioButtonMenuItem yLinearItem = null;
    private JRadioButtonMenuItem yLogItem = null;
    private JRadioButtonMenuItem yReciprocalItem = null;
    //PLOT tools toolbar button group
    private ButtonGroup toolGroup;
    /**
     * Toggle for start mode. Like the other mode toggles, it shares its Action with a Data or Auto
     * menu item and belongs to toolGroup.
     */
    private JToggleButton startButton;
    private JToggleButton deleteButton;
    private JToggleButton searchRegionButton;
    private JToggleButton markerButton;
    private JToggleButton lineButton;
    /**
     * Toggle button in toolGroup that is never placed on the toolbar. Selecting it through
     * selectStopButton clears whichever visible tool toggle was selected.
     */
    private AbstractButton stopButton;
    /**
     * Toggle bound to the x-min action. Its group membership means selecting it clears any other
     * axis or data mode toggle.
     */
    private JToggleButton xMinButton;
    private JToggleButton xMaxButton;
    private JToggleButton yMinButton;
    private JToggleButton yMaxButton;
    /**
     * Indeterminate bar that starts hidden. Other code shows and hides it through getProgressBar.
     */
    private JProgressBar progressBar = null;
    private JButton button = null;
    /**
     * Set near the end of buildUi's icon loading from banner.gif. It stays null before buildUi
     * runs, and also if any earlier icon lookup throws.
     */
    protected URL bannerUrl = null;
    /**
     * The ResourceBundle for GUI-specific messages.
     */
    private ResourceBundle resources = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB");
    /**
     * Index 0 is the localised fit-to-screen label, which applyZoom tests with equals; index 3
     * ("100") is the default selection. Every other entry must parse as a number, because
     * applyZoom divides it by 100 to get the factor.
     */
    private String[] zoomLevels = { resources.getString("Fit_to_screen"),
            "25", "50", "100", "200", "300", "400" };

    /**
     * Only passes the title up; no widgets exist yet, and main must still call initData, buildUi
     * and initWindow in that order.
     */
    public DigitizerFrame(String title)
    {
        super(title);
    }

    @Override
    public URL getBannerUrl()
    {
        return bannerUrl;
    }

    @Override
    public DigitizerFrame getFrame()
    {
        return this;
    }

    /**
     * Lazy creation means the first caller, which in buildUi is the scroll pane constructor, fixes
     * the single ImagePanel used from then on.
     */
    @Override
    public ImagePanel getGraph()
    {
        if (graph == null)
        {
            graph = new ImagePanel();
        }
        return graph;
    }

    /**
     * Creates every widget, action, menu and toolbar entry and wires their listeners. It runs
     * once, from main. Actions made here may refer to buttons created further down, such as
     * xMinButton, because an action fires only after this method returns.
     */
    private void buildUi()
    {
        // Mnemonics are installed only when this OSAdapter flag is true. Each guarded block below
        // reads a "...Mnemonic" resource and uses its first character as the key.
        final boolean useMnemonic = OSAdapter.getInstance()
                .isDialogParentable();
        // When false, every menu item added below gets setIcon(null). Toolbar buttons that share
        // the same Action keep their icons, because only the menu item is changed, not the Action.
        final boolean useItemIcons = OSAdapter.getInstance().usesCustomPrompt();
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.setPreferredSize(new Dimension(800, 600));
        this.setContentPane(contentPane);
        // LOG Panel
        logArea = new JTextArea();
        logArea.setEditable(false);
        logArea.setTabSize(12);
        // Replacement copy action for the log area. It adds a label, tooltip, accelerator and
        // mnemonic to the Edit menu entry, and delegates the copying itself to the saved default
        // action.
        Action copyAction = new AbstractAction(resources
                .getString("copyActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getEditor().runAction(defaultCopyAction, e);
            }
        };
        copyAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("copyActionShortDescr"));
        // getMenuShortcutKeyMask picks the platform's menu modifier, so this is Ctrl+C or
        // Command+C as the platform expects. The same pattern is used for the other accelerators.
        copyAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_C, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        if (useMnemonic)
        {
            copyAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("copyActionMnemonic"))));
        }
        // The stock action must be read before the put below; reading it afterwards would return
        // copyAction itself, and copyAction would then delegate to itself.
        this.defaultCopyAction = logArea.getActionMap().get(
                DefaultEditorKit.copyAction);
        logArea.getActionMap().put(DefaultEditorKit.copyAction, copyAction);
        JPanel logPanel = new JPanel();
        logPanel.setLayout(new BorderLayout());
        logScroll = new JScrollPane();
        logScroll.setViewportView(logArea);
        logPanel.add(logScroll, BorderLayout.CENTER);
        // GRAPH Panel
        graphScroll = new JScrollPane(getGraph());
        // Split Pane
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphScroll,
                logPanel);
        // The divider starts 690 pixels from the left. Resize weight 1.0 gives all extra or lost
        // width to the graph side, so the log keeps its width when the window is resized.
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(690);
        splitPane.setResizeWeight(1.0);
        this.getContentPane().add(splitPane, BorderLayout.CENTER);
        // Status Panel
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        // Fixed 220-pixel-wide box that holds the coordinate readout, so changing label text does
        // not shift the status message beside it.
        JPanel cursorInfoPanel = new JPanel(); // Panel for coordinate display
        cursorInfoPanel.setLayout(new BoxLayout(cursorInfoPanel,
                BoxLayout.X_AXIS));
        cursorInfoPanel.setMaximumSize(new Dimension(220, 300));
        cursorInfoPanel.setPreferredSize(new Dimension(220, 1));
        cursorInfoPanel.setMinimumSize(new Dimension(220, 1));
        cursorInfoPanel.add(new JLabel("  "));
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        coordLabel = new JLabel("0;0");
        // The placeholder text has the same shape that numberFormat produces, so the readout does
        // not jump width on the first cursor update.
        valueLabel = new JLabel("0.00E0;0.00E0");
        statusLabel = new JLabel(resources.getString("statusMessageDefault"));
        statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        cursorInfoPanel.add(coordLabel);
        coordLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        cursorInfoPanel.add(Box.createHorizontalGlue());
        cursorInfoPanel.add(new JLabel(" ->     "));
        cursorInfoPanel.add(valueLabel);
        valueLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        statusPanel.add(cursorInfoPanel);
        statusPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        statusPanel.add(statusLabel);
        statusPanel.add(Box.createHorizontalGlue());
        // Capped at 120x12 and shrinking to 70 wide, indeterminate with its string painted, then
        // hidden until something shows it through getProgressBar.
        progressBar = new JProgressBar();
        progressBar.setMaximumSize(new Dimension(120, 12));
        progressBar.setPreferredSize(new Dimension(120, 12));
        progressBar.setMinimumSize(new Dimension(70, 1));
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(true);
        progressBar.setAlignmentX(Component.RIGHT_ALIGNMENT);
        statusPanel.add(progressBar);
        statusPanel.add(Box.createRigidArea(new Dimension(3, 0)));
        progressBar.setVisible(false);
        this.getContentPane().add(statusPanel, BorderLayout.SOUTH);
        // Format
        numberFormat = new DecimalFormat("0.00E0");
        // Menu
        JMenuBar menuBar = new JMenuBar();
        // Menus are created here but filled only after all Actions exist. The bar order is File,
        // Edit, View, Axis, Dataset, Data, Auto, then Graph, Window and Help.
        this.setJMenuBar(menuBar);
        JMenu fileMenu = new JMenu(resources.getString("MenuFile"));
        JMenu editMenu = new JMenu(resources.getString("MenuEdit"));
        JMenu axisMenu = new JMenu(resources.getString("MenuAxis"));
        JMenu dataMenu = new JMenu(resources.getString("MenuData"));
        JMenu viewMenu = new JMenu(resources.getString("MenuView"));
        JMenu datasetMenu = new JMenu(resources.getString("MenuDataset"));
        JMenu autoMenu = new JMenu(resources.getString("ManuAuto"));
        if (useMnemonic)
        {
            fileMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuFileMnemonic")));
            editMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuEditMnemonic")));
            axisMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuAxisMnemonic")));
            dataMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuDataMnemonic")));
            viewMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuViewMnemonic")));
            datasetMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuDatasetMnemonic")));
            autoMenu.setMnemonic(getMnemonicKey(resources
                    .getString("ManuAutoMnemonic")));
        }
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(viewMenu);
        menuBar.add(axisMenu);
        menuBar.add(datasetMenu);
        menuBar.add(dataMenu);
        menuBar.add(autoMenu);
        // These three menus are created and added after the first seven, so they sit at the right
        // end of the bar.
        JMenu graphMenu = new JMenu(resources.getString("MenuGraph"));
        JMenu windowMenu = new JMenu(resources.getString("MenuWindow"));
        JMenu helpMenu = new JMenu(resources.getString("MenuHelp"));
        if (useMnemonic)
        {
            windowMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuWindowMnemonic")));
            helpMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuHelpMnemonic")));
            graphMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuGraphMnemonic")));
        }
        menuBar.add(graphMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        // load icons and other stuff from resources dir
        URL iconUrl_openImage = null;
        // Icon URLs start as null and are filled in a single try block. An exception aborts the
        // remaining lookups, and every URL after the failing one stays null.
        URL iconUrl_saveImage = null;
        URL iconUrl_copy2Clip = null;
        URL iconUrl_xMin = null;
        URL iconUrl_xMax = null;
        URL iconUrl_yMin = null;
        URL iconUrl_yMax = null;
        URL iconUrl_start = null;
        URL iconUrl_delete = null;
        URL iconUrl_deleteLast = null;
        URL iconUrl_deleteAll = null;
        URL iconUrl_selectLine = null;
        URL iconUrl_selectMarker = null;
        URL iconUrl_searchRegion = null;
        URL iconURL_clearXRegion = null;
        URL iconUrl_print = null;
        URL iconUrl_zoomIn = null;
        URL iconUrl_zoomOut = null;
        try
        {
            iconUrl_openImage = getIconUrl("open.gif");
            iconUrl_saveImage = getIconUrl("save.gif");
            iconUrl_copy2Clip = getIconUrl("copy.gif");
            getIconUrl("open.gif");
            iconUrl_xMin = getIconUrl("xmin.gif");
            iconUrl_xMax = getIconUrl("xmax.gif");
            iconUrl_yMin = getIconUrl("ymin.gif");
            iconUrl_yMax = getIconUrl("ymax.gif");
            iconUrl_start = getIconUrl("br_scaled.gif");
            getIconUrl("brdn_scaled.gif");
            iconUrl_delete = getIconUrl("cross.gif");
            iconUrl_deleteLast = getIconUrl("cross_last.gif");
            iconUrl_deleteAll = getIconUrl("cross_all.gif");
            iconUrl_selectLine = getIconUrl("findline.gif");
            iconUrl_selectMarker = getIconUrl("findmarker.gif");
            iconUrl_searchRegion = getIconUrl("search_region.gif");
            iconURL_clearXRegion = getIconUrl("search_region_clear.gif");
            iconUrl_print = getIconUrl("printer_scaled.gif");
            iconUrl_zoomIn = getIconUrl("zoomin_scaled.gif");
            iconUrl_zoomOut = getIconUrl("zoomout_scaled.gif");
            getIconUrl("zoom_scaled.gif");
            getIconUrl("help.gif");
            // banner.gif is looked up last, so bannerUrl is set only when every earlier lookup
            // succeeded.
            bannerUrl = getIconUrl("banner.gif");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // FILE MENU
        new DigitizerBean();
        Action newAction = new AbstractAction(resources
                .getString("newActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Delegates to the inherited newGraph; this action has neither an icon nor an
                // accelerator.
                newGraph();
            }
        };
        newAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("newActionShortDescr"));
        if (useMnemonic)
        {
            newAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("newActionMnemonic"))));
        }
        // Shared by the File menu and the toolbar, so its icon, tooltip and Ctrl/Cmd+O accelerator
        // appear in both places.
        Action loadGraphAction = new AbstractAction(resources
                .getString("loadActionLabel"), new ImageIcon(iconUrl_openImage))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                loadGraph();
            }
        };
        loadGraphAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("loadActionShortDescr"));
        loadGraphAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_O, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        if (useMnemonic)
        {
            loadGraphAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("loadActionMnemonic"))));
        }
        Action saveGraphAction = new AbstractAction(resources
                .getString("saveGraphAction"), new ImageIcon(iconUrl_saveImage))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // false marks a plain save; the Save As action below passes true to the same
                // inherited saveGraph.
                saveGraph(false);
            }
        };
        saveGraphAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("saveGraphActionShortDescr"));
        saveGraphAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_S, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        if (useMnemonic)
        {
            saveGraphAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("saveGraphActionMnemonic"))));
        }
        Action saveGraphAsAction = new AbstractAction(resources
                .getString("saveGraphAsAction"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveGraph(true);
            }
        };
        saveGraphAsAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("saveGraphAsActionShortDescr"));
        if (useMnemonic)
        {
            saveGraphAsAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("saveGraphAsActionMnemonic"))));
        }
        // Exports the data through saveData, reached by Ctrl/Cmd+E; the resource keys follow an
        // "Action...I" naming unlike their neighbours.
        Action saveDataAction = new AbstractAction(resources
                .getString("saveActionLabelI"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveData();
            }
        };
        saveDataAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("saveActionActionShortDescr"));
        saveDataAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_E, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        if (useMnemonic)
        {
            saveDataAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("saveActionMnemonic"))));
        }
        Action exitAction = new AbstractAction(resources
                .getString("exitActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // exit is also what the window close button triggers, through the listener in
                // initWindow, so both paths share one shutdown routine.
                exit();
            }
        };
        exitAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("exitActionShortDescr"));
        if (useMnemonic)
        {
            exitAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("exitActionMnemonic"))));
        }
        // EDIT MENU
        Action copy2ClipAction = new AbstractAction(resources
                .getString("copy2ClipActionLabel"),
                new ImageIcon(iconUrl_copy2Clip))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Calls copyToClipboard. This is separate from copyAction above, which copies the
                // selected log text.
                copyToClipboard();
            }
        };
        copy2ClipAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("copy2ClipActionShortDescr"));
        if (useMnemonic)
        {
            copy2ClipAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("copy2ClipActionMnemonic"))));
        }
        Action pasteFromClipAction = new AbstractAction(resources
                .getString("pasteFromClipActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Added to the Edit menu only when the platform has no dock icon. Its Ctrl/Cmd+V
                // accelerator therefore exists only in that case.
                pasteFromClipboard();
            }
        };
        pasteFromClipAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("pasteFromClipActionShortDescr"));
        pasteFromClipAction.putValue(Action.ACCELERATOR_KEY, KeyStroke
                .getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        if (useMnemonic)
        {
            pasteFromClipAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("pasteFromClipActionMnemonic"))));
        }
        Action screenShotAction = new AbstractAction(resources
                .getString("screenShotActionLabel"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                screenShot();
            }
        };
        screenShotAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("screenShotActionShortDescr"));
        if (useMnemonic)
        {
            screenShotAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("screenShotActionMnemonic"))));
        }
        Action preferencesAction = new AbstractAction(resources
                .getString("preferencesActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Preferences are listed in the Edit menu only when the platform has no dock icon.
                showPreferences();
            }
        };
        preferencesAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("preferencesActionShortDescr"));
        if (useMnemonic)
        {
            preferencesAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("preferencesActionMnemonic"))));
        }
        // AXIS MENU
        Action xMinAction = new AbstractAction(resources
                .getString("XMinActionLabel"), new ImageIcon(iconUrl_xMin))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Switches to x-min picking mode and then marks the toolbar toggle. Invoked from
                // the menu, this keeps the toolbar in step; invoked from the toggle itself, the
                // toggle is already selected and the call changes nothing.
                setXMinMode();
                xMinButton.setSelected(true);
            }
        };
        xMinAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("xMinActionShortDescr"));
        if (useMnemonic)
        {
            xMinAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("xMinActionMnemonic"))));
        }
        Action xMaxAction = new AbstractAction(resources
                .getString("xmaxActionLabel"), new ImageIcon(iconUrl_xMax))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Same pattern as x-min: set the mode, then select the shared toggle in toolGroup.
                setXMaxMode();
                xMaxButton.setSelected(true);
            }
        };
        xMaxAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("xMaxActionShortDescr"));
        if (useMnemonic)
        {
            xMaxAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("xMaxActionMnemonic"))));
        }
        Action yMinAction = new AbstractAction(resources
                .getString("yMinActionLabel"), new ImageIcon(iconUrl_yMin))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Sets y-min mode and selects its toggle, which through toolGroup clears any other
                // tool toggle.
                setYMinMode();
                yMinButton.setSelected(true);
            }
        };
        yMinAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("yMinActionShortDescr"));
        if (useMnemonic)
        {
            yMinAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("yMinActionMnemonic"))));
        }
        Action yMaxAction = new AbstractAction(resources
                .getString("yMaxActionLabel"), new ImageIcon(iconUrl_yMax))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Sets y-max mode and selects its toggle.
                setYMaxMode();
                yMaxButton.setSelected(true);
            }
        };
        yMaxAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("yMaxActionShortDescr"));
        if (useMnemonic)
        {
            yMaxAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("yMaxActionMnemonic"))));
        }
        Action deleteAxesAction = new AbstractAction(resources
                .getString("deleteAxesActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // After the axes are removed, both scale menus are reset to linear. A changed
                // selection fires the item listeners, so setXScale(2) and setYScale(2) run too; an
                // item that was already selected fires nothing.
                deleteAxes();
                xLinearItem.setSelected(true);
                yLinearItem.setSelected(true);
            }
        };
        deleteAxesAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("deleteAxesActionShortDescr"));
        if (useMnemonic)
        {
            deleteAxesAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("deleteAxesActionMnemonic"))));
        }
        // DATASET MENU
        Action newDatasetAction = new AbstractAction(resources
                .getString("newDatasetActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // addDataset(null) creates the new dataset inside the inherited logic.
                // selectCurrentDataset then points the toolbar combo box at whichever dataset is
                // now current.
                addDataset(null);
                selectCurrentDataset();
            }
        };
        newDatasetAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("newDatasetActionShortDescr"));
        if (useMnemonic)
        {
            newDatasetAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("newDatasetActionMnemonic"))));
        }
        Action deleteDatasetAction = new AbstractAction(resources
                .getString("deleteDatasetActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Deletes the dataset selected in the inherited state, not necessarily what the
                // combo box shows, then resynchronises the combo box.
                deleteDataset(getSelectedDataset());
                selectCurrentDataset();
            }
        };
        deleteDatasetAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("deleteDatasetActionShortDescr"));
        if (useMnemonic)
        {
            deleteDatasetAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("deleteDatasetActionMnemonic"))));
        }
        Action renameDatasetAction = new AbstractAction(resources
                .getString("renameDatasetActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                renameDataset(getSelectedDataset());
                // The rename does not change the combo model, so a repaint is needed for the box
                // to redraw the entry under its new name.
                datasetBox.repaint();
            }
        };
        renameDatasetAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("renameDatasetActionShortDescr"));
        if (useMnemonic)
        {
            renameDatasetAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("renameDatasetActionMnemonic"))));
        }
        Action startAction = new AbstractAction(resources
                .getString("startActionLabel"), new ImageIcon(iconUrl_start))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Starts data entry mode and selects the start toggle so the toolbar matches a
                // menu-triggered start.
                start();
                startButton.setSelected(true);
            }
        };
        startAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("startActionShortDescr"));
        if (useMnemonic)
        {
            startAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("startActionMnemonic"))));
        }
        Action stopAction = new AbstractAction(resources
                .getString("stopActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Calls stop without touching any button; selectStopButton is the callback for
                // showing the stopped state in toolGroup.
                stop();
            }
        };
        stopAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("stopActionShortDescr"));
        if (useMnemonic)
        {
            stopAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("stopActionMnemonic"))));
        }
        Action deleteAction = new AbstractAction(resources
                .getString("deleteActionLabel"), new ImageIcon(iconUrl_delete))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Deletes the current selection. The toolbar's delete toggle shares this action
                // but is not selected from here, so a menu-triggered delete leaves the toolbar
                // unchanged.
                deleteSelected();
            }
        };
        deleteAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("deleteActionShortDescr"));
        if (useMnemonic)
        {
            deleteAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("deleteActionMnemonic"))));
        }
        Action deleteLastAction = new AbstractAction(resources
                .getString("deleteLastActionLabel"), new ImageIcon(
                iconUrl_deleteLast))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Used both as a menu item and as a plain toolbar button outside toolGroup, so
                // pressing it never changes the selected tool mode.
                deleteLast();
            }
        };
        deleteLastAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("deleteLastActionShortDescr"));
        if (useMnemonic)
        {
            deleteLastAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("deleteLastActionMnemonic"))));
        }
        Action deleteAllAction = new AbstractAction(resources
                .getString("deleteAllActionLabel"), new ImageIcon(
                iconUrl_deleteAll))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Like deleteLast, a plain push button on the toolbar that does not belong to
                // toolGroup.
                deleteAll();
            }
        };
        deleteAllAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("deleteAllActionShortDescr"));
        if (useMnemonic)
        {
            deleteAllAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("deleteAllActionMnemonic"))));
        }
        Action markXRegionAction = new AbstractAction(resources
                .getString("markSearchRegionActionLabel"), new ImageIcon(
                iconUrl_searchRegion))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Enters search-region marking mode and selects its toggle.
                markSearchRegion();
                searchRegionButton.setSelected(true);
            }
        };
        markXRegionAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("markSearchRegionActionShortDescr"));
        if (useMnemonic)
        {
            markXRegionAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("markSearchRegionActionMnemonic"))));
        }
        Action clearXRegionAction = new AbstractAction(resources
                .getString("clearSearchRegionActionLabel"), new ImageIcon(
                iconURL_clearXRegion))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clears the search region. Its toolbar button comes from toolBar.add(Action) and
                // is not in toolGroup.
                clearSearchRegion();
            }
        };
        clearXRegionAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("clearSearchRegionActionShortDescr"));
        if (useMnemonic)
        {
            clearXRegionAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("clearSearchRegionActionMnemonic"))));
        }
        Action selectMarkerAction = new AbstractAction(resources
                .getString("selectMarkerActionLabel"), new ImageIcon(
                iconUrl_selectMarker))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Enters automatic marker selection mode and selects its toggle.
                selectMarkerMode();
                markerButton.setSelected(true);
            }
        };
        selectMarkerAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("selectMarkerActionShortDescr"));
        if (useMnemonic)
        {
            selectMarkerAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("selectMarkerActionMnemonic"))));
        }
        Action selectLineAction = new AbstractAction(resources
                .getString("selectLineActionLabel"), new ImageIcon(
                iconUrl_selectLine))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Enters automatic line selection mode and selects its toggle.
                selectLineMode();
                lineButton.setSelected(true);
            }
        };
        selectLineAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("selectLineActionShortDescr"));
        if (useMnemonic)
        {
            selectLineAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("selectLineActionMnemonic"))));
        }
        Action autoOptionsAction = new AbstractAction(resources
                .getString("autoOptionsActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Opens the automatic search options; this action appears only in the Auto menu.
                showAutoOptions();
            }
        };
        autoOptionsAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("autoOptionsActionShortDescr"));
        if (useMnemonic)
        {
            autoOptionsAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("autoOptionsActionMnemonic"))));
        }
        Action dontSortAction = new AbstractAction(resources
                .getString("dontSortActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Never added to a menu itself; the sort radio items below register it as their
                // ActionListener and copy its mnemonic.
                dontSort();
            }
        };
        dontSortAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("dontSortActionShortDescr"));
        if (useMnemonic)
        {
            dontSortAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("dontSortActionMnemonic"))));
        }
        Action ascendingSortAction = new AbstractAction(resources
                .getString("ascendingSortActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Runs only on a user click of the ascending radio item; selecting that item from
                // code does not fire an ActionEvent.
                ascendingSort();
            }
        };
        ascendingSortAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("ascendingSortActionShortDescr"));
        if (useMnemonic)
        {
            ascendingSortAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("ascendingSortActionMnemonic"))));
        }
        Action descendingSortAction = new AbstractAction(resources
                .getString("descendingSortActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Runs only on a user click of the descending radio item.
                descendingSort();
            }
        };
        descendingSortAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("descendingSortActionShortDescr"));
        if (useMnemonic)
        {
            descendingSortAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("descendingSortActionMnemonic"))));
        }
        // Label and tooltip are literal English text rather than bundle strings. The action
        // forwards to printStatus, whose output the tooltip describes as going to the log window.
        Action printStatusAction = new AbstractAction("Show Status",
                new ImageIcon(iconUrl_print))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                printStatus();
            }
        };
        printStatusAction.putValue(Action.SHORT_DESCRIPTION,
                "Print Status to Logwindow");
        //VIEW MENU
        Action zoomIn = new AbstractAction(resources
                .getString("zoomInActionLabel"), new ImageIcon(iconUrl_zoomIn))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Multiplies the current zoom by 1.5, e.g. from 100% to 150%, through zoom().
                zoom(1.5);
            }
        };
        zoomIn.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("zoomInActionShortDescr"));
        zoomIn
                .putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                        KeyEvent.VK_PLUS, Toolkit.getDefaultToolkit()
                                .getMenuShortcutKeyMask()));
        if (useMnemonic)
        {
            zoomIn.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("zoomInActionMnemonic"))));
        }
        Action zoomOut = new AbstractAction(resources
                .getString("zoomOutActionLabel"),
                new ImageIcon(iconUrl_zoomOut))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Divides the current zoom by 1.5, e.g. from 150% back to 100%, or from 100% to
                // about 66.7%.
                zoom(1 / 1.5);
            }
        };
        zoomOut.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("zoomOutActionShortDescr"));
        zoomOut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        if (useMnemonic)
        {
            zoomOut
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("zoomOutActionMnemonic"))));
        }
        Action fitOnScreen = new AbstractAction(resources
                .getString("fitScreenActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Uses the same path as choosing the first combo entry, so applyZoom's equals test
                // against zoomLevels[0] is what selects fit-to-screen.
                applyZoom(zoomLevels[0]);//fit to screen
            }
        };
        fitOnScreen.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("fitScreenActionShortDescr"));
        if (useMnemonic)
        {
            fitOnScreen.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("fitScreenActionMnemonic"))));
        }
        Action flipVerticallyAction = new AbstractAction(resources
                .getString("flipVerticallyActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The flip and rotate actions set no SHORT_DESCRIPTION, so their menu items have
                // no tooltip.
                flip(SwingConstants.VERTICAL);
            }
        };
        if (useMnemonic)
        {
            flipVerticallyAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("flipVerticallyActionMnemonic"))));
        }
        Action flipHorizontallyAction = new AbstractAction(resources
                .getString("flipHorizontallyActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                flip(SwingConstants.HORIZONTAL);
            }
        };
        if (useMnemonic)
        {
            flipHorizontallyAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("flipHorizontallyActionMnemonic"))));
        }
        Action rotateAction = new AbstractAction(resources
                .getString("rotate90plusActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                rotate90();
            }
        };
        if (useMnemonic)
        {
            rotateAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources
                            .getString("rotate90plusActionMnemonic"))));
        }
        //WINDOW MENU
        Action tileHorizontallyAction = new AbstractAction(resources
                .getString("tileHorizontallyActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // HORIZONTAL_SPLIT places the graph and the log side by side; VERTICAL_SPLIT below
                // stacks them.
                splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            }
        };
        if (useMnemonic)
        {
            tileHorizontallyAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("tileHorizontallyActionMnemonic"))));
        }
        Action tileVerticallyAction = new AbstractAction(resources
                .getString("tileVerticallyActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            }
        };
        if (useMnemonic)
        {
            tileVerticallyAction
                    .putValue(
                            Action.MNEMONIC_KEY,
                            new Integer(
                                    getMnemonicKey(resources
                                            .getString("tileVerticallyActionMnemonic"))));
        }
        //HELP MENU
        Action aboutAction = new AbstractAction(resources
                .getString("aboutActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Listed in the Help menu only when the platform has no dock icon.
                showAbout();
            }
        };
        if (useMnemonic)
        {
            aboutAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("aboutActionMnemonic"))));
        }
        Action gzszAction = new AbstractAction(resources
                .getString("gzszActionLabel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // main also calls showGzsz once at startup. This menu entry is added only when
                // isRestricted() is false.
                showGzsz();
            }
        };
        gzszAction.putValue(Action.SHORT_DESCRIPTION, resources
                .getString("gzszActionShortDescr"));
        if (useMnemonic)
        {
            gzszAction.putValue(Action.MNEMONIC_KEY, new Integer(
                    getMnemonicKey(resources.getString("gzszActionMnemonic"))));
        }
        // Add menuItems and actions to menu bar
        // FILE MENU
        JMenuItem mit = new JMenuItem(newAction);
        // Each add below returns the created JMenuItem, which is reused in mit so its icon can be
        // stripped when useItemIcons is false.
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        fileMenu.add(mit);
        mit = fileMenu.add(loadGraphAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = fileMenu.add(saveGraphAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = fileMenu.add(saveGraphAsAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        fileMenu.add(new JSeparator());
        mit = fileMenu.add(saveDataAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // Exit gets its own section only when the platform has no dock icon; otherwise the menu
        // ends with Export.
        if (!OSAdapter.getInstance().hasDockIcon())
        {
            fileMenu.add(new JSeparator());
            mit = fileMenu.add(exitAction);
            if (!useItemIcons)
            {
                mit.setIcon(null);
            }
        }
        //EDIT MENU
        mit = editMenu.add(copyAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = editMenu.add(copy2ClipAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // Same dock-icon condition as the Exit entry.
        if (!OSAdapter.getInstance().hasDockIcon())
        {
            mit = editMenu.add(pasteFromClipAction);
            if (!useItemIcons)
            {
                mit.setIcon(null);
            }
        }
        editMenu.add(new JSeparator());
        mit = editMenu.add(screenShotAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        if(!OSAdapter.getInstance().hasDockIcon())
        {
            editMenu.add(new JSeparator());
           mit =  editMenu.add(preferencesAction);
            if (!useItemIcons)
            {
                mit.setIcon(null);
            }
        }
        //AXIS MENU
        mit = axisMenu.add(xMinAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = axisMenu.add(xMaxAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = axisMenu.add(yMinAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = axisMenu.add(yMaxAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        axisMenu.add(new JSeparator());
        // The scale submenus hold the radio items created below; they are added to the Axis menu
        // before those items exist, and filled afterwards.
        JMenu xScaleMenu = new JMenu(resources.getString("MenuXscale"));
        if (useMnemonic)
        {
            xScaleMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuXscaleMnemonic")));
        }
        axisMenu.add(xScaleMenu);
        JMenu yScaleMenu = new JMenu(resources.getString("MenuYscale"));
        if (useMnemonic)
        {
            yScaleMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuYscaleMnemonic")));
        }
        axisMenu.add(yScaleMenu);
        axisMenu.add(new JSeparator());
        mit = axisMenu.add(deleteAxesAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // X+Y SCALE RADIOBUTTON
        xLinearItem = new JRadioButtonMenuItem(resources
                .getString("xLinRadioButtonLabel"));
        xLogItem = new JRadioButtonMenuItem(resources
                .getString("logarithmicRadioButtonLabel"));
        // Labels "1/x" and "1/y" are literal, not taken from the bundle, and both use "1" as their
        // mnemonic source.
        xReciprocalItem = new JRadioButtonMenuItem("1/x");
        if (useMnemonic)
        {
            xLinearItem.setMnemonic(getMnemonicKey(resources
                    .getString("xLinRadioButtonMnemonic")));
            xLogItem.setMnemonic(getMnemonicKey(resources
                    .getString("logarithmicRadioButtonMnemonic")));
            xReciprocalItem.setMnemonic(getMnemonicKey("1"));
        }
        xScaleMenu.add(xLinearItem);
        xScaleMenu.add(xLogItem);
        xScaleMenu.add(xReciprocalItem);
        // A ButtonGroup keeps exactly one x scale selected once one is chosen, and each change
        // fires a deselect and a select ItemEvent.
        this.xScaleGroup = new ButtonGroup();
        xScaleGroup.add(xLinearItem);
        xScaleGroup.add(xLogItem);
        xScaleGroup.add(xReciprocalItem);
        yLinearItem = new JRadioButtonMenuItem(resources
                .getString("xLinRadioButtonLabel"));
        yLogItem = new JRadioButtonMenuItem(resources
                .getString("logarithmicRadioButtonLabel"));
        yReciprocalItem = new JRadioButtonMenuItem("1/y");
        if (useMnemonic)
        {
            yLinearItem.setMnemonic(getMnemonicKey(resources
                    .getString("xLinRadioButtonMnemonic")));
            yLogItem.setMnemonic(getMnemonicKey(resources
                    .getString("logarithmicRadioButtonMnemonic")));
            yReciprocalItem.setMnemonic(getMnemonicKey("1"));
        }
        yScaleMenu.add(yLinearItem);
        yScaleMenu.add(yLogItem);
        yScaleMenu.add(yReciprocalItem);
        this.yScaleGroup = new ButtonGroup();
        yScaleGroup.add(yLinearItem);
        yScaleGroup.add(yLogItem);
        yScaleGroup.add(yReciprocalItem);
        // The defaults are selected before any item listener is attached, so building the menu
        // does not call setXScale or setYScale.
        this.xLinearItem.setSelected(true);
        this.yLinearItem.setSelected(true);
        // scale codes: 2 = linear, 1 = logarithmic, 5 = reciprocal
        ItemListener linLogRadioListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // -1 means no change to report. ItemEvents arrive for deselection as well as
                // selection, and only the newly selected item sets a code. Switching from linear
                // to log, for example, first delivers linear's deselection (ignored), then log's
                // selection, which calls setXScale(1).
                int scale = -1;
                JRadioButtonMenuItem selectedItem = (JRadioButtonMenuItem) e
                        .getSource();
                if ((selectedItem.equals(xLinearItem))
                        && (selectedItem.isSelected()))
                {
                    scale = 2;
                }
                else if ((selectedItem.equals(xLogItem))
                        && (selectedItem.isSelected()))
                {
                    scale = 1;
                }
                else if ((selectedItem.equals(xReciprocalItem))
                        && (selectedItem.isSelected()))
                {
                    scale = 5;
                }
                if (scale != -1)
                {
                    setXScale(scale);
                }
            }
        };
        // Mirror of the x listener, mapping the y items to the same codes and calling setYScale.
        ItemListener yLinLogRadioListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                int scale = -1;
                JRadioButtonMenuItem selectedItem = (JRadioButtonMenuItem) e
                        .getSource();
                if ((selectedItem.equals(yLinearItem))
                        && (selectedItem.isSelected()))
                {
                    scale = 2;
                }
                else if ((selectedItem.equals(yLogItem))
                        && (selectedItem.isSelected()))
                {
                    scale = 1;
                }
                else if ((selectedItem.equals(yReciprocalItem))
                        && (selectedItem.isSelected()))
                {
                    scale = 5;
                }
                if (scale != -1)
                {
                    setYScale(scale);
                }
            }
        };
        // One listener per axis serves all three items of that axis; it tells them apart by
        // comparing the event source with the fields.
        xLinearItem.addItemListener(linLogRadioListener);
        xLogItem.addItemListener(linLogRadioListener);
        xReciprocalItem.addItemListener(linLogRadioListener);
        yLinearItem.addItemListener(yLinLogRadioListener);
        yLogItem.addItemListener(yLinLogRadioListener);
        yReciprocalItem.addItemListener(yLinLogRadioListener);
        // DATASET MENU
        mit = datasetMenu.add(newDatasetAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // Dataset menu order: New, Delete, a separator, Rename, a separator, then the Sort
        // submenu.
        mit = datasetMenu.add(deleteDatasetAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        datasetMenu.add(new JSeparator());
        mit = datasetMenu.add(renameDatasetAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        datasetMenu.add(new JSeparator());
        JMenu sortJMenu = new JMenu(resources.getString("MenuSort"));
        if (useMnemonic)
        {
            sortJMenu.setMnemonic(getMnemonicKey(resources
                    .getString("MenuSortMnemonic")));
        }
        datasetMenu.add(sortJMenu);
        dontSortItem = new JRadioButtonMenuItem(resources
                .getString("dontSortActionLabel"));
        dontSortItem.addActionListener(dontSortAction);
        // Marks the default visually only; setSelected fires no ActionEvent, so dontSort() is not
        // called here.
        dontSortItem.setSelected(true);
        ascendingSortItem = new JRadioButtonMenuItem(resources
                .getString("ascendingSortActionLabel"));
        ascendingSortItem.addActionListener(ascendingSortAction);
        descendingSortItem = new JRadioButtonMenuItem(resources
                .getString("descendingSortActionLabel"));
        descendingSortItem.addActionListener(descendingSortAction);
        if (useMnemonic)
        {
            // Reads back the mnemonic stored on the Action. This is inside the same useMnemonic
            // test that stored it, so the cast never meets a null value.
            dontSortItem.setMnemonic(((Integer) dontSortAction
                    .getValue(Action.MNEMONIC_KEY)).intValue());
            ascendingSortItem.setMnemonic(((Integer) ascendingSortAction
                    .getValue(Action.MNEMONIC_KEY)).intValue());
            descendingSortItem.setMnemonic(((Integer) descendingSortAction
                    .getValue(Action.MNEMONIC_KEY)).intValue());
        }
        // The radio items, not the sort Actions, carry the visible selection; updateMenuSelections
        // sets them from settings.
        this.sortGroup = new ButtonGroup();
        sortGroup.add(dontSortItem);
        sortGroup.add(ascendingSortItem);
        sortGroup.add(descendingSortItem);
        sortJMenu.add(dontSortItem);
        sortJMenu.add(ascendingSortItem);
        sortJMenu.add(descendingSortItem);
        // DATA MENU
        mit = dataMenu.add(startAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // Stop appears in the menu as an ordinary item, while its toggle button exists only inside
        // toolGroup.
        mit = dataMenu.add(stopAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        dataMenu.add(new JSeparator());
        mit = dataMenu.add(deleteAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = dataMenu.add(deleteLastAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = dataMenu.add(deleteAllAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // AUTO MENU
        mit = autoMenu.add(markXRegionAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = autoMenu.add(clearXRegionAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        autoMenu.add(new JSeparator());
        mit = autoMenu.add(selectMarkerAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = autoMenu.add(selectLineAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        autoMenu.add(new JSeparator());
        mit = autoMenu.add(autoOptionsAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // VIEW MENU
        mit = viewMenu.add(zoomIn);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = viewMenu.add(zoomOut);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = viewMenu.add(fitOnScreen);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // GRAPH MENU
        mit = graphMenu.add(flipHorizontallyAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        mit = graphMenu.add(flipVerticallyAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        graphMenu.add(new JSeparator());
        mit = graphMenu.add(rotateAction);
        if (!useItemIcons)
        {
            mit.setIcon(null);
        }
        // WINDOW MENU
        windowMenu.add(tileHorizontallyAction);
        // Window menu entries are added without the icon-stripping step, since neither action has
        // an icon.
        windowMenu.add(tileVerticallyAction);
        //HELP MENU
        final JMenuItem quickstartItem = new JMenuItem(resources
                .getString("MenuQuickstart"));
        // On the first click this listener gives the item the HelpIds.nohelp ID and installs a
        // CSH.DisplayHelpFromSource listener. It then removes itself and forwards the event, so
        // the help broker is first requested on that click, and later clicks go straight to the
        // help listener.
        quickstartItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                getHelpBroker().enableHelp(quickstartItem,  HelpIds.nohelp,
                        null);
                CSH.DisplayHelpFromSource dh = new CSH.DisplayHelpFromSource(
                        getHelpBroker());
                quickstartItem.addActionListener(dh);
                // Removing the listener while it is being notified is allowed by Swing, and keeps
                // this setup from running again on a second click.
                quickstartItem.removeActionListener(this);
                dh.actionPerformed(ev);
            }
        });
        if (useMnemonic)
        {
            quickstartItem.setMnemonic(getMnemonicKey(resources
                    .getString("MenuQuickstartMnemonic")));
        }
        helpMenu.add(quickstartItem);
        final JMenuItem helpContentItem = new JMenuItem(resources
                .getString("MenuItemHelpContent"));

        // Same one-shot setup as the quickstart item, but without the enableHelp call, so the help
        // shown depends on whatever help ID the broker already has for this item.
        helpContentItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                CSH.DisplayHelpFromSource dh = new CSH.DisplayHelpFromSource(
                        getHelpBroker());
                helpContentItem.addActionListener(dh);
                helpContentItem.removeActionListener(this);
                dh.actionPerformed(ev);
            }
        });
        if (useMnemonic)
        {
            helpContentItem.setMnemonic(getMnemonicKey(resources
                    .getString("MenuItemHelpContentMnemonic")));
        }
        helpMenu.add(helpContentItem);

        // The separator is added only when at least one of the next two items will follow: the
        // gzsz entry (not restricted) or About (no dock icon).
        if (!OSAdapter.getInstance().hasDockIcon() || !isRestricted())
        {
            helpMenu.add(new JSeparator());
        }
        if (!isRestricted())
        {
            helpMenu.add(gzszAction);
        }
        if (!OSAdapter.getInstance().hasDockIcon())
        {
            helpMenu.add(aboutAction);
        }
        // The toolbar goes in the NORTH slot of the content pane, which already holds the split
        // pane (CENTER) and the status bar (SOUTH).
        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        this.getContentPane().add(toolBar, BorderLayout.NORTH);
        //TOOLBAR Load Save
        toolBar.add(loadGraphAction);
        // Adding an Action to a JToolBar creates a button that shows the Action's icon and tooltip
        // and hides its text.
        toolBar.add(saveGraphAction);
        //TOOLBAR copy
        toolBar.addSeparator();
        toolBar.add(copy2ClipAction);
        toolBar.addSeparator();
        //TOOLBAR X+Y Min+Max buttons
        this.toolGroup = new ButtonGroup();
        // Toggle buttons made from an Action copy its text, so setText(null) leaves icon-only
        // buttons. The Action still provides the tooltip and the click behaviour.
        xMinButton = new JToggleButton(xMinAction);
        xMinButton.setText(null);
        xMaxButton = new JToggleButton(xMaxAction);
        xMaxButton.setText(null);
        yMinButton = new JToggleButton(yMinAction);
        yMinButton.setText(null);
        yMaxButton = new JToggleButton(yMaxAction);
        yMaxButton.setText(null);
        this.toolGroup = new ButtonGroup();
        // The four axis toggles share one group with the data mode toggles added below, so picking
        // an axis point clears any data mode and the other way round.
        toolGroup.add(xMinButton);
        toolGroup.add(xMaxButton);
        toolGroup.add(yMinButton);
        toolGroup.add(yMaxButton);
        toolBar.add(xMinButton);
        toolBar.add(xMaxButton);
        toolBar.add(yMinButton);
        toolBar.add(yMaxButton);
        toolBar.addSeparator();
        // createDatasetBox also stores the box in the datasetBox field, so this local variable and
        // the field name the same combo box.
        JComboBox datasetBox = this.createDatasetBox();
        // Capping the maximum at the preferred size stops the toolbar's box layout from stretching
        // the combo box across the free space.
        datasetBox.setMaximumSize(datasetBox.getPreferredSize());
        toolBar.add(datasetBox);
        toolBar.addSeparator();
        //TOOLBAR Data
        startButton = new JToggleButton(startAction);
        startButton.setText(null);
        // Created and grouped like the other toggles but never added to the toolbar; see
        // selectStopButton.
        stopButton = new JToggleButton(stopAction);
        stopButton.setText(null);
        deleteButton = new JToggleButton(deleteAction);
        deleteButton.setText(null);
        
        searchRegionButton = new JToggleButton(markXRegionAction);
        searchRegionButton.setText(null);
        markerButton = new JToggleButton(selectMarkerAction);
        markerButton.setText(null);
        lineButton = new JToggleButton(selectLineAction);
        lineButton.setText(null);
        // Seven mode toggles join the four axis toggles in toolGroup, so at most one tool shows as
        // active at a time.
        toolGroup.add(startButton);
        toolGroup.add(stopButton);
        toolGroup.add(deleteButton);
        toolGroup.add(searchRegionButton);
        toolGroup.add(markerButton);
        toolGroup.add(lineButton);
        toolBar.add(startButton);
		 toolBar.add(markerButton);
	        toolBar.add(lineButton);
		toolBar.add(searchRegionButton);
		 // add(Action) returns the new JButton, and setText(null) makes it icon-only like the
		 // toggles.
		 toolBar.add(clearXRegionAction).setText(null);		
        toolBar.addSeparator();
        toolBar.add(deleteButton);
        // deleteLast and deleteAll appear as plain push buttons, so using them keeps the current
        // tool mode.
        toolBar.add(deleteLastAction);
        toolBar.add(deleteAllAction);
        toolBar.addSeparator();
        //TOOLBAR Zoom
        JLabel zoomLabel = new JLabel("  " + resources.getString("LabelZoom")
                + " [%] ");
        // Editable, so the user can type any percentage; applyZoom silently ignores text that does
        // not parse as a number.
        this.zoomBox = new JComboBox(this.zoomLevels);
        this.zoomBox.setEditable(true);
        // 100% is shown at startup. This only sets the text shown, and the listener is attached
        // afterwards, so no zoom is applied here.
        this.zoomBox.setSelectedItem(this.zoomLevels[3]);//100%
        // Fires for user picks, typed entries and programmatic setSelectedItem calls such as the
        // one in setZoom, so every path to this listener ends in applyZoom.
        this.zoomBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                String zoomText = (String) ((JComboBox) evt.getSource())
                        .getSelectedItem();
                applyZoom(zoomText);
            }
        });
        // Fixes the width at the preferred size of the initial entries so the toolbar does not
        // stretch the box.
        this.zoomBox.setMaximumSize(this.zoomBox.getPreferredSize());
        toolBar.add(zoomIn);
        toolBar.add(zoomOut);
        toolBar.add(zoomLabel);
        toolBar.add(zoomBox);
        // Trailing glue takes up the remaining toolbar width and keeps the buttons packed to the
        // left.
        toolBar.add(Box.createHorizontalGlue());
  
    }

    /**
     * Returns the first character of the string as an int key code, e.g. "D" gives 68, which
     * matches VK_D. An empty string throws StringIndexOutOfBoundsException.
     */
    private int getMnemonicKey(String s)
    {
        return s.charAt(0);
    }

    /**
     * Sets the window's position, size, icon and close behaviour; main calls it after pack.
     */
    private void initWindow()
    {
        this.setLocation(0, 0);
        // Overrides the 800x600 preferred size that pack applied to the content pane, making the
        // frame 900x600 at the top-left corner.
        this.setSize(900, 600);
        try
        {
            // iconPath and iconImage are inherited fields. If the lookup throws, iconImage keeps
            // its previous value, and that value is what setIconImage receives.
            URL iconURL = getIconUrl(iconPath);
            iconImage = Toolkit.getDefaultToolkit().getImage(iconURL);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        this.setIconImage(iconImage);
        // DO_NOTHING_ON_CLOSE leaves closing entirely to the windowClosing handler, so exit()
        // decides whether and how the application ends.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
    }

    @Override
    public void reportMessage(String message)
    {
        // Every reported message replaces the status label text; no earlier message is kept.
        setStatus(message);
    }

    @Override
    public void setLogText(String s)
    {
        // Replaces the whole log text rather than appending.
        logArea.setText(s);
    }

    @Override
    public void setCursorInfo(int xIndex, int yIndex, double x, double y)
    {
        // Writes two readouts: integer pixel indices, and the values formatted by "0.00E0". For
        // example, (120, 45, 0.5, 1234.5) shows "120;45" and "5.00E-1;1.23E3".
        coordLabel.setText(Integer.toString(xIndex) + ";"
                + Integer.toString(yIndex));
        valueLabel.setText(numberFormat.format(x) + ";"
                + numberFormat.format(y));
    }

    public void setStatus(String s)
    {
        // Plain setter for the status label, also used by reportMessage.
        statusLabel.setText(s);
    }

    @Override
    public void selectCurrentDataset()
    {
        // setSelectedItem fires the combo box's ActionListener, which calls selectDataset with the
        // same dataset, so this sync also sends the selection back into the inherited logic.
        datasetBox.setSelectedItem(getSelectedDataset());
    }

    @Override
    public void setDatasets(Vector datasets)
    {
        // A new model replaces the list on every call. The selection is set on the model before
        // the model is installed, so installing it fires no combo action and selectDataset is not
        // called from here.
        DefaultComboBoxModel model = new DefaultComboBoxModel(datasets);
        model.setSelectedItem(getSelectedDataset());
        datasetBox.setModel(model);
    }

    public JComboBox createDatasetBox()
    {
        // The initial items come from getDatasets, so main's call to initData before buildUi
        // decides what the box first contains.
        datasetBox = new JComboBox(getDatasets());
        datasetBox.setEditable(false);
        datasetBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Each item is cast to Dataset, so every element the box receives, here or through
                // setDatasets, must be a Dataset.
                Dataset dataset = (Dataset) ((JComboBox) event.getSource())
                        .getSelectedItem();
                selectDataset(dataset);
            }
        });
        return datasetBox;
    }

    public void zoom(double factor)
    {
        // Without an image there is no size to scale, and the call does nothing.
        if (getGraph().getImage() != null)
        {
            // The current factor is the panel's getImageSize width divided by getImageDimension
            // width, the base that setZoom multiplies. For example, 1200 over 800 gives 1.5, and
            // zoom(1.5) then asks for 2.25. The doubleValue conversions keep the division from
            // truncating to an integer.
            double currentZoom = new Integer(getGraph().getImageSize().width)
                    .doubleValue()
                    / new Integer(getGraph().getImageDimension().width)
                            .doubleValue();
            double zoomFactor = currentZoom * factor;
            setZoom(zoomFactor);
        }
    }

    @Override
    public void setZoom(double zoomFactor)
    {
        if (getGraph().getImage() != null)
        {
            // Zero or negative factors are rejected with a status message, and the display keeps
            // its current size.
            if (zoomFactor > 0.0)
            {
                Dimension actSize = getGraph().getImageDimension();
                Dimension newSize = new Dimension();
                // Dimension.setSize(double, double) rounds up. An 800x600 image at 0.5 becomes
                // 400x300, while 800 times 2/3 (533.3) becomes 534.
                newSize.setSize((actSize.width * zoomFactor), (actSize.height * zoomFactor));
                resizeKeepingCenter(newSize);
                // The readout is the factor times 100, truncated: 2.25 shows as "225" and 0.6667
                // as "66". Setting it also runs the zoom box's listener.
                zoomBox.setSelectedItem(new Integer(
                        new Double(zoomFactor * 100.0).intValue()).toString());
            }
            else
            {
                reportMessage("zoom factor must be > 0!!");
            }
        }
    }

    private void applyZoom(String s)
    {
        // Compared with equals against the localised label, so fit-to-screen works only when the
        // string exactly matches zoomLevels[0].
        if (s.equals(this.zoomLevels[0]))//fit to screen
        {
            // Sizes the display to the scroll pane's current size minus 5 pixels in each
            // direction, e.g. a 690x500 pane gives 685x495. The image's own proportions are not
            // used here.
            setDisplaySize(new Dimension(graphScroll.getSize().width - 5,
                    graphScroll.getSize().height - 5));
            zoomBox.setSelectedItem(s);
            getGraph().setRotated(true);
        }
        else
        {
            try
            {
                // A percentage becomes a factor by dividing by 100, e.g. "200" gives 2.0. Text
                // that fails to parse throws, and the empty catch leaves the zoom and the rotated
                // flag unchanged.
                setZoom((Double.parseDouble(s)) / 100.0);
                getGraph().setRotated(false);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Resizes the graph display and then scrolls so that the image point at the viewport's centre
     * stays centred. Without an image, image size or viewport, it only resizes.
     */
    public void resizeKeepingCenter(Dimension newSize)
    {
        JViewport viewport = graphScroll.getViewport();
        if (viewport != null && getGraph().getImage() != null
                && getGraph().getImageSize() != null)
        {
            Point vPort = viewport.getViewPosition();
            Dimension vSize = viewport.getExtentSize();
            // The centre of the visible area in display coordinates. For example, view position
            // (100,50) with a 400x300 extent gives (300,200).
            Data prevCenter = new Data(vPort.x + vSize.width / 2, vPort.y
                    + vSize.height / 2);
            // The centre is converted to image coordinates before resizing, because display
            // coordinates lose their meaning once the size changes.
            Data absPrevCenter = 
            getGraph().scaleToImage(prevCenter);
            // The resize must come between the two conversions, so that scaleToDisplay maps the
            // saved point with the new scale.
            setDisplaySize(newSize);
            Data newCenter =                 getGraph().scaleToDisplay(
                    absPrevCenter);
            Point newViewPos = new Point(0, 0);
            // The new centre is compared against the new size. When it falls outside the image,
            // the view snaps back to the origin instead of centring.
            if (newCenter.getX() < newSize.width)
            {
                // If scaleToDisplay maps the old centre to (600,400) and the extent is 400x300,
                // the view moves to (400,250). A centre closer than half an extent to the left
                // edge gives a negative position.
                newViewPos.x = new Double(newCenter.getX() - vSize.width / 2)
                        .intValue();
            }
            else
            {
                newViewPos.x = 0;
            }
            if (newCenter.getY() < newSize.height)
            {
                newViewPos.y = new Double(newCenter.getY() - vSize.height / 2)
                        .intValue();
            }
            else
            {
                newViewPos.y = 0;
            }
            // Applies the new position after the size change, so the viewport scrolls within the
            // resized panel.
            viewport.setViewPosition(newViewPos);
        }
        else
        {
            setDisplaySize(newSize);
        }
    }

    public static void main(String[] args)
    {
        // Startup order: load data, build widgets, pack to preferred sizes, then set the final
        // size and position, and show the frame. The gzsz dialog is shown once the frame is
        // visible.
        final DigitizerFrame frame = new DigitizerFrame("DigitizeIt");
        frame.initData();
        frame.buildUi();
        frame.pack();//applys preferred sizes
        frame.initWindow();
        frame.setVisible(true);
        frame.showGzsz();

        // The StartupRunner receives the command-line arguments and runs synchronously on this
        // thread before the OS adapter is attached and finishStartup completes startup.
        final StartupRunner runner = new StartupRunner(
                frame, args);
        runner.run();
        OSAdapter.getInstance().attachFrame(frame);
        frame.finishStartup();
    }

    @Override
    public void updateMenuSelections()
    {
        // scale codes: 2 = linear, 1 = logarithmic, 5 = reciprocal
        int xScale = settings.getXScale();
        // Sets the x radio items from the stored scale code. A changed selection fires the item
        // listener and calls setXScale again with the same code; an unknown code leaves the
        // current item selected.
        if (xScale == 2)
        {
            xLinearItem.setSelected(true);
        }
        else if (xScale == 1)
        {
            xLogItem.setSelected(true);
        }
        else if (xScale == 5)
        {
            xReciprocalItem.setSelected(true);
        }
        int yScale = settings.getYScale();
        if (yScale == 2)
        {
            // Same mapping for the y axis, with the same re-entry through the y item listener.
            yLinearItem.setSelected(true);
        }
        else if (yScale == 1)
        {
            yLogItem.setSelected(true);
        }
        else if (yScale == 5)
        {
            yReciprocalItem.setSelected(true);
        }
        // sort order: 1 = ascending, -1 = descending
        if (settings.getSortOrder() == 1)
        {
            // Sort codes: 1 selects ascending, -1 descending, and any other value, e.g. 0, selects
            // no sorting. setSelected fires no ActionEvent, so the sort actions are not re-run.
            ascendingSortItem.setSelected(true);
        }
        else if (settings.getSortOrder() == -1)
        {
            descendingSortItem.setSelected(true);
        }
        else
        {
            dontSortItem.setSelected(true);
        }
    }

    @Override
    public JComponent getGraphComponent() {
        // Returns the scroll pane rather than the panel, so callers get the scrolled view.
        return graphScroll;
    }

    @Override
    public JProgressBar getProgressBar() {
        // Created and hidden in buildUi; callers decide when to show it and when to hide it again.
        return progressBar;
    }

    @Override
    public JLabel getStatusLabel() {
        // Exposes the same label that setStatus and reportMessage write.
        return statusLabel;
    }

    @Override
    public void selectStopButton() {
        // Because stopButton is in toolGroup but not on the toolbar, selecting it deselects every
        // visible tool toggle, leaving no mode shown as active.
        stopButton.setSelected(true);
    }
}
