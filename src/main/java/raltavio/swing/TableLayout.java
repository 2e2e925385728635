package raltavio.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * This class implements a {@link java.awt.LayoutManager2 LayoutManager2}
 * that lays out components within cells of a table.
 * Each container using a {@code TableLayout} has a root
 * {@link Group} that holds all components within that container.
 * Components or group objects may be added within a container using a
 * {@link Position Position} object.
 * The user must create {@code Group} objects as necessary and add them to
 * the parent group 
 * using {@link Group#addGroup(raltavio.swing.TableLayout.Group, int, int)
 * Group.addGroup} or
 * {@link TableLayout#addGroup(raltavio.swing.TableLayout.Group,
 * raltavio.swing.TableLayout.Position) TableLayout.addGroup}.
 * The constraints object must be a {@code Position}
 * instance that gives either the grid
 * coordinates of a component within the root grid, or a parent
 * {@link Group} and grid coordinates within that group's grid.
 * A {@code null} constraints object places the component in the next
 * vacant cell of the root group.
 * The layout manager does not 
 * support component spanning cells or absolute component placement.
 */
public class TableLayout implements LayoutManager2 {
    
    private final Container host;
    private LayoutStyle style;
    private final Group rootGroup;
    /**
     * Set while a group calls host.add. Container.add calls back into addLayoutComponent, and this
     * flag makes that nested call return without taking a second cell.
     */
    private boolean addingComponent;
    
    /**
     * Creates a new layout.
     * @param host the host container
     * @param rows the number of rows in the root grid
     * @param cols the number of columns in the root grid 
     */
    public TableLayout(Container host, int rows, int cols) {
        // The layout serves this single host. The size and layout methods throw for any other
        // container.
        this.host = host;
        this.style = LayoutStyle.getInstance();
        host.setLayout(this);
        // The style must be set first, because a new group copies the layout's style when it is
        // created.
        rootGroup = new Group(rows, cols);
        // The root is the only group that starts with container gaps. Only the root also adds the
        // host's insets.
        rootGroup.setContainerGaps(true);
    }
    
    /**
     * Returns the horizontal alignment for the container,
     * which is the horizontal alignment of the root group.
     * @param         target the container
     * @return        the root group's horizontal alignment
     * @see           LayoutManager2#getLayoutAlignmentX(java.awt.Container)
     * @see           java.awt.Component#getAlignmentX()
     * @see           Group#getAlignmentX()
     */
    public float getLayoutAlignmentX(Container target) {
        return rootGroup.getAlignmentX();
    }

    /**
     * Returns the vertical alignment for the container,
     * which is the vertical alignment of the root group.
     * @param        target the container
     * @return        the root group's vertical alignment
     * @see            LayoutManager2#getLayoutAlignmentY(java.awt.Container)
     * @see            java.awt.Component#getAlignmentY()
     * @see            Group#getAlignmentY()
     */
    public float getLayoutAlignmentY(Container target) {
        return rootGroup.getAlignmentY();
    }
    
    /**
     * Adds the specified component to the next vacant cell of the
     * root group.
     * @param        name   is ignored
     * @param     c      the component to be added
     */
    public void addLayoutComponent(String name, Component c) {
        // The name is ignored. The component goes to the first empty cell of the root in row-major
        // order.
        rootGroup.addComponent(c);
    }
    
    /**
     * Adds the specified component to the layout, using the specified
     * constraint object. For information
     * on the constraint objects, see the class documentation.
     * @param        c     the component to be added
     * @param     constraints  where/how the component is added to the layout.
     * An object of type {@link Position Position}.
     */
    @Override
    public void addLayoutComponent(Component c, Object constraints) {
        // A Position with a null parent means the root group.
        if (constraints instanceof Position) {
            Position p = (Position) constraints;
            if (p.parent != null) {
                p.parent.addComponent(c, p.row, p.col);
            } else {
                rootGroup.addComponent(c, p.row, p.col);
            }
        } else if (constraints != null) {
            // Only a Position or null is accepted as constraints.
            throw new IllegalArgumentException(constraints.getClass().getName() + ": unsupported constraint object type");
        } else {
            rootGroup.addComponent(c);
        }
    }
    
    /**
     * Removes the specified component from the layout.
     * This method searches the root group
     * and all subgroups for the component. If found, the model is adjusted
     * to account for the removed component.
     *
     * @param        c   the component to be removed
     * @see #addLayoutComponent(java.awt.Component, java.lang.Object)
     * @see Group#removeComponent(java.awt.Component)
     */
    public void removeLayoutComponent(Component c) {
        rootGroup.removeComponent(c);
    }
    
    /**
     * Returns the minimum dimensions needed to lay out the components
     * contained by the specified container, using the current
     * constraints of the minimum layout sizes of the components.
     * @param     target the component to be laid out
     * @return        the minimum dimensions needed to lay out the subcomponents
     * of the container
     * @see           java.awt.LayoutManager2#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container target) {
        if (target != host) {
            throw new IllegalArgumentException("layout target is not host");
        }
        return rootGroup.getMinimumSize();
    }
    
    /**
     * Returns the preferred dimensions needed to lay out the components
     * contained by the specified container, using the current
     * constraints of the preferred layout sizes of the components.
     * @param     target the component to be laid out
     * @return        the preferred dimensions needed to lay out the subcomponents
     * of the container
     * @see            java.awt.LayoutManager2#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container target) {
        if (target != host) {
            throw new IllegalArgumentException("layout target is not host");
        }
        return rootGroup.getPreferredSize();
    }
    
    /**
     * Returns the maximum dimensions needed to lay out the components
     * contained by the specified container, using the current
     * constraints of the maximum layout sizes of the components.
     * @param     target the component to be laid out
     * @return        the maximum dimensions needed to lay out the subcomponents
     * @see            java.awt.LayoutManager2#maximumLayoutSize(java.awt.Container)
     */
    public Dimension maximumLayoutSize(Container target) {
        if (target != host) {
            throw new IllegalArgumentException("layout target is not host");
        }
        return rootGroup.getMaximumSize();
    }

    /**
     * Does nothing.
     * @param     target the component to be laid out
     * @see        java.awt.LayoutManager2#invalidateLayout(java.awt.Container)
     */
    @Override
    public void invalidateLayout(Container target) {
    }
    
    /**
     * Lays out the container in the specified panel.
     * @param   target the component which needs to be laid out
     * @see     java.awt.LayoutManager2#layoutContainer(java.awt.Container)
     */
    public void layoutContainer(Container target) {
        if (target != host) {
            throw new IllegalArgumentException("layout target is not host");
        }
        // The root group covers the whole host. Insets and container gaps are subtracted inside
        // the group.
        rootGroup.setBounds(0, 0, target.getWidth(), target.getHeight());
    }
    
    /**
     * Creates a new group. It is not necessary to add the group
     * to the model to use it.
     * @param rows the number of rows in the grid
     * @param cols the number of columns in the grid
     * @return the group object
     */
    public Group newGroup(int rows, int cols) {
        // The group is not attached to any parent. Its elements take part in layout only after it
        // is added with addGroup.
        return new Group(rows, cols);
    }
    
    /**
     * Adds an already-created group to the model within the specified
     * parent group. The
     * row and column corresponds to a position within the parent
     * group's grid.
     * @param group the new group to add
     * @param pos the position of the cell containing the group
     * @return the added group
     */
    public Group addGroup(Group group, Position pos) {
        if (pos.parent != null) {
            return pos.parent.addGroup(group, pos.row, pos.col);
        }
        return rootGroup.addGroup(group, pos.row, pos.col);
    }
    
    /**
     * Adds an already-created group to the model in the root
     * group. The row and column corresponds to a position within the
     * root group's grid.
     * @param group the new group to add
     * @param row the row of the cell of the root group
     * @param col the column of the cell
     * @return the added group
     */
    public Group addGroup(Group group, int row, int col) {
        return rootGroup.addGroup(group, row, col);
    }

    /**
     * Adds a component to the model within the specified group. The
     * row and column corresponds to a position within the parent
     * group's grid.
     * @param component the new component to add
     * @param pos the position of the cell containing the component
     * @return the added component
     * @throws IllegalStateException if the component's parent is wrong
     * or the cell is already occupied
     * @see Container#add(java.awt.Component)
     */
    public <T extends Component> T addComponent(T component, Position pos) {
        if (pos.parent != null) {
            return pos.parent.addComponent(component, pos.row, pos.col);
        }
        return rootGroup.addComponent(component, pos.row, pos.col);
    }

    /**
     * Adds a component to the model in the root group. The row and
     * column corresponds to a position within the root group's
     * grid.
     * @param component the new component to add
     * @param row the row of the cell of the root group
     * @param col the column of the cell
     * @return the added component
     * @throws IllegalStateException if the component's parent is wrong
     * or the cell is already occupied
     * @see Container#add(java.awt.Component)
     */
    public <T extends Component> T addComponent(T component, int row, int col) {
        return rootGroup.addComponent(component, row, col);
    }
    
    /**
     * Returns the root group of the layout.
     * @return the root group
     */
    public Group getRootGroup() {
        return rootGroup;
    }

    /**
     * Returns the layout style used by this layout.
     * @return the style
     */
    public LayoutStyle getLayoutStyle() {
        return style;
    }

    /**
     * Sets the layout style used by this layout and its root group.
     * Defaults to {@code LayoutStyle.getInstance()}.
     * @param style the style
     */
    public void setLayoutStyle(LayoutStyle style) {
        this.style = style;
        // Only the root group gets the new style. Groups created earlier keep the style they
        // copied, and groups created later copy this one.
        rootGroup.style = style;
    }
    
    /**
     * Contains the constraints for laying out components in the table:
     * an optional parent group and the cell coordinates within it.
     */
    public static class Position {
        
        /**
         * A null parent means the root group.
         */
        Group parent;
        int row;
        int col;
        
        /**
         * Creates a new position object with the specified parent
         * and the grid coordinates within that parent.
         * @param parent the parent group
         * @param row the row this component occupies in the group's 
         * grid
         * @param col the column this component occupies in the group's 
         * grid
         */
        public Position(Group parent, int row, int col) {
            this.parent = parent;
            this.row = row;
            this.col = col;
        }
        
        /**
         * Creates a new position object with the specified
         * coordinates.
         * @param row the row this component occupies in the root group's 
         * grid
         * @param col the column this component occupies in the root group's 
         * grid
         */
        public Position(int row, int col) {
            this.row = row;
            this.col = col;
        }
    }
    
    /**
     * Defines a component or a group of components to be added
     * into a {@link TableLayout}.
     * @see TableLayout.Group
     * @see TableLayout.Position
     */
    public static interface GroupLayoutElement {
        
        /**
         * Returns the minimum size of this element.
         * @return the minimum size
         */
        public Dimension getMinimumSize();
        
        /**
         * Returns the preferred size of this element.
         * @return the preferred size
         */
        public Dimension getPreferredSize();
        
        /**
         * Returns the maximum size of this element.
         * @return the maximum size
         */
        public Dimension getMaximumSize();
        
        /**
         * Sets the bounds of the element to
         * the specified {@code x}, {@code y},
         * {@code width}, and {@code height}
         * @param x the new {@code x}-coordinate for this element
         * @param y the new {@code y}-coordinate for this element
         * @param width the new {@code width} for this element
         * @param height the new {@code height} for this element
         * @see Component#setBounds(int, int, int, int)
         */
        public void setBounds(int x, int y, int width, int height);
        
        /**
         * Returns the current element size. In the case of a
         * component, this is the component's size, or its preferred size
         * if it is not valid and has no size yet.
         * In the case of
         * a group, it is calculated from the current sizes of the
         * group's elements.
         * 
         * @param        rv   the return value, modified to the current element
         * size
         * @return the current size of the element
         */
        public Dimension getSize(Dimension rv);
        
        /**
         * Returns the horizontal alignment of the element.
         * For a group, it's given by
         * the {@link TableLayout.Group#getAlignmentX()} method. For a component,
         * it's given by {@link Component#getAlignmentX()}.
         * @return the {@code x} alignment of the
         * element.
         */
        public float getAlignmentX();
        
        /**
         * Returns the vertical alignment of the element.
         * For a group, it's given by
         * the {@link TableLayout.Group#getAlignmentY()} method. For a component,
         * it's given by {@link Component#getAlignmentY()}.
         * @return the {@code y} alignment of the
         * element.
         */
        public float getAlignmentY();
    }
    
    /**
     * Defines a group of elements in a grid within the {@link TableLayout}.
     * Unlike {@code GroupLayout}, components may be aligned within cells.
     * Rows and columns are always aligned and counted beginning with 0.
     */
    public class Group implements GroupLayoutElement {
        
        /**
         * The number of rows in this group's grid.
         */
        final int rows;

        /**
         * The number of columns in this group's grid.
         */
        final int cols;
        /**
         * Both alignments default to 0, which puts any slack to the right of and below the group.
         */
        float alignX; /* 0 */
        float alignY; /* 0 */
        
        /**
         * Cells are stored row-major at index row*cols+col. For example, with 3 columns, row 1
         * column 2 is index 5.
         */
        final GroupLayoutElement [] elems;
        /**
         * Holds one entry per gap between rows: the placement before row i is at index i-1. A grid
         * of 0 rows or columns makes this a negative array size and throws.
         */
        final LayoutStyle.ComponentPlacement[] rowPlacement;
        final LayoutStyle.ComponentPlacement[] colPlacement;
        
        /**
         * Whether the group includes default container gaps. Default is
         * false, except for the root group, where it is true.
         */
        boolean containerGaps;
        /**
         * Set only by addGroup. A group can be attached to only one parent.
         */
        private Group parent; /* null */
        private Dimension maximumSize; /* null */
        LayoutStyle style;
        
        Group(int rows, int cols) {
            this.rows = rows;
            this.cols = cols;
            elems = new GroupLayoutElement[rows*cols];
            style = TableLayout.this.style;
            rowPlacement = new LayoutStyle.ComponentPlacement[rows-1];
            colPlacement = new LayoutStyle.ComponentPlacement[cols-1];
            Arrays.fill(rowPlacement, LayoutStyle.ComponentPlacement.RELATED);
            Arrays.fill(colPlacement, LayoutStyle.ComponentPlacement.RELATED);
        }

        /**
         * This property specifies the number of rows in the group's grid.
         * @return the number of rows
         */
        public int getRows() {
            return rows;
        }
        
        /**
         * This property specifies the number of columns in the group's grid.
         * @return the number of columns
         */
        public int getColumns() {
            return cols;
        }

        /**
         * This property specifies how much of the extra horizontal space is allocated
         * to this cell. The range for this value is 0.0 to 1.0
         * inclusive. The default alignment is 0, which puts the extra space
         * to the right of the component.
         * Alignment 1.0 puts the extra space to the left of the component.
         * @return the horizontal alignment
         * @see Component#getAlignmentX()
         */
        public float getAlignmentX() {
            return alignX;
        }
        
        /**
         * This property specifies how much of the extra vertical space is allocated
         * to this component. The range for this value is 0.0 to 1.0
         * inclusive. The default alignment is 0, which puts the extra space
         * below the cell.
         * Alignment 1.0 puts the extra space above the component.
         * @return the vertical alignment
         * @see Component#getAlignmentY()
         */
        public float getAlignmentY() {
            return alignY;
        }

        /**
         * Sets the horizontal alignment for the group.
         * @param alignX the new alignment
         */
        public void setAlignmentX(float alignX) {
            this.alignX = alignX;
        }
        
        /**
         * Sets the vertical alignment for the group.
         * @param alignY the new alignment
         */
        public void setAlignmentY(float alignY) {
            this.alignY = alignY;
        }
        
        /**
         * This property specifies the layout style used to 
         * calculate gaps within this
         * group. The layout style is initially inherited from the
         * layout's style when created.
         * @return the style
         * @see LayoutStyle
         */
        public LayoutStyle getLayoutStyle() {
            return style;
        }
        
        /**
         * Sets the style used by this group.
         * @param style the style
         */
        public void setLayoutStyle(LayoutStyle style) {
            this.style = style;
        }

        /**
         * Sets the {@link LayoutStyle.ComponentPlacement} to be used between
         * the previous row and the row at the specified index.
         * @param row the number of the cell's row, starting at 1
         * @param placement the placement
         */
        public void setRowPlacement(int row, LayoutStyle.ComponentPlacement placement) {
            // Row numbers start at 1, since row 0 has no gap before it. Row 0 throws.
            rowPlacement[row-1] = placement;
        }

        /**
         * Sets the {@link LayoutStyle.ComponentPlacement} to be used between
         * the previous column and the column at the specified index.
         * @param col the number of the cell's column, starting at 1
         * @param placement the placement
         */
        public void setColumnPlacement(int col, LayoutStyle.ComponentPlacement placement) {
            colPlacement[col-1] = placement;
        }

        /**
         * Returns the {@link LayoutStyle.ComponentPlacement} to be used
         * between the previous row and the row at the specified index.
         * @param row the number of the cell's row, starting at 1
         * @return the placement
         */
        public LayoutStyle.ComponentPlacement getRowPlacement(int row) {
            return rowPlacement[row-1];
        }
        
        /**
         * Returns the {@link LayoutStyle.ComponentPlacement} to be used
         * between the previous column and the column at the specified
         * index.
         * @param col the number of the cell's column, starting at 1
         * @return the placement
         */
        public LayoutStyle.ComponentPlacement getColumnPlacement(int col) {
            return colPlacement[col-1];
        }

        /**
         * Adds a component to the next vacant slot in the group.
         * @param c the component to be added
         * @return the component that was added
         */
        public <T extends Component> T addComponent(T c) {

            // A component already in the host while the flag is clear was just added through
            // Container.add, so it is placed in the grid. A component owned by another container
            // is refused.
            if (c.getParent() == host) {
                if (addingComponent) {
                    // got called recursively by Container.add(), ignore this
                    return c;
                }
            } else if (c.getParent() != null) {
                throw new IllegalStateException("component parent wrong");
            } else {
                try {
                    addingComponent = true;
                    // While the flag is set, the nested addLayoutComponent that host.add triggers
                    // returns early. The finally clause clears the flag even if add throws.
                    host.add(c);
                } finally {
                    addingComponent = false;
                }
            }
            
            for (int i = 0; i < elems.length; i++) {
                if (elems[i] == null) {
                    elems[i] = new ComponentElement(c);
                    return c;
                }
            }
            
            // When the group is full, the component is taken out of the host again so host and
            // grid stay consistent.
            host.remove(c);
            throw new IllegalStateException("group is full");
        }

        /**
         * Adds a component to the group using the specified row and
         * column. Calls <code>Container.add(component)</code>.
         * @param c the component to be added
         * @param row the row of the cell
         * @param col the column of the cell
         * @return the component that was added
         * @throws IllegalStateException the cell is already occupied
         * or the component's parent is wrong
         * @see Container#add(java.awt.Component)
         */
        public <T extends Component> T addComponent(T c, int row, int col) {
            if (c.getParent() == host) {
                if (addingComponent) {
                    // got called recursively by Container.add(), ignore this
                    return c;
                }
            } else if (c.getParent() != null) {
                throw new IllegalStateException("component parent wrong");
            } else {
                try {
                    addingComponent = true;
                    host.add(c);
                } finally {
                    addingComponent = false;
                }
            }
            
            int pos = elementIndex(row, col);
            if (elems[pos] != null) {
                // An occupied cell is never overwritten. The component is taken back out of the
                // host before throwing.
                host.remove(c);
                throw new IllegalStateException(
                        "(" + row + ", " + col + "): slot is full: " + elems[pos]);
            }

            elems[pos] = new ComponentElement(c);
            return c;
        }
        
        /**
         * Adds a group to the specified cell. You may also use
         * {@link TableLayout#addGroup(raltavio.swing.TableLayout.Group, raltavio.swing.TableLayout.Position) TableLayout.addGroup}.
         * @param g the group to add
         * @param row the row of the cell
         * @param col the column of the cell
         * @return the group that was added
         */
        public Group addGroup(Group g, int row, int col) {
            // Adding a group does not touch the host. Its components reach the host when they are
            // added to the group.
            int pos = elementIndex(row, col);
            if (elems[pos] != null) {
                throw new IllegalStateException(
                        "(" + row + ", " + col + "): slot is full: " + elems[pos]);
            }
            if (g.parent != null) {
                throw new IllegalStateException("group is already attached");
            }
            elems[pos] = g;
            g.parent = this;
            return g;
        }
        
        private int getDepth() {
            if (parent == null) {
                return 0;
            }
            return parent.getDepth()+1;
        }
        
        /**
         * Searches this group and its subgroups for the specified component
         * and removes it from the grid if found. Returns true on success.
         * @param c the component
         * @return returns true if the component was found and removed.
         */
        public boolean removeComponent(Component c) {
            
            // Cells of this group are searched before any subgroup. Only the first match is
            // cleared. The component is not removed from the host here, since this runs when the
            // host removes it.
            for (int i = 0; i < elems.length; i++) {
                if (elems[i] instanceof ComponentElement) {
                    if (((ComponentElement) elems[i]).c == c) {
                        elems[i] = null;
                        return true;
                    }
                }
            }
            
            for (int i = 0; i < elems.length; i++) {
                if (elems[i] instanceof Group) {
                    Group g = (Group) elems[i];
                    if (g.removeComponent(c)) {
                        return true;
                    }
                }
            }
            
            return false;
        }
        
        int elementIndex(int row, int col) {
            return cols*row+col;
        }
        
        GroupLayoutElement elementAt(int row, int col) {
            return elems[cols*row+col];
        }
        
        /**
         * Returns null for empty cells and for cells holding a group.
         */
        Component componentAt(int row, int col) {
            GroupLayoutElement e = elementAt(row, col);
            if (e instanceof Group) {
                return null;
            }
            if (e instanceof ComponentElement) {
                return ((ComponentElement) e).c;
            }
            return null;
        }
        
        /**
         * Finds the first JComponent down the column and descends into subgroups through their
         * first column. It is used to ask the style for gaps. Cells holding a plain Component are
         * skipped, so a column without any JComponent gets no gaps.
         */
        JComponent jComponentAtCol(int col) {
            for (int row = 0; row < rows; row++) {
                GroupLayoutElement e = elementAt(row, col);
                if (e instanceof Group) {
                    JComponent c = ((Group) e).jComponentAtCol(0);
                    if (c != null) {
                        return c;
                    }
                } else if (e instanceof ComponentElement) {
                    if (((ComponentElement) e).c instanceof JComponent) {
                        return (JComponent) ((ComponentElement) e).c;
                    }
                }
            }
            return null;
        }
        
        JComponent jComponentAtRow(int row) {
            for (int col = 0; col < cols; col++) {
                GroupLayoutElement e = elementAt(row, col);
                if (e instanceof Group) {
                    JComponent c = ((Group) e).jComponentAtRow(0);
                    if (c != null) {
                        return c;
                    }
                } else if (e instanceof ComponentElement) {
                    if (((ComponentElement) e).c instanceof JComponent) {
                        return (JComponent) ((ComponentElement) e).c;
                    }
                }
            }
            return null;
        }
        
        /**
         * Unlike the JComponent variant, this returns the first component of any type.
         */
        Component componentAtCol(int col) {
            for (int row = 0; row < rows; row++) {
                GroupLayoutElement e = elementAt(row, col);
                if (e instanceof Group) {
                    Component c =((Group) e).componentAtCol(0);
                    if (c != null) {
                        return c;
                    }
                } else if (e instanceof ComponentElement) {
                    return ((ComponentElement) e).c;
                }
            }
            return null;
        }
        
        Component componentAtRow(int row) {
            for (int col = 0; col < cols; col++) {
                GroupLayoutElement e = elementAt(row, col);
                if (e instanceof Group) {
                    Component c =((Group) e).componentAtRow(0);
                    if (c != null) {
                        return c;
                    }
                } else if (e instanceof ComponentElement) {
                    return ((ComponentElement) e).c;
                }
            }
            return null;
        }
        
        /**
         * The style gap applies only when containerGaps is on. Insets are non-null only for the
         * root, so nested groups add none.
         */
        private int getContainerGapTop(JComponent c, Insets insets) {
            int gap;
            if (containerGaps) {
                gap = style.getContainerGap(c, SwingConstants.NORTH,
                        host);
            } else {
                gap = 0;
            }
            if (insets != null) {
                gap += insets.top;
            }
            return gap;
        }
        
        private int getContainerGapBottom(JComponent c, Insets insets) {
            int gap;
            if (containerGaps) {
                gap = style.getContainerGap(c, SwingConstants.SOUTH,
                        host);
            } else {
                gap = 0;
            }
            if (insets != null) {
                gap += insets.bottom;
            }
            return gap;
        }
        
        private int getContainerGapLeft(JComponent c, Insets insets) {
            int gap;
            if (containerGaps) {
                gap = style.getContainerGap(c, SwingConstants.WEST,
                        host);
            } else {
                gap = 0;
            }
            if (insets != null) {
                gap += insets.left;
            }
            return gap;
        }
        
        private int getContainerGapRight(JComponent c, Insets insets) {
            int gap;
            if (containerGaps) {
                gap = style.getContainerGap(c, SwingConstants.EAST,
                        host);
            } else {
                gap = 0;
            }
            if (insets != null) {
                gap += insets.right;
            }
            return gap;
        }
        
        /**
         * Only the root group sees the host's insets.
         */
        private Insets getInsets() {
            Insets insets;
            if (this == rootGroup) {
                insets = host.getInsets();
            } else {
                insets = null;
            }
            return insets;
        }

        /**
         * Adds the widths and heights to rv without resetting it, so callers pass a zeroed
         * Dimension. For example, columns of 100 and 50 with a left gap of 12, a gap of 6 between
         * them and a right gap of 12 give 180.
         */
        Dimension getDimension(int[] colWidths, int[] rowHeights,
                Dimension rv)
        {
            Insets insets = getInsets();
            for (int col = 0; col < cols; col++) {
                if (col == 0) {
                    JComponent c1 = jComponentAtCol(col);
                    if (c1 != null) {
                        int gap = getContainerGapLeft(c1, insets);
                        rv.width += gap;
                        // With a single column the col>0 branch never runs, so the right gap is
                        // added here.
                        if (col+1 == cols) {
                            gap = getContainerGapRight(c1, insets);
                            rv.width += gap;
                        }
                    }
                } else if (col > 0) {
                    JComponent c1 = jComponentAtCol(col-1);
                    JComponent c2 = jComponentAtCol(col);
                    // A gap between columns is counted only when both columns hold a JComponent.
                    if (c1 != null && c2 != null) {
                        int gap = style.getPreferredGap(c1, c2, 
                                getColumnPlacement(col), SwingConstants.EAST, 
                                host);
                        rv.width += gap;
                    }
                    if (col+1 == cols && c2 != null) {
                        int gap = getContainerGapRight(c2, insets);
                        rv.width += gap;
                    }
                }
                rv.width += colWidths[col];
                // A sum past Integer.MAX_VALUE wraps negative. It is clamped to MAX_VALUE, and the
                // remaining columns are skipped.
                if (rv.width < 0) {
                    rv.width = Integer.MAX_VALUE;
                    break;
                }
            }
            for (int row = 0; row < rows; row++) {
                if (row == 0) {
                    JComponent c1 = jComponentAtRow(row);
                    if (c1 != null) {
                        int gap = getContainerGapTop(c1, insets);
                        rv.height += gap;
                        if (row+1 == rows) {
                            gap = getContainerGapBottom(c1, insets);
                            rv.height += gap;
                        }
                    }
                } else if (row > 0) {
                    JComponent c1 = jComponentAtRow(row-1);
                    JComponent c2 = jComponentAtRow(row);
                    if (c1 != null && c2 != null) {
                        int gap = style.getPreferredGap(c1, c2, 
                                getRowPlacement(row), SwingConstants.SOUTH, 
                                host);
                        rv.height += gap;
                    }
                    if (row+1 == rows && c2 != null) {
                        int gap = getContainerGapBottom(c2, insets);
                        rv.height += gap;
                    }
                }
                rv.height += rowHeights[row];
                if (rv.height < 0) {
                    rv.height = Integer.MAX_VALUE;
                    break;
                }
            }
            return rv;
        }
        
        /**
         * Returns the minimum size of the group.
         * @return the minimum size
         */
        public Dimension getMinimumSize() {
            int [] colWidths = new int [cols];
            int [] rowHeights = new int[rows];
            // A column is as wide as its widest element and a row as high as its highest. Empty
            // cells add 0.
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    GroupLayoutElement e = elementAt(row, col);
                    if (e != null) {
                        Dimension d = e.getMinimumSize();
                        if (d.width > colWidths[col]) {
                            colWidths[col] = d.width;
                        }
                        if (d.height > rowHeights[row]) {
                            rowHeights[row] = d.height;
                        }
                    }
                }
            }
            return getDimension(colWidths, rowHeights, new Dimension());
        }
        
        /**
         * Returns the preferred size of the group.
         * @return the preferred size
         */
        public Dimension getPreferredSize() {
            int [] colWidths = new int [cols];
            int [] rowHeights = new int[rows];
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    GroupLayoutElement e = elementAt(row, col);
                    if (e != null) {
                        Dimension d = e.getPreferredSize();
                        if (d.width > colWidths[col]) {
                            colWidths[col] = d.width;
                        }
                        if (d.height > rowHeights[row]) {
                            rowHeights[row] = d.height;
                        }
                    }
                }
            }
            return getDimension(colWidths, rowHeights, new Dimension());
        }
        
        /**
         * Returns the maximum size of the group.
         * @return the maximum size
         */
        public Dimension getMaximumSize() {
            // An explicit maximum replaces the computed one, and the same object is returned.
            if (maximumSize != null) {
                return maximumSize;
            }
            int [] colWidths = new int [cols];
            int [] rowHeights = new int[rows];
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    GroupLayoutElement e = elementAt(row, col);
                    if (e != null) {
                        // Maximum sizes can be as large as Integer.MAX_VALUE (Label uses it), so
                        // the sums rely on the clamp in getDimension.
                        Dimension d = e.getMaximumSize();
                        if (d.width > colWidths[col]) {
                            colWidths[col] = d.width;
                        }
                        if (d.height > rowHeights[row]) {
                            rowHeights[row] = d.height;
                        }
                    }
                }
            }
            return getDimension(colWidths, rowHeights, new Dimension());
        }
        
        /**
         * Sets the maximum size returned by the  {@link #getMaximumSize() getMaximumSize} method.
         * @param maximumSize the new maximum size
         */
        public void setMaximumSize(Dimension maximumSize) {
            this.maximumSize = maximumSize;
        }
        
        /**
         * Returns the current size.
         * @param        rv  modified to the current size
         * @return the current size
         */
        public Dimension getSize(Dimension rv) {
            return getSize(rv, new int[cols], new int[rows]);
        }
        
        /**
         * colWidths and rowHeights are filled in for the caller and must start at zero, since only
         * larger values replace them. rv is reset here because getDimension only adds to it.
         */
        Dimension getSize(Dimension rv,
                int[] colWidths, int[] rowHeights) {
            int col;
            int row;
            rv.width = 0;
            rv.height = 0;
            Dimension dim = new Dimension();
            for (col = 0; col < cols; col++) {
                for (row = 0; row < rows; row++) {
                    GroupLayoutElement e = elementAt(row, col);
                    if (e != null) {
                        // dim is reused for every element. An element may return a different
                        // object, so only the returned value is read.
                        Dimension d = e.getSize(dim);
                        if (d.width > colWidths[col]) {
                            colWidths[col] = d.width;
                        }
                        if (d.height > rowHeights[row]) {
                            rowHeights[row] = d.height;
                        }
                    }
                }
            }
            return getDimension(colWidths, rowHeights, rv);
        }
        
        /**
         * Sets the bounds of the group; used primarily internally,
         * but may be used to cause a group to have a size different
         * from its preferred size.
         * @param x the new {@code x}-coordinate for the group
         * @param y the new {@code y}-coordinate for the group
         * @param width the new {@code width} for the group
         * @param height the new {@code height} for the group
         */
        public void setBounds(int x, int y, int width, int height) {
            
            int[] colWidths = new int[cols];
            int[] rowHeights = new int[rows];
            // The current size comes from the elements' current sizes, not from their preferred
            // sizes. The gap between this size and the new bounds is what gets spread over the
            // columns and rows.
            Dimension size = getSize(new Dimension(), colWidths, rowHeights);
            Insets hostInsets = getInsets();
            
            int wDelta = width - size.width;
            int hDelta = height - size.height;
            boolean [] resizeableCols = new boolean[cols];
            boolean [] resizeableRows = new boolean[rows];
            boolean [] resizeableW = new boolean[cols*rows];
            boolean [] resizeableH = new boolean[cols*rows];
            // When shrinking, every element starts as shrinkable. Elements already at their
            // minimum are cleared below.
            if (wDelta < 0) {
                Arrays.fill(resizeableW, true);
            }
            if (hDelta < 0) {
                Arrays.fill(resizeableH, true);
            }
            
            // determine elements that are resizeable, also
            // whether columns are resizeable

            Dimension tmpSz = new Dimension();
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    if (col == 0) {
                        // Rows and columns start resizeable only when shrinking. When growing, a
                        // row or column turns resizeable once any of its elements can grow past
                        // its current size.
                        resizeableRows[row] = hDelta < 0;
                    }
                    if (row == 0) {
                        resizeableCols[col] = wDelta < 0;
                    }
                    GroupLayoutElement e = elementAt(row, col);
                    if (e != null) {
                        Dimension curSz = e.getSize(tmpSz);
                        if (wDelta > 0) {
                            Dimension sz = e.getMaximumSize();
                            if (sz.width > curSz.width) {
                                resizeableCols[col] = true;
                                resizeableW[elementIndex(row, col)] = true;
                            }
                        } else if (wDelta < 0) {
                            Dimension sz = e.getMinimumSize();
                            // When shrinking, a column is frozen as soon as one element's minimum
                            // width already fills it.
                            if (sz.width >= colWidths[col]) {
                                resizeableCols[col] = false;
                            }
                            if (sz.width >= curSz.width) {
                                resizeableW[elementIndex(row, col)] = false;
                            }
                        } else {
                            // With no change in width, an element stretches to its cell only if
                            // its maximum exceeds its current width.
                            Dimension sz = e.getMaximumSize();
                            resizeableW[elementIndex(row, col)] = sz.width > curSz.width;
                        }
                        if (hDelta > 0) {
                            Dimension sz = e.getMaximumSize();
                            if (sz.height > curSz.height) {
                                resizeableRows[row] = true;
                                resizeableH[elementIndex(row, col)] = true;
                            }
                        } else if (hDelta < 0) {
                            Dimension sz = e.getMinimumSize();
                            if (sz.height >= rowHeights[row]) {
                                resizeableRows[row] = false;
                            }
                            if( sz.height >= curSz.height) {
                                resizeableH[elementIndex(row, col)] = false;
                            }
                        } else {
                            Dimension sz = e.getMaximumSize();
                            resizeableH[elementIndex(row, col)] = sz.height > curSz.height;
                        }
                    }
                }
            }
            
            // handle positive and negative deltas
            
            int nRszCols = 0;
            for (boolean b : resizeableCols) {
                if (b) {
                    nRszCols++;
                }
            }
            // A one-column root always takes the extra width, even when no element can use it, so
            // the host is still filled.
            if (this == rootGroup && nRszCols == 0 && cols == 1) {
                nRszCols = 1;
                resizeableCols[0] = true;
            }
            int nRszRows = 0;
            for (boolean b : resizeableRows) {
                if (b) {
                    nRszRows++;
                }
            }
            if (this == rootGroup && nRszRows == 0 && rows == 1) {
                nRszRows = 1;
                resizeableRows[0] = true;
            }
            
            int colDelta;
            if (nRszCols > 0) {
                // Integer division drops the remainder. For example, 10 pixels over 3 columns
                // gives 3 each and leaves 1 unused. A negative delta truncates toward zero, so -10
                // gives -3.
                colDelta = wDelta / nRszCols;
            } else {
                colDelta = 0;
            }
            int rowDelta;
            if (nRszRows > 0) {
                rowDelta = hDelta / nRszRows;
            } else {
                rowDelta = 0;
            }
            
            // The gaps here must match those counted in getDimension. No right or bottom gap is
            // added, since nothing follows the last column or row.
            int curX = x;
            for (int col = 0; col < cols; col++) {
                if (col == 0) {
                    JComponent c1 = jComponentAtCol(col);
                    if (c1 != null) {
                        int gap = getContainerGapLeft(c1, hostInsets);
                        curX += gap;
                    }
                } else if (col > 0) {
                    JComponent c1 = jComponentAtCol(col-1);
                    JComponent c2 = jComponentAtCol(col);
                    if (c1 != null && c2 != null) {
                        int gap = style.getPreferredGap(c1, c2, getColumnPlacement(col), 
                                SwingConstants.EAST, host);
                        curX += gap;
                    }
                }
                int colW = colWidths[col];
                if (resizeableCols[col]) {
                    colW += colDelta;
                }
                
                // The rows are walked again for each column, so row gaps and heights are
                // recomputed per column.
                int curY = y;
                for (int row = 0; row < rows; row++) {
                    if (row == 0) {
                        JComponent c1 = jComponentAtRow(row);
                        if (c1 != null) {
                            int gap = getContainerGapTop(c1, hostInsets);
                            curY += gap;
                        }
                    } else if (row > 0) {
                        JComponent c1 = jComponentAtRow(row-1);
                        JComponent c2 = jComponentAtRow(row);
                        if (c1 != null && c2 != null) {
                            int gap = style.getPreferredGap(c1, c2, getRowPlacement(row),
                                    SwingConstants.SOUTH, host);
                            curY += gap;
                        }
                    }
                    int rowH = rowHeights[row];
                    if (resizeableRows[row]) {
                        rowH += rowDelta;
                    }
                    int eIdx = elementIndex(row, col);
                    GroupLayoutElement e = elems[eIdx];
                    if (e != null) {
                        Dimension sz = e.getSize(tmpSz);
                        int w = colW;
                        int h = rowH;
                        int x1 = curX;
                        int y1 = curY;
                        // An element that keeps its width and fits stays at its own width, shifted
                        // by its alignment within the slack. For example, a 60-pixel element with
                        // alignment 0.5 in a 100-pixel column moves right by 20. If it does not
                        // fit, it gets the column width.
                        if (!resizeableW[eIdx] && sz.width > 0) {
                            if (colW >= sz.width) {
                                w = sz.width;
                                x1 += (int) (e.getAlignmentX()*(colW-w));
                            }
                        } else if (wDelta > 0) {
                            Dimension maxSz = e.getMaximumSize();
                            if (maxSz.width < w) {
                                w = maxSz.width;
                                x1 += (int) (e.getAlignmentX()*(colW-w));
                            }
                        }
                        if (!resizeableH[eIdx] && sz.height > 0) {
                            if (rowH >= sz.height) {
                                h = sz.height;
                                y1 += (int) (e.getAlignmentY()*(rowH-h));
                            }
                        } else if (hDelta > 0) {
                            Dimension maxSz = e.getMaximumSize();
                            if (maxSz.height < h) {
                                h = maxSz.height;
                                y1 += (int) (e.getAlignmentY()*(rowH-h));
                            }
                        }
                        // An element reporting a zero size always receives the full cell.
                        e.setBounds(x1, y1, w, h);
                    }

                    curY += rowH;
                }
                curX += colW;
            }
        }
        
        /**
         * Tells this Group whether to add gaps between elements and
         * the container in which it is placed. The gap to use is specified
         * by the 
         * {@link LayoutStyle#getContainerGap(javax.swing.JComponent, int, java.awt.Container)
         * LayoutStyle.getContainerGap} method.
         * @param containerGaps whether container gaps are added
         */
        public void setContainerGaps(boolean containerGaps) {
            this.containerGaps = containerGaps;
        }

        public boolean getContainerGaps() {
            return containerGaps;
        }
        
        @Override
        public String toString() {
            return "[group rows=" + rows + ", cols=" + cols + "]";
        }
    }
    
    class ComponentElement implements GroupLayoutElement {

        Component c;
        
        ComponentElement(Component c) {
            // A null component is refused here, before it can take a cell.
            if (c == null) {
                throw new IllegalArgumentException("null component");
            }
            this.c = c;
        }
        
        public void setBounds(int x, int y, int width, int height) {
            c.setBounds(x, y, width, height);
        }
        
        public Dimension getMinimumSize() {
            return c.getMinimumSize();
        }
        
        public Dimension getPreferredSize() {
            return c.getPreferredSize();
        }

        public Dimension getMaximumSize() {
            return c.getMaximumSize();
        }

        /**
         * A component that is not valid and has no size yet reports its preferred size. That is a
         * new object, not dim, so callers must use the returned value.
         */
        public Dimension getSize(Dimension dim) {
            if (c.isValid()) {
                return c.getSize(dim);
            }
            c.getSize(dim);
            if (dim.width == 0 && dim.height == 0) {
                return c.getPreferredSize();
            }
            return dim;
        }

        public float getAlignmentX() {
            return c.getAlignmentX();
        }

        public float getAlignmentY() {
            return c.getAlignmentY();
        }
        
        @Override
        public String toString() {
            // This text appears in the "slot is full" messages.
            return c.getClass().getName();
        }
    }
}
