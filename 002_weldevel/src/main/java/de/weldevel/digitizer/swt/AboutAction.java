package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.ProgramInfo;

final class AboutAction extends SwtAction {

    private MainController controller;

    AboutAction(
            MainController controller, final MainController owner,
            boolean checked, int accelerator, Image image,
            ResourceBundle viewResources, String textKey, String toolTipKey,
            String mnemonicKey) {
        // Only the owner, the text key and the mnemonic key reach the super constructor; checked,
        // the accelerator, the image and the tool tip key are replaced by false, 0 and null.
        super(
                owner, false, 0, null, viewResources, textKey,
                null, mnemonicKey);
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.stateMachine.dispatch(this);
        MainWindow mainWindow = controller.mainWindow;
        final Image logo96 = mainWindow.imageLoader.getImage("/images/logo96.png");
        MainWindow.dialogResources.getString("dialogTitle_About");
        // Show the about dialog
        AboutDialog messageBox = new AboutDialog(mainWindow.shell, SWT.APPLICATION_MODAL, logo96, 
                "Version " + ProgramInfo.getVersion(), ProgramInfo.copyright + "\n" + MainWindow.commonResources.getString("buyURL"));
        messageBox.open();
    }
}
