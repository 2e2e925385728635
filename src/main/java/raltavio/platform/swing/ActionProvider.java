package raltavio.platform.swing;

import javax.swing.Action;

/**
 * Interface for things that provide actions. (Stronger contract then "things that have actions".)
 */
public interface ActionProvider
{
    /**
     * Returns the named action, or {@code null} if unknown.
     * 
     * @param key - name of action
     * @return the {@link Action}. 
     */
    public Action getAction(Object key);
}
