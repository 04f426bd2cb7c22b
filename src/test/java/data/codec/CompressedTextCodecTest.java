package data.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CompressedTextCodecTest {

    @Test
    void packetBytesSurviveTheTextRoundTrip() {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7 % 256);
        }
        String text = CompressedTextCodec.encodeCompressed(data);
        assertArrayEquals(data, CompressedTextCodec.decodeCompressed(text));
    }

    @Test
    void badTextGivesNull() {
        assertNull(CompressedTextCodec.decodeCompressed("no size header here"));
        assertNull(CompressedTextCodec.decodeCompressed("12,!!??"));
    }
}
