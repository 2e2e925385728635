/*
 * Popup with one check box per round plus OK and Cancel buttons, used to edit the bit mask
 * panelSelect, where bit i records the panel of round i. A box starts ticked when its bit equals
 * the value that means the constructor's panel: 1 for Panel.A, 0 for any other panel. Each toggle
 * rewrites the mask at once. OK fires the popup's action so the caller can read the mask through
 * getValue, while Cancel just closes the popup.
 */
package raltavio.gui;

import raltavio.raltavio.JudgeAssign;
import raltavio.swing.Button;
import raltavio.swing.CheckBox;
import raltavio.swing.PopupPane;
import raltavio.swing.TableLayout;
import raltavio.swing.WidthManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/** Popup window for selecting panel settings. */
public class PanelSelectPopup extends PopupPane implements ActionListener {
  private final JudgeAssign.Panel panel;
  private final Button ok;
  private final Button cancel;
  /**
   * Not final, because RoundAction updates it while the popup is open.
   */
  private int panelSelect;

  PanelSelectPopup(CompetitionGUICtrl comp, int panelSelect,
                   JudgeAssign.Panel panel, int nrounds) {
    this.panel = panel;
    this.panelSelect = panelSelect;
    // One row per round, plus a last row that holds the button group.
    TableLayout layout = new TableLayout(this, 1+nrounds, 1);
    // Example: panelSelect 0b101, Panel.A, three rounds gives rounds 1 and 3 ticked and round 2
    // unticked. For Panel.B the ticks are reversed.
    int cmp = (panel == JudgeAssign.Panel.A ? 1 : 0);
    for (int i = 0; i < nrounds; i++) {
      CheckBox rnd =
        layout.addComponent(new CheckBox(new RoundAction(i)), i, 0);
      if (((panelSelect >> i) & 0x1) == cmp)
        rnd.setSelected(true);
      else
        rnd.setSelected(false);
    }
    TableLayout.Group buts = layout.addGroup(layout.newGroup(1, 2), nrounds, 0);
    ok = buts.addComponent(new Button(RaltavioGUI.getString("ok")), 0, 0);
    ok.addActionListener(this);
    cancel = buts.addComponent(new Button(RaltavioGUI.getString("cancel")), 0,
                               1);
    cancel.addActionListener(this);
    // Gives both buttons a shared width taken from their preferred sizes.
    WidthManager.layoutPreferredWidth(new JComponent[] { ok, cancel });
  }

  public Object getValue() {
    return panelSelect;
  }

  // From ActionListener
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == ok) {
      fireAction();
    } else if (event.getSource() == cancel) {
      closePopup();
    }
  }

  /** Updates the panel assignment of a round when its check box changes. */
  private final class RoundAction extends AbstractAction {
    private final int round;

    RoundAction(int round) {
      // The resource key counts from one: round index 0 uses "panelsel.round1".
      super("panelsel.round" + (round+1));
      this.round = round;
    }

    /**
     * Ticking sets the bit for Panel.A and clears it for any other panel, and unticking does the
     * opposite. Example: panel B, mask 0b011, ticking round index 1 clears bit 1 and leaves 0b001.
     */
    protected void internalActionPerformed(ActionEvent event) {
      boolean selected = ((CheckBox)event.getSource()).isSelected();
      int mask = 1 << round;
      if (selected) {
        if (panel == JudgeAssign.Panel.A) {
          panelSelect |= mask;
        } else {
          panelSelect &= ~mask;
        }
      } else {
        if (panel == JudgeAssign.Panel.A) {
          panelSelect &= ~mask;
        } else {
          panelSelect |= mask;
        }
      }
    }
  } // inner class RoundAction
}
