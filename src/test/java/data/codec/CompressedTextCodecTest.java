/*
 * Round-trips bytes through CompressedTextCodec's text form and checks how it and DeflateUtil
 * treat bad or unusable input.
 */
package data.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

class CompressedTextCodecTest {

    @Test
    void packetBytesSurviveTheTextRoundTrip() {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            // The values repeat every 256 bytes; byte 37, for example, is 259 % 256 = 3.
            data[i] = (byte) (i * 7 % 256);
        }
        String text = CompressedTextCodec.encodeCompressed(data);
        assertArrayEquals(data, CompressedTextCodec.decodeCompressed(text));
    }

    @Test
    void badTextGivesNull() {
        assertNull(CompressedTextCodec.decodeCompressed("no size header here"));
        // The first text has no size header and the second a header with an undecodable body; both
        // give null.
        assertNull(CompressedTextCodec.decodeCompressed("12,!!??"));
    }

    @Test
    void streamNeedingADictionaryIsHandedBack() {
        Deflater zip = new Deflater();
        // A preset dictionary makes the stream unreadable without it; inflate must hand back the
        // same array, and the 5 second limit stops a hang.
        zip.setDictionary("Titan".getBytes());
        zip.setInput("Titan3aa0255Titan".getBytes());
        zip.finish();
        byte[] out = new byte[100];
        // Trims the buffer to the byte count deflate wrote.
        byte[] raw = Arrays.copyOf(out, zip.deflate(out));
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertSame(raw, DeflateUtil.inflate(raw)));
    }
}
