package de.weldevel.history;

/**
 * <p>Pattern for Undo history</p>
 * <p>Implement the execute and undo method and call them via {@link UndoManager}.</p>
 * <p>Example: A red square is moved by a given distance:</p>
 * <pre>public class DrawSquare extends Command {
 *	private RedSquare red;
 *	private double distance;
 *	
 *	public DrawSquare(RedSquare red, double distance) {
 *		super("DrawSquare", true);
 *		this.red = red;
 *		this.distance = distance;
 *	}
 *	
 *	public boolean execute() {boolean result = red.move(distance); return result;}
 *	
 *	public boolean undo() {boolean result = red.move(-distance); return result;}
 * }</pre>
 */
public abstract class Command {
	
	private String name;
	/** if specified this is used by the UndoManager to prune larger commands */
	protected int byteSize = 0;
	private boolean undoable = false;
	
	/**
	 * Creates a command.
	 * @param name Name of the command used in GUI
	 * @param undoable If true undo and redo of the command is supported
	 */
	public Command(String name, boolean undoable) {
		this.name = name;
		// When UndoManager executes a non-undoable command, it clears the whole undo history. The
		// default undo of such a command throws.
		this.undoable = undoable;
	}
	/**
	 * A size of 0, the default, never counts toward the byte limit, so only the depth limit prunes
	 * such commands.
	 */
	public final int getByteSize() { return byteSize; }

	/** executes this command. Called by the UndoManager the first time and on redo. */
	public abstract boolean execute();
	
	/** undoes this command. Called by the UndoManager */
	public boolean undo() {throw new IllegalStateException("undo is not supported for " + name);}
	
	/** called when this command leaves the undo history and shall allow for cleanup */
	public void dispose() {}
	/** called when this command is removed from the redo history */
	public void disposeRedo() {}
	public final boolean isUndoable() {return undoable;}
	public final String getName() {return name;}

}
