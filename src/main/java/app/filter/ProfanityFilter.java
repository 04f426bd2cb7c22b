package app.filter;

public class ProfanityFilter
{
	public static final String[] WORDS = {
			"FUCKER",
			"FUCK", "SHITE", "CUNT",
			" NIGGER", " COON", "PENIS",
			"VAGINA", " ANUS" , " GROPE",
			" SHIT", "SHIT ", " RAPE", " TWAT",
			"WANKER", "TOSSER", "ARSEHOLE"
	};

	/** If any words have been found record them here. */
	private String foundWords = "";

	/**
	 * Checks the text against the word list, case insensitively.
	 * @param text the text to check.
	 * @return TRUE if none of the words were found.
	 */
	public final boolean isClean (final String text )
	{
		boolean clean = true;
		foundWords = "";
		String[] list = WORDS;
		String upperText = text.toUpperCase();
		for ( int i = 0; i < list.length; i ++ )
		{
			if ( upperText.indexOf (list[i]) >= 0 )
			{
				foundWords += " " + list[i];
				clean = false;
			}
		}
		return clean;
	}

	/**
	 * Accessor.
	 * @return <code>String</code> being a space separated list of the words that were found
	 * when the isClean method was called earlier.  Will be "" if not called or if nothing was found.
	 */
	public final String getFoundWords()
	{
		return foundWords;
	}
}
