/*
 * Builds a classpath image path for a given size. getImagePath turns a maximum dimension into a
 * pixel size, inserts that size into the base path, and returns the result if the resource exists;
 * otherwise it returns the default-size path.
 */
package de.weldevel.digitizer.swt;

public final class ImagePathResolver {
    private int defaultSize = 24;
    private String imagePath;
    private String sizeTag = "";

    public static String defaultPrefix = "";
    public static String fileTypeCode = "f";

    /**
     * Fields are assigned before validation, so a default size below 16 or a null path throws only
     * after assignment.
     */
    public ImagePathResolver(int imageDefaultSize, String sizeTag,
            String imagePath) {
        this.defaultSize = imageDefaultSize;
        this.imagePath = imagePath;
        this.sizeTag = sizeTag;

        if (imageDefaultSize < 16) {
            throw new IllegalArgumentException(
                    "imageDefaultSize must not be <16, is:"
                            + imageDefaultSize);
        }

        if (imagePath == null) {
            throw new NullPointerException(
                    "image Path must not be null");
        }
    }

    public final String getImagePath(int maxDimension) {
        int size = computeSize(maxDimension);

        String path = buildPath(size);

        if (this.getClass().getResource(path) != null)
            return path;

        // This fallback path is returned without checking whether that resource exists.
        return buildPath(computeSize(defaultSize));
    }

    /**
     * Below 150 this returns the default size, from 150 to 199 one and a half times it, and from
     * 200 up twice it; with a default of 24, 170 gives round(36.0)=36 and 250 gives 48.
     */
    private int computeSize(int maxDimension) {
        if (maxDimension < 150) {
            return defaultSize;
        }

        else if (maxDimension >= 150 && maxDimension < 200) {
            return (int) Math.round(defaultSize * 1.5);
        }

        else
            return defaultSize << 1;
    }

    private String buildPath(int size) {
        // Splicing before the last dot turns "/images/open.png" with tag "x" and size 24 into
        // "/images/open_x24.png"; a path with no dot gives -1 here and makes substring throw.
        int lastDot = imagePath.lastIndexOf('.');
        String path = imagePath.substring(0, lastDot) + '_' + sizeTag + size
                + imagePath.substring(lastDot);

        return path;
    }
}
