/*
 * Holds one digitizing document: the image, four axis markers that calibrate it, a list of
 * datasets of picked points with one of them selected, the axis scale modes, the sort mode and a
 * search region. Each setter stores its value, fires a PropertyChangeSupport event under one of
 * the property names below and marks the document as changed. Setting an axis marker or axis mode
 * rebuilds the transformer, which maps stored points to axis values once all four markers exist.
 * Export methods transform a copy of the points, sort it and write text or CSV. Documents are
 * stored by Java serialization with the image appended as PNG, and load accepts only a limited set
 * of classes.
 */
package de.weldevel.digitizer;

import de.weldevel.digitizer.auto.PixelReader;
import de.weldevel.digitizer.auto.SymbolShape;
import de.weldevel.digitizer.transform.CalibratedTransform;
import de.weldevel.digitizer.transform.PixelTransform;
import de.weldevel.digitizer.transform.Scaler;
import de.weldevel.digitizer.transform.Transform;
import de.weldevel.digitizer.swt.MainWindow;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;

/**
 * main class that contains the document
 *
 */
public class DigitizerM implements Storable {
	/**
	 * Stream identifier for serialized documents; if it changes, documents saved earlier fail to
	 * load with InvalidClassException.
	 */
	static final long	serialVersionUID	= -1776093563877621563L;

	/**
	 * Supplies the localized name of the default dataset that the constructor creates.
	 */
	private static transient ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerCRB");

	/**
	 * Transient, so it is null after deserialization until readObject creates a new one; every
	 * setter fires through it.
	 */
	private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	/**
	 * Property names are the keys for addPropertyChangeListener; the private names can only be
	 * observed by listeners that use the same strings.
	 */
	public static transient String imageProperty = "image";
	public static transient String xAxisModeProperty = "xAxisMode";
	public static transient String yAxisModeProperty = "yAxisMode";
	private static transient String unsavedChangesProperty = "unsavedChanges";
	public static transient String imageRotateAngleProperty = "imageRotateAngle";
	public static transient String imageFlipXProperty = "imageFlipX";
	public static transient String imageFlipYProperty = "imageFlipY";
	public static transient String xminProperty = "xmin";
	public static transient String xmaxProperty = "xmax";
	public static transient String yminProperty = "ymin";
	public static transient String ymaxProperty = "ymax";
	private static transient String transformProperty = "transform";
	public static transient String datasetsProperty = "datasets";
	private static transient String datasetCountProperty = "datasetCount";
	public static transient String actualDatasetProperty = "actualDataset";
	public static transient String dataProperty = "data";
	public static transient String sortModeProperty = "sortMode";
	public static transient String searchRegionProperty = "searchRegion";
	public static transient String symbolDescriptionProperty = "symbolDescription";

	/**
	 * Not serialized by default; writeObject and readObject carry the image as PNG bytes after the
	 * default fields.
	 */
	private transient Image image;
	private transient File file;

	/**
	 * Restored to false by readObject and load, and set to true by nearly every mutator.
	 */
	private transient boolean unsavedChanges = false;

	/** lazily created from the image data, reset when the image changes */
	private transient PixelReader imageAnalyzer;

	/** used by auto digitization */
	private transient SymbolShape symbolDescription;

	protected String imageFileName;
	/**
	 * Kept by setImageRotateAngle in the range 0 to 360 degrees.
	 */
	protected float imageRotateAngle = 0;

	/**
	 * Flip factors start at 1; the setters accept any int.
	 */
	protected int imageFlipX=1;
	protected int imageFlipY=1;

	/**
	 * Transient and rebuilt by updateTransformer whenever markers or axis modes change, and after
	 * deserialization.
	 */
	private transient Transform transformer = new PixelTransform();

	/**
	 * isCalibrated is true only when all four markers are non-null; the transformer then uses each
	 * marker's axisValue.
	 */
	protected AxisMarker xmin = null;
	protected AxisMarker xmax = null;
	protected AxisMarker ymin = null;
	protected AxisMarker ymax = null;
	/**
	 * Contains at least one dataset after construction, and removeDataset never removes the last
	 * one.
	 */
	protected List datasets = null;

	protected Dataset actualDataset = null;
	/**
	 * The list last passed to setData, which also hands it to the actual dataset; addMarker,
	 * removeData and clearData change this list in place.
	 */
	protected List data;

	/**
	 * Passed to Scaler.create when the calibrated transformer is built.
	 */
	protected int xAxisMode = 2;
	protected int yAxisMode = 2;

	/**
	 * Passed to ValueFormatter.sortList, which sorts with DataPointComparator.
	 */
	protected int sortMode = 0;	///< @see ValueFormatter#sortList

	/**
	 * A plain counter, independent of datasets.size(); only the increment and decrement methods
	 * change it.
	 */
	protected int datasetCount = 1;

	/** search region, may be null */
	protected Rectangle searchRegion = null;

	/**
	 * Message of the exception thrown while building the calibrated transformer; null after an
	 * update that succeeded or when not calibrated.
	 */
	private String transformerError;

	/**
	 * Starts with one named dataset and selects it; both steps mark the document as changed, so
	 * the flag is cleared last.
	 */
	public DigitizerM() {
		super();
		xmin = null;
		xmax = null;
		ymin = null;
		ymax = null;
		datasets = new ArrayList();
		Dataset defaultDataset = new Dataset(bundle.getString("Dataset"));	// default Dataset
		addDataset(defaultDataset);
		setActualDataset(defaultDataset);
		setUnsavedChanges(false);
	}

	public final synchronized File getFile() {
		return file;
	}

	public final synchronized void setFile(final File f) {
		this.file = f;
	}

	/**
	 * Duplicates, judged by equals, are rejected with false and no event.
	 */
	public final synchronized boolean addDataset(final Dataset dataset) {
		if(!datasets.contains(dataset)){
			datasets.add(dataset);
			// The added dataset is sent as the old value with null as the new value, so listeners
			// find it in getOldValue.
			changeSupport.firePropertyChange(datasetsProperty,dataset,null);
			setUnsavedChanges(true);
			return true;
		}
		return false;
	}

	/**
	 * Refuses to remove the only dataset or one that is absent. The index is read before removal
	 * so that a removed actual dataset can be replaced by its predecessor: with [A,B,C] and B
	 * actual, removing B selects A; removing A when it is actual selects the new first element, B.
	 */
	public final synchronized boolean removeDataset(final Dataset dataset) {
		if(datasets.size()>1 && datasets.contains(dataset)){
			int index = datasets.indexOf(dataset);
			datasets.remove(dataset);
			if(actualDataset.equals(dataset)){
				if(index-1>=0){
					setActualDataset((Dataset) datasets.get(index-1));
				} else {
					setActualDataset((Dataset) datasets.get(0));
				}
			}
			changeSupport.firePropertyChange(datasetsProperty,dataset,null);
			setUnsavedChanges(true);
			return true;
		}
		return false;
	}

	/**
	 * Uses the int overload of firePropertyChange, which fires only when the old and new counts
	 * differ.
	 */
	private void setDatasetCount(int n) {
		int oldCount = datasetCount;
		datasetCount = n;
		changeSupport.firePropertyChange(datasetCountProperty,oldCount,n);
		setUnsavedChanges(true);
	}

	/**
	 * Returns the new count, for example 2 after one call on a new document.
	 */
	public final int incrementDatasetCount() {
		setDatasetCount(datasetCount + 1);
		return datasetCount;
	}

	public final int decrementDatasetCount() {
		setDatasetCount(datasetCount - 1);
		return datasetCount;
	}

	/**
	 * Renames the actual dataset and reports it under actualDatasetProperty with String values, so
	 * listeners of that property receive both Dataset and String payloads.
	 */
	public final synchronized void setDatasetName(String newname) {
		String oldName = actualDataset.name;
		actualDataset.name = newname;
		changeSupport.firePropertyChange(actualDatasetProperty, oldName, newname);
		setUnsavedChanges(true);
	}

	public final synchronized Dataset getActualDataset() {
		return actualDataset;
	}

	/**
	 * Returns -1 when the actual dataset is not in the list.
	 */
	public final synchronized int getActualDatasetIndex() {
		return datasets.indexOf(actualDataset);
	}

	/**
	 * An index outside the list throws IndexOutOfBoundsException from List.get.
	 */
	public final synchronized void setActualDatasetIndex(int newIndex) {
		setActualDataset( (Dataset) datasets.get(newIndex));
	}

	/**
	 * Fires the selection event first, then setData hands the dataset's own list back to it and
	 * sets this.data; a null dataset fails at getData. Through setData, every call marks the
	 * document as changed.
	 */
	public final synchronized void setActualDataset(final Dataset ds) {
		final Dataset oldDataset = actualDataset;
		actualDataset = ds;
		changeSupport.firePropertyChange(actualDatasetProperty, oldDataset, ds );
		setData(actualDataset.getData());	// set also this.data
		if(actualDataset != ds){
			setUnsavedChanges(true);
		}
	}

	public final synchronized List getDatasets() {
		return datasets;
	}

	/**
	 * Requires a non-null actual dataset.
	 */
	public final synchronized void setData(final List newData) {
		actualDataset.setData(newData);
		final List oldData = data;
		this.data = newData;
		changeSupport.firePropertyChange(dataProperty, oldData, newData);
		setUnsavedChanges(true);
	}

	/**
	 * adds a Marker to the data List and handles property change
	 * @param newMarker
	 */
	public final synchronized void addMarker(final Marker newMarker) {
		data.add(newMarker);
		// The old value is null, so the event fires even though the list object stays the same.
		changeSupport.firePropertyChange(dataProperty, null, data);
		setUnsavedChanges(true);
	}

	public final synchronized void addMarkers(final Collection newData) {
		data.addAll(newData);
		changeSupport.firePropertyChange(dataProperty, null, data);
		setUnsavedChanges(true);
	}

	public final synchronized void removeData(final Data toRemove) {
		data.remove(toRemove);
		changeSupport.firePropertyChange(dataProperty, null, data);
		setUnsavedChanges(true);
	}

	public final synchronized void clearData() {
		data.clear();
		changeSupport.firePropertyChange(dataProperty, null, data);
		setUnsavedChanges(true);
	}

	public final synchronized List getData() {
		return data;
	}

	/**
	 * appends sorted transformed data points of actualDataset as text to a StringBuilder
	 * @param strBuilder
	 * @param formatter to format number in exchange format
	 * @param separator
	 */
	public final synchronized void appendDataText(
			final StringBuilder strBuilder,
			final ValueFormatter formatter, final String separator) {
		// Works on a transformed copy, so the in-place sort does not reorder the stored points.
		List sortedData = getTransformedActualData();
		sortedData = ValueFormatter.sortList(sortedData, sortMode);

		// Reserves room for each row: two numbers as wide as a formatted very large value, plus 7
		// characters for separator and newline; with the %9.3g pattern that is about 2*9+7 = 25
		// characters per point.
		strBuilder.ensureCapacity(strBuilder.length()+ sortedData.size() * (2*(formatter.format(1.23456789E99).length()) + 7));

		Iterator it = sortedData.iterator();
		while(it.hasNext()) {
			final Data datapoint = (Data) it.next();
			// Each row is x, separator, y and a newline; no header is written.
			strBuilder.append(formatter.format(datapoint.x)).append(separator);
			strBuilder.append(formatter.format(datapoint.y)).append("\n");
		}
	}

	/**
	 * exports the given Datasets in the given format.
	 * Exports the dataset in the sorting order defined within the digitizer.
	 * Each dataset occupies two columns in the CSV file.
	 * @param app target of the export
	 * @param datasets the Datasets to export
	 * @param nf
	 * @param fmt format, gets the column headers
	 * @throws IOException
	 */
	public final synchronized void exportDatasets(Appendable app,
			List datasets, NumberFormat nf, CSVFormat fmt) throws IOException {
		// First pass: transform and sort a copy of each requested dataset, and remember the
		// longest one, which sets the number of CSV rows.
		int maxlen=0;
		List<List> datasetList = new ArrayList<List>();
		for(int i=0;i<datasets.size();i++){
			Dataset ds = (Dataset) datasets.get(i);
			// This local shadows the data field; the stored points are only read.
			List data = transformData(ds.data);
			ValueFormatter.sortList(data,sortMode);
			datasetList.add(data);
			maxlen = Math.max(maxlen, data.size());
		}
		List<String> dsnames = new ArrayList<String>();
		for(int i=0;i<datasets.size();i++){
			Dataset ds = (Dataset) datasets.get(i);
			dsnames.add(ds.name);
		}
		// For example, names [A, A, B] become [A, A_2, B], giving the headers "A x", "A y", "A_2
		// x", "A_2 y", "B x", "B y".
		dsnames = uniqueNames(dsnames);	// column headers must be unique

		List<String> header = new ArrayList<String>();
		for(String dsname: dsnames){	// two columns for each dataset
			header.add(dsname + " x");
			header.add(dsname + " y");
		}

		// withHeader returns a new format, and CSVPrinter writes these headers as the first
		// record.
		fmt = fmt.withHeader(header.toArray(new String[header.size()]));
		// header is already defined in fmt
		CSVPrinter csvPrinter = new CSVPrinter(app, fmt);
		// Datasets shorter than the longest are padded with two empty cells per row so later
		// columns stay aligned: with A of 3 points and B of 1, rows 2 and 3 hold empty cells for
		// B.
		for(int row=0; row < maxlen; row++){
			for(List dataset:datasetList){
				if(row < dataset.size()){
					Data data = (Data) dataset.get(row);
					csvPrinter.print(nf.format(data.x));
					csvPrinter.print(nf.format(data.y));
				} else { // data of this dataset exhausted
					csvPrinter.print("");
					csvPrinter.print("");
				}
			}
			csvPrinter.println();
		}
		csvPrinter.close();
	}

	/**
	 * Datasets may share the same name. Recurring names get a suffix
	 * so that each column has a unique identifier.
	 * @param names
	 * @return names where each recurring name has an extra underscore + recurrence number
	 */
	static List<String> uniqueNames(List<String> names) {
		// The map holds, for each base name, the last suffix number used, and it also marks each
		// generated name as taken, so a later literal name that equals a generated one is suffixed
		// again. Trace [A, A, A_2]: A stays A (A=1); the second A finds A_2 free and becomes A_2
		// (A_2=1, A=2); the literal A_2 is already taken, so it becomes A_2_2. The
		// Integer.MAX_VALUE bound stops newno from overflowing.
		List<String> out = new ArrayList<String>();
		Map<String,Integer> map = new HashMap<String,Integer>();
		for(String name: names){
			String newName = name;
			if(map.containsKey(name)){	// name already found
				int no = map.get(name).intValue();
				int newno = no+1;
				boolean isnew = false;
				while(newno < Integer.MAX_VALUE && !isnew){
					String testname = name + "_" + newno;
					if(!map.containsKey(testname)){
						map.put(testname, 1);
						map.put(name, newno);
						newName = testname;
						isnew = true;
					} else {
						newno++;
					}
				}
				if(!isnew){	// no free suffix: the name is left out
					continue;
				}
			} else {
				map.put(name, 1);
			}
			out.add(newName);
		}
		return out;
	}

	public final synchronized int getSortMode(){
		return sortMode;
	}

	private synchronized List getTransformedActualData(){
		return transformData(actualDataset.data);
	}

	/**
	 *  transform input data to output format
	 * @param indata
	 * @return
	 */
	synchronized List transformData(List indata) {
		// Builds a new list in the same order; the input list is not reordered here.
		List ret = new ArrayList(indata.size());
		Iterator it = indata.iterator();
		while(it.hasNext()){
			Data data = (Data) it.next();
			ret.add(transformer.transform(data));
		}
		return ret;
	}

	public final synchronized Transform getTransformer(){
		return transformer;
	}

	public final synchronized int getXAxisMode(){
		return xAxisMode;
	}

	public final synchronized AxisMarker getXmax(){
		return xmax;
	}

	public final synchronized AxisMarker getXmin(){
		return xmin;
	}

	public final synchronized int getYAxisMode(){
		return yAxisMode;
	}

	public final synchronized AxisMarker getYmax(){
		return ymax;
	}

	public final synchronized AxisMarker getYmin(){
		return ymin;
	}

	public final String getTransformerError() {
		return transformerError;
	}

	/**
	 * updates transformer and fires event;
	 * Might be compute intensive for large data amounts.
	 */
	private synchronized void updateTransformer(){
		// The error is cleared first, so a stale message never outlives a successful rebuild. When
		// all four markers exist, the transformer is built from their positions, their axisValues
		// and a Scaler per axis mode. Any exception falls back to the pixel transform and keeps
		// the message. The event carries the new transformer instance as its new value.
		transformerError = null;
		final Transform oldTransformer = transformer ;
		if(isCalibrated()) {
			try {
				transformer = new CalibratedTransform(
						xmin, xmax, ymin, ymax,
						xmin.axisValue, xmax.axisValue, ymin.axisValue, ymax.axisValue,
						Scaler.create(xAxisMode),
						Scaler.create(yAxisMode));
			} catch (Exception e) {
				transformer = new PixelTransform();
				transformerError = e.getMessage();
			}
		} else {
			transformer = new PixelTransform();
		}
		changeSupport.firePropertyChange(transformProperty,oldTransformer,transformer);
	}

	public final synchronized void setImage(final Image newImage) {

		// Compares by identity; a new image drops the cached PixelReader so getImageAnalyzer reads
		// the new image data.
		if(image!=newImage){
			this.imageAnalyzer = null;
			final Image oldImage = image;
			this.image = newImage;
			changeSupport.firePropertyChange(imageProperty,oldImage,newImage);
			setUnsavedChanges(true);
		}
	}

	public final synchronized Image getImage() {
		return image;
	}

	/**
	 * Created on first use from the current image, which must be non-null; startDecoding runs once
	 * for each new reader.
	 */
	public final synchronized PixelReader getImageAnalyzer() {
		if(imageAnalyzer == null){
			imageAnalyzer = new PixelReader(image.getImageData());
			imageAnalyzer.startDecoding();
		}
		return imageAnalyzer;
	}

	public final synchronized float getImageRotateAngle() {
		return imageRotateAngle;
	}

	public final synchronized void setImageRotateAngle(final float newValue) {
		// IEEEremainder yields a value between -180 and 180, and negatives are shifted up by 360:
		// 450 gives 90, and -90 gives 270.
		double iAngle=Math.IEEEremainder(newValue, 360.0);	// den Alias machen
		if(iAngle<0.0) {
			iAngle+=360.0;
		}
		final float oldAngle = this.imageRotateAngle;
		this.imageRotateAngle = (float) iAngle;
		changeSupport.firePropertyChange(DigitizerM.imageRotateAngleProperty,Float.valueOf(oldAngle),Float.valueOf(this.imageRotateAngle));
		setUnsavedChanges(true);
	}

	public final synchronized int getImageFlipX() {
		return imageFlipX;
	}

	/**
	 * Through the int overload, the event fires only when the value changes; the document is
	 * marked as changed either way.
	 */
	public final synchronized void setImageFlipX(int newValue) {
		final int oldValue = this.imageFlipX;
		this.imageFlipX = newValue;
		changeSupport.firePropertyChange(DigitizerM.imageFlipXProperty,oldValue,newValue);
		setUnsavedChanges(true);
	}

	public final synchronized int getImageFlipY() {
		return imageFlipY;
	}

	public final synchronized void setImageFlipY(int newValue) {
		final int oldValue = this.imageFlipY;
		this.imageFlipY = newValue;
		changeSupport.firePropertyChange(DigitizerM.imageFlipYProperty,oldValue,newValue);
		setUnsavedChanges(true);
	}

	public final synchronized void setSortMode(final int newsortMode){
		// Unchanged modes fire nothing and leave the changed flag alone.
		if (sortMode != newsortMode) {
			final int oldSortMode = sortMode;
			sortMode = newsortMode;
			changeSupport.firePropertyChange(sortModeProperty, oldSortMode, newsortMode);
			setUnsavedChanges(true);
		}
	}

	public final synchronized void setXAxisMode(final int xAxisNewMode) {
		if (xAxisMode != xAxisNewMode) {
			// The mode is stored before updateTransformer because Scaler.create reads xAxisMode;
			// the null old value makes the mode event always fire.
			xAxisMode = xAxisNewMode;
			updateTransformer();	// fires event transformProperty
			changeSupport.firePropertyChange(xAxisModeProperty, null, xAxisNewMode);
			xAxisMode = xAxisNewMode;
			setUnsavedChanges(true);
		}
	}

	public final synchronized void setXmax(final AxisMarker newAxisMarker) {
		// Stored before updateTransformer, which reads the field; null removes calibration and the
		// transformer falls back to pixels.
		this.xmax = newAxisMarker;
		updateTransformer();	// fires event transformProperty
		changeSupport.firePropertyChange(xmaxProperty, null, newAxisMarker);
		this.xmax = newAxisMarker;
		setUnsavedChanges(true);
	}

	public final synchronized void setXmin(final AxisMarker newAxisMarker) {
		xmin = newAxisMarker;
		updateTransformer();	// fires event transformProperty
		changeSupport.firePropertyChange(xminProperty, null, newAxisMarker);
		xmin = newAxisMarker;
		setUnsavedChanges(true);
	}

	public final synchronized void setYAxisMode(final int yAxisNewMode) {
		if (yAxisMode != yAxisNewMode) {
			yAxisMode = yAxisNewMode;
			updateTransformer();	// fires event transformProperty
			changeSupport.firePropertyChange(yAxisModeProperty, null, yAxisNewMode);
			yAxisMode = yAxisNewMode;
			setUnsavedChanges(true);
		}
	}

	public final synchronized void setYmax(final AxisMarker newAxisMarker) {
		ymax = newAxisMarker;
		updateTransformer();	// fires event transformProperty
		changeSupport.firePropertyChange(ymaxProperty, null, newAxisMarker);
		ymax = newAxisMarker;
		setUnsavedChanges(true);
	}

	public final synchronized void setYmin(final AxisMarker newAxisMarker) {
		ymin = newAxisMarker;
		updateTransformer();	// fires event transformProperty
		changeSupport.firePropertyChange(yminProperty, null, newAxisMarker);
		ymin = newAxisMarker;
		setUnsavedChanges(true);
	}

	/**
	 * Writes the default fields, then a flag telling whether an image follows, then the image as
	 * PNG; readObject must read in exactly this order. A successful write clears the changed flag.
	 * Because the method declares no checked exceptions, failures are rethrown unchanged through
	 * sneakyThrow.
	 */
	private void writeObject(ObjectOutputStream stream){
			try {
				
				stream.defaultWriteObject();
				stream.writeBoolean(image != null);
				if (image != null) {
					try {
						ImageLoader imgLdr = new ImageLoader();
						imgLdr.data = new ImageData[] { image.getImageData() };
						imgLdr.save(stream, SWT.IMAGE_PNG);
					} catch (Exception e) {
						throw new IOException("could not serialize image", e);
					}
				}

				setUnsavedChanges(false);
			} catch (Throwable e){
				throw sneakyThrow(e);
			}
	}

	/**
	 * Mirrors writeObject: default fields, image flag, then the PNG image, which is decoded on
	 * MainWindow.display, so that display must exist. Field initializers do not run during
	 * deserialization, so changeSupport must be recreated before updateTransformer and
	 * setUnsavedChanges fire events through it. The transformer is then rebuilt from the restored
	 * markers and axis modes.
	 */
	private void readObject(ObjectInputStream  stream) {
		try {
			stream.defaultReadObject();
			final boolean haveImage = stream.readBoolean();
			if (haveImage) {

				try {
					image = new Image(MainWindow.display, stream);
					imageAnalyzer = null;

				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			changeSupport = new PropertyChangeSupport(this);
			
			updateTransformer();
			setUnsavedChanges(false);

		} catch (Throwable e){
			throw sneakyThrow(e);
		}
		
	}

	/**
	 * loads a DigitizerM from a file
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	public static DigitizerM load(File f) throws IOException
	{
		// resolveClass checks each class name in the stream against isDocumentClass before it is
		// resolved, and rejects others with InvalidClassException. A missing class is wrapped in
		// IOException. After reading, the file is recorded and the changed flag is cleared.
		DigitizerM instance = null;
		ObjectInputStream inputStream = null;
		FileInputStream fileStream = null;
		try
		{
			fileStream = new FileInputStream(f);
			inputStream = new ObjectInputStream(new BufferedInputStream(fileStream)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isDocumentClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in document");
					}
					return super.resolveClass(desc);
				}
			};
			instance = (DigitizerM) inputStream.readObject();
			instance.setFile(f);
			instance.setUnsavedChanges(false);
		} catch (ClassNotFoundException ex) {
			throw new IOException(ex);
		}
		finally {
			// inputStream stays null if the file cannot be opened or has no valid stream header;
			// the file stream is then closed on its own. Exceptions of close are swallowed here.
			try{inputStream.close();} catch(Exception e){}
			try{fileStream.close();} catch(Exception e){}
		}
		return instance;
	}

	/** classes that may appear in a stored document */
	private static boolean isDocumentClass(String name) {
		// Array names are reduced to their element type: "[[D" leaves a single letter and counts
		// as a primitive array, while "[Ljava.lang.String;" becomes java.lang.String. Apart from
		// the application's own package prefix, only classes directly in java.lang, java.util or
		// org.eclipse.swt.graphics pass: java.util.ArrayList passes, and a class in
		// java.util.concurrent does not.
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("[")) {
				n = n.substring(1);
			}
			if (n.length() == 1) {
				return true;	// array of primitives
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		if (n.startsWith("de.weldevel.digitizer.")) {
			return true;
		}
		int dot = n.lastIndexOf('.');
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util")
				|| pkg.equals("org.eclipse.swt.graphics");
	}

	/**
	 * Null is accepted and stored.
	 */
	public final synchronized void setSearchRegion(final Rectangle region) {
		final Rectangle oldRegion = searchRegion;
		searchRegion = region;
		changeSupport.firePropertyChange(searchRegionProperty,
				oldRegion, region);
		setUnsavedChanges(true);
	}

	public final synchronized Rectangle getSearchRegion() {
		return searchRegion;
	}

	public final synchronized void setUnsavedChanges(final boolean dIsDirty) {
		unsavedChanges = dIsDirty;
		// The Boolean old value is always the opposite of the new one, so every call fires, even
		// when the flag does not change.
		changeSupport.firePropertyChange(unsavedChangesProperty, !dIsDirty, dIsDirty);
	}

	public final synchronized boolean isUnsavedChanges() {
		return unsavedChanges;
	}

	public final synchronized boolean isCalibrated() {
		return xmin!=null && xmax!=null && ymin!=null && ymax!=null;
	}

	/** true while there is an actual dataset that points can go to */
	public final synchronized boolean hasValidSelection() {
		return actualDataset != null;
	}

	/**
	 * Each marker setter rebuilds the transformer again; after the last one the transformer is the
	 * pixel transform.
	 */
	public final synchronized void resetAxes() {
		updateTransformer();
		setXmin(null);
		setXmax(null);
		setYmin(null);
		setYmax(null);
		setUnsavedChanges(true);
	}

	public final void addPropertyChangeListener(String property,
			PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(property, pcl);
	}

	/**
	 * Leaves the field pointing at the disposed image, but drops the analyzer so no reader keeps
	 * old pixel data.
	 */
	public final void disposeImage() {
		if (image != null) {
			if (!image.isDisposed()) {
				image.dispose();
			}
			imageAnalyzer = null;
		}
	}

	public final String getImageFileName() {
		return imageFileName;
	}

	public final void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	
	/**
	 * filters out exactly identical markers.
	 * @param liveMarkers
	 * @param excluded all markers that will be removed if found in liveMarkers
	 * @return list of all markers that are not exactly identical
	 */
	public static List excludeMarkers(List liveMarkers, List excluded){
		// Indexes the excluded markers by integerHash, keeping one marker per hash (a later one
		// replaces an earlier one). A live marker is dropped only when its hash is present and
		// integerEquals reports a match with that stored marker. Returns a new list; neither input
		// is changed.
		Map<Integer,Marker> excludedByHash = new HashMap<Integer,Marker>();
		for(Iterator it = excluded.iterator();it.hasNext();){
			Marker m = (Marker) it.next();
			excludedByHash.put(m.integerHash(), m);
		}
		List<Marker> out = new ArrayList<Marker>();
		for(Iterator it=liveMarkers.iterator();it.hasNext();){
			Marker m = (Marker) it.next();
			int n = m.integerHash();
			if(!excludedByHash.containsKey(n)){
				out.add(m);
			} else {
				if(!m.integerEquals(excludedByHash.get(n))){
					out.add(m);
				}
			}
		}
		return out;
	}

	public final SymbolShape getSymbolDescription() {
		return symbolDescription;
	}

	/**
	 * Fires an event but does not mark the document as changed; the field is transient and is not
	 * stored.
	 */
	public final void setSymbolDescription(SymbolShape symbolDescription) {
		final SymbolShape oldDescription = this.symbolDescription;
		this.symbolDescription = symbolDescription;
		changeSupport.firePropertyChange(symbolDescriptionProperty, oldDescription, symbolDescription);
	}

	/** rethrows any throwable without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so checked throwables pass through without being declared;
		// callers write "throw sneakyThrow(e)" to satisfy the compiler.
		throw (T) thrown;
	}
}
