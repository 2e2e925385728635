/*
 * Equalizes widths across components so they line up. One method widens preferred widths to the
 * widest. The others cap maximum widths at the largest bounded maximum, either on a component list
 * or on one column of a TableLayout group.
 */
package raltavio.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

public class WidthManager
{
    public static void layoutPreferredWidth(JComponent...components)
    {
        // Fewer than two components leave everything as it is. Example: preferred widths 80 and
        // 120 become 120 and 120, with heights unchanged.
        if(components.length>1) {
            int maxWidth=0;
            for(JComponent c:components) {
                int w=c.getPreferredSize().width;
                if(w>maxWidth)
                    maxWidth=w;
            }
            for(JComponent c:components) {
                Dimension sz=c.getPreferredSize();
                if(sz.width!=maxWidth)
                    c.setPreferredSize(new Dimension(maxWidth,sz.height));
            }
        }
    }

    public static void layoutMaximumWidth(JComponent...components)
    {
        if(components.length>1) {
            int maxWidth=0;
            for(JComponent c:components) {
                int w=c.getMaximumSize().width;
                // Unbounded maxima equal to Integer.MAX_VALUE are skipped; if every component is
                // unbounded, maxWidth stays 0.
                if(w<Integer.MAX_VALUE&&w>maxWidth)
                    maxWidth=w;
            }
            for(JComponent c:components) {
                Dimension sz=c.getPreferredSize();
                if(sz.width!=maxWidth)
                    c.setMaximumSize(new Dimension(maxWidth,sz.height));
            }
        }
    }

    public static void layoutMaximumWidth(TableLayout.Group grp,int column)
    {
        int maxWidth=0;
        for(int row=0;row<grp.getRows();row++) {
            // Empty cells are skipped; widths are read from the group elements but applied to the
            // components in the same cells.
            TableLayout.GroupLayoutElement c=grp.elementAt(row,column);
            if(c!=null) {
                int w=c.getMaximumSize().width;
                if(w<Integer.MAX_VALUE&&w>maxWidth)
                    maxWidth=w;
            }
        }
        for(int row=0;row<grp.getRows();row++) {
            Component c=grp.componentAt(row,column);
            if(c!=null) {
                Dimension sz=c.getPreferredSize();
                if(sz.width!=maxWidth)
                    c.setMaximumSize(new Dimension(maxWidth,sz.height));
            }
        }
    }
}
