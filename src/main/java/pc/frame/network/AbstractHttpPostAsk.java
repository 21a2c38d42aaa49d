/*
 * POST flavour of AbstractInfoUtil that sends the collected parameters as a UTF-8 form body.
 * Unlike the GET flavour it makes no network availability check first, so a failed connection
 * shows up as a null reply from HttpConnect.
 */
package pc.frame.network;

import android.content.Context;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class AbstractHttpPostAsk<T> extends AbstractInfoUtil<T> {

    public AbstractHttpPostAsk(Context context, String path) {
        super(context, path);
    }
	
	public AbstractHttpPostAsk(Context context, URI uri){
		super(context, uri);
	}

	protected Object httpPostResponse(){
		Object object = null;
		try {
			// A malformed URI leaves object null, and the converters then return null.
			object = infoUtil.responsePost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected String responseParse() {
		initInfoUtil();
		return infoUtil.infoString(httpPostResponse());
	}

	@Override
	protected InputStream responseStream() {
		initInfoUtil();
		return infoUtil.infoStream(httpPostResponse());
	}
	
}
