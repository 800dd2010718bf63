/*
 * Shows the model's image in an SWT canvas under an affine view made of pan, zoom, the model's
 * rotation angle and flip factors. It keeps the scroll bars matched to the transformed image
 * bounds. It draws axis markers, data markers, detected symbol points and the search region on
 * top, and turns mouse input into image-coordinate events for registered ViewCallback listeners.
 * Model property changes lead to setImage, recomputeLayout or a plain redraw. recomputeLayout
 * rebuilds the matrix and content bounds, updateScrollBars derives the scroll offset, and
 * updateTransform folds that offset in. initialize must run before setDigitizer, because setImage
 * uses the scroll bars that initialize fetches.
 */
package de.weldevel.digitizer.swt;

import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.auto.SymbolShape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

import common.util.Geometry;
import common.util.linalg.HomogeneousVector;
import common.util.linalg.Matrix3;
import common.util.linalg.MatrixFactory;
import common.util.linalg.VectorFactory;
import common.util.linalg.ops.MatrixMath;
import gui.common.swt.resources.SwtResources;

/**
 * Mouse, wheel and model-change callbacks arrive directly on this canvas; scroll, resize, paint,
 * gesture and key events go to small helper listeners that receive this canvas.
 */
public final class DigitizerCanvas extends Canvas
  implements
    PropertyChangeListener,
    MouseListener,
    MouseMoveListener,
    MouseWheelListener
{
  DigitizerM digitizer;
  private MainController controller;
  /**
   * View scale factor; setZoom keeps it within [0.1, 20].
   */
  float zoom;
  float rotation;
  /**
   * Centre of the current image in image pixels, or (0,0) with no image.
   */
  private org.eclipse.swt.graphics.Point imageCenter;
  /**
   * Scroll offset seen by the last updateTransform, used to detect that the view was panned since
   * then.
   */
  private org.eclipse.swt.graphics.Point previousOffset;
  /**
   * Offset computed by updateScrollBars that places the content in the middle of the scroll range;
   * updateTransform subtracts it from scrollPosition.
   */
  private org.eclipse.swt.graphics.Point centerOffset;
  /**
   * Image point mapped to the middle of the client area before the scroll offset is applied.
   */
  private Data imageOrigin;
  /**
   * Image point that should stay in the middle of the view; recomputeLayout copies it into
   * imageOrigin, and updateTransform refreshes it after panning.
   */
  private Data targetOrigin;
  /**
   * Image-to-screen matrix; inverseTransform maps screen back to image and both are replaced
   * together in updateMatrix.
   */
  private Matrix3 transform;
  private Matrix3 inverseTransform;
  float[] matrixElements;
  /**
   * Screen-space bounding box of the transformed image, or a 100x100 placeholder without an image;
   * it drives the scroll bar sizes.
   */
  private Rectangle contentBounds;
  ScrollBar horizontalBar;
  ScrollBar verticalBar;
  /**
   * Pan offset in pixels; a scroll bar selection equals range / 2 minus this offset on the same
   * axis.
   */
  org.eclipse.swt.graphics.Point scrollPosition;
  /**
   * Content size minus client size; zero or less means that axis cannot scroll.
   */
  int verticalRange;
  int horizontalRange;
  /**
   * Press point and current point of a search-region drag in screen pixels, or null when no
   * selection is in progress.
   */
  org.eclipse.swt.graphics.Point[] selectionPoints =
    null;
  private MatrixMath matrixOps = new MatrixMath();
  /**
   * Raw set of ViewCallback listeners; adding the same listener twice registers it once.
   */
  Set listeners = new HashSet();
  /**
   * Reused buffer for toScreen; only the first two entries are written, so the third stays 1 as
   * homogeneous coordinates need.
   */
  private double[] homogeneousPoint =
    new double[] { 0, 0, 1 };
  /**
   * Shared output point for marker and symbol drawing, overwritten by each toScreen call.
   */
  org.eclipse.swt.graphics.Point markerPoint =
    new org.eclipse.swt.graphics.Point( 0, 0 );
  /**
   * Five x/y pairs that draw a cross as one polyline.
   */
  private int[] polylinePoints = new int[10];
  private Rectangle markerRect =
    new Rectangle( 0, 0, 2, 2 );
  /**
   * Set by mouseDown and cleared by mouseUp; non-null means a button is held.
   */
  private MouseEvent pressEvent = null;
  /**
   * Becomes true on the first move with a button held when there is something to scroll; only the
   * next mouseDown resets it.
   */
  private boolean dragging = false;
  private org.eclipse.swt.graphics.Point dragStartOffset =
    new org.eclipse.swt.graphics.Point( 0, 0 );
  private Cursor savedCursor = null;

  public DigitizerCanvas(
    Composite parent,
    MainController controller )
  {
    // Double buffering avoids flicker; NO_REDRAW_RESIZE leaves repainting on resize to the Resize
    // listener added in initialize.
    super( parent,
      SWT.DOUBLE_BUFFERED | SWT.NO_REDRAW_RESIZE | SWT.BORDER
        | SWT.V_SCROLL | SWT.H_SCROLL );
    this.controller = controller;
    // Only setDigitizer subscribes to model changes; the model taken here is used for drawing but
    // not observed.
    digitizer = controller.getModel();
  }

  /**
   * Restores the default view and rebuilds the transform, so the matrices exist before any paint
   * or mouse event uses them.
   */
  private void resetState() {
    zoom = 1.0f;
    rotation = 0.0f;
    imageCenter = new org.eclipse.swt.graphics.Point( 0, 0 );
    previousOffset = new org.eclipse.swt.graphics.Point( 0, 0 );
    centerOffset = new org.eclipse.swt.graphics.Point( 0, 0 );
    imageOrigin = new Data();
    targetOrigin = new Data();
    contentBounds = new Rectangle( 0, 0, 100, 100 );
    scrollPosition =
      new org.eclipse.swt.graphics.Point( 0, 0 );
    updateTransform();
  }

  public final void addViewListener( ViewCallback listener ) {
    listeners.add( listener );
  }

  private void notifyRegionSelected( Rectangle bounds ) {
    Iterator it = listeners.iterator();
    while( it.hasNext() ) {
      ViewCallback listener = (ViewCallback)it.next();
      listener.regionSelected( bounds );
    }
  }

  /**
   * resetState runs first, so the transform is ready before the paint and mouse listeners
   * registered here can fire.
   */
  public final void initialize() {
    resetState();
    setBackground( SwtResources.getColor( SWT.COLOR_WHITE ) );
    horizontalBar = getHorizontalBar();
    horizontalBar.addListener( SWT.Selection,
      new HorizontalScrollListener( this ) );
    verticalBar = getVerticalBar();
    verticalBar.addListener( SWT.Selection,
      new VerticalScrollListener( this ) );
    addListener( SWT.Resize, new RepaintListener( this ) );
    addListener( SWT.Paint, new PaintHandler( this ) );
    addGestureListener( new ZoomGestureListener( this ) );
    addMouseMoveListener( this );
    addMouseListener( this );
    addMouseWheelListener( this );
    addListener( SWT.KeyDown, new NoOpListener( this ) );
  }

  /**
   * Builds the full image-to-screen transform. SWT applies the last operation to a point first, so
   * a point is shifted by -imageOrigin, flipped, rotated, zoomed, moved to the view centre and
   * then offset by scroll minus centerOffset. Example: zoom 2, no rotation or flip, imageOrigin
   * (50,40), client 200x100, zero offsets: image point (60,40) becomes (10,0), then (20,0), then
   * (120,50).
   */
  final void updateTransform() {
    org.eclipse.swt.graphics.Point scroll = scrollPosition;
    Rectangle clientArea = getClientArea();
    Transform t =
      new Transform( getDisplay() );
    org.eclipse.swt.graphics.Point center =
      new org.eclipse.swt.graphics.Point( clientArea.width / 2,
        clientArea.height / 2 );
    t.translate( scroll.x - centerOffset.x, scroll.y - centerOffset.y );
    t.translate( center.x, center.y );
    t.scale( zoom, zoom );
    t.rotate( digitizer.getImageRotateAngle() );
    t.scale( digitizer.getImageFlipX(),
      digitizer.getImageFlipY() );
    t.translate( (float)-imageOrigin.x, (float)-imageOrigin.y );
    updateMatrix( t );
    t.dispose();
    // After a pan, keep the image point now at the view centre as targetOrigin, so a later zoom
    // through recomputeLayout stays centred on it.
    if( !scrollPosition.equals( previousOffset ) ) {
      // image point now shown in the middle of the view
      Rectangle area = getClientArea();
      HomogeneousVector view =
        VectorFactory.VectorFactoryImpl.fromArray( new double[] {
          area.width / 2,
          area.height / 2,
          1 } );
      HomogeneousVector viewInImage =
        MatrixMath.multiply( inverseTransform, view );
      targetOrigin.x = viewInImage.get(0);
      targetOrigin.y = viewInImage.get(1);
    }
    previousOffset.x = scrollPosition.x;
    previousOffset.y = scrollPosition.y;
  }

  /**
   * Recomputes the layout after zoom, rotation or flip changes. It first builds the transform
   * without any scroll offset to get contentBounds, then lets updateScrollBars derive a new
   * offset, and finally calls updateTransform to apply it.
   */
  final void recomputeLayout() {
    Rectangle clientArea = getClientArea();
    Transform t =
      new Transform( getDisplay() );
    // A view that fits and is not panned snaps back to the image centre; this test reads
    // contentBounds from the previous layout.
    if( contentBounds.width <= clientArea.width
      && contentBounds.height <= clientArea.height
      && scrollPosition.x == 0
      && scrollPosition.y == 0 ) {
      targetOrigin.x = imageCenter.x;
      targetOrigin.y = imageCenter.y;
      imageOrigin.x = imageCenter.x;
      imageOrigin.y = imageCenter.y;
    }
    org.eclipse.swt.graphics.Point center =
      new org.eclipse.swt.graphics.Point( clientArea.width / 2,
        clientArea.height / 2 );
    imageOrigin.x = targetOrigin.x;
    imageOrigin.y = targetOrigin.y;
    t.translate( center.x, center.y );
    t.scale( zoom, zoom );
    t.rotate( digitizer.getImageRotateAngle() );
    t.scale( digitizer.getImageFlipX(),
      digitizer.getImageFlipY() );
    t.translate( (float)-imageOrigin.x, (float)-imageOrigin.y );
    updateMatrix( t );
    t.dispose();
    scrollPosition =
      updateScrollBars( horizontalBar, verticalBar,
        contentBounds );
    updateTransform();
  }

  /**
   * Turns the SWT transform into the matrix pair and the transformed image bounds. SWT gives [m11,
   * m12, m21, m22, dx, dy] with x' = m11*x + m21*y + dx, so m21 goes in row 0 and m12 in row 1.
   */
  private void updateMatrix( Transform t ) {
    float[] elements = new float[6];
    t.getElements( elements );
    // affine elements [m11, m12, m21, m22, dx, dy] as a 3x3 matrix
    double[][] values = new double[3][3];
    values[0][0] = elements[0];
    values[0][1] = elements[2];
    values[0][2] = elements[4];
    values[1][0] = elements[1];
    values[1][1] = elements[3];
    values[1][2] = elements[5];
    values[2][0] = 0;
    values[2][1] = 0;
    values[2][2] = 1;
    Matrix3 matrix =
      MatrixFactory.MatrixFactoryImpl.create( 3, 3 );
    matrix.setElements( values );
    this.matrixElements = elements;
    this.transform = matrix;
    inverseTransform = matrixOps.invert( transform );
    Image image = digitizer.getImage();
    Rectangle bounds;
    if( image == null ) {
      bounds = new Rectangle( 0, 0, 100, 100 );
    } else {
      // Maps all four corners and takes their min and max, because a rotated image's bounds depend
      // on every corner. Example: a 100x50 image turned 90 degrees at zoom 1 gives a box 50 wide
      // and 100 high. The values are truncated to int.
      Rectangle rect = image.getBounds();
      org.eclipse.swt.graphics.Point[] points =
        new org.eclipse.swt.graphics.Point[4];
      points[0] =
        new org.eclipse.swt.graphics.Point( rect.x, rect.y );
      points[1] =
        new org.eclipse.swt.graphics.Point( rect.x, rect.y
          + rect.height );
      points[2] =
        new org.eclipse.swt.graphics.Point( rect.x
          + rect.width, rect.y );
      points[3] =
        new org.eclipse.swt.graphics.Point( rect.x
          + rect.width, rect.y + rect.height );
      double minx = Double.POSITIVE_INFINITY;
      double maxx = Double.NEGATIVE_INFINITY;
      double miny = Double.POSITIVE_INFINITY;
      double maxy = Double.NEGATIVE_INFINITY;
      for( int i = 0; i < 4; i++ ) {
        HomogeneousVector p =
          MatrixMath.multiply( transform,
            VectorFactory.VectorFactoryImpl.fromArray( new double[] {
              points[i].x,
              points[i].y,
              1 } ) );
        minx = Math.min( minx, p.get(0) );
        maxx = Math.max( maxx, p.get(0) );
        miny = Math.min( miny, p.get(1) );
        maxy = Math.max( maxy, p.get(1) );
      }
      bounds =
        new Rectangle(
          (int)minx,
          (int)miny,
          (int)( maxx - minx ),
          (int)( maxy - miny ) );
    }
    this.contentBounds = bounds;
  }

  /**
   * Sizes the scroll bars to the content and returns the scroll offset that fits it; the caller
   * decides whether to store it, and setImage discards it.
   */
  private org.eclipse.swt.graphics.Point updateScrollBars(
    ScrollBar horizontalBar,
    ScrollBar verticalBar,
    Rectangle contentBounds )
  {
    Rectangle bounds = getClientArea();
    horizontalBar.setMaximum( contentBounds.width );
    verticalBar.setMaximum( contentBounds.height );
    horizontalBar.setThumb( Math.min(
      contentBounds.width,
      bounds.width ) );
    verticalBar.setThumb( Math.min(
      contentBounds.height,
      bounds.height ) );
    horizontalRange = contentBounds.width - bounds.width;
    verticalRange = contentBounds.height - bounds.height;
    org.eclipse.swt.graphics.Point scroll =
      new org.eclipse.swt.graphics.Point( scrollPosition.x,
        scrollPosition.y );
    // This equals range / 2 plus contentBounds.x; the starting offset taken from scrollPosition is
    // replaced by it.
    centerOffset.x =
      horizontalRange / 2
        - ( 0 - contentBounds.x );
    scroll.x = centerOffset.x;
    centerOffset.y =
      verticalRange / 2
        - ( 0 - contentBounds.y );
    scroll.y = centerOffset.y;
    // clamp the offset to [-range / 2, range / 2]
    if( verticalRange > 0 ) {
      if( contentBounds.y + contentBounds.height > bounds.height
        && scroll.y >= -verticalRange / 2 )
      {
        if( contentBounds.y >= bounds.y
          || scroll.y > verticalRange / 2 )
        {
          scroll.y = verticalRange / 2;
        }
      } else {
        scroll.y = -verticalRange / 2;
      }

      verticalBar.setSelection( verticalRange / 2 - scroll.y );
    } else {
      scroll.y = 0;
      centerOffset.y = 0;
    }
    if( horizontalRange > 0 ) {
      if( contentBounds.x + contentBounds.width > bounds.width
        && scroll.x >= -horizontalRange / 2 )
      {
        if( contentBounds.x >= bounds.x
          || scroll.x > horizontalRange / 2 )
        {
          scroll.x = horizontalRange / 2;
        }
      } else {
        scroll.x = -horizontalRange / 2;
      }

      horizontalBar.setSelection( horizontalRange / 2 - scroll.x );
    } else {
      scroll.x = 0;
      centerOffset.x = 0;
    }
    return scroll;
  }

  /**
   * Convenience form that allocates its result; drawing code in loops uses the overload that
   * writes into a shared point.
   */
  private org.eclipse.swt.graphics.Point toScreen( Data p ) {
    org.eclipse.swt.graphics.Point result =
      new org.eclipse.swt.graphics.Point( 0, 0 );
    toScreen( p, result );
    return result;
  }

  private void toScreen( Data p,
    org.eclipse.swt.graphics.Point screenPosition )
  {
    toScreen( p.x, p.y, screenPosition );
  }

  /**
   * Rounding x - 0.5 equals taking the floor of x, so screen pixel n covers transformed
   * coordinates [n, n+1); screenToImage maps back from the pixel centre n + 0.5.
   */
  private void toScreen( double x,
    double y,
    org.eclipse.swt.graphics.Point screenPosition )
  {
    homogeneousPoint[0] = x;
    homogeneousPoint[1] = y;
    HomogeneousVector point =
      VectorFactory.VectorFactoryImpl.fromArray( homogeneousPoint );
    HomogeneousVector vector =
      MatrixMath.multiply( transform, point );
    screenPosition.x = (int)Math.round( vector.get(0) - 0.5 );
    screenPosition.y =
      (int)Math.round( vector.get(1) - 0.5 );
  }

  /**
   * markerPoint and polylinePoints are shared, so this is not reentrant, but each case draws
   * before returning. Any Marker works here because it is passed where a Data is expected.
   */
  private void drawMarker( GC gc, Marker marker ) {
    switch( marker.getMarkerType() ) {
      case 0: { // large cross
        int halfSize =
          Geometry.markerSize( 7 );
        int halfSize2 = halfSize;
        org.eclipse.swt.graphics.Point middle = this.markerPoint;
        toScreen( marker, middle );
        int x = middle.x;
        int y = middle.y;
        // Left end, right end, back to the centre, then top and bottom, so one polyline draws both
        // bars.
        polylinePoints[0] = x - halfSize;
        polylinePoints[1] = y;
        polylinePoints[2] = x + halfSize;
        polylinePoints[3] = y;
        polylinePoints[4] = x;
        polylinePoints[5] = y;
        polylinePoints[6] = x;
        polylinePoints[7] = y - halfSize2;
        polylinePoints[8] = x;
        polylinePoints[9] = y + halfSize2;
        gc.drawPolyline( polylinePoints );

      } break;
      case 1: { // filled square
        org.eclipse.swt.graphics.Point middle = this.markerPoint;
        toScreen( marker, middle );
        int x = middle.x;
        int y = middle.y;
        markerRect.width =
          Geometry.markerSize( 2 );
        markerRect.height = this.markerRect.width;
        // Centres the square on the point. Example: width 3 spans x - 1 to x + 1.
        markerRect.x = x - ( this.markerRect.width - 1 ) / 2;
        markerRect.y = y - ( this.markerRect.height - 1 ) / 2;
        gc.fillRectangle( this.markerRect );
      } break;
      case 2: { // small cross in its own color
        int halfSize =
          Geometry.markerSize( 3 );
        int halfSize2 = halfSize;
        org.eclipse.swt.graphics.Point middle = this.markerPoint;
        toScreen( marker, middle );
        int x = middle.x;
        int y = middle.y;
        polylinePoints[0] = x - halfSize;
        polylinePoints[1] = y;
        polylinePoints[2] = x + halfSize;
        polylinePoints[3] = y;
        polylinePoints[4] = x;
        polylinePoints[5] = y;
        polylinePoints[6] = x;
        polylinePoints[7] = y - halfSize2;
        polylinePoints[8] = x;
        polylinePoints[9] = y + halfSize2;
        // The colour is set only for this cross and restored, so later markers keep the caller's
        // colour.
        Color oldForeground = gc.getForeground();
        gc.setForeground( SwtResources.getColor( SWT.COLOR_DARK_MAGENTA ) );
        gc.drawPolyline( polylinePoints );
        gc.setForeground( oldForeground );
      } break;
      default: {
        throw new IllegalArgumentException(
          "unknown marker style: " + marker.getMarkerType() );
      }
    }
  }

  private void drawDataLine( GC gc, Data a, Data b ) {
    org.eclipse.swt.graphics.Point start = toScreen( a );
    org.eclipse.swt.graphics.Point end = toScreen( b );
    gc.drawLine( start.x, start.y, end.x, end.y );
  }

  /**
   * resetState runs first, so an old image's zoom and offsets never carry over.
   */
  private void setImage( Image image ) {
    resetState();
    if( image == null ) {
      imageCenter =
        new org.eclipse.swt.graphics.Point( 0, 0 );
      zoom = 1.0f;
      centerOffset = new org.eclipse.swt.graphics.Point( 0, 0 );
      // A 1x1 content gives negative ranges, which zero the offsets and leave nothing to scroll.
      updateScrollBars( horizontalBar, verticalBar, new Rectangle( 0,
        0,
        1,
        1 ) );
    } else {
      Rectangle bounds = image.getBounds();
      imageCenter =
        new org.eclipse.swt.graphics.Point( bounds.width / 2,
          bounds.height / 2 );
      // Both origins start at the image centre, so fitToImage's layout centres the image.
      targetOrigin = new Data( imageCenter.x, imageCenter.y );
      imageOrigin = new Data( imageCenter.x, imageCenter.y );
      fitToImage();
    }
    redraw();
  }

  /**
   * Subscribes to eleven model properties that propertyChange handles. Events whose source is not
   * the current model are ignored there.
   */
  public final void setDigitizer( DigitizerM digitizer ) {
    this.digitizer = digitizer;
    digitizer.addPropertyChangeListener(
      DigitizerM.imageProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.imageFlipXProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.imageFlipYProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.imageRotateAngleProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.xminProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.xmaxProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.yminProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.ymaxProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.dataProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.searchRegionProperty,
      this );
    digitizer.addPropertyChangeListener(
      DigitizerM.symbolDescriptionProperty,
      this );
    setImage( digitizer.getImage() );
    redraw();
  }

  @Override
  public final void propertyChange( PropertyChangeEvent evt ) {
    // Image changes reset the view; marker, data, region and symbol changes only repaint; rotation
    // and flip change the content bounds and so need a new layout. Other property names are
    // ignored.
    if( evt.getSource().equals( digitizer ) ) {
      if( evt.getPropertyName().equals(
        DigitizerM.imageProperty ) )
      {
        setImage( digitizer.getImage() );
      } else if( evt.getPropertyName().equals(
        DigitizerM.xminProperty )
        || evt.getPropertyName().equals(
          DigitizerM.xmaxProperty )
        || evt.getPropertyName().equals(
          DigitizerM.yminProperty )
        || evt.getPropertyName().equals(
          DigitizerM.ymaxProperty )
        || evt.getPropertyName().equals(
          DigitizerM.dataProperty )
        || evt.getPropertyName().equals(
          DigitizerM.searchRegionProperty )
        || evt.getPropertyName().equals(
          DigitizerM.symbolDescriptionProperty ) )
      {
        redraw();
      } else if( evt.getPropertyName().equals(
        DigitizerM.imageFlipXProperty )
        || evt.getPropertyName().equals(
          DigitizerM.imageFlipYProperty )
        || evt.getPropertyName().equals(
          DigitizerM.imageRotateAngleProperty ) )
      {
        recomputeLayout();
        redraw();
      }
    }
  }

  /** @return the zoom */
  public final float getZoom() {
    return zoom;
  }

  /** @param zoom
   *          the zoom to set */
  public final void setZoom( float zoom ) {
    // Example: 25 becomes 20 and 0.05 becomes 0.1. Each change reruns the layout, so scroll bars
    // follow the new size.
    if( zoom < 0.1 ) {
      zoom = 0.1f;
    } else if( zoom > 20.0f ) {
      zoom = 20.0f;
    }
    this.zoom = zoom;
    recomputeLayout();
    redraw();
  }

  public final void zoomIn() {
    // 1.15 and 0.85 are not inverses, so one zoomIn followed by one zoomOut leaves the zoom at
    // 0.9775 times its start.
    setZoom( zoom * 1.15f );
  }

  public final void zoomOut() {
    setZoom( zoom * 0.85f );
  }

  /**
   * Takes the smaller ratio so both dimensions fit. It compares the unrotated image size to the
   * client area. Example: client 400x300 and image 800x400 give min(0.75, 0.5) = 0.5.
   */
  public final void fitToImage() {
    if( digitizer.getImage() != null ) {
      Rectangle area = getClientArea();
      Rectangle bounds = digitizer.getImage().getBounds();
      setZoom( Math.min(
        (float)area.height / bounds.height,
        (float)area.width / bounds.width ) );
    }
  }

  /**
   * Records the press for a later drag. In search-region mode, both selection corners start at the
   * press point.
   */
  public final void mouseDown( MouseEvent e ) {
    dragging = false;
    pressEvent = e;
    dragStartOffset.x = scrollPosition.x;
    dragStartOffset.y = scrollPosition.y;
    if( digitizer.getImage() != null ) {
      if( controller.stateMachine.getTool() == ToolMode.SEARCH_REGION ) {
        selectionPoints =
          new org.eclipse.swt.graphics.Point[2];
        selectionPoints[0] =
          new org.eclipse.swt.graphics.Point( e.x, e.y );
        selectionPoints[1] =
          new org.eclipse.swt.graphics.Point( e.x, e.y );
        redraw( e.x, e.y, 1, 1, false );
      }
    }
  }

  public final void mouseMove( MouseEvent e ) {
    if( digitizer.getImage() != null ) {
      // Listeners hear mouseMoved over the image and mouseLeftImage on each move outside it.
      PositionedMouseEvent event = toImageEvent( e );
      if( event != null ) {
        Iterator it = listeners.iterator();
        while( it.hasNext() ) {
          ViewCallback listener = (ViewCallback)it.next();
          listener.mouseMoved( event );
        }
      } else {
        Iterator it = listeners.iterator();
        while( it.hasNext() ) {
          ViewCallback listener = (ViewCallback)it.next();
          listener.mouseLeftImage();
        }
      }
      // An active selection takes precedence, so no panning happens while a region is being
      // dragged.
      if( controller.stateMachine.getTool() == ToolMode.SEARCH_REGION
        && selectionPoints != null )
      {
        selectionPoints[1].x = e.x;
        selectionPoints[1].y = e.y;
        redraw();
      } else if( pressEvent != null ) {
        if( !dragging
          && ( horizontalRange > 0 || verticalRange > 0 ) )
        {
          dragging = true;
          savedCursor = getCursor();
          setCursor( SwtResources.getCursor( SWT.CURSOR_HAND ) );
        }
        if( dragging ) {
          // The content follows the mouse: the offset is the start offset plus the mouse travel.
          // Example: range 100, start 0, drag right 30 gives offset 30 and selection 20, which is
          // applied; a drag of 60 gives selection -10 and is rejected, leaving the last accepted
          // offset.
          if( horizontalRange > 0 ) {
            int newHor =
              dragStartOffset.x - ( pressEvent.x - e.x );
            int selection = horizontalRange / 2 - newHor;
            if( selection >= 0 && selection <= horizontalRange ) {
              scrollPosition.x = newHor;
              horizontalBar.setSelection( selection );
            }
          }
          if( verticalRange > 0 ) {
            int newVer =
              dragStartOffset.y - ( pressEvent.y - e.y );
            int selection = verticalRange / 2 - newVer;
            if( selection >= 0 && selection <= verticalRange ) {
              scrollPosition.y = newVer;
              verticalBar.setSelection( selection );
            }
          }
          // updateTransform notices the changed offset and moves targetOrigin, so zooming after a
          // pan keeps the panned view centred.
          updateTransform();
          redraw();
        }
      }
    }
  }

  public final void mouseUp( MouseEvent e ) {
    pressEvent = null;
    // A release after a drag is not a click. pressEvent is cleared first, so further moves stop
    // panning.
    if( digitizer.getImage() != null && !dragging ) {
      PositionedMouseEvent event = toImageEvent( e );
      if( event != null ) {
        Iterator it = listeners.iterator();
        while( it.hasNext() ) {
          ViewCallback listener = (ViewCallback)it.next();
          listener.imageClicked( event );
        }
      }
      if( controller.stateMachine.getTool() == ToolMode.SEARCH_REGION
        && selectionPoints != null )
      {
        selectionPoints[1].x = e.x;
        selectionPoints[1].y = e.y;
        // The corners are converted to image coordinates and combined as min corner plus absolute
        // size, so dragging in any direction works; the result is clipped to the image before
        // listeners receive it.
        HomogeneousVector[] dataPoints = new HomogeneousVector[2];
        for( int i = 0; i < 2; i++ ) {
          dataPoints[i] =
            screenToImage( selectionPoints[i].x, selectionPoints[i].y );
        }
        selectionPoints = null;
        Rectangle area =
          new Rectangle( (int)Math.round( Math.min(
            dataPoints[0].get(0) ,
            dataPoints[1].get(0) ) ), (int)Math.round( Math.min(
            dataPoints[0].get(1) ,
            dataPoints[1].get(1) ) ), (int)Math.round( Math.abs(
            dataPoints[0].get(0)  - dataPoints[1].get(0)
            ) ), (int)Math.round( Math.abs(
            dataPoints[0].get(1)  - dataPoints[1].get(1)
            ) ) );
        area.intersect( digitizer.getImage().getBounds() );
        notifyRegionSelected( area );
        redraw();
      }
    } else if( dragging ) {
      // Puts back the cursor saved when the drag began, or the arrow if none was saved.
      if( savedCursor != null ) {
        setCursor( savedCursor );
        savedCursor = null;
      } else {
        setCursor( SwtResources.getCursor( SWT.CURSOR_ARROW ) );
      }
    }
  }

  /**
   * Returns null when there is no image or the rounded image point lies outside the image bounds;
   * mouseMove treats null as leaving the image.
   */
  private PositionedMouseEvent toImageEvent( MouseEvent e ) {
    HomogeneousVector ipos = screenToImage( e.x, e.y );
    PositionedMouseEvent event = null;
    if( digitizer.getImage() != null
      && digitizer.getImage().getBounds().contains(
        (int)Math.round( ipos.get(0)),
        (int)Math.round( ipos.get(1) ) ) )
    {
      event = new PositionedMouseEvent( e, ipos.get(0) , ipos.get(1) );
    }
    return event;
  }

  /**
   * Uses the pixel centre, matching the floor rounding in toScreen.
   */
  private HomogeneousVector screenToImage( int x, int y ) {
    HomogeneousVector screenVector =
      VectorFactory.VectorFactoryImpl.fromArray( new double[] {
        x + 0.5,
        y + 0.5,
        1 } );
    HomogeneousVector imageVector =
      MatrixMath.multiply( inverseTransform, screenVector );
    return imageVector;
  }

  /**
   * Double clicks get no extra handling; the press and release still reach mouseDown and mouseUp.
   */
  public final void mouseDoubleClick( MouseEvent e ) {
  }

  public final void mouseScrolled( MouseEvent e ) {
    if( digitizer.getImage() != null ) {
      // The wheel zooms only with SWT.MOD1 held: a negative count zooms out by 0.9, and any other
      // count, zero included, zooms in by 1.1.
      if( ( e.stateMask & SWT.MOD1 ) != 0 ) {
        setZoom( zoom * ( e.count < 0 ? 0.9f : 1.1f ) );
      }
    }
  }

  /**
   * Gives the helper listeners access to the model's image.
   */
  Image getImage() {
    return digitizer.getImage();
  }

  /**
   * Symbol points are relative to the shape's offset and are drawn as single red pixels at their
   * screen positions.
   */
  void drawDetectedPoints( GC gc ) {
    SymbolShape pointSet = digitizer.getSymbolDescription();
    if( pointSet != null ) {
      org.eclipse.swt.graphics.Point screen = markerPoint;
      Color oldForeground = gc.getForeground();
      gc.setForeground( SwtResources.getColor( SWT.COLOR_RED ) );
      org.eclipse.swt.graphics.Point[] points = pointSet.points;
      for( int i = 0; i < points.length; i++ ) {
        org.eclipse.swt.graphics.Point point = points[i];
        toScreen( point.x + pointSet.offset.x,
          point.y + pointSet.offset.y, screen );
        gc.drawPoint( screen.x, screen.y );
      }
      gc.setForeground( oldForeground );
    }
  }

  /**
   * Draws each axis end that is set, and a line for each axis only when both of its ends are set.
   */
  void drawAxes( GC gc ) {
    Color oldForeground = gc.getForeground();
    gc.setForeground( SwtResources.getColor( SWT.COLOR_RED ) );
    if( digitizer.getXmin() != null ) {
      drawMarker( gc, digitizer.getXmin() );
    }
    if( digitizer.getXmax() != null ) {
      drawMarker( gc, digitizer.getXmax() );
    }
    if( digitizer.getYmin() != null ) {
      drawMarker( gc, digitizer.getYmin() );
    }
    if( digitizer.getYmax() != null ) {
      drawMarker( gc, digitizer.getYmax() );
    }
    if( digitizer.getXmin() != null && digitizer.getXmax() != null ) {
      drawDataLine( gc, digitizer.getXmin(), digitizer.getXmax() );
    }
    if( digitizer.getYmin() != null && digitizer.getYmax() != null ) {
      drawDataLine( gc, digitizer.getYmin(), digitizer.getYmax() );
    }
    gc.setForeground( oldForeground );
  }

  /**
   * The background is set as well because filled-square markers use fillRectangle.
   */
  void drawMarkers( GC gc ) {
    Color oldForeground = gc.getForeground();
    Color oldBackground = gc.getBackground();
    gc.setForeground( SwtResources.getColor( SWT.COLOR_GREEN ) );
    gc.setBackground( SwtResources.getColor( SWT.COLOR_GREEN ) );
    for( Marker marker : (List<Marker>)digitizer.getData() ) {
      drawMarker( gc, marker );
    }
    gc.setForeground( oldForeground );
    gc.setBackground( oldBackground );
  }

  void drawSearchRegion( GC gc ) {
    int oldLineStyle = gc.getLineStyle();
    gc.setLineStyle( SWT.LINE_DASH );
    Color oldForeground = gc.getForeground();
    gc.setForeground( SwtResources.getColor( SWT.COLOR_RED ) );
    // A selection in progress, in screen pixels, is drawn instead of the stored region.
    if( selectionPoints != null ) {
      // selection still being dragged, in screen coordinates
      gc.drawRectangle(
        Math.min( selectionPoints[0].x, selectionPoints[1].x ),
        Math.min( selectionPoints[0].y, selectionPoints[1].y ),
        Math.abs( selectionPoints[0].x - selectionPoints[1].x ),
        Math.abs( selectionPoints[0].y - selectionPoints[1].y ) );
    } else if( digitizer.getSearchRegion() != null ) {
      // The stored region is in image coordinates. Each corner is transformed on its own, so under
      // rotation it is drawn as a turned polygon rather than an axis-aligned rectangle.
      Rectangle region = digitizer.getSearchRegion();
      Data[] corners = new Data[4];
      corners[0] = new Data( region.x, region.y );
      corners[1] = new Data( region.x, region.y + region.height );
      corners[2] =
        new Data( region.x + region.width, region.y + region.height );
      corners[3] = new Data( region.x + region.width, region.y );
      org.eclipse.swt.graphics.Point[] points =
        new org.eclipse.swt.graphics.Point[4];
      for( int i = 0; i < 4; i++ ) {
        points[i] = toScreen( corners[i] );
      }
      int[] polygon = new int[8];
      for( int i = 0; i < 4; i++ ) {
        polygon[i << 1] = points[i].x;
        polygon[( i << 1 ) + 1] = points[i].y;
      }
      gc.drawPolygon( polygon );
    }
    gc.setLineStyle( oldLineStyle );
    gc.setForeground( oldForeground );
  }

  /**
   * Passes a rotation amount to each registered listener; this canvas does not change its own view
   * here.
   */
  void notifyRotation( float value ) {
    Iterator it = listeners.iterator();
    while( it.hasNext() ) {
      ViewCallback listener = (ViewCallback)it.next();
      listener.rotateBy( value );
    }
  }
}
