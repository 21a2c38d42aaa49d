/*
 * Pairs each key with the same-index value, using an empty string once values runs out: keys a,b
 * with values 1 give a=1 and b empty.
 */
package pc.trafficmap.protocol;

import java.util.HashMap;
import java.util.Map;

public class ParamUtils {
    
    public static Map<String, String> parse(String[] keys,String[] values) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            for(int i=0; i<keys.length; i++) {
                String value = values.length>i ? values[i] : "";
                params.put(keys[i], value);
            }
        }
        catch(Exception e) {
            
        }
        return params;
    }
}
