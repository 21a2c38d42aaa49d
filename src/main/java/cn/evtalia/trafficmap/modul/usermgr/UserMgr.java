/*
 * Keeps the app's current user, personal info and car info behind a lazily created shared
 * instance. InitUserData loads the stored user through EvtaliaConfig, defaultRegister obtains a
 * license when none is held, and UpdateCurUserInfo replaces the current user and writes it back to
 * the config. SetContext should run before these three, since each passes the static mContext on
 * and it is null until set.
 */
package cn.evtalia.trafficmap.modul.usermgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.trafficmap.appconfigmgr.EvtaliaConfig;
import cn.evtalia.trafficmap.protocol.ProtocolDef;
import cn.evtalia.trafficmap.protocol.registermgr.DefaultUserRegisterUtil;

public class UserMgr {
	public static UserMgr instance = null;
	/**
	 * Static, so it is shared by every UserMgr and reachable from the static UpdateCurUserInfo;
	 * null until InitUserData or UpdateCurUserInfo runs.
	 */
	private static TrafficMapUser mCurUser = null;
	private UserPerInfo mUserPerInfo = null;
	private UserCarPerinfo mUserCarPerInfo = null;
	static Context mContext;
	
	public UserMgr()
	{
		
	}
	
	public static UserMgr Instance()
	{
		if (instance == null)
		{
			instance = new UserMgr();
		}
		return instance;
	}
	
	public void SetContext(Context tContext)
	{
		mContext = tContext;
	}
	
	public void InitUserData()
	{
		// The user is filled before it is assigned, so mCurUser is only switched to an object that
		// has finished loading.
		TrafficMapUser newCurUser = new TrafficMapUser();
		EvtaliaConfig.Instance().getUserInfo(mContext, newCurUser);
		mCurUser = newCurUser;
		
		mUserPerInfo = new UserPerInfo();
		mUserCarPerInfo = new UserCarPerinfo();
	}
	
	/**
	 * Returns true at once when the current user already holds a non-empty license. Otherwise it
	 * makes up to two attempts, each with a fresh DefaultUserRegisterUtil; the first non-empty
	 * license becomes a new user whose number is the protocol IMSI and whose other fields keep
	 * their defaults, saved through UpdateCurUserInfo. If both attempts give an empty string it
	 * returns false and the current user is left as it was.
	 */
	public boolean defaultRegister()
	{
		if (mCurUser == null)
		{
		}
		else if (TextUtils.isEmpty(mCurUser.getStrLicense()) == false)
		{
			return true;
		}
		
		
		int nRegisterCount = 2;
		for(int i = 0; i < nRegisterCount; i++)
		{
			DefaultUserRegisterUtil tRegister = new DefaultUserRegisterUtil(mContext);
			String strLicense = tRegister.getDataInfo();
			
			if(strLicense.length() != 0)
			{
				TrafficMapUser newCurUser = new TrafficMapUser();
				newCurUser.strLicense = strLicense;
				newCurUser.strNO = ProtocolDef.theProtocolDef.IMSI;
				UpdateCurUserInfo(newCurUser);
				
				return true;
			}
		}
		
		return false;
	}
	
	public TrafficMapUser GetCurUserInfo()
	{
		return mCurUser;
	}
	
	public static void UpdateCurUserInfo(TrafficMapUser tCurUser)
	{
		if (tCurUser != null)
		{
			// Stores a copy, so later changes the caller makes to tCurUser do not reach the
			// current user.
			TrafficMapUser newCurUser = new TrafficMapUser(tCurUser);
			mCurUser = newCurUser;
			
	    	// Five fields are written; nCurState is not among them, so it is not persisted here.
	    	EvtaliaConfig.Instance().setUserInfo(mContext,
	    			mCurUser.getStrUserName(), 
	    			mCurUser.getStrPassword(), 
	    			mCurUser.getStrNO(), 
	    			mCurUser.getStrLicense(), 
	    			mCurUser.getnRememberPassword());
		}
	}
	
	public void LogOutCurUser()
	{
		// Changes only the in-memory state; nothing is written to the config.
		mCurUser.setnCurState(0);
	}
	
	public void UpdateUserPerInfo(UserPerInfo pUserPerInfo)
	{
		// A null argument is ignored and the previous object stays in place; UpdateUserCarPerInfo
		// below follows the same rule.
		if(pUserPerInfo != null)
		{
			mUserPerInfo = pUserPerInfo;
		}
	}
	
	public UserPerInfo GetUserPerInfo()
	{
		return mUserPerInfo;
	}
	
	public void UpdateUserCarPerInfo(UserCarPerinfo pUserCarPerInfo)
	{
		if(pUserCarPerInfo != null)
		{
			mUserCarPerInfo = pUserCarPerInfo;
		}
	}
	
	public UserCarPerinfo GetUserCarPerInfo()
	{
		return mUserCarPerInfo;
	}
}
