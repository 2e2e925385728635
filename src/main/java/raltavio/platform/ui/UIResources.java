package raltavio.platform.ui;

/**
 * Interface to the properties used as static resources for applications and
 * windows. Provides resources for text, tooltips, menu shortcuts, accelerator
 * keys, icons and component-specific properties.
 * 
 */
public interface UIResources
{
    /**
     * Gets a String resource.
     * 
     * @param key
     *            - the key in the properties
     * @return the corresponding value
     */
    public String getText(Object key);

    /**
     * Gets the display label for a GUI component.
     * 
     * @param key
     *            - the key from which the component name is to be formed
     * @return the label, or <code>null</code> if not defined
     */
    public String getLabel(Object key);

    /**
     * Gets the tooltip text for a GUI component.
     * 
     * @param key
     *            - the key from which the component name is to be formed
     * @return the tooltip, or <code>null</code> if not defined
     */
    public String getTooltip(Object key);

    /**
     * Gets the menu mnemonic for a GUI component. This is assumed to be the name of a <code>VK_</code> constant
     * defined in {@link KeyEvent}, without the <code>VK_</code> prefix, which may be chosen for a {@link JMenuItem}
     * and put into the {@link Action#MNEMONIC_KEY} property of actions.
     * 
     * @param key
     *            - the key from which the mnemonic name is formed
     * @return the name of a {@link KeyEvent} constant, or <code>null</code> if not defined
     */
    public String getMnemonic(Object key);

    /**
     * Gets the menu shortcut for a GUI component. The shortcut is an Emacs-style key combination from which
     * <code>KeyStroke.getKeyStroke(String)</code> will construct the corresponding {@link KeyStroke}.
     * 
     * @param key
     *            - the key from which the component name is to be formed
     * @return the shortcut, or <code>null</code> if not defined
     */
    public String getShortcut(Object key);

    /**
     * Gets the location of an icon relative to the point of loading. Typically, this is suitable for passing to
     * {@link Class#getResource(String)} or similar, immediately prior to the actual load, as the semantics depend on
     * where in the class hierarchy the call is being made.
     * 
     * @param key
     *            - the key from which the component name is to be formed
     * @return the icon path, or <code>null</code> if not defined
     */
    public String getIcon(Object key);

    /**
     * Gets a String property. If not defined, the default is used.
     * <p>
     * Format:
     * <ul>
     * <li><b>action.name.barName</b> <i>String</i>: the String value of property <i>barName</i> for action
     * <i>action.name</i>
     * <li><b>frame.name.barName</b> <i>String</i>: the String value of property <i>barName</i> for frame
     * <i>frame.name</i>
     * <li><b>anyInterface.name.barName</b> <i>String</i>: the String value of property <i>barName</i> for <i>anyInterface</i>
     * <i>anyInterface.name</i>
     * </ul>
     * 
     * @param key
     *            - the key from which the component name is to be formed
     * @param property
     *            - the property name
     * @param deflt
     *            - the default value, or <code>null</code> to warn about a lack of definition
     * @return the property value, or the default if not present
     */
    public String getStringProperty(Object key, String property, String deflt);

    /**
     * Gets an int property. If not defined, the default is used, or 0 if there is no default.
     * <p>
     * Format:
     * <ul>
     * <li><b>action.name.barName</b> <i>integer</i>: the int value of property <i>barName</i> for action
     * <i>action.name</i>
     * <li><b>frame.name.barName</b> <i>integer</i>: the int value of property <i>barName</i> for frame
     * <i>frame.name</i>
     * <li><b>anyInterface.name.barInt</b> <i>integer</i>: the int value of property <i>barName</i> for <i>anyInterface</i>
     * <i>anyInterface.name</i>
     * </ul>
     * 
     * @param key
     *            - the key from which the component name is to be formed
     * @param property
     *            - the property name
     * @param deflt
     *            - the default value, or <code>null</code> to warn about a lack of definition
     * @return the property value, or the default if not present
     */
    public int getIntegerProperty(Object key, String property, Integer deflt);

    /**
     * Gets a boolean property. If not defined, the default is used, or {@code false} if there is no default.
     * <p>
     * Format:
     * <ul>
     * <li><b>action.name.barName</b> <i>boolean</i>: the boolean value of property <i>barName</i> for action
     * <i>action.name</i>
     * <li><b>frame.name.barName</b> <i>boolean</i>: the boolean value of property <i>barName</i> for frame
     * <i>frame.name</i>
     * <li><b>anyInterface.name.barName</b> <i>boolean</i>: the boolean value of property <i>barName</i> for
     * <i>anyInterface.name</i>
     * </ul>
     * 
     * @param key
     *            - the key from which the component name is to be formed
     * @param property
     *            - the property name
     * @param deflt
     *            - the default value, or <code>null</code> to warn about a lack of definition
     * @return the property value, or the default if not present
     */
    public boolean getBooleanProperty(Object key, String property, Boolean deflt);
}
