/*
 * Compresses and decompresses byte arrays with java.util.zip in the default zlib format. deflate
 * feeds a Deflater in slices of 5000 bytes through setDeflaterInput, and inflate feeds an Inflater
 * in slices of 50000 bytes through feedInflater. Each helper returns the offset of the next unread
 * byte, and the caller keeps that offset across its loop. Both loops collect output in an array
 * that grows as needed and is trimmed to the exact length at the end.
 */
package data.codec;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeflateUtil {
    public DeflateUtil() {
        super();
    }

    /**
     * Prints the compressed size of 10024 patterned bytes and any byte that fails to round-trip.
     */
    public static final void main(String[] argv) {
        byte[] data = new byte[10024];
        for(int i =0;i<data.length;i++){
            data[i] = (byte)(i%255);
        }
        
        byte[] compressed = deflate(data);
        System.out.println("Coded data is "+compressed.length +" byte, while original was "+data.length);
        byte[] raw =inflate(compressed);
        
        for(int i =0;i<data.length;i++){
            if(data[i] != raw[i]){
                System.out.println("DECODE FAILED got "+raw[i] +" when expected "+data[i]);
            }
        }
        String test ="Titan3aa0255Titan2aa2550TitanTitan";
        compressed =deflate(test.getBytes());
        raw =inflate(compressed);
        
    }

    public final static byte[] deflate(byte[] input) {
        // Compressor with the default compression level

        Deflater zip = new Deflater();

        
        // count is the number of compressed bytes gathered so far; offset is how far into input
        // the Deflater has been given data.
        int count =0,  temp;
        int offset =0;
        offset =setDeflaterInput(zip, input,offset);
        
        byte[] total = new byte[1];
        byte[] read = new byte[1000];
        while (!zip.finished()) {

                       temp = zip.deflate(read);
             
            if (temp > 0) {
                // The collector grows to exactly count + temp rather than doubling, so each chunk
                // of up to 1000 bytes may copy everything gathered so far.
                if (total.length < count + temp) {
                    byte[] grow = new byte[count + temp];
                    System.arraycopy(total, 0, grow, 0, count);
                    total = grow;
                }
                System.arraycopy(read, 0, total, count, temp);
                count += temp;
            }
            
            // The next slice is set only once the current one is used up; after the last slice
            // finish() has been called, so finished() can end the loop.
            if(zip.needsInput()){
                offset =setDeflaterInput(zip, input,offset);
            }
        }
               // Drops spare capacity so the returned length equals the number of compressed
               // bytes.
               if (total.length > count) {
                   byte[] temp2 = new byte[count];
                   System.arraycopy(total, 0, temp2, 0, temp2.length);
                   total = temp2;
               }

        //Return the results
        return total;
    }

    /**
     * Sets the next slice of at most 5000 bytes and calls finish() when that slice reaches the end
     * of input. For 10024 bytes, three calls set 0..4999, then 5000..9999, then 24 bytes from
     * 10000 with finish, returning 5000, 10000 and 10024. Empty input sets a zero-length slice and
     * finishes at once.
     */
    private static int setDeflaterInput(Deflater zip, byte[] input, int offset) {
        int maxLen =5000;
        if (maxLen+offset > input.length)
            maxLen =input.length-offset;
          
        zip.setInput(input,offset,maxLen);
        if(offset+maxLen >= input.length)
            zip.finish();
        offset += maxLen;
        
        
        return offset;
    }

    /**
     * Returns null for null input. Each inflate call fills a buffer of 200000 bytes. A
     * DataFormatException (a corrupt stream, a request for a dictionary, or input that ends too
     * early) is printed to standard output.
     */
    public final static byte[] inflate(byte[] input) {
        if (input == null)
            return null;

        // Decompressor
        Inflater unzip = new Inflater();
        int offset =feedInflater(unzip, input,0);
        
        int count = 0, temp;

        
        byte[] total = new byte[1];
        byte[] read = new byte[200000];
        try{
       while (!unzip.finished()) {
            // Decompress the bytes into the byte array
            temp = unzip.inflate(read);
            
            if (temp > 0) {
                if (total.length < count + temp) {
                    byte[] grow = new byte[count + temp];
                    System.arraycopy(total, 0, grow, 0, count);
                    total = grow;
                }
                System.arraycopy(read, 0, total, count, temp);
                count += temp;
            }
            
            // No dictionary is ever set, so a stream that asks for one cannot be read.
            if (unzip.needsDictionary())
                throw new DataFormatException("stream needs a preset dictionary");
            // Feeds the next slice of at most 50000 bytes once the inflater has used the last one.
            // Input that runs out before the stream ends is as bad as a broken stream.
            if(unzip.needsInput()){
                if (offset >= input.length && !unzip.finished())
                    throw new DataFormatException("input ends before the stream does");
                offset = feedInflater(unzip, input, offset);
            }
        }
     
        if (total.length > count) {
            byte[] temp2 = new byte[count];
            System.arraycopy(total, 0, temp2, 0, temp2.length);
            total = temp2;
        }
        }catch(DataFormatException e){
            System.out.println("Got bad input string in unshrink - DataFormatException from zip.inflater");
            e.printStackTrace(System.out);
            // On failure the result is the input array itself, not a copy.
            total =input;
        }
        
        
        //Done the decompression return the results
        System.out.println("Total compression was from "+input.length +" to "+total.length);
        return total;
    }

    /**
     * Sets up to 50000 bytes from offset as the Inflater's input and returns the offset just past
     * them; at the end of the array it sets a zero-length slice.
     */
    private static int feedInflater(Inflater zip, byte[] output, int offset) {
        int maxLen =50000;
        if (maxLen+offset > output.length)
            maxLen =output.length-offset;
        zip.setInput(output,offset,maxLen);
        offset +=maxLen;
        return offset;
    }
}
