package raltavio.platform.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The {@link Action} created by {@link ActionBuilder}: it runs the listener it is currently bound to.
 * A shortcut given as text under {@link Action#ACCELERATOR_KEY} is turned into a {@link KeyStroke}.
 */
class ActionImpl extends AbstractAction
{
    private ActionListener listener;

    void setListener(ActionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void putValue(String key, Object value)
    {
        // Text that KeyStroke cannot parse gives a null accelerator.
        if (ACCELERATOR_KEY.equals(key) && value instanceof String)
            value = KeyStroke.getKeyStroke((String) value);
        super.putValue(key, value);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // An action with no listener bound does nothing.
        if (this.listener != null)
            this.listener.actionPerformed(event);
    }
}
