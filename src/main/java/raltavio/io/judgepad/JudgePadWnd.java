/*
 * Shows a modeless, always-on-top dialog for a judge pad device, with one row per judge giving
 * their number, name, connection state and last award. Names and connection changes both rebuild
 * every row through layoutJudges. Awards live in a map keyed by pad number, apart from the labels,
 * so a rebuild puts them back. setAward updates a label directly only when that pad already has a
 * row.
 */
package raltavio.io.judgepad;

import raltavio.raltavio.Award;
import raltavio.swing.Label;
import raltavio.swing.TableLayout;

import java.awt.Dialog;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class JudgePadWnd
  extends JDialog
{
  private final JudgePadDevice device;
  /**
   * Award text keyed by 1-based pad number, e.g. pad 3 with award 15 maps 3 to "7.5"; it outlives
   * each rebuild of the labels.
   */
  private final Map<Integer, String> awards = new HashMap<Integer, String>();
  private String[] names;
  private Label[] awardLabels = new Label[0];

  JudgePadWnd(JudgePadDevice device, Window parent)
  {
    super(parent, device.name, Dialog.ModalityType.MODELESS);
    this.device = device;
    layoutJudges();
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setAlwaysOnTop(true);
    setResizable(false);
    setVisible(true);
    // Gives focus back to the parent window once the dialog is shown.
    parent.requestFocus();
  }
  
  // One row per judge of the panel, and per connected pad beyond it: judge, name, connection, award.
  private void layoutJudges()
  {
    int rows = this.names == null ? 0 : this.names.length;
    // Looks only past the named judges, up to pad 31: with 5 names and pad 7 connected, rows
    // becomes 7 and pad 6 gets an empty row.
    for (int judge = rows + 1; judge < 32; judge++) {
      if (this.device.isJudgeConnected(judge)) {
        rows = judge;
      }
    }
    getContentPane().removeAll();
    // The layout gets at least one row even when there are no judges, while awardLabels then stays
    // empty.
    TableLayout layout = new TableLayout(getContentPane(), Math.max(rows, 1), 4);
    this.awardLabels = new Label[rows];
    for (int i = 0; i < rows; i++)
    {
      String name = this.names != null && i < this.names.length ? this.names[i] : null;
      layout.addComponent(new Label(JudgePadDriver.getString("judge") + " " + (i + 1)), i, 0);
      layout.addComponent(new Label(name == null ? "" : name), i, 1);
      layout.addComponent(new Label(JudgePadDriver.getString(
        this.device.isJudgeConnected(i + 1) ? "connected" : "disconnected")), i, 2);
      this.awardLabels[i] = layout.addComponent(new Label(4, false), i, 3);
      // A pad with no award yet gives null from the map, which leaves the label blank.
      this.awardLabels[i].setText(this.awards.get(i + 1));
    }
    pack();
  }
  
  // names by judge position; null when there is no event
  void setJudgeNames(String[] names)
  {
    this.names = names;
    layoutJudges();
  }
  
  void updateConnections()
  {
    layoutJudges();
  }
  
  void clearAwards()
  {
    this.awards.clear();
    for (Label label : this.awardLabels) {
      label.setText(null);
    }
  }
  
  // judge is the pad number, 1-based
  void setAward(int judge, int award)
  {
    this.awards.put(judge, Award.toString(award));
    // An award for a pad beyond the shown rows is only stored; it appears once a rebuild gives
    // that pad a row.
    if (judge <= this.awardLabels.length) {
      this.awardLabels[(judge - 1)].setText(this.awards.get(judge));
    }
  }
}
