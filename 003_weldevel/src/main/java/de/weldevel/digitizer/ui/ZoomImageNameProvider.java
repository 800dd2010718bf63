package de.weldevel.digitizer.ui;

import org.eclipse.swt.graphics.ImageFileNameProvider;

/**
 * Zoom images are stored as resources named like baseName_<code>sizeTag</code><code>size</code>.<code>extension</code>
 *
 */
public final class ZoomImageNameProvider implements ImageFileNameProvider {

	private int defaultSize = 24;
	private String imagePath;
	private String sizeTag = "";


	public static String emptyValue = "";
	public static String defaultFormat = "f";



	/**
	 * @param imageDefaultSize image size at 100% zoom, must not be below 16
	 * @param sizeTag  inserted between '_' and the size in the file name
	 * @param imageName resource path of the base image
	 */
	public ZoomImageNameProvider(int imageDefaultSize, String sizeTag, String imageName){
		this.defaultSize = imageDefaultSize;
		this.imagePath = imageName;
		this.sizeTag = sizeTag;
		// Checks run after the fields are assigned, so an invalid call throws before the provider
		// can be used.
		if (imageDefaultSize < 16) throw new IllegalArgumentException("imageDefaultSize must not be <16, is:" + imageDefaultSize);
		if (imageName==null) throw new NullPointerException("image Path must not be null");
	}

	@Override
	public String getImagePath(int zoom) {
		int size = -1;
		// Zoom below 150 uses the base size, 150 to 199 uses 1.5x (24 gives 36), 200 to 250 uses
		// 2x; above 250 no file is offered.
		if (zoom < 150){
			size = defaultSize;
		} else if (zoom >= 150 && zoom < 200){
			size = (int) Math.round(defaultSize*(1+50/100.0));
		} else if (zoom >= 200 && zoom <= 250){
			size = defaultSize*2;
		}
		if (size==-1) return null;

		String name = getFileName(size);
		// Returns the name only if the resource exists on the class path, so null lets the base
		// image be scaled instead.
		if (ZoomImageNameProvider.class.getResource(name) != null)
			return name;
		return null;
	}

	private String getFileName(int size){
		// Assumes the path contains a '.'; for "icons/pen.png" with tag "x" and size 36 this
		// yields "icons/pen_x36.png".
		int ext = imagePath.lastIndexOf('.');
		return imagePath.substring(0,ext) + "_" + sizeTag + size + imagePath.substring(ext) ;
	}

}
