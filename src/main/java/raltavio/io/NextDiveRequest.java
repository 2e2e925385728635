package raltavio.io;

import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

/**
 * The dive after the current one (PRESENT_NEXT_DIVE).  A null diver and
 * dive mean there is none.
 */
public class NextDiveRequest {
	public final Event event;
	public final Diver diver;
	public final Dive dive;

	public NextDiveRequest(Event event, Diver diver, Dive dive) {
		// Values are kept as given. With a null dive, DCDispDevice only clears the display.
		this.event = event;
		this.diver = diver;
		this.dive = dive;
	}
}
