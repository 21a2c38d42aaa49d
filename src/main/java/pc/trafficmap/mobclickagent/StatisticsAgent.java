/*
 * Reports user actions to the Umeng MobclickAgent analytics service as named events. Each action
 * has its own static method that takes the caller's Context and passes it on unchanged. Most
 * methods send a fixed event id. The post-related methods turn the Weibo_Type value into a label
 * string and send it under a shared event id, and online time is measured with a begin/end pair.
 * Nothing is stored here, so the caller decides when and how often each event fires.
 */
package pc.trafficmap.mobclickagent;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;

public class StatisticsAgent
{
    //发送意见反馈
    public static void sendFeedback(Context context)
    {
    }
    
    
    //收到新的回复通知 
    public static void newReplyNotification(Context context)
    {
    }
    
    
    //在线时长
    public static void online_timeBegin(Context context)
    {
        // Starts a timed event that online_timeEnd finishes through the same id "online_time";
        // both ids must stay equal and begin should run before end for a duration to be recorded.
        MobclickAgent.onEventBegin(context, "online_time");
    }
    public static void online_timeEnd(Context context)
    {
        MobclickAgent.onEventEnd(context, "online_time");
    }
    
    
    //微博授权 
    public static void weibo_Oauth(Context context)
    {
        MobclickAgent.onEvent(context, "weibo_oauth");
    }
    
    
    //最新微博发送
    public static void weibo_latish_send(Context context)
    {
        // Uses the same event id "weibo_send" as weibo_send but its own label, so latest-post
        // sends can be told apart from typed sends in the same event.
        MobclickAgent.onEvent(context, "weibo_send", "weibo_latish_send");
    }
    
    
    //查看微博 
    public static void weibo_show(Context context, Weibo_Type type)
    {
        // Stays null for any type not listed in the switch, and that null label is then passed to
        // onEvent unchanged.
        String strDesc = null;
        
        // Maps each of the seven listed post types to a label with the prefix "weibo_show_"; for
        // example WEATHER gives "weibo_show_weather".
        switch(type)
        {
            case CONGESTION:
                strDesc = "weibo_show_congestion";
                break;
            case ACCIDENT:
                strDesc = "weibo_show_accident";
                break;
            case PERIL:
                strDesc = "weibo_show_peril";
                break;
            case POLICE:
                strDesc = "weibo_show_police";
                break;
            case WEATHER:
                strDesc = "weibo_show_weather";
                break;
            case ASKING:
                strDesc = "weibo_show_asking";
                break;
            case ORDINARY:
                strDesc = "weibo_show_ordinary";
                break;
            default:
                break;
        }
        
        MobclickAgent.onEvent(context, "weibo_show", strDesc);
    }
    
    
    //微博发送
    public static void weibo_send(Context context, Weibo_Type type, boolean blncamera)
    {
        //相机微博数
        if (blncamera)
        {
            MobclickAgent.onEvent(context, "weibo_send", "weibo_camera");
        }
        
        String strDesc = null;
        
        // Uses the same mapping as weibo_show but with the bare prefix "weibo_"; for example
        // POLICE gives "weibo_police".
        switch(type)
        {
            case CONGESTION:
                strDesc = "weibo_congestion";
                break;
            case ACCIDENT:
                strDesc = "weibo_accident";
                break;
            case PERIL:
                strDesc = "weibo_peril";
                break;
            case POLICE:
                strDesc = "weibo_police";
                break;
            case WEATHER:
                strDesc = "weibo_weather";
                break;
            case ASKING:
                strDesc = "weibo_asking";
                break;
            case ORDINARY:
                strDesc = "weibo_ordinary";
                break;
            default:
                break;
        }
        
        MobclickAgent.onEvent(context, "weibo_send", strDesc);
    }
    
    
    //微博评论 
    public static void weibo_comment(Context context, Weibo_Type type)
    {
        String strDesc = null;
        
        // Labels here carry the prefix "weibo_comment_" and go out under the event id
        // "weibo_comment"; for example ASKING gives "weibo_comment_asking".
        switch(type)
        {
            case CONGESTION:
                strDesc = "weibo_comment_congestion";
                break;
            case ACCIDENT:
                strDesc = "weibo_comment_accident";
                break;
            case PERIL:
                strDesc = "weibo_comment_peril";
                break;
            case POLICE:
                strDesc = "weibo_comment_police";
                break;
            case WEATHER:
                strDesc = "weibo_comment_weather";
                break;
            case ASKING:
                strDesc = "weibo_comment_asking";
                break;
            case ORDINARY:
                strDesc = "weibo_comment_ordinary";
                break;
            default:
                break;
        }
        
        MobclickAgent.onEvent(context, "weibo_comment", strDesc);
    }
    
    
    //注册并首次登录
    public static void register_first(Context context)
    {
        MobclickAgent.onEvent(context, "register_first");
    }
    
    
    //导航  
    public static void navi(Context context)
    {
        MobclickAgent.onEvent(context, "navi");
    }
    
    
    //查看天气 
    public static void weather_show(Context context)
    {
        MobclickAgent.onEvent(context, "weather_show");
    }
    
    //设置页面中，主动刷新的点击事件 
    public static void set_refresh(Context context)
    {
        MobclickAgent.onEvent(context, "set_refresh");
    }
    
    //设置页面中，可视范围选择
    public static void set_range(Context context, int range)
    {
        // The int range goes straight to the onEvent overload that takes an int, without being
        // turned into a label string.
        MobclickAgent.onEvent(context, "set_range", range);
    }
    
    
    //设置页面中，city选择 
    public static void city(Context context, String cityID)
    {
        // The city id string itself becomes the label of the "city" event, so each distinct id
        // shows up as its own value.
        MobclickAgent.onEvent(context, "city", cityID);
    }
   
}
