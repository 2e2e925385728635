package raltavio.raltavio;

/** A ruleset is missing, or does not support what is asked of it, or failed. */
public class InvalidRulesetException extends RuntimeException {
	/** @param msg "ruleset name: [function: ]detail" */
	public InvalidRulesetException(String msg) { super(msg); }
}
