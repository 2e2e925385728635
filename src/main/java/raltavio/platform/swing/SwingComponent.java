package raltavio.platform.swing;

import javax.swing.JComponent;

/**
 * Provides access to the {@link JComponent} that underlies a Swing UI object.
 */
public interface SwingComponent
{
    /**
     * Retrieves the {@link JComponent} that is the implementation of this object.
     * 
     * @return the {@link JComponent}
     */
    public JComponent
            getComponent();
}
