package com.sytenix.janussdk.bean;

import java.util.List;

/**
 * Media settings the gateway hands out with a successful registration: the ICE servers to use and
 * the audio processing switches. Either may be absent.
 */
public class TiPhoneLoginInfoBean {
    private List<IceServerBean> iceServers;
    private AudioParamsBean audioParams;

    public List<IceServerBean> getIceServers() {
        return iceServers;
    }

    public AudioParamsBean getAudioParams() {
        return audioParams;
    }

    public static class IceServerBean {
        private String urls;
        private String username;
        private String credential;

        public String getUrls() {
            return urls;
        }

        public String getUsername() {
            return username;
        }

        public String getCredential() {
            return credential;
        }
    }

    /**
     * Audio processing switches, each "true" or "false" as the WebRTC constraint values expect.
     */
    public static class AudioParamsBean {
        private String googEchoCancellation;
        private String googAutoGainControl;
        private String googHighpassFilter;
        private String googNoiseSuppression;

        public String getGoogEchoCancellation() {
            return googEchoCancellation;
        }

        public String getGoogAutoGainControl() {
            return googAutoGainControl;
        }

        public String getGoogHighpassFilter() {
            return googHighpassFilter;
        }

        public String getGoogNoiseSuppression() {
            return googNoiseSuppression;
        }
    }
}
