/*
 * Wraps one orbit body for the system's hex map. Each tile holds a heat level fixed at
 * construction, an image and image id set through setImage, and a TileRenderer whose view is set
 * to the tile at construction and on each setPriority call. getCell gives an orbiting body's cell
 * at its projected position on every call. For a moon it also computes once, and caches in cells,
 * the band of rings that the orbit covers around the projected origin.
 */
package galaxy2;

import orbit.Body;
import orbit.Moon;
import orbit.OrbitBody;
import orbit.Planet;
import planet.TerrainCacheLoader;
import planet.TileRenderer;

import com.ralmeria.dl.images.ImageMan;

import java.awt.Image;
import java.util.Vector;

public class MapTile {

	/**
	 * Heat that TileGrid spreads from this tile: 1 for moons, 1 to 7 by mass for planets of kind
	 * 1, otherwise 0.
	 */
	private int level;
	//cells covered by a ring-shaped source
	private Vector cells=null;
	//current cell of a planet
	private HexCell cell=null;
	private Body source;
	
	private Image image;
	private int imageId;
	private ScaleProjection projection;
	private int priority;
	private TileRenderer renderer;

	public MapTile(Body source,ScaleProjection projection)
	{
		this.renderer=new TileRenderer(TerrainCacheLoader.getInstance().getCache());
		this.source=source;
		this.projection=projection;
		if(this.source instanceof Moon)
		{
			level=1;
		}
		if(this.source instanceof Planet)
		{
			this.cell=new HexCell(0,0);
			Planet planet=(Planet)this.source;
			// Mass bands exclude their upper bound: mass 2.5 lies in [1.6, 4) and gives level 4,
			// and a mass of 100 or more gives 7.
			if(planet.getKind()==1)
			{
				if(planet.getMass()<0.4)
				{
					level=1;
				}
				else if(planet.getMass()<0.8)
				{
					level=2;
				}
				else if(planet.getMass()<1.6)
				{
					level=3;
				}
				else if(planet.getMass()<4)
				{
					level=4;
				}
			    else if	 (planet.getMass()<10.0)
				{
					level=5;
				}
				else if (planet.getMass()<100.0)
				{
					level=6;
				}
				else 
				{
					level=7;
				}
			}
		}
		this.renderer.setView(this);
	}
	
	public final void setImage(Image image,int imageId)
	{
		this.image=image;
        this.imageId=imageId;
	}
	
	public final Image getImage(boolean report,boolean forceLoad)
	{
		return loadImage(report,forceLoad);
	}

	public final void setPriority(int priority)
	{
		this.priority=priority;
		renderer.setView(this);
    }
	
	public final TileRenderer getRenderer()
	{
		return this.renderer;
	}

	public final Image loadImage(boolean report,boolean forceLoad)
	{
		if(!isActive())
		{
			
		}
		// The image from setImage is returned unless forceLoad is set or no image is kept; then
		// ImageMan supplies the image loaded under imageId.
		if(!forceLoad && image!=null)
		{
			return image;
		}
		return ImageMan.getLoadedImage(imageId);
	}
	
	public final Body getSource()
	{
		return source;
	}
	
	public final boolean isBlank()
	{
		return this.source instanceof Moon;
	}
	
	public final boolean isLocked()
	{
		if(this.source instanceof Planet)
		{
			Planet planet=(Planet)this.source;
			return planet.isGasGiant();
		}
		return false;
	}
	
	public final boolean isActive()
	{
		if(this.source instanceof Planet)
		{
			Planet planet=(Planet)this.source;
			return planet.isTerrestrial();
		}
		return false;
	}

	public final int getLevel(){
		return level;
	}

	public final HexCell getCell()
	{
		if(source instanceof Moon)
		{
			if(cells==null)
			{
				cells=new Vector();
				level=1;
				Moon moon=(Moon)source;
				// Each ring r from the projected start tick to the projected end tick is walked as
				// in HexCell.ring around the projected origin, adding 6*r cells.
				int startRing=projection.toScreen(moon.getStartTick());
				int endRing=projection.toScreen(moon.getEndTick());
			    HexCell center=projection.toScreenPoint(0L,0L);
			    for(int ring=startRing;ring<=endRing;ring++)
			    {
			        HexCell cell=new HexCell(center);
			    	for(int i=0;i<ring;i++)
			    	{
			    		cell=cell.neighbour(5);
			        }
			    	for(int i=1;i<=6;i++)
			        {
				    	for(int j=0;j<ring;j++)
				        {
					       cell=cell.neighbour(i);
					       cells.addElement(cell);
				        }    
			        }//end for
			    }//end for
			}//end if
		}//end if cells
		//current cell for orbiting bodies
		if(source instanceof OrbitBody)
		{
			OrbitBody ob=(OrbitBody) source;
			// The body's X and cosine position values are projected to a screen cell, which is
			// copied into the anchor.
			cell.copyFrom(projection.toScreenPoint(ob.getPosition().getX(),ob.getPosition().getCos()));
		}
		return cell;
	}
	
	/**
	 * Only a kind-0 planet gets text: its spectral class, then its temperature in kelvin. A moon
	 * or any other planet gives an empty string, and a null or other source gives Unknown.
	 */
	public final String describe()
	{
	  if(source==null)
	  {
		  return "Unknown";
	  }
	  
	  StringBuffer rc=new StringBuffer();
	  if(source instanceof Moon)
	  {
		  
		  return rc.toString();
	  }
	  if(source instanceof Planet)
	  {
	  	  Planet planet=(Planet)this.source;
		  int kind = planet.getKind();
	      int temperature=planet.getTemperature();
		  if(kind==0)
		  {
			  rc.append("class "+planet.getSpectralClass()+" sun\n");
			  rc.append("Temp:"+temperature+"K");
		  }

		  return rc.toString();
		  
	  }
	  return "Unknown";
	}

	public final Vector getCells() {
		return cells;
	}
	public final HexCell getAnchor() {
		return cell;
	}

	
}
