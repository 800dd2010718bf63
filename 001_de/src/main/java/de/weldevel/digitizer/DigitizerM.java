/*
 * Holds one digitizing session: the image, named datasets of markers in pixel space, four axis
 * calibration markers with their real values, and the axis and sort modes. The field data always
 * aliases the current dataset's vector, rebound by setActualDataset, so adding, removing and
 * clearing markers act on that dataset. Each change to an axis marker, its value or an axis mode
 * rebuilds transform through updateTransform, and the export paths push every stored pixel marker
 * through it. Mutators set the dirty flag; construction, saving and loading clear it.
 */
package de.weldevel.digitizer;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.raster.JimiRasterImage;

import de.weldevel.digitizer.transform.CalibratedTransform;
import de.weldevel.digitizer.transform.PixelTransform;
import de.weldevel.digitizer.transform.Scaler;
import de.weldevel.digitizer.transform.Transform;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

/**
 * Datenobjekt
 */
public class DigitizerM
  implements SerializableMarker
{
  static final long serialVersionUID = -1776093563877621563L;
  protected transient BufferedImage image;
  protected transient File file;
  protected transient boolean dirty = false;
  protected transient Application2 app;
  protected transient Transform transform = new PixelTransform();
  protected AxisMarker xmin, xmax;
  protected AxisMarker ymin, ymax;
  protected double rxmin = 1.0, rxmax = 1.0, rymin = 1.0, rymax = 1.0;
  protected Vector datasets = null;
  protected Dataset actualDataset = null;
  protected Vector data = null;
  protected int xAxisMode = 2;
  protected int yAxisMode = 2;
  protected int sortMode = 0;
  protected int datasetCount = 1;
  protected Rectangle searchRegion = null;



  /**
   * app must be non-null here, because addDataset reads its labels to name the default dataset;
   * datasets is created before that first append, and the closing setDirty(false) undoes the flag
   * that addDataset sets.
   */
  public DigitizerM(Application2 app) {
    this.app = app;
    initAxisMarkers();

    datasets = new Vector();
    actualDataset = addDataset(null);
    setDirty(false);
  }

  /**
   *   Initialisiert die Achsenmarker
   *   wird auch fuer reset verwendet
   */
  protected void initAxisMarkers(){
      // All four markers start unset at placeholder pixels, so isAnyAxisSet is false and
      // updateTransform picks the pixel transform; reset relies on this.
      xmin = new AxisMarker(0, 0, false);
      xmax = new AxisMarker(1, 0, false);
      ymin = new AxisMarker(0, 0, false);
      ymax = new AxisMarker(0, 1, false);
  }




  public synchronized void setApp(Application2 app){
    this.app = app;
  }

  public synchronized File getFile() {
    return file;
  }

  public synchronized void setFile(File file) {
      this.file = file;
  }

  /**
   * Erzeugt einen neuen nummerierten Datensatz
   */
  public synchronized Dataset createNumberedDataset(String name) {
    Dataset dataset = null;
    // The counter is shared with addDataset's default naming and goes up on either path: with
    // datasetCount 3, "Run" becomes "Run3" and the counter becomes 4.
    if (name == null || name.equals(""))
      dataset = addDataset(name);
    else
      dataset = addDataset(name+ datasetCount++);
    return dataset;
  }


  /**
   * Erzeugt einen leeren Datensatz hinzu und setzt diesen auf actual
   */
  public synchronized Dataset addDataset(String name) {
    Dataset dataset = null;
    // A null or empty name gets the localized "Dataset" label, the counter and trailing spaces;
    // the new dataset always becomes current and the model is marked dirty.
    if(name==null || name.equals(""))
        dataset = new Dataset(app.getLabels().getString("Dataset")+" "+datasetCount++ + "           ");
    else
        dataset = new Dataset(name);

    datasets.addElement(dataset);
    setActualDataset(dataset);
    setDirty(true);
    return dataset;
  }

  public synchronized void removeDataset(Dataset dataset) {
    // The last remaining dataset is never removed, and a null argument is ignored.
    if(datasets.size()>1 && dataset!=null){
        setDirty(true);
        // The index is taken before removal so that the previous neighbour becomes current:
        // removing the element at 2 selects the one at 1, and removing the first gives -1, clamped
        // to 0, which is the new first element.
        int index = datasets.indexOf(dataset)-1;
        datasets.remove(dataset);
        if(index<0) index=0;
        setActualDataset((Dataset) datasets.elementAt(index));
    }
  }


  public synchronized Dataset getActualDataset() {
    return actualDataset;
  }

  public synchronized void setActualDataset(Dataset actualDataset) {
    if(this.actualDataset != actualDataset) setDirty(true);
    this.actualDataset = actualDataset;
    // data aliases the dataset's live vector, so marker edits go straight into the current
    // dataset; a null argument fails here.
    this.data = actualDataset.getData();
  }




  public synchronized Vector getDatasets() {
    return datasets;
  }

  public synchronized void addMarker(Marker m) {
      data.addElement(m);
      setDirty(true);
  }

  public synchronized void removeMarker(Data m) {
      data.remove(m);
      setDirty(true);
  }

  public synchronized void clearMarkers(){
      data.clear();
      setDirty(true);
  }


  public synchronized Vector getMarkers() {
    return data;
  }

  public synchronized StringBuffer appendData(StringBuffer buffer, DecimalFormat format){
      if(buffer == null) buffer = new StringBuffer();
      Data d = null;
      Vector myData = getTransformedMarkers();

      if(format != null){
        // Rough pre-sizing per row: two numbers the length of the pattern plus five characters.
        // For example, the pattern "0.00" gives 13 per row, or 130 for ten rows.
        int size = 2*format.toPattern().length()+5;
        buffer.ensureCapacity(buffer.length()+myData.size()*size);
      }

      // Only the transformed copy is sorted, so the stored markers keep their order.
      DataSorter.sortData(myData, sortMode);
      Enumeration e = myData.elements();
      while (e.hasMoreElements()) {
        d = (Data) e.nextElement();
        // Without a format, each row uses Java's default text for a double, with the two values
        // separated by a tab.
        if(format==null)
          buffer.append(d.getXValue()+"\t"+d.getYValue()+"\n");
        else
          buffer.append(format.format(d.getXValue())+"\t"+format.format(d.getYValue())+"\n");
      }

      return buffer;
  }

  /**
   * Rechnet einen Pixelwert in einen Datenwert um
   * NIMMT DEN IST-WERT (Pixel)
   */


  public synchronized Data transformData(Data data){
      return transform.transform(data);
  }



  public synchronized double getRxmax() {
    return rxmax;
  }

  public synchronized double getRxmin() {
    return rxmin;
  }

  public synchronized double getRymax() {
    return rymax;
  }

  public synchronized double getRymin() {
    return rymin;
  }

  public synchronized int getSortMode() {
    return sortMode;
  }

  public synchronized Vector getTransformedMarkers() {
      Data d = null;
      // A new vector, sized to the marker count, that holds the transform's result for each stored
      // pixel marker in stored order.
      Vector myData = new Vector(data.size());
      Enumeration e = data.elements();
      while (e.hasMoreElements()) {
        d = (Data) e.nextElement();
        myData.addElement(transform.transform(d));
      }
      return myData;
  }


  public synchronized Transform getTransform() {
    return transform;
  }

  public synchronized int getXAxisMode() {
    return xAxisMode;
  }


  public synchronized AxisMarker getXmax() {
    return xmax;
  }

  public synchronized AxisMarker getXmin() {
    return xmin;
  }

  public synchronized int getYAxisMode() {
    return yAxisMode;
  }

  public synchronized AxisMarker getYmax() {
    return ymax;
  }

  public synchronized AxisMarker getYmin() {
    return ymin;
  }

  protected synchronized void updateTransform() {
    // Calibrates as soon as any one axis marker is set; if the CalibratedTransform constructor
    // throws, it falls back to pixels and tells the app (none is set yet while deserializing).
    if (isAnyAxisSet()) {
      try {
        transform = new CalibratedTransform(xmin,xmax,ymin,ymax,rxmin,rxmax,rymin,rymax,Scaler.create(xAxisMode),Scaler.create(yAxisMode));
      } catch (Exception e) {
        transform = new PixelTransform();
        if (app != null) app.calibrationFailed();
      }
    }
    else {
      transform = new PixelTransform();
    }
  }


  public synchronized BufferedImage loadImage(String filename) {
      File file = new File(filename);
      BufferedImage image = null;

      RandomAccessFile raf = null;
      FileImageInputStream fin = null;
      ImageReader reader = null;

      try {
        try {

          // try to open it via javax.imageio
          raf = new RandomAccessFile(file, "r");
          fin = new FileImageInputStream(raf);
          Iterator readers = ImageIO.getImageReaders(fin);
          if(readers.hasNext()){
              reader = (ImageReader) readers.next();
              reader.setInput(fin);
              int w = reader.getWidth(0);
              int h = reader.getHeight(0);
              image = reader.read(0);
          }

      	} catch (Exception e) {
        } finally {
            // try to close readers
            try{
                // Resources are closed in the reverse order of opening, and close errors are
                // ignored.
                if(reader!=null) reader.dispose();
                if(fin!=null) fin.close();
                if(raf!=null) raf.close();
            }catch(Exception e1){
            }
        }
        // if loading failed use jimi
        if(image==null){
            JimiRasterImage jimiImage = Jimi.getRasterImage(file.getAbsolutePath(), 2);
            if(jimiImage !=null){
                jimiImage.waitInfoAvailable();
                ColorModel model = jimiImage.getColorModel();
                Image img = null;
                img = Jimi.getImage(file.getAbsolutePath(), 16);
                if(img!=null){
                    // The Jimi image is converted with its own color model through ImageLoader,
                    // and the source image is flushed afterwards.
                    image = new ImageLoader().toBufferedImage(img, model);
                    img.flush();
                }
                img = null;
                System.gc();
            }
        }

      } catch (Exception e) {
        // This is reached only when the fallback itself throws. The result is still returned, and
        // it is null when neither loader produced an image; the model's own image is unchanged
        // until a caller passes the result to setImage.
        app.showMessage(app.getMessages().getString("unable_to_load_file"));
      }

    return image;
  }

  public synchronized void setImage(BufferedImage image) {
      // Only a different reference marks the model dirty.
      if (this.image != image) setDirty(true);
      this.image = image;
  }

  public synchronized BufferedImage getImage() {
      return image;
  }




  public synchronized Marker removeLastMarker() {
    Marker m = null;
    // With no markers the method returns null and leaves the dirty flag alone.
    if (!data.isEmpty()) {
      m = (Marker)data.lastElement();
      data.removeElement(m);
      setDirty(true);
    }
    return m;
  }

  public synchronized void saveData(String filename, DecimalFormat format) {
    // Exports through the current transform.
    writeData(filename,transform, format);
  }

  public synchronized void setSortMode(int sortMode) {
      if (this.sortMode != sortMode) setDirty(true);
      this.sortMode = sortMode;
  }

  public synchronized void setXAxisMode(int xAxisMode) {
      if (this.xAxisMode != xAxisMode) setDirty(true);
      this.xAxisMode = xAxisMode;
      // The transform is rebuilt even when the mode is unchanged.
      updateTransform();
  }

  public synchronized void setXmax(Marker m, double r) {
      // The given position is copied into a new AxisMarker flagged as set, so after this call
      // isAnyAxisSet is true and updateTransform tries a calibrated transform with the other three
      // markers as they stand.
      xmax = new AxisMarker(m, true);
      rxmax = r;
      updateTransform();
      setDirty(true);
  }

  public synchronized void setXmin(Marker m, double r) {
      xmin = new AxisMarker(m, true);
      rxmin = r;
      updateTransform();
      setDirty(true);
  }

  public synchronized void setYAxisMode(int yAxisMode) {
      if (this.yAxisMode!=yAxisMode) setDirty(true);
      this.yAxisMode = yAxisMode;
      updateTransform();
  }

  public synchronized void setYmax(Marker m , double r) {
      ymax = new AxisMarker(m, true);
      rymax = r;
      updateTransform();
      setDirty(true);
  }

  public synchronized void setYmin(Marker m, double r) {
      ymin = new AxisMarker(m, true);
      rymin = r;
      updateTransform();
      setDirty(true);
  }






  public synchronized void writeData(String filename, Transform transform, DecimalFormat format) {
    File outputFile = new File(filename);
    // Zunächst prüfen ob punkt oder komma
    char seperator = ',';
    // format must be non-null. Columns are separated by a comma unless the format writes comma
    // decimals, in which case a semicolon is used: 1.5 and 2.25 give "1.5,2.25" or "1,5;2,25".
    if(format.getDecimalFormatSymbols().getDecimalSeparator() ==','){
      seperator = ';';
    }

    Data marker = null;

    Vector exportData = getTransformedMarkers();
    // put data into given order
    DataSorter.sortData(exportData, sortMode);
    PrintWriter out = null;
    try {
        // write data to disk
        out = new PrintWriter(new FileWriter(outputFile));

        Enumeration e = exportData.elements();
        while (e.hasMoreElements()) {
            marker = (Data)e.nextElement();
            out.println(format.format(marker.getXValue())+seperator+format.format(marker.getYValue()));
        }
        // PrintWriter keeps write errors to itself; checkError flushes and reports them.
        if (out.checkError()) throw new IOException("could not write " + filename);

        // Success and failure are both reported to the user through app.showMessage.
        app.showMessage(app.getMessages().getString("Saved")+": "+filename);
    }
    catch (Exception e) {
        app.showMessage(e.toString());
    }
    finally {
      try {
        // Close errors are ignored, including the case where the writer was never opened.
        out.close();
      }
      catch (Exception e){}
    }
  }


    /**
     * Writes the default fields followed by the image as PNG.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        try{
            // The image is written after the default fields, so readObject must read it back in
            // the same order; a null image leaves nothing written, a write error fails the save.
            ImageIO.write(image, "png", out);
        }catch(IllegalArgumentException e){
        }
       // A completed save counts as a clean state.
       setDirty(false);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();



        try{
            // Reads the PNG that writeObject appended after the default fields; any failure leaves
            // image null.
            image = ImageIO.read(in);
        }catch(Exception e){
        }

        if(image!=null){
        }

        // Transient fields get no initializer on deserialization, so transform is rebuilt here
        // from the restored axis markers and values; app stays null until setApp is called.
        updateTransform();
        setDirty(false);
    }





  public synchronized void setSearchRegion(Rectangle searchRegion) {
    this.searchRegion = searchRegion;
    // Any region change, including to null, marks the model dirty.
    setDirty(true);
  }

  public synchronized Rectangle getSearchRegion() {
    return searchRegion;
  }


    public synchronized void setDirty(boolean dirty){
        this.dirty = dirty;
    }

    public synchronized boolean isDirty(){
        return dirty;
    }

public synchronized Marker findMarker(Data target){
      Marker marker = null;
      Enumeration e = getMarkers().elements();
      while(e.hasMoreElements()){
          marker = (Marker) e.nextElement();
          // Returns the first marker within isNear range in list order, or null when none matches,
          // because marker is cleared after each miss.
          if(isNear(target, marker)) break;
          marker = null;
      }
      return marker;
  }

  public synchronized boolean isNear(Data target, Data marker){
      boolean isNear = false;

      // within 2 pixels in x and in y
      int range = 2;
      // The test is a square box of 2 units on each side with the bounds included: target (10,10)
      // matches (12,8) but not (13,10). Both points are compared in their stored coordinates.
      if(Math.abs(marker.getXValue()-target.getXValue())<=range &&  Math.abs(marker.getYValue()-target.getYValue())<=range)
          isNear = true;

      return isNear;
  }


    public synchronized boolean isAnyAxisSet(){
        return xmin.isSet() || xmax.isSet() || ymin.isSet() || ymax.isSet();
    }

  public synchronized void reset(){
      // Only the axis calibration is reset; datasets, markers and the image stay as they are.
      initAxisMarkers();
      updateTransform();
      setDirty(true);
  }



}
