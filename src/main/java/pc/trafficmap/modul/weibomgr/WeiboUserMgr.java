/*
 * Holds the Sina Weibo OAuth2 token that gates downloads: Init loads the persisted token, Login
 * replaces and persists it, and Logout removes it from memory and storage. Login over an existing
 * session and every Logout clear stored weibo data through WeiboDataMgr and broadcast the update
 * intent so screens refresh. The downloader reads isOauthWeibo, IsOverdue and getAccess_token to
 * decide whether to request and whether to keep results.
 */
package pc.trafficmap.modul.weibomgr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

public class WeiboUserMgr {
	public static WeiboUserMgr instance = null;	
	
	//用户认证
	private Oauth2AccessToken accessToken;
	
	public static WeiboUserMgr Instance() {
		if (instance == null) {
			instance = new WeiboUserMgr();
		}
		return instance;
	}	
	
	public void Init(Context context) {
		accessToken = AccessTokenKeeper.readAccessToken(context);		
	}	
	
	//用户登录
	public void Login(Context tContext, String strACCESS_TOKEN, String strEXPIRES_IN, String strUID) {				    	    
		//登录后清除上次的数据
		if (accessToken != null && accessToken.getToken() != null) {
			// Data is cleared only when a previous token existed, so a first login keeps whatever
			// is stored.
			WeiboDataMgr.Instance().ClearWeiboData();   
		    Intent intent = new Intent("cn.evtalia.action.weiboupdate");
		    tContext.sendBroadcast(intent);			
		}

		//保存新登录的用户数据
		SaveUserSetting(tContext, strACCESS_TOKEN, strEXPIRES_IN, strUID);		    
	}	
	
	//用户注销，清除所有与SINA事务的联系包括所有微博
	public void Logout(Context tContext) {
		accessToken = null;
		//清空设置
		ClearUserSetting(tContext);
		//清空微博
		WeiboDataMgr.Instance().ClearWeiboData();
		//发送广播，整个APP所有相关模块需要处理广播消息，做好工作
	    Intent intent = new Intent("cn.evtalia.action.weiboupdate");
	    tContext.sendBroadcast(intent);
	}			
	
	//返回当前用户是否过期
	public boolean IsOverdue() {
		// A missing token counts as expired, the same as one that is no longer valid.
		if(accessToken != null && accessToken.isSessionValid()) {
			return false;
		}
		return true;
	}
    
    public boolean isOauthWeibo(){
    	if(accessToken == null || TextUtils.isEmpty(accessToken.getToken())){
    		return false;
    	}
    	return true;
    }    
	
	public void SetOverdue(Context tContext) {
	}	
	
	public void GetCurUserInfo() {		
		
	}		
	
	public String getAccess_token(){
		// Throws if no token is held; callers check isOauthWeibo first, as DownloadData does.
		return accessToken.getToken();
	}
	
	public void GetProvUserInfo() {
	}	
	
	//保存用户信息
	private void SaveUserSetting(Context tContext, String strACCESS_TOKEN, String strEXPIRES_IN, String strUID) {		
		//将微博新登录的用户保存起来
		accessToken = new Oauth2AccessToken(strACCESS_TOKEN, strEXPIRES_IN);
		AccessTokenKeeper.keepAccessToken(tContext, accessToken);	
	}			
	
	//清除保存的用户信息
	private void ClearUserSetting(Context tContext) {
		AccessTokenKeeper.clear(tContext);
	}		
}
