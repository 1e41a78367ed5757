/*
 * Runs a background thread with its own `Looper` that polls the camera's recording info every 10
 * seconds through the manager's connector. Callers set a `RefreshState` and a callback handler
 * under `stateLock`. Each `RefreshTask` snapshots both, polls, and reposts itself while it is
 * still the current task. Connection error codes and exceptions go to
 * `manager.onNetConnectException`; any other failure code is posted as message 4100 to the
 * callback handler. The thread must be started first, because `handler` stays null until `run`
 * creates it and scheduling fails until then.
 */
package com.qihoo.dr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.dr.pojo.FileEnums;
import com.qihoo.dr.pojo.RecordingInfo;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.utils.DRLog;

public final class CameraStatusRefresher extends Thread {
	
	/**
	 * `NONE` halts polling: a task that reads `NONE` returns without rescheduling.
	 */
	public enum RefreshState {
		NONE(0),
		CAMERA(1),
		VIDEO_PLAYBACK(2),
		SETTING(3);
		
		private int code = 0;
		private RefreshState(int code) {
			this.code = code;
		}
	}
	
	/**
	 * A copy taken under the lock, so a task reads the state and handler together as one
	 * consistent pair.
	 */
	final class RefreshRequest {
		public RefreshState state;
		public Handler handler;
		public RefreshRequest(RefreshState state) {
			this.state = state;
			this.handler = null;
		}
	}
	
	/**
	 * Created inside `run` after `Looper.prepare`, so it is bound to this thread's looper. Message
	 * 100 quits that looper and ends the thread.
	 */
	static final class RefreshHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			if(msg == null) return;
			if(msg.what == 100) {
				try {
					this.getLooper().quit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.handleMessage(msg);
		}
	}
	
	final class RefreshTask implements Runnable {
		@Override
		public final void run() {
			final RefreshRequest request = new RefreshRequest(RefreshState.NONE);
			if(!copyState(request)) return;
			
			if(RefreshState.CAMERA != request.state
					&& RefreshState.VIDEO_PLAYBACK != request.state
					&& RefreshState.SETTING != request.state) {
				return;
			}
			
			if(!doRefresh(request.state, request.handler)) return;
			synchronized(stateLock) {
				// An immediate `scheduleRefresh` replaces `refreshTask`, so an older task that was
				// already running ends its chain here instead of running two polling loops.
				if(this == refreshTask)
					scheduleRefresh(false);
			}
		}
	}
	
	private final Object stateLock = new Object();
	private CameraServiceManager manager = null;
	/**
	 * When true, `doRefresh` returns false and the polling chain stops; `requestRefresh` clears
	 * it.
	 */
	private boolean cancelled;
	public Handler handler = null;
	private RefreshRequest currentState = new RefreshRequest(RefreshState.NONE);
	private RefreshTask refreshTask = null;
	
	public CameraStatusRefresher(CameraServiceManager manager) {
		this.manager = manager;
	}
	
	private void handleConnectException() {
		if(this.manager == null) return;
		this.manager.onNetConnectException();
	}
	
	private boolean copyState(RefreshRequest dstReq) {
		if(dstReq == null) return false;
		synchronized(this.stateLock) {
			dstReq.state = this.currentState.state;
			dstReq.handler = this.currentState.handler;
		}
		return true;
	}
	
	/**
	 * In immediate mode, any pending task is removed and a new one is posted with no delay.
	 * Otherwise the existing task is reposted after 10 * 1000 ms = 10 s. Returns false when the
	 * looper is not running yet.
	 */
	private boolean scheduleRefresh(boolean immediate) {
		synchronized(this.stateLock) {
			if(this.handler == null) return false;
			if(immediate && this.refreshTask != null) {
				this.handler.removeCallbacks(this.refreshTask);
				this.refreshTask = null;
			}
			if(this.refreshTask == null) 
				this.refreshTask = new RefreshTask();
			return immediate ? this.handler.postDelayed(this.refreshTask, 0) 
								: this.handler.postDelayed(this.refreshTask, 10 * 1000);
		}
	}
	
	/**
	 * The tab is only used for logging. Returns true after failures and exceptions, so polling
	 * continues; it returns false only on cancel or an unknown state.
	 */
	private boolean doRefresh(RefreshState state, Handler callbackHandler) {
		DRLog.d("CameraStatusRefresher", "doRefresh isCancel = " + cancelled);
		if(cancelled)
			return false;
		FileEnums.MainTab tab = null;
		if(RefreshState.CAMERA == state) tab = FileEnums.MainTab.VIEW;
		else if(RefreshState.VIDEO_PLAYBACK == state) tab = FileEnums.MainTab.ALBUM;
		else if(RefreshState.SETTING == state) tab = FileEnums.MainTab.SETUP;
		else return false;
		DRLog.d("CameraStatusRefresher", "StatusRefresher: getCameraStatus(" + tab + ")");
		try {
			RecordingInfo r_status = manager.connector.getRecordingInfo();
			// Checked again because `getRecordingInfo` can block, and a cancel may arrive
			// meanwhile.
			if(this.cancelled)
				return false;
			DRLog.d("CameraStatusRefresher", "refresh camera r_status " + r_status);
			if(r_status.getResultStatus().equals(Result.Result_Fail)) {
				String errCode = r_status.errorCode;
				switch(errCode) {
				// connection-level failures are handled by the service manager
				case "-10003":
				case "-2":
				case "-10004":
				case "-10005":
					handleConnectException();
					break;
				default: 
					if(callbackHandler != null) {
						Message napMsg = callbackHandler.obtainMessage();
						napMsg.what = 4100;
						napMsg.obj = errCode;
					    callbackHandler.sendMessage(napMsg);
					}
					break;
				}
			}
		} catch (Exception e) {
			DRLog.e("CameraStatusRefresher", "refresh camera r_status error: ", e);
			handleConnectException();
		}
		return true;
	}
	
	/**
	 * Clears the cancel flag and restarts polling at once with the new screen state.
	 */
	public final boolean requestRefresh(RefreshState state, Handler callbackHandler) {
		this.cancelled = false;
		this.setState(state, callbackHandler);
		return this.scheduleRefresh(true);
	}
	
	public final boolean setState(RefreshState state, Handler callbackHandler) {
		synchronized(this.stateLock) {
			this.currentState.state = state;
			this.currentState.handler = callbackHandler;
		}
		return true;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Must follow `Looper.prepare`, because a no-argument `Handler` binds to the calling
		// thread's looper.
		this.handler = new RefreshHandler();
		this.scheduleRefresh(true);
		Looper.loop();
	}
	
}
