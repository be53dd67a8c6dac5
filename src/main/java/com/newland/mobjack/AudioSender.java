package com.newland.mobjack;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.BassBoost;

import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.mobjack.inner.Crc8Calculator;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioSender {
	private static final DeviceLogger log = DeviceLoggerFactory.getLogger(AudioSender.class);
	
	private Thread thread = null;
	private boolean playing = false;
	private Lock lock = new ReentrantLock();
	private String deviceId = "";
	private AudioVolumeHelper volumeHelper = null;
	private AudioTrack track = null;
	private BassBoost bassBoost = null;
	private int volumeOffset = 0;
	private int savedVolume = 0;

	private byte[] preamble = null;		// 前导音；
	private byte[] pendingBuffer = null;	// 待发音频；
	private byte[] silenceBuffer = null;	// 空闲时填充的音频；
	private int minBufferSize = 0;

	private AudioEncoder nWaveTone = null;	// 音频N波编码；
	private AudioEncoder pWaveTone = null;	// 音频P波编码；
	private AudioEncoder fskTone = null;	// 音频数据编码；

	private PhaseWaveMode phaseMode = PhaseWaveMode.NOT_USED;
	private ChannelWaveMode channelMode = ChannelWaveMode.NOT_USED;
	private SignalUsage usage = SignalUsage.USED;
	private boolean repeat = true;
	private boolean fillTones = false;
	private boolean justPlayed = false;
	private boolean bassBoostEnabled = false;

	/**
	 * 构造函数
	 * @param ctx	上下文
	 * @param repeat	启动时是否发送前导音；
	 * @param preamble	前导音载荷；
	 * @param phaseMode	单相波模式
	 * @param channelMode	双路波模式
	 * @param usage	音频数据模式
	 * @param fillTones	是否填充脉冲音，以免static
	 * @param bassBoost	是否开启低音增强
	 * @param volumeOffset	音量偏移
	*/
	public AudioSender(Context ctx, boolean repeat, byte[] preamble,
			PhaseWaveMode phaseMode, ChannelWaveMode channelMode, SignalUsage usage,
			boolean fillTones, boolean bassBoost, int volumeOffset) {
		// Without a context deviceId stays empty and no volume handling is done.
		if (ctx != null) {
			deviceId = FileUtil.getDeviceId(ctx);
			AudioManager mgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
			volumeHelper = new AudioVolumeHelper(mgr, AudioManager.STREAM_MUSIC);
		}
		// All three encoders use the same 48000 Hz rate the AudioTrack is opened with.
		this.nWaveTone = new FskTone(48000, 4800, (byte) -1, (byte) 0, false, true);
		this.pWaveTone = new ManchesterEncoder(48000, 4800, (byte) -1, (byte) 0, false);
		this.fskTone = new FskEncoder(48000, 2400, 3400, (byte) -1, (byte) 0, false);

		this.fillTones = fillTones;
		// 1000 tone units, 1000 × 40 = 40000 bytes; it has to exist before the M10 check
		// below reads its length.
		this.silenceBuffer = buildToneBuffer(1000);
		// Twice the platform minimum for 48 kHz stereo 8-bit output; every encoded frame is padded
		// past this size.
		this.minBufferSize = AudioTrack.getMinBufferSize(48000, 
			AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT) * 2;
		// On M10 with fillTones the floor becomes twice the filler, 80000 bytes.
		if (DeviceConfig.model == AudioModel.M10 && this.fillTones && this.minBufferSize < this.silenceBuffer.length * 2)
			this.minBufferSize = this.silenceBuffer.length * 2;
		
		this.repeat = repeat;
		this.phaseMode = phaseMode;
		this.channelMode = channelMode;
		this.usage = usage;
		// Built last because buildFrame reads the modes, fillTones and minBufferSize assigned
		// above.
		this.preamble = buildFrame(preamble);
		this.bassBoostEnabled = bassBoost;
		this.volumeOffset = volumeOffset;
	}
	
	/**
	 *  是否正在播放
	 */
	public boolean isPlaying() {
		return this.playing;
	}
	
	/**
	 * 开始播放
	 * 无异常返回；
	 */
	public void start() {
		// 避免重复启动；
		if (this.isPlaying())
			return;

		// playing is set before the thread runs, so that a second start() returns and a stop()
		// right after this one ends the thread.
		this.playing = true;
		this.thread = new Thread(new SendRunnable(this));
		this.thread.setPriority(Thread.MAX_PRIORITY);
		this.thread.start();
	}

	/**
	 * 实际播放线程；
	 */
	final void playLoop() {
		try {
			// 1.0 每次启动都需要初始化；
			if (this.track != null) {
				this.track.stop();
				this.track.release();
			}
			// 2.0 重新初始化；
			this.track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, 
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, 
				preamble.length, AudioTrack.MODE_STREAM);
			// 3.0 音量管理；
			if (this.volumeHelper != null) {
				if (this.volumeOffset != 0)
					this.savedVolume = this.volumeHelper.setVolume(this.volumeHelper.getVolume() - this.volumeOffset);
				else
					this.savedVolume = this.volumeHelper.boostVolume();
			}
			// 4.0 BASS boost
			if (this.bassBoostEnabled) {
				try {
					this.bassBoost = new BassBoost(0, this.track.getAudioSessionId());
					this.bassBoost.setStrength((short) 1000);
					this.bassBoost.setEnabled(true);
				} catch(Exception ignored) {
				}
			}
			// 5.0 准备就绪；
			track.play();
			// 写入前导音后，会阻塞；
			if (this.repeat) {
				this.track.write(this.preamble, 0, this.preamble.length);
				this.track.flush();
			}
		} catch (Exception e) {
			// On init failure the loop below does not run, and its finally releases the track and
			// restores the volume.
			log.error("AudioTrack init error!");
			this.playing = false;
		}
		try {
			while (this.playing) {
				// Polls up to five times for a pending frame, 40 ms apart; right after a send it
				// polls again without sleeping.
				try {
					// 想要发送的信号？
					for (int i = 0; i < 5; ++i) {
						if (!this.playing)
							return;
						if (pendingBuffer != null)
							break;
						if (!this.justPlayed)
							Thread.sleep(40);
					}
					// -1 matches neither error code checked below (-3 and -2), so a pass that
					// writes nothing keeps the loop running.
					int writeLen = -1;
					this.lock.lock();
					try {
						if (pendingBuffer != null) {
							if (this.bassBoostEnabled && this.bassBoost != null) {
								// The effect is bound to the old track's audio session, so it is
								// released before that track and attached again to the new
								// session.
								this.bassBoost.release();
								this.bassBoost = null;
							}
							// 为待发音频重建AudioTrack；
							this.track.release();
							// Each frame gets a new track whose buffer is exactly the frame's
							// length.
							this.track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, 
								AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, 
								pendingBuffer.length, AudioTrack.MODE_STREAM);
							if (this.bassBoostEnabled) {
								try {
									this.bassBoost = new BassBoost(0, this.track.getAudioSessionId());
									this.bassBoost.setStrength((short) 1000);
									this.bassBoost.setEnabled(true);
								} catch(Exception ignored) {
								}
							}
							this.track.play();
							writeLen = this.track.write(pendingBuffer, 0, pendingBuffer.length);
							this.track.flush();
							pendingBuffer = null;
							this.justPlayed = true;
						} else {	// fillTones
							if (this.fillTones)
								writeLen = this.track.write(silenceBuffer, 0, silenceBuffer.length);
							this.track.flush();
							this.justPlayed = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.lock.unlock();
					// An invalid-operation or bad-value write ends the loop; finally then releases
					// the track and restores the volume.
					if (writeLen == AudioTrack.ERROR_INVALID_OPERATION
						|| writeLen == AudioTrack.ERROR_BAD_VALUE) {
						log.error("AudioTrack error!");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (this.bassBoostEnabled && this.bassBoost != null) {
					this.bassBoost.release();
					this.bassBoost = null;
				}
				if (this.track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					this.track.pause();
				}
				this.track.release();
			} catch (Exception e) {
				log.error("unexcept audiotrack status!");
				e.printStackTrace();
			}
			this.track = null;

			// 恢复之前的音量；a boost made after a stop() that came first is given back here too.
			if (this.volumeHelper != null) {
				this.volumeHelper.releaseVolume();
				this.volumeHelper.setVolume(this.savedVolume);
			}
		}
	}
	
	/**
	 * 结束播放；
	*/
	public void stop() {
		synchronized(this) {
			// 如果使用了AudioVolumeHelper，则释放锁定的音量，否则并不需要做什么；
			if (this.playing) {
				if (this.volumeHelper != null)
					this.volumeHelper.releaseVolume();
				this.playing = false;
			}

			// wait to die；
			try {
				// Waits at most one second, so stop can return before playLoop has finished.
				if (this.thread.isAlive())
					this.thread.join(1000);
			} catch (Exception ignored) {
			}
			// A frame that playLoop has not picked up is dropped, not played at the next start.
			this.setPending(null);
		}
	}

	/**
	 * 设置启动时是否发送前导音；
	 */
	public synchronized void setRepeat(boolean repeat) {
		// repeat is read only when playLoop starts, so a change applies from the next start().
		this.repeat = repeat;
	}
	
	/**
	 * 生成指定长度的填充音并平滑；
	 * @param units
	 * @return
	*/
	private byte[] buildToneBuffer(int units) {
		byte[] data = new byte[bytesForUnits(units)];
		this.fillTone(units, data, 0, false);
		this.smoothSamples(data);
		return data;
	}
	
	/**
	 * 编码前导音帧；
	 * @param payload	前导音载荷；
	 * @return	byte[]
	 */
	private byte[] buildFrame(byte[] payload) {
		/* Step 1. Calculate length
		 * 长度不足最小缓冲区时补齐；
		 */
		int len = this.bytesForUnits(300) 
			+ this.computeLength(payload, this.phaseMode, this.channelMode, this.usage);
		// Pads to the next multiple of 20 strictly above minBufferSize, e.g. 7000 becomes 7020;
		// fillSilence fills whatever the waves leave unused.
		if (len < this.minBufferSize)
			len = (this.minBufferSize / 20 + 1) * 20;
		byte[] buf = new byte[len];
		// 2.0 start frame …
		int index = 0;
		index = this.fillTone(300, buf, index, true);
		index = this.fillWaves(payload, buf, index, this.phaseMode, this.channelMode, this.usage);
		this.fillSilence(buf, index);
		// 最后平滑一次；
		this.smoothSamples(buf);
		return buf;
	}
	
	/**
	 * 编码并发送一帧数据；
	 * @param data
	 * @return
	*/
	public int sendAudio(byte[] data) {
		/* Step 1. Calculate length
		 * 长度不足最小缓冲区时补齐；
		 */
		int len = this.bytesForUnits(200) 
			+ this.computeLength(data, this.phaseMode, this.channelMode, this.usage);
		if (len < this.minBufferSize)
			len = (this.minBufferSize / 20 + 1) * 20;
		log.debug("send audio buffer memLen = " + len);
		byte[] buf = new byte[len];
		// 2.0 数据帧 …
		int index = 0;
		index = this.fillTone(200, buf, index, true);
		index = this.fillWaves(data, buf, index, this.phaseMode, this.channelMode, this.usage);
		// 剩余部分填充静音；
		index = this.fillSilence(buf, index);
		// 最后平滑一次；
		this.smoothSamples(buf);
		
		FileUtil.writeToFile(buf, this.deviceId, "sendAudio.log");
		// The hex dump needs both debug logging and a device id, so it never appears without a
		// context. DeviceLogger has no level query and its loggers drop debug output: it stays off.
		if (false && !"".equals(this.deviceId)) {
			System.out.println("Sending Cmd:");
			for (int i = 0; i < data.length; ++i)
				System.out.printf("%02X", data[i]);
			System.out.println();	// "\n"
		}
		// Replaces any frame playLoop has not yet picked up; only the latest call is played.
		this.setPending(buf);
		// The returned index is where fillSilence stopped, the end of buf, not the count of
		// encoded bytes.
		return index;
	}

	/**
	 * 编码帧；
	 * @param buffer	待编码缓冲区；
	 * @param flagIndex	标志字节索引
	 * @param checkIndex	校验字节索引
	 * @param audioOnly	是否只使用音频数据编码
	 * @return	填充结束下标；
	 */
	public int encodeFrame(final byte[] buffer, int flagIndex, int checkIndex, boolean audioOnly) {
		int len, index = 0;
		// The caller's buffer is changed in place: its flag and checksum bytes are overwritten by
		// each variant below.
		byte flags = buffer[flagIndex];

		/* Step 1. Calculate length
		 * 长度不足最小缓冲区时补齐；
		 */
		if (audioOnly) {
			// The checksum is recomputed after every flag change so it matches the flags just set.
			buffer[flagIndex] = (byte) (flags | 0x40);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			len = this.bytesForUnits(200) 
					+ this.computeLength(buffer, PhaseWaveMode.NOT_USED, ChannelWaveMode.NOT_USED, SignalUsage.USED);
			if (len < this.minBufferSize)
				len = (this.minBufferSize / 20 + 1) * 20;
			byte[] buf = new byte[len];
			// 2.0 start frame …
			index = this.fillTone(200, buf, index, true);
			index = this.fillWaves(buffer, buf, index, PhaseWaveMode.NOT_USED, ChannelWaveMode.NOT_USED, SignalUsage.USED);
			index = this.fillSilence(buf, index);
			// 最后平滑一次；
			this.smoothSamples(buf);
			this.setPending(buf);
		} else {
			// Length is the 200-unit leader plus four encodings, each sized with its own flag
			// bits; e.g. flags 0x01 give 0x31, 0x21, 0x01 and 0x11.
			len = this.bytesForUnits(200);
			buffer[flagIndex] = (byte) (flags | 0x30);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			len += this.computeLength(buffer, PhaseWaveMode.NOT_USED, ChannelWaveMode.SEND_P_WAVE, SignalUsage.NOT_USED);
			buffer[flagIndex] = (byte) (flags | 0x20);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			len += this.computeLength(buffer, PhaseWaveMode.NOT_USED, ChannelWaveMode.SEND_N_WAVE, SignalUsage.NOT_USED);
			buffer[flagIndex] = (byte) (flags & ~0x30);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			len += this.computeLength(buffer, PhaseWaveMode.SEND_N_WAVE, ChannelWaveMode.NOT_USED, SignalUsage.NOT_USED);
			buffer[flagIndex] = (byte) (flags | 0x10);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			len += this.computeLength(buffer, PhaseWaveMode.SEND_P_WAVE, ChannelWaveMode.NOT_USED, SignalUsage.NOT_USED);
			
			// All four waves share one padded buffer, and fillSilence fills any space beyond their
			// estimate.
			if (len < this.minBufferSize)
				len = (this.minBufferSize / 20 + 1) * 20;
			byte[] buf = new byte[len];
			// 2.0 start frame …
			index = this.fillTone(200, buf, index, true);
			// Each wave carries its own flag bits and checksum, set again as they were for its length.
			buffer[flagIndex] = (byte) (flags | 0x30);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			index = this.fillWaves(buffer, buf, index, PhaseWaveMode.NOT_USED, ChannelWaveMode.SEND_P_WAVE, SignalUsage.NOT_USED);
			buffer[flagIndex] = (byte) (flags | 0x20);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			index = this.fillWaves(buffer, buf, index, PhaseWaveMode.NOT_USED, ChannelWaveMode.SEND_N_WAVE, SignalUsage.NOT_USED);
			buffer[flagIndex] = (byte) (flags & ~0x30);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			index = this.fillWaves(buffer, buf, index, PhaseWaveMode.SEND_N_WAVE, ChannelWaveMode.NOT_USED, SignalUsage.NOT_USED);
			buffer[flagIndex] = (byte) (flags | 0x10);
			buffer[checkIndex] = Crc8Calculator.crc8(buffer, 1, buffer.length - 2);
			index = this.fillWaves(buffer, buf, index, PhaseWaveMode.SEND_P_WAVE, ChannelWaveMode.NOT_USED, SignalUsage.NOT_USED);
			index = this.fillSilence(buf, index);
			// 最后平滑一次；
			this.smoothSamples(buf);
			this.setPending(buf);
		}

		return index;
	}

	/**
	 * Hands a frame to playLoop under its lock, so that a frame set while playLoop is still
	 * writing the previous one is not cleared along with it.
	 */
	private void setPending(byte[] buf) {
		this.lock.lock();
		try {
			this.pendingBuffer = buf;
		} finally {
			this.lock.unlock();
		}
	}

	 /**
	 * 计算编码长度，动态生成所需缓冲区；
	 * @param buffer
	 * @param pwm
	 * @param cwm
	 * @param signalOption
	 * @return
	 */
	private int computeLength(byte[] buffer, PhaseWaveMode pwm, ChannelWaveMode cwm, SignalUsage signalOption) {
		// Must match fillWaves step for step, since its result sizes the buffer those waves are
		// written into.
		int result = 0;
		// Step 1.1 单位波模式
		if (pwm == PhaseWaveMode.SEND_N_WAVE || pwm == PhaseWaveMode.SEND_P_WAVE) {
			// Phase modes use nWaveTone for both N and P; only the flag passed to encode differs.
			result += this.nWaveTone.estimateLength(buffer) + bytesForUnits(10);
		} else if (pwm == PhaseWaveMode.SEND_NP_WAVE || pwm == PhaseWaveMode.SEND_PN_WAVE) {
			result += (this.nWaveTone.estimateLength(buffer) + bytesForUnits(10)) * 2;
		}
		// Step 1.2 双路波模式
		if (cwm == ChannelWaveMode.SEND_N_WAVE || cwm == ChannelWaveMode.SEND_P_WAVE) {
			result += this.pWaveTone.estimateLength(buffer) + bytesForUnits(10);
		} else if (cwm == ChannelWaveMode.SEND_NP_WAVE || cwm == ChannelWaveMode.SEND_PN_WAVE) {
			result += (this.pWaveTone.estimateLength(buffer) + bytesForUnits(10)) * 2;
		}
		// Step 1.3 音频数据
		if (signalOption == SignalUsage.USED) {
			result += this.fskTone.estimateLength(buffer);
		}
		return result;
	}

	private int fillWaves(byte[] buffer, byte[] data, int index,
	                      PhaseWaveMode pwm, ChannelWaveMode cwm, SignalUsage signalOption) {
		// Step 1.1 单位波模式
		if (pwm == PhaseWaveMode.SEND_N_WAVE) {
			// encode's last argument is true for an N wave and false for a P wave, on both
			// encoders.
			index = this.nWaveTone.encode(buffer, data, index, true);
			index = this.fillTone(10, data, index, false);
		} else if (pwm == PhaseWaveMode.SEND_P_WAVE) {
			index = this.nWaveTone.encode(buffer, data, index, false);
			index = this.fillTone(10, data, index, false);
		} else if (pwm == PhaseWaveMode.SEND_NP_WAVE) {
			index = this.nWaveTone.encode(buffer, data, index, true);
			index = this.fillTone(10, data, index, false);
			index = this.nWaveTone.encode(buffer, data, index, false);
			index = this.fillTone(10, data, index, false);
		} else if (pwm == PhaseWaveMode.SEND_PN_WAVE) {
			index = this.nWaveTone.encode(buffer, data, index, false);
			index = this.fillTone(10, data, index, false);
			index = this.nWaveTone.encode(buffer, data, index, true);
			index = this.fillTone(10, data, index, false);
		}
		// Step 1.2 双路波模式
		if (cwm == ChannelWaveMode.SEND_N_WAVE) {
			index = this.pWaveTone.encode(buffer, data, index, true);
			index = this.fillTone(10, data, index, false);
		} else if (cwm == ChannelWaveMode.SEND_P_WAVE) {
			index = this.pWaveTone.encode(buffer, data, index, false);
			index = this.fillTone(10, data, index, false);
		} else if (cwm == ChannelWaveMode.SEND_NP_WAVE) {
			index = this.pWaveTone.encode(buffer, data, index, true);
			index = this.fillTone(10, data, index, false);
			index = this.pWaveTone.encode(buffer, data, index, false);
			index = this.fillTone(10, data, index, false);
		} else if (cwm == ChannelWaveMode.SEND_PN_WAVE) {
			index = this.pWaveTone.encode(buffer, data, index, false);
			index = this.fillTone(10, data, index, false);
			index = this.pWaveTone.encode(buffer, data, index, true);
			index = this.fillTone(10, data, index, false);
		}
		// Step 1.3 音频数据
		if (signalOption == SignalUsage.USED) {
			index = this.fskTone.encode(buffer, data, index, true);
		}
		return index;
	}
	
	 //每个单位占用40个byte：前20个byte为高电平部分，后20个byte为低电平部分；
	private int bytesForUnits(int units) {
		// Each unit is one fillTone cycle of 10 stereo frames high and 10 low, 40 bytes in all;
		// e.g. 300 units give 12000 bytes and a 10-unit gap 400.
		return 80 / 2 * units;
	}
	
	/**
	 * Writes that many units of square wave from index and returns the next free index; the two
	 * channels always carry opposite levels. It stops at the end of data, so a short buffer
	 * truncates the tone.
	 */
	private int fillTone(int units, byte[] data, int index, boolean needAmplify) {
		for (int i = 0; i < units; i++) {
			if (index >= data.length)	// bound
				break;
			// 每个单位插入高电平和低电平两段信号；
			for (int j = 0; j < 10; j++) {
				if (index >= data.length)
					break;
				// 前两个单位使用较小幅度；
				if (i < 2 && needAmplify) {
					data[index ++] = (byte) 192;	// 192 - 128 = 64
					data[index ++] = (byte) 64;
				} else {
					data[index ++] = (byte) 255;
					data[index ++] = (byte) 0;
				}
			}
			for (int j = 0; j < 10; j++) {
				if (index >= data.length)
					break;
				if (i < 2 && needAmplify) {
					data[index ++] = (byte) 64;
					data[index ++] = (byte) 192;
				} else {
					data[index ++] = (byte) 0;
					data[index ++] = (byte) 255;
				}
			}
		}
		return index;
	}

	/**
	 * 填充静音；
	 * @param data	数据缓冲区；
	 * @param index	开始下标；
	 * @return 填充结束下标；
	 */
	private int fillSilence(byte[] data, int index) {
		// not ended
		while (index < data.length) {
			// option 1: fill zero / option 2: fill tones
			if (this.fillTones) {
				// With fillTones the padding is the same full-swing square as fillTone, 40 bytes
				// per pass, not silence.
				for (int j = 0; j < 10; j++) {
					if (index >= data.length)	// bound
						break;
					data[index ++] = (byte) 255;
					data[index ++] = (byte) 0;
				}
				for (int j = 0; j < 10; j++) {
					if (index >= data.length)
						break;
					data[index ++] = (byte) 0;
					data[index ++] = (byte) 255;
				}
			} else {
				// 128 is the midpoint of unsigned 8-bit PCM, so this padding carries no signal.
				data[index ++] = (byte) 128;
			}
		}
		return index;
	}
	
	/*
	 * 在电平跳变处取中间值，使波形平滑一些；
	 */
	private void smoothSamples(byte[] data) {
		// Steps one stereo frame (two bytes) at a time and compares only the first byte of each
		// frame. At every change both frames around the step, both channels, are pulled halfway to
		// 128, e.g. 255 becomes 191 and 0 becomes 64.
		for (int i = 0; i < data.length; i += 2) {
			// The first frame is always pulled halfway to 128, whatever follows it.
			if (i < 2) {
				data[0] = (byte) (((data[0] & 0xff) + 128) / 2);
				data[1] = (byte) (((data[1] & 0xff) + 128) / 2);
				i += 2;
			} else if (data[i] != data[i - 2]) {
				data[i - 2] = (byte) (((data[i - 2] & 0xff) + 128) / 2);
				data[i] = (byte) (((data[i] & 0xff) + 128) / 2);
				data[i - 1] = (byte) (((data[i - 1] & 0xff) + 128) / 2);
				data[i + 1] = (byte) (((data[i + 1] & 0xff) + 128) / 2);
				// The extra skip keeps the next frame from being compared with a value that was
				// just halved.
				i += 2;
			}
		}
	}
}
