package com.pax.poslink.proxy;

import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.helper.ReportFieldFilter;
import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.proxy.commandHandler.CommandP00Handler;
import com.pax.poslink.proxy.commandHandler.CommandP04Handler;
import com.pax.poslink.proxy.commandHandler.HandleResult;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.List;

public class Proxy {

    public static final String HOST_CONNECT_ERROR = "HOST_CONNECT_ERROR";
    public static final String POS_CONNECT_ERROR = "POS_CONNECT_ERROR";
    public static final String PROCESS_POS_MESSAGE_SUCCESS = "Process POS Message success";

    public static final String CMD_P00_REQUEST_CONNECT = "P00";
    public static final String CMD_P01_RESPONSE_CONNECT = "P01";

    public static final String CMD_P02_REQUEST_SEND = "P02";
    public static final String CMD_P03_RESPONSE_SEND = "P03";

    public static final String CMD_P04_REQUEST_RECV = "P04";
    public static final String CMD_P05_RESPONSE_RECV = "P05";

    public static final String CMD_P06_REQUEST_DISCONECT = "P06";
    public static final String CMD_P07_RESPONSE_DISCONECT = "P07";

    private ProxyPosConnection posConnection;
    private ProxyHostConnection hostConnection;

    private List<CommandHandler> commandHandlers;

    public ProxyPosConnection getPosConnection() {
        return posConnection;
    }

    public Proxy(ProxyPosConnection posConnection, ProxyHostConnection hostConnection, List<CommandHandler> commandHandlers) {
        this.posConnection = posConnection;
        this.hostConnection = hostConnection;
        this.commandHandlers = commandHandlers;
    }

    public static String packRequest(String cmd, String deviceType, String serialNumber, String sendContent) {

        StringBuilder builder = new StringBuilder(cmd);

        builder.append("\u001c");
        builder.append("1.65");
        builder.append("\u001c");

        builder.append(deviceType);
        builder.append("\u001c");

        builder.append(serialNumber);

        int serialNumberLength = 32;

        if (serialNumber.length() < serialNumberLength) {
            for (int i = 0; i < serialNumberLength - serialNumber.length(); i++) {
                builder.append(" ");
            }
        }

        if (cmd.equals(Proxy.CMD_P01_RESPONSE_CONNECT) || cmd.equals(Proxy.CMD_P03_RESPONSE_SEND) || cmd.equals(Proxy.CMD_P07_RESPONSE_DISCONECT)) {

            builder.append("\u0003");
        } else if (cmd.equals(Proxy.CMD_P05_RESPONSE_RECV)) {

            builder.append("\u001c");

            builder.append(sendContent);

            builder.append("\u0003");

        }

        String lrc = POSLinkCommon.lrc(builder.toString());
        builder.append(lrc);

        return new StringBuilder("\u0002").append(builder.toString()).toString();
    }

    public static RespondsMsg unpack(String response) {

        int timeout = 5000;
        int expectRespondsLength = 0;
        String url = "";
        String hostMessage = "";
        int urlPort = 0;

        String request = ReportFieldFilter.getField(response, "\u0003", 0, 1);
        String cmd = ReportFieldFilter.getField(request, "\u001c", 1, 1);

        if (cmd.equals(Proxy.CMD_P00_REQUEST_CONNECT)) {
            url = ReportFieldFilter.getField(request, "\u001c", 3, 1);
            urlPort = NumberParser.toInt(ReportFieldFilter.getField(request, "\u001c", 4, 1));

        } else if (cmd.equals(Proxy.CMD_P02_REQUEST_SEND)) {
            hostMessage = ReportFieldFilter.getField(request, "\u001c", 3, 1);

        } else if (cmd.equals(Proxy.CMD_P04_REQUEST_RECV)) {

            expectRespondsLength = NumberParser.toInt(ReportFieldFilter.getField(request, "\u001c", 3, 1));
            timeout = NumberParser.toInt(ReportFieldFilter.getField(request, "\u001c", 4, 1));
        }

        return new RespondsMsg(cmd, hostMessage, expectRespondsLength, timeout, url, urlPort);
    }

    public static boolean isError(int connectResult) {
        if (connectResult < 0) {
            return true;
        } else {
            return false;
        }
    }

    public String proxyProcess(String message) {
        String result = "";
        RespondsMsg msg = null;
        try {

            try {

                String request = ReportFieldFilter.getField(message, "\u0003", 0, 1);
                String cmd = ReportFieldFilter.getField(request, "\u001c", 0, 1);
                String deviceType = ReportFieldFilter.getField(request, "\u001c", 2, 1);
                int connectRetryCnt = NumberParser.toInt(ReportFieldFilter.getField(request, "\u001c", 3, 1));
                int connectTimeout = NumberParser.toInt(ReportFieldFilter.getField(request, "\u001c", 4, 1));
                msg = new RespondsMsg(cmd, "", 0, connectTimeout, deviceType, connectRetryCnt);
            }catch (Exception e){
                e.printStackTrace();
                Log.exceptionLog(e);
                msg = null;
            }

            int connectResult = posConnection.open();

            if (connectResult < 0) {

                LogStaticWrapper.getLog().v("OPEN USB CONNECTION ERROR");

                return POS_CONNECT_ERROR;
            }

            boolean isFirstHandle = false;

            HandleResult handleResult = null;

            StringBuffer receiveStringBuffer;
            String sendMsg = "";

            // Only a P00 handler takes the first request; action 1 means done, action 2 means reply to the POS
            for (CommandHandler handlerObj : commandHandlers) {

                if (msg != null && handlerObj.shouldHandleTheCommand(msg.cmd) && handlerObj instanceof CommandP00Handler) {

                    handleResult = ((CommandP00Handler) handlerObj).handleFirstP00(message, msg, posConnection, hostConnection);

                    if (handleResult.action == 1) {
                        isFirstHandle = true;
                        result = handleResult.msg;
                        break;
                    } else if (handleResult.action == 2) {
                        sendMsg = handleResult.msg;
                    }

                    break;
                }
            }

            if (isFirstHandle) {
                return result;
            }

            while (true) {

                receiveStringBuffer = new StringBuffer();
                connectResult = posConnection.exchange(sendMsg, receiveStringBuffer);

                if (isError(connectResult)) {
                    result = POS_CONNECT_ERROR;
                    break;
                }

                RespondsMsg msgStruct = unpack(receiveStringBuffer.toString());

                String receiveString = receiveStringBuffer.toString();

                boolean isDone = false;

                for (CommandHandler handlerObj : commandHandlers) {

                    if (handlerObj.shouldHandleTheCommand(msgStruct.cmd)) {
                        handleResult = handlerObj.handle(receiveString, msgStruct, posConnection, hostConnection);
                        if (handleResult.action == 1) {
                            result = handleResult.msg;
                            isDone = true;
                            break;
                        } else if (handleResult.action == 2) {
                            sendMsg = handleResult.msg;
                        }
                        break;
                    }
                }

                if (isDone) {
                    break;
                }
            }

        } finally {

            for (CommandHandler handlerObj : commandHandlers) {
                if (handlerObj instanceof CommandP04Handler) {
                    ((CommandP04Handler) handlerObj).clear();
                }
            }

            this.posConnection.close();
            this.hostConnection.disconnect();
        }
        return result;
    }

    public static class RespondsMsg {

        /**
         * The three-character command code, e.g. P00.
         */
        public String cmd;
        /**
         * For a P02 command, the message to send to the host.
         */
        public String hostMessage;
        public int expectLen;

        /**
         * For the first request, the connect timeout.
         * For a P04 command, the timeout to receive a message from the host.
         */
        public int timeout;

        /**
         * For the first request, the device type.
         * For a P00 command, the address of the host.
         */
        public String url;

        /**
         * For the first request, the connect retry count.
         * For a P00 command, the port of the host.
         */
        public int urlPort;

        public RespondsMsg(String cmd, String hostMessage, int expectLen, int timeout, String url, int urlPort) {
            this.cmd = cmd;
            this.hostMessage = hostMessage;
            this.expectLen = expectLen;
            this.timeout = timeout;
            this.url = url;
            this.urlPort = urlPort;
        }

        @Override
        public String toString() {
            return String.format("%n cmd:%s %n hostMessage:%s %n expectLen:%d %n timeout:%d %n url:%s %n urlPort:%d", cmd, hostMessage
            , expectLen, timeout, url, urlPort);
        }
    }

}
