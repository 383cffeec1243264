// Small replacement of the Decoder.BASE64Encoder class, written for this project: standard Base64
// via java.util.Base64 (the one caller encodes a 16-byte digest, which needs no line breaks).
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
