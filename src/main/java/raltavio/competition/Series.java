package raltavio.competition;

import java.util.Objects;

/**
 * A kind of event (series) a ruleset supports: type, age group, gender, board, and for rulesets with
 * several competition systems or phases the system and phase ids. A ruleset may add its own series with a
 * ruleset-specific id. Value equality over all fields (series are map keys).
 */
public class Series {

    public enum Type { NORMAL, SYNCRO, TEAM }

    public enum AgeGroup { SENIOR, A, B, C, D, MASTERS }

    public enum Gender { MEN, WOMEN, MIXED }

    /** The board of a series (not the height of a dive, see {@link raltavio.competition.Height}). */
    public enum Height { ONE_METER, THREE_METERS, PLATFORM }

    /**
     * Only the type is fixed. Every other field may be set later and takes part in equals and
     * hashCode, so a series must not change while it is a map key.
     */
    private final Type type;
    private AgeGroup ageGroup;
    private Gender gender;
    private Height height;
    private boolean rulesetSpecific;
    private int rulesetSpecificId;
    private int systemId;
    private int phaseId;

    public Series(Type type) {
        this.type = type;
    }

    /**
     * Copies every field, so the copy equals the source until one of them is changed.
     */
    public Series(Series s) {
        this.type = s.type;
        this.ageGroup = s.ageGroup;
        this.gender = s.gender;
        this.height = s.height;
        this.rulesetSpecific = s.rulesetSpecific;
        this.rulesetSpecificId = s.rulesetSpecificId;
        this.systemId = s.systemId;
        this.phaseId = s.phaseId;
    }

    public Type getType() {
        return type;
    }

    public boolean isSyncro() {
        return type == Type.SYNCRO;
    }

    public AgeGroup getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(AgeGroup ageGroup) {
        this.ageGroup = ageGroup;
    }

    public boolean isSenior() {
        return ageGroup == AgeGroup.SENIOR;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Height getHeight() {
        return height;
    }

    public void setHeight(Height height) {
        this.height = height;
    }

    public boolean isRulesetSpecific() {
        return rulesetSpecific;
    }

    public int getRulesetSpecificId() {
        return rulesetSpecificId;
    }

    /**
     * equals and hashCode compare both the flag and the id.
     */
    public void setRulesetSpecific(boolean rulesetSpecific, int id) {
        this.rulesetSpecific = rulesetSpecific;
        this.rulesetSpecificId = id;
    }

    /** @return competition system id, 0 = the ruleset's default (one phase) system */
    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    /** @return phase id within the system: 0 = first phase, 65535 = final */
    public int getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(int phaseId) {
        this.phaseId = phaseId;
    }

    /** @return true for the last phase: the final, or the only phase of the one-phase system (id 0) */
    public boolean isFinal() {
        // System 0 has a single phase, so that phase is final whatever its id; in other systems
        // only phase 65535 is final.
        return systemId == 0 || phaseId == 65535;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Series)) {
            return false;
        }
        Series s = (Series) o;
        // Compares all eight fields, matching hashCode; a new field must go into both.
        return type == s.type && ageGroup == s.ageGroup && gender == s.gender && height == s.height
                && rulesetSpecific == s.rulesetSpecific && rulesetSpecificId == s.rulesetSpecificId
                && systemId == s.systemId && phaseId == s.phaseId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, ageGroup, gender, height, rulesetSpecific, rulesetSpecificId, systemId, phaseId);
    }
}
