/*
 * Shows the digitizer's image on a scrollable SWT canvas with zoom, rotation and flip, and
 * converts between screen pixels and image coordinates in both directions. An SWT Transform is
 * built from the scroll position, canvas centre, zoom, the digitizer's rotate angle and flip
 * factors, then turned into a Matrix3 and its inverse. Drawing maps image points to the screen
 * with the matrix, and mouse handling maps them back with the inverse. Property changes from the
 * DigitizerM either reset the view, rebuild the transform and scroll bars, or just repaint, while
 * mouse events go to registered ImageViewListeners, drive drag-scrolling and build a search-region
 * rubber band. initialize() must run before attachDigitizer(), because setImage and
 * refreshTransform use the scroll bars fetched there.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.auto.PointCluster;
import de.weldevel.digitizer.platform.PlatformUtil;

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

import common.util.linalg.HomogeneousVector;
import common.util.linalg.Matrix3;
import common.util.linalg.MatrixFactory;
import common.util.linalg.VectorFactory;
import common.util.linalg.ops.MatrixMath;

import gui.common.swt.resources.SwtResources;

public final class ImageCanvas extends Canvas
    implements PropertyChangeListener, MouseListener, MouseMoveListener, MouseWheelListener
{
    /**
     * Package-private so the static drawing helpers below can reach it; set from the editor in the
     * constructor and replaced by attachDigitizer.
     */
    DigitizerM digitizer;
    private MainController editor;
    /**
     * Kept within 0.1 to 20 by setZoom; used as a uniform scale in both transform builders.
     */
    float zoom;
    /**
     * Only reset to zero here; both transforms take their rotation from
     * digitizer.getImageRotateAngle() instead.
     */
    float angle;
    /**
     * Image centre in image pixels, e.g. (400, 300) for an 800x600 image; refreshTransform snaps
     * the view to it when the whole image fits and nothing is scrolled.
     */
    private Point imageCenter;
    /**
     * Scroll position the current transform was built for; applyScroll compares against it to skip
     * work, and updateTransform copies scrollPosition into it.
     */
    private Point lastScrollPosition;
    /**
     * Filled in by updateScrollBars and subtracted in buildTransform, so that a scroll position
     * equal to this offset adds no extra translation.
     */
    private Point scrollOffset;
    /**
     * Image point placed at the canvas centre by the transforms; refreshTransform copies
     * targetCenter into it before building.
     */
    private Data viewCenter;
    /**
     * Image point that should stay at the canvas centre; recomputed from the inverse transform
     * after each scroll, so a later zoom or rotation keeps the scrolled-to spot in the middle.
     */
    private Data targetCenter;
    /**
     * Maps homogeneous image coordinates to screen pixels; the inverse below maps screen pixels
     * back to image coordinates.
     */
    private Matrix3 transform;
    private Matrix3 inverseTransform;
    /**
     * Raw six SWT elements of the most recently converted transform.
     */
    float[] matrixElements;
    /**
     * Screen-space bounding box of the transformed image, or a 100x100 placeholder when there is
     * no image; drives the scroll bar maximum and thumb.
     */
    private Rectangle contentBounds;
    ScrollBar horizontalBar;
    ScrollBar verticalBar;
    Point scrollPosition;
    /**
     * Can be zero or negative when the content fits, e.g. 500 - 800 = -300, which disables
     * vertical scrolling and dragging.
     */
    int verticalRange; // end of vertical scroll range
    int horizontalRange; // end of horizontal scroll range
    /**
     * Screen-pixel corners of the rubber band; non-null only between mouseDown and mouseUp in
     * search-region mode.
     */
    Point[] selectionCorners = null;
    private MatrixMath matrixMath = new MatrixMath();
    /**
     * Holds ImageViewListener instances; being a set, adding the same listener twice registers it
     * once, and notification order is not fixed.
     */
    Set listeners = new HashSet<>();
    /**
     * Runs the full repaint 300 ms after a pixel-copy scroll on Windows, so rapid scroll steps do
     * not each trigger a complete redraw.
     */
    private DelayedRunner deferredRedraw = new DelayedRunner(this, 300L);
    /**
     * Reused input buffer for mapToScreen; the third (homogeneous) component stays 1.
     */
    private double[] homogeneousPoint = new double[]{
        0, 0, 1
    };
    /**
     * Shared output point for marker and cluster drawing, so each mapped value must be read before
     * the next mapping overwrites it.
     */
    Point scratchPoint = new Point(0, 0);
    /**
     * Five x,y pairs for a cross drawn as one polyline.
     */
    private int[] markerLineCoords = new int[10];
    private Rectangle markerDot = new Rectangle(0, 0, 2, 2);

    // scaled image cache
    Image scaledImage = null;
    /**
     * Factor by which scaledImage is smaller than the source; set to 1 or more in setImage on
     * Windows.
     */
    float imageScale = 0.0F;

    /**
     * The style flags give double buffering, suppress the automatic repaint on resize, and create
     * both scroll bars. State such as zoom and transforms is not set up until initialize() is
     * called.
     */
    public ImageCanvas(Composite parent, MainController editor)
    {
        super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_REDRAW_RESIZE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        this.editor = editor;
        digitizer = editor.getDigitizer();
    }

    /**
     * Restores zoom 1, no scroll and a placeholder content box, then rebuilds the transform so
     * transform and inverseTransform are never left unset. Because scrollPosition and
     * lastScrollPosition are both (0, 0), updateTransform does not recompute targetCenter here.
     */
    private void resetState()
    {
        zoom = 1.0f;
        angle = 0.0f;
        imageCenter = new Point(0, 0);
        lastScrollPosition = new Point(0, 0);
        scrollOffset = new Point(0, 0);
        viewCenter = new Data();
        targetCenter = new Data();
        contentBounds = new Rectangle(0, 0, 100, 100);
        scrollPosition = new Point(0, 0);
        updateTransform();
    }

    public void addViewListener(ImageViewListener listener)
    {
        listeners.add(listener);
    }

    /**
     * The rectangle is in image pixel coordinates, already clipped to the image bounds by mouseUp.
     */
    private void notifySelection(Rectangle bounds)
    {
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
            ((ImageViewListener) iter.next()).setVisibleArea(bounds);
    }

    /**
     * Sets up state, fetches the scroll bars and hooks all listeners; must precede any call that
     * reaches updateScrollBars, since the bars are null until this runs.
     */
    public void initialize()
    {
        resetState();
        setBackground(SwtResources.getColor(SWT.COLOR_WHITE));

        horizontalBar = getHorizontalBar();
        horizontalBar.addListener(SWT.Selection, new HorizontalScrollListener(this));
        verticalBar = getVerticalBar();
        verticalBar.addListener(SWT.Selection, new VerticalScrollListener(this));

        addListener(SWT.Resize, new ResizeListener(this));
        addListener(SWT.Paint, new PaintListener(this));
        addGestureListener(new GestureHandler(this));

        addMouseMoveListener(this);
        addMouseListener(this);
        addMouseWheelListener(this);

        addListener(SWT.KeyDown, new EmptyListener(this));
    }

    /**
     * Apply scroll - doesn't do exactly what the name says, it also updates
     * all transforms as well.
     */
    final void applyScroll()
    {
        // Nothing to do when the scroll position has not changed since the last transform.
        if (scrollPosition.equals(lastScrollPosition))
            return;

        // Off Windows the transform is rebuilt and the canvas fully repainted; on Windows the
        // pixels already on screen are copied by the scroll distance and the full repaint waits
        // for deferredRedraw.
        if (!PlatformUtil.isWindows()) {
            updateTransform();
            redraw();
        } else {
            Rectangle clientArea = getClientArea();
            int srcX = 0;
            int srcY = 0;
            int destX = 0;
            int destY = 0;
            int width, height;
            // dx is how far content moves right; e.g. going from x 0 to -20 gives dx 20, so pixels
            // copy from srcX 0 to destX 20 over a width of clientArea.width - 20. A negative dx
            // copies from srcX = -dx to 0 instead.
            int dx = lastScrollPosition.x - scrollPosition.x;
            width = clientArea.width - Math.abs(dx);
            if (dx > 0)
                destX = dx;
            else if (dx < 0)
                srcX = -dx;
            int dy = lastScrollPosition.y - scrollPosition.y;
            height = clientArea.height - Math.abs(dy);
            if (dy > 0)
                destY = dy;
            else if (dy < 0)
                srcY = -dy;
            // The final false keeps child controls from being moved along with the pixels.
            scroll(srcX, srcY, destX, destY, width, height, false);

            updateTransform();

            // The full redraw is deferred.
            scrolled = true;
            deferredRedraw.schedule();
        }
    }

    /**
     * Rebuilds the matrices for the current scroll position. After a scroll it maps the canvas
     * centre back through the inverse to update targetCenter, so the next refreshTransform keeps
     * that same image point centred.
     */
    private void updateTransform()
    {
        Transform t = buildTransform(scrollPosition);
        setTransform(t);
        t.dispose();
        if (!scrollPosition.equals(lastScrollPosition)) {
            Rectangle clientArea = getClientArea();
            HomogeneousVector dataCenter = VectorFactory.VectorFactoryImpl.fromArray(
                new double[] {
                    clientArea.width / 2, clientArea.height / 2, 1.0
                });
            HomogeneousVector targetData = MatrixMath.multiply(inverseTransform, dataCenter);
            targetCenter.x = targetData.get(0);
            targetCenter.y = targetData.get(1);
        }
        lastScrollPosition.x = scrollPosition.x;
        lastScrollPosition.y = scrollPosition.y;
    }

    /**
     * Called after zoom, flip or rotation changes. It first builds a transform without the scroll
     * translation, so that contentBounds reflects the new geometry around targetCenter. It then
     * derives a clamped scroll position from those bounds and rebuilds the transform with that
     * position. The order matters: updateScrollBars reads contentBounds written by setTransform.
     */
    final void refreshTransform()
    {
        Rectangle clientArea = getClientArea();
        Transform transform = new Transform(getDisplay());
        // When the whole image fits and no scrolling is in effect, the view recentres on the image
        // instead of keeping a scrolled-to point.
        if (contentBounds.width <= clientArea.width &&
            contentBounds.height <= clientArea.height &&
            scrollPosition.x == 0 && scrollPosition.y == 0)
        {
            targetCenter.x = imageCenter.x;
            targetCenter.y = imageCenter.y;
            viewCenter.x = imageCenter.x;
            viewCenter.y = imageCenter.y;
        }
        Point canvasCenter = new Point(clientArea.width / 2, clientArea.height / 2);
        viewCenter.x = targetCenter.x;
        viewCenter.y = targetCenter.y;
        transform.translate(canvasCenter.x, canvasCenter.y);
        transform.scale(zoom, zoom);
        transform.rotate(digitizer.getImageRotateAngle());
        transform.scale(digitizer.getImageFlipX(), digitizer.getImageFlipY());
        transform.translate(-(float) viewCenter.x, -(float) viewCenter.y);
        setTransform(transform);
        transform.dispose();
        scrollPosition = updateScrollBars(horizontalBar, verticalBar, contentBounds);
        updateTransform();
    }

    /**
     * Same chain as in refreshTransform, plus a leading translation by scrollPosition -
     * scrollOffset, which is zero right after updateScrollBars leaves the position at its offset.
     */
    private Transform buildTransform(Point scrollPosition)
    {
        Rectangle clientArea = getClientArea();
        Transform transform = new Transform(getDisplay());
        Point canvasCenter = new Point(clientArea.width / 2, clientArea.height / 2);
        transform.translate(scrollPosition.x - scrollOffset.x, scrollPosition.y - scrollOffset.y);
        transform.translate(canvasCenter.x, canvasCenter.y);
        transform.scale(zoom, zoom);
        transform.rotate(digitizer.getImageRotateAngle());
        transform.scale(digitizer.getImageFlipX(), digitizer.getImageFlipY());
        transform.translate(-(float) viewCenter.x, -(float) viewCenter.y);
        return transform;
    }

    /**
     * Keeps the matrix, its inverse and the content bounds consistent; all three come from the
     * same transform.
     */
    private void setTransform(Transform transform)
    {
        this.transform = convertTransform(transform);
        this.inverseTransform = matrixMath.invert(this.transform);
        this.contentBounds = computeBounds(this.transform, digitizer.getImage());
    }

    /**
     * Sets bar maximum and thumb from the content size and returns a scroll position clamped to
     * [-range/2, range/2]. Selection is range/2 - position, so position range/2 shows the left or
     * top edge. Example: canvas 800 wide and content 1600 wide starting at x -100 gives range 800
     * and offset 400 - 100 = 300. The position stays 300 and the selection becomes 100.
     */
    private Point updateScrollBars(ScrollBar horizontalBar, ScrollBar verticalBar,
        Rectangle contentBounds)
    {
        Rectangle clientArea = getClientArea();
        horizontalBar.setMaximum(contentBounds.width);
        verticalBar.setMaximum(contentBounds.height);
        horizontalBar.setThumb(Math.min(contentBounds.width, clientArea.width));
        verticalBar.setThumb(Math.min(contentBounds.height, clientArea.height));
        horizontalRange = contentBounds.width - clientArea.width;
        verticalRange = contentBounds.height - clientArea.height;
        Point roundedScrollPosition = new Point(scrollPosition.x, scrollPosition.y);
        scrollOffset.x = horizontalRange / 2 - (0 - contentBounds.x);
        roundedScrollPosition.x = scrollOffset.x;
        scrollOffset.y = verticalRange / 2 - (0 - contentBounds.y);
        roundedScrollPosition.y = scrollOffset.y;
        // A position below -range/2 or content that ends inside the view is pinned to -range/2;
        // content starting at or below the view top, or a position above range/2, is pinned to
        // range/2.
        if (verticalRange > 0) {
            if (contentBounds.y + contentBounds.height > clientArea.height &&
                roundedScrollPosition.y >= -verticalRange / 2)
            {
                if (contentBounds.y >= clientArea.y || roundedScrollPosition.y > verticalRange / 2)
                    roundedScrollPosition.y = verticalRange / 2;
            } else
                roundedScrollPosition.y = -verticalRange / 2;
            verticalBar.setSelection(verticalRange / 2 - roundedScrollPosition.y);
        } else {
            roundedScrollPosition.y = 0;
            scrollOffset.y = 0;
        }
        if (horizontalRange > 0) {
            if (contentBounds.x + contentBounds.width > clientArea.width &&
                roundedScrollPosition.x >= -horizontalRange / 2)
            {
                if (contentBounds.x >= clientArea.x ||
                    roundedScrollPosition.x > horizontalRange / 2)
                    roundedScrollPosition.x = horizontalRange / 2;
            } else
                roundedScrollPosition.x = -horizontalRange / 2;
            horizontalBar.setSelection(horizontalRange / 2 - roundedScrollPosition.x);
        } else {
            roundedScrollPosition.x = 0;
            scrollOffset.x = 0;
        }
        return roundedScrollPosition;
    }

    /**
     * SWT stores elements as m11, m12, m21, m22, dx, dy with x' = m11*x + m21*y + dx. Placing them
     * as rows [m0 m2 m4], [m1 m3 m5], [0 0 1] gives the same mapping for column vectors.
     */
    private Matrix3 convertTransform(Transform rawTransform)
    {
        final float m[] = new float[6];
        rawTransform.getElements(m);
        final double[][] elements = new double[3][3];
        elements[0][0] = m[0];
        elements[0][1] = m[2];
        elements[0][2] = m[4];
        elements[1][0] = m[1];
        elements[1][1] = m[3];
        elements[1][2] = m[5];
        elements[2][0] = 0;
        elements[2][1] = 0;
        elements[2][2] = 1;
        final Matrix3 transform = MatrixFactory.MatrixFactoryImpl.create(3, 3);
        transform.setElements(elements);
        matrixElements = m;
        return transform;
    }

    /**
     * Transforms all four image corners and takes their min and max, since rotation enlarges the
     * box; e.g. a 100x50 image rotated 90 degrees at zoom 1 yields a 50x100 box. The int casts
     * truncate toward zero.
     */
    private Rectangle computeBounds(Matrix3 transform, Image image)
    {
        final Rectangle bounds;
        if (image == null)
            return new Rectangle(0, 0, 100, 100);
        bounds = image.getBounds();
        final Point[] points = new Point[4];
        points[0] = new Point(bounds.x, bounds.y);
        points[1] = new Point(bounds.x, bounds.y + bounds.height);
        points[2] = new Point(bounds.x + bounds.width, bounds.y);
        points[3] = new Point(bounds.x + bounds.width, bounds.y + bounds.height);
        double minx = Double.POSITIVE_INFINITY;
        double maxx = Double.NEGATIVE_INFINITY;
        double miny = Double.POSITIVE_INFINITY;
        double maxy = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < 4; ++i) {
            HomogeneousVector vi = VectorFactory.VectorFactoryImpl.fromArray(new double[] {
                points[i].x, points[i].y, 1.0
            });
            HomogeneousVector vTransformed = MatrixMath.multiply(transform, vi);
            minx = Math.min(minx, vTransformed.get(0));
            maxx = Math.max(maxx, vTransformed.get(0));
            miny = Math.min(miny, vTransformed.get(1));
            maxy = Math.max(maxy, vTransformed.get(1));
        }
        return new Rectangle((int) minx, (int) miny, (int) (maxx - minx), (int) (maxy - miny));
    }

    private Point dataToPoint(Data data)
    {
        Point p = new Point(0, 0);
        mapDataToPoint(data, p);
        return p;
    }

    private void mapDataToPoint(Data data, Point p)
    {
        mapToScreen(data.x, data.y, p);
    }

    /**
     * Subtracting 0.5 before rounding undoes the +0.5 pixel-centre offset of screenToData; e.g. a
     * mapped x of 10.5 rounds to 10, and screenToData(10) gives back 10.5.
     */
    private void mapToScreen(double x, double y, Point p)
    {
        homogeneousPoint[0] = x;
        homogeneousPoint[1] = y;
        HomogeneousVector dataPoint = VectorFactory.VectorFactoryImpl.fromArray(homogeneousPoint);
        HomogeneousVector point = MatrixMath.multiply(transform, dataPoint);
        p.x = (int) Math.round(point.get(0) - 0.5);
        p.y = (int) Math.round(point.get(1) - 0.5);
    }

    /**
     * Style 0 draws a cross, 1 a dot and 2 a highlighted cross. Any other value throws, which
     * stops drawing the remaining markers. Each marker is cast to Data, so markers must be Data
     * instances.
     */
    private void drawMarker(GC gc, Marker marker)
    {
        switch (marker.getStyle()) {
        case 0:
            drawCross(gc, (Data) marker);
            break;
        case 1:
            drawDot(gc, (Data) marker);
            break;
        case 2:
            drawHighlightedCross(gc, (Data) marker);
            break;
        default:
            throw new IllegalArgumentException("unknown marker style: " + marker.getStyle());
        }
    }

    /**
     * The polyline goes left end, right end, back to centre, up, down, so one stroke draws both
     * bars in the current foreground. The 7-pixel arm is scaled by ScreenScale.
     */
    private void drawCross(GC gc, Data data)
    {
        final int radius = ScreenScale.scale(7);
        final int width = radius;
        final int height = radius;
        final Point p = scratchPoint;
        mapDataToPoint(data, p);
        final int x = p.x;
        final int y = p.y;
        markerLineCoords[0] = x - width;
        markerLineCoords[1] = y;
        markerLineCoords[2] = x + width;
        markerLineCoords[3] = y;
        markerLineCoords[4] = x;
        markerLineCoords[5] = y;
        markerLineCoords[6] = x;
        markerLineCoords[7] = y - height;
        markerLineCoords[8] = x;
        markerLineCoords[9] = y + height;
        gc.drawPolyline(markerLineCoords);
    }

    /**
     * Filled with the GC background colour, which drawMarkers sets to the symbol colour. The
     * square is centred by (width - 1) / 2; e.g. width 4 starts at x - 1, width 2 at x.
     */
    private void drawDot(GC gc, Data data)
    {
        final Point p = scratchPoint;
        mapDataToPoint(data, p);
        final int x = p.x;
        final int y = p.y;
        markerDot.width = ScreenScale.scale(2);
        markerDot.height = markerDot.width;
        markerDot.x = x - ((markerDot.width - 1) / 2);
        markerDot.y = y - ((markerDot.height - 1) / 2);
        gc.fillRectangle(markerDot);
    }

    /**
     * Same stroke as drawCross, but with 3-pixel arms in dark magenta; the caller's foreground is
     * restored afterwards.
     */
    private void drawHighlightedCross(GC gc, Data data)
    {
        final int radius = ScreenScale.scale(3);
        final int width = radius;
        final int height = radius;
        final Point p = scratchPoint;
        mapDataToPoint(data, p);
        final int x = p.x;
        final int y = p.y;
        markerLineCoords[0] = x - width;
        markerLineCoords[1] = y;
        markerLineCoords[2] = x + width;
        markerLineCoords[3] = y;
        markerLineCoords[4] = x;
        markerLineCoords[5] = y;
        markerLineCoords[6] = x;
        markerLineCoords[7] = y - height;
        markerLineCoords[8] = x;
        markerLineCoords[9] = y + height;
        final Color previousForeground = gc.getForeground();
        gc.setForeground(SwtResources.getColor(SWT.COLOR_DARK_MAGENTA));
        gc.drawPolyline(markerLineCoords);
        gc.setForeground(previousForeground);
    }

    private void drawLineBetween(GC gc, Data data1, Data data2)
    {
        Point p1 = dataToPoint(data1);
        Point p2 = dataToPoint(data2);
        gc.drawLine(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Frees any previous downscaled copy, resets the view and, for a real image, centres on it and
     * fits it to the canvas. With no image the bars are sized for a 1x1 content box.
     */
    private void setImage(Image image)
    {
        if (scaledImage != null) {
            scaledImage.dispose();
            scaledImage = null;
        }
        resetState();
        if (image == null) {
            imageCenter = new Point(0, 0);
            zoom = 1;
            scrollOffset = new Point(0, 0);
            updateScrollBars(horizontalBar, verticalBar, new Rectangle(0, 0, 1, 1));
        } else {
            Rectangle imageSize = image.getBounds();
            imageCenter = new Point(imageSize.width / 2, imageSize.height / 2);
            targetCenter = new Data(imageCenter.x, imageCenter.y);
            viewCenter = new Data(imageCenter.x, imageCenter.y);
            fitToView();
            if (PlatformUtil.isWindows()) {
                // Large images get a downscaled copy for drawing; the aspect
                // ratio is kept.
                final float screenScale = ScreenScale.percent() / 100.0f;
                imageScale = 1.0f;
                final int maxDimension = Math.max(imageSize.width,
                    imageSize.height);
                // Example at 100% screen scale: 3000 px gives ceil(3000/1500) = 2 and a 1500-px
                // copy, and 4000 px gives 3 and ceil(4000/3) = 1334 px. At 200% a 2800-px image
                // gives 2800/2 = 1400, within 1500, so the scale is 2.
                if (maxDimension > 1500) {
                    if (maxDimension / screenScale <= 1500)
                        imageScale = screenScale;
                    else
                        imageScale = (float) Math.ceil(maxDimension / 1500.0f);
                    final Image copy = new Image(getDisplay(),
                        (int) Math.ceil(image.getBounds().width / imageScale),
                        (int) Math.ceil(image.getBounds().height / imageScale));
                    scaledImage = copy;
                    final GC gc = new GC(copy);
                    gc.drawImage(image, 0, 0, image.getBounds().width,
                        image.getBounds().height, 0, 0, copy.getBounds().width,
                        copy.getBounds().height);
                    gc.dispose();
                }
            }
        }
        redraw();
    }

    /**
     * Subscribes to twelve properties, then loads the image, which resets zoom and scroll. The
     * scroll bars from initialize() must already exist.
     */
    public void attachDigitizer(DigitizerM digitizer)
    {
        this.digitizer = digitizer;
        digitizer.addPropertyChangeListener(DigitizerM.IMAGE_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.IMAGE_FLIP_X_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.IMAGE_FLIP_Y_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.IMAGE_ROTATE_ANGLE_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.XMIN_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.XMAX_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.YMIN_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.YMAX_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.DATA_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.SEARCH_REGION_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.SYMBOL_DESCRIPTION_PROP, this);
        digitizer.addPropertyChangeListener(DigitizerM.DATASET_COLOR_PROP, this);
        setImage(digitizer.getImage());
        redraw();
    }

    /* PropertyChangeListener */

    public void propertyChange(PropertyChangeEvent event)
    {
        // Events from any other model than the current digitizer are ignored.
        if (!event.getSource().equals(digitizer))
            return;
        // A new image resets the whole view.
        if (event.getPropertyName().equals(DigitizerM.IMAGE_PROP)) {
            setImage(digitizer.getImage());
            return;
        }

        // These properties only change what is drawn on top of the image, so a repaint is enough.
        if (event.getPropertyName().equals(DigitizerM.XMIN_PROP) ||
            event.getPropertyName().equals(DigitizerM.XMAX_PROP) ||
            event.getPropertyName().equals(DigitizerM.YMIN_PROP) ||
            event.getPropertyName().equals(DigitizerM.YMAX_PROP) ||
            event.getPropertyName().equals(DigitizerM.DATA_PROP) ||
            event.getPropertyName().equals(DigitizerM.SEARCH_REGION_PROP) ||
            event.getPropertyName().equals(DigitizerM.SYMBOL_DESCRIPTION_PROP) ||
            event.getPropertyName().equals(DigitizerM.DATASET_COLOR_PROP))
        {
            redraw();
            return;
        }
        // Geometry changes move the content, so transform, content bounds and scroll bars are
        // rebuilt before repainting.
        if (event.getPropertyName().equals(DigitizerM.IMAGE_FLIP_X_PROP) ||
            event.getPropertyName().equals(DigitizerM.IMAGE_FLIP_Y_PROP) ||
            event.getPropertyName().equals(DigitizerM.IMAGE_ROTATE_ANGLE_PROP))
        {
            refreshTransform();
            redraw();
            return;
        }
    }

    public float getZoom()
    {
        return zoom;
    }

    /**
     * Clamps, e.g. 25 becomes 20 and 0.05 becomes 0.1, then rebuilds the transform around
     * targetCenter so the centred image point stays put.
     */
    public void setZoom(float zoom)
    {
        if (zoom < 0.1)
            zoom = 0.1f;
        else if (zoom > 20.0f)
            zoom = 20.0f;
        this.zoom = zoom;
        refreshTransform();
        redraw();
    }

    public void zoomIn()
    {
        // The factors are not inverses: one zoomIn then one zoomOut leaves 1.15 * 0.85 = 0.9775 of
        // the start.
        setZoom(zoom * 1.15f);
    }

    public void zoomOut()
    {
        setZoom(zoom * 0.85f);
    }

    /**
     * Takes the smaller ratio so the whole image fits; e.g. canvas 800x600 and image 1600x900 give
     * min(0.667, 0.5) = 0.5. Below 0.1 the clamp wins, so a 10000-px-wide image in 800 px gets 0.1
     * rather than 0.08.
     */
    public void fitToView()
    {
        if (digitizer.getImage() == null)
            return;
        final Rectangle canvasBounds = getClientArea();
        final Rectangle imageBounds = digitizer.getImage().getBounds();
        setZoom(Math.min(
            (float) canvasBounds.height / imageBounds.height,
            (float) canvasBounds.width / imageBounds.width));
    }

    /* MouseListener */

    // Set once the canvas has been scrolled by copying pixels
    boolean scrolled = false;

    /**
     * The mouse-down event while a button is held, null otherwise; mouseMove uses it both as a
     * held-button test and as the drag start.
     */
    private MouseEvent pressEvent = null;
    /**
     * Becomes true on the first move with a button held while either axis can scroll, and is
     * cleared by the next mouseDown.
     */
    private boolean dragging = false;

    // position of the canvas
    private Point dragOrigin = new Point(0, 0);
    private Cursor savedCursor = null;

    /**
     * Records the scroll position as the drag origin even without an image. In search-region mode
     * it starts a rubber band with both corners at the press point.
     */
    public void mouseDown(MouseEvent e)
    {
        dragging = false;
        pressEvent = e;
        dragOrigin.x = scrollPosition.x;
        dragOrigin.y = scrollPosition.y;
        if (digitizer.getImage() == null)
            return;
        if (editor.stateMachine.currentMode() == ToolMode.SEARCH_REGION) {
            selectionCorners = new Point[2];
            selectionCorners[0] = new Point(e.x, e.y);
            selectionCorners[1] = new Point(e.x, e.y);
            redraw(e.x, e.y, 1, 1, false);
        }
    }

    /**
     * Ending a drag only restores the cursor and does not count as a click. Otherwise a click
     * inside the image goes to every listener, and in search-region mode the band is turned into
     * an image-space rectangle.
     */
    public void mouseUp(MouseEvent e)
    {
        pressEvent = null;
        if (digitizer.getImage() == null || dragging) {
            if (dragging) {
                // Restore the cursor.
                if (savedCursor != null) {
                    setCursor(savedCursor);
                    savedCursor = null;
                } else
                    setCursor(SwtResources.getCursor(SWT.CURSOR_ARROW));
            }
            return;
        }
        // Notify listeners following an image click.
        MouseEventPoint mep = toDataPointEvent(e);
        if (mep != null) {
            for (Iterator iter = listeners.iterator(); iter.hasNext();)
                ((ImageViewListener) iter.next()).onMouseUp(mep);
        }
        // Scale the user selection region and let interested
        // objects know about it.
        if (editor.stateMachine.currentMode() == ToolMode.SEARCH_REGION && selectionCorners != null) {
            selectionCorners[1].x = e.x;
            selectionCorners[1].y = e.y;
            HomogeneousVector[] relativeCorners = new HomogeneousVector[2];
            for (int i = 0; i < 2; ++i)
                relativeCorners[i] = screenToData(selectionCorners[i].x, selectionCorners[i].y);
            selectionCorners = null;
            // Min and abs normalise the drag direction; e.g. corners mapping to (120.4, 80.6) and
            // (20.2, 30.0) give x 20, y 30, width 100, height 51.
            Rectangle selection = new Rectangle(
                (int) Math.round(Math.min(relativeCorners[0].get(0), relativeCorners[1].get(0)) ),
                (int) Math.round(Math.min(relativeCorners[0].get(1), relativeCorners[1].get(1)) ),
                (int) Math.round(Math.abs(relativeCorners[0].get(0) - relativeCorners[1].get(0)) ),
                (int) Math.round(Math.abs(relativeCorners[0].get(1) - relativeCorners[1].get(1)) ));
            // Clipping to the image bounds keeps the reported region inside the image, even for a
            // band dragged past its edge.
            selection.intersect(digitizer.getImage().getBounds());
            notifySelection(selection);
            redraw();
        }
    }

    public void mouseDoubleClick(MouseEvent e)
    {
    }

    /**
     * Returns null with no image or when the rounded position lies outside it; listeners get the
     * unrounded coordinates. For a 100-px-wide image, x 99.4 counts as inside and 99.6 as outside,
     * and -0.4 rounds to 0 and is inside.
     */
    private MouseEventPoint toDataPointEvent(MouseEvent e)
    {
        HomogeneousVector imageCoordinates = screenToData(e.x, e.y);
        MouseEventPoint result = null;
        if (digitizer.getImage() != null &&
            digitizer.getImage().getBounds().contains
            ((int) Math.round(imageCoordinates.get(0)), (int) Math.round(imageCoordinates.get(1))))
        {
            result = new MouseEventPoint(e, imageCoordinates.get(0), imageCoordinates.get(1));
        }
        return result;
    }

    /**
     * Adding 0.5 samples the pixel centre, mirroring the -0.5 in mapToScreen.
     */
    private HomogeneousVector screenToData(int x, int y)
    {
        // Sample at the pixel centre.
        HomogeneousVector mousePosition = VectorFactory.VectorFactoryImpl.fromArray(
            new double[] {
                x + 0.5, y + 0.5, 1.0
            });
        HomogeneousVector transformedPosition = MatrixMath.multiply(inverseTransform, mousePosition);
        return transformedPosition;
    }

    /* MouseMoveListener */

    public void mouseMove(MouseEvent e)
    {
        if (digitizer.getImage() == null)
            return;
        MouseEventPoint mep = toDataPointEvent(e);
        if (mep != null) {
            for (Iterator iter = listeners.iterator(); iter.hasNext();)
                ((ImageViewListener) iter.next()).onMouseMove(mep);
        } else
            for (Iterator iter = listeners.iterator(); iter.hasNext();)
                ((ImageViewListener) iter.next()).resetView();
        if (editor.stateMachine.currentMode() == ToolMode.SEARCH_REGION && selectionCorners != null) {
            selectionCorners[1].x = e.x;
            selectionCorners[1].y = e.y;
            redraw();
            return;
        }
        if (pressEvent == null)
            return;
        if (!dragging) {
            if ((horizontalRange > 0) || (verticalRange > 0)) {
                dragging = true;
                // Change the cursor to be a hand. Save the old cursor so
                // we can set it back later.
                savedCursor = getCursor();
                setCursor(SwtResources.getCursor(SWT.CURSOR_HAND));
            }
        }
        if (dragging) {
            // move the canvas
            if (horizontalRange > 0) {
                // The new position is the drag origin plus the mouse movement. It is taken only if
                // the selection stays within [0, range]; e.g. range 800, origin 0 and a 500-px
                // move right give selection -100, so this axis does not move at all.
                int xpos = dragOrigin.x - (pressEvent.x - e.x);
                int selection = horizontalRange / 2 - xpos;
                if (selection >= 0 && selection <= horizontalRange) {
                    scrollPosition.x = xpos;
                    horizontalBar.setSelection(selection);
                }
            }
            if (verticalRange > 0) {
                int ypos = dragOrigin.y - (pressEvent.y - e.y);
                int selection = verticalRange / 2 - ypos;
                if (selection >= 0 && selection <= verticalRange) {
                    scrollPosition.y = ypos;
                    verticalBar.setSelection(selection);
                }
            }
            applyScroll();
        }
    }

    /* MouseWheelListener */

    public void mouseScrolled(MouseEvent e)
    {
        if (digitizer.getImage() == null)
            return;
        if ((e.stateMask & SWT.MOD1) != 0)
            setZoom(zoom * (e.count < 0 ? 0.9f : 1.1f));
    }

    /**
     * Returns the digitizer's full-size image, not scaledImage.
     */
    static Image getImage(ImageCanvas canvas)
    {
        return canvas.digitizer.getImage();
    }

    /**
     * Cluster points are stored relative to the cluster origin, so the origin is added before
     * mapping. Each point is drawn as a single red pixel, and the foreground is restored
     * afterwards.
     */
    static void drawPointCluster(ImageCanvas canvas, GC gc)
    {
        PointCluster cluster = canvas.digitizer.getPointCluster();
        if (cluster == null)
            return;
        final Point p = canvas.scratchPoint;
        final Color previousForeground = gc.getForeground();
        gc.setForeground(SwtResources.getColor(SWT.COLOR_RED));
        for (Point point : cluster.points) {
            canvas.mapToScreen(point.x + cluster.origin.x, point.y + cluster.origin.y, p);
            gc.drawPoint(p.x, p.y);
        }
        gc.setForeground(previousForeground);
    }

    /**
     * Draws a red cross for each calibration point that is set, and joins the two x or the two y
     * points only when both ends of that axis exist.
     */
    static void drawAxisPoints(ImageCanvas canvas, GC gc)
    {
        final DigitizerM digitizer = canvas.digitizer;
        final Color previousForeground = gc.getForeground();
        gc.setForeground(SwtResources.getColor(SWT.COLOR_RED));
        if (digitizer.getXminMapCoordinate() != null)
            canvas.drawCross(gc, digitizer.getXminMapCoordinate());
        if (digitizer.getXmaxMapCoordinate() != null)
            canvas.drawCross(gc, digitizer.getXmaxMapCoordinate());
        if (digitizer.getYminMapCoordinate() != null)
            canvas.drawCross(gc, digitizer.getYminMapCoordinate());
        if (digitizer.getYmaxMapCoordinate() != null)
            canvas.drawCross(gc, digitizer.getYmaxMapCoordinate());
        if (digitizer.getXminMapCoordinate() != null && digitizer.getXmaxMapCoordinate() != null)
            canvas.drawLineBetween(gc, digitizer.getXminMapCoordinate(), digitizer.getXmaxMapCoordinate());
        if (digitizer.getYminMapCoordinate() != null && digitizer.getYmaxMapCoordinate() != null)
            canvas.drawLineBetween(gc, digitizer.getYminMapCoordinate(), digitizer.getYmaxMapCoordinate());
        gc.setForeground(previousForeground);
    }

    static void drawMarkers(ImageCanvas canvas, GC gc)
    {
        final Color previousForeground = gc.getForeground();
        final Color previousBackground = gc.getBackground();
        // The same colour goes to foreground and background, because crosses are stroked with the
        // foreground and dots filled with the background.
        final Color color = org.eclipse.a.a.a_2.a(canvas.digitizer.getSymbolDescription().getColor());
        gc.setForeground(color);
        gc.setBackground(color);
        for (Marker marker : (List<Marker>) canvas.digitizer.getMarkers())
            canvas.drawMarker(gc, marker);
        gc.setForeground(previousForeground);
        gc.setBackground(previousBackground);
    }

    /**
     * A rubber band in progress, held in screen pixels, takes precedence over the stored region.
     * The stored region is in image pixels, so its four corners are mapped and drawn as a polygon
     * that follows rotation and flip. Line style and foreground are restored at the end.
     */
    static void drawSearchRegion(ImageCanvas canvas, GC gc)
    {
        final int style = gc.getLineStyle();
        gc.setLineStyle(SWT.LINE_DASH);
        final Color previousForeground = gc.getForeground();
        gc.setForeground(SwtResources.getColor(SWT.COLOR_RED));
        if (canvas.selectionCorners != null) {
            gc.drawRectangle(
                Math.min(canvas.selectionCorners[0].x, canvas.selectionCorners[1].x),
                Math.min(canvas.selectionCorners[0].y, canvas.selectionCorners[1].y),
                Math.abs(canvas.selectionCorners[0].x - canvas.selectionCorners[1].x),
                Math.abs(canvas.selectionCorners[0].y - canvas.selectionCorners[1].y));
        } else if (canvas.digitizer.getSearchRegion() != null) {
            final Rectangle region = canvas.digitizer.getSearchRegion();
            final Data[] corners = new Data[4];
            corners[0] = new Data(region.x, region.y);
            corners[1] = new Data(region.x, region.y + region.height);
            corners[2] = new Data(region.x + region.width, region.y + region.height);
            corners[3] = new Data(region.x + region.width, region.y);
            final Point[] points = new Point[4];
            for (int i = 0; i < 4; ++i)
                points[i] = canvas.dataToPoint(corners[i]);
            final int[] polygon = new int[8];
            for (int i = 0; i < 4; ++i) {
                polygon[i << 1] = points[i].x;
                polygon[(i << 1) + 1] = points[i].y;
            }
            gc.drawPolygon(polygon);
        }
        gc.setLineStyle(style);
        gc.setForeground(previousForeground);
    }

    /**
     * Forwards the value unchanged to every listener's onZoom.
     */
    static void notifyZoom(ImageCanvas canvas, float value)
    {
        for (Iterator iter = canvas.listeners.iterator(); iter.hasNext();)
            ((ImageViewListener) iter.next()).onZoom(value);
    }
}
