/*
 * Shows a formatted value in a label beside an arrow button that opens a popup for picking a new
 * value. The component listens to its arrow button and to each popup pane it creates: an arrow
 * event toggles the popup, while a pane event copies the pane's value, closes the popup and
 * notifies the action listeners. Close notifications clear the popup reference, so the next open
 * builds a fresh pane from the factory. Space, the context-menu key and Enter can open the popup
 * from the keyboard, and focus is shown by swapping the border.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

public class ValuePopupButton extends JComponent implements ActionListener,PopupCloseListener {
    private final PopupPaneFactory ppf;
    private final ValueFormat fmt;
    private Object value;
    private List<ActionListener> actionListeners;
    private TransientPopup popup;
    private JLabel display;
    private JButton openPopup;
    private int popupDirection=SwingConstants.SOUTH;
    private ActionListener clickListener;
    private ClickListener displayClickListener;

    public ValuePopupButton(String name,Object value,int columns,PopupPaneFactory ppf,ActionListener l) {
	this(name,value,columns,ppf,l,DefaultValueFormat.INSTANCE);
    }

    public ValuePopupButton(String name,Object value,int columns,PopupPaneFactory ppf,ActionListener l,ValueFormat fmt) {
	this.fmt=fmt;

	TableLayout layout=new TableLayout(this,1,2);
	layout.setLayoutStyle(GaplessLayoutStyle.INSTANCE);
	layout.getRootGroup().setContainerGaps(false);

	setName(name);
	this.ppf=ppf;
	// The 2 px empty margin matches the 2 px line border set on focus gain, so gaining focus does
	// not change the component's size.
	setBorder(new CompoundBorder(new EmptyBorder(2,2,2,2),new SoftBevelBorder(BevelBorder.LOWERED)));
	display=new JLabel();
	display.setBackground(UIManager.getColor("TextField.background"));
	FontMetrics metrics=display.getFontMetrics(display.getFont());
	int halfX=metrics.charWidth('x')/2;
	display.setBorder(new EmptyBorder(0,halfX,0,halfX));
	// Example: with an 'm' 9 px wide and 10 columns, the label prefers 90 px by one line height;
	// it may shrink to two 'm' widths but never grows past the preferred size.
	display.setPreferredSize(new Dimension(metrics.charWidth('m')*columns,metrics.getHeight()));
	display.setMaximumSize(display.getPreferredSize());
	display.setMinimumSize(new Dimension(metrics.charWidth('m')*2,metrics.getHeight()));
	layout.addComponent(display,0,0);

	// The arrow is three quarters of the line height, e.g. 12 px for a 16 px font; the button
	// takes no focus, so keyboard focus stays on this component.
	openPopup=new JButton(ArrowIcon.getInstance(3*metrics.getHeight()/4,SwingConstants.EAST));
	openPopup.addActionListener(this);
	openPopup.setFocusable(false);
	openPopup.setFocusPainted(false);
	openPopup.setMaximumSize(openPopup.getPreferredSize());
	openPopup.setMinimumSize(openPopup.getPreferredSize());
	layout.addComponent(openPopup,0,1);

	setValue(value);

	if(l!=null)
	    addActionListener(l);
	addKeyListener(new KeyListener());
	addFocusListener(new FocusListener());
    }

    @Override
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	openPopup.setEnabled(enabled);
    }

    public void setValue(Object value) {
	display.setText(fmt.toString(value));
	this.value=value;
    }

    public void addActionListener(ActionListener l) {
	if(actionListeners==null)
	    actionListeners=new ArrayList<ActionListener>(1);
	actionListeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
	if(actionListeners!=null)
	    actionListeners.remove(l);
    }

    public Object getValue() {
	return value;
    }

    protected void fireAction() {
	if(actionListeners!=null) {
	    ActionEvent ev=new ActionEvent(this,0,null);
	    for(ActionListener l:actionListeners)
		l.actionPerformed(ev);
	}
    }

    protected void fireClick() {
	clickListener.actionPerformed(new ActionEvent(this,0,null));
    }

    protected void openPopup() {
	// Calling this while a popup is open closes it instead, so the arrow button toggles.
	if(popup==null) {
	    PopupPane pp=ppf.createPopupPane();
	    pp.addActionListener(this);
	    popup=new TransientPopup(this,pp,popupDirection);
	    popup.addPopupCloseListener(this);
	} else
	    popup.close();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
	// Events from any other source must come from a PopupPane, because the source is cast to one.
	if(event.getSource()==openPopup) {
	    openPopup();
	} else {
	    setValue(((PopupPane)event.getSource()).getValue());
	    if(popup!=null)
		popup.close();
	    // Listeners are notified after the popup is closed, so they see the new value and no open
	    // popup.
	    fireAction();
	}
    }

    @Override
    public void popupClosed(Popup popup) {
	// Clearing the reference lets the next openPopup create a new pane; otherwise the next call
	// would close an already closed popup instead of opening one.
	this.popup=null;
    }

    @Override
    public boolean isFocusable() {
	return isEnabled();
    }

    private final class KeyListener implements java.awt.event.KeyListener {
	@Override
	public void keyPressed(KeyEvent e) {
	    switch(e.getKeyCode()) {
	    case KeyEvent.VK_ENTER:
		// Enter is consumed and sent to the click listener when one is set; the break inside the
		// if keeps it from also opening the popup.
		if(clickListener!=null) {
		    e.consume();
		    fireClick();
		    break;
		}
		// without a click listener, Enter opens the popup
	    case KeyEvent.VK_SPACE:
	    case KeyEvent.VK_CONTEXT_MENU:
		e.consume();
		if(isEnabled())
		    openPopup();
		break;
	    }
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
    }

    private final class FocusListener implements java.awt.event.FocusListener {
	@Override
	public void focusGained(FocusEvent e) {
	    setBorder(new CompoundBorder(new LineBorder(UIManager.getColor("nimbusSelectionBackground"),2),new SoftBevelBorder(BevelBorder.LOWERED)));
	}
	@Override
	public void focusLost(FocusEvent e) {
	    setBorder(new CompoundBorder(new EmptyBorder(2,2,2,2),new SoftBevelBorder(BevelBorder.LOWERED)));
	}
    }

    private final class ClickListener extends MouseAdapter {
	/**
	 * Fonts are captured from the label at the first setClickListener call and restored on mouse
	 * exit.
	 */
	private final Font normalFont=display.getFont();
	private final Font ulFont=normalFont.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_ON));

	ClickListener() {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	    display.setForeground(Color.BLUE);
	    display.setFont(ulFont);
	}
	@Override
	public void mouseExited(MouseEvent e) {
	    display.setForeground(null);
	    display.setFont(normalFont);
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	    if(SwingUtilities.isLeftMouseButton(e)&&clickListener!=null)
		fireClick();
	}
    }

    public int getPopupDirection() {
	return popupDirection;
    }

    public void setPopupDirection(int popupDirection) {
	this.popupDirection=popupDirection;
    }

    public ActionListener getClickListener() {
	return clickListener;
    }

    public void setClickListener(ActionListener clickListener) {
	this.clickListener=clickListener;
	// The hover and click handler is attached to the label only once; later calls replace only the
	// target listener.
	if(displayClickListener==null) {
	    display.addMouseListener(displayClickListener=new ClickListener());
	}
    }
}
