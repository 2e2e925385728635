/*
 * A show or present call selects the status view; getMessage then encodes it as bytes.
 */
package raltavio.io.dcfeed;

/**
 * Interface to DCFeed message builders.
 */
public interface FeedBuilder {
	byte[] getMessage(Character endChar);

	void showResults();
	void showStartList();
	void showAwards();
	void showDive();
	void presentEvent();
	void presentJudges();
}
