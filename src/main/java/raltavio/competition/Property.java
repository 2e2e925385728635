package raltavio.competition;

/**
 * An event property a ruleset shows (and lets the user edit if editable), see
 * {@link Ruleset#getEventProperties(Event)}. The id is ruleset-local; the value set by the user is read
 * back with {@link CompetitionContext#getPropertyValue(Event, int)}. Values are Integer, Result or String.
 */
public class Property {

    /**
     * Fixed at construction; name, value and editability are set afterwards.
     */
    private final int id;
    private String name;
    private Object value;
    private boolean editable;

    /**
     * Name and value start as null, and the property is not editable until set so.
     */
    public Property(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
