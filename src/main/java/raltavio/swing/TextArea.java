/*
 * Multi-line text area that reports edits to one ActionListener when focus leaves. Typing marks it
 * changed, and gaining focus clears the mark. Losing focus fires an action if the mark is set or
 * fireActionAlways is on. Ctrl+Enter moves focus on instead of editing. Uneditable areas take the
 * root pane background unless normalUneditableColor is set, and the scroll pane helpers size the
 * viewport from font metrics.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TextArea extends JTextArea {
    /**
     * Set by any typed key and cleared on each focus gain, so it covers only edits made since
     * focus last arrived; setChanged lets callers reset or force it.
     */
    private boolean changed;
    private boolean fireActionAlways;
    private boolean normalUneditableColor;
    private ActionListener listener;

    public TextArea(String name,String text,int rows,int columns,ActionListener listener) {
	super(text,rows,columns);
	setName(name);
	this.listener=listener;
	setAlignmentX(0);

	addKeyListener(new KeyListener());
	addFocusListener(new FocusListener());
    }

    @Override
    public void setEditable(boolean editable)
    {
	super.setEditable(editable);

	// The flag is read on each call, so it must be set before setEditable for the default coloring
	// to be skipped.
	if(!normalUneditableColor) {
	    if(!editable) {
		// A plain Color copy of the look-and-feel value is applied; if the key has no color, the
		// background is left as it was.
		Color c=UIManager.getColor("RootPane.background");
		if(c!=null)
		    setBackground(new Color(c.getRGB()));
	    } else
		setBackground(null);		
	}
    }

    public JScrollPane createScrollPane()
    {
	return createScrollPane(true);
    }

    public JScrollPane createScrollPane(boolean resizeable)
    {
	JScrollPane sp=new JScrollPane(this);
	// The maximum is pinned to the pane's preferred size, so layouts cannot stretch it.
	if(!resizeable)
	    sp.setMaximumSize(new Dimension(sp.getPreferredSize().width,sp.getPreferredSize().height));
	return sp;
    }

    public JScrollPane createScrollPane(int rows,int cols,boolean resizeable)
    {
	JScrollPane sp=new JScrollPane(this);
	Insets spInsets=sp.getInsets();
	Insets insets=getInsets();
	Dimension sz=new Dimension();
	FontMetrics fm=getFontMetrics(getFont());
	// Example: 20 columns with an 'm' 8 px wide, text insets 2+2 and pane insets 1+1 give 160+4+2
	// = 166 px; a count of zero or less falls back to the pane's own preferred size.
	if(cols>0)
	    sz.width=cols*fm.charWidth('m')+insets.left+insets.right+spInsets.left+spInsets.right;
	else
	    sz.width=sp.getPreferredSize().width;
	if(rows>0)
	    sz.height=rows*fm.getHeight()+insets.top+insets.bottom+spInsets.top+spInsets.bottom;
	else
	    sz.height=sp.getPreferredSize().height;
	sp.setPreferredSize(sz);
	if(!resizeable)
	    sp.setMaximumSize(sz);
	return sp;
    }

    public boolean getFireActionAlways() {
	return fireActionAlways;
    }

    public void setFireActionAlways(boolean fireActionAlways) {
	this.fireActionAlways = fireActionAlways;
    }

    public boolean getNormalUneditableColor() {
	return normalUneditableColor;
    }

    public void setNormalUneditableColor(boolean normalUneditableColor) {
	this.normalUneditableColor = normalUneditableColor;
    }

    @Override
    public String getText() {
	String rv=super.getText();
	// Empty text is reported as null, so callers test for null rather than for an empty string.
	if(rv!=null&&rv.length()==0)
	    rv=null;
	return rv;
    }

    public boolean isChanged() {
	return changed;
    }

    public void setChanged(boolean changed) {
	this.changed=changed;
    }

    protected void fireActionPerformed() {
	if(listener!=null)
	    listener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,""));
    }

    private class KeyListener implements java.awt.event.KeyListener {
	@Override
	public void keyPressed(KeyEvent ke) {
	    switch(ke.getKeyCode()) {
	    case KeyEvent.VK_ENTER:
		// Plain Enter goes through to normal text handling; only Ctrl+Enter is consumed and moves
		// focus, which in turn runs focusLost and may fire the action.
		if(ke.isControlDown()) {
		    ke.consume();
		    transferFocus();
		}
		break;
	    }
	}
	@Override
	public void keyReleased(KeyEvent ke) {}
	@Override
	public void keyTyped(KeyEvent ke) {
	    changed=true;
	}
    }

    private class FocusListener implements java.awt.event.FocusListener {
	@Override
	public void focusGained(FocusEvent fe) {
	    changed=false;
	}
	@Override
	public void focusLost(FocusEvent fe) {
	    if(changed||fireActionAlways)
		fireActionPerformed();
	}
    }
}
