package app.report;

/**
 * The reader of a full turn report: a packet the turn report loader reads the report's parts
 * from, one after the other. TurnReport2 reads the orders packet on the same base.
 */
public class TurnReport extends PacketReader
{
   /** Opens the report text between its headers. */
   public final void openReport( String text ) throws java.io.IOException
   {
      open( text, RipspaceReportEncoder.HEADER );
   }
}
