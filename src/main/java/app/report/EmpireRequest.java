package app.report;

import java.io.IOException;

/**
 * The optional extra record of an orders packet: a request to found an empire of the given name.
 */
public class EmpireRequest
{
   private String empireName = "";

   public final String getEmpireName()
   {
      return empireName;
   }

   public final void setEmpireName( String name )
   {
      empireName = name;
   }

   public final void writeTo( PacketWriter w ) throws IOException
   {
      w.writeString( empireName );
   }

   public final void readFrom( PacketReader r ) throws IOException
   {
      empireName = r.readString();
   }
}
