package raltavio.platform.ui;

/**
 * Implementation of {@link UIResources} that allows the caller to qualify resource identifiers
 * in a {@link UIResources} to be used.
 * 
 */
public class PrefixedUIResources implements UIResources
{
    private final String prefix;
    /**
     * Wrapping another PrefixedUIResources puts the inner prefix first: outer "a" over inner "b"
     * maps key "k" to "b.a.k".
     */
    private final UIResources resources;

    /**
     * Constructs an instance for the supplied qualifying prefix and base resource set.
     * 
     * @param prefix
     *            - the prefix to use
     * @param resources
     *            - the base resource set
     */
    public PrefixedUIResources(String prefix, UIResources resources)
    {
        // The dot is appended once here, so prefix "main" and key "open" look up "main.open".
        this.prefix = prefix + ".";
        this.resources = resources;
    }

    /* (non-Javadoc)
     * @see UIResources#getText(java.lang.Object)
     */
    @Override
    public String getText(Object key)
    {
        // String concatenation turns any key object into its toString(), or "null", so the base
        // set always receives a String.
        return this.resources.getText(this.prefix + key);
    }

    /* (non-Javadoc)
     * @see UIResources#getLabel(java.lang.Object)
     */
    @Override
    public String getLabel(Object key)
    {
        return this.resources.getLabel(this.prefix + key);
    }

    /* (non-Javadoc)
     * @see UIResources#getTooltip(java.lang.Object)
     */
    @Override
    public String getTooltip(Object key)
    {
        return this.resources.getTooltip(this.prefix + key);
    }

    /* (non-Javadoc)
     * @see UIResources#getMnemonic(java.lang.Object)
     */
    @Override
    public String getMnemonic(Object key)
    {
        return this.resources.getMnemonic(this.prefix + key);
    }

    /* (non-Javadoc)
     * @see UIResources#getShortcut(java.lang.Object)
     */
    @Override
    public String getShortcut(Object key)
    {
        return this.resources.getShortcut(this.prefix + key);
    }

    /* (non-Javadoc)
     * @see UIResources#getIcon(java.lang.Object)
     */
    @Override
    public String getIcon(Object key)
    {
        return this.resources.getIcon(this.prefix + key);
    }

    /* (non-Javadoc)
     * @see UIResources#getStringProperty(java.lang.Object, java.lang.String, java.lang.String)
     */
    @Override
    public String getStringProperty(Object key, String property, String deflt)
    {
        // Only the key is qualified; the property name and the default pass through unchanged.
        return this.resources.getStringProperty(this.prefix + key, property, deflt);
    }

    /* (non-Javadoc)
     * @see UIResources#getIntegerProperty(java.lang.Object, java.lang.String, java.lang.Integer)
     */
    @Override
    public int getIntegerProperty(Object key, String property, Integer deflt)
    {
        // A null default is passed on as is, so the base set's handling of a missing default
        // applies.
        return this.resources.getIntegerProperty(this.prefix + key, property, deflt);
    }

    /* (non-Javadoc)
     * @see UIResources#getBooleanProperty(java.lang.Object, java.lang.String, java.lang.Boolean)
     */
    @Override
    public boolean getBooleanProperty(Object key, String property, Boolean deflt)
    {
        return this.resources.getBooleanProperty(this.prefix + key, property, deflt);
    }
}
