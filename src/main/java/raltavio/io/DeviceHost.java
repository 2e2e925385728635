package raltavio.io;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.awt.Window;

/**
 * The program side of the devices: the open competition and its current
 * event, diver and dive.  log, logError and updateAwards are also called
 * from the devices' own threads.
 */
public interface DeviceHost {
	CompetitionCtrl getCompetitionCtrl();

	/** The current event, or null. */
	Event getCurrentEvent();

	/**
	 * May be null; StatusDataBuilder checks it together with the dive.
	 */
	Diver getCurrentDiver();

	Dive getCurrentDive();

	/** The name format of the settings; devices copy it before changing it. */
	NameFormat getNameFormat();

	/** The number of judges on the current dive's panel. */
	int getJudgeCount();

	/** The parent of a device's dialogs. */
	Window getHostWindow();

	/**
	 * Also called from device threads, so an implementation touching Swing has to hand the work to
	 * the event thread.
	 */
	void log(Device device, String msg);

	void logError(Device device, String msg);

	/**
	 * Awards have arrived for the request given with GET_AWARDS; finished
	 * is true when every award asked for has come.
	 */
	void updateAwards(Device device, AwardRequest req, boolean finished,
			AwardResponse[] awards);
}
