/*
 * Handles PIN entry and key operations on the device by wrapping each request in a command object
 * and passing it to the inherited execute method. There are two forms of standard PIN entry. One
 * gives execute a listener plus an anonymous converter that turns notifications, cancels and PIN
 * blocks into PinInputEvent objects. The other waits for the response and returns a PinInputEvent
 * or null. Both store their command in lastPinReading so cancelPinInput can cancel it. Encryption,
 * decryption, MAC calculation and key loading are single request and response calls; key loading
 * checks the answer code "00", and large MAC input is split into 3072-byte blocks.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.common.ExCode;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.KekUsingType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.MacResult;
import com.newland.me11.mtype.module.common.pin.PinInput;
import com.newland.me11.mtype.module.common.pin.PinInputEvent;
import com.newland.me11.mtype.module.common.pin.PinInputResult;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.pin.WorkingKeyType;
import com.newland.me11.mtype.util.Dump;
import com.newland.mobjack.CalcMacCommand.MacBlockType;
import com.newland.mobjack.CalcMacCommand.MacResponse;
import com.newland.mobjack.DecryptCommand.DecryptResponse;
import com.newland.mobjack.EncryptCommand.EncryptResponse;
import com.newland.mobjack.ListenerInvoker.ResponseEventConverter;
import com.newland.mobjack.LoadMainKeyCommand.LoadMainKeyResponse;
import com.newland.mobjack.LoadWorkingKeyCommand.LoadWorkingKeyResponse;
import com.newland.mobjack.PinInputCommand.PinInputResponse;
import com.newland.mobjack.PinInputCommand.PinNotification;
import com.newland.mobjack.PinWithoutKeyboardCommand.PinWithoutKeyboardResponse;

import java.util.concurrent.TimeUnit;

/**
 * 功能说明：密码输入模块的具体实现
 */
public class PinInputModule extends DeviceModule implements PinInput {
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(PinInputModule.class);
    /**
     * Command of the latest PIN entry from either startStandardPinInput overload; cancelPinInput
     * takes and clears it.
     */
    private PinInputCommand lastPinReading;

    public PinInputModule(DeviceChannel deviceChannel) {
        super(deviceChannel);
    }


    @Override
    public boolean isStandardModule() {
        return false;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_PININPUT;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public void startStandardPinInput(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType,
                                      String account, int pinLenLimit, byte[] pinKey, boolean sound, String exInfo, long timeout,
                                      TimeUnit timeUnit, DeviceEventListener<PinInputEvent> deviceEventListener) {
        // The timeout is cut to whole seconds and sent to the command in seconds, unlike the
        // keyboard reads, which send milliseconds. execute is given three seconds more, so 60 s
        // becomes 60 for the command and a 63-second limit for execute.
        int timeoutInS = (int)timeUnit.toSeconds(timeout);
        int timeoutForExecute = timeoutInS + 3;
        PinInputCommand pinCommand = new PinInputCommand(workingKey, pinManageType,
                accountInputType, account, pinLenLimit, pinKey, sound, exInfo, timeoutInS);

        execute(pinCommand, timeoutForExecute, TimeUnit.SECONDS, deviceEventListener, new ResponseEventConverter() {

            // PinNotification responses with type 13 become ENTER step events and type 10 become
            // BACKSPACE. A PinInputResponse becomes an event with no value when its return code
            // equals CANCEL_CODE. Otherwise it becomes an event holding the PIN block, the input
            // length and the KSN.
            public PinInputEvent convertPinEvent(ModuleResponse rsp) {
                PinInputEvent pinEvent = null;
                try {
                    ModuleResponse response = execute(rsp);
                    // A null result from execute(rsp) gives an event built with no arguments, the
                    // same as a cancel.
                    if(null == response) {
                        pinEvent = new PinInputEvent();
                    } else if(response instanceof PinNotification) {
                        PinNotification notification = (PinNotification)response;
                        //an enter was pressed.
                        if(notification.getNotifyType() == 13) {
                            pinEvent = new PinInputEvent(PinInputEvent.NotifyStep.ENTER);
                        } else if(notification.getNotifyType() == 10) {
                            //an backspace was pressed.
                            pinEvent = new PinInputEvent(PinInputEvent.NotifyStep.BACKSPACE);
                        } else {
                            // Any other notification type, such as 7, becomes an error event whose
                            // message ends with the hex dump of that single byte.
                            DeviceInvokeException ex = new DeviceInvokeException("unknown notification type!"
                                    + Dump.getHexDump(new byte[]{(byte) notification.getNotifyType()}));
                            pinEvent = new PinInputEvent(ex);
                        }
                    } else {
                        PinInputResponse pinResponse = (PinInputResponse)response;
                        if(CANCEL_CODE == pinResponse.getReturnCode()) {
                            logger.debug("user cancel input:return code:" + pinResponse.getReturnCode());
                            pinEvent = new PinInputEvent();
                        } else {
                            pinEvent = new PinInputEvent(pinResponse.getPinBlock(), pinResponse.getInputLength(), pinResponse.getKsn());
                        }
                    }
                } catch (Exception e) {
                    // Failures from execute(rsp) or from the cast to PinInputResponse reach the
                    // listener as an error event instead of propagating.
                    pinEvent = new PinInputEvent(e);
                }
                return pinEvent;
            }

            @Override
            public DeviceEvent toDeviceEvent(ModuleResponse rsp) {
                return convertPinEvent(rsp);
            }
        });
        // Stored only after execute returns, so cancelPinInput can reach this command from then
        // on.
        lastPinReading = pinCommand;
    }

    @Override
    public PinInputEvent startStandardPinInput(WorkingKey workingKey,
                                               PinManageType pinManageType, AccountInputType accountInputType,
                                               String account, int pinLenLimit, byte[] pinKey, boolean sound,
                                               String exInfo, long timeout, TimeUnit timeUnit) {
        int timeoutInS = (int)timeUnit.toSeconds(timeout);
        int timeoutForExecute = timeoutInS + 3;
        PinInputCommand pinCommand = new PinInputCommand(workingKey, pinManageType,
                accountInputType, account, pinLenLimit, pinKey, sound, exInfo, timeoutInS);
        // Stored before the waiting execute call, so a cancelPinInput made while execute waits can
        // still reach this command.
        lastPinReading = pinCommand;
        ModuleResponse response = execute(pinCommand, timeoutForExecute, TimeUnit.SECONDS);
        // Null comes back in three cases: no response, a PinNotification, or a return code equal
        // to CANCEL_CODE. The return value alone cannot tell these apart.
        if(null == response) {
            return null;
        } else if(response instanceof PinNotification) {
            // this notification of pin 'enter' has ignored when using blocking method
            logger.debug("not support notification using blocking method!");
            return null;
        } else {
            PinInputResponse pinResponse = (PinInputResponse)response;
            if(CANCEL_CODE == pinResponse.getReturnCode()) {
                logger.debug("user cancel input:return code:" + pinResponse.getReturnCode());
                return null;
            }
            return new PinInputEvent(pinResponse.getPinBlock(), pinResponse.getInputLength(),
                    pinResponse.getKsn());
        }
    }

    @Override
    public void cancelPinInput() {
        // Clearing the field before cancel() makes repeated calls, or a call with no PIN entry
        // started, do nothing.
        if(lastPinReading != null) {
            PinInputCommand cancellingPinWaiting = lastPinReading;
            lastPinReading = null;
            cancellingPinWaiting.cancel();
        }

    }

    @Override
    public byte[] encrypt(WorkingKey workingKey, EncryptType encryptType, byte[] sourceData, byte[] ext) {
        // Uses the execute overload without a timeout and returns the response's result bytes as
        // they come.
        EncryptCommand cmd = new EncryptCommand(workingKey, encryptType, sourceData, ext);
        EncryptResponse encryptResponse = execute(cmd);
        return encryptResponse.getResult();
    }

    @Override
    public byte[] decrypt(WorkingKey workingKey, EncryptType encryptType, byte[] sourceData,
                          byte[] ext) {
        DecryptCommand decryptCommand = new DecryptCommand(workingKey, encryptType, sourceData, ext);
        DecryptResponse decryptResponse = execute(decryptCommand);
        return decryptResponse.getResult();
    }

    @Override
    public byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] option) {
        // The two calcMac overloads differ only in whether a PinManageType reaches CalcMacCommand;
        // both return only the MAC, while calcMacWithKsn also returns the KSN.
        CalcMacCommand calcMacCommand = new CalcMacCommand(macAlgorithm, workingKey, option);
        MacResponse macResponse = execute(calcMacCommand);
        return macResponse.getMac();
    }

    @Override
    public byte[] calcMac(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] option) {
        CalcMacCommand calcMacCommand = new CalcMacCommand(macAlgorithm, pinManageType, workingKey, option);
        MacResponse macResponse = execute(calcMacCommand);
        return macResponse.getMac();
    }

    @Override
    public byte[] loadWorkingKey(WorkingKeyType type, int usingMkIndex, int checkoutType, byte[] options) {
        LoadWorkingKeyCommand cmd = new LoadWorkingKeyCommand(type, usingMkIndex, checkoutType, options);
        LoadWorkingKeyResponse response = execute(cmd);
        String answerCode = response.getAnswerCode();
        // Any answer code other than "00" throws DeviceRTException with DEVICE_INVOKE_FAILED and
        // puts the code in the message. On success the check value is logged as hex and returned.
        if(!answerCode.equals("00")) {
            throw new DeviceRTException(ExCode.DEVICE_INVOKE_FAILED, "load working key failed: AnswerCode = " + answerCode);
        }
        byte[] checkoutValue = response.getCheckValue();
        logger.debug("load wk check:" + Dump.getHexDump(checkoutValue));
        return checkoutValue;
    }

    @Override
    public byte[] loadMainKey(KekUsingType usingType, int decryptMkIndex, byte[] mkOptions) {
        LoadMainKeyCommand cmd = new LoadMainKeyCommand(usingType, decryptMkIndex, mkOptions);
        // Main-key loading is given a 5-second timeout. "00".equals also counts a null answer code
        // as a failure.
        LoadMainKeyResponse response = execute(cmd, 5, TimeUnit.SECONDS);
        String answerCode = response.getAnswerCode();
        if(!"00".equals(answerCode)) {
            throw new DeviceRTException(ExCode.DEVICE_INVOKE_FAILED, "load main key failed: AnswerCode = " + answerCode);
        }
        byte[] checkoutValue = response.getCheckValue();
        logger.debug("load mk check:" + Dump.getHexDump(checkoutValue));
        return checkoutValue;
    }

    @Override
    public MacResult calcMacWithKsn(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] sourceData) {
        // Sends the same command as the four-argument calcMac but returns the KSN along with the
        // MAC.
        CalcMacCommand calcMacCommand = new CalcMacCommand(macAlgorithm, pinManageType, workingKey, sourceData);
        MacResponse macResponse = execute(calcMacCommand);
        return new MacResult(macResponse.getMac(), macResponse.getKsn());
    }

    @Override
    public byte[] loadMainKey(KekUsingType usingType, int decryptMkIndex,byte[] mkOptions, int encryptMkIndex) {
        // Same as the three-argument loadMainKey, but encryptMkIndex is also passed to the
        // command; the timeout and answer-code check do not change.
        LoadMainKeyCommand cmd = new LoadMainKeyCommand(usingType, decryptMkIndex, mkOptions, encryptMkIndex);
        LoadMainKeyResponse response = execute(cmd, 5, TimeUnit.SECONDS);
        String answerCode = response.getAnswerCode();
        if(!"00".equals(answerCode)) {
            throw new DeviceRTException(ExCode.DEVICE_INVOKE_FAILED, "load main key failed: AnswerCode = " + answerCode);
        }
        byte[] checkoutValue = response.getCheckValue();
        logger.debug("load mk check:" + Dump.getHexDump(checkoutValue));
        return checkoutValue;
    }

    @Override
    public PinInputResult startPinInputWithoutKeyboard(WorkingKey workingKey, PinManageType pinManageType,
                                                       AccountInputType accountInputType, String account, byte[] pinKey, int algorithmID,
                                                       byte[] algorithmParma, byte[] ext) {
        PinWithoutKeyboardCommand cmd = new PinWithoutKeyboardCommand(workingKey, pinManageType,
                accountInputType, account, pinKey, algorithmID, algorithmParma, ext);
        PinWithoutKeyboardResponse response = execute(cmd);

        // Only the first byte of the result code is checked: 0x00 returns the PIN block and KSN,
        // and any other value returns null.
        if(response.getResultCode()[0] == 0x00) {
            byte[] pinblock = response.getPinBlock();
            byte[] ksn = response.getKsn();
            return new PinInputResult(pinblock, ksn);
        } else {
            return null;
        }
    }


    private static final int CANCEL_CODE = 0x06;

    @Override
    public MacResult calcMacWithBigData(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] blocks) {
        // Null input or input of up to 3072 bytes goes in one ONLY_BLOCK command. Longer input
        // goes as one FIRST_BLOCK, then as many 3072-byte NEXT_BLOCK chunks as needed, then one
        // LAST_BLOCK with the rest.
        if(null == blocks || blocks.length <= 3072){
            CalcMacCommand cmd = new CalcMacCommand(MacBlockType.ONLY_BLOCK, macAlgorithm, pinManageType, workingKey, blocks);
            MacResponse response = execute(cmd);
            return new MacResult(response.getMac(), response.getKsn());
        } else {
            //limit data block to 3k
            byte [] currBlock ;
            boolean isFirst = true;
            MacResponse response = null;
            byte [] remainData = blocks;
            // For 7000 bytes, FIRST_BLOCK takes 3072 and leaves 3928. NEXT_BLOCK takes 3072 and
            // leaves 856. LAST_BLOCK sends 856 and empties remainData, which ends the loop. For
            // exactly 6144 bytes, the second pass sends the remaining 3072 as LAST_BLOCK, with no
            // NEXT_BLOCK.
            do{
                CalcMacCommand cmd;
                if(isFirst){
                    currBlock = new byte[3072];
                    System.arraycopy(remainData, 0, currBlock, 0, currBlock.length);
                    //remain byte
                    byte[] tmpBlock = new byte[remainData.length - currBlock.length];
                    System.arraycopy(remainData, currBlock.length, tmpBlock, 0, tmpBlock.length);
                    remainData = tmpBlock;
                    cmd = new CalcMacCommand(MacBlockType.FIRST_BLOCK, macAlgorithm, pinManageType, workingKey, currBlock);
                    isFirst = false;
                }else{
                    if(remainData.length <= 3072){
                        cmd = new CalcMacCommand(MacBlockType.LAST_BLOCK, macAlgorithm, pinManageType, workingKey, remainData);
                        // The empty array ends the loop. The first pass always leaves at least one
                        // byte, because this path is only taken for input over 3072 bytes.
                        remainData = new byte[0];
                    } else {
                        currBlock = new byte[3072];
                        System.arraycopy(remainData, 0, currBlock, 0, currBlock.length);
                        //remain byte
                        byte[] tmpBlock = new byte[remainData.length - currBlock.length];
                        System.arraycopy(remainData, currBlock.length, tmpBlock, 0, tmpBlock.length);
                        remainData = tmpBlock;
                        cmd = new CalcMacCommand(MacBlockType.NEXT_BLOCK, macAlgorithm, pinManageType, workingKey, currBlock);
                    }
                }
                // Each chunk's response replaces the previous one, so the MAC and KSN returned
                // come from the LAST_BLOCK response.
                response = execute(cmd);
            }while(remainData.length > 0);
            return new MacResult(response.getMac(), response.getKsn());
        }
    }
}
