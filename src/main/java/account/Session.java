package account;

import app.report.EmpireRequest;
import game.model.MemberGrade;
import game.model.MemberList;
import game.ui.GameWindow;
import game.view.RaceDb;

import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * The client's session: the empire the player belongs to, as the last report told, and the
 * extra record that goes out with the next orders (a request to found an empire).
 */
public class Session
{
	private final GameWindow window;
	private final Empire empire = new Empire();
	private final Settings settings = new Settings();

	public Session( GameWindow window )
	{
		this.window = window;
	}

	public final Empire getEmpire()
	{
		return empire;
	}

	public final Settings getSettings()
	{
		return settings;
	}

	/** Forgets the empire and any pending request. */
	public final void reset()
	{
		empire.setMembers( null );
		settings.setExtraData( null );
	}

	/** Create an empire: asks for its name and sends the request with the next orders. */
	public final void apply( RaceDb liveGalaxy )
	{
		String name = JOptionPane.showInputDialog( window, "Name of the new empire" );
		if ( name == null || name.trim().length() == 0 )
			return;
		name = name.trim();
		if ( liveGalaxy != null && liveGalaxy.findRaceByName( name ) != null )
		{
			window.setStatus( "An empire cannot take the name of a race." );
			return;
		}
		EmpireRequest request = new EmpireRequest();
		request.setEmpireName( name );
		settings.setExtraData( request );
		window.setStatus( "The empire " + name + " will be founded with your next orders." );
	}

	/** Manage empire: shows the empire and the grade of each member race. */
	public final void reload()
	{
		MemberList list = empire.getMembers();
		if ( list == null )
			return;
		StringBuffer text = new StringBuffer( "Empire " + list.getName() + "\n" );
		for ( Iterator i = list.getMembers().iterator(); i.hasNext(); )
		{
			MemberGrade m = (MemberGrade) i.next();
			text.append( "\nRace " + m.getRaceId() + ": " + m.getGrade() );
			if ( m.getRaceId() == empire.playerIndex )
				text.append( " (you)" );
		}
		JOptionPane.showMessageDialog( window, text.toString(), "Manage empire", JOptionPane.INFORMATION_MESSAGE );
	}

	/** The player's place in an empire. */
	public static final class Empire
	{
		private int playerIndex;
		private MemberList members;

		public final void setPlayerIndex( int playerIndex )
		{
			this.playerIndex = playerIndex;
		}

		public final void setMembers( MemberList members )
		{
			this.members = members;
		}

		final MemberList getMembers()
		{
			return members;
		}

		/** The player owns an empire. */
		public final boolean hasEmpire()
		{
			MemberGrade m = members == null ? null : members.findByRace( playerIndex );
			return m != null && m.isOwner();
		}

		/** The player is a member of an empire. */
		public final boolean isInEmpire()
		{
			return members != null && members.findByRace( playerIndex ) != null;
		}
	}

	/** What goes out with the next orders besides them. */
	public static final class Settings
	{
		private EmpireRequest extra;

		public final EmpireRequest getExtraData()
		{
			return extra;
		}

		public final void setExtraData( EmpireRequest extra )
		{
			this.extra = extra;
		}
	}
}
