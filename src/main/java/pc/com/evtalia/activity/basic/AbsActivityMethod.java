package pc.com.evtalia.activity.basic;

/**
 * 活动页面基础接口
 * 
 *
 */
public interface AbsActivityMethod {
}
