/*
 * Stand-in for common.ui.task.event.CompletionListener of an outside UI library (not in the
 * tree, not on Maven Central). Written from 002 swt.ActionCompletionHandler: told when a task
 * or tool action has finished.
 */
package common.ui.task.event;

public interface CompletionListener {

    void onComplete();
}
