/*
 * Unchecked exception, created with or without a detail message.
 */
package de.weldevel.digitizer.auto;

final public class TraceException extends RuntimeException {

    public TraceException() {
        super();
    }
    
    public TraceException(String msg) {
        super(msg);
    }
}
