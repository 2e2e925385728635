// Stand-in for the DCEL script engine, which cannot be had: scripts are JavaScript run by Rhino.
package dcel;

/** A function of a program, run by {@link Program#invoke(Function, Object...)}. */
public final class Function {
	final org.mozilla.javascript.Function f;

	Function(org.mozilla.javascript.Function f) {
		this.f = f;
	}
}
