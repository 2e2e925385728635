/*
 * A modeless, always-on-top dialog mirrors a device's line-oriented text display in an editable
 * monospaced text area sized to the device's height and width, with clear and display buttons
 * below it. Incoming commands either blank the area or replace one numbered line by rebuilding the
 * whole text. The display button pushes the area's lines back to the device, and device I/O errors
 * are logged through the device's host.
 */
package raltavio.io.dcdisp;

import raltavio.swing.Button;
import raltavio.swing.TableLayout;
import raltavio.swing.TextArea;
import raltavio.swing.WidthManager;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class DCDispWnd
  extends JDialog
{
  private final DCDispDevice device;
  private final TextArea display;

  DCDispWnd(DCDispDevice device, Window parent)
  {
    super(parent, device.name, Dialog.ModalityType.MODELESS);
    this.device = device;
    {
      TableLayout layout = new TableLayout(getContentPane(), 2, 1);
      
      this.display = new TextArea("display", "", device.height, device.width, null);
      // Keeps the default font size but switches to a monospaced face so text columns line up with
      // the device width.
      this.display.setFont(new Font("Monospaced", Font.PLAIN, this.display.getFont().getSize()));
      layout.addComponent(this.display.createScrollPane(device.height, device.width, false), 0, 0);
      
      TableLayout.Group butGrp = layout.addGroup(layout.newGroup(1, 2), 1, 0);
      
      Button clearBut = butGrp.addComponent(new Button(new ClearAction()), 0, 0);
      Button dispBut = butGrp.addComponent(new Button(new DisplayAction()), 0, 1);
      butGrp.setAlignmentX(1.0F);
      
      WidthManager.layoutPreferredWidth(new JComponent[] { clearBut, dispBut });
      
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setAlwaysOnTop(true);
      pack();
      setResizable(false);
      setVisible(true);
      parent.requestFocus();
    }
  }
  
  // The first two hex digits give the line number; line 0 carries control commands.
  void dcdispCommand(String cmd)
  {
    int line = Integer.parseInt(cmd.substring(0, 2), 16);
    String data = cmd.substring(2);
    if (line == 0)
    {
      // Only the "\C" clear command is handled; any other line-0 data is ignored.
      if (data.equals("\\C")) {
        this.display.setText("");
      }
    }
    else {
      dcdispSetLine(line, data);
    }
  }
  
  private void dcdispSetLine(int line, String text)
  {
    String fullText = this.display.getText();
    String[] lines;
    if (fullText == null)
    {
      lines = new String[line];
      
    }
    else
    {
      lines = fullText.split("\n");
      if (lines.length < line) {
        lines = Arrays.copyOf(lines, line);
      }
    }
    lines[(line - 1)] = text;
    
    StringBuilder buf = new StringBuilder();
    for (String lineText : lines)
    {
      if (lineText != null) {
        buf.append(lineText);
      }
      // Every slot ends with a newline, so null slots become blank lines and numbering stays
      // aligned.
      buf.append('\n');
    }
    this.display.setText(buf.toString());
  }
  
  private final class ClearAction
    extends AbstractAction
  {
    ClearAction()
    {
      super(ResourceBundle.getBundle("raltavio.io.dcdisp.strings").getString("ctrl.clear"));
    }
    
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        DCDispWnd.this.device.clear();
      }
      catch (IOException ex)
      {
        // The failure is logged, not rethrown, so the dialog stays usable.
        DCDispWnd.this.device.host.logError(DCDispWnd.this.device, ex.getMessage());
      }
    }
  }
  
  private final class DisplayAction
    extends AbstractAction
  {
    DisplayAction()
    {
      super(ResourceBundle.getBundle("raltavio.io.dcdisp.strings").getString("ctrl.display"));
    }
    
    public void actionPerformed(ActionEvent evt)
    {
      String text = DCDispWnd.this.display.getText();
      if (text != null) {
        try
        {
          // Clearing first removes device lines beyond the current text; lines are then written
          // from 1, matching dcdispCommand numbering.
          DCDispWnd.this.device.clear();
          int line = 1;
          for (String textLine : text.split("\n")) {
            DCDispWnd.this.device.write(line++, textLine);
          }
        }
        catch (IOException ex)
        {
          DCDispWnd.this.device.host.logError(DCDispWnd.this.device, ex.getMessage());
        }
      }
    }
  }
}
