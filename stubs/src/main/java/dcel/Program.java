// Stand-in for the DCEL script engine, which cannot be had: scripts are JavaScript run by Rhino.
package dcel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrapFactory;

import java.util.Locale;

/**
 * A loaded program. Host objects passed to it are reached by reflection: public fields and
 * methods by their names, getX() methods as the property X (or x).
 */
public final class Program {
	private static final WrapFactory WRAP = new WrapFactory() {
		{ setJavaPrimitiveWrap(false); }

		@Override
		public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object obj, Class<?> staticType) {
			return new NativeJavaObject(scope, obj, staticType) {
				@Override
				public Object get(String name, Scriptable start) {
					if (!super.has(name, start) && !name.isEmpty())
						name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
					return super.get(name, start);
				}
			};
		}
	};

	private final ScriptableObject scope;
	private Locale locale = Locale.getDefault();

	/** Loads a program and runs its top level. */
	public Program(String name, String source) throws InvalidProgramException {
		final Context cx = enter();
		try {
			scope = cx.initSafeStandardObjects();
			cx.evaluateString(scope, source, name, 1, null);
		} catch (RhinoException ex) {
			throw new InvalidProgramException(ex.getMessage());
		} finally {
			Context.exit();
		}
	}

	/** @return the program's top-level members */
	public Variables getVariables() {
		return new Variables(scope);
	}

	/** Sets the locale later calls run in. */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** Calls a function of this program; host exceptions come back as InvalidProgramException. */
	public Object invoke(Function f, Object... params) throws InvalidProgramException {
		final Context cx = enter();
		try {
			final Object[] args = new Object[params.length];
			for (int i = 0; i < args.length; i++) args[i] = Context.javaToJS(params[i], scope);
			return Variables.fromScript(f.f.call(cx, scope, scope, args));
		} catch (RhinoException ex) {
			throw new InvalidProgramException(ex.getMessage());
		} finally {
			Context.exit();
		}
	}

	private Context enter() {
		final Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		cx.setWrapFactory(WRAP);
		cx.setLocale(locale);
		return cx;
	}
}
