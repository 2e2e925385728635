package raltavio.platform.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that runs a {@link Runnable}. This is essentially a
 * shortcut for use cases where the {@link ActionEvent} can meaningfully be ignored.
 */
public class RunnableActionListener implements ActionListener
{
    private final Runnable runnable;

    /**
     * Constructs an instance.
     * 
     * @param runnable - the {@link Runnable}
     */
    public RunnableActionListener(Runnable runnable)
    {
        this.runnable = runnable;
    }

    /**
     * Retrieves the underlying impl object (the {@link Runnable}).
     */
    public Runnable
            getImpl()
    {
        // Returns the same instance given to the constructor.
        return this.runnable;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The event is ignored; anything the runnable throws propagates to whoever fired the
        // event.
        this.runnable.run();
    }
}
