/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * PeerConnectionFactory makes connections, audio sources, tracks and streams; every connection it
 * makes calls its observers back on the factory's one signaling thread. */
package org.webrtc;

import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnectionFactory {

    public static class Options {
        /**
         * This stand-in watches no network changes, so the flag changes nothing here.
         */
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options = new Options();
        private AudioDeviceModule audioDeviceModule;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        /**
         * The factory keeps a reference of its own to the module, so the caller may release its
         * reference once the factory is built.
         */
        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (audioDeviceModule instanceof JavaAudioDeviceModule) {
                ((JavaAudioDeviceModule) audioDeviceModule).retain();
            }
            return new PeerConnectionFactory(options, audioDeviceModule);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final Options options;
    private final AudioDeviceModule audioDeviceModule;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    private PeerConnectionFactory(Options options, AudioDeviceModule audioDeviceModule) {
        this.options = options;
        this.audioDeviceModule = audioDeviceModule;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(rtcConfig, observer, signalingThread);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    /**
     * Nothing to stop: this stand-in records no internal trace.
     */
    public static void stopInternalTracingCapture() {
    }

    /**
     * Nothing to shut down: this stand-in starts no internal tracer.
     */
    public static void shutdownInternalTracer() {
    }
}
