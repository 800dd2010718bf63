/*
 * Stand-in for platform.mac.cocoa.MacStartup of an outside Mac-only library (not in the tree,
 * not on Maven Central). 002 swt.MainWindow calls setInitialFlags(0) and setInitialMode(0) on the
 * Mac before the Display is made; what the library did with the values is unknown, so this
 * plain stand-in only records them.
 */
package platform.mac.cocoa;

public final class MacStartup {

    private static int initialFlags;
    private static int initialMode;

    private MacStartup() {
    }

    public static synchronized void setInitialFlags(int flags) {
        initialFlags = flags;
    }

    public static synchronized void setInitialMode(int mode) {
        initialMode = mode;
    }
}
