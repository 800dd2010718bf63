/*
 * A modal AWT dialog that tells the user the installed Java is too old and that a newer one is
 * needed. Both constructors build the same layout through buildUi: an Ok button in the south and a
 * vertical stack of four labels in the north. The three-argument constructor replaces the
 * placeholder version text, packs the dialog again and centres it on screen. Closing the window or
 * pressing Ok hides and disposes the dialog, which returns control from a blocked show call in the
 * caller.
 */
package de.weldevel.digitizer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;

public class WrongVersionDialog extends Dialog {
   private Button okButton;
   private Label downloadLabel;
   private Panel messagePanel;
   private Label appleLabel ;
   private Panel buttonPanel ;
   private Label runLabel ;
   private Label versionLabel ;

   public WrongVersionDialog(Frame parentFrame, boolean modal) {
      super(parentFrame, modal);
      buildUi();
   }

   public WrongVersionDialog(Frame parentFrame, boolean modal, String version) {
      super(parentFrame, modal);
      // buildUi runs first so that the labels exist before the version text is set.
      buildUi();
      // set message
       versionLabel.setText("You have only Java "+version+" installed.");
       // The dialog is packed again because the longer text changes its size, and centring uses
       // that new size: a 400x120 dialog on a 1024x768 screen lands at (312, 324).
       pack();
       Dimension screenSize = this.getToolkit().getScreenSize();
       Dimension dialogSize = this.getSize();
       this.setLocation(screenSize.width / 2 - dialogSize.width / 2,
                        screenSize.height / 2 - dialogSize.height / 2);
}

private void buildUi() {
      buttonPanel = new Panel();
      okButton = new java.awt.Button();
      messagePanel = new java.awt.Panel();
      versionLabel = new java.awt.Label();
      runLabel = new java.awt.Label();
      downloadLabel = new java.awt.Label();
      appleLabel  = new java.awt.Label();

      // The dialog is made modal here, whatever flag the constructor received.
      setModal(true);
      setResizable(false);
      setTitle("Wrong Java version");
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent evt) {
            closeDialog(evt);
         }
      });

      okButton.setLabel("Ok");
      okButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      });

      buttonPanel.add(okButton);

      add(buttonPanel, BorderLayout.SOUTH);

      // BoxLayout on the Y axis stacks the labels one per line in the order they are added.
      messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));

      versionLabel.setText("You have only Java ... installed.");
      messagePanel.add(versionLabel);

      runLabel.setText("To  run DigitizeIt you need Java 1.4 or higher. ");
      messagePanel.add(runLabel);

      downloadLabel.setText("Please download a current Java VM form http//:java.sun.com.");
      messagePanel.add(downloadLabel);

      appleLabel.setText("Mac OS X users download form http://www.apple.com/java/. ");
      messagePanel.add(appleLabel);

    add(messagePanel, BorderLayout.NORTH);

      pack();
   }
   private void okButtonActionPerformed(ActionEvent evt) {
      closeDialog(null);
   }

   private void closeDialog(java.awt.event.WindowEvent evt) {
      // Hiding before disposing ends a modal show and releases the window's resources.
      setVisible(false);
      dispose();
   }

}
