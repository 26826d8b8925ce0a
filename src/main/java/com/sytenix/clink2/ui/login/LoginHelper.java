/*
 * Turns a finished login into the app's next step and reports it through AutoLoginResult.
 * loginSuccess reads clientType from a server map: for 1 or 2 it forwards the credentials and
 * every map flag to BindTelActivity; otherwise it hands the password back through onResult.
 * apiLoginSuccess treats only client type 3 with chat code 0 as success. On success it builds a
 * User from the login response and the same map, registers it with StateManager and opens
 * MainActivity. ticketLoginSuccess builds the User from RAM personal info instead, with a fixed
 * client type, and always succeeds.
 */
package com.sytenix.clink2.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.model.bean.RamPersonalInfoResult;
import com.sytenix.clink2.ui.login.view.impl.BindTelActivity;
import com.sytenix.clink2.ui.session.model.ChatTransferConfirm;

import java.util.Map;

public class LoginHelper {

    /**
     * Map keys for the announcement and withdraw flags; they match the keys read below.
     */
    public static final String NOTICE = "appAnnouncementNotice";
    public static final String WITHDRAW = "chatMessageWithdraw";


    public static void loginSuccess(Context context,
                                    String enterpriseId,
                                    String cno,
                                    String password,
                                    Boolean autoLogin, Map<String, String> resultMap,
                                    AutoLoginResult autoLoginResult) {
        // Precondition: the map must hold a numeric "clientType"; a missing or non-numeric value
        // makes parseInt throw before any callback runs.
        int clientType = Integer.parseInt(resultMap.get("clientType"));
        if (clientType == 1 || clientType == 2) { /* 需要绑定手机 */
            Intent intent = new Intent(context, BindTelActivity.class);
            intent.putExtra("companyId", enterpriseId);
            intent.putExtra("staffId", cno);
            intent.putExtra("tel", resultMap.get("tel"));
            // String.valueOf turns a missing telType into the literal text "null", while the other
            // extras arrive as real nulls.
            intent.putExtra("telType", String.valueOf(resultMap.get("telType")));
            intent.putExtra("password", password);
            intent.putExtra("autoLogin", autoLogin);
            intent.putExtra("obDirect", resultMap.get("obDirect"));
            intent.putExtra("newClientPermission", resultMap.get("newClientPermission"));
            intent.putExtra("ticketClosingDescription", resultMap.get("ticketClosingDescription"));
            intent.putExtra("appAnnouncementNotice", resultMap.get("appAnnouncementNotice"));
            intent.putExtra("power", resultMap.get("power"));
            intent.putExtra("rtcVideoEnabled", resultMap.get("rtcVideoEnabled"));
            intent.putExtra("hiddenDial", resultMap.get("hiddenDial"));
            intent.putExtra("closeTicket", resultMap.get("closeTicket"));
            intent.putExtra("chatMessageWithdraw", resultMap.get("chatMessageWithdraw"));
            // Put as an int extra, unlike the string extras above.
            intent.putExtra("clientType", clientType);
            ChatTransferConfirm chatTransferConfirm = null;
            // A malformed or empty chatTransferConfirm value is swallowed, so the extra is just
            // left out instead of failing the login.
            if (resultMap.containsKey("chatTransferConfirm")) {
                String value = resultMap.get("chatTransferConfirm");
                if (!TextUtils.isEmpty(value)) {
                    Gson gson = new Gson();
                    try {
                        chatTransferConfirm = gson.fromJson(value, ChatTransferConfirm.class);
                    } catch (Exception ignored) {

                    }
                }
            }
            if (chatTransferConfirm != null) {
                intent.putExtra("chatTransferConfirm", chatTransferConfirm);
            }
            context.startActivity(intent);
            // Success is reported as soon as the binding screen is started, before any phone
            // binding is done.
            if (autoLoginResult != null) {
                autoLoginResult.loginSuccess();
            }
        } else {
            // No phone binding is needed, so no screen is opened here; the caller gets the
            // password back to continue the login itself.
            if (autoLoginResult != null) {
                autoLoginResult.onResult(password);
            }
        }
    }

    public static void apiLoginSuccess(Context context,
                                       String enterpriseId,
                                       String cno,
                                       String password,
                                       boolean autoLogin,
                                       AutoLoginResult autoLoginResult,
                                       HttpCommonResult<LoginResult> result,
                                       Map<String, String> resultMap) {
        // Assumes a non-null result, values and chat response; any null throws here.
        LoginResult loginResult = result.getResult();
        LoginResult.ValuesBean valuesBean = loginResult.getValues();
        LoginResult.ChatLoginResponseBean chatLoginResponseBean = loginResult.getChatLoginResponse();
        loginResult.getCallLoginResponse();
        boolean loginSuccess = false;
        // Stays the message for every client type but 3; for example, type 1 or 2 reports failure
        // with this text.
        String resultMsg = "登录失败，请检查账号";
        // Only case 3 is handled; a chat code other than 0 replaces the default message with the
        // server's.
        switch (valuesBean.getClientType()) {
            case 3:
                if (chatLoginResponseBean.getCode() == 0) {
                    loginSuccess = true;
                } else {
                    resultMsg = chatLoginResponseBean.getMsg();
                }
                break;
        }
        if (loginSuccess) {
            User user = new User();
            user.setEnterpriseId(enterpriseId);
            user.setCno(cno);
            user.setUserId(valuesBean.getClientId());
            user.setUserName(valuesBean.getClientName());
            user.setPassword(password);
            user.setAutoLogin(autoLogin);
            user.setCallPower(valuesBean.getCallPower());
            user.setClientType(valuesBean.getClientType());
            user.setDownloadRecord(valuesBean.getDownloadRecord());
            user.setTicketClosingDescription(resultMap.get("ticketClosingDescription"));
            // Each flag is true only for the exact string "1"; "0", null or "true" all give false.
            user.setNewClientPermission("1".equals(resultMap.get("newClientPermission")));
            user.setRtcVideoEnabled("1".equals(resultMap.get("rtcVideoEnabled")));
            user.setHiddenDial("1".equals(resultMap.get("hiddenDial")));
            user.setObDirect("1".equals(resultMap.get("obDirect")));
            user.setWithdraw("1".equals(resultMap.get("chatMessageWithdraw")));
            user.setCloseTicket("1".equals(resultMap.get("closeTicket")));
            user.setAppAnnouncementNotice("1".equals(resultMap.get("appAnnouncementNotice")));
            try {
                // A missing or non-numeric enterpriseId leaves enterpriseIdNum at the User
                // default.
                Object oo = resultMap.get("enterpriseId");
                if (oo != null) {
                    user.setEnterpriseIdNum(Integer.parseInt(oo.toString()));
                }
            } catch (Exception e) {

            }

            try {
                Object oo = resultMap.get("enterpriseId");
                if (oo != null) {
                    user.setEnterpriseIdNum(Integer.parseInt(oo.toString()));
                }
            } catch (Exception e) {

            }

            // Same parsing as in loginSuccess; a null is stored when the value is absent or
            // malformed.
            ChatTransferConfirm chatTransferConfirm = null;
            if (resultMap.containsKey("chatTransferConfirm")) {
                String value = resultMap.get("chatTransferConfirm");
                if (!TextUtils.isEmpty(value)) {
                    Gson gson = new Gson();
                    try {
                        chatTransferConfirm = gson.fromJson(value, ChatTransferConfirm.class);
                    } catch (Exception ignored) {

                    }
                }
            }
            user.setChatTransferConfirm(chatTransferConfirm);
            // A missing or non-numeric power falls back to 0.
            try {
                user.setPower(Integer.parseInt(resultMap.get("power")));
            } catch (Exception e) {
                user.setPower(0);
            }
            // The user is registered with StateManager before MainActivity is started.
            StateManager.getInstance().login(user);
            Intent intent = new Intent(context, MainActivity.class);
            // KEY_LOGIN set to true marks this launch as coming from a login.
            intent.putExtra(MainActivity.KEY_LOGIN, true);
            context.startActivity(intent);
            if (autoLoginResult != null) {
                autoLoginResult.loginSuccess();
            }
        } else {
            // On failure no screen opens; the caller only gets the message.
            if (autoLoginResult != null) {
                autoLoginResult.loginFailure(resultMsg);
            }
        }
    }

    public static void ticketLoginSuccess(Context context,
                                          String enterpriseId,
                                          String cno,
                                          String password,
                                          boolean autoLogin,
                                          RamPersonalInfoResult ramPersonalInfoResult,
                                          AutoLoginResult autoLoginResult) {
        // No server flags exist on this path: the client type is fixed and two permissions are
        // forced true, while the other flags keep the User defaults.
        User user = new User();
        user.setEnterpriseId(enterpriseId);
        user.setCno(cno);
        user.setUserId(ramPersonalInfoResult.getUserInfo().getUserIdInt());
        user.setUserName(ramPersonalInfoResult.getUserInfo().getName());
        user.setPassword(password);
        user.setAutoLogin(autoLogin);
        user.setClientType(ClientType.WORK_ORDER_AGENT.code);
        user.setNewClientPermission(true);
        user.setAppAnnouncementNotice(true);
        user.setEnterpriseIdNum(ramPersonalInfoResult.getCorpInfo().getEnterpriseId());
        StateManager.getInstance().login(user);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.KEY_LOGIN, true);
        context.startActivity(intent);
        if (autoLoginResult != null) {
            autoLoginResult.loginSuccess();
        }
    }

    /**
     * Callbacks for the caller: loginSuccess after a screen is started, loginFailure with the API
     * message, and onResult when no phone binding is needed.
     */
    public interface AutoLoginResult {
        void loginSuccess();

        void loginFailure(String msg);

        void onResult(String password);
    }
}
