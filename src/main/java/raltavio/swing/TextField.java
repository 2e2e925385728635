/*
 * A single-line Swing text field that turns Enter into a move to the next component, refuses typed
 * characters once a set length is reached, and notes whether anything was typed since it last
 * gained focus. The key and focus listeners share the changed flag: gaining focus clears it,
 * typing sets it, and losing focus fires the action listeners when it is set or when
 * fireActionAlways is on.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.UIManager;

/*
 * Keyboard handling:
 *	Do not allow newline characters to register in field - the KeyListener changes focus on pressing ENTER
 *  Check for max length if set.
 *  
 * Background is set to the root pane background when the component is made uneditable. Can be overridden in each case by setNormalUneditableColor()
 */
@SuppressWarnings("serial")
public class TextField extends JTextField {

	private final int maxLength;
	private boolean changed;
	private boolean fireActionAlways = false;
	private boolean normalUneditableColor = false;

	public TextField(String name, String text, int defWidth, int maxLength, ActionListener actionListener) {
		super(text);
		setName(name);
		if (defWidth > 0) setColumns(defWidth);
		this.maxLength = maxLength;
		if (actionListener != null) addActionListener(actionListener);
		setAlignmentX(LEFT_ALIGNMENT);
		// Caps the maximum size at the preferred size, so layouts that honour maximum size do not
		// stretch the field; setScalable(true) lifts only the width limit.
		setMaximumSize(new Dimension(getPreferredSize().width, getPreferredSize().height));
		addKeyListener(new KeyListener());
		addFocusListener(new FocusListener());
	}

	public void setScalable(boolean scalable) {
		if (scalable) {
			setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
		} else {
			setMaximumSize(new Dimension(getPreferredSize().width, getPreferredSize().height));
		}
	}

	@Override
	public void setEditable(boolean b) {
		super.setEditable(b);
		if (normalUneditableColor) return;
		if (!b) {
			Color c = UIManager.getColor("RootPane.background");
			if (c != null) setBackground(new Color(c.getRGB()));
		} else {
			// A null background makes the field fall back to the look-and-feel default.
			setBackground(null);
		}
	}

	@Override
	public String getText() {
		String rv = super.getText();
		// Empty text is reported as null, so callers test for null rather than for "".
		if (rv != null && rv.length()==0) rv = null;
		return rv;
	}

	public boolean isChanged() {
		return changed;
	}

	private class KeyListener implements java.awt.event.KeyListener {

		@Override
		public void keyPressed(KeyEvent ke) {
			switch (ke.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				// Consuming Enter keeps the field's own Enter action from running; the action
				// listeners run through focusLost instead.
				ke.consume();
				transferFocus();
			}
		}

		@Override
		public void keyReleased(KeyEvent ke) {
		}

		@Override
		public void keyTyped(KeyEvent ke) {
			if (ke.getKeyChar() == '\n') return;
			if (maxLength > 0) {
				// Reads through super because this class's getText returns null for empty text.
				// With maxLength 5 and five characters present, the next typed key is dropped and
				// a beep sounds.
				if (TextField.super.getText().length() >= maxLength) {
					ke.consume();
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			changed = true;
		}

	}

	private class FocusListener implements java.awt.event.FocusListener {

		@Override
		public void focusGained(FocusEvent fe) {
			// Clearing here limits changed to typing done during the current focus visit.
			changed = false;
		}

		@Override
		public void focusLost(FocusEvent fe) {
			if (changed || fireActionAlways) {
				fireActionPerformed();
			}
		}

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

}
