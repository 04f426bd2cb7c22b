package planet;

/**
 * load the cache but at least on another thread to let the main initialisation
 * get on with other things.
 */
public class TerrainCacheLoader implements Runnable
{

    private TerrainCache cache;
    private boolean loaded;

    private static TerrainCacheLoader instance;

    /**
     * create the instance on first use
     *
     * @return the singleton instance of this class
     */
    public static final TerrainCacheLoader getInstance()
    {
        if( instance == null )
        {
            instance = new TerrainCacheLoader();
        }

        return instance;
    }

    public TerrainCacheLoader()
    {
        loaded = false;
    }

    /**
     * With false, no thread starts; load() can still be called directly.
     */
    public final void start( boolean p_start )
    {
        if( p_start )
        {
            new Thread( this ).start();
        }
    }

    /**
     * run this class on another thread
     *
     *
     */
    public final void run()
    {
        // The thread name is saved and restored, so a caller that runs this on its own thread
        // keeps its name.
        final String ID = java.lang.Thread.currentThread().getName();
        java.lang.Thread.currentThread().setName( "Terrain cache loader" );
        load();
        java.lang.Thread.currentThread().setName( ID );
    }

    /**
     * create the cache if not done yet and flag it as loaded
     *
     */
    public final void load()
    {
        // The cache is built only once; later calls reuse it.
        if( cache == null )
        {
            cache = new TerrainCache();
        }

        // Set only after construction finishes; PlanetPane polls this before fetching frames.
        loaded = true;
    }

    public final boolean isLoaded()
    {
        return loaded;
    }

    public final TerrainCache getCache()
    {
        return cache;
    }

}
