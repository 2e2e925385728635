/*
 * Resolves UI text and typed properties from a ResourceBundle, forming each bundle key by
 * appending a dot-separated suffix to the caller's key. Every public lookup goes through the
 * private getText(String, boolean), which turns a missing key into null and logs the miss either
 * as a warning or only at fine level. Label, tooltip, mnemonic, accelerator and icon lookups are
 * optional, so their misses log only at fine level. Integer and boolean values are parsed
 * strictly, and a malformed value raises an exception that names the full key.
 */
package raltavio.platform.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default implementation of {@link UIResources}, backed by a {@link ResourceBundle}.
 * 
 */
public class DefaultUIResources implements UIResources
{
    private static final Logger LOG = Logger.getLogger(DefaultUIResources.class.getName());

    private final ResourceBundle bundle;

    /**
     * Constructs an instance.
     * 
     * @param bundle
     *            - the resource bundle
     */
    public DefaultUIResources(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    /**
     * Returns null instead of throwing when the key is absent, so callers can treat null as "not
     * defined"; warn chooses whether the miss is logged as a warning or only at fine level.
     */
    private String getText(String key, boolean warn)
    {
        try
        {
            return this.bundle.getString(key);
        }
        catch (MissingResourceException ex)
        {
            if (warn)
                LOG.warning(key + ": " + ex);
            else if (LOG.isLoggable(Level.FINE))
                LOG.fine(key + ": " + ex);

            return null;
        }
    }

    /* (non-Javadoc)
     * @see UIResources#getText(java.lang.Object)
     */
    @Override
    public String getText(Object key)
    {
        // Uses the caller's key unchanged, and a miss is always logged as a warning.
        return getText(key.toString(), true);
    }

    /* (non-Javadoc)
     * @see UIResources#getLabel(java.lang.Object)
     */
    @Override
    public String getLabel(Object key)
    {
        // For key "save" this reads "save.label"; a missing entry yields null without a warning.
        return getText(key + ".label", false);
    }

    /* (non-Javadoc)
     * @see UIResources#getTooltip(java.lang.Object)
     */
    @Override
    public String getTooltip(Object key)
    {
        return getText(key + ".tooltip", false);
    }

    /* (non-Javadoc)
     * @see UIResources#getMnemonic(java.lang.Object)
     */
    @Override
    public String getMnemonic(Object key)
    {
        return getText(key + ".mnemonic", false);
    }

    /* (non-Javadoc)
     * @see UIResources#getShortcut(java.lang.Object)
     */
    @Override
    public String getShortcut(Object key)
    {
        return getText(key + ".accelerator", false);
    }

    /* (non-Javadoc)
     * @see UIResources#getIcon(java.lang.Object)
     */
    @Override
    public String getIcon(Object key)
    {
        return getText(key + ".icon", false);
    }

    /* (non-Javadoc)
     * @see UIResources#getStringProperty(java.lang.Object, java.lang.String, java.lang.String)
     */
    @Override
    public String getStringProperty(Object key, String property, String deflt)
    {
        // A null default marks the property as required, so a miss is logged as a warning; with a
        // default, the miss is logged only at fine level.
        final String p = getText(key + "." + property, deflt == null);

        if (p == null)
            return deflt;
        else
            return p;
    }

    /* (non-Javadoc)
     * @see UIResources#getIntegerProperty(java.lang.Object, java.lang.String, java.lang.Integer)
     */
    @Override
    public int getIntegerProperty(Object key, String property, Integer deflt)
    {
        final String p = getText(key + "." + property, deflt == null);

        if (p == null)
        {
            // With no default, a missing value reads as 0.
            if (deflt == null)
                return 0;
            else
                return deflt;
        }

        try
        {
            return Integer.parseInt(p);
        }
        catch (NumberFormatException ex)
        {
            // Rethrown with the full key, for example "open.width: invalid value: wide: ...".
            throw new NumberFormatException(key + "." + property + ": invalid value: " + p + ": " + ex);
        }
    }

    /* (non-Javadoc)
     * @see UIResources#getBooleanProperty(java.lang.Object, java.lang.String, java.lang.Boolean)
     */
    @Override
    public boolean getBooleanProperty(Object key, String property, Boolean deflt)
    {
        final String p = getText(key + "." + property, deflt == null);

        if (p == null)
        {
            if (deflt == null)
                return false;
            else
                return deflt;
        }

        try
        {
            // Boolean.parseBoolean alone would read any text other than "true" as false, so "yes"
            // is rejected here rather than read as false; matching ignores case.
            if (!p.equalsIgnoreCase("true") && !p.equalsIgnoreCase("false"))
                throw new IllegalArgumentException("not true or false");
            return Boolean.parseBoolean(p);
        }
        catch (IllegalArgumentException ex)
        {
            throw new IllegalArgumentException(key + "." + property + ": invalid value: " + p + ": " + ex);
        }
    }
}
