package com.bravalix.voicechangerkids;

import android.content.Context;

import com.almefen.dsp.Resampler;
import com.almefen.dsp.WavCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one raw 16-bit PCM resource as shorts and mixes it into an audio buffer, either whole or
 * chunk by chunk. The factors treat the sample as 8000 Hz: 16000 uses 2x, 22050 uses 3x, 44100
 * uses 5x, and 11025 uses 3x up then 2x down.
 */
public class AudioProcessor{
	
	protected String name="";
	protected int resourceId=0;
	protected int backgroundResource=0;
	protected int sampleRate=0;
	protected int readPosition=0;
	
	WavCodec wavCodec=null;
	Resampler resampler=null;
	protected Context context=null;
	protected InputStream inputStream=null;
	protected byte[] rawBytes=null;
	protected short[] sampleBuffer=null;
	protected float[] inputBuffer=null;
	protected float[] outputBuffer=null;
	protected int outputSize=0;
	protected int sampleCount=0;
	protected int scaledSize=0;
	protected int upFactor=0;
	protected int downFactor=0;
	
	// Constructor.
	public AudioProcessor(String name, int resourceId, int sampleRate, int backgroundResource){
		this.name=name;
		this.resourceId=resourceId;
		this.sampleRate=sampleRate;
		this.backgroundResource=backgroundResource;
	}
	
	// The drawable shown behind the main screen while this theme is chosen.
	public int getBackgroundResource(){
		return backgroundResource;
	}
	
	// Load audio resource from raw and store it in a byte array.
	public void load(Context context,int sampleRate) throws IOException{
		wavCodec=new WavCodec();
		resampler=new Resampler();
		this.context=context;
		this.sampleRate=sampleRate;
		inputStream=context.getResources().openRawResource(resourceId);
		// sampleCount holds bytes, not samples: sampleCount/2 is the number of 16-bit samples.
		// Example: 16000 bytes give 8000 samples.
		sampleCount=inputStream.available();
		readPosition=0;
		// Get a temporary byte array to enclose the sample. The size is the raw audio sample in bytes.
		rawBytes=new byte[sampleCount];
		// Since the sample is originally in 16 bit PCM. It was changed to short. 
		sampleBuffer=new short[sampleCount/2];
		inputStream.read(rawBytes);
		inputStream.close();
		wavCodec.bytesToShorts(rawBytes, sampleBuffer,sampleCount/2);
    }
	
	// Render audio in block processing form (static chunk of memory)
	public void renderBlock(float[] inBuffer,float[] audioBuffer,int size,int mSampleRate, float outputGain){
		// Selecting resampling methods according to the sample rate.
		if(mSampleRate==8000){
			upFactor=1;
			downFactor=1;
			// scaledSize is the upsampled length in bytes, so scaledSize/2 is the float slot
			// count. Example: 16000 bytes at 3x give scaledSize 48000 and 24000 slots.
			outputSize=upFactor*sampleCount/(downFactor);
			scaledSize=upFactor*sampleCount;
			inputBuffer=new float[scaledSize/2];
			outputBuffer=new float[scaledSize/2];
			for (int i=0;i<(scaledSize/2);i++){
				inputBuffer[i]=0.0f;
				outputBuffer[i]=0.0f;
			}
			for(int i=0;i<sampleCount/2;i++){
				outputBuffer[i]=sampleBuffer[i];
			}
		}else if(mSampleRate==11025){
			upFactor=3;
			downFactor=2;
			outputSize=upFactor*sampleCount/(downFactor);
			scaledSize=upFactor*sampleCount;
			inputBuffer=new float[scaledSize/2];
			outputBuffer=new float[scaledSize/2];
			for (int i=0;i<(scaledSize/2);i++){
				inputBuffer[i]=0.0f;
				outputBuffer[i]=0.0f;
			}
			for(int i=0;i<sampleCount/2;i++){
				inputBuffer[i]=sampleBuffer[i];
			}
			// 3x up then 2x down gives 1.5x; the second pass writes its outputSize/2 samples back
			// into inputBuffer, which are then copied to outputBuffer.
			resampler.upsample3x(inputBuffer, outputBuffer,sampleCount/2);
			resampler.downsample2x(outputBuffer, inputBuffer,outputSize/2);
			for(int i=0;i<outputSize/2;i++){
				outputBuffer[i]=inputBuffer[i];
			}
		}else if(mSampleRate==16000){
			upFactor=2;
			downFactor=1;
			outputSize=upFactor*sampleCount/(downFactor);
			scaledSize=upFactor*sampleCount;
			inputBuffer=new float[scaledSize/2];
			outputBuffer=new float[scaledSize/2];
			for (int i=0;i<(scaledSize/2);i++){
				inputBuffer[i]=0.0f;
				outputBuffer[i]=0.0f;
			}
			for(int i=0;i<sampleCount/2;i++){
				inputBuffer[i]=sampleBuffer[i];
			}
			resampler.upsample2x(inputBuffer, outputBuffer,sampleCount/2);
		}else if(mSampleRate==22050){
			upFactor=3;
			downFactor=1;
			outputSize=upFactor*sampleCount/(downFactor);
			scaledSize=upFactor*sampleCount;
			inputBuffer=new float[scaledSize/2];
			outputBuffer=new float[scaledSize/2];
			for (int i=0;i<(scaledSize/2);i++){
				inputBuffer[i]=0.0f;
				outputBuffer[i]=0.0f;
			}
			for(int i=0;i<sampleCount/2;i++){
				inputBuffer[i]=sampleBuffer[i];
			}
			resampler.upsample3x(inputBuffer, outputBuffer,sampleCount/2);
		}else if(mSampleRate==32000){
			upFactor=4;
			downFactor=1;
			outputSize=upFactor*sampleCount/(downFactor);
			scaledSize=upFactor*sampleCount;
			inputBuffer=new float[scaledSize/2];
			outputBuffer=new float[scaledSize/2];
			for (int i=0;i<(scaledSize/2);i++){
				inputBuffer[i]=0.0f;
				outputBuffer[i]=0.0f;
			}
			for(int i=0;i<sampleCount/2;i++){
				inputBuffer[i]=sampleBuffer[i];
			}
			resampler.upsample4x(inputBuffer, outputBuffer,sampleCount/2);
		}else if(mSampleRate==44100){
			upFactor=5;
			downFactor=1;
			outputSize=upFactor*sampleCount/(downFactor);
			scaledSize=upFactor*sampleCount;
			inputBuffer=new float[scaledSize/2];
			outputBuffer=new float[scaledSize/2];
			for (int i=0;i<(scaledSize/2);i++){
				inputBuffer[i]=0.0f;
				outputBuffer[i]=0.0f;
			}
			for(int i=0;i<sampleCount/2;i++){
				inputBuffer[i]=sampleBuffer[i];
			}
			resampler.upsample5x(inputBuffer, outputBuffer,sampleCount/2);
		}else{
			upFactor=1;
			downFactor=1;
			outputSize=upFactor*sampleCount/(downFactor);
			scaledSize=upFactor*sampleCount;
			outputBuffer=new float[scaledSize/2];
			for(int i=0;i<sampleCount/2;i++){
				outputBuffer[i]=sampleBuffer[i];
			}
		}
		// The index wraps at outputSize/2, so the sample repeats whenever size exceeds its
		// resampled length.
		for(int i=0;i<size;i++){
			audioBuffer[i]=audioBuffer[i]+outputGain*outputBuffer[i%(outputSize/2)];
		}
	}
	
	// Render audio in stream based processing form (dynamic, changing size per audio callback)
	// Same explanation as the renderBlock method above.
	public void renderStreaming(float[] inBuffer,float[] audioBuffer,int size,int mSampleRate, float outputGain){
		// The slots past size give room for the extra input sample that some branches read;
		// outputBuffer also holds the 11025 branch's 3x upsampling of 2/3 size, about 2x size.
		inputBuffer=new float[size+1+5];
		outputBuffer=new float[2*size+1+5];
		if(mSampleRate==8000){
			upFactor=1;
			downFactor=1;
			// sourceSize is ceil(size*down/up) source samples. Example: size 512 needs 103 at 44100,
			// giving 515 outputs, and 342 at 11025.
			int sourceSize=(int) Math.ceil((float)(downFactor*size)/upFactor);
			for(int i=0;i<sourceSize;i++){
				// Read indices wrap modulo the sample length, so playback loops over the sample.
				inputBuffer[i]=sampleBuffer[(readPosition*sourceSize+i)%(sampleCount/2)];
			}
			readPosition++;
			// readPosition restarts once it passes the end of the sample; until then the modulo
			// above keeps reads in range.
			if((readPosition*sourceSize)>sampleCount/2){
				readPosition=0;
			}
			for(int i=0;i<size;i++){
				outputBuffer[i]=inputBuffer[i];
			}
		}else if(mSampleRate==11025){
			upFactor=3;
			downFactor=2;
			int sourceSize=(int) Math.ceil((float)(downFactor*size)/upFactor);
			for(int i=0;i<sourceSize+1;i++){
				inputBuffer[i]=sampleBuffer[(readPosition*sourceSize+i)%(sampleCount/2)];
			}
			readPosition++;
			if((readPosition*sourceSize)>sampleCount/2){
				readPosition=0;
			}
			resampler.upsample3x(inputBuffer, outputBuffer,sourceSize);
			resampler.downsample2x(outputBuffer, inputBuffer,size);
			for(int i=0;i<size;i++){
				outputBuffer[i]=inputBuffer[i];
			}
		}else if(mSampleRate==16000){
			upFactor=2;
			downFactor=1;
			int sourceSize=(int) Math.ceil((float)(downFactor*size)/upFactor);
			// These branches read sourceSize+1 samples, one past the chunk, but readPosition still
			// advances by sourceSize per call.
			for(int i=0;i<sourceSize+1;i++){
				inputBuffer[i]=sampleBuffer[(readPosition*sourceSize+i)%(sampleCount/2)];
			}
			readPosition++;
			if((readPosition*sourceSize)>sampleCount/2){
				readPosition=0;
			}
			resampler.upsample2x(inputBuffer, outputBuffer,sourceSize);
		}else if(mSampleRate==22050){
			upFactor=3;
			downFactor=1;
			int sourceSize=(int) Math.ceil((float)(downFactor*size)/upFactor);
			for(int i=0;i<sourceSize+1;i++){
				inputBuffer[i]=sampleBuffer[(readPosition*sourceSize+i)%(sampleCount/2)];
			}
			readPosition++;
			if((readPosition*sourceSize)>sampleCount/2){
				readPosition=0;
			}
			resampler.upsample3x(inputBuffer, outputBuffer,sourceSize);
		}else if(mSampleRate==32000){
			upFactor=4;
			downFactor=1;
			int sourceSize=(int) Math.ceil((float)(downFactor*size)/upFactor);
			for(int i=0;i<sourceSize+1;i++){
				inputBuffer[i]=sampleBuffer[(readPosition*sourceSize+i)%(sampleCount/2)];
			}
			readPosition++;
			if((readPosition*sourceSize)>sampleCount/2){
				readPosition=0;
			}
			resampler.upsample4x(inputBuffer, outputBuffer,sourceSize);
		}else if(mSampleRate==44100){
			upFactor=5;
			downFactor=1;
			int sourceSize=(int) Math.ceil((float)(downFactor*size)/upFactor);
			for(int i=0;i<sourceSize+1;i++){
				inputBuffer[i]=sampleBuffer[(readPosition*sourceSize+i)%(sampleCount/2)];
			}
			readPosition++;
			if((readPosition*sourceSize)>sampleCount/2){
				readPosition=0;
			}
			resampler.upsample5x(inputBuffer, outputBuffer,sourceSize);
		}
		for(int i=0;i<size;i++){
			audioBuffer[i]=inBuffer[i]+outputGain*outputBuffer[i];
		}
		// The buffers are dropped after every call; each callback allocates a fresh pair.
		inputBuffer=null;
		outputBuffer=null;
	}
}
