package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusChartAction extends ActionBase {
    private MainController owner;

    FocusChartAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip,
            final String flipTip) {
        super(owner2, false, n, image, bundle, name1, name2, tip, flipTip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // Only the drawing area receives focus.
        this.owner.window.drawingArea.setFocus();
    }

}
