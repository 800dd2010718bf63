/*
 * Adapter for Windows: it uses the system look and feel, marks Windows XP and 2000 as unable to
 * parent dialogs, and opens URLs through the shell's start command.
 */
package de.weldevel.digitizer.os;

import java.io.IOException;

import javax.swing.UIManager;

class WinAdapter extends OSAdapter {
	
	boolean dialogParentable = true;
	boolean customPrompt = false;
	
	public WinAdapter() {
		String name = System.getProperty("os.name");
		// The checks are case-insensitive and match the whole name, so "Windows XP" matches but
		// "Windows Server 2003" keeps dialogParentable true.
		if(name.equalsIgnoreCase("windows xp") || name.equalsIgnoreCase("windows 2000")) {
			dialogParentable = false;
		}
	}
	
	public void setupLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
		}
	}
	
	public void openUrl(String url) throws IOException {
		String name = System.getProperty("os.name");
		// Any other Windows name is NT-based, where "start" is a builtin of cmd.exe.
		String cmd = "cmd.exe /C start ";
		// TODO Unterscheidung zwischen Win98, WinXP und ME explizit notwendig?
		if(name.toLowerCase().startsWith("windows vista")
				|| name.equalsIgnoreCase("windows xp") 
				|| name.equalsIgnoreCase("windows 2000")
				|| name.equalsIgnoreCase("windows nt")) {
			cmd = "cmd.exe /C start ";
		} else if(name.equalsIgnoreCase("windows 95") 
				|| name.equalsIgnoreCase("windows 98") 
				|| name.equalsIgnoreCase("windows me")) {
			// Windows 95, 98 and ME run start without the cmd.exe prefix; for every other name,
			// cmd keeps its initial "cmd.exe /C start " value, e.g. page.html becomes "cmd.exe /C
			// start page.html".
			cmd = "start ";
		}
		cmd += url;
		Runtime.getRuntime().exec(cmd);
	}

	public boolean isDialogParentable() {
		return dialogParentable;
	}

	public boolean usesCustomPrompt() {
		return customPrompt;
	}
}
