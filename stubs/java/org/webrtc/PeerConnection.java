/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * PeerConnection runs the offer/answer state machine, writes the placeholder SDP described above,
 * gathers host candidates on one local UDP port and reports them to its observer. */
package org.webrtc;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works like the real PeerConnection's offer/answer signaling state machine, but the ICE, DTLS and
 * media layers do much less. The SDP is always one audio section with random credentials and a
 * random fingerprint. Only IPv4 host candidates are gathered, on one local UDP port. The
 * connection is reported connected as soon as both descriptions are applied. The real engine runs
 * connectivity checks, DTLS and RTP instead. Observer and SdpObserver callbacks run on the given
 * signaling executor.
 */
public class PeerConnection {

    public enum TcpCandidatePolicy {ENABLED, DISABLED}

    public enum BundlePolicy {BALANCED, MAXBUNDLE, MAXCOMPAT}

    public enum RtcpMuxPolicy {NEGOTIATE, REQUIRE}

    public enum ContinualGatheringPolicy {GATHER_ONCE, GATHER_CONTINUALLY}

    public enum KeyType {RSA, ECDSA}

    public enum SdpSemantics {PLAN_B, UNIFIED_PLAN}

    public enum SignalingState {STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED}

    public enum IceConnectionState {NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED}

    public enum PeerConnectionState {NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED}

    public enum IceGatheringState {NEW, GATHERING, COMPLETE}

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    /**
     * This class only stores these settings, ICE servers included; unlike the real engine, nothing
     * here reads them, so bundle, mux, gathering, key-type and semantics choices never change the
     * SDP or the candidates.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ICE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final int OPUS_PAYLOAD_TYPE = 111;
    private static final int DTMF_PAYLOAD_TYPE = 126;

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final ExecutorService signalingThread;
    private final List<RtpSender> senders = new ArrayList<>();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private final long ssrc = RANDOM.nextInt() & 0xffffffffL;
    private final String cname = randomString(16);
    private final String fingerprint = makeFingerprint();
    private long sdpVersion = 2;
    private String iceUfrag = randomString(4);
    private String icePwd = randomString(24);
    private String gatheredUfrag;
    private String localStreamId;
    private DatagramSocket hostSocket;
    private final List<String> localCandidates = new ArrayList<>();
    private String localBody;
    private volatile SessionDescription.Type localType;
    private volatile SessionDescription remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private MediaStream remoteStream;
    private volatile boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer, ExecutorService signalingThread) {
        this.configuration = configuration;
        this.observer = observer;
        this.signalingThread = signalingThread;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        synchronized (senders) {
            RtpSender sender = new RtpSender(track, this);
            senders.add(sender);
            if (streamIds != null && !streamIds.isEmpty()) {
                localStreamId = streamIds.get(0);
            }
            return sender;
        }
    }

    public List<RtpSender> getSenders() {
        synchronized (senders) {
            return new ArrayList<>(senders);
        }
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    /**
     * The local description with every candidate gathered so far, or null before one is set.
     */
    public SessionDescription getLocalDescription() {
        synchronized (localCandidates) {
            if (localType == null) {
                return null;
            }
            StringBuilder sdp = new StringBuilder(localBody);
            for (String candidate : localCandidates) {
                line(sdp, "a=" + candidate);
            }
            return new SessionDescription(localType, sdp.toString());
        }
    }

    /**
     * The real createOffer builds one section per transceiver or track kind. Here the offer is
     * always one audio section, and only the IceRestart and OfferToReceiveAudio constraints are
     * read; OfferToReceiveVideo and every other key are ignored.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateOffer failed because the PeerConnection is closed.");
                return;
            }
            if ("true".equals(constraints.find("IceRestart"))) {
                iceUfrag = randomString(4);
                icePwd = randomString(24);
            }
            boolean send = hasSendingTrack();
            // A track added with addTrack is offered send-and-receive; without one, receiving
            // needs OfferToReceiveAudio.
            String direction = send ? "sendrecv" : ("true".equals(constraints.find("OfferToReceiveAudio")) ? "recvonly" : "inactive");
            String sdp = buildSdp(true, "0", direction, OPUS_PAYLOAD_TYPE, DTMF_PAYLOAD_TYPE);
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
        });
    }

    /**
     * The answer copies the remote mid and the Opus and telephone-event payload numbers but keeps
     * only one audio section. Unlike a real answer, any further or video sections in the offer are
     * dropped.
     */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            SessionDescription remote = remoteDescription;
            if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER || remote == null) {
                sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
                return;
            }
            String remoteDirection = direction(remote.description);
            boolean send = hasSendingTrack() && (remoteDirection.equals("sendrecv") || remoteDirection.equals("recvonly"));
            boolean receive = remoteDirection.equals("sendrecv") || remoteDirection.equals("sendonly");
            String direction = send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
            String mid = find(remote.description, "a=mid:(\\S+)", 1, "0");
            int opus = Integer.parseInt(find(remote.description, "a=rtpmap:(\\d+) opus/", 1, String.valueOf(OPUS_PAYLOAD_TYPE)));
            int dtmf = Integer.parseInt(find(remote.description, "a=rtpmap:(\\d+) telephone-event/8000", 1, "-1"));
            String sdp = buildSdp(false, mid, direction, opus, dtmf);
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            SignalingState next = nextState(true, sdp.type);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            synchronized (localCandidates) {
                localType = sdp.type;
                localBody = sdp.description;
            }
            changeSignalingState(next);
            sdpObserver.onSetSuccess();
            // Candidates are gathered once per set of ICE credentials, so an ICE restart gathers
            // again.
            String ufrag = find(sdp.description, "a=ice-ufrag:(\\S+)", 1, iceUfrag);
            if (!ufrag.equals(gatheredUfrag)) {
                gatheredUfrag = ufrag;
                gatherCandidates(find(sdp.description, "a=mid:(\\S+)", 1, "0"), ufrag);
            }
            connectIfNegotiated();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        // The only parse check is a leading "v=0" and some "m=audio" line. The real engine fully
        // parses the SDP and rejects many descriptions that pass here.
        signalingThread.execute(() -> {
            if (sdp.description == null || !sdp.description.startsWith("v=0") || !sdp.description.contains("m=audio")) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: Failed to parse SessionDescription.");
                return;
            }
            SignalingState next = nextState(false, sdp.type);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            remoteDescription = sdp;
            changeSignalingState(next);
            String remoteDirection = direction(sdp.description);
            if (remoteStream == null && (remoteDirection.equals("sendrecv") || remoteDirection.equals("sendonly"))) {
                remoteStream = new MediaStream(find(sdp.description, "a=msid:(\\S+) (\\S+)", 1, "janus"));
                AudioTrack remoteTrack = new AudioTrack(find(sdp.description, "a=msid:(\\S+) (\\S+)", 2, "janusa0"), null);
                remoteStream.addTrack(remoteTrack);
                observer.onAddStream(remoteStream);
                observer.onAddTrack(new RtpReceiver(remoteTrack), new MediaStream[]{remoteStream});
            }
            sdpObserver.onSetSuccess();
            connectIfNegotiated();
        });
    }

    /**
     * Reports a stats snapshot: the transport, and the inbound audio stream once the remote side
     * sends. The packet counts stay at zero since no media flows.
     */
    public void getStats(RTCStatsCollectorCallback callback) {
        // Unlike real stats, the ids are fixed, the byte and packet counters stay zero, and only a
        // transport entry plus, once a remote stream exists, one inbound audio entry are reported.
        signalingThread.execute(() -> {
            long now = System.currentTimeMillis() * 1000;
            Map<String, RTCStats> stats = new LinkedHashMap<>();
            Map<String, Object> transport = new HashMap<>();
            transport.put("bytesSent", java.math.BigInteger.ZERO);
            transport.put("bytesReceived", java.math.BigInteger.ZERO);
            transport.put("dtlsState", iceConnectionState == IceConnectionState.CONNECTED ? "connected" : "new");
            transport.put("localCandidateCount", localCandidates.size());
            stats.put("RTCTransport_0_1", new RTCStats(now, "transport", "RTCTransport_0_1", transport));
            if (remoteStream != null) {
                Map<String, Object> inbound = new HashMap<>();
                inbound.put("kind", "audio");
                inbound.put("packetsReceived", 0L);
                inbound.put("packetsLost", 0);
                inbound.put("jitter", 0.0);
                stats.put("RTCInboundRTPAudioStream_0", new RTCStats(now, "inbound-rtp", "RTCInboundRTPAudioStream_0", inbound));
            }
            callback.onStatsDelivered(new RTCStatsReport(now, stats));
        });
    }

    public void dispose() {
        close();
    }

    /**
     * The real close tears down transports synchronously. Here only the flag is set at once, and
     * the socket closing and callbacks run later on the signaling executor.
     */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        signalingThread.execute(() -> {
            if (hostSocket != null) {
                hostSocket.close();
                hostSocket = null;
            }
            iceConnectionState = IceConnectionState.CLOSED;
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onConnectionChange(PeerConnectionState.CLOSED);
            changeSignalingState(SignalingState.CLOSED);
        });
    }

    /**
     * True once an offer and its answer are both applied and the connection is open.
     */
    boolean isNegotiated() {
        return !closed && signalingState == SignalingState.STABLE && localType != null && remoteDescription != null;
    }

    private boolean hasSendingTrack() {
        for (RtpSender sender : getSenders()) {
            if (sender.track() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The state after applying a local or remote description of this type, or null when the
     * current state does not allow it.
     */
    private SignalingState nextState(boolean local, SessionDescription.Type type) {
        SignalingState state = signalingState;
        switch (type) {
            case OFFER:
                if (state == SignalingState.STABLE) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                if (state == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    return state;
                }
                return null;
            case PRANSWER:
                if (state == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
                }
                return null;
            case ANSWER:
            default:
                if (local && (state == SignalingState.HAVE_REMOTE_OFFER || state == SignalingState.HAVE_LOCAL_PRANSWER)) {
                    return SignalingState.STABLE;
                }
                if (!local && (state == SignalingState.HAVE_LOCAL_OFFER || state == SignalingState.HAVE_REMOTE_PRANSWER)) {
                    return SignalingState.STABLE;
                }
                return null;
        }
    }

    private void changeSignalingState(SignalingState next) {
        if (next != signalingState) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    /**
     * No connectivity checks are run: once both descriptions are applied the connection is
     * reported as checking and then connected.
     */
    private void connectIfNegotiated() {
        // The real engine reports CONNECTED only after ICE connectivity checks and a DTLS
        // handshake succeed. Here CHECKING and then CONNECTED are reported immediately, so a call
        // never fails or disconnects on network grounds.
        if (!isNegotiated() || iceConnectionState == IceConnectionState.CONNECTED) {
            return;
        }
        iceConnectionState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        iceConnectionState = IceConnectionState.CONNECTED;
        observer.onIceConnectionReceivingChange(true);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onStandardizedIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    /**
     * One host candidate per IPv4 address of this machine's interfaces that are up, all on one
     * local UDP port; loopback is used only when no other address exists.
     */
    private void gatherCandidates(String mid, String ufrag) {
        // The real engine also asks the configured STUN and TURN servers for server-reflexive and
        // relay candidates. Here the ICE servers are ignored, so only host candidates appear.
        // Gathering finishes synchronously inside setLocalDescription, not asynchronously.
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        List<InetAddress> addresses = new ArrayList<>();
        List<InetAddress> loopback = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        (address.isLoopbackAddress() ? loopback : addresses).add(address);
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // No interface list: nothing to gather beyond loopback.
        }
        if (addresses.isEmpty()) {
            addresses = loopback;
        }
        // 9 is the SDP discard port, also used in the m= and rtcp lines.
        int port = 9;
        try {
            if (hostSocket == null) {
                hostSocket = new DatagramSocket();
            }
            port = hostSocket.getLocalPort();
        } catch (SocketException e) {
            // Without a local socket the candidates name the discard port.
        }
        synchronized (localCandidates) {
            localCandidates.clear();
        }
        for (int i = 0; i < addresses.size(); i++) {
            String ip = addresses.get(i).getHostAddress();
            // Type preference 126 (host) goes in the top byte, then a local preference that falls
            // by one per address, then component 255. For the first address (i = 0) this gives
            // 2122260223.
            long priority = (126L << 24) | ((long) (65535 - i) << 8) | 255;
            String candidate = String.format(Locale.US, "candidate:%d 1 udp %d %s %d typ host generation 0 ufrag %s network-id %d",
                    (ip.hashCode() & 0x7fffffffL), priority, ip, port, ufrag, i + 1);
            synchronized (localCandidates) {
                localCandidates.add(candidate);
            }
            observer.onIceCandidate(new IceCandidate(mid, 0, candidate));
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /**
     * The offer/answer direction is derived only from the caller; ssrc, cname and fingerprint stay
     * fixed for the lifetime of the connection. sdpVersion rises with each call, like the real
     * origin-line version.
     */
    private String buildSdp(boolean offer, String mid, String direction, int opus, int dtmf) {
        boolean send = direction.startsWith("send");
        String streamId = localStreamId != null ? localStreamId : "stream";
        String trackId = "track";
        for (RtpSender sender : getSenders()) {
            if (sender.track() != null) {
                trackId = sender.track().id();
                break;
            }
        }
        StringBuilder sdp = new StringBuilder();
        line(sdp, "v=0");
        line(sdp, "o=- " + sessionId + " " + (sdpVersion++) + " IN IP4 127.0.0.1");
        line(sdp, "s=-");
        line(sdp, "t=0 0");
        line(sdp, "a=group:BUNDLE " + mid);
        line(sdp, "a=msid-semantic: WMS" + (send ? " " + streamId : ""));
        line(sdp, "m=audio 9 UDP/TLS/RTP/SAVPF " + opus + (dtmf >= 0 ? " " + dtmf : ""));
        line(sdp, "c=IN IP4 0.0.0.0");
        line(sdp, "a=rtcp:9 IN IP4 0.0.0.0");
        line(sdp, "a=ice-ufrag:" + iceUfrag);
        line(sdp, "a=ice-pwd:" + icePwd);
        line(sdp, "a=ice-options:trickle");
        line(sdp, "a=fingerprint:sha-256 " + fingerprint);
        line(sdp, "a=setup:" + (offer ? "actpass" : "active"));
        line(sdp, "a=mid:" + mid);
        line(sdp, "a=" + direction);
        if (send) {
            line(sdp, "a=msid:" + streamId + " " + trackId);
        }
        line(sdp, "a=rtcp-mux");
        line(sdp, "a=rtpmap:" + opus + " opus/48000/2");
        line(sdp, "a=fmtp:" + opus + " minptime=10;useinbandfec=1");
        if (dtmf >= 0) {
            line(sdp, "a=rtpmap:" + dtmf + " telephone-event/8000");
        }
        if (send) {
            line(sdp, "a=ssrc:" + ssrc + " cname:" + cname);
            line(sdp, "a=ssrc:" + ssrc + " msid:" + streamId + " " + trackId);
        }
        return sdp.toString();
    }

    private static void line(StringBuilder sdp, String line) {
        sdp.append(line).append("\r\n");
    }

    /**
     * The audio section's direction attribute; sendrecv when it has none.
     */
    private static String direction(String sdp) {
        Matcher matcher = Pattern.compile("^a=(sendrecv|sendonly|recvonly|inactive)\\s*$", Pattern.MULTILINE).matcher(sdp);
        return matcher.find() ? matcher.group(1) : "sendrecv";
    }

    private static String find(String sdp, String regex, int group, String fallback) {
        Matcher matcher = Pattern.compile(regex).matcher(sdp);
        return matcher.find() ? matcher.group(group) : fallback;
    }

    private static String randomString(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(ICE_CHARS.charAt(RANDOM.nextInt(ICE_CHARS.length())));
        }
        return text.toString();
    }

    /**
     * SHA-256 of random bytes in the fingerprint form "AB:CD:...": no DTLS certificate exists.
     */
    private static String makeFingerprint() {
        byte[] key = new byte[32];
        RANDOM.nextBytes(key);
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(key);
        } catch (NoSuchAlgorithmException e) {
            digest = key;
        }
        StringBuilder text = new StringBuilder();
        for (byte b : digest) {
            if (text.length() > 0) {
                text.append(':');
            }
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
