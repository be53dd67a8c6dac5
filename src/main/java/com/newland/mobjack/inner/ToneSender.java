/*
 * Turns packets into 8-bit stereo PCM at 48000 Hz and plays it through an AudioTrack, filling the
 * time between frames with a square-wave idle tone. The constructor picks framing options from
 * Build.MODEL, then prebuilds the idle tone and a preamble that carries frameHeader. start
 * launches a max-priority thread with a PlayLoopRunnable for this object. playLoop plays the
 * preamble at full music volume, then keeps queueing either the idle tone or the latest frame.
 * encode builds a frame's waveform on the caller's thread and hands it over through pendingFrame
 * under bufferLock, and stop mutes, clears running and waits up to a second for the thread.
 */
package com.newland.mobjack.inner;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The host passed in supplies the AudioManager, the debug flag, seqNumber and error reporting.
 */
final class ToneSender
{
  /**
   * Becomes true only once playLoop has a playing track; stop clears it, and playLoop checks it
   * between polls and writes to decide when to exit.
   */
  private boolean running = false;
  /**
   * Latest encoded waveform waiting for playLoop; encode replaces it and playLoop nulls it after
   * writing, both holding bufferLock, so a frame replaced by a newer encode before pickup is never
   * played.
   */
  private byte[] pendingFrame = null;
  private DriverContext host;
  private Thread worker = null;
  private Lock bufferLock = new ReentrantLock();
  /**
   * 0 sends no frame of that kind, 1 and 2 send one with first phase high or low, 3 sends high
   * then low, 4 low then high. preambleMode picks Manchester frames and payloadMode the bit-timed
   * frames of writeFrameBits; by default two Manchester frames go out, and the constructor's model
   * lists switch to two payload frames instead.
   */
  private static int preambleMode = 3;
  private static int payloadMode = 0;

  /**
   * When set, writeBit, the tone builders and the frame writers put the same level on both
   * channels instead of opposite levels.
   */
  private static boolean invertPolarity = false;
  /**
   * Only 2 changes anything: it replaces the twelve leading 1 bits of a payload frame with
   * midpoint samples.
   */
  private int deviceMode = 0;
  /**
   * Static flag set when playLoop starts a freshly created track on a frame and cleared after the
   * next idle-tone write; while set, playLoop's wait skips its sleeps.
   */
  private static boolean toneActive = false;
  private byte[] preambleBuffer = null;

  /**
   * Encoded twice into preambleBuffer. Only index 4 varies, chosen per model in the constructor;
   * toManchester rewrites indices 2 and 3 to length - 4, which is 0 and 1, the values they already
   * hold.
   */
  private byte[] frameHeader = { -48, 61, 0, 1, 0 };

  /**
   * Length in bytes of preambleBuffer; the layout traced in buildPreambleBuffer fills it exactly.
   */
  private static int bufferSize = 60000;
  private AudioManager audioManager;
  private int maxVolume;
  private int savedVolume;
  /**
   * Set by playLoop to at least 80000 and used by encode as the minimum wave length; an encode
   * before playLoop has set it sees 0 and gets no padding.
   */
  private int trackBufferSize;
  private AudioTrack audioTrack = null;
  private byte[] toneBuffer = null;
  private byte[] spareBuffer = null;
  private int spareCounter = 0;

  /**
   * host must be set before initBuffers, because building the preamble encodes frameHeader through
   * toManchester, which reads host. The model checks must also come first, since the buffers bake
   * in invertPolarity and frameHeader[4].
   */
  public ToneSender(DriverContext context)
  {
    this.host = context;
    String model = Build.MODEL;
    // Listed models get frameHeader[4] = 1, MI 2 gets 24, MI 2S gets 8, and every other model
    // keeps 0. 8085 matches here and again below.
    if ((!model.equalsIgnoreCase("ME525+")) && (!model.equalsIgnoreCase("MB525")) && (!model.equalsIgnoreCase("ME722")) && (!model.equalsIgnoreCase("ME811")) && (!model.equalsIgnoreCase("K-Touch T789")) && (!model.equalsIgnoreCase("K-Touch S5t")) && (!model.equalsIgnoreCase("GN136T")) && (!model.equalsIgnoreCase("GN168T")) && (!model.equalsIgnoreCase("8185")) && (!model.equalsIgnoreCase("8085")) && (!model.equalsIgnoreCase("8720")) && (!model.equalsIgnoreCase("GT-I9508")))
    {
      if (model.equalsIgnoreCase("MI 2"))
        this.frameHeader[4] = 24;
      else if (model.equalsIgnoreCase("MI 2S"))
        this.frameHeader[4] = 8;
    }
    else
      this.frameHeader[4] = 1;
    // Models in this list send no preamble frames and two payload frames, high first then low.
    // 8085 does the same with inverted polarity, and TD9229 also swaps its leading payload bits
    // for midpoint samples.
    if ((model.equalsIgnoreCase("ZTE U887")) || (model.equalsIgnoreCase("ZTE U793")) || (model.equalsIgnoreCase("K-Touch C960t")) || (model.equalsIgnoreCase("K-Touch T760")) || (model.equalsIgnoreCase("K-free F8")) || (model.equalsIgnoreCase("P900")) || (model.equalsIgnoreCase("KAVA A8")) || (model.equalsIgnoreCase("HUAWEI Y310-T10")) || (model.equalsIgnoreCase("T586")) || (model.equalsIgnoreCase("Lenovo A298t")) || (model.equalsIgnoreCase("NOAIN A608")) || (model.equalsIgnoreCase("K-Touch T619+")) || (model.equalsIgnoreCase("HT-I619")) || (model.equalsIgnoreCase("NOAIN A902")) || (model.equalsIgnoreCase("TD818")) || (model.equalsIgnoreCase("T9105")) || (model.equalsIgnoreCase("CONOR TG99")) || (model.equalsIgnoreCase("ZTE U791")) || (model.equalsIgnoreCase("HS-T820")) || (model.equalsIgnoreCase("Haier_HT-I600")) || (model.equalsIgnoreCase("Lenovo A278t")) || (model.equalsIgnoreCase("DESAY TS808")) || (model.equalsIgnoreCase("K-Touch C666t")) || (model.equalsIgnoreCase("HS-T912")))
    {
      preambleMode = 0;
      payloadMode = 3;
      this.deviceMode = 1;
    }
    else if (model.equalsIgnoreCase("8085"))
    {
      preambleMode = 0;
      payloadMode = 3;
      this.deviceMode = 1;
      invertPolarity = true;
    }
    else if (model.equalsIgnoreCase("TD9229"))
    {
      preambleMode = 0;
      payloadMode = 3;
      this.deviceMode = 2;
    }
    else
    {
      this.deviceMode = 0;
    }
    initBuffers();
    this.audioManager = this.host.getAudioManager(); 
    this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // The volume at construction; raiseVolume overwrites it just before maximising the stream, and
    // restoreVolume puts it back.
    this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  /**
   * stop calls this before clearing running, so whatever the track still plays before the loop
   * exits is silent; the restoreVolume in playLoop's finally undoes it.
   */
  private void mute() {
    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
  }

  private void raiseVolume() {
    this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    if (this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != this.maxVolume)
      this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.maxVolume, 0); 
}

private void restoreVolume() {
	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != savedVolume)
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
}

/**
 * Opens the track and plays the preamble, then repeats until running is cleared or a write reports
 * an error: wait briefly for a frame, then write that frame or one idle-tone buffer. If setup
 * throws, reports AUDIO_INIT_FAILED to host and returns without entering the loop.
 */
final void playLoop() {

	try {
		// 48000 Hz, stereo, 8-bit PCM. The buffer is twice the minimum but never under twice the
		// tone buffer, 80000 bytes.
		trackBufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
		trackBufferSize <<= 1;
		if (trackBufferSize < toneBuffer.length * 2)
			trackBufferSize = toneBuffer.length * 2;

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_8BIT, trackBufferSize, AudioTrack.MODE_STREAM);

		// Raised before the preamble is written, so the preamble plays at full level.
		raiseVolume();
		audioTrack.write(preambleBuffer, 0, preambleBuffer.length);
		audioTrack.flush();
		audioTrack.play();


	} catch(Exception ex) {
		if (host.isDebug())
			ex.printStackTrace();
		// A track made before the failure is released and the volume raised for it put back.
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
			restoreVolume();
		}
		host.onError(ReaderError.AUDIO_INIT_FAILED);
		return;
	}


	// Set only after setup succeeds, so isRunning stays false during setup and after an init
	// failure, and start can then be called again.
	running = true;

	try {
		while (running) {
			try {
				// Polls up to five times, 40 ms apart, so about 200 ms at most pass before an idle
				// tone is queued. While toneActive is set the sleeps are skipped, so the tone is
				// queued straight after a just-started frame.
				int sleepcount = 0;
				while (sleepcount < 5) {
					if (!running) {
						return;
					}

					if (pendingFrame != null) {
						break;
					}

					if (!toneActive) {
						Thread.sleep(40);
					}
					sleepcount++;
				}


				int writeStatus = -1;
				bufferLock.lock();
				try {


					if (pendingFrame != null) {
						// On MT25i the frame is queued into the running track. Elsewhere the track
						// is replaced by one whose buffer is exactly the frame's length, filled
						// before play starts, and toneActive makes the next pass queue the idle
						// tone at once.
						if (Build.MODEL.equalsIgnoreCase("MT25i")) {
							writeStatus = audioTrack.write(pendingFrame, 0, pendingFrame.length);
							pendingFrame = null;
						} else {
							audioTrack.release();
							audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO,
									AudioFormat.ENCODING_PCM_8BIT, pendingFrame.length, AudioTrack.MODE_STREAM);

							writeStatus = audioTrack.write(pendingFrame, 0, pendingFrame.length);
							pendingFrame = null;
							toneActive = true;
							audioTrack.flush();
							audioTrack.play();
						}
					} else {
						// This write blocks until all 40000 bytes are accepted, about 417 ms of
						// audio at 2 bytes per stereo sample, so once the track buffer is full the
						// loop runs at playback speed.
						writeStatus = audioTrack.write(toneBuffer, 0, toneBuffer.length);
						toneActive = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				bufferLock.unlock();

				// A write error ends the loop; any other status keeps it going.
				if (writeStatus == AudioTrack.ERROR_INVALID_OPERATION || writeStatus == AudioTrack.ERROR_BAD_VALUE) {
					host.onError(ReaderError.AUDIO_WRITE_FAILED);
					break;
				}

				audioTrack.flush();
			} catch (Exception ex) {
				ex.printStackTrace();

			}


		}
	} catch (Exception ex) {
		ex.printStackTrace();
	} finally {
		// Runs on every exit from the loop, including a normal stop: pauses a track still playing,
		// releases it, and puts the music volume back, which also undoes stop's mute.
		try {
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
				audioTrack.pause();
			audioTrack.release();
		} catch (Exception ex) {
			System.err.println("unexcept audiotrack status!");
			ex.printStackTrace();
		}
		audioTrack = null;

		restoreVolume();
	}

}

/**
 * Returns at once while running is set; otherwise starts a new max-priority thread for this
 * object.
 */
public void start()
  {
    if (isRunning())
      return;

    worker = new Thread(  new PlayLoopRunnable(this ));
    worker.setPriority(Thread.MAX_PRIORITY);
    worker.start();
  }

  /**
   * Serialised on this object. Does nothing if running is already false; otherwise mutes, clears
   * running so playLoop exits at its next check, and waits at most one second for the thread.
   */
  public void stop() {
    synchronized (this) {
      try {
        if (running) {
          mute();
          running = false;
          try {
            if (worker.isAlive())
              worker.join(1000L); } catch (Exception ignored) {
          }
        } } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isIdle() {
    // Null before playLoop creates the track and again after its finally, or a failed start,
    // releases it.
    return this.audioTrack == null;
  }

  private void initBuffers()
  {
    buildToneBuffer();
    buildPreambleBuffer();
  }

  /**
   * halfPeriod 10 gives duration = round(1000 * 10 * 2) = 20000 stereo samples, so toneBuffer
   * holds 40000 bytes, left then right for each sample.
   */
  private void buildToneBuffer()
  {
    // the two output levels alternate roughly every halfPeriod samples
    double halfPeriod = 10.0D;
    int duration = (int)Math.round(1000.0D * halfPeriod * 2.0D);
    this.toneBuffer = new byte[duration << 1];

    for (int x = 0; x < duration; ++x) {
      int count = x << 1;
      // Math.round(x / 10) is even for x 0-4, odd for 5-14, even for 15-24 and so on, so the first
      // half cycle is 5 samples and the rest are 10: a 20-sample period, 2400 Hz at 48000 Hz.
      if ((int)Math.round(x / halfPeriod) % 2 == 0) 
      {
        // Even halves put left 0 and right 0xFF, or 0 on both when inverted; odd halves swap the
        // levels.
        this.toneBuffer[count] = 0;
        this.toneBuffer[ (count + 1)] = (invertPolarity ? (byte) 0 : (byte) -1);
      }
      else
      {
        this.toneBuffer[count] = -1;
        this.toneBuffer[ (count + 1)] = (invertPolarity ? (byte) -1 : (byte) 0);
      } 
    }
    normalizeWave(this.toneBuffer);
  }

  /**
   * Lays out 48000 bytes of square wave, two header frames and a tone tail, exactly 60000 bytes,
   * then softens the edges.
   */
  private void buildPreambleBuffer() {

	  this.preambleBuffer = new byte[bufferSize];
	  int x = 0;

	  // 1200 cycles of 10 pairs per level, 40 bytes each, give 48000 bytes. The first two cycles
	  // use 64 and -64 (192 unsigned), a smaller swing than the 0 and 0xFF used after them.
	  for (int k = 0; (k < 1200) && (x < this.preambleBuffer.length); ++k) {
		  int l;
		  for (l = 0; (l < 10) && (x < this.preambleBuffer.length); ++l) {
			  if (k < 2) {
				  this.preambleBuffer[(x++)] = 64;
				  this.preambleBuffer[(x++)] = (invertPolarity ? (byte) 64 : (byte) -64);
			  } else {
				  this.preambleBuffer[(x++)] = 0;
				  this.preambleBuffer[(x++)] = (invertPolarity ? (byte) 0 : (byte) -1);
			  }
		  }
		  for (l = 0; (l < 10) && (x < this.preambleBuffer.length); ++l) {
			  if (k < 2) {
				  this.preambleBuffer[(x++)] = -64;
				  this.preambleBuffer[(x++)] = (invertPolarity ? (byte) -64 : (byte) 64);
			  } else {
				  this.preambleBuffer[(x++)] = -1;
				  this.preambleBuffer[(x++)] = (invertPolarity ? (byte) -1 : (byte) 0);
			  }
		  }

	  }

	  // Each header frame is 4880 bytes, 4480 of bits plus a 400-byte tone trailer, so offset goes
	  // 48000, 52880, 57760. Both fit, because the space left, 12000 then 7120, is more than 4880.
	  x = writeFrame(this.frameHeader, this.preambleBuffer, x, false, true, invertPolarity);
	  x = writeFrame(this.frameHeader, this.preambleBuffer, x, false, false, invertPolarity);

	  // The remaining 2240 bytes are exactly 56 full 40-byte tone cycles.
	  while (x < this.preambleBuffer.length) {
		  int l;
		  for (l = 0; (l < 10) && (x < this.preambleBuffer.length); ++l) {
			  this.preambleBuffer[(x++)] = 0;
			  this.preambleBuffer[(x++)] = (invertPolarity ? (byte) 0 : (byte) -1);
		  }
		  for (l = 0; (l < 10) && (x < this.preambleBuffer.length); ++l) {
			  this.preambleBuffer[(x++)] = -1;
			  this.preambleBuffer[(x++)] = (invertPolarity ? (byte) -1 : (byte) 0);
		  }
	  }
	  normalizeWave(this.preambleBuffer);
  }
  
    
  
  /**
   * Sizes the buffer, writes the frames chosen by preambleMode then payloadMode, and pads with
   * idle tone. Both frame writers overwrite packet[2] and packet[3] in the caller's array.
   */
  void encode(byte[] packet) {
    int offset = 0;
    int size = 0;
    
    // Each sum adds writeFrame's size for every frame sent, plus 10 bytes so the last frame still
    // passes writeFrame's strictly-greater space check. For a 10-byte packet with preambleMode 3,
    // each Manchester frame is (16 + 37 * 16) * 10 + 400 = 6480, so size is 12960 + 10 = 12970;
    // after the first frame 6490 bytes remain, just over 6480.
    if ((preambleMode == 1) || (preambleMode == 2))   
    	size += (16 + ((packet.length + 6) * 2 + 5) * 16) * 2 * 5 + 400 + 10;
    else if (((preambleMode == 3) || (preambleMode == 4)))   
    	size += (16 + ((packet.length + 6) * 2 + 5) * 16) * 2 * 5 * 2 + 400 * 2 + 10;
    if ((payloadMode == 1) || (payloadMode == 2))   
    	size += ((packet.length + 6) * 8 * 12 + 58) * 2 * 5 + 400 + 10;
    else if ((payloadMode == 3) || (payloadMode == 4))   
    	size += (((packet.length + 6) * 8 * 12 + 58) * 2 * 5 + 400) * 2 + 10;
    // Short waves are stretched to a multiple of 20 just above trackBufferSize; with 80000 that is
    // (4000 + 1) * 20 = 80020.
    if (size < this.trackBufferSize)
      size = (this.trackBufferSize / 20 + 1) * 20;
    byte[] wave = new byte[size];

    if (preambleMode == 1)   
    	offset = writeFrame(packet, wave, offset, false, true, invertPolarity);
    else if (preambleMode == 2)   
    	offset = writeFrame(packet, wave, offset, false, false, invertPolarity);
    else if (preambleMode == 3) {   
    	offset = writeFrame(packet, wave, offset, false, true, invertPolarity);
    	offset = writeFrame(packet, wave, offset, false, false, invertPolarity);
    } else if (preambleMode == 4) {   
    	offset = writeFrame(packet, wave, offset, false, false, invertPolarity);
    	offset = writeFrame(packet, wave, offset, false, true, invertPolarity);
    }

    if (payloadMode == 1)   
    	offset = writeFrame(packet, wave, offset, true, true, invertPolarity);
    else if (payloadMode == 2)   
    	offset = writeFrame(packet, wave, offset, true, false, invertPolarity);
    else if (payloadMode == 3) {   
    	offset = writeFrame(packet, wave, offset, true, true, invertPolarity);
    	offset = writeFrame(packet, wave, offset, true, false, invertPolarity);
    } else if (payloadMode == 4) {   
    	offset = writeFrame(packet, wave, offset, true, false, invertPolarity);
    	offset = writeFrame(packet, wave, offset, true, true, invertPolarity);
    }

    // Fills the rest with idle tone, 20 bytes per level, stopping as soon as offset reaches the
    // end.
    int n = 0;
    while (offset < wave.length)
    {
      n = 0;
      while ((n < 10) && (offset < wave.length)) {
        wave[(offset++)] = 0;
        wave[(offset++)] = (invertPolarity ? (byte) 0 : (byte) -1);
        ++n;
      }

      n = 0;
      while ((n < 10) && (offset < wave.length))
      {
        wave[(offset++)] = -1;
        wave[(offset++)] = (invertPolarity ? (byte) -1 : (byte) 0);
        ++n;
      }

    }

    // Smoothed first and handed over under the lock, so that playLoop neither plays it unsmoothed
    // nor clears it along with the frame it has just written.
    normalizeWave(wave);
    bufferLock.lock();
    pendingFrame = wave;
    bufferLock.unlock();
   
  }

  /**
   * Writes one frame at offset and returns the new offset. If the space left is not strictly more
   * than the frame's full size, nothing is written and offset comes back unchanged. writeBit is 10
   * bytes and a writeFrameBits bit is 120 bytes, so a payload frame is ((n+6)*96 + 58)*10 + 400
   * bytes. A non-payload frame is (16 + 16 per Manchester byte)*10 + 400 bytes, which for the
   * 5-byte header is 4880.
   */
  private int writeFrame(byte[] packet, byte[] toSend, int offset, boolean payload, boolean firstPhaseHigh, boolean invertPolarity)
  {
    // A null packet writes nothing.
    if (packet == null) {
      return offset;
    }
    int index = 0;

    if (payload) {
      // A payload frame needs (n + 6) * 960 bytes of frame bits, 58 framing bits of 10 bytes each
      // and a 400-byte trailer; for n = 10 that is 15360 + 580 + 400 = 16340, and nothing is
      // written unless strictly more than that remains.
      if (toSend.length - offset <= ((packet.length + 6) * 8 * 12 + 58) * 2 * 5 + 400)
      {
    	System.out.println("***************************" + (((packet.length + 6) * 8 * 12 + 58) * 2 * 5 + 400 - toSend.length + offset));
        return offset;
      }

    
      // Leading 9 bits, 000 111 000, at 10 bytes each.
      for (index = 0; index < 3; ++index) {
        offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      }

      for (index = 0; index < 3; ++index) {
        offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      }

      for (index = 0; index < 3; ++index) {
        offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      }

      int j;
      // Writes 120 bytes of -128, which is 128 unsigned, the midpoint of 8-bit PCM. Twelve 1 bits
      // also take 120 bytes, so the size formula still holds.
      if (this.deviceMode == 2) {
        for (index = 0; index < 12; ++index) {
          for (j = 0; j < 5; ++j) {
            toSend[(offset++)] = -128;
            toSend[(offset++)] = -128;
          }
        }
      }
      else {
        for (index = 0; index < 12; ++index) {
          offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
        }

      }

      // Then 25 more bits, 000 111 000 1111 000 111 000 111, the last 1 written inside the
      // writeFrameBits call below; with the leading 9, the 12 and the 12-bit trailer, they make
      // the 58 in the size check.
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);

      // Java evaluates offset before writeBit runs, so the bit lands at the current offset and
      // writeFrameBits starts 10 bytes later.
      offset = writeFrameBits(packet, toSend, offset + writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity), 
        firstPhaseHigh, invertPolarity);
      // Trailing 12 bits: 000 111 000 111.
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);

      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);

    }
    else {
      // For the 5-byte header the encoded array has 2 * 11 + 5 = 27 bytes, and each becomes 16
      // bits of 10 bytes, 160 bytes per encoded byte.
      byte[] encoded = toManchester(packet);
      if (toSend.length - offset <= (16 + ((packet.length + 6) * 2 + 5) * 16) * 2 * 5 + 400)
      {
        System.out.println("*************************" + ((16 + ((packet.length + 6) * 2 + 5) * 16) * 2 * 5 + 400 - toSend.length + offset));
        return offset;
      }
      // 16 leading 1 bits, 160 bytes.
      for (int i = 0; i < 15 + 1; ++i) {
        offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
      }

      // each byte: start bit, eight data bits (LSB first), parity bit, six stop bits
      for (int i = 0; i < encoded.length; ++i) {
        int mask = 1;
        int checkxor = 0;
        offset += writeBit(toSend, offset, 0, firstPhaseHigh, invertPolarity);
        for (index = 0; index < 8; ++index) {
          int value = encoded[i] & mask;
          if (value != 0) {
            ++checkxor;
          }
          offset += writeBit(toSend, offset, value, firstPhaseHigh, invertPolarity);
          mask <<= 1;
        }

        // Even parity: the bit is 1 when the data bits hold an odd number of ones, so the nine
        // bits together hold an even count.
        offset += writeBit(toSend, offset, (checkxor % 2 == 0) ? 0 : 1, firstPhaseHigh, invertPolarity);

        for (index = 0; index < 6; ++index) {
          offset += writeBit(toSend, offset, 1, firstPhaseHigh, invertPolarity);
        }
      }
    }

    // Up to 10 idle cycles of 40 bytes, 400 bytes, as room allows; the space checks above always
    // leave room for all of them.
    for (int n = 0; (n < 10) && (offset < toSend.length); ++n)
    {
      for (index = 0; (index < 10) && (offset < toSend.length); ++index) {
        toSend[(offset++)] = 0;
        toSend[(offset++)] = (invertPolarity ? (byte) 0 : (byte) -1);
      }

      for (index = 0; (index < 10) && (offset < toSend.length); ++index) {
        toSend[(offset++)] = -1;
        toSend[(offset++)] = (invertPolarity ? (byte) -1 : (byte) 0);
      }

    }

    return offset;
  }

  /**
   * Wraps packet as -91, seqNumber, length high and low, the packet bytes, a CRC and 90, then
   * Manchester-codes those n + 6 bytes after a 5-byte prefix. Before copying, it writes
   * packet.length - 4 into packet[2] and packet[3], so a 10-byte packet gets 0 and 6 there while
   * the wrapper's own length bytes say 0 and 10.
   */
  private byte[] toManchester(byte[] packet) {
    byte[] frame = null;

    if (frame == null) {
      frame = new byte[packet.length + 6];
      frame[0] = -91;
      frame[1] = this.host.seqNumber;
      frame[2] = ((byte)(packet.length >> 8 & 0xFF));
      frame[3] = ((byte)(packet.length & 0xFF));
      packet[2] = ((byte)(packet.length - 4 >> 8 & 0xFF));
      packet[3] = ((byte)(packet.length - 4 & 0xFF));
      System.arraycopy(packet, 0, frame, 4, packet.length);
      // Computed after the copy, so the CRC sees the rewritten packet bytes.
      frame[(frame.length - 2)] = Crc8Calculator.crc8(frame, 1, frame.length - 2);
      frame[(frame.length - 1)] = 90;
      if (this.host.isDebug()) {
        System.out.println("Sending:");
        for (int i = 0; i < frame.length; ++i)
          System.out.printf("%02X", frame[i]);
        System.out.println();
      }
      // Bytes 0 and 1 are -67, bytes 2-4 stay 0, and the coded pairs start at index 5.
      byte[] manchester = new byte[2 * frame.length + 5];
      int x;
      for (x = 0; x < 2; ++x) {
        manchester[x] = -67;
      }

      // every input bit becomes two output bits: 1 -> 10, 0 -> 01
      for (x = 0; x < frame.length; ++x) {
        // The high nibble fills the first byte and the low nibble the second. For -91 (0xA5, bits
        // 1010 0101) the pair is 0x99 then 0x66.
        manchester[(x * 2 + 5)] = ((byte)(0xFF & 
          (((frame[x] & 0x80) != 0) ? 128 : 64) | 
          (((frame[x] & 0x40) != 0) ? 32 : 16) | 
          (((frame[x] & 0x20) != 0) ? 8 : 4) | 
          (((frame[x] & 0x10) != 0) ? 2 : 1)));
        manchester[(x * 2 + 1 + 5)] = ((byte)(0xFF & 
          (((frame[x] & 0x8) != 0) ? 128 : 64) | 
          (((frame[x] & 0x4) != 0) ? 32 : 16) | 
          (((frame[x] & 0x2) != 0) ? 8 : 4) | 
          (((frame[x] & 0x1) != 0) ? 2 : 1)));
      }
      if (this.host.isDebug()) {
        System.out.println("Sending Manchester:");
        for (int i = 0; i < manchester.length; ++i)
          System.out.printf("%02X", manchester[i]);
        System.out.println();
      }
      frame = manchester;
    }

    return frame;
  }

  /**
   * Builds the same n + 6 byte wrapper as toManchester, including the rewrite of packet[2] and
   * packet[3], then writes it as frequency-coded bits of 120 bytes each and returns the new
   * offset; writeFrame's space check is what keeps these writes inside target.
   */
  private int writeFrameBits(byte[] packet, byte[] target, int offset, boolean firstPhaseHigh, boolean invertPolarity)
  {
    byte[] frame = null;
    if (frame == null) {
      frame = new byte[packet.length + 6];
      frame[0] = -91;
      frame[1] = this.host.seqNumber;
      frame[2] = ((byte)(packet.length >> 8 & 0xFF));
      frame[3] = ((byte)(packet.length & 0xFF));
      packet[2] = ((byte)(packet.length - 4 >> 8 & 0xFF));
      packet[3] = ((byte)(packet.length - 4 & 0xFF));
      System.arraycopy(packet, 0, frame, 4, packet.length);
      frame[(frame.length - 2)] = Crc8Calculator.crc8(frame, 1, frame.length - 2);
      frame[(frame.length - 1)] = 90;
      if (this.host.isDebug()) {
        System.out.println("Sending:");
        for (int i = 0; i < frame.length; ++i)
          System.out.printf("%02X", frame[i]);
        System.out.println();
      }
    }

    // MSB first; a 1 is two long cycles, a 0 is three short cycles
    for (int k = 0; k < frame.length; ++k) {
      for (int i = 7; i >= 0; --i) {
        // A 1 is two cycles of 15 + 15 samples, 1600 Hz at 48000 Hz; a 0 is three cycles of 10 +
        // 10, 2400 Hz. Both take 60 stereo samples. firstPhaseHigh starts the left channel at 0
        // and clear starts it at 0xFF, with the right channel at the opposite level, or the same
        // level when inverted.
        int value = (frame[k] >> i & 0x1) != 0 ? 1 : 0;
        if (value != 0)
        {
          for (int m = 0; m < 2; ++m) {
            for (int j = 0; j < 15; ++j) {
              value = (firstPhaseHigh) ? 0 : -1;
              target[(offset++)] = ((byte)value);
              if (invertPolarity)
                target[(offset++)] = ((byte)value);
              else
                target[(offset++)] = ((byte)((value != 0) ? 0 : -1));
            }
            for (int j = 0; j < 15; ++j) {
              value = (firstPhaseHigh) ? -1 : 0;
              target[(offset++)] = ((byte)value);
              if (invertPolarity)
                target[(offset++)] = ((byte)value);
              else
                target[(offset++)] = ((byte)((value != 0) ? 0 : -1));
            }
          }
        }
        else {
          for (int m = 0; m < 3; ++m) {
            for (int j = 0; j < 10; ++j) {
              value = (firstPhaseHigh) ? 0 : -1;
              target[(offset++)] = ((byte)value);
              if (invertPolarity)
                target[(offset++)] = ((byte)value);
              else
                target[(offset++)] = ((byte)((value != 0) ? 0 : -1));
            }
            for (int j = 0; j < 10; ++j) {
              value = (firstPhaseHigh) ? -1 : 0;
              target[(offset++)] = ((byte)value);
              if (invertPolarity)
                target[(offset++)] = ((byte)value);
              else
                target[(offset++)] = ((byte)((value != 0) ? 0 : -1));
            }
          }
        }
      }
    }
    return offset;
  }

  // Softens every level change by pulling the samples around it towards the midpoint.
  private void normalizeWave(byte[] wave) {
    // Compares left samples one pair apart. At a change, both pairs move halfway to 128: 0xFF
    // becomes (255 + 128) / 2 = 191 and 0 becomes 64. The index then skips a pair, so the next
    // comparison does not count the softened value as a new change. The first pair is always
    // softened, its change against the second pair is not checked, and -128 samples stay
    // unchanged.
    for (int i = 0; i < wave.length; i += 2) {
      if (i >= 2) {
        if (wave[i] != wave[(i - 2)]) {
          wave[(i - 2)] = ((byte)(((wave[(i - 2)] & 0xFF) + 128) / 2));
          wave[i] = ((byte)(((wave[i] & 0xFF) + 128) / 2));
          wave[(i - 1)] = ((byte)(((wave[(i - 1)] & 0xFF) + 128) / 2));
          wave[(i + 1)] = ((byte)(((wave[(i + 1)] & 0xFF) + 128) / 2));
          ++i;
          ++i; }
      }
      else {
        wave[0] = ((byte)(((wave[0] & 0xFF) + 128) / 2));
        wave[1] = ((byte)(((wave[1] & 0xFF) + 128) / 2));
        ++i;
        ++i;
      }
    }
  }

  // Writes one bit as five stereo sample pairs and returns the number of bytes written.
  private int writeBit(byte[] target, int offset, int bit, boolean firstPhaseHigh, boolean invertPolarity) {
    // Bit 1 with firstPhaseHigh and no inversion gives left 0xFF and right 0. Clearing
    // firstPhaseHigh swaps the levels, and inversion gives both channels the left level.
    int left = 0;
    int right = 0;

    if (firstPhaseHigh) {
      if (invertPolarity) {
        left = (bit != 0) ? -1 : 0;
        right = (bit != 0) ? -1 : 0;
      } else {
        left = (bit != 0) ? -1 : 0;
        right = (bit != 0) ? 0 : -1;
      }
    } else if (invertPolarity) {
      left = (bit != 0) ? 0 : -1;
      right = (bit != 0) ? 0 : -1;
    } else {
      left = (bit != 0) ? 0 : -1;
      right = (bit != 0) ? -1 : 0;
    }

    // j advances by 2 per pass, so the loop writes 5 left-right pairs.
    for (int j = 0; j < 10; ++j) {
      target[(j + offset)] = ((byte)left);
      target[(j + 1 + offset)] = ((byte)right);
      ++j; }
    return 10;
  }
}
