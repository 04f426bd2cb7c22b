/*
 * Builds and updates the hex map of one solar system. load makes a MapTile for the sun and for
 * each of its direct children, with their images, and allocates 70 by 70 heat and flag grids, so
 * it must run before any method that reads the grids or the system. refresh advances the system to
 * a date, then rebuilds per-cell heat, flag bits and images from the tiles. Heat is a byte per
 * cell, capped at SEVEN, that spreads outward in rings. Flags hold bit sets written through
 * setFlag and markArea, including ship and drone effects from applyAll. Lookups find tiles by
 * cell, measure route lengths to tiles that have a cell, and pick a start cell far from them.
 */
package galaxy2;

import game.model.Drone2;
import game.model.ShipData;
import game.model.ShipDesign;
import gametime.GameCalendar;
import gametime.NameGenerator;
import orbit.Body;
import orbit.Planet;
import orbit.SolarSystem;
import util.MersenneTwister;

import com.ralmeria.dl.images.ImageMan;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class TileGrid {

	/**
	 * Heat levels; SEVEN also caps every heat value and the heat argument of applyHeat.
	 */
	public static byte NONE=0;
	public static byte ONE=1;
	public static byte TWO=2;
	public static byte THREE=3;
	public static byte FOUR=4;
	public static byte FIVE=5;
	public static byte SIX=6;
	public static byte SEVEN=7;                                                        
	
	//rings and their sizes
	public static final int[] RING_SIZES={1,1,1,1,1,2,2,2,2};
	/**
	 * Rows follow the classes of imageIdFor: 0 is radius under 1 at 280K or more, 1 is radius
	 * under 1 and colder, 2 is radius 1 to under 4 below 300K, 3 is the same radius at 300K or
	 * more, and 4 is radius 4 or more.
	 */
	public static final int[][] imageIds={{50,52,61,65,66},{48,60,63,40,43},{38,51,54,39,67,41,44},{53,57,59,64,45,46},{47,49,56,58,62,42}};	
	
	private SolarSystem system;
	private Vector entries=new Vector();
	private byte[][] heat;
	private byte[][] flags;
	private Hashtable images=new Hashtable();//HexCell to Image
	/**
	 * tilesAt puts this tile first among the anchored tiles on a cell.
	 */
	private MapTile selected=null;
	
	public final int getLastIndex()
	{
		return this.getTiles().size()-1;
	}
	
	public final void load(SolarSystem system)
	{
		this.system=system;
		 ScaleProjection projection=new ScaleProjection(system.getLastTick());
		 Planet sun=system.getSun();
		 // Without an ImageMan instance no cache is cleared and no tile gets an image.
		 if(ImageMan.getInstance()!=null)
			 ImageMan.getInstance().clearCache();
		 entries.removeAllElements();	
		 MapTile sunTile=new MapTile(sun,projection);
		 
		 if(ImageMan.getInstance()!=null)
		 {
			 int sunId=sunImageId(sun.getTemperature());
			 sunTile.setImage(ImageMan.getLoadedImage(sunId),sunId);		 
		 }
		 entries.addElement(sunTile);
		 // The sun sits at index 0, and only its direct children follow, in their enumeration
		 // order.
		 Enumeration e=sun.getChildren().elements();
		 while(e.hasMoreElements())
		 {
		     Body body=(Body) e.nextElement();
		     MapTile tile=new MapTile(body,projection);
		     entries.addElement(tile);
		     if(ImageMan.getInstance()!=null)
		     {
			     if(body instanceof Planet)
			     {
			        Planet planet=(Planet) tile.getSource();
			        int imageId=this.imageIdFor(planet);
			        Image image=ImageMan.getInstance().getScaledImage(imageId,planet);
			    	tile.setImage(image,imageId);
			     }	     
			     else
			     {
			    	 // Every non-planet child uses image 68.
			    	 tile.setImage(ImageMan.getLoadedImage(68),68);
			     }
		     }//end if    
		}
		heat=new byte[70][70];
	    flags=new byte[70][70];
	}	
	/**
	 * Maps a temperature to a sun image id by band: 5800 K lies in 5000 to 6000 and gives 71, and
	 * 6000 itself also gives 71.
	 */
	public final int sunImageId(int temperature)
	{	
		int rc=0;
		if(temperature < 3500)
		{	
			 rc=69;
	    }
		if(temperature>=3500 && temperature < 5000)
		{	
			 rc=70;
	    }
		if(temperature>=5000 && temperature <=6000)
		{	
			 rc=71;
		}
		if(temperature>6000 && temperature <7500)
		{	
			rc=72;
		}
		if(temperature >=7500 && temperature < 11000)
		{	
			rc=73;
		}
		if(temperature >=11000 && temperature < 25000)
		{	
			rc=74;
		}
		if(temperature >=25000)
		{	
			rc=75;
	    }
		return rc;
    }


	public final int getRows()
	{
		return heat.length;
	}
	
	public final int getColumns()
	{
		return heat[0].length;
	}

	public final MapTile firstTileAt(HexCell cell)
	{
		// Because tilesAt lists the selected anchored tile first, that tile wins when several
		// share the cell; the result is null when no tile is there.
		ArrayList list=tilesAt(cell);
		MapTile rc=null;
		if(list.size()>0)
		{
			rc=(MapTile) list.get(0);
		}
		return rc;
	}
	
	public final void setSelected(MapTile tile)
	{
		this.selected=tile;
	}
	
	/**
	 * Anchored tiles on the cell come first, with the selected one at the very front. Ring tiles
	 * follow, once for each of their cells that equals the given cell.
	 */
	public final ArrayList tilesAt(HexCell cell)
	{
		ArrayList rc=new ArrayList();
		for( MapTile tile: (Vector<MapTile>)entries)
		{
		      HexCell anchor=tile.getAnchor();
		      if(anchor!=null&&cell.equals(anchor))
		      {
		    	  if(tile==this.selected)
		    	  {
		    		  rc.add(0,tile);
		    	  }
		    	  else
		    	  {
		     		 rc.add(tile);
		    	  }
		      }
		}
		for( MapTile tile: (Vector<MapTile>)entries)
		{
		      HexCell anchor=tile.getAnchor();
		      if (anchor==null)
		      {
			      for(HexCell c: (Vector<HexCell>) tile.getCells())
			      {
			    	  if(cell.equals(c))
			    	  {
			    		  rc.add(tile);
			    	  }
			      }//end for
		      }//end if
		}
		return rc;
	}
	
	public final int indexOfTile(MapTile tile)
	{
		return entries.indexOf(tile);
	}

	public final Vector getTiles()
	{
		return entries;
	}
	
	public final Planet getEntryAt(int index)
	{
		Planet rc=null;
		if(index>=entries.size())
		{
			return null;
		}
		MapTile tile=(MapTile)entries.get(index);
		if(tile.getSource() instanceof Planet)
		{
			rc=(Planet) tile.getSource();
		}
		return rc;
	}
	
	public final Rectangle getBounds()
	{
		// Width is the row count and height the column count, both 70 after load.
		return new Rectangle(0,0,getRows(),getColumns());
	}
	
	/**
	 * Order matters here: the system is advanced before tiles read their positions, and bit 64 is
	 * set on every cell before markNeighbourhood clears it near each anchored tile.
	 */
	public final void refresh(GameCalendar today)
	{
		images.clear();
		system.accept(today);
		clearHeat();
		//reset all flag bits, then mark every cell unvisited
		clearFlag((byte)32);
		clearFlag((byte)1);
		clearFlag((byte)2);
		clearFlag((byte)8);
		clearFlag((byte)16);
		clearFlag((byte)4);
		
		for(int i=0;i<flags.length;i++)
		{
		    for(int j=0;j<flags[i].length;j++)
		    {
		    	setFlag(i,j,(byte)64,true);
		    }
		}
		for(MapTile tile: (Vector<MapTile>)entries)
		{
		   // On a moon's first call getCell also fills the ring cells that the else branch reads.
		   HexCell cell=tile.getCell();
		   tile.setPriority(today.getTicks());
		   int heat=tile.getLevel();
		   if(cell!=null)
		   {
			   applyHeat(cell,heat);
			   putImage(cell,tile.getImage(false,false));
			   markNeighbourhood(cell);
		   }
		   else
		   {
	   		  // Ring tiles add heat 2 to every covered cell instead of spreading their level.
	   		  for(HexCell c: (Vector<HexCell>) tile.getCells())
			  {
		    	  addHeat(c,2);
		    	  putImage(c,tile.getImage(true,false));
			  }
		   }
		}
	}
	
	/**
	 * Clears bit 64 on rings 1 to 19 around start; ring 0 takes no step, so start itself is not
	 * cleared here.
	 */
	private void markNeighbourhood(HexCell start)
	{
		for(int ring=0;ring<20;ring++)
		{
			 HexCell cell=start;
			 	for(int i=0;i<ring;i++)
			     {
				     cell=cell.neighbour(5);
			     }
			     for(int i=1;i<=6;i++)
			     {
			    	for(int j=0;j<ring;j++)
				    {
				       cell=cell.neighbour(i);
				       setFlag(cell.getX(),cell.getY(),(byte)64,false);
				    }    
			     }//end for
		}		
	}
	
	/**
	 * Bit 8 is set even when image is null and nothing is stored.
	 */
	public final void putImage(HexCell cell,Image image)
	{
		if(image!=null)
		{
		    images.put(cell,image);
		}
		setFlag(cell.getX(),cell.getY(),(byte)8,true);
    }
	
	/**
	 * Compares every key with equals and returns the image of the first match, or null.
	 */
	public final Image getImage(HexCell cell)
	{
		Enumeration keys= images.keys();
		Image rc=null;
		while(keys.hasMoreElements())
		{
			HexCell key=(HexCell)keys.nextElement();			
			if(key.equals(cell))
			{
				rc=(Image)images.get(key);
				break;
			}
		}
		return rc;
	}

	//flood fill with ripples
	
	public final void applyHeat(HexCell start,int heat)
	{
	    // Heat 3 gives the start and ring 1 heat 3, ring 2 heat 2 and ring 3 heat 1. From level 2
	    // down each level spans two rings, so heat 7 reaches ring 9, with rings 6 and 7 at 2 and
	    // rings 8 and 9 at 1.
	    heat=(heat<=SEVEN)?heat:SEVEN;
	    this.addHeat(start,heat);
	    int ring=0;
	    int ringIndex=0;
	    for(int i=heat;i>0;i--)
	    {
		    int ringMax=RING_SIZES[ringIndex];
		    if(ringIndex<RING_SIZES.length-1)
		    {
		        ringIndex++;
		    }
		    for(int ringNbr=0;ringNbr<ringMax;ringNbr++)
	        {
		       ring++;
		       HexCell cell=start;
		       for(int j=0;j<ring;j++)
		       {
			      cell=cell.neighbour(5);
		       }	
		       for(int j=1;j<=6;j++)
		       {
			        for(int k=0;k<ring;k++)
			        {
				       cell=cell.neighbour(j);
				       this.addHeat(cell,i);
				   
			        }    
		       }//end for
	        }//end ring
	    }//end level
	}
	
	/**
	 * Returns the number of rings applyHeat spreads for this heat, not a cell count: 3 gives 3, 7
	 * gives 9, and 0 or less gives 0.
	 */
	public final static int totalCellsFor(int heat)
	{
		heat=(heat<=SEVEN)?heat:SEVEN;		
		int ring=0;
		int ringIndex=0;
		for(int i=heat;i>0;i--)
	    {
		    int ringMax=RING_SIZES[ringIndex];
		    if(ringIndex<RING_SIZES.length-1)
		    {
		        ringIndex++;
		    }
		    ring+=ringMax;
	    }
		return ring;
	}
	
	/**
	 * Off-grid cells are skipped. Heat only changes where it is below amount; amount is then
	 * added, not set, and the sum is capped at SEVEN. So heat 1 with amount 3 becomes 4, and heat
	 * 5 with amount 4 stays 5.
	 */
	private void addHeat(HexCell cell,int amount)
	{
	  if(cell.getX()>=0 && cell.getY()>=0 && cell.getX()<flags.length
	        && cell.getY() < flags[0].length)
	  {
		 if(heat[cell.getX()][cell.getY()]<amount)
		 {
		     this.heat[cell.getX()][cell.getY()]+=(byte)amount;
		     if(heat[cell.getX()][cell.getY()]>TileGrid.SEVEN)
		     {
		    	 heat[cell.getX()][cell.getY()]=TileGrid.SEVEN;
		     }		   
		 }
	  }
	}
	
	/**
	 * Sets the flag on the source and on rings 1 to distance-1, so distance 1 marks the source
	 * alone; on ring cells, bit 1 is set only where heat is 0.
	 */
	public final void markArea(int sourceX,int sourceY,int distance, byte what)
	{
		HexCell start=new HexCell(sourceX,sourceY);
		setFlag(sourceX,sourceY,what,true);
		for(int ring=0;ring < distance;ring++)
		{
		     HexCell cell=start;
		     for(int j=0;j<ring;j++)
		     {
			     cell=cell.neighbour(5);
		     }
		     for(int j=1;j<=6;j++)
		     {
		        for(int k=0;k<ring;k++)
		        {
			        cell=cell.neighbour(j);
			        if(what==1)
			        {
				        if (getHeat(cell.getX(),cell.getY())==0)
				        {
					        setFlag(cell.getX(),cell.getY(),what,true);
				        }
			        }
			        else
			        {
			        	setFlag(cell.getX(),cell.getY(),what,true);				        
			        }		        	
		        }
		     }//end for
		}
	}
	
	public final void clearHeat()
	{
		for(int i=0;i<heat.length;i++)
		{
			for(int j=0;j<heat[0].length;j++)
			{
				heat[i][j]=0;
			}
		}
	}

	public final int imageIdFor(Planet planet)
	{
	    int rc=0;
	    if(ImageMan.getInstance()==null)
		{
	        return 38;
		}
	    int kindIndex=2;
	    if( planet.getRadius()<4)
	    {
	    	if( planet.getRadius()<1)
	    	{

	    	    if(planet.getTemperature()< 280)
	    	    {
		    	    kindIndex=1;
		    	}
		    	else
		    	{			
		    		kindIndex=0;
		    	}
	    	}
	    	else
		    {
		    	if(planet.getTemperature()<300)
		    	{
		    		kindIndex=2;
		    	}
		    	else
		    	{
		    		kindIndex=3;
		    	}
		    }
	    }
	    else
	    {
	        kindIndex=4;
	    }
	    NameGenerator generator=new NameGenerator((int)(planet.getTemperature()+planet.getSeed()));
	    int variant=generator.nextInt(imageIds[kindIndex].length);
	    rc=imageIds[kindIndex][variant];
	    return rc;
	}
	
	public final void clearFlag(byte flagByte)
	{
		// XOR with 255 inverts the mask, so clearing 8 ANDs every cell with 0xF7 and keeps the
		// other bits.
		flagByte=(byte)(flagByte^255);
		for(int i=0;i<flags.length;i++)
		{
			for(int j=0;j<flags[0].length;j++)
			{
				flags[i][j]=(byte)(flags[i][j]&flagByte);
			}
		}
	}
	
	public final void setFlag(int x,int y,byte flagByte,boolean state)
	{
		if(x>=0 && y>=0 && x<flags.length && y < flags[0].length)
		{
			if(state)
			{
			    flags[x][y]=(byte)(flags[x][y]|flagByte);
			}
			else
			{
				flags[x][y]=(byte)(flags[x][y]&(byte)(flagByte^255));
			}
		}
	}
	
	public final byte getHeat(int x, int y)
	{
		// Coordinates outside 0 to length-2 on either axis read as NONE, so the last row and
		// column also read as NONE.
		if(x>=0 && y >=0 && x< heat.length-1 && y < heat[0].length-1)
		{
			return heat[x][y];
		}
		return TileGrid.NONE;
	}
	
	/**
	 * Searches rings around the grid centre, from 0.75 of the half-width plus one outward (rings
	 * 27 to 34 on the 70-cell grid), each in shuffled order. It keeps the zero-heat, in-bounds
	 * cell whose route to the nearest anchored tile is longest. The search ends when a cell
	 * reaches 20 steps or the rings run out, and falls back to (35,60) if nothing qualifies.
	 */
	public final HexCell pickStartCell(MersenneTwister rng)
	{
		int centerX=flags.length/2;
		HexCell origin=new HexCell(centerX,centerX);
		int distance=(int)((double)centerX*0.75D);
		HexCell rc=null;
		int maxDistance=0;
		int ring=distance+1;
		while(ring < centerX && maxDistance<20)
		{
	    	ArrayList ringCells= origin.ring(ring);
	    	Collections.shuffle(ringCells);
	    	ring++;
	    	for(HexCell test: (ArrayList<HexCell>)ringCells)
	    	{
	    		if(inBounds(test) && this.getHeat(test.getX(),test.getY())==0)
	    		{
	    			int countHere=this.minDistanceTo(test);
	    			if(countHere > maxDistance)
	    			{
	    				maxDistance=countHere;
	    				rc=test;
	    			}
	    			if(countHere>=20)
	    			{
	    				break;
	    			}
	    		}
	    	}
		}//end while	
		if(rc==null || !this.inBounds(rc))
		{
			rc=new HexCell(this.flags.length/2,this.flags[0].length-10);
		}
	    return rc;
	}
	
	public final boolean inBounds(HexCell cell)
	{
		int x=cell.getX();
		int y=cell.getY();
		return x>=0 && y >=0 && x< flags.length && y < flags[0].length;
	}
	
	public final HexCell clampToGrid(HexCell cell)
	{
	    int X=cell.getX();
	    int Y=cell.getY();
	    if(X<0)
	    {
	    	X=0;
	    }
	    if(Y<0)
	    {
	    	Y=0;
	    }
	    if(X>=flags.length)
	    {
	    	X=flags.length-1;
	    }
	    if(Y>=flags[0].length)
	    {
	    	Y=flags[0].length-1;
	    }
	    return new HexCell(X,Y);
	}
	
	public final boolean hasFlag(int x,int y,byte flag)
	{
		if(x>=0 && y>=0 && x<flags.length && y < flags[0].length)
		{
			// True only when every bit of flag is set at the cell; off-grid cells give false.
			return ((byte)(flags[x][y]&flag))==flag;
		}
		return false;
	}
	
	public final boolean isMarked(int x,int y)
	{
		// Bit 2 is the bit that ship effects and drone mode 0 mark.
		return hasFlag(x,y,(byte)2);
	}
	
	public final static void main(String args[])
	{
		
	}

	public final void applyAll(ArrayList shipData)
	{
	    Iterator it=shipData.iterator();
	    while(it.hasNext())
	    {
	    	ShipData data=(ShipData) it.next();
	    	if(data.isLocked())
	    	{
	    		// Locked entries are treated as Drone2 and the rest as ShipDesign. Any other type
	    		// fails with ClassCastException.
	    		Drone2 drone=(Drone2)data;
	    	    applyMove(drone);
	    	}
	    	else
	    	{
	    	    applyEffect((ShipDesign)data);	
	    	}
	    }    
	}
	
	public final void applyEffect(ShipDesign ship)
	{
		int x=ship.getX();
		int y=ship.getY();
		int bloom=ship.getBloom();
		// Any bloom marks bit 2 on the ship's cell only; epic bloom mode marks rings up to 4
		// around it.
		if(bloom > 0){
		    markArea(x,y,1,(byte)2);
		}
		if(ship.isEpicBloomMode())
		{
			markArea(x,y,5,(byte)2);
		}		
	}
	
	public final void applyMove(Drone2 drone)
	{
	    int trainMode = drone.getTrainMode();
	    int distance = drone.getDistance();
	    // A distance of 0 changes nothing. Otherwise the mode picks the effect: 4 sets bit 1 on
	    // zero-heat cells, 3 spreads heat, 0 sets bit 2, and 5 sets bit 32 one ring wider around
	    // the order's target.
	    if(distance == 0) return;
	    int x=drone.getX();
	    int y=drone.getY();
	    if(trainMode == 4)
	    {
	     	markArea(x,y,distance,(byte)1);
	    }
	    if(trainMode == 3) 
	    {
	    	 applyHeat(drone.getLocation(),distance);
	    }
	    if(trainMode == 0) 
	    {
	   		markArea(x,y,distance,(byte)2);
	    }
	    if(trainMode == 5) 
	    {
	    	HexCell cell = drone.getOrders().getTarget();
	    	markArea(cell.getX(),cell.getY(),distance+1,(byte)32);
	    } 
	}
	
	public final int minDistanceTo(HexCell start)
	{
		// Stays Integer.MAX_VALUE when no tile has an anchor cell; distances are HexCell route
		// lengths.
		int min=Integer.MAX_VALUE;
		Vector tiles=this.getTiles();
		Iterator it=tiles.iterator();
		int distance=-1;
		while(it.hasNext())
		{
			MapTile tile=(MapTile)it.next();
			HexCell cell=tile.getCell();
			if(cell!=null)
			{
				distance=start.distance(cell.getX(),cell.getY());
				if(distance < min)
				{
					min=distance;
				}
			}
		}
		return min;
	}

	public final String getTitle()
	{
		return system.getName();
	}

	// Other names of the look-ups above.

	public final MapTile getTileAt(HexCell cell)
	{
		return firstTileAt(cell);
	}

	public final ArrayList getTilesAt(HexCell cell)
	{
		return tilesAt(cell);
	}

	public final void selectTile(MapTile tile)
	{
		setSelected(tile);
	}

	public final Vector getAllTiles()
	{
		return getTiles();
	}

	public final Vector getTileMap()
	{
		return getTiles();
	}

	public final boolean hasFlagAt(int x, int y, byte flag)
	{
		return hasFlag(x, y, flag);
	}

	/** Steps from the cell to the nearest planet, the sun included. */
	public final int getNearestPlanetDistance(HexCell cell)
	{
		return minDistanceTo(cell);
	}

	/** The planet number of the tile. */
	public final int getPlanetNumber(MapTile tile)
	{
		return indexOfTile(tile);
	}
}
