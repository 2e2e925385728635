package raltavio.raltavio.dcel;

import dcel.DCELString;
import dcel.Function;
import dcel.InvalidProgramException;
import dcel.Variables;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.InvalidRulesetException;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.TeamScoreRules;

import java.util.ArrayList;
import java.util.List;

public class DCELTeamScoreRules implements TeamScoreRules {
	private final DCELRulesetStub stub;
	private final CompetitionCtrl cc;

	DCELTeamScoreRules(DCELRulesetStub stub, CompetitionCtrl cc) {
		this.stub = stub;
		this.cc = cc;
	}
	
	private String getRulesetName() { return stub.getRulesetName(); }
	
	/**
	 * Calls a DCEL function.
	 * @param funcName function name
	 * @param params parameters
	 * @return a value returned by the function.
	 */
	private Object call(String funcName, Object... params) {
		Function f;
		try {
			// An IllegalArgumentException from the lookup becomes InvalidRulesetException naming
			// the ruleset.
			f = (Function) stub.driverObject.get(funcName, Function.class);
		} catch (IllegalArgumentException ex) {
			throw new InvalidRulesetException(getRulesetName() + ": " + ex.getMessage());
		}
		try {
			// The stub is shared by every competition using this ruleset, so this competition's
			// locale is set before each call.
			stub.setCurrentLocale(cc.getLocale());
			return stub.driverProgram.invoke(f, params);
		} catch (InvalidProgramException ex) {
			throw new InvalidRulesetException(getRulesetName() + ": " + funcName + ": " + ex.getMessage());
		}
	}

	/**
	 * Calls a DCEL function that is expected to return an array of given type, maybe empty.
	 * @param funcName function name
	 * @param expectedType type every element must have, or null to skip the check
	 * @param params parameters
	 * @return return value; an invalid one causes an InvalidRulesetException
	 */
	private Object[] callForArray(String funcName, Class<?> expectedType, Object... params) {
		Object rv = call(funcName, params);
		if (!(rv instanceof Object[]))
			throw new InvalidRulesetException(getRulesetName() + ": " + funcName + ": invalid return value: expected array");
		
		// When a type is given, null elements are rejected too.
		if (expectedType != null)
			for (Object o : (Object[]) rv)
				if (o == null || !expectedType.isAssignableFrom(o.getClass()))
					throw new InvalidRulesetException(getRulesetName() + ": " + funcName + ": invalid return value: wrong type in array");
		return (Object[]) rv;
	}
	
	@Override
	public List<TeamScore> getTeamScores() {
		// TeamScores(competition) => array of team score records
		final Object[] o = callForArray("TeamScores", Variables.class, new DCELCompetition(cc));
		List<TeamScore> rv = new ArrayList<>(o.length);
		try {
			for (var speco : o) {
				// The cast holds because callForArray checked that every element is Variables.
				Variables spec = (Variables) speco;
				// get Team
				Object team = spec.get("Team");
				// Team must be a team or a single participant. Anything else becomes
				// InvalidRulesetException through the catch below.
				if (team instanceof DCELTeam || team instanceof DCELPtcpn) {
					// nop
				}
				else throw new IllegalArgumentException("invalid Team");
				// get Score & ScoreType
				Integer scoreInt = (Integer) spec.get("Score", Integer.class);
				Integer scoreType = (Integer) spec.getValue("ScoreType", Integer.class);
				// A missing ScoreType means 0, and the score is then taken as a plain integer. Any
				// other value converts it with ResultNum.toResult.
				if (scoreType == null) scoreType = 0;
				
				final Number score;
				if (scoreType == 0)
					score = scoreInt;
				else
					score = ResultNum.toResult(scoreInt);
				// get Type
				Object type = spec.getValue("Type");
				// Type is optional and stays null when absent.
				String typeStr = type == null ? null : DCELString.toJavaString(type);
				// construct TeamScore
				if (team instanceof DCELTeam)
					rv.add(new TeamScore(((DCELTeam) team).team, score, typeStr));
				else
					rv.add(new TeamScore(((DCELPtcpn) team).ptcpn, score, typeStr));
			}
		} catch (IllegalArgumentException ex) {
			// Also covers the invalid Team throw above. One bad record fails the whole list.
			throw new InvalidRulesetException(getRulesetName() + ": TeamScores: invalid return value: " + ex.getMessage());
		}
		return rv;
	}

}
