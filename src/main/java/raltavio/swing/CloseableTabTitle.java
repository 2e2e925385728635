/*
 * Builds a tab header panel with a title label and a red "x" label. A left click on the "x" calls
 * close(), which finds this panel's tab in the given JTabbedPane. close() then removes that tab,
 * or, when a close action was supplied, hands the tab's content component to that action and
 * leaves the removal to it.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class CloseableTabTitle extends JPanel {

    private final class MouseCloseListener extends MouseAdapter {

        @Override
        public void mouseClicked(final MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                close();
            }
        }

    }

    private final JTabbedPane tabs;

    private final JLabel label;

    /**
     * Null means close() removes the tab itself.
     */
    private final ActionListener closeAction;

    public CloseableTabTitle(final String title, final ActionListener closeAction, final JTabbedPane tabs) {
        final TableLayout layout = new TableLayout(this, 1, 2);
        layout.getRootGroup().setContainerGaps(false);
        setOpaque(false);
        this.label = new JLabel(title);
        add(this.label);
        final JLabel closeLabel = new JLabel("x");
        // The 4-pixel side padding widens the click target around the "x".
        closeLabel.setBorder(new EmptyBorder(0, 4, 0, 4));
        closeLabel.addMouseListener(new MouseCloseListener());
        closeLabel.setForeground(Color.RED);
        add(closeLabel);
        this.closeAction = closeAction;
        this.tabs = tabs;
    }

    public CloseableTabTitle(final String title, final JTabbedPane tabs) {
        this(title, null, tabs);
    }

    public void setTitle(final String title) {
        this.label.setText(title);
    }

    /**
     * The panel must be installed as a tab component of the same JTabbedPane. Otherwise
     * indexOfTabComponent gives -1, and removeTabAt or getComponentAt fails on that index. The
     * event's source is the tab content, not this header, and its command is "close".
     */
    public void close() {
        final int index = this.tabs.indexOfTabComponent(this);
        if (this.closeAction == null) {
            this.tabs.removeTabAt(index);
        } else {
            this.closeAction.actionPerformed(new ActionEvent(this.tabs.getComponentAt(index), 0, "close"));
        }
    }

}
