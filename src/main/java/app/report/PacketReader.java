package app.report;

import data.codec.DeflateUtil;
import data.codec.TextCodec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a packet that PacketWriter wrote: the text between two headers, decoded and inflated,
 * starting with the two version bytes. Text around the headers, such as the rest of an e-mail,
 * is ignored. Bad or short text gives an IOException.
 */
public class PacketReader
{
   protected DataInputStream input;
   protected int             version;

   protected final void open( String text, String header ) throws IOException
   {
      int start = text == null ? -1 : text.indexOf( header );
      int end = start < 0 ? -1 : text.indexOf( header, start + header.length() );
      if ( end < 0 )
         throw new IOException( "No " + header + " packet found, or it is cut short." );
      byte[] raw = TextCodec.fromText( text.substring( start + header.length(), end ) );
      if ( raw == null )
         throw new IOException( "The packet text is damaged." );
      byte[] data = DeflateUtil.inflate( raw );
      // inflate hands its input back when the data is not a deflate stream.
      if ( data == raw )
         throw new IOException( "The packet does not unpack." );
      input = new DataInputStream( new ByteArrayInputStream( data ) );
      version = input.readByte();
      input.readByte();
   }

   public final byte readByte() throws IOException
   {
      return input.readByte();
   }

   public final short readShort() throws IOException
   {
      return input.readShort();
   }

   public final int readInt() throws IOException
   {
      return input.readInt();
   }

   /** An int length, then one byte a character, as writeString writes them. */
   public final String readString() throws IOException
   {
      int length = input.readInt();
      if ( length < 0 || length > input.available() )
         throw new IOException( "Bad string length " + length + "." );
      byte[] b = new byte[length];
      input.readFully( b );
      return new String( b, "ISO-8859-1" );
   }

   /** The date writeDate writes, or null for an empty one. */
   public final Date readDate() throws IOException
   {
      String value = readString();
      if ( value.length() == 0 )
         return null;
      try
      {
         return new SimpleDateFormat( "dd-MMM-yyyy" ).parse( value );
      }
      catch ( ParseException e )
      {
         throw new IOException( "Bad date " + value + "." );
      }
   }
}
