/*
 * Adapts the SDK's string callback to a typed WeiboRequestListener: each subclass supplies parse,
 * onComplete hands the parsed value on, and the two error callbacks forward their exception
 * unchanged.
 */
package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 把新浪微博接口的应答解析后交给 WeiboRequestListener；出错时原样转交。
 */
abstract class ParsedRequestListener<T> implements RequestListener {

	private final WeiboRequestListener<T> listener;

	ParsedRequestListener(WeiboRequestListener<T> listener) {
		this.listener = listener;
	}

	/** The reply body as the listener's result. */
	abstract T parse(String response);

	@Override
	public void onComplete(String response) {
		// An exception thrown by parse leaves onComplete uncaught, so it reaches the SDK caller
		// rather than the listener's onError.
		listener.onComplete(parse(response));
	}

	@Override
	public void onIOException(IOException e) {
		listener.onIOException(e);
	}

	@Override
	public void onError(WeiboException e) {
		listener.onError(e);
	}
}
