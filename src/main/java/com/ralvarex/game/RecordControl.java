/*
 * Records microphone audio to an AMR-NB file and plays a recorded file back, all through the one
 * instance from getInstance. startRecord and stopRecord bracket a recording using mRecorder and
 * mStartTime. playRecord and stopPlayRecord bracket a playback using mPlayer. Each start method
 * returns without effect while its object is non-null, so a stop or releaseAll must come before
 * the next start.
 */
package com.ralvarex.game;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class RecordControl {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static RecordControl instance = null;
	
	private MediaPlayer mPlayer = null;
	
    private MediaRecorder mRecorder = null;
    
    /**
     * Wall-clock milliseconds taken when recording starts; stopRecord subtracts it from the
     * current time.
     */
    private long mStartTime = 0;
    
    private String mStrOutputFile = "";
    
    private boolean mIsRecording = false;
    
    /**
     * Callback id passed to playRecord; zero means none, and every way playback ends resets it to
     * zero.
     */
    private int mLuaFunctionPlayCallback = 0;
    
    public static RecordControl getInstance()
    {
    	if(instance == null)
    	{
    		instance = new RecordControl();
    	}
    	return instance;
    }
    
    public void startRecord(String strOutputFile)
    {
		if(mRecorder != null)
			return;
	
    	mRecorder = new MediaRecorder();
    	
		// MediaRecorder needs the source before the output format, and the format before the
		// encoder and prepare, so these calls must keep this order.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(strOutputFile);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		try
		{
			mRecorder.prepare();
		} catch (IOException e)
		{
			Log.e("record=", "prepare() failed" + strOutputFile);
			e.printStackTrace();
			// release the failed recorder so later calls can record again
			mRecorder.release();
			mRecorder = null;
			return;
		}
	
		mRecorder.start();
    	// Example: a start at 1000 ms and a stop at 4500 ms make stopRecord return 3500.
    	mStartTime = System.currentTimeMillis();
    	mIsRecording = true;
    }
    
    public long stopRecord()
    {
    	// With no active recorder this returns 0 and changes nothing.
    	if(mRecorder == null)
    		return 0;
    	
    	mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        
        mIsRecording = false;
        
    	return System.currentTimeMillis() - mStartTime;
    }
    
    public void playRecord(String strFileName, int luaFunction)
    {
    	if(mPlayer != null)
    		return;
    	
    	mPlayer = new MediaPlayer();
    	mLuaFunctionPlayCallback = luaFunction;
    	
		try 
		{
			mPlayer.setDataSource(strFileName);
			
			// prepare runs synchronously, so the file is opened and checked before start is
			// called.
			mPlayer.prepare();
			mPlayer.start();
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
	            @Override
	            public void onCompletion(MediaPlayer mp) {
	            	// Freeing the player when playback ends lets the next playRecord call create a
	            	// new one.
	            	mPlayer.release();
	            	mPlayer = null;
	            	if(mLuaFunctionPlayCallback != 0) {
	            		mLuaFunctionPlayCallback = 0;
	            	}
	            }
	        });
			
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
  
           @Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mPlayer.release();
	            	mPlayer = null;
	            	if(mLuaFunctionPlayCallback != 0) {
	            		mLuaFunctionPlayCallback = 0;
	            	}
	            	return false;
				}
	        });			
			
		} catch (IOException e) {
			// release the failed player so later calls can play again
			mPlayer.release();
			mPlayer = null;
			if(mLuaFunctionPlayCallback != 0) {
        		mLuaFunctionPlayCallback = 0;
        	}
		}
    }
    
    public void stopPlayRecord()
    {
    	if(mPlayer == null)
    		return;
    	
    	mPlayer.release();
    	mPlayer = null;
    }
    
    public void releaseAll()
    {
    	if(mPlayer != null)
    	{
    		mPlayer.release();
        	mPlayer = null;
    	}
    	
    	// The recorder is released without calling stop, and mStartTime and mIsRecording are reset
    	// so that isRecording reports false afterwards.
    	if(mRecorder != null)
    	{
    		mRecorder.release();
            mRecorder = null; 
    	}
    	mStartTime = 0;
    	mIsRecording = false;
    }
    
    public boolean isRecording()
    {
    	return mIsRecording;
    }
}
