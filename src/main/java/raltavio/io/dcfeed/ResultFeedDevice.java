/*
 * Sends one status message per operation over a stream channel. The constructor picks a text, XML
 * or JSON builder from the format property and a message terminator from endchar. execute lets the
 * builder select the view for the operation, asks it for the encoded bytes and writes all of them
 * to the channel.
 */
package raltavio.io.dcfeed;

import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.IOChannel;
import raltavio.io.InvalidConfigurationException;

import java.io.IOException;
import java.util.Properties;

/**
 * DCFeed device. 
 */
public class ResultFeedDevice implements Device {
	private final DeviceHost host;
	private final IOChannel io;
	private final FeedBuilder feedBuilder;
	private final Character msgEndChar;

	public ResultFeedDevice(DeviceHost host, IOChannel io, Properties props)
			throws InvalidConfigurationException
	{
		this.host = host;
		this.io = io;

		// A missing format falls back to TEXT; any value other than the three exact constant
		// names, lowercase included, fails configuration.
		String format = props.getProperty("format", Format.TEXT.name());
		if (Format.TEXT.name().equals(format)) {
			feedBuilder = new TextBuilder(this.host);
		}
		else if (Format.XML.name().equals(format)) {
			feedBuilder = new XMLBuilder(this.host);
		}
		else if (Format.JSON.name().equals(format)) {
			feedBuilder = new JSONBuilder(this.host);
		}
		else {
			throw new InvalidConfigurationException("format=" + format);
		}
		
		String endChar = props.getProperty("endchar");
		// An unknown or missing endchar keeps LF; NONE maps to null, so no terminator is appended.
		Character msgEndChar = '\n';
		for (EndChar ec: EndChar.values()) {
			if (ec.name().equals(endChar)) {
				msgEndChar = ec.value;
				break;
			}
		}
		this.msgEndChar = msgEndChar;
	}

	@Override
	public void connect() throws IOException {
		io.open(0);
	}

	@Override
	public void disconnect() throws IOException {
		io.close();
	}

	@Override
	public boolean isConnected() {
		return !io.isClosed();
	}

	@Override
	public void execute(DeviceOperation op, Object params)
			throws IOException
	{
		switch (op) {
		case DISPLAY_RESULTS:
			feedBuilder.showResults();
			break;
		case DISPLAY_START_LIST:
			feedBuilder.showStartList();
			break;
		case DISPLAY_AWARDS:
			feedBuilder.showAwards();
			break;
		case PRESENT_DIVE:
			feedBuilder.showDive();
			break;
		case PRESENT_EVENT:
			feedBuilder.presentEvent();
			break;
		case PRESENT_JUDGES:
			feedBuilder.presentJudges();
			break;
		default:
			break;
		}
		
		// Operations not listed above still send a message, re-encoding whatever view the builder
		// last selected.
		byte[] msg = feedBuilder.getMessage(msgEndChar);
		io.write(msg, 0, msg.length);
	}
}
