package raltavio.swing;

import java.awt.Dimension;

import javax.swing.JSeparator;

/**
 * Alternative separator class to JSeparator that ensures that it is as wide as
 * possible.
 */
public class Separator extends JSeparator
{
	public Separator()
	{
		Dimension psz = getPreferredSize();
		// Only the width is unbounded; the height keeps the preferred value so the line stays thin
		// when a layout stretches it.
		psz.width = Integer.MAX_VALUE;
		setMaximumSize(psz);
	}

	public Separator(final int width)
	{
		Dimension psz = getPreferredSize();
		psz.width = width;
		setMaximumSize(psz);
	}
}
