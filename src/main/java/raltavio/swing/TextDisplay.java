/*
 * Read-only text field that can act like a link: once a click listener is set, hovering turns the
 * text blue and underlined, and a left click passes an ActionEvent to that listener.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.SwingUtilities;

public class TextDisplay extends TextField {
    private ActionListener clickListener;
    private ClickListener displayClickListener;

    public TextDisplay(String name,int width) {
	super(name,null,width,0,null);
	setEditable(false);
    }

    public TextDisplay(String name,String text,int width) {
	super(name,text,width,0,null);
	setEditable(false);
    }

    public TextDisplay(String text) {
	super(null,text,0,0,null);
	setEditable(false);
    }

    public ActionListener getClickListener() {
	return clickListener;
    }

    public void setClickListener(ActionListener clickListener) {
	this.clickListener=clickListener;
	// The mouse listener is added only on the first call; later calls just swap the target
	// listener.
	if(displayClickListener==null) {
	    addMouseListener(displayClickListener=new ClickListener());
	}
    }

    protected void fireClick() {
	clickListener.actionPerformed(new ActionEvent(this,0,null));
    }

    private final class ClickListener extends MouseAdapter {
	/**
	 * Fonts are captured when this listener is built, so mouse exit restores the font in effect at
	 * the first setClickListener call.
	 */
	private final Font normalFont=getFont();
	private final Font ulFont=normalFont.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_ON));

	ClickListener() {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	    setForeground(Color.BLUE);
	    setFont(ulFont);
	}
	@Override
	public void mouseExited(MouseEvent e) {
	    setForeground(null);
	    setFont(normalFont);
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	    // Right and middle clicks are ignored.
	    if(SwingUtilities.isLeftMouseButton(e)&&clickListener!=null)
		fireClick();
	}
    }
}
