package raltavio.platform.swing;

import raltavio.platform.ui.UIResources;

/**
 * Builds GUI components given a property set and an action context.
 */
public class ComponentBuilder
{
    private final UIResources resources;
    private final ActionProvider actions;

    /**
     * Constructs an instance.
     * 
     * @param resources - the UI resource properties to use
     * @param actions - the action provider 
     */
    public ComponentBuilder(UIResources resources, ActionProvider actions)
    {
        this.resources = resources;
        this.actions = actions;
    }

    /**
     * Creates a button for the named action. The button is always created with that action set, meaning it is
     * always synchronized with that action.
     * 
     * @param key - the button name
     * @return the new {@link Button}
     */
    public Button createButton(Object key)
    {
        // An unknown key yields a null action and so a button with no action attached.
        final Button button = new Button(this.actions.getAction(key));
        int columns = this.resources.getIntegerProperty(key, "width", -1);

        // The -1 default marks the width as unset; only positive widths are applied.
        if (columns > 0)
            button.setColumns(columns);

        // Enter activation is off unless the resources set it.
        button.setActOnEnter(this.resources.getBooleanProperty(key, "actOnEnter", false));

        return button;
    }
}
