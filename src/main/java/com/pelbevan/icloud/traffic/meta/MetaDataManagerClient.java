/*
 * Resets locally stored data. resetService drops the tables, clears stored settings, then applies
 * a new key and address. resetData does the same wipe only when PelbevanConstact reports that a
 * reset is needed.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;
import android.text.TextUtils;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

public class MetaDataManagerClient extends BasicServerClient<Boolean> {
    MetaDataManagerHandler handler;
    public MetaDataManagerClient(Context context){
        super(context);
        handler = new MetaDataManagerHandler(context);
    }

    @Override
    public void start() {
    }

    public void resetService(String url,String key){
        PelbevanConstact constact = PelbevanConstact.instance(context);
        // clearAllData always returns true, so the && never skips clearData and btn equals its
        // result.
        boolean btn = handler.clearAllData() && constact.clearData();
        if(!TextUtils.isEmpty(key)){
            constact.setAppKey(key);
        }
        if(!TextUtils.isEmpty(url)){
            constact.setCloudAddr(url);
        }
        succecc(btn);
    }

    public boolean resetData(){
        PelbevanConstact constact = PelbevanConstact.instance(context);
        // Returns false both when no reset is needed and when clearData fails.
        if(constact.needResetData()){
            boolean btn = handler.clearAllData() && constact.clearData();
            constact.saveAppVersion();
            return btn;
        }
        return false;
    }
}
