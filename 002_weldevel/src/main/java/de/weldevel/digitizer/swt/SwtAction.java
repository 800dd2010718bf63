/*
 * Binds one command to any number of SWT menu items and tool items, keeping their enabled and
 * selected states in step and calling the subclass's run() when one is activated. The constructors
 * resolve the texts, either directly or through a ResourceBundle, and mark the mnemonic.
 * createMenuItem and createToolItem then build widgets, register this object as their selection
 * and dispose listener and record them in a set. handleEvent copies the selection across that set,
 * runs the command and asks the owner to refresh, and widgetDisposed drops each widget from the
 * set as it goes away.
 */
package de.weldevel.digitizer.swt;

import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

import de.weldevel.digitizer.platform.PlatformUtil;

public abstract class SwtAction implements DisposeListener, Listener  {
	/**
	 * Supplies the localized Ctrl label used in menu accelerator text.
	 */
	static ResourceBundle resBundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.DigitizerVRB");
	
	/**
     * Flag indicating whether the button is checked
     */
    private boolean checked = false;
    
    /**
     * Used only when building tool items, as are toolTip and shortText.
     */
    private Image icon;
    
    private String toolTip;
    
    private String shortText;
    
    /**
     * Text of this action.
     */
    String text;
    
    /**
	 * Flag indicating whether the button is enabled
	 */
	private boolean enabled = true; 
	
	/**
	 * The key accelerator.
	 */
	private int accelerator;
	
	/**
	 * All widgets registered for callback notifications when
     * selection changes.
     */
	private Set widgets = new HashSet();
	
	/**
     * Menu item registered for callback notifications when
     * text changes
     */
    private MenuItem menuItem;
    
    /**
     * Owner of this action.
     */
    MainController owner;
    
    public SwtAction(MainController _owner, boolean _checked, int _accelerator, Image _icon, ResourceBundle _resourceBundle,
    		String _textKey, String _toolTipKey, String _mnemonic, String _shortTextKey) {
    	// Every name argument is a bundle key, the mnemonic included. Only the tool tip key may be
    	// null, which leaves tool items without a tool tip, and a missing key makes getString
    	// throw.
    	this (_owner, _checked, _accelerator, _icon,
    		  _resourceBundle.getString(_textKey),
    		  (_toolTipKey != null ? _resourceBundle.getString(_toolTipKey) : null),
    		  _resourceBundle.getString(_mnemonic),
    		  _resourceBundle.getString(_shortTextKey));
    }

    /**
     * Same lookup, but shortText stays null.
     */
    public SwtAction(MainController _owner, boolean _checked, int _accelerator, Image _icon, ResourceBundle _resourceBundle,
    		String _textKey, String _toolTipKey, String _mnemonic) {
    	this (_owner, _checked, _accelerator, _icon,
    		  _resourceBundle.getString(_textKey),
    		  (_toolTipKey != null ? _resourceBundle.getString(_toolTipKey) : null),
    		  _resourceBundle.getString(_mnemonic), null);
    }
    
    /**
     * Takes finished texts instead of keys, and a null mnemonic leaves the text unmarked.
     */
    public SwtAction(MainController _owner, boolean _checked, int _accelerator, Image _icon, String _text, String _toolTip,
			String _mnemonic) {
    	this(_owner, _checked, _accelerator, _icon, _text, _toolTip, _mnemonic, null);
    }
    
    private SwtAction(MainController _owner, boolean _checked, int _accelerator, Image _icon, String _text, String _toolTip,
			String _mnemonic, String _shortText) {
		super();
		this.text = _text;
		this.icon = _icon;
		this.toolTip = _toolTip;
		this.shortText = _shortText;
		if (_mnemonic != null) {
			if (_mnemonic.length() != 1) {
				throw new IllegalArgumentException("Mnemonic must be length 1, but is "+_mnemonic);
			}
			// Prefixes the first occurrence of the mnemonic with &, which SWT shows as the access
			// key. Text "Open" with mnemonic "O" becomes "&Open"; the match is case-sensitive, and
			// the text stays unchanged if the letter is absent.
			this.text = this.text.replaceFirst(_mnemonic, "&"+_mnemonic);
		}
		this.accelerator = _accelerator;
		this.owner = _owner;
	}
    
	public final void setEnabled(boolean _enabled) {
		// Stored so that widgets created later start in the same state.
		this.enabled = _enabled;
		Iterator it = widgets.iterator();
		while (it.hasNext()) {
			Widget widget = (Widget)it.next();
			if (widget instanceof ToolItem) {
				((ToolItem)widget).setEnabled(_enabled);
			}
			if (widget instanceof MenuItem) {
				((MenuItem)widget).setEnabled(_enabled);	
			}
			if (widget instanceof Button) {
				((Button)widget).setEnabled(_enabled);
			}
		}
	}

	/**
	 * Replaces the tracked menu item's text with the base text plus the suffix, so the accelerator
	 * text added at creation is lost. Only the most recently created menu item is tracked, and the
	 * call does nothing when there is none.
	 */
	public final void setText(String _suffix) {
		if (menuItem != null) {
			if (_suffix == null) {
				_suffix = "";
			}
			menuItem.setText(text+_suffix);
		}
	}
	
    public final MenuItem createMenuItem(Menu _parent, int _style) {
    	menuItem = new MenuItem(_parent, _style);
    	String acceleratorText = "";
    	// Elsewhere than on Mac the text starts with a tab, so builder.length() > 1 means a part
    	// is already present and a + separator is needed. SWT.MOD1|SWT.MOD2|'S' gives a tab, the
    	// bundle's Ctrl label, then +Shift+S.
    	if (!PlatformUtil.isMac() && accelerator != 0) {
    		StringBuilder builder = new StringBuilder("\t");
    		if ((accelerator & SWT.MOD1) != 0) {
    			builder.append(resBundle.getString("Ctrl"));
    		}
    		if ((accelerator & SWT.MOD2) != 0) {
    			if (builder.length() > 1) {
    				builder.append("+");
    			}
    			builder.append("Shift");
    		}
    		if ((accelerator & SWT.MOD3) != 0) {
    			if (builder.length() > 1) {
    				builder.append("+");
    			}
    			builder.append("Alt");
    		}
    		// F1 is checked by its whole key code before the low-byte test, because the F1 key code
    		// is not a printable character.
    		if ((accelerator & SWT.KEY_MASK) == SWT.F1) {
    			if (builder.length() > 1) {
    				builder.append("+");
    			}
    			builder.append("F1");
    		} else if ((accelerator & 0xff) != 0) {
    			if (builder.length() > 1) {
    				builder.append("+");
    			}
    			// the key character sits in the low bits of the accelerator
    			builder.append((char) accelerator);
    		}
    		acceleratorText = builder.toString();
    	}
		menuItem.setText(text + acceleratorText);
		// Set on every platform, including Mac, where no accelerator text is shown.
		menuItem.setAccelerator(accelerator);
		menuItem.addListener(SWT.Selection, this);
		menuItem.setEnabled(enabled);
		menuItem.addDisposeListener(this);
		widgets.add(menuItem);
		return menuItem;
    }
    
    public final ToolItem createToolItem(ToolBar _parent, int _style) {
    	ToolItem toolItem = new ToolItem(_parent, _style);
    	toolItem.setImage(icon);
    	toolItem.setToolTipText(toolTip);
    	if (PlatformUtil.isMac()) {
    		toolItem.setText(shortText);
    	}
    	toolItem.addListener(SWT.Selection, this);
    	toolItem.setEnabled(enabled);
    	toolItem.addDisposeListener(this);
    	widgets.add(toolItem);
    	return toolItem;
    }
    
	/**
	 * Push items count as selected on each activation, while other items report their new state,
	 * and that state is copied to every registered widget. run() fires only on a true selection,
	 * so unchecking an item does not run the command, but the symbol description is cleared either
	 * way.
	 */
	public void handleEvent(Event event) {
		boolean selection = false;
		if (event.widget instanceof MenuItem) {
			MenuItem menuItem = (MenuItem)event.widget;
			if ((menuItem.getStyle() & SWT.PUSH) != 0) {
				selection = true;
			} else {
				selection = menuItem.getSelection();
			}
			setSelection(selection);
		} else if (event.widget instanceof ToolItem) {
			ToolItem toolItem = (ToolItem)event.widget;
			if ((toolItem.getStyle() & SWT.PUSH) != 0) {
				selection = true;
			} else {
				selection = toolItem.getSelection();
			}
			setSelection(selection);
		} else if (event.widget instanceof Button) {
			Button button = (Button)event.widget;
			selection = button.getSelection();
			setSelection(selection);
		}
		owner.getModel().setSymbolDescription(null);
		if (selection) {
			run();
		}
		// the display may already be disposed at this point
		if (Display.getCurrent() != null && !Display.getCurrent().isDisposed()) {
			owner.refreshWindow();
		}
	}
	
	public final void setSelection(boolean _selection) {
		Iterator it = widgets.iterator();
		while (it.hasNext()) {
			Widget widget = (Widget)it.next();
			if (widget instanceof ToolItem) {
				((ToolItem)widget).setSelection(_selection);
			} else if (widget instanceof Button) {
				((Button)widget).setSelection(_selection);
			} else if (widget instanceof MenuItem) {
				((MenuItem)widget).setSelection(_selection);
			}
		}
	}
	
	public abstract void run();
	
	public String toString() {
		return "SWTAction [text="+text+"]";
	}

	/**
	 * Forgetting the widget keeps later setEnabled and setSelection calls off it, and clearing
	 * menuItem makes setText do nothing.
	 */
	public void widgetDisposed(DisposeEvent event) {
		widgets.remove(event.widget);
		if (menuItem != null && menuItem.equals(event.widget)) {
			menuItem = null;
		}
	}
}
