// Stand-in for the DCEL script engine, which cannot be had: scripts are JavaScript run by Rhino.
package dcel;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Named members of a script object (a record, or the program's top level).
 * Values come as Integer (whole numbers), Double, Boolean, strings, Object[] (arrays),
 * Variables (objects), {@link Function}, host objects or null.
 */
public final class Variables {
	final Scriptable obj;

	Variables(Scriptable obj) {
		this.obj = obj;
	}

	/** @return the member; IllegalArgumentException if it is missing */
	public Object get(String name) {
		final Object v = getValue(name);
		if (v == null) throw new IllegalArgumentException("missing " + name);
		return v;
	}

	/** @return the member; IllegalArgumentException if it is missing or not of the type */
	public Object get(String name, Class<?> type) {
		return checkType(name, get(name), type);
	}

	/** @return the member, or null if it is missing */
	public Object getValue(String name) {
		return fromScript(ScriptableObject.getProperty(obj, name));
	}

	/** @return the member, or null if it is missing; IllegalArgumentException if it is not of the type */
	public Object getValue(String name, Class<?> type) {
		final Object v = getValue(name);
		return v == null ? null : checkType(name, v, type);
	}

	private static Object checkType(String name, Object v, Class<?> type) {
		if (!type.isInstance(v))
			throw new IllegalArgumentException(name + ": expected " + type.getSimpleName());
		return v;
	}

	static Object fromScript(Object v) {
		if (v == null || v == Undefined.instance || v == Scriptable.NOT_FOUND) return null;
		if (v instanceof Wrapper) return ((Wrapper) v).unwrap();
		if (v instanceof CharSequence) return v.toString();
		if (v instanceof Number) {
			final double d = ((Number) v).doubleValue();
			return d == (int) d ? (Object) (int) d : (Object) d;
		}
		if (v instanceof org.mozilla.javascript.Function) return new Function((org.mozilla.javascript.Function) v);
		if (v instanceof NativeArray) {
			final NativeArray a = (NativeArray) v;
			final Object[] rv = new Object[(int) a.getLength()];
			for (int i = 0; i < rv.length; i++) rv[i] = fromScript(a.get(i, a));
			return rv;
		}
		if (v instanceof Scriptable) return new Variables((Scriptable) v);
		return v;
	}
}
