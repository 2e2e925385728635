/*
 * Checks that ActionBuilder makes Swing actions from resource keys under a prefix. Label, mnemonic
 * and accelerator are read from the bundle. A bound action runs a named method on a target object,
 * a Runnable or an ActionListener. A key mapped to another key gets the same Action object, so
 * binding the first key again also changes what the mapped key runs.
 */
package raltavio.platform.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

import raltavio.platform.ui.DefaultUIResources;
import raltavio.platform.ui.PrefixedUIResources;

public class ActionBuilderTest
{
    /**
     * Counter that the bound actions change; the test asserts it after each call, so the number of
     * times each action ran can be seen.
     */
    public int saved;

    /**
     * Public no-argument method that bind("save", this, "save") calls by name; each call adds one
     * to saved.
     */
    public void save()
    {
        saved++;
    }

    @Test
    public void bindsActionsFromResources()
    {
        ListResourceBundle bundle = new ListResourceBundle()
        {
            @Override
            protected Object[][] getContents()
            {
                return new Object[][] { { "file.save.label", "Save" }, { "file.save.mnemonic", "s" },
                        { "file.save.accelerator", "control S" }, { "file.quit.mnemonic", "nokey" } };
            }
        };
        // The "file" prefix makes bind("save") read the keys "file.save.label",
        // "file.save.mnemonic" and "file.save.accelerator" from the bundle.
        ActionBuilder builder = new ActionBuilder(new PrefixedUIResources("file", new DefaultUIResources(bundle)), this);

        Action save = builder.bind("save", this, "save");
        assertEquals("Save", save.getValue(Action.NAME));
        assertEquals(KeyEvent.VK_S, save.getValue(Action.MNEMONIC_KEY));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK), save.getValue(Action.ACCELERATOR_KEY));
        save.actionPerformed(new ActionEvent(this, 0, "save"));
        assertEquals(1, saved);

        // a mapped key shares the action; rebinding re-targets it
        builder.map("save", "store");
        assertSame(save, builder.getAction("store"));
        // Binding "save" again after the map call changes the shared action. Running it through
        // "store" adds 10 to the 1 from the first call, which gives 11.
        builder.bind("save", (Runnable) () -> saved += 10);
        builder.getAction("store").actionPerformed(new ActionEvent(this, 0, "save"));
        assertEquals(11, saved);

        // The bundle has only the mnemonic "nokey" for quit and no accelerator. The test expects
        // both values to stay unset rather than the bind failing.
        Action quit = builder.bind("quit", e -> saved = -1);
        assertNull(quit.getValue(Action.MNEMONIC_KEY));
        assertNull(quit.getValue(Action.ACCELERATOR_KEY));
        // A null event is enough here because the lambda does not read its event.
        quit.actionPerformed(null);
        assertEquals(-1, saved);
    }
}
