package raltavio.competition;

/**
 * A team (club) of participants, as team-score rules see it (implemented by the application).
 * Its participants are {@link CompetitionContext#getParticipants(Team)}.
 */
public interface Team {
}
