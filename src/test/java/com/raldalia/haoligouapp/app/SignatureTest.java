package com.raldalia.haoligouapp.app;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The request signature every call carries: SECRET, then key + value of each field in the keys' Java string order
 * (case-sensitive: "pageSize" before "pagemumber"), all lower-cased, MD5 in upper-case hex. Values worked out by hand.
 */
public class SignatureTest {

    @Test
    public void signsTheFieldsInKeyOrderLowerCased() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("a_key", "shopdemokey");
        map.put("timeStamp", "20240101120000");
        // shopdemosecret2026a_keyshopdemokeytimestamp20240101120000
        assertEquals("0E02D449ACD53C6A985464DE5F0AAE68", ApiClient.getSginature(map));

        map.put("userName", "Alice");
        map.put("pagemumber", "1");
        map.put("pageSize", "20");
        map.put("keyword", "牛奶");
        // shopdemosecret2026a_keyshopdemokeykeyword牛奶pagesize20pagemumber1timestamp20240101120000usernamealice
        assertEquals("A36A26E4370582FEAECFC5000D41C5E7", ApiClient.getSginature(map));
    }
}
