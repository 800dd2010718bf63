package de.weldevel.digitizer.ui;

import java.io.IOException;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.ToolItem;

import de.weldevel.digitizer.platform.PlatformUtil;

final class BrowserNavigationListener implements LocationListener {
    private BrowserLauncher owner;
    private ToolItem backButton;
    private ToolItem forwardButton;

    BrowserNavigationListener(final BrowserLauncher owner, final ToolItem backButton, final ToolItem forwardButton) {
        this.owner = owner;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
    }

    @Override
    public void changed(final LocationEvent event) {
        // The history is read after the load, so the buttons match the page now shown.
        this.backButton.setEnabled(this.owner.browser.isBackEnabled());
        this.forwardButton.setEnabled(this.owner.browser.isForwardEnabled());
    }

    @Override
    public void changing(final LocationEvent event) {
        if (event.location != null) {
            // non-local links are opened outside the embedded browser
            if (!event.location.startsWith("file://")) {
                // Setting doit to false stops the embedded browser loading the page.
                event.doit = false;
                try {
                    PlatformUtil.launchProgram(event.location);
                } catch (final IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
