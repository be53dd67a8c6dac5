/*
 * Reads keyboard input from the device by sending commands through the inherited execute method.
 * The timed read sends a ReadByteCommand and returns the key value from its response. The amount,
 * string, number and password reads each build a KeyboardReadCommand with a different mode number.
 * Each passes that command to execute together with the caller's listener and an inner handler,
 * which turns the device response into a KeyBoardReadingEvent. Each of those four reads then
 * stores its command in lastReading, and cancelLastReading cancels that stored command and clears
 * it.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.keyboard.KeyBoard;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.mobjack.KeyboardReadCommand.KeyboardReadResponse;
import com.newland.mobjack.ListenerInvoker.ResponseEventConverter;
import com.newland.mobjack.ReadByteCommand.ReadByteResponse;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 功能说明：键盘模块实现
 */
public class KeyboardModule extends DeviceModule implements KeyBoard {
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(KeyboardModule.class);

    /**
     * Most recent command from readAmt, readString, readNumber or readPwd; it is null before any
     * such read and after cancelLastReading takes it.
     */
    private KeyboardReadCommand lastReading;

	public KeyboardModule(DeviceChannel deviceChannel) {
		super(deviceChannel);
	}


	/**
	 * Reported as a standard module, unlike the indicator light and PIN input modules, which
	 * return false.
	 */
	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_KEYBOARD;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public byte read() {
		// The untimed read always throws, so callers have to use read(long, TimeUnit).
		throw new UnsupportedOperationException("me series not supported this method yet!");
	}

	@Override
	public byte read(long time, TimeUnit timeUnit) {
        // The command gets the timeout as an int number of milliseconds, and execute is allowed
        // one second more; 5 seconds becomes 5000 ms for the command and a 6000 ms wait.
        long timeMs = timeUnit.toMillis(time);
        ReadByteResponse response = execute(new ReadByteCommand((int)timeMs), timeMs + 1000, TimeUnit.MILLISECONDS);
        // Only the low eight bits of the key value are kept before narrowing to a byte.
        return (byte)(response.getKeyValue()&0xFF);
    }

	@Override
	public InputStream getInputStream(long time) {
        throw new UnsupportedOperationException("me series not support this method yet!");
	}

	@Override
	public void readAmt(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength,
                        long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener) {
        // toSeconds drops any fraction, so 2500 ms becomes 2 s; the command then gets 2000 ms and
        // execute is given 5 s, three seconds more than the command.
        int timeoutInS = (int)timeUnit.toSeconds(timeout);
        int timeoutForExecute = timeoutInS + 3;
        // Mode 1 selects an amount read, against 2 for readNumber, 3 for readString and 4 for
        // readPwd; AmountReadingHandler parses the result.
        KeyboardReadCommand cmdInputData = new KeyboardReadCommand((int) TimeUnit.SECONDS.toMillis(timeoutInS),
                1, minLength, maxLength, dispType, keyPadTitle, keyPadContent);
        execute(cmdInputData, timeoutForExecute, TimeUnit.SECONDS, listener, new AmountReadingHandler());
        // Recorded only once execute has returned, so from then on cancelLastReading applies to
        // this command.
        lastReading = cmdInputData;
	}

    @Override
    public void readString(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength, long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<String>> listener) {
        int timeoutInS = (int)timeUnit.toSeconds(timeout);
        int timeoutForExecute = (timeoutInS + 3);
        // Mode 3; readPwd uses the same TextReadingHandler but sends mode 4.
        KeyboardReadCommand cmdInputData = new KeyboardReadCommand((int) TimeUnit.SECONDS.toMillis(timeoutInS),
                3, minLength, maxLength, dispType, keyPadTitle, keyPadContent);
        logger.debug("CmdInputData cmdInputData = new CmdInputData");
        execute(cmdInputData, timeoutForExecute, TimeUnit.SECONDS, listener, new TextReadingHandler());
        lastReading = cmdInputData;
    }

    @Override
    public void readNumber(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength, long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener) {
        int timeoutInS = (int)timeUnit.toSeconds(timeout);
        int timeoutForExecute = timeoutInS + 3;
        KeyboardReadCommand cmdInputData = new KeyboardReadCommand((int) TimeUnit.SECONDS.toMillis(timeoutInS),
                2, minLength, maxLength, dispType, keyPadTitle, keyPadContent);
        execute(cmdInputData, timeoutForExecute, TimeUnit.SECONDS, listener, new NumberReadingHandler());
        lastReading = cmdInputData;
    }

    @Override
    public void readPwd(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength, long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<String>> listener) {
        int timeoutInS = (int)timeUnit.toSeconds(timeout);
        int timeoutForExecute=timeoutInS+3;
        KeyboardReadCommand cmdInputData = new KeyboardReadCommand((int) TimeUnit.SECONDS.toMillis(timeoutInS),
                4, minLength, maxLength, dispType, keyPadTitle, keyPadContent);
        // The password read shares TextReadingHandler with readString, so its value arrives as a
        // String event too.
        execute(cmdInputData, timeoutForExecute, TimeUnit.SECONDS, listener, new TextReadingHandler());
        lastReading = cmdInputData;
    }

    /**
     * An inner, non-static class so it can call the enclosing module's execute; the private
     * constructor means only this module creates one, once per readNumber call.
     */
    class NumberReadingHandler implements ResponseEventConverter {

        private NumberReadingHandler() {
        }

		/**
		 * Runs the response through execute(rsp). A null result, or a return code equal to
		 * CANCEL_CODE, gives an event built with no value. Any other response gives an event
		 * holding getNumber(). Any exception, including a failed cast to KeyboardReadResponse,
		 * gives an event holding that exception.
		 */
		public KeyBoardReadingEvent<BigDecimal> convertNumberEvent(
                ModuleResponse rsp) {
            KeyBoardReadingEvent<BigDecimal> numberEvent=null;
            try {
                ModuleResponse response = execute(rsp);
                if(null == response) {
                    numberEvent=new KeyBoardReadingEvent<BigDecimal>();
                } else {
                    KeyboardReadResponse keyboardReadResponse = (KeyboardReadResponse)response;
                    if(keyboardReadResponse.getReturnCode()==CANCEL_CODE){
                        numberEvent=new KeyBoardReadingEvent<BigDecimal>();
                    }else{
                        numberEvent = new KeyBoardReadingEvent<BigDecimal>(keyboardReadResponse.getNumber());
                    }
                }
            } catch (Exception e) {
                numberEvent = new KeyBoardReadingEvent<BigDecimal>(e);
            }
            return numberEvent;
		}

		@Override
		public DeviceEvent toDeviceEvent(ModuleResponse rsp) {
			return convertNumberEvent(rsp);
		}
    }

	/**
	 * Follows the same steps as NumberReadingHandler but takes getAmount() from the response; only
	 * readAmt uses it.
	 */
	class AmountReadingHandler implements ResponseEventConverter {

        private AmountReadingHandler() {
        }

		public KeyBoardReadingEvent<BigDecimal> convertAmountEvent(
				ModuleResponse rsp) {
            KeyBoardReadingEvent<BigDecimal> amountEvent=null;
            try {
                ModuleResponse response = execute(rsp);
                if(null == response) {
                    amountEvent=new KeyBoardReadingEvent<BigDecimal>();
                } else {
                    KeyboardReadResponse keyboardReadResponse = (KeyboardReadResponse)response;
                    if(keyboardReadResponse.getReturnCode()==CANCEL_CODE){
                        amountEvent=new KeyBoardReadingEvent<BigDecimal>();
                    }else{
                        amountEvent = new KeyBoardReadingEvent<BigDecimal>(keyboardReadResponse.getAmount());
                    }
                }
            } catch (Exception e) {
                amountEvent = new KeyBoardReadingEvent<BigDecimal>(e);
            }
            return amountEvent;
		}

		@Override
		public DeviceEvent toDeviceEvent(ModuleResponse rsp) {
			return convertAmountEvent(rsp);
		}

	}

    /**
     * Serves both readString and readPwd and takes getText() from the response; null and
     * CANCEL_CODE handling match the other two handlers.
     */
    class TextReadingHandler implements ResponseEventConverter{

        private TextReadingHandler() {
        }

        public KeyBoardReadingEvent<String> convertTextEvent(
                ModuleResponse rsp) {
            KeyBoardReadingEvent<String> textEvent=null;
            try {
                ModuleResponse response = execute(rsp);
                if(null == response) {
                    textEvent=new KeyBoardReadingEvent<String>();
                } else {
                    KeyboardReadResponse keyboardReadResponse = (KeyboardReadResponse)response;
                    if(keyboardReadResponse.getReturnCode()==CANCEL_CODE){
                        textEvent=new KeyBoardReadingEvent<String>();
                    }else{
                        textEvent = new KeyBoardReadingEvent<String>(keyboardReadResponse.getText());
                    }
                }
            } catch (Exception e) {
                textEvent = new KeyBoardReadingEvent<String>(e);
            }
            return textEvent;
        }

        @Override
        public DeviceEvent toDeviceEvent(ModuleResponse rsp) {
            return convertTextEvent(rsp);
        }
    }

	@Override
    public void cancelLastReading() {
        // The field is cleared before cancel() runs on a local copy. A second call, or a call
        // before any read, therefore does nothing.
        if(lastReading != null) {
            KeyboardReadCommand cancellingReading = lastReading;
            lastReading = null;
            cancellingReading.cancel();
        }
    }

	/**
	 * Return code that all three handlers treat as cancelled, producing an event with no value
	 * instead of a result.
	 */
	private static final int CANCEL_CODE = 0x06;
}
