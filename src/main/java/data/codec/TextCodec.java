package data.codec;

/**
 * Each byte b becomes a digit b/51 ('0' to '5') and a letter KEYSTRING[b%51]. The digit is written
 * only when it differs from the previous byte's. Example: 200 gives "3V", and 201 right after it
 * gives just "W".
 */
public class TextCodec {
    public TextCodec() {
        super();
    }

    public static final void main(String[] argv) {
        byte[] data = new byte[10024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte)(i % 255);
        }

        String compressed = toText(data);
        System.out.println("Coded data is :\n" + compressed);
        byte[] raw = fromText(compressed);

        for (int i = 0; i < data.length; i++) {
            if (data[i] != raw[i]) {
                System.out.println("DECODE FAILED got " + raw[i] +
                                   " when expected " + data[i]);
            }
        }

        String test = "Titan3aa0255Titan2aa2550TitanTitan";
        compressed = toText(test.getBytes());
        System.out.println("Coded data is :\n" + compressed);
        String uncoded = new String(fromText(compressed));

        System.out.println("uncoded is " + uncoded);
    }

    /**
     * The header is the byte count and a comma; 3 bytes start with "3,".
     */
    public static final String toText(byte[] output) {

        //Write header
        StringBuffer buffer =
            new StringBuffer("" + output.length + "" + ",");
        int last = 0; //last eol pos
        int linemax = 63;
        // A space is never a digit, so the first byte always writes its digit.
        char lastc = ' ';

        //Now the actual data
        for (int i = 0; i < output.length; i++) {
            int colorindex = output[i] & 0xFF;

            char letter1 = (char)('0' + ((int)colorindex / 51));
            char letter2 = (char)(KEYSTRING.charAt(colorindex % 51));

            //linebreak?
            if (buffer.length() >= linemax + 2 + last) {
                buffer.append("\r\n");
                last = buffer.length();
            }

            //Write letter 1 if it differs from the last one
            if (letter1 != lastc) {
                buffer.append(letter1);
            }

            //linebreak?
            if (buffer.length() >= linemax + 2 + last) {
                buffer.append("\r\n");
                last = buffer.length();
            }

            buffer.append(letter2);


            lastc = letter1;
        }

        return buffer.toString();
    }

    /**
     * Output size comes from the header. Each letter decodes to the last digit seen times 51 plus
     * the letter's index. Any failure gives null.
     */
    public final static byte[] fromText(String input) {

        //Start of decoding
        byte[] output = null;

        //Read header
        try {

            //Find the end of the size part

            int digitindex = input.indexOf(",");

            // Rejects a missing comma or a comma at position 0.
            if (digitindex < 1) {
                throw new Exception("Bad format in JpgMimeCodec.decodeIntoData!\nSize was not found at start of string");
            }

            int size = Integer.parseInt(input.substring(0, digitindex).trim());
            // Too few letters leave the trailing bytes zero. Too many overrun the array, which is
            // caught and gives null.
            output = new byte[size];
            int outputcounter = 0;

            //convert input to charray
            char lastchar = 'a';
            byte[] array = input.getBytes();
            int gval = 0;

            for (int i = digitindex + 1; i < array.length; i++) {
                char letter = (char)array[i];

                //check for = hex value
                if(lastchar == '='){
                    if(letter != '\r' && letter != '\n' && i < array.length-2){
                        char l1 =(char)array[++i];
                        int val1 =16*hexDigitValue(l1); //always upper nibble!
                        char l2 =(char)array[++i]; 
                        int val2 =hexDigitValue(l2); 
                        int val =val1 + val2;
                        letter = (char)val;
                        System.out.println("Converted ="+array[i-1]+ ""+array[i]+" to val "+val+" char "+letter);
                    }    
                }
                lastchar = letter;
                
                if (letter != '\r' && letter != '\n' && letter != ' ' && letter !='=') {


                    //gval determines if this is the grayscale definition or the letter index

                    if (letter >= '0' && letter <= '5') {
                        //Its one of the gray val letters
                        gval = (letter - '0') * 51;
                    } else {
                        //Standard letter!

                        //Get the number from the letter
                        int letternumber = getKeyStringIndex(letter);

                        //Is it a bad key?
                        if (letternumber < 0) {
                            throw new NumberFormatException("BAD DATA");
                        }

                        //Now write byte with offset grey val
                        output[outputcounter] =
                                (byte)(letternumber + gval);
                        outputcounter++;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Got bad input string in decodeIntoData");
            e.printStackTrace(System.out);
            output = null;
        }


        //Done
        return output;
    }
    
    /**
     * A non-hex character counts as 0 instead of failing.
     */
    private static int hexDigitValue(char x) {
        int total =0;
        if(x >= '0' && x<='9'){
            total =(int)x- (int)'0';
        }
        else if(x >= 'A' && x<='F'){
            total =10+(int)x- (int)'A';
        }
        else if(x >= 'a' && x<='f'){
            total =10+(int)x- (int)'a';
        }
        return total;
        
    }


    //#### CORE ENCODING ALGORITHMS

    //Key string used as the basis for encoding and decoding
    public static final String KEYSTRING =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Accepts all 52 letters, although the encoder only ever emits the first 51.
     */
    private static int getKeyStringIndex(char let) throws Exception {

        //Is it a lower char?
        if (let >= 'a' && let <= 'z') {
            return (int)let - (int)'a';
        }

        //Is it an upper char?
        if (let >= 'A' && let <= 'Z') {
            return (int)let - (int)'A' + 26;
        }

        //Nope give up

        String message ="Could not locate the character " + let +" or "+(int)let+" as part of key string" ;
        System.out.println(message );
        throw new Exception(message);
    }
}
