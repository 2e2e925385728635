/*
 * Base for feed builders that keep the most recently built status snapshot and encode it on
 * request; subclasses supply only the encoding, in writeMessage.
 */
package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.StatusData;
import raltavio.io.StatusDataBuilder;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Feed for StatusData object. 
 */
public abstract class StatusDataFeedBuilder implements FeedBuilder {
	private final StatusDataBuilder sdBuilder;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream(4096);
	private StatusData data;
	
	public StatusDataFeedBuilder(DeviceHost host) {
		sdBuilder = new StatusDataBuilder(host);
	}
	
	protected abstract void writeMessage(StatusData sd, OutputStream output);
	
	/**
	 * One buffer is reused, so calls must not overlap, and before any show or present call the
	 * snapshot is still null. The end character is written as a single byte, its low eight bits.
	 */
	public byte[] getMessage(Character endChar) {
		buf.reset();
		writeMessage(data, buf);
		if (endChar != null) buf.write(endChar);
		return buf.toByteArray();
	}

	@Override
	public void showResults() {
		data = sdBuilder.buildStatusData("results");
	}

	@Override
	public void showStartList() {
		data = sdBuilder.buildStatusData("startlist");
	}

	@Override
	public void showAwards() {
		data = sdBuilder.buildStatusData("awards");
	}

	@Override
	public void showDive() {
		data = sdBuilder.buildStatusData("dive");
	}

	@Override
	public void presentEvent() {
		data = sdBuilder.buildStatusData("event");
	}

	@Override
	public void presentJudges() {
		data = sdBuilder.buildStatusData("judges");
	}
}
