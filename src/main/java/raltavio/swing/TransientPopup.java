/*
 * Undecorated popup window, owned by the component's window, that shows a PopupPane at once and
 * closes itself when it loses focus or Escape is pressed. Each close path goes through doClose,
 * which disposes the window and then notifies the registered close listeners. The static helpers
 * shift a bounds rectangle back onto the component's screen when it would overrun the usable area.
 */
package raltavio.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class TransientPopup extends JWindow implements Popup,WindowFocusListener {
    private final PopupPane popupPane;
    private List<PopupCloseListener> closeListeners=new ArrayList<PopupCloseListener>();

    static Dimension getScreenSize(Component forComponent)
    {
	GraphicsConfiguration gc=forComponent.getGraphicsConfiguration();
	// Usable size is the display mode size minus the toolkit's screen insets.
	int w=gc.getDevice().getDisplayMode().getWidth(),h=gc.getDevice().getDisplayMode().getHeight();
	Insets si=Toolkit.getDefaultToolkit().getScreenInsets(gc);
	if(si!=null) {
	    w-=si.left+si.right;
	    h-=si.top+si.bottom;
	}
	return new Dimension(w,h);
    }

    static Rectangle fitToScreen(Rectangle pos,Component comp)
    {
	// ends measured from the origin of the component's screen, which need not be at 0,0
	Rectangle scr=comp.getGraphicsConfiguration().getBounds();
	int endX=pos.x+pos.width-scr.x,endY=pos.y+pos.height-scr.y;
	Dimension scrsz=getScreenSize(comp);
	// Example: screen origin 0, usable width 1920, x 1800 and width 200 give endX 2000, so x moves
	// left by 82 to 1718, leaving a 2 px margin; only overflow past the right or bottom edge is
	// corrected.
	if(endX>scrsz.width)
	    pos.x-=endX-scrsz.width+2;
	if(endY>scrsz.height)
	    pos.y-=endY-scrsz.height+2;
	return pos;
    }

    public TransientPopup(Component comp,PopupPane popupPane) {
	this(comp,popupPane,SwingConstants.CENTER);
    }

    public TransientPopup(Component comp,PopupPane popupPane,int location) {
	super(SwingUtilities.getWindowAncestor(comp));

	this.popupPane=popupPane;
	popupPane.setPopup(this);
	getContentPane().add(popupPane);
	popupPane.setBorder(new TitledBorder(""));

	addWindowFocusListener(this);

	CloseAction closer=new CloseAction();
	getRootPane().getActionMap().put(closer,closer);
	getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ESCAPE"),closer);

	// pack comes first so that getBounds below holds the real popup size used for fitting.
	pack();
	switch(location) {
	case SwingConstants.RIGHT: {
	    // to the right of the component
	    Point cloc=comp.getLocationOnScreen();
	    Rectangle r=getBounds();
	    r.x=cloc.x+comp.getWidth();
	    r.y=cloc.y;
	    setBounds(fitToScreen(r,comp));
	    break;
	}
	case SwingConstants.SOUTH: {
	    // below the component
	    Point cloc=comp.getLocationOnScreen();
	    Rectangle r=getBounds();
	    r.x=cloc.x;
	    r.y=cloc.y+comp.getHeight();
	    setBounds(fitToScreen(r,comp));
	    break;
	}
	// CENTER and any other value center the popup on the component.
	default:
	    setLocationRelativeTo(comp);
	    break;
	}//switch
	// The popup is shown inside the constructor, so callers receive an already visible window.
	setVisible(true);
    }

    @Override
    public void addPopupCloseListener(PopupCloseListener l) {
	closeListeners.add(l);
    }

    @Override
    public void removePopupCloseListener(PopupCloseListener l) {
	closeListeners.remove(l);
    }

    public PopupPane getPopupPane() {
	return popupPane;
    }

    protected void doClose() {
	// Removing the focus listener before dispose keeps a focus loss during disposal from running
	// doClose a second time and notifying listeners twice.
	removeWindowFocusListener(this);
	dispose();
	for(PopupCloseListener l:closeListeners)
	    l.popupClosed(this);
    }

    @Override
    public void windowGainedFocus(WindowEvent wfe) {
    }

    @Override
    public void windowLostFocus(WindowEvent wfe) {
	doClose();
    }

    @Override
    public void close() {
	doClose();
    }

    private class CloseAction extends AbstractAction {
	@Override
	public void actionPerformed(ActionEvent event) {
	    close();
	}
    }
}
