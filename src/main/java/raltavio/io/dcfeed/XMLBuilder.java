/*
 * Serializes the status data passed in by the StatusDataFeedBuilder base class to XML with one
 * reused writer and writes it to the output stream as UTF-8 bytes. An IOException from the stream
 * is rethrown wrapped in a RuntimeException.
 */
package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.StatusData;
import raltavio.io.StatusDataXMLWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class XMLBuilder extends StatusDataFeedBuilder {
    
    private final StatusDataXMLWriter xmlWriter = new StatusDataXMLWriter();
    
    public XMLBuilder(DeviceHost host) {
        super(host);
    }

    @Override
    protected void writeMessage(StatusData sd, OutputStream output) {
        String sdString = xmlWriter.toXML(sd);
        try {
            output.write(sdString.getBytes(StandardCharsets.UTF_8));
        } catch(IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
