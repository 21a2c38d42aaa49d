/*
 * Base for network clients. It holds a DhNet instance, an optional progress dialog and one result
 * callback. Subclasses implement start and report through succecc or error, which forward to the
 * registered callback and drop the result when none is registered. The dialog appears only while
 * needDialog is true, which is the default. It is built on its first show with that call's
 * message, and later shows reuse it, first message included.
 */
package com.pelbevan.icloud.traffic.basic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.pelbevan.icloud.traffic.R;

import net.duohuo.dhroid.net.DhNet;

public abstract class BasicServerClient<T> extends AbstractPotrocol{

	public BasicServerClient(Context context) {
		super(context);
		// Kept in a field of its own because the parent's context field is private.
		this.context=context;
		net=new DhNet();
}
	protected boolean needDialog = true;
	protected Dialog progressDialog;
	protected Context context;
	protected DhNet net;
	
	protected final String META_CHANGED="com.pelbevan.icloud.traffic.meta.META_CHANGED";
	public void setShowDialog(boolean needDialog) {
		this.needDialog = needDialog;
	}
	
	public void setDialog(Dialog dialog){
		this.progressDialog = dialog;
	}
	
	public abstract void start();
	
	public void stop(){
		
	}
	
	public void showDialog() {
		if(needDialog){
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(context, "", context.getString(R.string.downdefaulttips));
			else
				progressDialog.show();			
		}
	}
	
	/**
	 * msg is a string resource id, formatted with an empty string as its argument.
	 */
	public void showDialog(int msg) {
		if(needDialog){
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(context, "", context.getString(msg, ""));
			else
				progressDialog.show();			
		}
	}
	
	public void showDialog(String msg){
		if(needDialog){
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(context, "", msg);
			else
				progressDialog.show();			
		}
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	public void hideDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	private CallBack<T> callBack;
	
	/**
	 * Holds one callback; registering again replaces the previous one.
	 */
	public void registerDataReceiver(CallBack<T> callBack) {
		this.callBack = callBack;
	}
	
	protected void succecc(T r){
		if(callBack != null){
			callBack.success(r);
		}
	}
	
	protected void error(int code,String msg){
		if(callBack != null){
			callBack.error(code, msg);
		}
	}
	
	public interface CallBack<T>{
		public void success(T r);
		public void error(int code, String msg);
	}
}
