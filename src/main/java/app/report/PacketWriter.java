/*
 * Builds a binary packet in memory and turns it into text. reset must be called before any write,
 * because it creates the byte buffer and the stream that every write method uses; until then out
 * is null. Values go through DataOutputStream in big-endian order. wrapWithChecksum encodes all
 * bytes written so far with CompressedTextCodec and places the result between two copies of the
 * given header.
 */
package app.report;

import data.codec.CompressedTextCodec;
import game.ui.HelpFrame;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PacketWriter
{
   protected ByteArrayOutputStream bytes;
   protected DataOutputStream      out;

   /**
    * This discards anything written so far. Every packet starts with the major and minor version
    * bytes, each cut to its low 8 bits.
    */
   protected final void reset() throws IOException
   {
      bytes = new ByteArrayOutputStream();
      out = new DataOutputStream( bytes );
      out.writeByte( HelpFrame.versionMajor );
      out.writeByte( HelpFrame.versionMinor );
   }

   protected final String wrapWithChecksum( String header )
   {
      StringBuffer sb = new StringBuffer( header );
      sb.append( CompressedTextCodec.encodeCompressed( bytes.toByteArray() ) );
      sb.append( header );
      return sb.toString();
   }

   public final DataOutputStream getOutput()
   {
      return out;
   }

   public final void writeByte( byte v ) throws IOException
   {
      out.writeByte( v );
   }

   public final void writeShort( short v ) throws IOException
   {
      out.writeShort( v );
   }

   public final void writeInt( int v ) throws IOException
   {
      out.writeInt( v );
   }

   public final void writeString( String s ) throws IOException
   {
      // A null string is written as length 0, the same as an empty string, so a reader cannot tell
      // the two apart.
      if ( s == null )
         out.writeInt( 0 );
      else
      {
         out.writeInt( s.length() );
         // writeBytes keeps only the low 8 bits of each char, so the char count written before it
         // equals the number of bytes that follow.
         out.writeBytes( s );
      }
   }

   public final void writeDate( Date date ) throws IOException
   {
      String value = null;
      if ( date != null )
         value = new SimpleDateFormat( "dd-MMM-yyyy" ).format( date );
      writeString( value );
   }
}
