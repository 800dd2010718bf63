package de.weldevel.digitizer.swt;

/** Shows that the update server could not be reached. */
final class UnreachableServerMessage implements Runnable {

    private UpdateCheckTask owner;

    UnreachableServerMessage(final UpdateCheckTask task) {
        owner = task;
    }

    @Override
    public final void run() {
        // The message text comes from the dialog resource bundle under the key
        // dialogUpdate_not_reachable.
        owner.action.controller.mainWindow.showError(MainController.dialogResources
                .getString("dialogUpdate_not_reachable"));
    }
}
