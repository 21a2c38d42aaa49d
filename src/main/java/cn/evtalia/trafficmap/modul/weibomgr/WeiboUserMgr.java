/*
 * Holds the Sina weibo OAuth2 access token in memory and mirrors it to local storage through
 * AccessTokenKeeper. Init loads the stored token, Login replaces it, and Logout clears both
 * copies. Logout, and Login when a token was already held, wipe the cached weibo data in
 * WeiboDataMgr and broadcast the weibo-update action so the UI redraws. IsOverdue and isOauthWeibo
 * answer from the in-memory token only.
 */
package cn.evtalia.trafficmap.modul.weibomgr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

public class WeiboUserMgr {
	public static WeiboUserMgr instance=null;
	
	private Oauth2AccessToken accessToken;
	
	public static WeiboUserMgr Instance(){
		if(instance==null){
			instance=new WeiboUserMgr();
		}
		return instance;
	}
	
	public void Init(Context context){
		//获取本地微博oauth2帐户的access token信息
		accessToken = AccessTokenKeeper.readAccessToken(context);
	}
	
	/**
	 * 登陆后调用本函数来保存微博帐户的access token信息
	 */
	public void Login(Context tContext,String strACCESS_TOKEN,String strEXPIRES_IN,String strUID){
		// The check looks at the token held before this login, so a first login, or one right
		// after Logout has nulled it, skips the cache wipe.
		if(accessToken!=null && accessToken.getToken()!=null){
			//只有accessToken不为null，且其Token值不为null，才需要清除精彩微博缓冲数据
			//重新登陆之后也有可能accessToken为null或其Token值为null，这时无需清除微博缓存数据
			
			//清空原精彩微博数据
			WeiboDataMgr.Instance().ClearWeiboData();
			//发送"cn.evtalia.action.weiboupdate"消息要求更新微博UI
			Intent intent = new Intent("cn.evtalia.action.weiboupdate");
			tContext.sendBroadcast(intent);
		} 
		
		SaveUserSetting(tContext, strACCESS_TOKEN, strEXPIRES_IN, strUID);
	}
	
	public void Logout(Context tContext){
		accessToken=null;
		ClearUserSetting(tContext);
		//清空精彩微博数据
		WeiboDataMgr.Instance().ClearWeiboData();
		//发送"cn.evtalia.action.weiboupdate"消息要求更新微博UI
		Intent intent = new Intent("cn.evtalia.action.weiboupdate");
		tContext.sendBroadcast(intent);
	}
	
	/**
	 * Also true when Init never ran or Logout was called, because the token is then null.
	 */
	public boolean IsOverdue(){
		if (accessToken==null || !accessToken.isSessionValid()){
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isOauthWeibo(){
		// Only checks that a token string exists, so an expired token still counts here, unlike in
		// IsOverdue.
		if(accessToken!=null && !TextUtils.isEmpty(accessToken.getToken())){
			return true;
		} else {
			return false;
		}
	}
	
	//设置帐户过期
	public void SetOverdue(Context tContext){
		
	}
	
	
	public void GetCurUserInfo(){
		
	}
	
	/**
	 * 获取access token值
	 */
	public String getAccess_token(){
		return accessToken.getToken();
	}
	
	public void GetProvUserInfo(){
		
	}
	
	private void SaveUserSetting(Context tContext,String strACCESS_TOKEN,String strEXPIRES_IN,String strUID){
		accessToken=new Oauth2AccessToken(strACCESS_TOKEN, strEXPIRES_IN);
		// Writes the token to storage so that a later Init reads it back.
		AccessTokenKeeper.keepAccessToken(tContext, accessToken);
	}
	
	private void ClearUserSetting(Context tContext){
		AccessTokenKeeper.clear(tContext);
	}
}
