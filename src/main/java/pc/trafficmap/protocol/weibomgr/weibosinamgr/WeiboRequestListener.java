package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

/**
 * 新浪微博请求回调: the parsed result of a Sina Weibo API request. The services call it on the
 * request's background thread, not on the UI thread.
 */
public interface WeiboRequestListener<T> {

	/** 请求完成, with the parsed reply */
	void onComplete(T response);

	/** 网络异常 */
	void onIOException(IOException e);

	/** 新浪返回错误 (a non-2xx answer) */
	void onError(WeiboException e);
}
