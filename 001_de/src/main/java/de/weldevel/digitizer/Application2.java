/*
 * Abstract Swing frame that controls a graph digitizer: it holds one DigitizerM model and an
 * integer interaction mode, and turns clicks and drags from the image panel into calibration
 * points, markers, search regions and symbol or line searches, then repaints the canvas and
 * rebuilds the info text. Images come from files, the clipboard or a screen capture. Projects are
 * saved and loaded with Java object serialization. Long steps run as ModalProgressTask or
 * ProgressTask objects: construct or run does the work, and done pushes the result to the image
 * panel and canvas. Subclasses supply the widgets through the abstract getters at the end, and
 * initialize must run first because it creates the model, the preferences node and the number
 * formats the other methods use.
 */
package de.weldevel.digitizer;

import de.weldevel.digitizer.lic.LicenseHandler;
import de.weldevel.digitizer.lic.LicenseManager;
import de.weldevel.digitizer.lic.RegisteredOnlyHandler;
import de.weldevel.swingthreading.ModalProgressTask;
import de.weldevel.swingthreading.TaskRunner;
import de.weldevel.swingthreading.ProgressTask;
import de.weldevel.swingthreading.ThreadedTask;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.help.HelpBroker;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Controller for digitize
 * Title:        DigitizeIt
 * Description:  The main application frame
 */

public abstract class Application2 extends JFrame implements ClipboardOwner {

	// resource bundles
	static ResourceBundle statusMessages = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.StatusMessagesRB");
	/**
	 * Like the bundle above, these are loaded when the class initializes, so a missing bundle
	 * stops the class from loading at all.
	 */
	static ResourceBundle smallDialogs = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
	static ResourceBundle dataAreaBundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DataAreaRB");
	static ResourceBundle digitizerBundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");
	
	// image logo 2
	static Image logoImage = null;
	/**
	 * initialize uses this as the frame title.
	 */
	public static String appName = "DigitizeIt";
	String logoFileName = "logo2.gif";
	/**
	 * Matched with endsWith and no dot, so any file name ending in these letters is treated as a
	 * project; saveProject adds the dot itself when it appends the extension.
	 */
	public static String projectExtension = "dig";
	// the digitizer itself:
	protected DigitizerM digitizer;
	// start point of the selection rectangle:
	protected Data selectedData = null;
	// the user preferences:
	protected static Preferences preferences = null;
	// modified?
	public boolean modified = false;
	// the interaction mode:
	protected int interactionMode = 5;
	// the url for product buy details
	public static final String buyUrl = digitizerBundle.getString("buyURL");
	// the version to be displayed
	public static final String versionInfo = new VersionInfo().getVersion();
	
	/**
	 * JOptionPane shows each array element as its own line, so the blank string gives an empty
	 * line under the version.
	 */
	public static final String[] aboutMessage = {"DigitizeIt " + versionInfo, 
			" ", 
			"\u00A9 by M. Example 2001 - 2010", 
			"contact@vendor.example", 
			digitizerBundle.getString("buyURL")};
	
	// clipboard for copy and paste operations
	Clipboard clipboard = null;
	// will used to remember the last directory client has used
	File lastDirectory = null;
	// the locale
	private Locale locale = null;
	// standard text formatter for coarse projection: 
	private DecimalFormat coarseFormat = null;
	// standard text formatter for precise projection:
	private DecimalFormat preciseFormat = null;
	
	// the help manager
	public static synchronized HelpManager getHelpManager() {
		// Created lazily on first use with whatever logoImage holds at that moment; the method is
		// synchronized so concurrent first callers still share one instance.
		if (helpManager == null) helpManager = new HelpManager(logoImage);
		return helpManager;
	}
	// we have only one helpmanager for each application context
	private static HelpManager helpManager = null;
	// flag
	boolean startupShown = false;
	// the factory for file choosers
	FileChooserFactory toolBox = null;
	// the object for keeping track of the license
	private LicenseHandler license = null;
	// while set, some user actions are ignored
	public boolean inputLocked = false;
	
	// provides acces to status messages
	public ResourceBundle getStatusMessages() {
		return statusMessages;
	}
	
	public ResourceBundle getDigitizerBundle() {
		return digitizerBundle;
	}
	
	// gives access to various little file chooser stuff
	public synchronized FileChooserFactory getToolBox() {
		// Lazy creation: one factory per frame, reused by the open and save choosers.
		if (toolBox == null) 
			toolBox = new FileChooserFactory();
		return toolBox;
	}
	
	
	public Application2() {
		super();
	}
	
	public Application2(String title) {
		super(title);
	}
	
	// provides access to the help broker
	public static HelpBroker getHelpBroker() {
		return getHelpManager().getHelpBroker();
	}
	
	// access to license stuff
	public LicenseHandler getLicense() {
		// Built once from the key stored in the application preferences, with an empty string when
		// none is stored; later calls reuse it until registerKey replaces it.
		if (license == null) {
			// no license object has been set up yet
			LicenseManager mgr = new LicenseManager(this);
			license = mgr.createHandler(
					AppPreferences.getPreferences().get("gzszmk", ""));
		}
		return license;
	}
	
	// runs the startup task only once
	public synchronized void startCapture() {
		// The synchronized check makes a second call wait for the first and then return, so the
		// capture task runs once per frame.
		if (startupShown) return;
		new CaptureTask(getDataView()).execute();
    	startupShown = true;
	}
	
	// accces to last directory
	public File getLastDirectory() {
		return lastDirectory;
	}
	
	// access for cursor display
	public DecimalFormat getPreciseFormat() {
		return preciseFormat;
	}

	// updates and displays status text
	public void updateInfoText() {
        // update status bar
        StringBuffer message = new StringBuffer();
        // pick text formatter
        DecimalFormat localFormat = coarseFormat;
        // Stands in for an axis end that has not been calibrated yet, e.g. only xmin = 0.5 set
        // gives a value part of "5.00E-1; ---".
        String infoTextSpace = "---";
        // display range first:
        if (digitizer.isAnyAxisSet()) {
        	// Range lines are built only when at least one axis point is set; each end is checked
        	// on its own, so a half-calibrated axis still shows its known end.
        	message.append(dataAreaBundle.getString("x-range")+": ");
	        if (digitizer.getXmin().isSet())
	        	message.append(localFormat.format(digitizer.getRxmin()));
	        else
	        	message.append(infoTextSpace);
	        message.append("; ");
	        if (digitizer.getXmax().isSet())
	        	message.append(localFormat.format(digitizer.getRxmax()));
	        else 
	        	message.append(infoTextSpace);
	        message.append("\n");
	        // The scale name comes from the model's transform and reflects the axis mode chosen
	        // through setAxesScale.
	        message.append(dataAreaBundle.getString("scale")+": ")
	        	.append(digitizer.getTransform().getXScaleName());
	        message.append("\n");
	        message.append("\n");
	        
	        
	        // y range
	        message.append(dataAreaBundle.getString("y-range")+": ");
	        if (digitizer.getYmin().isSet())
	        	message.append(localFormat.format(digitizer.getRymin()));
	        else
	        	message.append(infoTextSpace);
	        message.append("; ");
	        if (digitizer.getYmax().isSet())
	        	message.append(localFormat.format(digitizer.getRymax()));
	        else 
	        	message.append(infoTextSpace);
	        message.append("\n");
	        message.append(dataAreaBundle.getString("scale")+": ")
	        	.append(digitizer.getTransform().getYScaleName());
	        message.append("\n");
	        message.append("\n");
	        
	        
        }
        else {
        	// Without any axis point the range and scale lines are replaced by one message and a
        	// blank line.
        	message.append(dataAreaBundle.getString("no_axes_defined")+"\n\n");
        }
        
        // The point count is the size of the model's marker list at this moment.
        message.append(dataAreaBundle.getString("points")+": ")
        	.append(digitizer.getMarkers().size()).append("\n");
		// Sort mode 1 is ascending in x, -1 descending; any other value, such as the 0 set by
		// sortNone, shows as no sorting.
		if (digitizer.getSortMode() == 1) {
			message.append(dataAreaBundle.getString("sorting_x_ascending")+"\n");
		}
		else if (digitizer.getSortMode() == -1) {
			message.append(dataAreaBundle.getString("sorting_x_descending")+"\n");
		}
		else {
			message.append(dataAreaBundle.getString("no_sorting")+"\n");
		}
        
	    // set infobar text
        setInfoText(digitizer.appendData(message, localFormat).toString());
	}
	
	// allows elements to access clipboard
	public Clipboard getClipboard() {
		// The system clipboard is fetched once and cached; pasteImageFromClipboard fills the same
		// field if it is still empty.
		if (clipboard == null) {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		return clipboard;
	}
	
	// indicate license status
	public void onLicenseMenu() {
		getLicense().onMenuSelect();
	}
	
	// pastes image from system clipboard to internal (buffered) image
	// and refreshes display
	public BufferedImage pasteImageFromClipboard() {
		if (clipboard == null) {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}
	    Image temp = null;
	    BufferedImage returnValue = null;
	    // Passing null as requestor is allowed; contents is null when the clipboard is empty.
	    Transferable contents = clipboard.getContents(null);

	    DataFlavor imageFlavor = new DataFlavor();

	    // The flavor created above is replaced here by the image flavor, so the check and the
	    // transfer below use the same flavor.
	    if ( (contents != null) &&
	         contents.isDataFlavorSupported(imageFlavor = DataFlavor.imageFlavor) )
	    {

	      try {
	        // try to transfer Transferable to java.awt.Image object
	        temp = (Image)contents.getTransferData(imageFlavor);
	        // Transferable transfer is synchronous
	        // now we must have the image

	        ImageLoader loader = new ImageLoader();
	        // The clipboard image is converted to a BufferedImage using the frame's color model
	        // before the model stores it.
	        returnValue = (BufferedImage) loader.toBufferedImage(temp,
				getGraphicsConfiguration().getColorModel());
	        
	       	// Model and panel get the same image, and the zoom is reset so the new image starts at
	       	// 1:1.
	       	getDigitizer().setImage(returnValue);
	       	getImagePanel().setImage(returnValue);
	       	setZoom(1);
	       	getCanvas().repaint();
			updateInfoText();

	      }
	      catch(Exception e) {
	      }
	    }
		// Null when the clipboard holds no image, so callers can tell that nothing was pasted.
		return returnValue;
	}

 	

	
	
	// clears the digitizer calibration
	public void clearCalibration() {
		digitizer.reset();
		modified = true;
		getCanvas().repaint();
		updateInfoText();
	}


	// clears all markers
	public void undo() {
		// Unlike removeSelectedMarker, every marker goes, so the whole canvas is repainted instead
		// of a single marker.
		digitizer.clearMarkers();
		modified = true;
		getCanvas().repaint();
		updateInfoText();
	}

	// removes last marker from stack
	public void removeSelectedMarker() {
		// Only the area of the removed marker is repainted, which is cheaper than repainting the
		// canvas.
		Marker m = digitizer.removeLastMarker();
		modified = true;
		// repaint this marker:
		getImagePanel().repaintMarker(m);
		updateInfoText();
	}

	// asks the user to enter a number
	// throws DigitizeException if cancel button hit
	protected double askForNumber(String message) throws DigitizeException {
		double returnValue = 0.0;
		boolean success = true;
		// The dialog repeats until the input parses; the only other way out is the exception
		// thrown on cancel.
		do {
			success = true;
			String input = JOptionPane.showInputDialog(this, message);
			// A null input means the dialog was cancelled or closed; handleClick catches the
			// exception and keeps its mode, so the next click asks again.
			if (input == null) {
				throw new DigitizeException();
			}
			else {
				try {
					// Uses the default locale: "1,5" parses as 1.5 in a German locale but as 15 in
					// an English one, where the comma is a grouping separator.
					NumberFormat f = NumberFormat.getNumberInstance();
					// the input is upper-cased before parsing
					input = input.toUpperCase();
					// NumberFormat.parse reads a leading number and ignores trailing text, so
					// "12abc" gives 12; a ParseException comes only when the text does not start
					// with a number.
					returnValue = f.parse(input).doubleValue();
				}
				catch (ParseException e) {
					// The status line repeats the rejected input, then the loop shows the dialog
					// again.
					showStatus(input+statusMessages.getString("_is_not_a_number"));
					success = false;
				}
			}
		}
		while (!success);
		return returnValue;
	}


	// access to image panel
	public abstract ImagePanel getImagePanel();
	
	public DigitizerM getDigitizer(){
		return digitizer;
	}
	
	// sets up digitizer, preferences and number formats
	public void initialize() {
		// The model keeps a reference to this frame as its application.
		digitizer = new DigitizerM(this);
		// The node depends on the runtime class's package, so a subclass in another package reads
		// another node; the field is static and so shared by all frames.
		preferences = Preferences.userNodeForPackage(this.getClass());
		String path = preferences.get("lastDirUsed", "");
		// With nothing stored this is new File(""), which the file choosers receive as start
		// directory.
		lastDirectory = new File(path);
		setTitle(appName);
        // Coarse format for the info text, e.g. 1234.5 becomes "1.23E3".
        coarseFormat=new DecimalFormat("0.00E0");
        // Precise format with twelve fraction digits, e.g. 1234.5 becomes "1.234500000000E3";
        // getPreciseFormat hands it out for cursor display.
        preciseFormat=new DecimalFormat("0.000000000000E0");
    	// The panel needs the controller to forward clicks and drags into handleClick and
    	// handleDrag.
    	getImagePanel().setController(this);
	}

	public void setInputLocked(boolean locked) {
		// Only confirmExit, loadFile, showAbout and showLicenseDialog check this flag and return
		// early while it is set.
		inputLocked = locked;
	}
	
	public void confirmExit() {
		// Needs initialize to have run, because preferences and lastDirectory are set there.
		if (inputLocked) return;
		int answer;
		// The directory is stored before the prompt, so it is kept even when the user cancels the
		// exit.
		preferences.put("lastDirUsed", lastDirectory.getAbsolutePath());
		if (digitizer.isDirty()) {
			answer = JOptionPane.showConfirmDialog(this,
				smallDialogs.getString("Save_before_exiting"),
				smallDialogs.getString("dialogTitle_Question"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
			// YES saves with exit set, and the save task then ends the program; CANCEL or closing
			// the dialog matches neither branch, so the program keeps running.
			if (answer==JOptionPane.YES_OPTION) {
				// the save task exits once the project is written
				saveProject(false, true);
			}
			else if (answer==JOptionPane.NO_OPTION) {
				System.exit(0);
			}
		}
		else {
			System.exit(0);
		}
	}

	public void openFile() {
		// Passing null with chooseFile set always opens the chooser first.
		loadFile(null, true);
	}
	
	public void loadFile(File pickedFile, boolean chooseFile) {
		if (inputLocked) return;
		File actualFile = pickedFile;
		boolean abort = false;
		int answer;
    	// The chooser appears when no file was given, the file is gone or the caller asks for it;
    	// if the user cancels, actualFile keeps the passed file, which may be null.
    	if (actualFile == null || 
    		!actualFile.exists() ||
    		chooseFile) 
    	{
    		JFileChooser fileChooser = getToolBox().getImageChooser(lastDirectory);
        	int returnVal = fileChooser.showOpenDialog(this);
        	if(returnVal == JFileChooser.APPROVE_OPTION) {
            	actualFile = fileChooser.getSelectedFile();
            	lastDirectory = fileChooser.getCurrentDirectory();
        	}
    	}
		if (actualFile != null) {
			// test if to load contains project file:
			if (actualFile.getName().endsWith(projectExtension) 
				&& digitizer.isDirty()) 
			{
				answer = JOptionPane.showConfirmDialog(this,
					smallDialogs.getString("Old_project_will_be_deleted"),
					smallDialogs.getString("dialogTitle_Warning"),JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
				// YES saves without exiting and then loads; NO loads and drops the unsaved work;
				// CANCEL stops the load.
				if (answer==JOptionPane.YES_OPTION) {
					saveProject(false, false);
				}
				else if (answer==JOptionPane.CANCEL_OPTION) {
					abort = true;
					repaint();
				}
			}
			if (!abort) {
	        	// first clear actual image / project:
		        BufferedImage image = digitizer.getImage();
		        // The old image is released from model and panel before the new file is read, so
		        // both images are never held together.
		        if (image !=null){
		        	image.flush();
		        	digitizer.setImage((BufferedImage)null);
		        	getImagePanel().setImage((BufferedImage) null);
		        	System.gc();
		        	System.runFinalization();
		        }
				ThreadedTask task = null;
		        // A final copy is needed because the anonymous task reads the file inside
		        // construct.
		        final File targetFile = actualFile;
				if (actualFile.getName().endsWith(projectExtension)) {
					task = new ModalProgressTask(getDataView(), getProgressBar(), getStatusLabel(), statusMessages.getString("Loading")) {
		        		// Shared between construct and done: construct stores the read project
		        		// here and done installs it.
		        		DigitizerM project = null;
		        	
		        		@Override
		        		public Object construct() {
		    	        	project = readProjectFile(targetFile);
		    	        	// The model remembers its file so a later plain save writes back to it
		    	        	// without a chooser.
		    	        	if (project != null) project.setFile(targetFile);
		    	        	return null;
		    	    	}
		        		
		        		@Override
		        		public void done() {
		        			super.done();
		        			if (project != null) {
		        				digitizer = project;
		        				// The deserialized model is reattached to this frame before
		        				// anything uses it.
		        				digitizer.setApp(getDataView());
		        			}
		        			else {
								// After a failed read an empty model takes over; the old image was
								// already cleared above, so the previous project is not restored.
								digitizer = new DigitizerM(getDataView());
		        				JOptionPane.showMessageDialog(getDataView(), 
		        					smallDialogs.getString("Could_not_load_project"),
		        					smallDialogs.getString("dialogTitle_Error"),
		        					JOptionPane.ERROR_MESSAGE);
		        			}
		    	        	// refreshAll resets zoom and rebuilds the dataset list from the newly
		    	        	// installed model.
		    	        	refreshAll();
		        			getImagePanel().setImage(digitizer.getImage());
		    		       	setZoom(1);
		    		       	getCanvas().repaint();
		    		       	updateInfoText();
		        		}
		        	};
				}
				else {
					final File imageFile = actualFile;
					task = new ModalProgressTask(getDataView(), getProgressBar(), getStatusLabel(), statusMessages.getString("Loading")) {
			        	
			        	BufferedImage image = null;
			        	
			        	
			        	@Override
			        	public Object construct() {
		        			// The image is read through the current model; a null result means the
		        			// format could not be read.
		        			image = digitizer.loadImage(imageFile.getAbsolutePath());
			        		return null;
			        	}
			        	
			        	@Override
			        	public void done() {
			        		super.done();
		        			// Set even when null, so a failed load leaves the model without an
		        			// image, matching the cleared panel.
		        			digitizer.setImage(image);
		        			
		        			if (image == null) {
		        				JOptionPane.showMessageDialog(getDataView(), 
		                				smallDialogs.getString("Unsupported_image_format"),
		                				smallDialogs.getString("dialogTitle_Error"),
		                				JOptionPane.ERROR_MESSAGE);
		        			}
		        			else {
		        				getImagePanel().setImage(digitizer.getImage());
		        			}
		    		       	setZoom(1);
		    		       	getCanvas().repaint();
		    		       	updateInfoText();
			        	}
			        };
				}
				task.start();
			}
		}
	}



	public abstract void showStatus(String message);
	







	/**
	 * Nothing is held for the clipboard, so losing ownership needs no cleanup.
	 */
	public void lostOwnership(Clipboard cp, Transferable tr) {  
	}
	
	
	//////////////////////////////////////////////////////////
	// setting interaction mode //////////////////////////////
	//////////////////////////////////////////////////////////

	public void setModeIdle() {
   		// Mode 5 is idle: handleClick has no case for it, so clicks only refresh the info text.
   		interactionMode = 5;
		getImagePanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		showStatus(" ");
		clearSelection();
        modified = true;
	}

	public void setModeTakePoints() {
		interactionMode = 4;
		getImagePanel().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		showStatus(statusMessages.getString("Take_points"));
        modified = true;
	}
	
	public void setModeDeletePoints() {
		interactionMode = 6;
		getImagePanel().setCursor(new Cursor(Cursor.HAND_CURSOR));
		showStatus(statusMessages.getString("Delete_points"));
        modified = true;
	}

	public void setModeSelectXMax() {
		interactionMode = 1;
		getImagePanel().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		showStatus(statusMessages.getString("Select_Xmax"));
        modified = true;
	}
	public void setModeSelectXMin() {
		interactionMode = 0;
		getImagePanel().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		showStatus(statusMessages.getString("Select_X_min"));
        modified = true;
	}
	public void setModeSelectYMax() {
		interactionMode = 3;
		getImagePanel().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		showStatus(statusMessages.getString("Select_Y_max"));
        modified = true;
	}
	public void setModeSelectYMin() {
		interactionMode = 2;
		getImagePanel().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		showStatus(statusMessages.getString("Select_Y_min"));
        modified = true;
	}
	public void setModeSelectRegion() {
		// The three automatic-search modes, unlike the others, leave the modified flag untouched.
		interactionMode = 7;
		getImagePanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		showStatus(statusMessages.getString("Select_region_for_automatic_digitizing"));
	}
	public void setModeSelectSymbol() {
		interactionMode = 8;
		getImagePanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		showStatus(statusMessages.getString("Select_symbol_for_automatic_digitizing"));
	}	
	public void setModeSelectLine() {
		interactionMode = 9;
		getImagePanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		showStatus(statusMessages.getString("Select_line_for_automatic_digitizing"));
	}

	
	///////////////////////////////////////////////////////
	// handle user input /////////// ///////////////////////
	///////////////////////////////////////////////////////

	// takes user input (click) as arg:
	public void handleClick(Data d) {
		double r;
		Marker m;
		// Mode codes: 0 x min, 1 x max, 2 y min, 3 y max, 4 take points, 6 delete points, 7 select
		// region, 8 symbol search, 9 line search.
		switch (interactionMode) {
			// ---------------------------------
			// SELECTXMIN
			// ---------------------------------
			case 0: {
				try {
					// If the user cancels the value dialog the mode stays, so the next click asks
					// again for the same axis point.
					r = askForNumber(smallDialogs.getString("Enter_corresponding_x-value"));
					// The clicked pixel becomes a calibration marker paired with the entered real
					// value r.
					digitizer.setXmin(new Marker(d), r);
					setModeIdle();
					getCanvas().repaint();
				}
				catch (DigitizeException e) {
				}
				break;
			}

			// ---------------------------------
			// SELECTXMAX
			// ---------------------------------
			case 1: {
				try {
					r = askForNumber(smallDialogs.getString("Enter_corresponding_x-value"));
					digitizer.setXmax(new Marker(d), r);
					setModeIdle();
					getCanvas().repaint();
				}
				catch (DigitizeException e) {
				}
				break;
			}
			// ---------------------------------
			// SELECTYMIN
			// ---------------------------------
			case 2: {
				try {
					r = askForNumber(smallDialogs.getString("Enter_corresponding_y-value"));
					digitizer.setYmin(new Marker(d), r);
					setModeIdle();
					getCanvas().repaint();
				}
				catch (DigitizeException e) {
				}
				break;
			}

			// ---------------------------------
			// SELECTYMAX
			// ---------------------------------
			case 3: {
				try {
					r = askForNumber(smallDialogs.getString("Enter_corresponding_y-value"));
					digitizer.setYmax(new Marker(d), r);
					setModeIdle();
					getCanvas().repaint();
				}
				catch (DigitizeException e) {
				}
				break;
			}

			// ---------------------------------
			// TAKE POINTS
			// ---------------------------------
			case 4: {
				// The model gets a new marker, the transform gets its own copy of the point, and
				// only that marker is drawn instead of repainting the canvas.
				m = new Marker(d);
				digitizer.addMarker(m);
				digitizer.getTransform().update(  new Data(d.x, d.y));
				getImagePanel().drawMarker(m);
				break;
			}
			
			// ---------------------------------
			// Delete points mode
			// ---------------------------------
			case 6: {
				// findMarker looks for a marker at the click; a click on empty image does nothing.
				m = digitizer.findMarker(d);
				if (m != null) {
					digitizer.removeMarker(m);
					digitizer.getTransform().update(m);
					// repaint this marker:
					getImagePanel().repaintMarker(m);
				}
				break;
			}

			// ---------------------------------
			// selection of region
			// ---------------------------------
			case 7: {
				// Stores only the anchor corner; handleDrag builds the rectangle from it.
				selectedData = d;
				break;
			}

			// ------------------------------------
			// symbol search
			// ------------------------------------
			case 8: {
				searchSymbols(d);
				break;
			}
			
			// ------------------------------------
			// line search
			// ------------------------------------
			case 9: {
				searchLines(d);
				break;
			}
			
		}
		// Runs after every mode, including idle clicks that matched no case.
		updateInfoText();
	}
	
	public void handleDrag(Data d) {
		int x, y, dx, dy;
		Rectangle oldSelectionRect = null;
		Rectangle r;
		
		switch (interactionMode) {
		    // selection of region
		    case 7: {
		    	if (selectedData != null) {
		    		// Each axis is sorted separately, e.g. anchor (100,50) and drag (40,80) give
		    		// x=40, dx=60, y=50, dy=30.
		    		if (selectedData.getX() < d.getX()) {
		    			x = selectedData.getIntX();
		    			dx = d.getIntX() - selectedData.getIntX();
		    		}
		    		else {
		    			x = d.getIntX();
		    			dx = selectedData.getIntX() - d.getIntX();
		    		}
		    		if (selectedData.getY() < d.getY()) {
		    			y = selectedData.getIntY();
		    			dy = d.getIntY() - selectedData.getIntY();
		    		}
		    		else {
		    			y = d.getIntY();
		    			dy = selectedData.getIntY() - d.getIntY();
		    		}
		    		// The model's Rectangle is changed in place with setRect, so the model sees
		    		// the new region without another setter call.
		    		oldSelectionRect = digitizer.getSearchRegion();
		    		if (oldSelectionRect != null) {
		    			r = oldSelectionRect.getBounds();
		    			oldSelectionRect.setRect(x, y, dx, dy);
		    			// The repaint area joins old and new bounds, so the part of the old
		    			// outline outside the new rectangle is erased too.
		    			r = oldSelectionRect.getBounds().union(r);
		    		}
		    		else {
		    			// On the first drag the model gets a new rectangle, which later drags then
		    			// update in place.
		    			oldSelectionRect = new Rectangle(x, y, dx, dy);
		    			r = oldSelectionRect.getBounds();
		    			digitizer.setSearchRegion(oldSelectionRect);
		    		}
		    		getImagePanel().repaintRect(r);
		    	}
		    	break;
		    }
		    default: break;
		}
	}
	
	// clears the selection rectangle
	public void clearSelectionRect() {
		Rectangle r;
		// The old bounds are repainted before the region is dropped so its outline disappears from
		// the panel.
		Rectangle oldSelectionRect = digitizer.getSearchRegion();
		if (oldSelectionRect != null) {
			r = oldSelectionRect.getBounds();
			getImagePanel().repaintRect(r);
		}
		digitizer.setSearchRegion(null);
	}
	
	
	// support dynamic resizing
	public void resizeView(Dimension d) {
		ImagePanel p = getImagePanel();
		// The panel gets the new display size before the frame repaints.
		p.setDisplaySize(d);
		repaint();
		modified = true;
	}
	
	// give access to zooming feature
	public abstract void setZoom(double zoom); 
	
	
	// *************************************
	// method for menu callbacks  **********
	// *************************************
	
	public void activateLicense(){
		getLicense().onClick();
		modified = true;
	}
	
	public void sortAscending(){
		// Sort mode 1 ascending, -1 descending and 0 none, as read back by updateInfoText.
		digitizer.setSortMode(1);
		updateInfoText();
	}

	public void sortDescending(){
		digitizer.setSortMode(-1);
		updateInfoText();
	}
	
	public void sortNone(){
		digitizer.setSortMode(0);
		updateInfoText();
	}
	
	public void setAxesScale(int kind){
		digitizer.setXAxisMode(kind);
		updateInfoText(); 
	}
	
	public void setAxesType(int kind){
		digitizer.setYAxisMode(kind);
		updateInfoText(); 
	}

	public void showAbout() {
		if (inputLocked) return;
		// Each line of aboutMessage is shown under the dialog title, with logoImage as icon.
		JOptionPane.showMessageDialog(this, 
			aboutMessage,
			smallDialogs.getString("dialogTitle_About"), 
			JOptionPane.INFORMATION_MESSAGE,
			new ImageIcon(logoImage));
	}

	public void showOptions() {
		AutoSettingsDialog dialog = AutoSettingsDialog.getInstance(getDataView(), false);
		// The options dialog is centred over the data view before it is shown.
		dialog.setLocationRelativeTo(getDataView());
		dialog.show();
	}
	
	// shows online help
	public void showHelp() {
		getHelpManager().enableHelpKey2(getDataView());
	}

	public void markModified() {
		modified = true;
	}
	
	// creates a new project
	public void newProject() {
		int answer;
		// With no unsaved changes the old model is replaced at once without asking.
		if (digitizer.isDirty()) {
			answer = JOptionPane.showConfirmDialog(this,
				smallDialogs.getString("Old_project_will_be_deleted_before_creating_new"),
				smallDialogs.getString("dialogTitle_Warning"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
			if (answer==JOptionPane.YES_OPTION) {
				// YES only saves; this call does not create a new project, so the old one stays
				// loaded.
				saveProject(false, false);
			}
			else if (answer==JOptionPane.NO_OPTION) {
				// A fresh model replaces the old one; refreshAll and the panel update show its
				// empty state.
				digitizer = new DigitizerM(this);
				refreshAll();
				getImagePanel().setImage(digitizer.getImage());
				System.gc();
			}
		}
		else {
			digitizer = new DigitizerM(this);
			refreshAll();
			getImagePanel().setImage(digitizer.getImage());
			System.gc();
		}
	}

	// pass in true to get file chooser dialog; exit quits the program once the project is written
	public void saveProject(boolean getFileChooser, final boolean exit) {
		File fileToProcess = null;
		
	    // A chooser appears when the model has no file yet, its file is gone or the caller asks
	    // for one; otherwise the known file is overwritten.
	    if (digitizer.getFile()==null || 
	    	!digitizer.getFile().exists() ||
	    	getFileChooser) 
	    {
	    	// we want a file chooser to pick a new project file:
	    	JFileChooser fileChooser = getToolBox().getProjectChooser(lastDirectory);
	        
	    	int returnVal = fileChooser.showSaveDialog(this);
	    	if(returnVal == JFileChooser.APPROVE_OPTION) {
	        	File f = fileChooser.getSelectedFile();
	        	lastDirectory = fileChooser.getCurrentDirectory();
	        	// Only a new name without the extension gets it appended, e.g. "plot" becomes
	        	// "plot.dig", while an existing file named "plot" is overwritten as it is.
	        	if (!f.exists() && 
	        		!f.getName().endsWith(projectExtension)) 
	        	{
        			f = new File(f.getAbsolutePath()+"."+projectExtension);
	        	}
	        	fileToProcess = f;
	    	}
	    }
	    else {
	    	// project has been opened or saved in this session:
	    	fileToProcess = digitizer.getFile();
	    }
	    if (fileToProcess != null) {
	    	// Stored on the model before the task runs, because the task reads the target file
	    	// back from the model.
	    	digitizer.setFile(fileToProcess);
			try	{
			    TaskRunner.execute(new ProgressTask(getDataView(), getProgressBar(), getStatusLabel(), "Saving...")
					{
						public Object run() throws Exception	{
							writeProjectFile(digitizer.getFile());
							// Exits only when the model is not dirty after the write; a failed
							// write marks it dirty, so the program stays open.
							if (exit && !digitizer.isDirty()) System.exit(0);
							return null;
						}
					});
			}
			catch (Exception e)	{
				// Exceptions that reach execute are printed only; a cancelled chooser skips this
				// whole block.
				System.err.println("Exception occured during project save: "+e.toString());
			}

	    }
	    // Set even when nothing was saved, e.g. when the chooser was cancelled.
	    modified = true;
	}

	private void writeProjectFile(File targetFile) {
        ObjectOutputStream s = null;
		try {
	        s = new ObjectOutputStream (new FileOutputStream ( targetFile ) );
            // The whole model object graph is written with Java serialization; readProjectFile
            // reads it back as one object.
            s.writeObject (digitizer);
		} catch (Exception e){
			// Marking the model dirty keeps saveProject from exiting and keeps the unsaved-changes
			// prompts active.
			digitizer.setDirty(true);
			JOptionPane.showMessageDialog(getDataView(), "Could not save project: "+e.toString(),
				smallDialogs.getString("dialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			try {
				s.close();
			}
			catch (Exception e) {
			}
		}
	}
	
	
	
	/**
	 * Returns null on any failure, including a rejected class, and loadFile's done then shows its
	 * error dialog.
	 */
	public DigitizerM readProjectFile(File projectFile) {
		DigitizerM returnValue = null;
		ObjectInputStream s = null;
		FileInputStream in = null;
		try {
			s = new ObjectInputStream (in = new FileInputStream (projectFile) ) {
				// a project holds only the model classes, Strings, Vectors and the search Rectangle
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Object-array names are unwrapped first, e.g.
					// "[[Lde.weldevel.digitizer.Marker;" becomes "de.weldevel.digitizer.Marker",
					// so arrays face the same rule as their element class.
					String n = desc.getName().replaceFirst("^\\[+L(.*);$", "$1");
					// Allowed are primitive arrays such as "[I", classes under the digitizer
					// package, direct java.lang classes (\w cannot match a dot, so no
					// subpackages), Vector and Rectangle.
					if (!n.matches("\\[+[ZBCSIJFD]|de\\.weldevel\\.digitizer\\..+|java\\.lang\\.\\w+|java\\.util\\.Vector|java\\.awt\\.Rectangle")) {
						// Throwing here stops the read before the class is resolved; the catch
						// below swallows it and the method returns null.
						throw new InvalidClassException(desc.getName(), "unexpected class in project");
					}
					return super.resolveClass(desc);
				}
			};
		    returnValue = (DigitizerM) s.readObject ();
		} catch (Exception e){
		}
		finally {
			try {
				// Closing the file stream releases the file; the object stream on top is not
				// closed separately.
				in.close();
			}
			catch (Exception e) {
			}
		}
		return returnValue;
	}
	
	public void refreshAll() {
		// Zoom resets to 1 before the dataset list is rebuilt from the model, so lists and view
		// match the current model.
		getImagePanel().repaint();
		setZoom(1);
		getCanvas().repaint();
		setDatasetList(getDatasets());
		refreshDisplay();
		updateInfoText();
	}

	public Dataset createDataset(String name){
		// The model creates and registers the dataset; the returned object is the one it now
		// holds.
		Dataset returnValue = digitizer.addDataset(name);
		getCanvas().repaint();
		updateInfoText();
		return returnValue;
	}
	
	public void setActiveDataset(Dataset d) {
		digitizer.setActualDataset(d);	
		getCanvas().repaint();
		updateInfoText();
	}
	
	public void removeDataset(Dataset d) {
		digitizer.removeDataset(d);	
		getCanvas().repaint();
		updateInfoText();
	}

	public Vector getDatasets() {
		return digitizer.getDatasets();
	}
	
	public Dataset getActiveDataset() {
		return digitizer.getActualDataset();
	}
	
	public void renameDataset(Dataset d) {
		// A null result from the dialog means cancel and changes nothing.
		String newName = JOptionPane.showInputDialog(this, smallDialogs.getString("Enter_new_dataset_name"));
		// The name is padded with spaces before setName; a false return means the model rejected
		// it and the old name stays.
		if (newName != null && !d.setName(newName+"                                 ")) {
			showStatus(newName+statusMessages.getString("not_a_valid_name_keeping_old_name"));
		}
		
	}

	// set up a thread task to search for matching symbols
	public void searchSymbols(Data searchData) {
		// Without an image there is nothing to search, so no task is started.
		if (digitizer.getImage() == null) return;
		final Data selectedPt = searchData;
 		new ModalProgressTask(getDataView(), getProgressBar(), getStatusLabel(),
		statusMessages.getString("Searching_for_symbols")) {
	        boolean found = false;
        	
	        @Override
	        public Object construct() {
	        	// Tolerance and threshold come from the preferences, with the AppPreferences
	        	// constants as defaults.
	        	SymbolSearcher searcher = new SymbolSearcher(digitizer.getImage(), 
	        		AppPreferences.getPreferences().getInt(AppPreferences.searchToleranceKey, AppPreferences.searchTolerance),
	        		AppPreferences.getPreferences().getInt(AppPreferences.symbolThresholdKey, AppPreferences.symbolThreshold));
	        	searcher.setSearchRegion(digitizer.getSearchRegion());
	        	
	        	// A null region means nothing usable was taken at the click point, so no dataset
	        	// is created.
	        	if (searcher.extractRegion(selectedPt) != null) {
	        		Vector results = searcher.findMatches();
	        		if (results != null && !results.isEmpty() ) {
	            		// Results are sorted with mode 1 before they become a numbered scatter
	            		// dataset with marker type 0.
	            		DataSorter.sortData(results, 1);
		        		Dataset d = digitizer.createNumberedDataset(digitizerBundle.getString("Scatter")+" ");
		        		d.setData(results);
		        		d.setMarkerType(0);
		        		found = true;
	        		}
	        	}
	        	return null;
	    	}
	        
			@Override
			public void done() {
				super.done();
				// found is written in construct and read here, so views refresh only when a
				// dataset was added.
				if (found) {
					refreshViews();
					getCanvas().repaint();
					updateInfoText();
				}
				// The help hint is shown after each search, whether or not anything was found.
				NewUserHelper helper = new NewUserHelper();
				helper.showSymbolFinderHelp(getDataView());
			}
		}.start();	
	}

	// set up a thread task to search for matching lines
	public void searchLines(Data searchData) {
		if (digitizer.getImage() == null) return;
		// The tracer and its search region are set up before the task starts, so the region used
		// is the one current at the click.
		final ScatterPlotTracer searcher = new ScatterPlotTracer(digitizer.getImage(), 
				AppPreferences.getPreferences().getInt(AppPreferences.searchToleranceKey, AppPreferences.searchTolerance));
        searcher.setSearchRegion(digitizer.getSearchRegion());
        final Data selectedPt = searchData;
        
 		new ModalProgressTask(getDataView(), getProgressBar(), getStatusLabel(), 
 		statusMessages.getString("Searching_for_line")) {
	        boolean found = false;
        	
	        @Override
	        public Object construct() {
		    	Vector results = searcher.traceColumn(selectedPt);
	        	if (results != null && !results.isEmpty() ) {
	        		DataSorter.sortData(results, 1);
	        		// decimate marker vector - depending on resample parameter
	        		int goodCount = AppPreferences.getPreferences().getInt(AppPreferences.maxLinePointsKey, AppPreferences.maxLinePoints);
	        		if (results.size() > goodCount) results = searcher.resampleMarkers(results, goodCount);
	        		Dataset d = digitizer.createNumberedDataset(digitizerBundle.getString("Line")+" ");
	        		d.setData(results);
	        		// Marker type 1 marks line datasets, while symbol searches use 0.
	        		d.setMarkerType(1);
	        		found = true;
	        	}
	        	return null;
	    	}
	        
			@Override
			public void done() {
				super.done();
				if (found) {
				    refreshViews();
					getCanvas().repaint();
					updateInfoText();
				}
				NewUserHelper helper = new NewUserHelper();
				helper.showLineFinderHelp(getDataView());
			}
		}.start();	
	}

	// set up a thread task to flip image
	public synchronized void flipGraph(final int axis) {
		if (digitizer.getImage() == null) return;
		// The panel drops the image first so it does not paint one that is being replaced.
		getImagePanel().setImage((BufferedImage) null);
 		new ModalProgressTask(getDataView(), getProgressBar(), getStatusLabel(), 
 		statusMessages.getString("Flipping_graph")) {
	        
	        @Override
	        public Object construct() {
	        	BufferedImage oldImage = digitizer.getImage();
	        	BufferedImage newImage = null;
  		  		AffineTransform at = new AffineTransform();
  		  		// Axis 1 flips vertically with y' = h - y, e.g. h = 100 moves row 0 to the bottom;
  		  		// any other value flips horizontally with x' = w - x.
  		  		if (axis == 1) {
  		  			at.setToTranslation(0, oldImage.getHeight());
  		  			at.scale(1, -1);
  		  		}
  		  		else {
  		  			at.setToTranslation(oldImage.getWidth(),0);
  		  			at.scale(-1, 1);
  		  		}
  		  		
  		  		// Nearest neighbour keeps the exact pixel colours, with no blended colours at
  		  		// marker or line edges.
  		  		AffineTransformOp scale = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		  		newImage =  scale.createCompatibleDestImage(
		  			oldImage,
		  			oldImage.getColorModel());
		  		// If the filter rejects the source image, a converted copy is made and filtered
		  		// instead.
		  		try {
		  			// the filter may fail for certain image types
		  			scale.filter(oldImage, newImage);
		  		}
		  		catch (ImagingOpException e) {
		  			// retry with a converted copy of the image
		  			newImage.flush();
		  			ImageLoader loader = new ImageLoader();
		  			BufferedImage unmanagedImage = (BufferedImage) loader.toBufferedImage((Image) oldImage, (ColorModel) null);
		  			oldImage.flush();
		  			newImage = scale.createCompatibleDestImage(
		  					unmanagedImage,
				  			unmanagedImage.getColorModel());
		  			scale.filter(unmanagedImage, newImage);
		  			unmanagedImage.flush();
		  		}
		  		// The model gets the new image on the task side; done then hands it to the panel.
		  		digitizer.setImage(newImage);
		  		oldImage.flush();
		  		System.gc();
	        	return null;
	    	}
	        
			@Override
			public void done() {
				super.done();
				getImagePanel().setImage(digitizer.getImage());
		  		getCanvas().repaint();
			}
		}.start();	
	}
	
	
	// set up a thread task to rotate image:
	public void rotateGraph() {

		if (digitizer.getImage() == null) return;
		getImagePanel().setImage((BufferedImage) null);
 		new ModalProgressTask(getDataView(), getProgressBar(), getStatusLabel(), 
 		statusMessages.getString("Rotating_graph")) {
	        
	        @Override
	        public Object construct() {
	        	BufferedImage oldImage = digitizer.getImage();
	        	BufferedImage newImage = null;
	        	
  		  		// define a transform with the given AffineTransform
  		  		AffineTransform at = new AffineTransform();
  		  		// translate origin to new center, rotate, translate origin back to upper left corner
  		  		at.translate(oldImage.getWidth(),oldImage.getHeight());
  		  		// The three steps together map (x,y) to (h - y, x): a clockwise quarter turn into
  		  		// an image h wide and w tall, e.g. for w = 200, h = 100 pixel (0,99) lands at
  		  		// (1,0).
  		  		at.rotate(Math.PI/2);
  		  		at.translate(-oldImage.getHeight(), oldImage.getWidth() - oldImage.getHeight());
  		  		
  		  		AffineTransformOp rotation = new AffineTransformOp(at,
					  AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
  				// The destination is sized from the transform, so width and height swap compared
  				// with the source.
  				newImage =  rotation.createCompatibleDestImage(oldImage, oldImage.getColorModel());
  				try {
  					// As in flipGraph, a failing filter is retried on a converted copy of the
  					// image.
  					rotation.filter(oldImage, newImage);
  				}
	  			catch (ImagingOpException e) {
	  				// retry with a converted copy of the image
	  				newImage.flush();
	  				ImageLoader loader = new ImageLoader();
	  				BufferedImage unmanagedImage = (BufferedImage) loader.toBufferedImage((Image) oldImage, (ColorModel) null);
	  				oldImage.flush();
			  		newImage = rotation.createCompatibleDestImage(
			  			unmanagedImage, unmanagedImage.getColorModel());
			  		rotation.filter(unmanagedImage, newImage);
		  			unmanagedImage.flush();
	  			}
		  		digitizer.setImage(newImage);
		  		oldImage.flush();
		  		System.gc();
				return null;
	    	}
	        
			@Override
			public void done() {
				super.done();
				// The panel gets the rotated image with loadImage, after construct has stored it
				// in the model.
				getImagePanel().loadImage(digitizer.getImage());
		  		
			}
		}.start();	
	}
	
	
	public boolean showNagDialog() {
	    
	    long now = System.currentTimeMillis();
	    final Preferences prefs = preferences;
	    
	    // The dialog appears only when isUnlicensed is false, i.e. when the handler is a
	    // RegisteredOnlyHandler.
	    if (!isUnlicensed()) {
		    // read start
		    long start = prefs.getLong("gzszwbwrlo", 0);
		    // initialize preference if not set
		    if (start == 0) {
		    	// The first call stores now - 1, so the elapsed time passed to the dialog is at
		    	// least 1 ms and grows from this first call.
		    	start = now - 1;
		    	prefs.putLong("gzszwbwrlo", start);
		    }
		    
		    // display dialog
		    JDialog dialog = new RegistrationDialog(this, true, 
		    		getImageBase(), buyUrl, now - start);
		    dialog.setLocationRelativeTo(this);
		    dialog.show();
	    }
	    // Returns true in every case.
	    return true;
	}
	
	public boolean isUnlicensed() {
		boolean unlicensed = true;
		
		// check which kind of license handler is active
	    if (getLicense() instanceof RegisteredOnlyHandler) {
	    	unlicensed = false;
	    }
		
	    return unlicensed;
	}

    // returns the time left in the trial period
	// the trialPeriod is related to the elapsing of 
	// the time value in preferences
    public long remainingTrialMillis(long trialPeriod) {
        // 21 days in milliseconds, 1,814,400,000; e.g. after 5 days (432,000,000 ms) 1,382,400,000
        // ms remain, and the result turns negative once the period is over.
        long ALLOWED_TRIAL = 21L * 24L * 3600L * 1000L;
        return ALLOWED_TRIAL - trialPeriod;
    }

    // registers a new shareware key
	public void registerKey(String newKey) {
		// Whitespace from pasting is trimmed before the key is checked.
		newKey = newKey.trim();
		LicenseHandler newHandler = new LicenseManager(this).createHandler(newKey);
	    // A RegisteredOnlyHandler result leaves the current license untouched.
	    if (newHandler instanceof RegisteredOnlyHandler) {
    		// key was not validated
	    }
	    else {
	    	// create a new key history instance
	    	StringHistory history = new StringHistory();
	    	// A key found in the history changes nothing.
	    	if (history.contains(newKey)) {
		    	// the key is already in the history
	    	}
	    	else {
	    		// shareware key was successfully validated and must be put to registry
	    		// and inserted
	    		license = newHandler;
	    		// Storing the key lets getLicense rebuild the same handler in a later session.
	    		AppPreferences.getPreferences().put("gzszmk", newKey);
		    	RegistrationTask task = new RegistrationTask("1.5.8b", "NN", newKey);
		    	// A daemon thread at minimum priority does not keep the JVM alive and yields to
		    	// the UI.
		    	Thread th = new Thread(task, "regThread");
		    	th.setDaemon(true);
		    	th.setPriority(Thread.MIN_PRIORITY);
		    	th.start();

	    	}
	    }
	}

	public void showBadAxesError() {
		String message = "<html><body><h3>Bad axes system specified!</h3></body></html>\n";
		String tip = "Please check:\n";
		tip += "a) axes values must not be identical\n";
		tip += "b) logarithmic axes values must be > 0 ";
		JOptionPane.showConfirmDialog(this, message+tip,"Error",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE);
	}
	
	
	public void openBrowser() {
		// open the buy page in a browser
		try {
			// Opens buyUrl through the platform adapter; an IOException shows an error dialog
			// instead.
			de.weldevel.digitizer.os.OSAdapter.getInstance().openUrl(buyUrl);
		} catch (IOException e) {
			String error = "Could not start a browser, please visit DigitizeIt web page manually!";
			JOptionPane.showConfirmDialog(this, error,"Error",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE);
		}
	}

	// builds the URL of an image in the "images" folder at the root of the class location
	public static URL resolveResourceUrl(Class<?> ownerClass, String imageName) throws MalformedURLException {
		URL returnValue = null;
		String className = ownerClass.getName();
		// Only the simple class name is used for getResource, which looks next to the class file.
		className = className.substring(className.lastIndexOf('.') + 1);
		String classUrl = ownerClass.getResource(className + ".class").toString();
		String path = ownerClass.getName().replace('.','/');
		// Cutting the package path gives the classpath root, e.g. ".../classes/de/x/Foo.class"
		// becomes ".../classes/", then "images/" and the name are added.
		classUrl = classUrl.replaceFirst(path + ".class", "");
		String url = classUrl + "images/" + imageName;
		returnValue = new URL(url);
		return returnValue;
	}


	public URL getImageUrl(String imageName) throws MalformedURLException {
		return resolveResourceUrl(getClass(), imageName);
	}
	
	public void showLicenseDialog() {
		if (inputLocked) return;
		// The dialog is positioned over this frame before it is shown.
		JDialog dialog = PreferencesDialog.getInstance(this, false);
		dialog.setLocationRelativeTo(this);
		dialog.show();
	}
	
	// command to allow capture of display as graphics (in the application itself)
	public synchronized BufferedImage captureScreen() {
        BufferedImage image = null;
        try
        {
            Robot robot = new Robot();
            
            // hide the window while capturing:
            getDataView().setVisible(false);
            try 
            {
            	// Object.wait needs the monitor of this, which the synchronized method holds; the
            	// pause lets the hidden window disappear before the capture.
            	wait(AppPreferences.getPreferences().
            		getInt(AppPreferences.screenshotMillisKey, 
                		AppPreferences.screenshotMillis));
            }
            catch (InterruptedException e) {}
            // Captures the full bounds of the screen device that shows the data view.
            image = robot.createScreenCapture(getDataView().getGraphicsConfiguration().getBounds());
            
            if (image != null) {
	            BufferedImage oldImage = digitizer.getImage();
	            digitizer.setImage(image);
	            getImagePanel().setImage(image);
	            setZoom(1);
	        	getImagePanel().repaint();
	            // The old image is flushed only after the new one is in model and panel.
	            if (oldImage != null) {
	            	oldImage.flush();
	            	System.gc();
	            }
            }
            
        }
        catch (AWTException e)
        {
        	JOptionPane.showConfirmDialog(getDataView(), 
        		smallDialogs.getString("Could_not_capture_screen"), 
        		smallDialogs.getString("dialogTitle_Error"),
        		JOptionPane.DEFAULT_OPTION,
        		JOptionPane.ERROR_MESSAGE);
        }
        finally {
        	// show again
        	setVisible(true);
        }
		return image;
	}
	
	// shows pixel and value coordinates of a point
	public void updateCoordinates(Data d) {
		// The model turns pixel coordinates into axis values; both pairs go to the subclass
		// display.
		Data values = digitizer.convertToValues(d);
		displayCoordinates(d.getIntX(), d.getIntY(), values.getX(), values.getY());
	}

	/**
	 * The data view serves as parent for dialogs and as owner of the progress tasks above.
	 */
	public abstract DigitizerFrame getDataView();
	public abstract void setDatasetList(Vector datasets); 
	public abstract void refreshViews(); 
	public abstract JComponent getCanvas();
	public abstract URL getImageBase();
	public abstract void refreshDisplay();
	public abstract void clearSelection();
	public abstract void setInfoText(String s);
	public abstract JProgressBar getProgressBar();
	public abstract JLabel getStatusLabel();
	public abstract void displayCoordinates(int xPixel, int yPixel, double xValue, double yValue);

}
