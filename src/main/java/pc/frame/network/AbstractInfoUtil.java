/*
 * Builds requests for the configured cloud service and leaves GET or POST sending to subclasses.
 * The path constructor fills a parameter map with defaults: app_key, license, cityid, format xml
 * and timespan 0000. Subclasses change or add entries through publicParams() and addParams before
 * the first responseParse or responseStream call. That call runs initInfoUtil, which turns the map
 * into the DataSourceHandler once. Status, result code and headers are then read from that
 * handler.
 */
package pc.frame.network;

import android.content.Context;
import android.text.TextUtils;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pc.frame.network.DataSourceHandler.Builder;

/**
 * 
 * @param <T>DTO
 */
public abstract class AbstractInfoUtil<T> {
    protected DataSourceHandler infoUtil;
	private Map<String, String> paramsMap;
	private Builder builder;



	public AbstractInfoUtil(Context context, String path) {
		// The host comes from the shared config, and the one-argument Builder fixes the scheme to
		// http and the port to -1.
		builder = new Builder(context, PelbevanConstact.instance(context).getCloudAddr()).path(path);
		paramsMap = new HashMap<String, String>();
		// addParams skips empty values, so a missing key, license or city code just leaves that
		// parameter out.
		addParams("app_key", PelbevanConstact.instance(context).getAppKey());
		addParams("license", PelbevanConstact.instance(context).getLicense());
		publicParams().setCityid(PelbevanConstact.instance(context).getCityCode());
		publicParams().setFormat(ParamsFormat.XML);
		publicParams().setTimespan("0000");
	}
	
	/**
	 * No parameter map here; only the query parameters the Builder parsed from the URI are sent.
	 */
	public AbstractInfoUtil(Context context, URI uri){
		builder = new Builder(context, uri);
	}
	
	public enum ParamsFormat{
		XML, JSON
	}
	
	private PublicParams publicParams;
	/**
	 * Lazily creates one PublicParams whose setters write through addParams into this object's
	 * map.
	 */
	protected final PublicParams publicParams(){
		if (publicParams == null){
			publicParams = new PublicParams();
		}
		return publicParams;
	}
	
	public final class PublicParams{
		protected PublicParams(){}
		public void setVersion(Integer version){
			if (version != null) {
				addParams("version", version.toString());
			}
		}
		public void setFormat(ParamsFormat format){
			// A null format falls back to xml.
			if (format == null) {
				addParams("format", "xml");
			}else{
				switch (format) {
				case XML:
					addParams("format", "xml");
					break;
				case JSON:
					addParams("format", "json");
					break;
				default:
					addParams("format", "xml");
					break;
				}
			}
		}
		public void setCityid(String cityid){
			if (!TextUtils.isEmpty(cityid)) {
				addParams("cityid", cityid);
			}
		}
		public void setPosition(String position){
			addParams("position", position);
		}
		public void setBox(String box){
			addParams("box", box);
		}
		public void setText(boolean isText){
			addParams("text", toFlag(isText));
		}
		public void setEvent(boolean isEvent){
			addParams("event", toFlag(isEvent));
		}
		public void setWeather(boolean isWeather){
			addParams("weather", toFlag(isWeather));
		}
		public void setGraphic(boolean isGraphic){
			addParams("graphic", toFlag(isGraphic));
		}
		public void setTextinfo(int textinfo){
			// Only 0 or 1 is stored; for example 2 is ignored and any earlier value stays.
			if (textinfo < 0 || textinfo > 1) {
				return;
			}
			addParams("textinfo", "" + textinfo);
		}
		public void setGraphic_size(int graphic_size){
			if (graphic_size < 0 || graphic_size > 1) {
				return;
			}
			addParams("graphic_size", "" + graphic_size);
		}
		public void setGraphic_type(int graphic_type){
			addParams("graphic_type", "" + graphic_type);
		}
		public void setRoad_segment(boolean road_segment){
			addParams("road_segment", toFlag(road_segment));
		}
		public void setTimespan(String timespan){
			// For an empty timespan "0000" is stored, and the following addParams call returns
			// early on the empty value, so "0000" remains.
			if (TextUtils.isEmpty(timespan)) {
				addParams("timespan", "0000");
			}
			addParams("timespan", timespan);
		}
		
		private String toFlag(boolean booleanMethod){
			//booleanMethod true:文本传参为0   false:文本传参位1
			return booleanMethod ? "0" : "1";
		}
	}

	
	protected void addParams(String key, String value){
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		paramsMap.put(key, value);
	}
	
	protected void initInfoUtil(){
		// Once built, later parameter changes no longer reach the request.
		if (infoUtil != null) {
			return;
		}
		if (paramsMap != null){
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			Iterator<Entry<String, String>> itAll = paramsMap.entrySet().iterator();
			while (itAll.hasNext()) {
				Entry<String, String> entry = itAll.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
					continue;
				}
				nameValuePairList.add(new BasicNameValuePair(key, value));
			}
			builder.params(nameValuePairList).build();
		}
		infoUtil = builder.build();
	}
	
	protected abstract String responseParse();
	
	protected abstract  InputStream responseStream();
	
	public abstract T getDataInfo(); 
	
	public int getHttpStatusCode(){
		// -1 before any request, because infoUtil is null and the exception is swallowed.
		int httpStatusCode = -1;
		try {
			httpStatusCode = infoUtil.getHttpStatusCode();
		} catch (Exception e) {
		}
		return httpStatusCode;
	}
	/**
	 * 返回httpheader中的resultcode可能为null
	 * @return
	 */
	public Integer getResultCode(){
		// Needs a prior responseParse or responseStream call, because infoUtil is only created
		// there.
		return infoUtil.getResultCode();
	}
	
	protected Map<String, String> getHeaderMap(){
		return infoUtil.getHeaderMap();
	}
	
}
