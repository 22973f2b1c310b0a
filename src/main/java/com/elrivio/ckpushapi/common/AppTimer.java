/*
 * Measures elapsed wall-clock milliseconds from construction or from the last start or reset. A
 * separate flag marks the timer as running, but clearing it does not stop the count.
 */
package com.elrivio.ckpushapi.common;

public class AppTimer {
	long mStart = 0;
	boolean bTimerFlag = false;

	public AppTimer() {
		mStart = System.currentTimeMillis();
	}
	
	public long getTerm(){
		return (System.currentTimeMillis() - mStart);
	}
	
	public String getTermMS(String split){
		return "Term(" + getTerm() + "ms)"+split;
	}
	
	public void startTimer(){
		bTimerFlag = true;
		mStart = System.currentTimeMillis();
	}
	
	public void stopTimer(){
		bTimerFlag = false;
	}
	
	public void resetTimer(){
		mStart = System.currentTimeMillis();
	}
	
	public boolean getTimerFlag(){
		return bTimerFlag;
	}
}
