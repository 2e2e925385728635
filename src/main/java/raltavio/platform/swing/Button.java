package raltavio.platform.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Action;

/**
 * Wrapper for {@link JButton} providing various bells and whistles.
 */
public class Button implements SwingComponent
{
    private final JButton button;
    /**
     * Null while act-on-enter is off; at most one listener is attached at a time.
     */
    private JButton.EnterListener enterListener;

    private Button(JButton button)
    {
        this.button = button;
        // Caps the size at the natural size so layouts that honour maximum size, such as
        // BoxLayout, do not stretch the button; alignment 0 top-aligns it in a row.
        this.button.setMaximumSize(this.button.getPreferredSize());
        this.button.setAlignmentY(0);
    }

    /**
     * Constructs an instance from an {@link Action}, the normal way of creating a button
     * which is automatically synchronized to its associated action.
     * 
     * @param action - see {@link JButton#JButton(Action)}
     */
    public Button(Action action)
    {
        this(new JButton(action));
    }

    /**
     * Constructs an instance. 
     * 
     * @param title - button text
     */
    public Button(String title)
    {
        this(new JButton(title));
    }

    /**
     * Sets the width of the button for the supplied number of characters.
     * 
     * @param columns - number of characters
     */
    public void setColumns(int columns)
    {
        // Width is the 'm' advance times columns, e.g. 8 px × 10 = 80 px. It only ever widens;
        // zero or negative columns leave the size unchanged.
        int emw = this.button.getFontMetrics(this.button.getFont()).charWidth('m');
        int w = emw * columns;
        Dimension psz = this.button.getPreferredSize();

        if (w > psz.width)
        {
            Dimension sz = new Dimension(w, this.button.getPreferredSize().height);
            // Maximum is kept equal to preferred so the button stays fixed at the new width.
            this.button.setPreferredSize(sz);
            this.button.setMaximumSize(sz);
        }
    }

    /**
     * If {@code actOnEnter} is {@code true}, causes the button to "act" (as if it had been clicked) when the enter
     * key is pressed while the button has focus. Otherwise, cancels any such behaviour previously set up.
     * 
     * @param actOnEnter - if {@code true}, set up 'act-on-enter'
     */
    public void setActOnEnter(boolean actOnEnter)
    {
        if (actOnEnter)
        {
            // This guard stops a second listener from being added, which would fire the action
            // twice per Enter.
            if (this.enterListener == null)
                this.button.addKeyListener(this.enterListener = this.button.createEnterListener());
        }
        else if (this.enterListener != null)
        {
            this.button.removeKeyListener(this.enterListener);
            this.enterListener = null;
        }
    }

    @Override
    public JButton getComponent()
    {
        return this.button;
    }

    /**
     * Implementation class, giving the enter listener access to {@code fireActionPerformed}.
     */
    @SuppressWarnings("serial")
    private static final class JButton extends javax.swing.JButton
    {
        JButton(Action action)
        {
            super(action);
        }

        JButton(String title)
        {
            super(title);
        }

        protected EnterListener createEnterListener()
        {
            return new EnterListener();
        }

        private final class EnterListener implements KeyListener
        {
            @Override
            public void keyPressed(KeyEvent ke)
            {
                switch (ke.getKeyCode())
                {
                case KeyEvent.VK_ENTER:
                    // Consumed so later listeners that check isConsumed leave this Enter alone.
                    ke.consume();
                    fireActionPerformed(new ActionEvent(JButton.this, 0, null));
                    break;
                }
            }

            @Override
            public void keyReleased(KeyEvent ke)
            {
            }

            @Override
            public void keyTyped(KeyEvent ke)
            {
            }
        }
    }
}
