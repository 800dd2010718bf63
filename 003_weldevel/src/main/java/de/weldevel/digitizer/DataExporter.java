/*
 * Turns datasets into an Excel workbook: buildSheetData runs each dataset's points through the
 * digitizer's transform, sorts them by x, keeps them as columns and builds paired "x"/"y" headers
 * from de-duplicated dataset names, then calls writeWorkbook to write a bold header row and one
 * row per point index to outputFile. The fields maxRows, columns and headers carry state from
 * buildSheetData to writeWorkbook, so they must be filled before writing. The class also holds
 * static helpers: lazily created shared thread pools, point distance, rectangle clamping, and an
 * HTTPS POST opener used by LicenseChecker.
 */
package de.weldevel.digitizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 *Export drawn data into an Excel file via Apache POI
 */
public class DataExporter {
	 /**
     * Sorts the given data points in place by their x value; the sign of mode sets the direction.
     */
    public static List sortByX( List data, int mode ) {
        // Collections.sort is stable, so points with equal x keep their relative order; the same
        // list is modified and returned.
        Collections.sort( data, new DataPointComparator(mode));
        return data;
    }
    
    private DigitizerM digitizer;
    private List datasets;
    private File outputFile;
    
    private int maxRows;
    private List columns;
    private List headers;

    /**
     * Both pools are created on first request by the synchronized getters and shared by every
     * caller; shutdownPools stops them but leaves the fields set, so a later getter returns the
     * stopped pool.
     */
    private static ForkJoinPool forkJoinPool;
    private static ScheduledExecutorService scheduler;
    
    public static synchronized ForkJoinPool getForkJoinPool() {
    	if( forkJoinPool == null ) {
    		forkJoinPool = new ForkJoinPool();
    	}
    	return forkJoinPool;
    }
    public static synchronized ScheduledExecutorService getScheduler() {
    	if( scheduler == null ) {
    		scheduler = Executors.newScheduledThreadPool( 0 );
    	}
    	return scheduler;
    }
    public static synchronized void shutdownPools() {
    	if( forkJoinPool != null )
    		forkJoinPool.shutdown();
    	if( scheduler != null )
    		scheduler.shutdown();
    }
    
    public DataExporter() {
    	super();
    }
    
    /**
     * The list and file are held by reference; nothing is read until buildSheetData runs.
     */
    public DataExporter( DigitizerM digitizer, List datasets, File outputFile ) {
    	this.digitizer = digitizer;
    	this.datasets = datasets;
    	this.outputFile = outputFile;
    }
    
    public void buildSheetData() {
    	// Reset so each call rebuilds from scratch; maxRows ends as the longest column's size,
    	// e.g. datasets of 3 and 5 points give 5 data rows.
    	this.maxRows = 0;
    	this.columns = new ArrayList();
    	Iterator it = datasets.iterator();
    	while( it.hasNext() ) {
    		Dataset ds = (Dataset)it.next();
    		List dsl = digitizer.transformData(ds.data);
    		dsl = sortByX(dsl, digitizer.getSortMode());
    		columns.add( dsl );
    		maxRows = Math.max( maxRows, dsl.size() );
    	}
    	
    	List uNames = new ArrayList();
    	it = datasets.iterator();
    	while( it.hasNext() ) {
    		Dataset ds = (Dataset)it.next();
    		uNames.add( ds.name );
    	}
    	// Names are gathered in dataset order so the header pairs are built in the same order as
    	// columns.
    	uNames = DigitizerM.uniqueNames(uNames);
    	
    	headers = new ArrayList();
    	it = uNames.iterator();
    	while( it.hasNext() ) {
    		String s = (String)it.next();
    		// Each name yields two headers because writeWorkbook writes an x cell and a y cell per
    		// column.
    		headers.add( s + " x" ); //$NON-NLS-1$
    		headers.add( s + " y" ); //$NON-NLS-1$
    	}
    	
        // Writing comes last, once columns, headers and maxRows are all set.
        writeWorkbook();
    }

    public static double distance( Point sp1, Point sp2 ) {
        // Euclidean distance from integer coordinates; (0,0) and (3,4) give 5.0.
        return Math.sqrt( (sp1.x-sp2.x)*(sp1.x-sp2.x) + (sp1.y-sp2.y)*(sp1.y-sp2.y) );
    }

    /**
     * Changes bounds in place so it lies within area: left and top are first raised to area's
     * edges, then an overhang on the right or bottom is removed by shifting back, and by shrinking
     * only if bounds is larger than area.
     */
    public static void clampRectangle (Rectangle area, Rectangle bounds) {
        bounds.x = Math.max( area.x, bounds.x );
        bounds.y = Math.max( area.y, bounds.y );
        // The right and bottom limits are area.x+area.width and area.y+area.height. With area.x=0,
        // area.width=100, bounds.x=80 and bounds.width=40, bounds.x moves to 60 and the width
        // stays 40.
        if( bounds.width > (area.x+area.width-bounds.x)) {
            bounds.x = Math.max( area.x, (area.x+area.width-bounds.width));
            // Shrinking happens only when bounds is wider than area: area x=0, width=100 and
            // bounds width=150 give x=max(0,-50)=0 and width=min(100,150)=100.
            bounds.width = Math.min( (area.x+area.width-bounds.x), bounds.width );
        }   
        if( bounds.height > (area.y+area.height-bounds.y)) {
            // Same shift-then-shrink rule as the horizontal case, on y and height.
            bounds.y = Math.max( area.y, (area.y+area.height-bounds.height));
            bounds.height = Math.min( (area.y+area.height-bounds.y), bounds.height );
        }   
    }

    void writeWorkbook() {
        try {
            Workbook wb = new XSSFWorkbook();
            //sheet1
            Sheet sht = wb.createSheet("Data"); //$NON-NLS-1$
            //save data of different datasets in different columns
            //save x-values, y-values
            Row headRow = sht.createRow(0);
            // One bold Arial style is created once and shared by all header cells.
            CellStyle cs = wb.createCellStyle();
            XSSFFont f = ((XSSFWorkbook) wb).createFont();
            f.setFontName("Arial"); //$NON-NLS-1$
            f.setBold(true);
            cs.setFont(f);

            int c = 0;
            Iterator it = headers.iterator();
            while( it.hasNext() ) {
                String header = (String)it.next();
                Cell hdrCell = headRow.createCell(c++);
                hdrCell.setCellValue(header);
                hdrCell.setCellStyle(cs);
            }
    		// Data rows start below the header; row i holds the i-th point of every column.
    		int r = 1;
    		for( int i=0; i<maxRows; i++ ) {
    			Row row = sht.createRow(r++);
    			int colx = 0;
    			it = columns.iterator();
    			while( it.hasNext() ) {
    				List cl = (List)it.next();
    				// A column shorter than maxRows leaves its two cells empty, but colx still
    				// advances by 2 so later datasets stay under their headers; with sizes 2 and
    				// 3, row i=2 writes only cells 2 and 3.
    				if( i < cl.size() ) {
    					Data dt = (Data)cl.get(i);
    					Cell cel = row.createCell(colx++);
    					cel.setCellValue(dt.x);
    					cel = row.createCell(colx++);
    					cel.setCellValue(dt.y);
    				}
    				else {
    					colx+=2;
    				}
    			}
    		}
            // The stream is closed by try-with-resources, and the finally closes the workbook even
            // when write fails.
            try (OutputStream os = new FileOutputStream(this.outputFile)) {
                wb.write(os);
            } finally {
                wb.close();
            }
        } catch (IOException ex) {
            // The IOException leaves unchecked so callers need not declare it; the call never
            // returns and the throw only satisfies Java's flow rules.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Rethrows the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged.
        throw (T) thrown;
    }
    
    /**
     * Open a http connection to the given URL with POST parameters.
     * Requires that the argument is a URL starting with 'https://'!
     * @param url the URL to be used
     * @param parms the parameters to POST
     * @param charset the charset
     * @return the connection object or an error
     * @throws IOException if an error occurs
     */
    public static HttpURLConnection openConnection2( String url, String parms, String charset ) throws IOException {
    	if (url == null || !(url == null || url.startsWith("https://"))) { //$NON-NLS-1$
    		throw new IllegalArgumentException("not a https url: " + url); //$NON-NLS-1$
    	}
    	HttpURLConnection connection;
		URL urlObj = new URL(url);
		connection = (HttpURLConnection) urlObj.openConnection();
		writePostBody(parms, charset, connection);
		return connection;
    }

	private static void writePostBody(String parms, String charset, HttpURLConnection connection) throws IOException {
		// Output is enabled only when there is a body, which makes HttpURLConnection send a POST
		// once the output stream is used; with null parms the connection opens without writing.
		connection.setDoOutput(parms != null);
		connection.connect();
		if (parms != null) {
			OutputStreamWriter w = new OutputStreamWriter(connection.getOutputStream(), charset);
			w.write(parms);
			// Flushing pushes the encoded parameters out before the caller reads the response.
			w.flush();
		}
	}
}
