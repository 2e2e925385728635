package raltavio.platform.swing;

import raltavio.platform.ui.UIResources;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Provides for named assignment of {@link Action}s on the assumption that in the context of a GUI,
 * it's more useful to name actions than to name everything that uses them. It is often useful to
 * map a named action onto multiple different elements - for example a {@link JButton} and a
 * {@link JMenuItem} - and ensure they are always kept in step, such as both being disabled as needed.
 */
public class ActionBuilder implements ActionProvider
{
    private static final Logger LOG = Logger.getLogger(ActionBuilder.class.getName());

    private final UIResources resources;
    private final Map<Object, ActionImpl> actionMap =
            new HashMap<Object, ActionImpl>();
    private final Object forObject;

    /**
     * Creates a new instance using the supplied {@link UIResources} for looking up
     * action characteristics during construction.
     * 
     * @param resources - the {@link UIResources} instance
     * @param forObject - the object whose class is used to load action icons as resources
     */
    public ActionBuilder(UIResources resources, Object forObject)
    {
        this.resources = resources;
        this.forObject = forObject;
    }

    /* (non-Javadoc)
     * @see ActionProvider#getAction(java.lang.Object)
     */
    @Override
    public Action getAction(Object key)
    {
        // Keys that were never bound or mapped give null.
        return this.actionMap.get(key);
    }

    private ActionImpl
            action(Object key)
    {
        // One ActionImpl is made per key. Its label, tooltip, mnemonic, shortcut and icon are
        // looked up only when it is first created.
        ActionImpl action = this.actionMap.get(key);

        if (action == null)
        {
            this.actionMap.put(key, action = new ActionImpl());
            action.putValue(Action.NAME, this.resources.getLabel(key));
            action.putValue(Action.SHORT_DESCRIPTION, this.resources.getTooltip(key));
            String mnemonicName = this.resources.getMnemonic(key);

            if (mnemonicName != null)
            {
                try
                {
                    // Mnemonic text such as "s" is turned into KeyEvent.VK_S. If no such field
                    // exists, a warning is logged and the action gets no mnemonic.
                    Field f = KeyEvent.class.getField("VK_" + mnemonicName.toUpperCase());
                    action.putValue(Action.MNEMONIC_KEY, f.getInt(null));
                }
                catch (Exception ex)
                {
                    LOG.warning(key + ": invalid mnemonic " + mnemonicName);
                }
            }

            // The shortcut text is stored as given; ActionImpl turns it into a KeyStroke.
            action.putValue(Action.ACCELERATOR_KEY, this.resources.getShortcut(key));
            String iconPath = this.resources.getIcon(key);

            if (iconPath != null)
            {
                // The icon path is resolved against the class of forObject, so relative paths are
                // relative to that class's package.
                InputStream iconInput = this.forObject.getClass().getResourceAsStream(iconPath);

                if (iconInput != null)
                {
                    byte[] buf = new byte[4096];
                    // Read the whole stream, growing the buffer as needed, since a single read()
                    // call gives no guarantee of how much is read.
                    int sz = 0;

                    try (iconInput)
                    {
                        for (;;)
                        {
                            // When the buffer is full it grows by half, for example 4096, then
                            // 6144, then 9216.
                            if (sz == buf.length)
                                buf = Arrays.copyOf(buf, 3 * buf.length / 2);
                            int rsz = iconInput.read(buf, sz, buf.length - sz);

                            if (rsz == -1)
                                break;
                            sz += rsz;
                        }
                    }
                    catch (IOException ex)
                    {
                        LOG.severe(iconPath + ": " + ex);
                        // If reading fails the action gets no icon, but it is still created and
                        // returned.
                        buf = null;
                    }

                    if (buf != null)
                    {
                        // The buffer is trimmed to the bytes actually read, so ImageIcon sees only
                        // the image data.
                        buf = Arrays.copyOf(buf, sz);
                        action.putValue(Action.SMALL_ICON, new ImageIcon(buf));
                    }
                }
                else
                {
                    LOG.warning(iconPath + " not found");
                }
            }
        }

        return action;
    }

    /**
     * Bind an action to an {@link ActionListener}.
     * 
     * @param key
     *            name of action
     * @param listener
     *            listener for action
     */
    public Action bind(Object key, ActionListener listener)
    {
        ActionImpl action = action(key);
        // Binding again replaces the listener, and every component sharing this action follows.
        action.setListener(listener);

        return action;
    }

    /**
     * Bind an action to a {@link Runnable}.
     * 
     * @param key
     *            name of action
     * @param listener
     *            listener for action
     */
    public Action
            bind(Object key, Runnable listener)
    {
        ActionImpl action = action(key);
        action.setListener(new RunnableActionListener(listener));

        return action;
    }

    /**
     * Bind an action to a named public method of an object.
     * 
     * @param key
     *            name of action
     * @param o
     *            object on which to invoke listener method
     * @param method
     *            name of method to invoke
     * @throws IllegalArgumentException
     *             no public method of that name exists, or it takes more than one argument
     */
    public Action
            bind(Object key, Object o, String method)
    {
        // A bad method name or parameter list fails here, at bind time, not when the action fires.
        return bind(key, new MethodActionListener(o, method));
    }

    /**
     * Adds the ability to map one ID onto another ID, such that binding preferences identified by either ID to the
     * same action.
     * 
     * @param key
     *            primary ID
     * @param toKey
     *            secondary ID
     */
    public void map(Object key, Object toKey)
    {
        // toKey becomes an alias sharing key's action. Any action toKey had before is dropped from
        // the map, but components already holding it keep it.
        this.actionMap.put(toKey, action(key));
    }
}
