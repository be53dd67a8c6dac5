package com.newland.mobjack.inner;

import com.newland.mobjack.NativeMD;

class DecodeWorker implements Runnable
{
    final SignalReader owner;
    
    DecodeWorker(SignalReader owner)
    {
	this.owner = owner;
    }
    
    @Override
    public void run()
    {
	    short[] samples = null;
	    int len = 0;
	    int startAt = 0;
	    // Collects chunks from the first one with pulses onward. Each copy needs startAt plus the
	    // chunk length to stay within 32000.
	    short[] frame = new short[32000];
	    while(this.owner.running)
	    {
		try 
		{
		    Thread.sleep(50);

	    	    samples = this.owner.source.take();
        	    if(samples == null)
        	    {
        		continue;
        	    }
        	    
        	    if (this.owner.config.isDebug()){
        		System.out.println(samples.length);
        	    }
        	    
        	    if(!this.owner.preambleFound)
        	    {
        		if(SignalReader.hasPulseTrain(samples, 0, samples.length, (short)600))
        		{
        		    this.owner.preambleFound = true;
        		}
        		else
        		{
        		    // Until pulses appear, each chunk overwrites the previous one at index 0.
        		    startAt = 0;
        		}
        	    }
        	    
        	    System.arraycopy(samples, 0, frame, startAt, samples.length);
        	    startAt += samples.length;
        	    
        	    
        	    if(this.owner.preambleFound)
        	    {
        		// Decodes once the newest chunk no longer ends in pulses, or once more than 27000
        		// samples have been gathered.
        		if(!this.owner.hasPulseTrainFromEnd(samples, 0, samples.length, (short)600) || startAt > 27000)
        		{
        		    try
        		    {
        			
            		    byte[] track = new byte[50];
            		    len = NativeMD.decodeT2(frame, startAt, track, 50);
            		    
            		    if(len > 0)
            		    {
            			DecodedRecord record = PacketCrypto.parseFields(track, len);
            			if(record == null)
            			    record = new DecodedRecord();
            			record.setPayload(PacketCrypto.encryptPadded(track, len));
            			record.setLength(len);
            			record.setPackageName("com.newland.mobjack");
            			record.setType(31);
            			// Zeroes the decoded bytes in track once they have been packed into the
            			// record.
            			for(int i=0; i< len; i++)
            			{
            			    track[i] = 0;
            			}
            		    }
        		    }
        		    catch (Exception ex)
                	    {
                		ex.printStackTrace();
                	    }
        		    
        		    
        		    // Reset after every decode attempt, even a failed one, so the next chunk
        		    // starts a new capture.
        		    this.owner.preambleFound = false;
        		    startAt = 0;
        		}
        	    }
		}
		catch(Exception ex)
		{
            	    ex.printStackTrace();
		}
	    }
    }
}
