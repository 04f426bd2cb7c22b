/*
 * Turns bytes into printable text and back. encodeCompressed deflates the bytes with DeflateUtil
 * and passes the result to TextCodec.toText; decodeCompressed applies the same two steps in
 * reverse order. The text starts with the compressed length as decimal digits and a comma,
 * followed by letters, with a digit from 0 to 5 written only where it changes.
 */
package data.codec;

public class CompressedTextCodec {
    public CompressedTextCodec() {
        super();
    }

    /**
     * Round-trips 10024 bytes that cycle through 0..254 and prints any byte that differs, then
     * round-trips a short ASCII string.
     */
    public static final void main(String[] argv) {
        byte[] data = new byte[10024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte)(i % 255);
        }

        String compressed = encodeCompressed(data);
        System.out.println("Coded data is :\n" + compressed);
        byte[] raw = decodeCompressed(compressed);

        for (int i = 0; i < data.length; i++) {
            if (data[i] != raw[i]) {
                System.out.println("DECODE FAILED got " + raw[i] +
                                   " when expected " + data[i]);
            }
        }

        String test = "Titan3aa0255Titan2aa2550TitanTitan";
        compressed = encodeCompressed(test.getBytes());
        System.out.println("Coded data is :\n" + compressed);
        String uncoded = new String(decodeCompressed(compressed));

        System.out.println("uncoded is " + uncoded);
    }

    public final static String encodeCompressed(byte[] data) {
        byte[] compressed = DeflateUtil.deflate(data);
        return TextCodec.toText(compressed);
    }

    public final static byte[] decodeCompressed(String text) {
        byte[] buff = TextCodec.fromText(text);
        // fromText yields null when the header or a letter is malformed, and that null is returned
        // instead of being inflated.
        if (buff == null)
            return null;

        return DeflateUtil.inflate(buff);
    }


}
