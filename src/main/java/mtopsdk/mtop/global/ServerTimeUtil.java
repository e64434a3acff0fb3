/*
 * Estimates server time in whole seconds by adding a stored offset to the local clock.
 */
package mtopsdk.mtop.global;

import mtopsdk.common.util.SdkLog;
import mtopsdk.common.util.StringUtils;
import mtopsdk.state.StateStore;

public class ServerTimeUtil {




    public static long getServerTime() {
        // Local milliseconds are truncated to seconds before the offset is added: 12345678 ms with
        // offset 3 gives 12345 + 3 = 12348.
        return getTimeOffset() + System.currentTimeMillis()/1000;
    }
    
    public static long getTimeOffset(){
        String timeoffset = StateStore.getTimeOffset();
        if (StringUtils.isNotBlank(timeoffset)) {
            try{
                return Long.parseLong(timeoffset);
            }catch(NumberFormatException e){
                SdkLog.e("mtopsdk.SDKUtils","[getTimeOffset]parse t_offset failed");
            }
        } else {
            // A missing or blank offset is stored as "0"; an unparsable one is logged and 0 is
            // returned without overwriting the stored value.
            StateStore.setValue("t_offset","0");
        }
        return 0;
    }
}
