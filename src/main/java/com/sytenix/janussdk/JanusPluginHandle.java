/*
 * Wraps one Janus plugin handle around an audio-only WebRTC PeerConnection and carries its
 * signalling to and from JanusServer. createOffer, createAnswer and handleRemoteJsep run the
 * WebRTC work in AsyncTasks. prepareWebRtc builds the local audio stream and the PeerConnection,
 * then either creates an offer or applies the remote JSEP. The WebRtcObserver callbacks drive the
 * chain from there: a remote offer is set, an answer is created, the local description is set, and
 * the SDP goes to IPluginHandleWebRTCCallbacks.onSuccess while ICE candidates go out as trickle
 * messages. The fields pc, mySdp, sdpSent and trickle are shared across these asynchronous steps,
 * and hangUp resets them so a later negotiation starts from scratch. Once ICE gathering completes,
 * a stats request classifies receive quality and reports it to the server.
 */
package com.sytenix.janussdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sytenix.janussdk.bean.TiPhoneLoginInfoBean;
import com.sytenix.janussdk.plugin.IJanusPluginCallbacks;
import com.sytenix.janussdk.transaction.IPluginHandleSendMessageCallbacks;
import com.sytenix.janussdk.utils.DeviceUtil;
import com.sytenix.janussdk.utils.LogUtils;
import com.sytenix.janussdk.utils.MainThreadUtil;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DtmfSender;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * 全局的一个使用类
 */
public class JanusPluginHandle implements RTCStatsCollectorCallback {

    /**
     * Handle id given by the server; it goes with every message, trickle and hangup this handle
     * sends through JanusServer.
     */
    public final BigInteger id;
    public final JanusSupportedPluginPackages plugin;
    private final IJanusPluginCallbacks callbacks;
    private final JanusServer server;

    //localstream audio
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private AudioSource audioSource;

    private boolean started = false; //是否开启
    //local stream
    private MediaStream myStream = null;
    private MediaStream remoteStream = null;

    /**
     * Local description for the current negotiation. While it is null, onSetSuccess treats a
     * successful setRemoteDescription as a remote offer and creates an answer. Once it is set,
     * further set-success callbacks create nothing.
     */
    private SessionDescription mySdp = null; //local sdp
    /**
     * Single connection for this handle. It is created in streamsDone and disposed and nulled in
     * hangUp; most operations do nothing or report an error while it is null.
     */
    private PeerConnection pc = null;
    private DataChannel dataChannel = null;

    /**
     * Whether candidates are sent one by one as trickle messages (true) or only inside the final
     * SDP after gathering (false). prepareWebRtc replaces the initial value from the callbacks.
     */
    private boolean trickle = true; //调整策略
    private boolean iceDone = false; //Ice是否成功
    /**
     * Guarantees the local SDP reaches callbacks.onSuccess at most once per negotiation.
     * onLocalSdp and sendSdp both check it, and hangUp clears it.
     */
    private boolean sdpSent = false; //sdp是否已经发送出去

    private boolean bNeedAllStat = true;  //whether need all stat

    private PeerConnectionFactory sessionFactory = null; //连接工厂
    private final Context mContext;

    //网络质量判断阈值
    private double lostPacketRateMin = 0.005;
    /**
     * A packet-loss ratio above this marks quality as bad; a ratio below lostPacketRateMin is
     * needed for good.
     */
    private double lostPacketRateMax = 0.03;
    /**
     * The relativePacketArrivalDelay stat must be below currentDelayMsMin for good; above
     * currentDelayMsMax it counts as bad.
     */
    private int currentDelayMsMin = 150;
    private int currentDelayMsMax = 200;
    /**
     * One jitter threshold serves both sides: strictly below it allows good, strictly above it
     * forces bad, and exactly equal leaves the result at common.
     */
    private double currentjitterReceivedValue = 0.03;
    /**
     * Cumulative counters from the previous stats report. checkRTCNetQuality subtracts them from
     * the new totals to get per-interval deltas. BigInteger avoids overflow on long sessions.
     */
    private BigInteger recvPacketCount = BigInteger.valueOf(0);//接收总包数
    private BigInteger recvPacketLostCount = BigInteger.valueOf(0);//接收丢包总数
    /**
     * Start of the current measurement window. It is set at construction and reset whenever a
     * stats report arrives more than six seconds after it.
     */
    private long lastTimeStamp = System.currentTimeMillis();

    /**
     * Last jitter and arrival-delay values seen in a stats report. They keep their old values when
     * a later report omits those members.
     */
    private double recvJitter = 0.0f;
    private double relativePacketArrivalDelay = 0.0f;
    /**
     * Builds the PeerConnectionFactory once per handle; each call made later on this handle reuses
     * it, and hangUp does not dispose it.
     */
    public JanusPluginHandle(JanusServer server,
                             JanusSupportedPluginPackages plugin,
                             BigInteger id, IJanusPluginCallbacks callbacks, Context mContext,EglBase rootEglBase) {
        this.server = server; //和服务器的连接
        this.plugin = plugin; //插件名字
        this.mContext = mContext;
        this.id = id; //回话Id
        this.callbacks = callbacks; //回调

        // When DeviceUtil reports HarmonyOS, WebRTC's network monitor is switched off through the
        // factory options; other systems keep the default.
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        if(DeviceUtil.isHarmonyOS()){
            options.disableNetworkMonitor = true;//鸿蒙系统上关闭网络监听
            LogUtils.d("运行的是鸿蒙系统");
        }else{
            LogUtils.d("运行的不是鸿蒙系统");
        }
        // The audio device module must exist before the factory builder receives it.
        AudioDeviceModule adm = createJavaAudioDevice();
        sessionFactory = PeerConnectionFactory.builder().setOptions(options)
                .setAudioDeviceModule(adm).createPeerConnectionFactory();
        // The local reference is released only after createPeerConnectionFactory has taken the
        // module, so the factory keeps using it for capture and playout.
        adm.release();
        LogUtils.d("init PeerConnectionFactory finish");
    }

    /**
     * 创建音频设备
     * @return
     */
    private AudioDeviceModule createJavaAudioDevice() {
        // Set audio record error callbacks.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String s) {
                Log.i("", "onWebRtcAudioRecordInitError : " + s);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String s) {
                Log.i("", "onWebRtcAudioRecordStartError :  " + audioRecordStartErrorCode + ". " + s);
            }

            @Override
            public void onWebRtcAudioRecordError(String s) {
                Log.i("", "onWebRtcAudioRecordError : " + s);
            }
        };

        // Set audio track error callbacks.
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String s) {
                Log.i("", "onWebRtcAudioTrackInitError : " + s);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String s) {
                Log.i("", "onWebRtcAudioTrackStartError :  " + audioTrackStartErrorCode + ". " + s);
            }

            @Override
            public void onWebRtcAudioTrackError(String s) {
                Log.i("", "onWebRtcAudioTrackError : " + s);
            }
        };

        // Hardware echo cancellation and noise suppression are requested on the Android device.
        // The four error callbacks above only log, so audio device failures never reach
        // IPluginHandleWebRTCCallbacks.
        return JavaAudioDeviceModule.builder(mContext)
                .setUseHardwareAcousticEchoCanceler(true) //使用android AEC算法
                .setUseHardwareNoiseSuppressor(true) //使用android ANS算法
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }

    /**
     * Plain forwarding to the plugin callbacks supplied at construction; the handle adds no state
     * or filtering.
     */
    public void onMessage(final JSONObject msg, final JSONObject jsep) {
        callbacks.onMessage(msg, jsep);
    }

    private void onLocalStream(MediaStream stream) {
        callbacks.onLocalStream(stream);
    }

    private void onRemoteStream(MediaStream stream) {
        callbacks.onRemoteStream(stream);
    }

    public void onDataOpen(Object data) {
        callbacks.onDataOpen(data);
    }

    public void onData(Object data) {
        callbacks.onData(data);
    }

    public void onCleanup() {
        callbacks.onCleanup();
    }

    public void onDetached() {
        callbacks.onDetached();
    }

    /**
     * The plugin name and handle id are attached here, so callers supply only the message
     * callbacks.
     */
    public void sendMessage(IPluginHandleSendMessageCallbacks callbacks) {
        server.sendMessage(TransactionType.plugin_handle_message, id, callbacks, plugin);
    }

    /**
     * 本地流准备完成后创建PeerConnection并处理SDP
     */
    private void streamsDone(IPluginHandleWebRTCCallbacks callbacks) {
        /** 实例化RTCConfiguration对象，获取ICE服务器  */
        LogUtils.e(server.getIceServers()); //IceServers
        // The ICE servers come from JanusServer at the moment the connection is created, so later
        // changes on the server side only affect new connections.
        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(server.getIceServers());
        /** 设置TCP候选策略，这里不使用TCP候选 */
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        /** ◆MAXBUNDLE,BUNDLE策略，语音视频数据都走一条通道 */
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        /** RTCP多路复用策略  表示要不要rtcp也跟媒体数据包一样走同一条通道*/
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        // Gathering runs once, so the COMPLETE state in onIceGatheringChange is reached a single
        // time per connection. That is what sends the trickle "completed" message or the
        // non-trickle SDP.
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;

        rtcConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // While the server's re-ICE status is -1 (set through updateIceConnectStatus(-1) when the
        // connection drops), no new PeerConnection is created here.
        if(server.getReIceStatus()!=-1){
            pc = sessionFactory.createPeerConnection(rtcConfiguration,
                    new WebRtcObserver(callbacks,"Create PeerConnection"));
        }
        // Only the first audio track of the local stream is added, under stream id "ARDAMS", and
        // only when sending audio is requested.
        if (myStream != null && pc != null) {
            if(callbacks.getMedia().getSendAudio()){
                pc.addTrack(myStream.audioTracks.get(0), Collections.singletonList("ARDAMS"));
            }
        }
        // With no remote JSEP this side creates the offer. Otherwise the remote description is
        // applied, and onSetSuccess then creates the answer because mySdp is still null. Any
        // exception, including a missing "sdp" or "type" key, is passed to onCallbackError.
        if (callbacks.getJsep() == null) {
            createSdpInternal(callbacks, true);
        } else {
            try {
                JSONObject jsepJson = callbacks.getJsep();
                String sdp_answer = jsepJson.getString("sdp");
                SessionDescription.Type sdp_answer_type = SessionDescription.Type.fromCanonicalForm(jsepJson.getString("type"));
                SessionDescription sdp = new SessionDescription(sdp_answer_type, sdp_answer);
                pc.setRemoteDescription(new WebRtcObserver(callbacks,"setRemoteDescription"), sdp);
            } catch (Exception e) {
                LogUtils.e(e);
                callbacks.onCallbackError("janus_server_plugin_handle", e.getMessage());
            }
        }
    }

    /**
     * Inserts a DTMF tone into the local stream
     *
     * @param tones    Tone to be inserted (0-9, A-D, #, *)
     * @param duration Duration in ms for the tone
     * @param gap      Pause between tones in ms
     */
    public void insertDtmf(String tones, int duration, int gap) {
        // Tones are only inserted when a sender with a DTMF interface exists and reports it can
        // insert; otherwise the call just logs.
        DtmfSender dtmfSender = getRtpSender();
        if (dtmfSender != null && dtmfSender.canInsertDtmf()) {
            LogUtils.d("%s,%s,%s",tones,duration,gap);
            dtmfSender.insertDtmf(tones, duration, gap);
        } else {
            LogUtils.d("无 dtmfsender");
        }
    }

    /**
     * Get the private {@link RtpSender} sender from the {@link PeerConnection}, so we can
     * obtain DTMF interface for the audio
     */
    private DtmfSender getRtpSender() {
        if (pc != null) {
            // Returns the DTMF sender of the first sender that has both a track and a DTMF
            // interface, which is the audio sender added in streamsDone.
            for (RtpSender sender : pc.getSenders()) {
                if (sender.track() != null && sender.dtmf() != null) {
                    return sender.dtmf();
                }
            }
        }
        return null;
    }


    /**
     * Prepare WebRTC on the main thread and create an offer
     *
     * @param webrtcCallbacks   Callbacks passed as {@link IPluginHandleWebRTCCallbacks}
     */
    public void createOffer(final IPluginHandleWebRTCCallbacks webrtcCallbacks) {
        // AsyncTask.execute is posted onto the UI thread through MainThreadUtil, and the WebRTC
        // setup then runs in doInBackground.
        MainThreadUtil.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                new AsyncPrepareWebRtc().execute(webrtcCallbacks);
            }
        });
    }

    /**
     * Runs the same preparation as createOffer, but calls execute directly on the caller's thread;
     * whether an offer or answer results depends on callbacks.getJsep().
     */
    public void createAnswer(final IPluginHandleWebRTCCallbacks callbacks) {
        new AsyncPrepareWebRtc().execute(callbacks);
    }

    private void prepareWebRtc(IPluginHandleWebRTCCallbacks callbacks) {
        /** 如果已经创建了连接，就直接创建SDP或setRemoteDescription */
        if (pc != null) {
            // If a connection already exists, the local stream is not rebuilt: the code either
            // creates a new offer or applies the remote JSEP. A JSONException here is only logged
            // and no error callback fires.
            if (callbacks.getJsep() == null) {
                createSdpInternal(callbacks, true);
            } else {
                try {
                    JSONObject jsepJson = callbacks.getJsep();
                    String sdp_answer = jsepJson.getString("sdp");
                    SessionDescription.Type sdp_answer_type = SessionDescription.Type.fromCanonicalForm(jsepJson.getString("type"));
                    SessionDescription sdp = new SessionDescription(sdp_answer_type, sdp_answer);
                    pc.setRemoteDescription(new WebRtcObserver(callbacks,"setRemoteDescription2"),sdp);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        } else {
            // A null trickle preference means false, so candidates are then sent only inside the
            // final SDP.
            trickle = callbacks.getTrickle() != null ? callbacks.getTrickle() : false;

            AudioTrack localAudioTrack = null;
            if(callbacks.getMedia().getSendAudio()){
                MediaConstraints mediaConstraints = new MediaConstraints();
                TiPhoneLoginInfoBean.AudioParamsBean audioParamsBean = server.getAudioParamsBean();
                // Audio processing constraints come from the login info when present. Otherwise
                // echo cancellation, the high-pass filter and noise suppression are off and
                // automatic gain is on.
                if(audioParamsBean!=null){
                    //回声消除
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", audioParamsBean.getGoogEchoCancellation()));
                    //自动增益
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", audioParamsBean.getGoogAutoGainControl()));
                    //高通滤波
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", audioParamsBean.getGoogHighpassFilter()));
                    //噪音处理
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", audioParamsBean.getGoogNoiseSuppression()));
                }else{
                    //回声消除
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
                    //自动增益
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
                    //高通滤波
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
                    //噪音处理
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
                }
                // The source is kept in a field so hangUp can dispose it; the track itself is
                // owned by the stream.
                audioSource = sessionFactory.createAudioSource(mediaConstraints);//传入条件限制条件
                localAudioTrack = sessionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            }

            MediaStream mediaStream = null;
            // A local stream exists only when an audio track was created. With sendAudio false,
            // myStream stays null and no track is added to the connection.
            if(localAudioTrack!=null){
                //创建本地MediaStream流
                String STREAM_ID="1234";//这个可以修改
                mediaStream = sessionFactory.createLocalMediaStream(STREAM_ID);
                //音频
                mediaStream.addTrack(localAudioTrack);
            }
            // This assignment also clears any stream from an earlier call, and onLocalStream fires
            // only for a real stream.
            myStream = mediaStream;
            if (mediaStream != null) {
                onLocalStream(mediaStream);
            }
            // streamsDone runs after myStream is set, because it reads myStream to add the audio
            // track.
            streamsDone(callbacks);
        }
    }


    private VideoCapturer createCameraCapturer(boolean bFront) {
        // Camera1 enumerator with captureToTexture false. It returns the first front or back
        // camera that yields a capturer, or null when none matches or the device lists no cameras.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();

        // Try to find front facing camera
        if (bFront) {
            for (final String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        } else {
            // Try to find back facing camera
            for (final String deviceName : deviceNames) {
                if (enumerator.isBackFacing(deviceName)) {
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

        }
        return null;
    }

    /**
     * 创建offer或answer，创建的时候传入一个WebRtcObserver接收结果
     * @param callbacks
     * @param offer
     */
    private void createSdpInternal(final IPluginHandleWebRTCCallbacks callbacks, Boolean offer) {
        /**
         * MediaConstraints对象是一些约束条件的集合，
         * 包括OfferToReceiveAudio，
         * IceRestart等多种配置
         */
        MediaConstraints constraints = new MediaConstraints();
        // DTLS-SRTP key agreement is optional. Receiving audio is requested only when the media
        // settings ask for it.
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        if (callbacks.getMedia().getRecvAudio()) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        }

        //重连时重新开始ice
        if(server.getReIceStatus()==-1){
            // During reconnection (status -1) the offer or answer asks for an ICE restart, so new
            // credentials and candidates are negotiated.
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        }

        // With no connection nothing is created, and the callbacks receive neither success nor
        // error.
        if (pc != null) {
            if (offer) {
                /** 创建SDP，回调到WebRtcObserver*/
                pc.createOffer(new WebRtcObserver(callbacks,"createOffer"), constraints);
            } else {
                /** 创建SDP，回调到WebRtcObserver*/
                pc.createAnswer(new WebRtcObserver(callbacks,"createAnswer"), constraints);
            }
        }
    }

    public void handleRemoteJsep(final IPluginHandleWebRTCCallbacks webrtcCallbacks) {
        // Like createOffer, this posts AsyncTask.execute to the UI thread; it only applies a
        // remote description and never builds streams.
        MainThreadUtil.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                new AsyncHandleRemoteJsep().execute(webrtcCallbacks);
            }
        });
    }

    public void hangUp () {
        // Synchronized so two teardowns cannot dispose the same objects twice. The connection is
        // closed only if it is not already closed, and disposed either way.
        synchronized(this){
            LogUtils.e("hangup start");
            // The connection is closed and disposed before the local stream and audio source it
            // used are disposed.
            if (pc != null && pc.signalingState()!= PeerConnection.SignalingState.CLOSED) {
                pc.close();
            }
            if (pc != null) {
                pc.dispose();
            }
            pc=null;
            if (myStream != null) {
                myStream.dispose();
            }
            if(audioSource!=null){
                audioSource.dispose();
                audioSource=null;
            }
            if (dataChannel != null) {
                dataChannel.dispose();
                dataChannel = null;
            }
            // These resets undo the flags used during negotiation. The next prepareWebRtc
            // therefore takes the branch with no connection, and the next local SDP is accepted
            // and sent again.
            myStream = null;
            started = false;
            mySdp = null;
            trickle = true;
            iceDone = false;
            sdpSent = false;

            // Stops WebRTC's internal tracer for the whole process, not just this handle.
            PeerConnectionFactory.stopInternalTracingCapture();
            PeerConnectionFactory.shutdownInternalTracer();
            LogUtils.e("hangup end");
        }
    }

    public void detach () {
        // The server is told to hang up first with an empty body, and then local WebRTC resources
        // are released.
        if (server != null) {
            JSONObject message = new JSONObject();
            server.sendMessage(message, JanusMessageType.hangup, id);
        }
        hangUp();
    }

    //sdp创建之后会回调
    private void onLocalSdp(SessionDescription mySdp,IPluginHandleWebRTCCallbacks callbacks) {
        if(pc!=null){
            // Only the first SDP of a negotiation is stored and applied. It is stored before
            // setLocalDescription so that the resulting onSetSuccess sees mySdp set and does not
            // create another answer.
            if (this.mySdp == null) {
                this.mySdp = mySdp; //本地SDP
                //然后把这个SDP设置成本地的SDP
                if(mySdp.description.length()==0){
                    LogUtils.e("setLocalDescription sdp length is 0 ");
                }
                try {
                    pc.setLocalDescription(new WebRtcObserver(callbacks,"setLocalDescription"), mySdp);
                }catch (Exception e){
                    LogUtils.e(e);
                }
            }
            // Without trickle, sending is deferred until gathering completes; onIceGatheringChange
            // then sends the full SDP through sendSdp, unless iceDone is already set.
            if (!iceDone && !trickle)
                return;
            // sdpSent is set before the JSON is built, so a JSON failure still counts as sent and
            // the SDP is not retried from here.
            if (sdpSent) return;
            try {
                sdpSent = true;
                JSONObject localSdp = new JSONObject();
                localSdp.put("sdp", this.mySdp.description);
                localSdp.put("type", this.mySdp.type.canonicalForm());
                callbacks.onSuccess(localSdp);
            } catch (JSONException err) {
                LogUtils.e(err);
                callbacks.onCallbackError("janus_server_plugin_handle", err.getMessage());
            }
        }
    }

    /**
     * 重连时设置新的本地SDP并发送
     * @param mySdp
     * @param callbacks
     */
    private void onReLocalSdp(SessionDescription mySdp,IPluginHandleWebRTCCallbacks callbacks) {
        // Reconnection path. Unlike onLocalSdp, every new SDP replaces the stored one and is sent
        // at once, whatever trickle or sdpSent hold, so the ICE-restart offer always reaches the
        // callbacks.
        if(pc!=null){
            try {
                LogUtils.i("onReLocalSdp: ");
                pc.setLocalDescription(new WebRtcObserver(callbacks,"setLocalDescription"), mySdp);
            }catch (Exception e){
                LogUtils.e(e);
            }
            this.mySdp = mySdp; //本地SDP

            try {
                sdpSent = true;
                JSONObject localSdp = new JSONObject();
                localSdp.put("sdp", this.mySdp.description);
                localSdp.put("type", this.mySdp.type.canonicalForm());
                callbacks.onSuccess(localSdp);
            } catch (JSONException err) {
                LogUtils.e(err);
                callbacks.onCallbackError("janus_server_plugin_handle", err.getMessage());
            }
        }
    }

    //candidate
    private void sendTrickleCandidate(IceCandidate candidate) {
        try {
            JSONObject message = new JSONObject();
            JSONObject candidateObject = new JSONObject();
            //如果为空，就是候选地址是收集完的
            if (candidate == null) {
                // A null candidate marks the end of gathering. A {"completed": true} trickle goes
                // out and one stats request is started.
                candidateObject.put("completed", true);
                message.put("candidate", candidateObject);
                server.sendMessage(message, JanusMessageType.trickle, this.id);
                getSdkStat();
            } else {
                // A candidate whose SDP line contains "relay" after its first character is not
                // sent to the server.
                if(candidate.sdp.indexOf("relay")>0){ //过滤中继候选地址
                    return;
                }
                // Each candidate is sent with its SDP line, media id and m-line index in one
                // trickle message.
                candidateObject.put("candidate", candidate.sdp);
                candidateObject.put("sdpMid", candidate.sdpMid);
                candidateObject.put("sdpMLineIndex", candidate.sdpMLineIndex);
                message.put("candidate", candidateObject);
                server.sendMessage(message, JanusMessageType.trickle, this.id);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    private void sendSdp(IPluginHandleWebRTCCallbacks callbacks) {
        if (mySdp != null) {
            // The description is read back from the connection because after gathering it contains
            // the collected candidates; this is what a non-trickle peer needs.
            mySdp = pc.getLocalDescription();
            if (!sdpSent) {
                sdpSent = true;
                try {
                    JSONObject sdp = new JSONObject();
                    sdp.put("sdp", mySdp.description);
                    sdp.put("type", mySdp.type.canonicalForm());
                    callbacks.onSuccess(sdp);
                } catch (JSONException err) {
                    LogUtils.e(err);
                    callbacks.onCallbackError("janus_server_plugin_handle", err.getMessage());
                }
            }
        }
    }

    /**
     * One observer instance is created per WebRTC operation. The tag names that operation in the
     * logs, and the callbacks link SDP results back to the caller.
     */
    private class WebRtcObserver implements SdpObserver, PeerConnection.Observer {

        //回调
        private final IPluginHandleWebRTCCallbacks webRtcCallbacks;
        /**
         * Label used only in log lines, for example "setRemoteDescription2" for the path that
         * reuses an existing connection.
         */
        private String tag = "default";


        /**
         * 关联着回调
         * @param webRtcCallbacks
         */
        public WebRtcObserver(IPluginHandleWebRTCCallbacks webRtcCallbacks) {
            this.webRtcCallbacks = webRtcCallbacks;
        }

        public WebRtcObserver(IPluginHandleWebRTCCallbacks webRtcCallbacks, String tag) {
            this.webRtcCallbacks = webRtcCallbacks;
            this.tag = tag;
        }

        /************
         * SDPObserver
         ************/
        //设置sdp成功
        @Override
        public void onSetSuccess() {
            LogUtils.d(tag + "  "+"On Set Success");
            // A null mySdp means the description just set was a remote offer, so an answer is
            // created next. After a local description or a remote answer, nothing more happens.
            if(mySdp == null)
                createSdpInternal(webRtcCallbacks, false);
        }

        @Override
        public void onSetFailure(String s) {
            LogUtils.d(tag + "  "+"On set Failure");
            // Failure to set a local or remote description goes straight to the caller's error
            // callback and stops the chain.
            webRtcCallbacks.onCallbackError("janus_server_plugin_handle", s);
        }

        /**
         * 创建Offer的回调 然后调用了这个
         * 设置成本地SDP
         * @param sessionDescription
         */
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            LogUtils.d(tag + "  "+"onCreateSuccess" + sessionDescription); //打印SDP
            /** 开启setLocalSdp，onSetSuccess会创建第二层回调 */

            if(server.getReIceStatus()==-1){
                // During reconnection the new SDP is applied and sent without the once-only guards
                // of onLocalSdp.
                onReLocalSdp(sessionDescription, this.webRtcCallbacks);
            }else{
                onLocalSdp(sessionDescription, this.webRtcCallbacks);
            }

        }

        /**
         * Copies the SDP line by line and inserts an "a=rtcp-fb:<payload> nack" line right after
         * the first a-line that maps a payload to opus. Every other line is unchanged.
         */
        private SessionDescription handleSdpForAddNack(SessionDescription sdp) {
            StringBuilder result = new StringBuilder();
            String sdpDescription = sdp.description;

            if(!TextUtils.isEmpty(sdpDescription)){
                // Lines are split on CRLF, and every line is written back followed by CRLF, so the
                // result always ends with CRLF.
                String[] lineArray = sdpDescription.split("\r\n");
                if(lineArray!=null){
                    boolean isOpusVersion = false;
                    for (String line : lineArray) {
                        result.append(line);
                        result.append("\r\n");
                        String name = null;
                        String value = null;
                        // Each line is split at its first "=" into a type and value. A line
                        // without "=" gets a null type and is never treated as an a-line.
                        if(line.contains("=")){
                            int index = line.indexOf("=");
                            name = line.substring(0,index);
                            if(index<(line.length()-1)){
                                value = line.substring(index+1);
                            }else{
                                value = "";
                            }
                        }
                        MediaConstraints.KeyValuePair keyValuePair = new MediaConstraints.KeyValuePair(name,value);
                        if("a".equalsIgnoreCase(keyValuePair.getKey())){ //如果是a行 ，检测是不是匹配有opus
                            if(!isOpusVersion){  //如果还没加过
                                // The lazy match takes the shortest text from "rtpmap:" to "
                                // opus". For the value "rtpmap:111 opus/48000/2" it matches
                                // "rtpmap:111 opus".
                                Pattern p = Pattern.compile("rtpmap:(.*?) opus", Pattern.CASE_INSENSITIVE);  //获取版本号
                                Matcher m = p.matcher(keyValuePair.getValue());
                                while (m.find()) {
                                    if(m.groupCount()>0){
                                        result.append("a=rtcp-fb:");
                                        // The substring removes "rtpmap:" (7 characters) and the
                                        // trailing " opus" (5). For "rtpmap:111 opus", whose
                                        // length is 15, substring(7, 10) gives "111", and the
                                        // added line is "a=rtcp-fb:111 nack".
                                        result.append(m.group(0).substring(7,m.group(0).length()-Integer.valueOf("opus".length())-1));
                                        result.append(" nack");
                                        result.append("\r\n");
                                        isOpusVersion = true;
                                        break;
                                    }
                                    if(isOpusVersion){
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The SDP type is kept and only the text is rebuilt, so an offer stays an offer.
            return new SessionDescription(sdp.type,result.toString());
        }

        @Override
        public void onCreateFailure(String s) {
            LogUtils.d(tag + "  "+"onCreateFailure");
            webRtcCallbacks.onCallbackError("janus_server_plugin_handle", s);
        }


        /****************
         * - PeerConnection.Observer
         * - 当信令状态改变时回调，回调在信令线程中进行。
         * - 当连接和断开连接时回调，回调在信令线程中进行。ICE连接
         *****************/
        /**
         *  信令状态改变时回调，回调在信令线程中进行。
         * @param signalingState
         */
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LogUtils.d(tag + "  "+"Signal change " + signalingState.toString()); //接受到信令状态更改
            // Every signalling state is only logged; none changes handle state.
            switch (signalingState) {
                case STABLE: //信令状态处于初始化工作状态
                    break;
                case HAVE_LOCAL_OFFER: //本地发送SDP时
                    break;
                case HAVE_REMOTE_PRANSWER: //远端应答，但是远端没有，本端已经创建answer时
                    break;
                case HAVE_LOCAL_PRANSWER: //本端应答,但是本端没有，远端已经创建offer时
                    break;
                case HAVE_REMOTE_OFFER://远端SDP
                    break;
                case CLOSED://关闭时
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            LogUtils.d(tag + "  "+"onConnectionChange " + newState);
            // DISCONNECTED or FAILED reports -1 to the server. From then on streamsDone skips
            // creating a connection, and new SDP requests an ICE restart and goes through
            // onReLocalSdp.
            if(newState.equals(PeerConnection.PeerConnectionState.DISCONNECTED) || //断开
                    newState.equals(PeerConnection.PeerConnectionState.FAILED)){
                server.updateIceConnectStatus(-1); //通知服务器断开了
            }
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {
            LogUtils.d(tag + "  "+"onTrack" + transceiver.toString());
        }

        //ICE连接改变
        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            LogUtils.d(tag + "  "+"Ice Connection change " + newState.toString());
            switch (newState) {
                //正在测试候选连接是否可行
                case CHECKING:
                    break;
                //ICE代理当前至少具有一个正在使用的连接
                case CONNECTED:
                    /**
                     * 重连过程中连接成功，更新ice连接状态
                     */
                    LogUtils.i("onIceConnectionChange: "+server.getReIceStatus());
                    // Reaching CONNECTED while the status is -1 reports 1, ending the reconnection
                    // state; a first-time connection leaves the status alone.
                    if(server.getReIceStatus()==-1){
                        server.updateIceConnectStatus(1);
                    }
                    break;
                //连接检查已完成
                case COMPLETED:
                    break;
                //ICE连接失败
                case FAILED:
                    break;
                //ICE连接断开
                case DISCONNECTED:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            LogUtils.d(tag + "  "+"onIceConnectionReceivingChange " + receiving);
        }

        @Override
        public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState newState) {
        }

        /**当iceGathering状态改变时回调，回调发生在信令线程中*/
        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            LogUtils.d(tag + "  "+"Ice Gathering " + newState.toString());
            switch (newState) {
                //ICE引擎正在等待收集
                case NEW:
                    break;
                //ICE引擎正在收集候选地址
                case GATHERING:
                    break;
                //ICE引擎已完成收集所有候选地址
                case COMPLETE:
                    // Without trickle, the SDP now holding all candidates is sent once. With
                    // trickle, the end-of-candidates marker is sent instead.
                    if (!trickle) {
                        mySdp = pc.getLocalDescription();
                        sendSdp(this.webRtcCallbacks);
                    } else {
                        sendTrickleCandidate(null);
                    }
                    break;
                default:
                    break;
            }
        }

        // 当ICE以trickle方式采集候选网络时回调，该方法会在一个新的 local candidate被收集到时被调用
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {

            LogUtils.d(tag + "  candidate:   " + iceCandidate.toString());
            // Candidates are forwarded only in trickle mode; otherwise they reach the server
            // inside the SDP sent on COMPLETE.
            if (trickle) {
                sendTrickleCandidate(iceCandidate);
            }
        }
        //候选已经移除，一个和流相关的ICEcandidate 被丢弃时回调
        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            LogUtils.d(tag + "  "+"onIceCandidatesRemoved" + iceCandidates.toString());
        }
        //回调发生在信令线程，对面添加一个媒体流
        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtils.d(tag + "  "+"onAddStream " + mediaStream);
            // The stream is kept in remoteStream and passed to onRemoteStream.
            remoteStream = mediaStream;
            onRemoteStream(mediaStream);
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.d("JANUSCLIENT:"+ tag,"onRemoveStream");
        }


        @Override
        public void onDataChannel(DataChannel dataChannel) {
            LogUtils.d(tag + "  "+"onDataChannel");
        }

        @Override
        public void onRenegotiationNeeded() {
            LogUtils.d(tag + "  "+"onRenegotiationNeeded");
        }


        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            LogUtils.d(tag + "  "+"onAddTrack " + rtpReceiver.toString() + mediaStreams.toString());
        }
    }

    /**
     * Runs prepareWebRtc off the UI thread with the first callbacks argument; any further
     * arguments are ignored.
     */
    private class AsyncPrepareWebRtc extends AsyncTask<IPluginHandleWebRTCCallbacks, Void, Void> {
        @Override
        protected Void doInBackground(IPluginHandleWebRTCCallbacks... params) {
            IPluginHandleWebRTCCallbacks callbacks = params[0];
            prepareWebRtc(callbacks);
            return null;
        }
    }

    private class AsyncHandleRemoteJsep extends AsyncTask<IPluginHandleWebRTCCallbacks, Void, Void> {
        @Override
        protected Void doInBackground(IPluginHandleWebRTCCallbacks... params) {
            IPluginHandleWebRTCCallbacks callbacks = params[0];
            // Checks the factory first, then the connection. A missing connection is reported to
            // the handle's constructor callbacks rather than the per-call callbacks, and a null
            // JSEP does nothing.
            if (sessionFactory == null) {
                callbacks.onCallbackError("janus_server_plugin_handle", "WebRtc PeerFactory is not initialized. Please call initializeMediaContext");
                return null;
            }

            JSONObject jsep = callbacks.getJsep();
            if (jsep != null) {
                if (pc == null) {
                    LogUtils.d("could not set remote offer");
                    JanusPluginHandle.this.callbacks.onCallbackError("janus_server_plugin_handle", "No peerconnection created, if this is an answer please use createAnswer");
                    return null;
                }

                try {
                    String sdp = jsep.getString("sdp");
                    SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.getString("type"));
                    SessionDescription sessionDescription = new SessionDescription(type, sdp);
                    pc.setRemoteDescription(new WebRtcObserver(callbacks,"setRemoteDescription3"),sessionDescription);

                } catch (JSONException e) {
                    LogUtils.e(e);
                    callbacks.onCallbackError("janus_server_plugin_handle", e.getMessage());
                }
            }

            return null;
        }
    }

    /**
     * 获取统计数据
     */
    public void getSdkStat() {
        // Stats arrive asynchronously in onStatsDelivered; without a connection no request is made
        // and no QoS is reported.
        if(pc!=null){
            pc.getStats(this);
        }
    }

    @Override
    public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
        BigInteger realRecvPacketCount = BigInteger.valueOf(0);
        BigInteger realRecvPacketLostCount = BigInteger.valueOf(0);
        RTCStats selectedCandidatePairStat = null;
        // One pass over all stats objects. When several objects share a type, the last one in map
        // order wins.
        for (RTCStats rtcStats : rtcStatsReport.getStatsMap().values()) { //获取到了所有的统计对象
            // The last "transport" stats object is sent to the server as text through
            // sendMediaInfoMessage.
            if(rtcStats.getType().equals("transport")){
                selectedCandidatePairStat = rtcStats;
            }
            // Cumulative received and lost packet counts and the jitter value are read from
            // "inbound-rtp"; a missing count stays 0 for this report.
            if(rtcStats.getType().equals("inbound-rtp")){
                for (Map.Entry<String, Object> entry : rtcStats.getMembers().entrySet()) {
                    if(entry.getKey().equals("packetsReceived")){
                        realRecvPacketCount = new BigInteger(entry.getValue().toString());
                    }
                    if(entry.getKey().equals("packetsLost")){
                        realRecvPacketLostCount = new BigInteger(entry.getValue().toString());
                    }
                    if(entry.getKey().equals("jitter")){
                        recvJitter = Double.parseDouble(entry.getValue().toString());//默认是秒为单位
                    }
                }
            }
            if(rtcStats.getType().equals("track")){
                // Arrival delay is taken only from the receiver track stats with ids ending in _1
                // or _2.
                if(rtcStats.getId().equals("RTCMediaStreamTrack_receiver_1") || rtcStats.getId().equals("RTCMediaStreamTrack_receiver_2")){
                    for (Map.Entry<String, Object> entry : rtcStats.getMembers().entrySet()) {
                        if(entry.getKey().equals("relativePacketArrivalDelay")){
                            relativePacketArrivalDelay = Double.parseDouble(entry.getValue().toString());
                        }
                    }
                }
            }
        }
        // The quality check runs on every report, even when no inbound-rtp stats were present and
        // both counts are 0.
        this.checkRTCNetQuality(realRecvPacketCount,realRecvPacketLostCount);
        if(selectedCandidatePairStat!=null){
            server.sendMediaInfoMessage(selectedCandidatePairStat.toString());
        }
    }

    private void checkRTCNetQuality(BigInteger realRecvPacketCount,BigInteger realRecvPacketLostCount){
        long currentTimeMillis = System.currentTimeMillis();
        // If more than six seconds passed since the window began, the new totals become the
        // baseline and nothing is reported. Only a report within six seconds of the previous
        // baseline is classified.
        if((currentTimeMillis - lastTimeStamp)> (1000 * 6)){ //需要大于6秒
            recvPacketCount = realRecvPacketCount;
            recvPacketLostCount = realRecvPacketLostCount;
            lastTimeStamp = currentTimeMillis;
            return;
        }

        double receivePacketDeltaValue = Double.parseDouble(realRecvPacketCount.subtract(recvPacketCount).toString());//收到的总包数的差值
        double receivePacketLostDeltaValue = Double.parseDouble(realRecvPacketLostCount.subtract(recvPacketLostCount).toString());//收到的总丢包数的差值
        // The loss ratio is the lost delta over the received delta. For example, a baseline of
        // 1000 received and 5 lost followed by 1400 and 7 gives 2 / 400 = 0.005.
        double packetLostPercent = receivePacketLostDeltaValue / receivePacketDeltaValue;

        // With no new packets the division yields NaN or infinity, so the ratio is forced to 0
        // before the thresholds are compared.
        if(receivePacketDeltaValue==0){
            packetLostPercent = 0;
        }
        recvPacketCount = realRecvPacketCount;
        recvPacketLostCount = realRecvPacketLostCount;

        // Good needs all three values strictly under their lower thresholds; bad needs any one
        // strictly over its upper threshold. In the example, a ratio of exactly 0.005 is not below
        // 0.005, so it cannot be good.
        if(packetLostPercent < lostPacketRateMin && relativePacketArrivalDelay < currentDelayMsMin && recvJitter < currentjitterReceivedValue){
            //延迟、丢包和抖动都满足
            server.sendMediaQos("mediaStatQosGood");
        }else if(packetLostPercent > lostPacketRateMax || relativePacketArrivalDelay> currentDelayMsMax || recvJitter > currentjitterReceivedValue){
            //只要一项超出上限就是差
            server.sendMediaQos("mediaStatQosBad");
        }else{
            // Anything between the two bands, such as a ratio of 0.01 with 170 delay and 0.02
            // jitter, is reported as common.
            server.sendMediaQos("mediaStatQosCommon");
        }
    }


}
