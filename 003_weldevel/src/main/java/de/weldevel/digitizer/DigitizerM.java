package de.weldevel.digitizer;

import de.weldevel.digitizer.auto.AutoFinder;
import de.weldevel.digitizer.auto.PixelReader;
import de.weldevel.digitizer.transform.AxisScale;
import de.weldevel.digitizer.transform.AxisTransform;
import de.weldevel.digitizer.transform.CoordinateTransform;
import de.weldevel.digitizer.transform.IdentityTransform;
import de.weldevel.digitizer.ui.MainWindow;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The document model behind the digitizer: image, axis markers, axis modes and datasets, plus the
 * transform built from them. Every setter fires a property change and marks the document as having
 * unsaved changes. Only the non-transient fields are written to a document file.
 */
public class DigitizerM implements DigitizerDocument {
	static final long serialVersionUID = -1776093563877621563L;

	/**
	 * Static fields are never serialized anyway, so transient here has no effect on the file
	 * format.
	 */
	private static transient ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");
	private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	// property names
	public static transient String IMAGE_PROP = "image";
	public static transient String X_AXIS_MODE_PROP = "xAxisMode";
	public static transient String Y_AXIS_MODE_PROP = "yAxisMode";
	private static transient String UNSAVED_CHANGES_PROP = "unsavedChanges";
	public static transient String IMAGE_ROTATE_ANGLE_PROP = "imageRotateAngle";
	public static transient String IMAGE_FLIP_X_PROP = "imageFlipX";
	public static transient String IMAGE_FLIP_Y_PROP = "imageFlipY";
	public static transient String XMIN_PROP = "xmin";
	public static transient String XMAX_PROP = "xmax";
	public static transient String YMIN_PROP = "ymin";
	public static transient String YMAX_PROP = "ymax";
	private static transient String TRANSFORM_PROP = "transform";
	public static transient String DATASETS_PROP = "datasets";
	private static transient String DATASET_COUNT_PROP = "datasetCount";
	public static transient String ACTUAL_DATASET_PROP = "actualDataset";
	public static transient String DATA_PROP = "data";
	public static transient String DATASET_COLOR_PROP = "PROP_datasetColor";
	public static transient String SORT_MODE_PROP = "sortMode";
	public static transient String SEARCH_REGION_PROP = "searchRegion";
	public static transient String SYMBOL_DESCRIPTION_PROP = "symbolDescription";

	/**
	 * the image as displayed in the digitize page
	 */
	private transient Image image;
	
	/**
	 * File object representing the file in that we store the document
	 */
	private transient File file;
	
	/**
	 * should be true if any change occurs through any of the setters
	 */
	private transient boolean unsavedChanges = false;


	private transient PixelReader autoIndex;
	private transient AutoFinder autoFinder;
	protected String imageFileName;

	/**
	 * Angle to rotate image at display time, does not alter marker positions
	 */
	protected float imageRotateAngle = 0;

	/**
	 * Flip of the visible image along the x axis, does not alter marker positions.
	 */
	protected int imageFlipX = 1;

	/**
	 * Flip visible image along the y axis.
	 */
	protected int imageFlipY = 1;


	/**
	 * <p>The transform in use to convert px(screen) coordinates to coordinates
	 * in the coordinate system defined by the four axis markers.  Regenerated
	 * whenever an axis marker or an axis mode changes.</p>
	 * <p>
	 * Is an {@link IdentityTransform} if
	 * not all four axis markers are present and non-null, but should
	 * never be null.  Defaults to an instance of the identity transform.
	 * </p>
	 */
	private transient CoordinateTransform transform = new IdentityTransform();
	
	
	protected AxisMarker xmin = null, xmax = null, ymin = null, ymax = null;
	
	
	/**
	 * this is the container of all datasets
	 */
	protected List datasets = null;
	
	/*
	 * should be always the selected Dataset
	 * in 'datasets'
	 */
	protected Dataset actualDataset = null;
	
	/*
	 * the markers of the actual dataset
	 */
	protected List data;
	
	protected int xAxisMode = 2;

	protected int yAxisMode = 2;

	protected int sortMode = 0;
	
	protected int datasetCount = 1;
	
	protected Rectangle searchRegion = null;
	
	/**
	 * Message of the last failure to build an axis transform; null after a successful rebuild or
	 * when markers are missing.
	 */
	private String transformerError = null;
	
	
	/**
	 * A new document always starts with exactly one dataset, which is also the selected one, and
	 * counts as saved.
	 */
	public DigitizerM() {
		super();
		datasets = new ArrayList();
		Dataset d = new Dataset(bundle.getString("Dataset"));
		addDataset(d);
		setActualDataset(d);
		
		// The constructor's own setters flag changes, so the flag is cleared last.
		setUnsavedChanges(false);
	}

	/**
	 * Returns <code>null</code> if this document was not read from a file or
	 * the file has not yet been saved
	 * @return the File object representing the file that this document is
	 * linked with
	 */
	public synchronized final File getFile() {
		return file;
	}
	public synchronized final void setFile(File file) {
		this.file = file;
	}
	
	public synchronized final boolean addDataset(Dataset action) {
		if (! datasets.contains(action)) {	
			datasets.add(action);
			// Listeners get the added dataset as the old value and null as the new one; the same
			// shape is used on removal.
			changeSupport.firePropertyChange(DATASETS_PROP, action, null);
			setUnsavedChanges(true);
			return true;
		}
		return false;
	}
	public synchronized final boolean removeDataset(Dataset action) {
		// The last remaining dataset is never removed, so there is always a selected dataset.
		if (datasets.size() <= 1) return false;
		if (datasets.contains(action)) {
			int index = datasets.indexOf(action);
			// The selection falls back to the dataset before the removed one, or to the new first
			// dataset when index 0 was removed.
			datasets.remove(action);
			// if I have been removed: I need to inform others about my replacement
			if (actualDataset.equals(action)) {
				// the one that has now replaced me has index-1, else 0
				if (index-1 >= 0) setActualDataset((Dataset)datasets.get(index-1));
				else setActualDataset((Dataset)datasets.get(0));
			}
			changeSupport.firePropertyChange(DATASETS_PROP, action, null);
			setUnsavedChanges(true);
			return true;
		}
		return false;
	}
	
	/**
	 * Stores the new dataset count, notifies listeners of a changed count
	 * and marks the document as changed.
	 */
	private void setDatasetCount(int _datasetCount) {
		// The new count is assigned inside the argument list, so the old value is read first.
		changeSupport.firePropertyChange(DATASET_COUNT_PROP, datasetCount, datasetCount = _datasetCount);
		setUnsavedChanges(true);	
	}
	public final int incrementDatasetCount() {
		setDatasetCount(datasetCount + 1);
		return datasetCount;
	}
	public final int decrementDatasetCount() {
		setDatasetCount(datasetCount - 1);
		return datasetCount;
	}

	public synchronized final void setActualDatasetName(String _actualDataset) {
		String oldName = actualDataset.name;
		actualDataset.name = _actualDataset;
		changeSupport.firePropertyChange(ACTUAL_DATASET_PROP, oldName, _actualDataset);
		setUnsavedChanges(true);
	}
	public synchronized final void setActualDatasetColor(RGB _datasetColor) {
		RGB oldColor = actualDataset.getMarkerColor();
		actualDataset.setMarkerColor(_datasetColor);
		changeSupport.firePropertyChange(DATASET_COLOR_PROP, oldColor, _datasetColor);
		setUnsavedChanges(true);
	}
	public synchronized final Dataset getActualDataset() {
		return actualDataset;
	}
	public synchronized final int getActualDatasetIndex() {
		return datasets.indexOf(actualDataset);
	}
	public synchronized final void setActualDatasetIndex(int i) {
		setActualDataset((Dataset)datasets.get(i));
	}
	public synchronized final void setActualDataset(Dataset _actualDataset) {
		// Old and new values are captured in argument order before the assignment takes effect.
		changeSupport.firePropertyChange(ACTUAL_DATASET_PROP, actualDataset, actualDataset=_actualDataset);
		// Keeps data pointing at the selected dataset's marker list, so marker edits change that
		// dataset.
		setData(actualDataset.getData());
		// The field now equals the argument, so this condition is never true; the flag comes from
		// setData instead.
		if (actualDataset != _actualDataset) setUnsavedChanges(true);
	}
	public synchronized final List getDatasets() {
		return datasets;
	}
	public synchronized final void setData(List _data) {
		this.actualDataset.setData(_data);
		changeSupport.firePropertyChange(DATA_PROP, data, data=_data);
		setUnsavedChanges(true);
	}
	public synchronized final void addMarker(Marker m) {
		this.data.add(m);
		// Old value null forces the event to fire even though the list object is the same.
		changeSupport.firePropertyChange(DATA_PROP, null, data);
		setUnsavedChanges(true);
	}
	public synchronized final void addMarkers(Collection m) {
		this.data.addAll(m);
		changeSupport.firePropertyChange(DATA_PROP, null, data);
		setUnsavedChanges(true);
	}
	public synchronized final void removeData(Data d) {
		this.data.remove(d);
		changeSupport.firePropertyChange(DATA_PROP, null, data);
		setUnsavedChanges(true);
	}
	public synchronized final void clearData() {	
		this.data.clear();
		changeSupport.firePropertyChange(DATA_PROP, null, data);
		setUnsavedChanges(true);
	}

	public synchronized final List getData() {
		return data;
	}
	
	public synchronized final void appendDataText(StringBuilder buf, Format xFormat, Format yFormat,
			String xySeparator) {
		final List sortedData = getSortedData();
		DataExporter.sortByX(sortedData, sortMode);
		/*
		 * Preparing the StringBuilder with an appropriate size
		 * saves the time normally needed for buffer growth while
		 * appending to it. The initial size is usually completely
		 * occupied this way, so subsequent strings require no
		 * additional allocation.
		 */
		buf.ensureCapacity(buf.length() + sortedData.size()
				* (7 + 2 * xFormat.format(1.23456789e99).length()));
		for (Data dat : (List<Data>) sortedData) {
			buf.append(xFormat.format(dat.x)).append(xySeparator);
			// x and y are split by xySeparator, while rows always end with "\n".
			buf.append(yFormat.format(dat.y)).append("\n");
		}
	}
	
	/**
	 * Writes one column pair per dataset. Shorter datasets are padded with empty cells, so the row
	 * count equals the largest dataset. The printer is closed here, which also closes buf when it
	 * is Closeable.
	 */
	public synchronized final void writeCsv(final Appendable buf, List datasets, Format xFormat, Format yFormat, CSVFormat _format) throws IOException {

		int numRows = 0;
		
		List<List> cooList = new ArrayList<List>();
		
		for (Dataset dataset : (List<Dataset>)datasets){
			List tmp = transformData(dataset.data);
			DataExporter.sortByX(tmp, sortMode);
			cooList.add(tmp);
			numRows = Math.max(numRows, tmp.size());
		}

		// create unique names for datasets
		List<String> datasetNames = new ArrayList<String>();
		for (Dataset dataset : (List<Dataset>)datasets){
			datasetNames.add(dataset.name);
		}
		List<String> uniqueNames = makeUniqueNames(datasetNames);

		List headers = new ArrayList();
		for(String name: uniqueNames){
			headers.add(name+" x");
			headers.add(name+" y");
		}
		
		// A header array is set on the format, so the first output line holds the unique dataset
		// names.
		CSVFormat headerFormat = _format.withHeader((String[]) headers.toArray(new String[headers.size()]));
		
		CSVPrinter csvPrinter = new CSVPrinter(buf,headerFormat);
		
		for(int k  = 0; k < numRows; k++){
			
			for(List datasetCoos:cooList){
				if(k < datasetCoos.size()){
					Data dat = (Data) datasetCoos.get(k);
					csvPrinter.print(xFormat.format(dat.x));
					csvPrinter.print(yFormat.format(dat.y));
				}
				else{
					csvPrinter.print("");
					csvPrinter.print("");
				}
			}
			
			csvPrinter.println();
		}
	
		csvPrinter.close();
	}
	
	/**
	 * Given a list of possibly duplicate strings, make them unique by appending
	 * _[counter] for duplicates.
	 */
	static List<String> makeUniqueNames(List<String>_names){
		List<String> res = new ArrayList<String>();
		Map<String,Integer> dupeCounts = new HashMap<String,Integer>();

		for(String n:_names){
			if(dupeCounts.containsKey(n)){
				int cnt = dupeCounts.get(n);
				for(int i = cnt+1; i < Integer.MAX_VALUE; i++){
					String cand = n+"_"+i;
					if(dupeCounts.containsKey(cand)) continue;
					res.add(cand);
					dupeCounts.put(cand, 1);
					// Stores the last suffix so the next duplicate starts searching after it.
					dupeCounts.put(n,i);
					break;
				}			
			}else{
				res.add(n);
				dupeCounts.put(n, 1);
			}
		}

		return res;
	}

	public synchronized final int getSortMode () {
		return sortMode;
	}

	private synchronized List getSortedData() {
		return transformData(this.actualDataset.data);
	}

	public synchronized final List transformData(List src) {
		// Returns a new list; the source markers are not changed.
		List destData = new ArrayList(src.size());	
		for (Data curVal : (List<Data>)src) {
			destData.add(transform.transform(curVal));
		}		
		return destData;
	}
	/**
	 * Returns an instance of {@link CoordinateTransform}.  This method will
	 * never return null, though if not all four axis markers have been
	 * defined, it will return an instance of {@link IdentityTransform}.
	 * @return an instance of {@link CoordinateTransform}
	 * @see IdentityTransform
	 */
    public synchronized final CoordinateTransform getTransform() {
        return transform;
    }
	public synchronized final int getXAxisMode() {
		return this.xAxisMode;
	}
	/**
	 * @see #setXmin(AxisMarker)
	 */
	public synchronized final AxisMarker getXmax() {
		return xmax;
	}
	/**
	 * @see #setXmin(AxisMarker)
	 */
	public synchronized final AxisMarker getXmin() {
		return xmin;
	}
	public synchronized final int getYAxisMode() {
		return this.yAxisMode;
	}
	/**
	 * @see #setYmin(AxisMarker)
	 */
	public synchronized final AxisMarker getYmax() {
		return ymax;
	}
	/**
	 * @see #setYmin(AxisMarker)
	 */
	public synchronized final AxisMarker getYmin() {
		return ymin;
	}
	public final String getTransformerError() {
		return transformerError;
	}
	
	/**
	 * Falls back to the identity transform when any axis marker is missing or AxisTransform
	 * rejects the markers. The error message is kept, and the transform is never left null.
	 */
	private synchronized void updateTransform() {
		transformerError = null;	
		CoordinateTransform old = this.transform;
		if (this.hasAllAxisMarkers()) {
			try {
				transform = new AxisTransform(xmin, xmax, ymin, ymax,
						xmin.axisValue, xmax.axisValue,
						ymin.axisValue, ymax.axisValue,
						AxisScale.forMode(xAxisMode), AxisScale.forMode(yAxisMode));
			} catch (Exception ex) {
				transform = new IdentityTransform();
				transformerError = ex.getMessage();
			}
		} else
			transform = new IdentityTransform();
		this.changeSupport.firePropertyChange(TRANSFORM_PROP, old, this.transform);
	}
	
	public synchronized final void setImage(Image image) {
		// Compares by identity. A different image drops the cached pixel reader, which was built
		// from the old image.
		if(this.image!=image) {
			autoIndex = null;
			changeSupport.firePropertyChange(IMAGE_PROP, this.image, this.image = image);
			setUnsavedChanges(true);
		}
	}
	public synchronized final Image getImage() {
		return image;
	}
	/**
	 * Builds the pixel reader lazily from the current image; an image must be set before the first
	 * call.
	 */
	public synchronized final PixelReader getAutoIndex() {
		if (autoIndex==null) {
			autoIndex = new PixelReader(image.getImageData());
			autoIndex.startDecoding();
		}
		return autoIndex;
	}
	public synchronized final float getImageRotateAngle() {
		return imageRotateAngle;
	}
	/**
	 * set new angle of rotation for the image, maths normalize expects
	 * arguments in degree
	 * @param imageRotateAngle angle of rotation in degree
	 */
	public synchronized final void setImageRotateAngle(float imageRotateAngle) {
		float oldVal = this.imageRotateAngle;
		
		/*
		 * normalize argument value to [0,360)
		 */
		double rem = Math.IEEEremainder(imageRotateAngle, 360);
		if (rem<0)
			rem += 360;
		this.imageRotateAngle = (float) rem;
		this.changeSupport.firePropertyChange(
			IMAGE_ROTATE_ANGLE_PROP, oldVal, this.imageRotateAngle);
		this.setUnsavedChanges(true);
	}
	
	/**
	 * Get the value of imageFlipX.
	 * @return value of imageFlipX.
	 */
	public synchronized final int getImageFlipX() {
		return imageFlipX;
	}

	/**
	 * @return value of imageFlipY.
	 */
	public synchronized final int getImageFlipY() {
		return imageFlipY;
	}

	/**
	 * Set the value of imageFlipX.
	 * @param newVal value to be assigned to imageFlipX.
	 */
	public synchronized final void setImageFlipX(int newVal) {
		int oldFlipX = imageFlipX;
		imageFlipX = newVal;
		
		this.changeSupport.firePropertyChange(
			IMAGE_FLIP_X_PROP, oldFlipX, imageFlipX);
		this.setUnsavedChanges(true);
	}

	/**
	 * Set the value of imageFlipY.
	 * @param newVal value to be assigned to imageFlipY.
	 */
	public synchronized final void setImageFlipY(int newVal) {
		int old = imageFlipY;
		this.imageFlipY = newVal;
		this.changeSupport.firePropertyChange(
			IMAGE_FLIP_Y_PROP, old, this.imageFlipY);
		this.setUnsavedChanges(true);
	}
	
	public synchronized final void setSortMode(int sortMode) {
		if(this.sortMode != sortMode) {
			changeSupport.firePropertyChange(SORT_MODE_PROP,  this.sortMode, this.sortMode = sortMode);
			setUnsavedChanges(true);
		}
	}
	public synchronized final void setXAxisMode(int axisMode) {
		if(this.xAxisMode != axisMode) {
			// The mode is stored before the transform rebuild so that AxisScale.forMode sees the
			// new value. The event's old value is null, so it always fires.
			this.xAxisMode = axisMode;
			updateTransform();
			changeSupport.firePropertyChange(X_AXIS_MODE_PROP, null, this.xAxisMode = axisMode);
			setUnsavedChanges(true);
		}
	}	

	public synchronized final void setXmax(AxisMarker _xmax) {
		// The marker is set before updateTransform, which reads all four markers. The event fires
		// with a null old value, so it fires even when the marker is unchanged.
		this.xmax = _xmax;
		updateTransform();
		changeSupport.firePropertyChange(XMAX_PROP, null, this.xmax = _xmax);
		setUnsavedChanges(true);
	}
	
	/**
	 * Sets an axis marker of the x axis and rebuilds the transform;
	 * the transform is only a real axis transform once all four axis
	 * markers are set.
	 */
	public synchronized final void setXmin(AxisMarker _xmin) {
		this.xmin = _xmin;
		updateTransform();
		changeSupport.firePropertyChange(XMIN_PROP, null, this.xmin = _xmin);
		setUnsavedChanges(true);
	}
	
	public synchronized final void setYAxisMode(int axisMode) {
		if(this.yAxisMode != axisMode) {
			this.yAxisMode = axisMode;
			updateTransform();
			changeSupport.firePropertyChange(Y_AXIS_MODE_PROP, null, this.yAxisMode = axisMode);
			setUnsavedChanges(true);
		}
	}

	public synchronized final void setYmax(AxisMarker _ymax) {
		this.ymax = _ymax;
		updateTransform();
		changeSupport.firePropertyChange(YMAX_PROP, null, this.ymax = _ymax);
		setUnsavedChanges(true);
	}
	/**
	 * Sets an axis marker of the y axis and rebuilds the transform;
	 * the transform is only a real axis transform once all four axis
	 * markers are set.
	 */
	public synchronized final void setYmin(AxisMarker _ymin) {
		this.ymin = _ymin;
		updateTransform();
		changeSupport.firePropertyChange(YMIN_PROP, null, this.ymin = _ymin);
		setUnsavedChanges(true);
	}

	/**
	 * Desired form of serialization: the primitive data fields and lists
	 * should be written using default serialization (transients get skipped),
	 * but the original image data must be reencoded into the png format so that
	 * the size can be drastically reduced.
	 */
	private void writeObject (ObjectOutputStream outStream) {
		try {
			outStream.defaultWriteObject();

			// A flag is written before the image so readObject knows whether PNG data follows.
			outStream.writeBoolean(image != null);
			if (image != null) {
				try {
					ImageLoader il = new ImageLoader();
					il.data = new ImageData[] {image.getImageData()};
					il.save(outStream, SWT.IMAGE_PNG);
				} catch (Exception  ex) {
					throw new IOException("could not serialize image", ex);
				}
			}
			setUnsavedChanges(false);
		} catch (Throwable ex) {
			// Passes checked IO errors through unchanged even though the method declares none.
			throw sneakyThrow(ex);
		}
	}
	/**
	 * Desired form of deserialization: the regular primitive data fields and
	 * lists will be read in automatically, but the image is stored
	 * separately and must be decoded from the stream.
	 */
	private void readObject (ObjectInputStream inStream) {
		try {
			inStream.defaultReadObject();
			boolean hasImage = inStream.readBoolean();
			if (hasImage) {
				try {
					// The image is decoded against the application's display, so that display must
					// exist before a document is read.
					image = new Image(MainWindow.display, inStream);
					// reset autoindex, as original image has changed
					autoIndex = null;
				} catch (Exception  ex) {
					// may have an image; but it cant be processed now
					throw new IOException(ex);
				}
			}
			// reinit transient fields
			this.changeSupport = new PropertyChangeSupport(this);
			updateTransform();
			setUnsavedChanges(false);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Loads a document from a file.
	 */
	public static DigitizerM load(File file) throws IOException {
		ObjectInputStream oin = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			oin = new ObjectInputStream(
				new BufferedInputStream(fin)
			) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isDocumentClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"unexpected class in document file");
					}
					return super.resolveClass(desc);
				}
			};
			DigitizerM dm = (DigitizerM) oin.readObject();
			dm.setFile(file);
			dm.setUnsavedChanges(false);
			return dm;
		} catch (ClassNotFoundException ex) {
			throw new IOException(ex);
		} finally {
			try {
				// If the object stream could not be built, the file stream is closed alone. If the
				// file could not be opened, the resulting exception is swallowed here, and the
				// original exception propagates.
				if (oin != null) oin.close(); else fin.close();
			} catch (Exception ex) {
				// ignored
			}
		}
	}

	/**
	 * Tells whether a class named in a document file belongs to the types
	 * that make up a document: the digitizer classes, SWT graphics values
	 * and the basic java.lang and java.util types (and arrays of these).
	 */
	private static boolean isDocumentClass(String name) {
		// For array names such as "[[Lde.weldevel.X;", the element class is extracted. Primitive arrays
		// such as "[I" are accepted directly.
		int start = name.lastIndexOf('[') + 1;
		if (start > 0) {
			if (name.charAt(start) != 'L') return true;
			name = name.substring(start + 1, name.length() - 1);
		}
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		// Exact match for java.lang, java.util and SWT graphics, so their subpackages are
		// rejected. The digitizer package is accepted together with all of its subpackages.
		return pkg.equals("java.lang") || pkg.equals("java.util")
				|| pkg.equals("org.eclipse.swt.graphics")
				|| pkg.equals("de.weldevel.digitizer") || pkg.startsWith("de.weldevel.digitizer.");
	}

	public synchronized final void setSearchRegion(Rectangle r) {
		changeSupport.firePropertyChange(SEARCH_REGION_PROP, searchRegion, searchRegion = r);
		setUnsavedChanges(true);
	}
	
	public synchronized final Rectangle getSearchRegion() {
		return searchRegion;
	}
	
	/**
	 * Default is false; set to false on load and after save,
	 * and set to true by the setters whenever a change occurs that
	 * makes the document different from what is saved on disk.
	 * @param unsavedChanges whether the state of the object is different
	 * from what is stored on disk
	 */
	public synchronized final void setUnsavedChanges(boolean unsavedChanges) {
		// The old value is always the negation of the new one, so the event fires on every call.
		changeSupport.firePropertyChange(UNSAVED_CHANGES_PROP, !unsavedChanges, this.unsavedChanges = unsavedChanges);		
	}
	
	/**
	 * Return whether the object has unsaved changes.
	 * @return true if the object has unsaved changes
	 */
	public synchronized final boolean isUnsavedChanges() {
		return unsavedChanges;
	}
	
	public synchronized final boolean hasAllAxisMarkers() {
		return xmin != null && xmax != null && ymin != null && ymax != null; 
	}
	
	public synchronized final void resetAxes() {
		// Each setter below rebuilds the transform again, ending with the identity transform once
		// the markers are null.
		updateTransform();
		setXmin((AxisMarker)null);
		setXmax((AxisMarker)null);
		setYmin(null);
		setYmax(null);
		setUnsavedChanges(true);
	}

	/**
	 * Adapter for {@link PropertyChangeSupport}
	 * @param propname property name to listen on
	 * @param listener listener that should be asked
	 */
	public final void addPropertyChangeListener(String propname,
			PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propname, listener);
	}
	
	public final void disposeImage() {
		if (image!=null) {
			if (!image.isDisposed())
				image.dispose();
			// The reference to the image itself is kept even after it is disposed.
			autoIndex = null;
		}
	}

	public final String getImageFileName() {
		return imageFileName;
	}
	public final void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	/**
	 * Get all markers from a whose id does not appear in b,
	 * or that differ from the marker in b with the same id.
	 * @param a markers to filter
	 * @param b markers to subtract
	 * @return only those left-hand markers that don't appear in b
	 */
	public static List subtractMarkers(List a, List b) {
		Map bb = new HashMap();
		for (Marker bi : (List<Marker>)b)
			bb.put(bi.getId(), bi);
		List res = new ArrayList();
		for (Marker ai : (List<Marker>)a) {
			final int id = ai.getId();
			// A marker is kept when b has no marker with its id, or when the marker with that id
			// is not sameAs it.
			if (! bb.containsKey(id) ||
					! ai.sameAs(bb.get(id)) ) {
				res.add(ai);
			}
		}
		return res;
	}
	
	public final AutoFinder getAutoFinder() {
		return autoFinder;
	}
	public final void setAutoFinder(AutoFinder autoFinder) {
		changeSupport.firePropertyChange(SYMBOL_DESCRIPTION_PROP, this.autoFinder, this.autoFinder=autoFinder);
	}

	// rethrows any throwable unchecked, so the serialization hooks need no throws clause
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
