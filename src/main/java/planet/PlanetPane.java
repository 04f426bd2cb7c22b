package planet;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * displays an animated planet tile
 *
 */
public class PlanetPane extends JComponent
implements Runnable
{
    private int frame;
    private int delay;
    private Thread thread;
    private Image image;
    private TileRenderer renderer;

    public PlanetPane()
    {
        super();
        frame=0;

        delay = 0;

        thread = null;
    }

    public final void setRenderer( TileRenderer p_renderer )
    {
        synchronized( this )
        {
            renderer = p_renderer;
            // Post-increment, so the first image is frame 0. p_renderer must not be null.
            image = renderer.getImage( frame++, true );

            // Only one animation thread; later calls just swap the renderer.
            if( thread == null )
            {
                thread = new Thread( this );
                thread.start();
            }
        }
    }

    /**
     * Stops the animation and clears the picture.
     */
    public final void reset()
    {
        stop();
        synchronized( this )
        {
            renderer = null;
            image = null;
        }
        repaint();
    }

    public final void stop()
    {
        // The loop checks thread after each sleep and exits, so the animation stops within one
        // delay.
        thread = null;
    }

    public final void run()
    {
        final String ID = java.lang.Thread.currentThread().getName();
      java.lang.Thread.currentThread().setName( "PlanetAnimationPane" );

      while( thread != null )
      {
       // sleep for a bit
       try{ Thread.sleep( delay ); }
       catch( InterruptedException p_ix ){}

       // fetch the next frame once the terrain cache is loaded
       if(  thread != null
           && renderer != null
           && TerrainCacheLoader.getInstance().isLoaded() )
       {
           // Shares the lock with setRenderer, so frame and image change together.
           synchronized( this )
           {
               image = renderer.getImage( frame++, true );
           }

           // Called outside the lock, so painting does not block the next frame.
           repaint();
       }

      }

      java.lang.Thread.currentThread().setName( ID );
    }

    /**
     *  repaint, specifying the location of the image
     */
    public final void paintComponent( final Graphics p_gc )
    {
        // paint the body
        p_gc.drawImage( image, 0, 0, this );
    }

    /**
     * return my size
     *
     * @return default size for my planet
     */
    public final Dimension getPreferredSize()
    {
        // Square, using WIDTH for both sides.
        return new Dimension( PlanetImage.WIDTH, PlanetImage.WIDTH );
    }

}
