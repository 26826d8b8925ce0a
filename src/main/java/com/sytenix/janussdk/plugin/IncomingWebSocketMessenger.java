package com.sytenix.janussdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.util.ArrayMap;

import com.sytenix.janussdk.JWebSocketClient;
import com.sytenix.janussdk.utils.LogUtils;
import com.sytenix.janussdk.utils.TiPhoneNetWorkUtil;

import java.net.URI;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

public class IncomingWebSocketMessenger {
    private String bindTel;
    private String enterpriseId;
    private String cno;
    private String cookieName;
    private String cookieValue;
    private volatile JWebSocketClient client;
    private final String uri;
    private Context mContext;
    private volatile Thread keep_alive;
    private static final long HEART_BEAT_RATE = 3 * 1000;

    private IIncomingMessageListener IIncomingMessageListener;
    private volatile int connectType = -1;   //webSocket连接类型 -1:未连接 0:连接中 1:连接成功
    //心跳检测Handler
    private Handler mHandler = new Handler();
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {

            if (client!=null) {
                if (!client.isOpen()){
                    reconnectWs();
                }

            }else{
                client = null;
                reconnectWs();
            }

            if (mHandler != null) {
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }

        }
    };


    public IncomingWebSocketMessenger(Context context, String uri, IIncomingMessageListener listener, String enterpriseId, String cno, String bindTel, String cookieName, String cookieValue){
        this.mContext = context;
        this.uri = uri;
        this.IIncomingMessageListener = listener;
        this.enterpriseId = enterpriseId;
        this.cno = cno;
        this.bindTel = bindTel;
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
    }

    public void connect(){
        connectType = 0;
        LogUtils.i("IncomingWebSocketMessenger connect start: " + uri);
        URI serverUri = URI.create(uri);
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Cookie", cookieName +"="+cookieValue);
        client = new JWebSocketClient(serverUri, headers) {
            @Override
            public void onMessage(String message) {
                LogUtils.i("IncomingWebSocketMessenger onMessage: " + message);
                parseData(message);
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                LogUtils.i(" IncomingWebSocketMessenger webSocket reconnect： 连接成功");
                connectType = 1;
                startSubscription();
                startKeepAlive();
            }

            @Override
            public void onError(Exception ex) {
                if(ex!=null){
                    LogUtils.i("IncomingWebSocketMessenger onError: " + ex.toString());
                    if (mHandler != null) {
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//服务器失效需重连
                    }
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A close by the server keeps the client and the handler, so the heartbeat that
                // onError started can reconnect.
                if (remote) {
                    connectType = -1;
                } else {
                    release();
                }
                LogUtils.i("IncomingWebSocketMessenger onClose code：" + code + "  reason:" + reason);
            }
        };

        connectSocket();

    }

    private void parseData(String message) {//解析服务器数据

        //订阅频道数据返回
      if (message.contains("CONNECTED")){
          client.send("[\"SUBSCRIBE\\nid:sub-0\\ndestination:/user/agent\\n\\n\\u0000\"]");
          final String loginBody = "{\\\"type\\\":\\\"login\\\",\\\"enterpriseId\\\":"+enterpriseId+",\\\"cno\\\":\\\"" + cno+ "\\\",\\\"loginStatus\\\":\\\"1\\\","+
                  "\\\"bindTel\\\":\\\""+bindTel+"\\\",\\\"bindType\\\":1,"+
                  "\\\"webSocketUrl\\\":\\\"https://ws-bj-test0.example\\\",\\\"loginType\\\":1,\\\"chatLimitNumber\\\":10,\\\"chatLoginStatus\\\":\\\"1\\\"}";
          final String loginFrame = "[\"SEND\\ndestination:/app/agent/handle/login\\ncontent-length:"+ loginBody.replace("\\\"", "\"").length() +"\\n\\n"+
                  loginBody + "\\u0000" + "\"]";

          new Thread(new Runnable() {
              @Override
              public void run() {
                  try {
                      Thread.sleep(3000);
                      LogUtils.i("IncomingWebSocketMessenger str="+loginFrame);
                      if (client!=null){
                          client.send(loginFrame);
                      }

                  }catch (Exception e){
                      e.printStackTrace();
                  }

              }
          }).start();

      }else if (message.contains("reqType\\\":\\\"login\\\"")){//登录结果
          if (message.contains("{\\\"code\\\":0")) {
              IIncomingMessageListener.onMessage("登陆成功");
          } else {
              IIncomingMessageListener.onError(message );
              logoutWebSocket();
          }
      }else if(message.contains("event\\\":\\\"kickout\\") || message.contains("action\\\":\\\"offline\\")){//账号被挤下线
          IIncomingMessageListener.onWebSocketMessage(message);
          logoutWebSocket();
      }
    }

    //建立订阅频道
    private void startSubscription(){
        client.send("[\"CONNECT\\naccept-version:1.1,1.0\\nheart-beat:10000,10000\\n\\n\\u0000\"]");
    }


    //建立websocket连接
    private void connectSocket(){
        new Thread() {
            @Override
            public void run() {

                try {
                    //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                    client.connectBlocking();
                    LogUtils.i("IncomingWebSocketMessenger connect end" );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public void logoutWebSocket() {
        if (client!=null){
            client.close();
            release();
        }

    }

    /**
     * 关闭连接释放资源
     */
    private void release() {
        client = null;
        connectType = -1;
        mHandler = null ;
        keep_alive = null ;
    }

    /** 返回连接类型
     *
     * @return -1:未连接
     *          0:服务器连接中
     *          1:服务器已连接
     */
    public int getConnectType(){
        return connectType;
    }

    public void startKeepAlive(){
        keep_alive = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread thisThread = Thread.currentThread();
                while (keep_alive == thisThread) {
                    try {
                        Thread.sleep(1000 * 10);
                    } catch (InterruptedException e) {
                        LogUtils.e(e);
                    }
                    if (connectType != 1) {
                        break;
                    }
                    try {
                        String pingBody = "{\\\"type\\\":\\\"ping\\\",\\\"enterpriseId\\\":"+ enterpriseId +",\\\"cno\\\":\\\""+ cno +"\\\",\\\"echo\\\":true}";
                        client.send("[\"SEND\\ndestination:/app/agent/handle/ping\\ncontent-length:" + pingBody.replace("\\\"", "\"").length() + "\\n\\n" +
                                pingBody + "\\u0000"
                                + "\"]");
                    } catch (Exception ignored) {}
                }
            }
        });
        keep_alive.start();

    }

    private void reconnectWs(){

        if (mHandler != null) {
            mHandler.removeCallbacks(heartBeatRunnable);
        }
        new Thread() {
            @Override
            public void run() {
                LogUtils.d("IncomingWebSocketMessenger webSocket reconnect: 尝试重连 ");

                if (mContext != null){
                    if (client!=null){
                        if (TiPhoneNetWorkUtil.isNetworkConnected(mContext)){
                            try {
                                client.reconnectBlocking();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }
        }.start();


    }

}
