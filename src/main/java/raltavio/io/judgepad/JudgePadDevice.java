/*
 * Runs a TCP server that judge pads connect to, exchanging newline-terminated, colon-separated
 * text lines. connect() opens a non-blocking server socket and starts a Listener thread that owns
 * a Selector. execute() never touches sockets: it queues WriteReq objects, and the listener thread
 * drains them after each wakeup, then accepts new sockets and reads pad input. A connection
 * becomes judge N by sending "HELO:N", which is recorded in the judges map and connJudgeMask.
 * AWARD requests set per-connection waitingAward flags and the nWaitingAward count, incoming AWARD
 * lines are reported to the host until that count reaches zero, and control window updates are
 * posted to Swing with invokeLater.
 */
package raltavio.io.judgepad;

import raltavio.raltavio.AssignedJudge;
import raltavio.raltavio.Award;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.JudgeAssign;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.io.AwardRequest;
import raltavio.io.AwardResponse;
import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.InvalidConfigurationException;
import raltavio.io.NextDiveRequest;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class JudgePadDevice implements Device {
        /**
         * Used for failures that happen on the listener thread, alongside the host's own error
         * log.
         */
        private static final Logger logger=Logger.getLogger(JudgePadDevice.class.getName());

        private static final Charset UTF8=Charset.forName("UTF-8");
        /**
         * Greeting written to every newly accepted socket before it is switched to non-blocking
         * mode.
         */
        private static final byte[] HELO="HELO:2\n".getBytes(UTF8);
        /**
         * Sent only when the server closes a connection itself (close(false)), not when the pad
         * has already gone away.
         */
        private static final byte[] EXIT="EXIT\n".getBytes(UTF8);

        private final DeviceHost host;
        private final int port;

        /**
         * Comes from the "raltavio.name" property, or falls back to the localized driver name.
         */
        final String name;
        private ServerSocketChannel listenSock;
        /**
         * Non-null from a successful connect() until disconnect(); execute() and presentDive()
         * dereference it without checking, so they need a connected device.
         */
        private Listener listener;

        /**
         * The request being answered; set by execute() and passed back to the host with each award
         * until every waiting pad has answered.
         */
        private AwardRequest awardReq;

        /**
         * The control window, or null when it is not open; CtrlCloseListener resets it when the
         * window closes.
         */
        private JudgePadWnd ctrlWnd;

        public JudgePadDevice(DeviceHost host, Properties props) throws InvalidConfigurationException {
                this.name = props.getProperty("raltavio.name", JudgePadDriver.getString("driver"));
                this.host=host;
                try {
                        // A missing "port" property parses "" and fails the same way as a
                        // non-numeric value, so both are reported as an invalid port.
                        this.port=Integer.parseInt(props.getProperty("port",""));
                } catch ( NumberFormatException ex ) {
                        throw new InvalidConfigurationException(JudgePadDriver.getString("error.invalid_port"));
                }
        }

        /**
         * Connect to the device.  The connection might not be
         * established at this time, but it must be ready to listen to
         * any commands.
         */
        public void connect() throws IOException {
                // A second connect() without disconnect() is rejected; disconnect() nulls the
                // listener, so reconnecting afterwards is allowed.
                if ( listener!=null )
                        throw new IllegalStateException();
                listenSock = ServerSocketChannel.open();
                // The channel must be non-blocking before it can be registered with the listener's
                // Selector.
                listenSock.configureBlocking(false);
                // Set before bind so that reconnecting can rebind the port while old connections
                // are still in TIME_WAIT.
                listenSock.socket().setReuseAddress(true);
                listenSock.socket().bind(new InetSocketAddress(port),20);
                try {
                        // The Listener constructor registers listenSock with its selector; if that
                        // fails, the socket is closed here so the port does not stay bound.
                        listener = new Listener();
                } catch ( IOException ex ) {
                        listenSock.close();
                        throw ex;
                }
                listener.start();
        }

        /**
         * Disconnect from the device.  Any resources associated with
         * the connection can be released.
         */
        public void disconnect() throws IOException {
                // While the listener thread is alive, it closes listenSock itself when it quits,
                // so the socket is closed here only when there is no live thread to do it.
                if ( listener==null || listener.isAlive()==false ) {
                        try {
                                listenSock.close();
                        } finally {
                                listenSock=null;
                        }
                }
                if ( listener!=null ) {
                        if ( listener.isAlive() )
                                listener.die();
                        listener=null;
                }
                // The window's close is expected to trigger CtrlCloseListener, which clears
                // ctrlWnd.
                if ( ctrlWnd!=null )
                        ctrlWnd.dispose();
        }

        /**
         * Check the connection status of the device.
         *
         * @return Connection status of the device.
         */
        public boolean isConnected() {
                // A dead listener thread counts as disconnected even if the field is still set.
                return (listener!=null && listener.isAlive());
        }

        /**
         * Send a dive to the judges.
         */
        private void presentDive(Diver diver, Dive dive) throws IOException {
                Event event = host.getCurrentEvent();
                EventCtrl ec = host.getCompetitionCtrl().getEventCtrl();
                StringBuilder buf = new StringBuilder();

                /*
                 * The raltavio judgepad protocol column separator is a
                 * colon.  Anything that might contain colon characters
                 * must not be rendered into protocol fields.
                 */
                if ( event.isSyncro() )
                        buf.append("SDIVE:");
                else
                        buf.append("DIVE:");

                NameFormat nameFmt = new NameFormat();
                nameFmt.setLastNameFirst(true);
                nameFmt.setCapitalLastName(true);
                // Last name first, capitalised and limited to 32 characters so that the name fits
                // one protocol field.
                nameFmt.setMaxLength(32);

                /* Divers name or synchro divers name. */
                String name = host.getCompetitionCtrl().getDiverCtrl().getName(diver,dive,event,nameFmt);
                if ( name!=null )
                        buf.append(name.replaceAll(":",""));
                buf.append(':');

                /* Team name. */
                name = host.getCompetitionCtrl().getDiverCtrl().getTeamName(diver,dive,event,16,true);
                if ( name!=null )
                        buf.append(name.replaceAll(":",""));
                buf.append(':');

                DiveCtrl dc = host.getCompetitionCtrl().getDiveCtrl();
                if ( event.isSyncro() ) {
                        /* Synchro dive number*/
                        buf.append(dc.getDiveString(event,dive));
                        buf.append(':');

                        /* Matching dive number*/
                        buf.append(dc.getSyncroDiveString(event,dive));
                        buf.append(':');

                        /* Synchro dive height. */
                        buf.append(dive.getHeightString());
                        buf.append(':');

                        /* Matching diver's dive height. */
                        buf.append(dc.getSyncroDive(dive).getHeightString());
                } else {
                        /* Dive number. */
                        buf.append(dc.getDiveString(event,dive));
                        buf.append(':');

                        /* Dive height. */
                        buf.append(dive.getHeightString());
                }
                buf.append(':');

                /* Diver order/total divers */
                buf.append(diver.getPosition());
                buf.append('/');
                buf.append(ec.getDiverCount(event));
                buf.append(':');

                /* Dive order/total dives */
                buf.append((dive.getNumber()+1));
                buf.append('/');
                buf.append(ec.getRounds(event));

                buf.append('\n');

                // Target -1 means every accepted connection receives the line, whether or not it
                // has identified as a judge.
                listener.req(new WriteReq(-1,WriteReq.WRITE,buf.toString()));
        }

        /**
         * Execute a command.  It is up to the implementation to decide
         * how the parameters object should be used for each command.
         */
        public void execute(DeviceOperation op, Object params) throws IOException {
                switch ( op ) {
                case GET_AWARDS:
                        // Kept in a field so the listener thread can hand the same request back to
                        // the host with each incoming award.
                        AwardRequest req = (AwardRequest)params;
                        awardReq = req;
                        if ( req.mode==AwardRequest.Mode.JUDGE ) {
                                // Request judge indexes start at 0 while pads announce themselves
                                // from 1, so judge 0 is pad 1. The reply is converted back with
                                // jnum-1.
                                listener.req(new WriteReq(req.judge+1,WriteReq.AWARD,"AWARD\n"));
                        } else if ( req.mode==AwardRequest.Mode.ALL ) {
                                int njudges = host.getJudgeCount();
                                // Pads 1..njudges each get their own request; numbers with no
                                // connected pad are dropped by the listener because judges.get()
                                // returns null.
                                for ( int i=1; i<=njudges; ++i )
                                        listener.req(new WriteReq(i,WriteReq.AWARD,"AWARD\n"));
                        }
                        // Old awards are cleared in the window so that it shows only the answers
                        // to this request.
                        if ( ctrlWnd!=null )
                                ctrlWnd.clearAwards();
                        break;
                case SET_JUDGES:
                        Event event = host.getCurrentEvent();
                        String[] judgeNames;
                        // With no current event, the names become null, and every judge pad is
                        // then sent an empty "JUDGE:" line.
                        if ( event==null ) {
                                judgeNames=null;
                        } else {
                                judgeNames = new String[host.getJudgeCount()];
                                List<AssignedJudge> judges;
                                // The panel depends on the current dive number, so the names can
                                // change between dives of the same event.
                                if ( event.isPanelA(host.getCurrentDive().getNumber()) )
                                        judges = host.getCompetitionCtrl().getEventCtrl().getJudges(event,JudgeAssign.Panel.A);
                                else
                                        judges = host.getCompetitionCtrl().getEventCtrl().getJudges(event,JudgeAssign.Panel.B);
                                // Names are placed by assignment position. Positions at or beyond
                                // the judge count are ignored, and unassigned slots stay null.
                                for ( AssignedJudge judge: judges )
                                        if ( judge.assignment.pos < judgeNames.length )
                                                judgeNames[judge.assignment.pos]=judge.judge.getName(host.getNameFormat());
                        }
                        // The listener stores the names and queues a JUDGE_NAME request, so each
                        // judge pad receives its own name.
                        listener.setJudgeNames(judgeNames);
                        if ( ctrlWnd!=null )
                                ctrlWnd.setJudgeNames(judgeNames);
                        break;
                case CLEAR:
                        listener.req(new WriteReq(-1,WriteReq.WRITE,"CLEAR\n"));
                        break;
                case PRESENT_DIVE:
                        presentDive(host.getCurrentDiver(),host.getCurrentDive());
                        break;
                case PRESENT_NEXT_DIVE:
                        {
                                NextDiveRequest next = (NextDiveRequest)params;
                                // A null diver means there is no next dive, so the pads are
                                // cleared instead.
                                if ( next.diver!=null ) {
                                        presentDive(next.diver,next.dive);
                                } else {
                                        listener.req(new WriteReq(-1,WriteReq.WRITE,"CLEAR\n"));
                                }
                        }
                        break;
                case DISPLAY_AWARDS:
                        Dive dive = host.getCurrentDive();
                        // Results are sent only once the dive is done; otherwise this operation
                        // does nothing.
                        if ( dive.isDone() ) {
                                StringBuilder buf = new StringBuilder();
                                // The line is RESULT, the summed result, the dive result and then
                                // one field per award, all colon-separated.
                                buf.append("RESULT:");
                                buf.append(ResultNum.toString(ResultNum.sumToResult(dive.getSum()),','));
                                buf.append(':');
                                buf.append(ResultNum.toString(dive.getResult(),','));
                                // Awards are held as twice their score. Entries equal to 255 are
                                // skipped. For example, 15 gives 15>>1=7 and an odd remainder, so
                                // it is sent as "7,5", and 14 is sent as "7,0".
                                for ( int aw: dive.getAwards() ) {
                                        if ( aw!=255 ) {
                                                buf.append(':');
                                                // Twenty needs its own case because '0'+10 would be
                                                // the character ':', the field separator.
                                                if ( aw==20 ) {
                                                        buf.append("10");
                                                } else {
                                                        buf.append((char)((aw>>1)+'0'));
                                                        buf.append(',');
                                                        buf.append((aw&1)==0 ? '0' : '5');
                                                }
                                        }
                                }
                                buf.append('\n');
                                listener.req(new WriteReq(-1,WriteReq.WRITE,buf.toString()));
                        }
                        break;
                case ABORT_AWARDS:
                        {
                                AwardRequest areq = (AwardRequest)params;
                                // A single-judge abort targets that pad, again shifting the
                                // zero-based index by one.
                                if ( areq.mode==AwardRequest.Mode.JUDGE ) {
                                        listener.req(new WriteReq(areq.judge+1,WriteReq.ABORT,"STOP\n"));
                                } else if ( areq.mode==AwardRequest.Mode.ALL ) {
                                        // The listener sends a broadcast STOP only to connections
                                        // still waiting for an award, then resets every waiting
                                        // flag and the count.
                                        listener.req(new WriteReq(-1,WriteReq.ABORT,"STOP\n"));
                                }
                        }
                        break;
                case OPEN_CONTROL:
                        if ( ctrlWnd==null ) {
                                // params must be the owner Window. A close listener is attached so
                                // that a later OPEN_CONTROL can build a new window after this one
                                // is closed.
                                ctrlWnd = new JudgePadWnd(this,(Window)params);
                                ctrlWnd.addWindowListener(new CtrlCloseListener());
                                // The new window starts from the names already held by the
                                // listener, not from the host.
                                ctrlWnd.setJudgeNames(listener.getJudgeNames());
                        } else {
                                // When the window is already open, it is only focused again, so at
                                // most one window exists per device.
                                ctrlWnd.requestFocus();
                        }
                        break;
                }
        }

        /**
         * Judge numbers are the ones pads send in HELO, starting at 1. The bit for judge N is set
         * when a pad claims N and cleared when that connection closes.
         */
        boolean isJudgeConnected(int judge) {
                if ( listener==null )
                        return false;
                if ((listener.connJudgeMask&(1<<judge))!=0 )
                        return true;
                return false;
        }

        /**
         * Clearing ctrlWnd on close lets OPEN_CONTROL create a fresh window and stops the Swing
         * updaters from touching a disposed one.
         */
        private final class CtrlCloseListener extends WindowAdapter {
                public void windowClosed(WindowEvent we) {
                        ctrlWnd = null;
                }
        }

        /**
         * One unit of work for the listener thread, built on the caller's thread and executed only
         * on the listener thread.
         */
        private static final class WriteReq {
                static final int WRITE=0;
                static final int AWARD=1;
                static final int ABORT=2;
                /**
                 * JUDGE_NAME carries no bytes; write() builds a separate JUDGE line for each
                 * connection from the stored names.
                 */
                static final int JUDGE_NAME=3;

                /**
                 * -1 means broadcast to every connection; any other value is a judge number
                 * starting at 1.
                 */
                final int target;
                final int type;
                final byte[] msg;

                WriteReq(int target, int type, String msg) {
                        this.target=target;
                        this.type=type;
                        if ( msg!=null )
                                this.msg=msg.getBytes(UTF8);
                        else
                                this.msg=null;
                }
        }

        /**
         * Owns the Selector and every socket. The connections list, the judges map and
         * nWaitingAward are changed only on this thread. Other threads reach it only through
         * req(), die() and the synchronized judge name accessors.
         */
        final class Listener extends Thread {

                final List<Connection> connections = new ArrayList<Connection>();
                /**
                 * Maps each judge number to the connection that most recently claimed it with
                 * HELO.
                 */
                final Map<Integer,Connection> judges = new HashMap<Integer,Connection>();

                /**
                 * Bit N is set while judge N has a connection; it is read from other threads
                 * through isJudgeConnected().
                 */
                int connJudgeMask;

                /**
                 * Volatile because die() sets it from another thread, and the loop reads it after
                 * each select.
                 */
                private volatile boolean quit;
                private final Selector sel;
                private final SelectionKey listenKey;
                private final List<WriteReq> writeReqs = new LinkedList<WriteReq>();
                /**
                 * Number of connections whose waitingAward flag is set; reaching zero tells the
                 * host that the award request is complete.
                 */
                private int nWaitingAward;
                /**
                 * Guarded by this Listener's monitor because the host thread writes it while the
                 * listener thread reads it.
                 */
                private String[] judgeNames;

                Listener() throws IOException {
                        super("Raltavio Judge Pad Listener");
                        this.sel=Selector.open();
                        // Only the accept key has no attachment; run() tells it apart by identity,
                        // and every other key carries its Connection.
                        listenKey = listenSock.register(sel,SelectionKey.OP_ACCEPT,null);
                }

                void setJudgeNames(String[] judgeNames) {
                        synchronized ( this ) {
                                this.judgeNames=judgeNames;
                        }
                        // Queued after the update so that the listener builds the JUDGE lines from
                        // the new names.
                        req(new WriteReq(-1,WriteReq.JUDGE_NAME,null));
                }

                String[] getJudgeNames() {
                        synchronized ( this ) {
                                return judgeNames; 
                        }
                }

                String getJudgeName(int judge) {
                        synchronized ( this ) {
                                // Takes a zero-based index; a null array or an index past its end
                                // yields null rather than an exception.
                                if ( judgeNames==null || judgeNames.length<=judge )
                                        return null;
                                return judgeNames[judge]; 
                        }
                }

                void req(WriteReq req) {
                        synchronized ( writeReqs ) {
                                writeReqs.add(req);
                        }
                        // Wakes a blocked select() so that the queue is drained now rather than at
                        // the next network event.
                        sel.wakeup();
                }

                void die() {
                        quit=true;
                        sel.wakeup();
                        try {
                                // Waits at most two seconds. An interrupt is swallowed, so
                                // disconnect() may return before the thread has finished closing.
                                join(2000);
                        } catch ( InterruptedException ex ) {
                        }
                }

                /**
                 * Filters each request per connection before sending. JUDGE_NAME goes only to
                 * identified judges, with their own name. AWARD goes only to the connection that
                 * currently owns its judge number. ABORT goes only to connections waiting for an
                 * award. A failed write closes the connection without EXIT, because the socket is
                 * assumed broken.
                 */
                private void write(Connection conn, WriteReq req) {
                        byte[] msg=req.msg;

                        if ( req.type==WriteReq.JUDGE_NAME ) {
                                if ( conn.judge==-1 )
                                        return;
                                // conn.judge starts at 1 while the name array starts at 0, so
                                // judge 1 gets judgeNames[0].
                                String judgeName = getJudgeName(conn.judge-1);
                                if ( judgeName==null ) {
                                        msg="JUDGE:\n".getBytes(UTF8);
                                } else {
                                        msg=("JUDGE:"+judgeName+"\n").getBytes(UTF8);
                                }
                        } else if ( req.type==WriteReq.AWARD ) {
                                if ( conn.judge==-1 )
                                        return;
                                if ( judges.get(conn.judge)!=conn )
                                        return;
                        } else if ( req.type==WriteReq.ABORT ){
                                if ( conn.waitingAward==false )
                                        return;
                        }

                        try {
                                conn.write(msg);
                        } catch ( IOException ex ) {
                                host.logError(JudgePadDevice.this,conn.getId()+": "+ex.getLocalizedMessage());
                                conn.close(true);
                                return;
                        }
                        // The waiting flag and count change only after a successful write, so a
                        // pad that never received AWARD is never counted as owing an award.
                        if ( req.type==WriteReq.ABORT ) {
                                conn.waitingAward=false;
                                --nWaitingAward;
                        } else if ( req.type==WriteReq.AWARD ) {
                                conn.waitingAward=true;
                                ++nWaitingAward;
                        }
                }

                /**
                 * Each wakeup first drains every queued request, then handles accepts and readable
                 * sockets, so requests queued while blocked go out before new input is processed.
                 */
                public void run() {
                        List<Connection> tmpConns = new ArrayList<Connection>();
                        do {
                                try {
                                        sel.select();
                                } catch ( IOException ex ) {
                                        logger.severe(ex.toString());
                                        host.logError(JudgePadDevice.this,ex.getLocalizedMessage());
                                        // The loop has no exit condition, so a failed select
                                        // simply selects again; only the quit flag ends the
                                        // thread.
                                        continue;
                                }
                                if ( quit ) {
                                        // close() removes the connection from the list, so
                                        // repeatedly closing the first entry empties it. Passing
                                        // false sends EXIT to each pad first.
                                        while ( !connections.isEmpty() )
                                                connections.get(0).close(false);
                                        listenKey.cancel();
                                        try {
                                                sel.close();
                                        } catch ( IOException ex ) {
                                                logger.severe(ex.toString());
                                        }
                                        try {
                                                listenSock.close();
                                        } catch ( IOException ex ) {
                                                logger.severe(ex.toString());
                                        }
                                        return;
                                }

                                WriteReq req;
                                do {
                                        synchronized ( writeReqs ) {
                                                if ( writeReqs.isEmpty() ) {
                                                        req=null;
                                                } else {
                                                        req=writeReqs.remove(0);
                                                }
                                        }
                                        if ( req!=null ) {
                                                if ( req.target!=-1 ) {
                                                        Connection c = judges.get(req.target);
                                                        if ( c!=null )
                                                                write(c,req);
                                                } else {
                                                        // A snapshot is iterated because write() may close a
                                                        // connection, which removes it from connections and
                                                        // would otherwise break the iteration.
                                                        tmpConns.clear();
                                                        tmpConns.addAll(connections);
                                                        for ( Connection conn: tmpConns )
                                                                write(conn,req);
                                                }
                                                // A broadcast abort also resets the count and every
                                                // flag, including those of connections that were
                                                // skipped or already closed.
                                                if ( req.type==WriteReq.ABORT && req.target==-1 ) {
                                                        nWaitingAward=0;
                                                        for ( Connection conn: connections )
                                                                conn.waitingAward=false;
                                                }
                                        }
                                } while ( req!=null );
                                for ( SelectionKey selected: sel.selectedKeys() ) {
                                        if ( selected==listenKey ) {
                                                SocketChannel sock=null;
                                                try {
                                                        // A non-blocking accept returns null when no
                                                        // connection is pending, hence the null check.
                                                        sock=listenSock.accept();
                                                        if ( sock!=null ) {
                                                                // An accepted channel starts in blocking mode, so
                                                                // the greeting is written completely before the
                                                                // switch to non-blocking that registration requires.
                                                                sock.socket().getOutputStream().write(HELO);
                                                                sock.configureBlocking(false);
                                                                connections.add(new Connection(sock));
                                                        }
                                                } catch ( IOException ex ) {
                                                        logger.severe("conn establish failed: "+ex.toString());
                                                        host.logError(JudgePadDevice.this,ex.getLocalizedMessage());
                                                        if ( sock!=null ) {
                                                                try {
                                                                        sock.close();
                                                                } catch ( IOException ex2 ) {
                                                                        logger.severe("failed sock close: "+ex2.toString());
                                                                }
                                                        }
                                                }
                                                // The accept key has no Connection attachment, so it
                                                // must not fall through to input().
                                                continue;
                                        }
                                        Connection conn = (Connection)selected.attachment();
                                        conn.input();
                                }
                        } while ( true );
                }

                /**
                 * One accepted socket. judge stays -1 until the pad sends a valid HELO. Input is
                 * gathered one byte at a time into a 32-byte line buffer.
                 */
                final class Connection {

                        final SocketChannel sock;
                        final SelectionKey sel;
                        int judge=-1;
                        boolean waitingAward;
                        private final byte[] inbuf = new byte[32];
                        private final byte[] inbuf1 = new byte[1];
                        private final ByteBuffer inbuf1bb=ByteBuffer.wrap(inbuf1);

                        Connection(SocketChannel sock) throws IOException {
                                this.sock=sock;
                                this.sel = sock.register(Listener.this.sel,SelectionKey.OP_READ,this);
                                log(JudgePadDriver.getString("connected"));
                        }

                        boolean isJudge() {
                                // judges.get(-1) is always null, so an unidentified connection, or
                                // one whose number was taken over by another pad, is not a judge.
                                return judges.get(judge)==this;
                        }

                        String getId() {
                                if ( isJudge() )
                                        return Integer.toString(judge);
                                return "";
                        }

                        String getLabel() {
                                if ( isJudge() )
                                        return JudgePadDriver.getString("judge")+" "+judge; 
                                return JudgePadDriver.getString("device"); 
                        }

                        /**
                         * Reads at most one byte into buf[offs]. It returns -1 at end of stream, 0
                         * when a non-blocking read finds nothing, and 1 otherwise.
                         */
                        private int read(byte[] buf, int offs) throws IOException {
                                inbuf1bb.clear();
                                int rsz = sock.read(inbuf1bb);
                                if ( rsz==-1 ) {
                                        return -1;
                                } else if ( rsz==0 ) {
                                        return 0;
                                } else {
                                        buf[offs]=inbuf1[0];
                                }
                                return rsz;
                        }

                        void logError(String msg) {
                                host.logError(JudgePadDevice.this,getLabel()+": "+msg);
                        }

                        void log(String msg) {
                                host.log(JudgePadDevice.this,getLabel()+": "+msg);
                        }

                        /**
                         * Reads until a newline, handles that single command and returns; any
                         * further bytes make the key readable again for the next select. With no
                         * data, it returns only if no partial line is held; once part of a line is
                         * read, it keeps polling, because bufpos is local and the partial line
                         * would otherwise be lost.
                         */
                        void input() {
                                int rsz,bufpos=0;
                                do {
                                        // A line that reaches 32 bytes without a newline is
                                        // discarded and logged, and reading restarts at the buffer
                                        // start. For example, 40 bytes then a newline lose the
                                        // first 32, and the last 8 are parsed as the command.
                                        if ( bufpos==inbuf.length ) {
                                                bufpos=0;
                                                logError(JudgePadDriver.getString("invalid_cmd"));
                                        }
                                        try {
                                                rsz = read(inbuf,bufpos);
                                        } catch ( IOException ex ) {
                                                logError(ex.getLocalizedMessage());
                                                close(true);
                                                return;
                                        }
                                        if ( rsz==-1 ) {
                                                logError(JudgePadDriver.getString("disconnected"));
                                                close(true);
                                                return;
                                        } else if ( rsz==1 ) {
                                                if ( inbuf[bufpos]=='\n' ) {
                                                        String cmd = new String(inbuf,0,bufpos,UTF8);
                                                        // A trailing carriage return is dropped, so lines
                                                        // ending in CRLF and in LF are both accepted.
                                                        if ( cmd.length()>0 && cmd.charAt(cmd.length()-1)=='\r' )
                                                                cmd=cmd.substring(0,cmd.length()-1);
                                                        // Keep-alive from the pad; it needs no reply.
                                                        if ( cmd.equals("PING") ) {
                                                                /* do nothing */
                                                        } else if ( cmd.startsWith("HELO:") ) {
                                                                final int jnum;
                                                                try {
                                                                        jnum=Integer.parseInt(cmd.substring(5));
                                                                        // Judge numbers below 1 are rejected like unparsable
                                                                        // ones. The connection stays open and unidentified.
                                                                        if ( jnum<1 )
                                                                                throw new NumberFormatException();
                                                                } catch ( NumberFormatException ex ) {
                                                                        logError(JudgePadDriver.getString("invalid_cmd")+": "+cmd);
                                                                        return;
                                                                }
                                                                this.judge=jnum;
                                                                Connection oldj = judges.get(jnum);
                                                                // A pad claiming a number already in use takes it
                                                                // over. The old connection stays open but loses its
                                                                // judge number, so it no longer receives awards.
                                                                if ( oldj!=null )
                                                                        oldj.judge=-1;
                                                                judges.put(jnum,this);
                                                                connJudgeMask|=1<<jnum;

                                                                log(JudgePadDriver.getString("connected"));
                                                                SwingUtilities.invokeLater(new UpdateCtrlWndConn());

                                                                // Pads number from 1 and the names from 0, so pad
                                                                // jnum gets name jnum-1. Without a known name,
                                                                // nothing is sent.
                                                                String judgeName=getJudgeName(jnum-1);
                                                                if ( judgeName!=null ) {
                                                                        try {
                                                                                write("JUDGE:"+judgeName+"\n");
                                                                        } catch ( IOException ex ) {
                                                                                logError(ex.getLocalizedMessage());
                                                                                close(true);
                                                                                return;
                                                                        }
                                                                }
                                                        } else if ( cmd.startsWith("AWARD:") ) {
                                                                // The search starts after "AWARD:", so for
                                                                // "AWARD:3:15" sepIdx is 7, giving judge "3" and
                                                                // award "15".
                                                                int sepIdx = cmd.indexOf(':',6);
                                                                if ( sepIdx==-1 ) {
                                                                        logError(JudgePadDriver.getString("invalid_cmd")+": "+cmd); 
                                                                } else {
                                                                        int jnum;
                                                                        int award;
                                                                        try {
                                                                                jnum=Integer.parseInt(cmd.substring(6,sepIdx));
                                                                                award=Integer.parseInt(cmd.substring(sepIdx+1));
                                                                                // The judge number must match the one this
                                                                                // connection claimed with HELO, and awards must lie
                                                                                // in 0..20; both failures are logged as invalid
                                                                                // commands.
                                                                                if ( jnum!=judge ) {
                                                                                        throw new NumberFormatException();
                                                                                } else if ( award<0 || award>20 ) {
                                                                                        throw new NumberFormatException();
                                                                                }
                                                                        } catch ( NumberFormatException ex ) {
                                                                                logError(JudgePadDriver.getString("invalid_cmd")+": "+cmd);
                                                                                return;
                                                                        }
                                                                        // An award that arrives when none was requested is
                                                                        // logged and dropped, so the host sees only
                                                                        // requested awards.
                                                                        if ( waitingAward==false ) {
                                                                                logError(JudgePadDriver.getString("unreq_award")+": "+Award.toString(award)); 
                                                                        } else {
                                                                                waitingAward=false;
                                                                                --nWaitingAward;
                                                                                // The judge is passed back zero-based. The
                                                                                // completion flag is true only for the last award
                                                                                // the request was waiting for.
                                                                                host.updateAwards(JudgePadDevice.this,awardReq,nWaitingAward==0,new AwardResponse[]{new AwardResponse(AwardResponse.Type.JUDGE,jnum-1,award)});
                                                                                if ( nWaitingAward==0 )
                                                                                        awardReq=null;
                                                                                SwingUtilities.invokeLater(new UpdateCtrlWndAward(jnum,award));
                                                                        }
                                                                }
                                                        } else {
                                                                logError(JudgePadDriver.getString("invalid_cmd")+": "+cmd);
                                                        }
                                                        // Returns after any complete line, valid or not, so
                                                        // each call handles at most one command.
                                                        return;
                                                } else {
                                                        ++bufpos;
                                                }
                                        } else if ( bufpos==0 ) {
                                                return;
                                        }
                                } while ( true );
                        }

                        /**
                         * Messages over 255 bytes are cut to 255, and the array passed in is
                         * changed so that byte 254 becomes a newline. A 300-byte message goes out
                         * as its first 254 bytes plus '\n'. The loop repeats because a
                         * non-blocking write may send only part of the buffer.
                         */
                        void write(byte[] cmd) throws IOException {
                                int len=cmd.length;
                                if ( len>255 ) {
                                        cmd[254]='\n';
                                        len=255;
                                }
                                ByteBuffer bb = ByteBuffer.wrap(cmd,0,len);
                                while ( bb.hasRemaining() )
                                        sock.write(bb);
                        }

                        void write(String cmd) throws IOException {
                                write(cmd.getBytes(UTF8));
                        }

                        /**
                         * connClosed is true when the socket is already unusable, so EXIT is sent
                         * only when the server itself ends the connection. The key is cancelled
                         * first so the selector stops reporting this socket.
                         */
                        void close(boolean connClosed) {
                                sel.cancel();
                                if ( connClosed==false ) {
                                        try {
                                                write(EXIT);
                                        } catch ( IOException ex ) {
                                                logger.severe("connection EXIT cmd: "+ex.toString());
                                        }
                                }
                                try {
                                        sock.close();
                                } catch ( IOException ex ) {
                                        logger.severe("connection close: "+ex.toString());
                                }
                                // Releases the judge number and its mask bit, then asks the window
                                // to redraw connection states on the Swing thread.
                                if ( this.judge!=-1 ) {
                                        judges.remove(judge);
                                        connJudgeMask&=~(1<<judge);
                                        SwingUtilities.invokeLater(new UpdateCtrlWndConn());
                                }
                                // Must stay last because the shutdown loop in run() relies on each
                                // close shrinking the connections list.
                                connections.remove(this);
                        }
                }
        }

        /**
         * Posted from the listener thread and run on the Swing event thread; the null check covers
         * a window closed in between.
         */
        private final class UpdateCtrlWndConn implements Runnable {
                public void run() {
                        if ( ctrlWnd!=null )
                                ctrlWnd.updateConnections();
                }
        }

        /**
         * Carries the pad's judge number and raw award to the window on the Swing event thread.
         */
        private final class UpdateCtrlWndAward implements Runnable {
                private final int judge;
                private final int award;
                UpdateCtrlWndAward(int judge, int award) {
                        this.judge=judge;
                        this.award=award;
                }
                public void run() {
                        if ( ctrlWnd!=null )
                                ctrlWnd.setAward(judge,award);
                }
        }
}
