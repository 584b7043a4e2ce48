// Stand-in for the ByteConverter library: strings to and from bytes in a named charset.
package anywheresoftware.b4a.agraham.byteconverter;

import java.io.UnsupportedEncodingException;

public class ByteConverter {
    public byte[] StringToBytes(String s, String charset) throws UnsupportedEncodingException {
        return s.getBytes(charset);
    }

    public String StringFromBytes(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(data, charset);
    }
}
