/*
 * Holds a player's state as one int of bit flags, where each main state contains the bits of the
 * state before it, and BUFFERING and ERROR are separate bits that can be added on top. Setters
 * either replace the whole value or OR a flag into it; the is methods test for an exact value, and
 * the has methods test that every bit of a mask is present.
 */
package com.huawei.softclient.common.audioplayer.playback;

public class PlayerHubState {
	
	private static final int ORIGINAL = 1;
	
	private static final int PREPARING = ORIGINAL | ORIGINAL << 1;			/*3*/
	
	private static final int PREPARED = PREPARING | PREPARING << 1;			/*7*/
	
	private static final int PLAYING = PREPARED | PREPARED << 1;			/*15*/
	
	/**
	 * COMPLETE, PAUSED and STOPED each add one high bit to PREPARED, giving 135, 23 and 39, so
	 * none of them contains the PLAYING bit 8.
	 */
	private static final int COMPLETE = PREPARED | 1 << 7;				/*128 + 7*/
	
	private static final int PAUSED = PREPARED | 1 << 4;				/*7 + 16*/
	
	private static final int STOPED = PREPARED | 1 << 5;				/*7 + 32*/

	private static final int BUFFERING = 1 << 6;									/*64*/
	
	private static final int ERROR = 1 << 8;
	
	/**
	 * Starts at 0, which matches no is method and no has method until a setter runs.
	 */
	private int mState = 0;								//当前状态

	public int getState() {
		return mState;
	}

	public void setPreparing() {
		this.mState = PREPARING;
	}
	
	public void setPrepared() {
		this.mState = PREPARED;
	}
	
	/**
	 * Keeps a BUFFERING bit that is already set, so playing while buffering gives 15 | 64 = 79,
	 * for which isPlaying is false but hasPlaying is true.
	 */
	public void setPlaying() {
		if( this.hasBuffering() ){
			this.mState =  PLAYING | BUFFERING;
		}else {
			this.mState = PLAYING;
		}
	}
	
	public void setPaused() {
		if( this.hasBuffering() ){
			this.mState = PAUSED | BUFFERING;
		}else {
			this.mState = PAUSED;
		}
	}
	
	/**
	 * ORs rather than replaces, so from PLAYING 15 this gives 143; isComplete is then false, while
	 * hasComplete and hasPlaying are both true.
	 */
	public void setComplete() {
		this.mState = this.mState | COMPLETE;
	}
	
	public void setStoped() {
		if( this.hasBuffering() ){
			this.mState =   STOPED | BUFFERING;
		}else {
			this.mState = STOPED;
		}
	}
	
	public void setBuffering() {
		// Before preparation finishes, the earlier bits are dropped and exactly 64 is left, so
		// isBuffering holds; later states keep their bits.
		if( this.isOriginal() || this.isPreparing()){
			this.mState = BUFFERING;
		}else {
			this.mState = this.mState | BUFFERING;
		}
	}	
	
	public void clearBuffering(){
		this.mState = this.mState & ~BUFFERING;
	}
	
	public void setError() {
		this.mState = this.mState | ERROR;
	}
	
	public void setOriginal() {
		this.mState = ORIGINAL;
	}
	
	public void setState(int state) {
		this.mState = state;
	}
	
	public boolean isPreparing() {
		return  this.mState == PREPARING;
	}
	
	public boolean isPrepared() {
		return  this.mState == PREPARED;
	}
	
	
	public boolean isPlaying() {
		return  this.mState == PLAYING;
	}
	
	
	public boolean isPaused() {
		return  this.mState == PAUSED;
	}
	
	public boolean isComplete() {
		return  this.mState == COMPLETE;
	}
	
	public boolean isStoped() {
		return  this.mState == STOPED;
	}
	
	
	public boolean isBuffering() {
		return  this.mState == BUFFERING;
	}
	
	public boolean isError() {
		return  this.mState == ERROR;
	}
	
	public boolean isOriginal() {
		return  this.mState == ORIGINAL;
	}
	
	public boolean hasPreparing() {
		return ( this.mState & PREPARING ) == PREPARING;
	}

	public boolean hasPrepared() {
		return ( this.mState & PREPARED ) == PREPARED;
	}
	
	public boolean hasPlaying() {
		return ( this.mState & PLAYING ) == PLAYING;
	}
	
	public boolean hasPaused() {
		return ( this.mState & PAUSED ) == PAUSED;
	}
	
	public boolean hasComplete() {
		return ( this.mState & COMPLETE ) == COMPLETE;
	}
	
	public boolean hasStoped() {
		return ( this.mState & STOPED ) == STOPED;
	}
	
	public boolean hasBuffering() {
		return ( this.mState & BUFFERING ) == BUFFERING;
	}
	
	public boolean hasError() {
		return ( this.mState & ERROR ) == ERROR;
	}
	
	public boolean hasOriginal() {
		return ( this.mState & ORIGINAL ) == ORIGINAL;
	}

}
