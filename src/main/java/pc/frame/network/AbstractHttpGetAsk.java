/*
 * GET flavour of AbstractInfoUtil. responseParse and responseStream build the handler once and
 * return null without sending anything when the network is unavailable. Otherwise they issue a GET
 * with the parameters in the query string and convert the raw reply to text or a stream.
 */
package pc.frame.network;

import android.content.Context;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import pc.trafficmap.tools.NetWorkHandler;

public abstract class AbstractHttpGetAsk<T> extends AbstractInfoUtil<T> {

	public AbstractHttpGetAsk(Context context, String path) {
		super(context, path);
	}
	
	public AbstractHttpGetAsk(Context context, URI uri){
		super(context, uri);
	}

	protected Object httpGetResponse(){
		Object object = null;
		try {
			// A malformed URI is printed and reported as a null response, which infoString and
			// infoStream turn into null.
			object = infoUtil.responseGet();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Deprecated
	protected String parseResponse(){
		return responseParse();
	}
	
	@Override
	protected String responseParse() {
		initInfoUtil();
		return NetWorkHandler.Instance(infoUtil.context).isNetworkAvailable() ? infoUtil.infoString(httpGetResponse()) : null;
	}

	@Override
	protected InputStream responseStream() {
		initInfoUtil();
		return NetWorkHandler.Instance(infoUtil.context).isNetworkAvailable() ? infoUtil.infoStream(httpGetResponse()) : null;
	}
}
