package com.pax.poslink.aidl;

import com.google.gson.Gson;
import com.pax.poslink.BASE64Encoder;
import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.common.ProtocolType;
import com.pax.poslink.common.TaskExecutor;
import com.pax.poslink.internal.model.UpdateResourceJsonEntity;
import com.pax.poslink.internal.util.GsonUtils;
import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessAIDL extends ProcessBase {
    private final IAIDLConnection aidlConnection;

    private volatile boolean transacting = false;

    public ProcessAIDL(IAIDLConnection aidlConnection) {

        this.aidlConnection = aidlConnection;
    }

    @Override
    public void CancelTrans() {
        if (!transacting) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if (((PaxAIDLConnection) aidlConnection).cancelTrans()) {
                    StringBuffer buff = new StringBuffer();
                    packCancelCommand(buff);
                    LogStaticWrapper.getLog().v(Log.convert2Hex(buff.toString(),0));
                }
            }
        });
    }

    @Override
    public void close() throws IOException {
        transacting = false;
        aidlConnection.disconnect();
    }

    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        transacting = true;
        String connectResult = aidlConnection.connect(15000);
        InputStream is = null;
        clearResponses();
        try {
            File localFile = null;
            for (int i = 0; i < requestsList.size(); i++) {
                if (!connectResult.equals("SUCC")) {
                    transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    transResult.Msg = connectResult;
                    return transResult;
                }

                String sendParam = requestsList.get(i);
                String[] params = sendParam.split(",");

                //Check if A18 Trans
                if ("A18".equals(params[0])) {
                    if (params.length < 3) {//A18,FilePath,PackageType
                        transResult.Msg = "PACK ERROR ";
                        LogStaticWrapper.getLog().v(transResult.Msg);
                        return transResult;
                    } else {
                        if (localFile == null) {
                            localFile = new File(params[1]);
                        }
                        if (is == null) {
                            is = new FileInputStream(localFile);
                        }

                        String flag = "";
                        if (i == (requestsList.size() - 1)) {
                            flag += 0;
                        } else {
                            flag += 1;
                        }
                        sendParam = buildChunkPacket(i, is, params, flag);
                        if (sendParam == null) {
                            transResult.Msg = "PACK ERROR ";
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            return transResult;
                        }
                    }
                }
                LogStaticWrapper.getLog().v(Log.convert2Hex(sendParam,0));
                String reply = aidlConnection.doCommunication(sendParam);
                LogStaticWrapper.getLog().v(Log.convert2Hex(reply,1));
                if (IAIDLConnection.ERROR_MSGS.contains(reply)) {
                    transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    transResult.Msg = reply;
                    return transResult;
                }

                // get content
                if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                    response = reply;
                } else {
                    // drop the first three characters and the last one
                    response = reply.substring(3, reply.length() - 1);
                }
                addResponse(reply);
                if (checkNeedAbort(response)) {
                    break;
                }

                cancelFlag = 0;
            }
        } catch (Exception e) {
            Log.exceptionLog(e);
            transResult.Msg = "PACK ERROR ";
            LogStaticWrapper.getLog().v(transResult.Msg);
            return transResult;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        }

        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";
        return transResult;
    }

    private String readChunkBase64(InputStream is, int dataLen) throws IOException {
        byte[] dataBytes = new byte[dataLen];

        // fill with NUL
        Arrays.fill(dataBytes, 0, dataLen, (byte)0);

        int len = is.read(dataBytes, 0, dataLen);
        return BASE64Encoder.encode(dataBytes, 0, len);
    }

    private String buildChunkPacket(int i, InputStream is, String[] packageParam, String flag) throws IOException {
        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            String offset = String.valueOf(i * PJ_DATA_SIZE);
            String data = readChunkBase64(is, PJ_DATA_SIZE);
            return packUpdateResourceJson(packageParam[2], offset, flag, data, packageParam[3]);
        } else {
            String data = readChunkBase64(is, NumberParser.parseInt(packageParam[4]));
            return buildFrame(i, data, flag, packageParam);
        }
    }

    // STX + "A18" FS "1.65" FS offset FS data FS flag FS packageParam[2] FS type + ETX + LRC
    private String buildFrame(int i, String data, String flag, String[] packageParam) {
        int chunkSize = NumberParser.parseInt(packageParam[4]);
        String PackageType = packageParam[3];
        String requestMsg = "\u001c" + i * chunkSize + "\u001c" + data + "\u001c";

        requestMsg += flag + "\u001c";

        requestMsg += packageParam[2] + "\u001c";

        requestMsg = "A18\u001c1.65" + requestMsg + (NumberParser.isEmpty(PackageType) ? "0" : PackageType);
        requestMsg = requestMsg + "\u0003";
        char lrc = POSLinkCommon.lrc(requestMsg);
        requestMsg = "\u0002" + requestMsg + lrc;
        return requestMsg;
    }

    public static String packUpdateResourceJson(String packageType, String offset, String flag, String data, String deviceType) {
        try {
            Gson gson = GsonUtils.getGson();
            UpdateResourceJsonEntity jsonEntity = new UpdateResourceJsonEntity();
            jsonEntity.setVersion("1.65");

            UpdateResourceJsonEntity.Request request = new UpdateResourceJsonEntity.Request();
            request.setCommand("UploadResourceFile");

            UpdateResourceJsonEntity.Properties properties = new UpdateResourceJsonEntity.Properties();

            properties.setData(data);
            properties.setOffset(offset);
            properties.setFlag(flag);
            properties.setPackageType(packageType);
            properties.setTargetDevice(NumberParser.isEmpty(deviceType) ? "0" : deviceType);

            request.setProperties(properties);
            List<UpdateResourceJsonEntity.Request> reqList = new ArrayList<UpdateResourceJsonEntity.Request>();
            reqList.add(request);

            jsonEntity.setRequest(reqList);
            return gson.toJson(jsonEntity);
        } catch (Exception e) {
            Log.exceptionLog(e);
        }

        return "";
    }
}
