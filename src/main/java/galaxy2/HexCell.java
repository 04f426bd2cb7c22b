/*
 * Locates cells on a column-based hex grid by the integer x and y inherited from MutablePoint.
 * neighbourOf maps a direction code from 1 to 6 to the adjacent cell. ring, pathTo and
 * addIfAdjacent reuse those six offsets to list the cells a given number of steps away, walk a
 * route to a target, and test adjacency, and distance is the length of that route. Equality,
 * hashing, ordering and the "x,y" text of toString and parse go by the two coordinates alone.
 */
package galaxy2;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HexCell extends MutablePoint implements Comparable {

	  /**
	   * Index 0 is a placeholder; indexes 1 to 6 name the direction codes of neighbourOf, in the
	   * same order.
	   */
	  public static final String[] DIRECTIONS={"-","N","NE","SE","S","SW","NW"};
	  
      public HexCell()
      {
    	  super();
      }

      public HexCell(int x,int y)
      {
    	  super(x,y);
      }

      public HexCell(HexCell cell)
      {
    	  super(cell);
      }
      
      public final static HexCell neighbourOf(int direction,int x,int y)
      {
    	  // Cells stand in columns, odd columns half a cell lower, so diagonal moves depend on the
    	  // parity of x, and Math.abs makes negative odd columns count as odd. From (4,3),
    	  // direction 2 reaches (5,2); from (5,3), it reaches (6,3).
    	  int remainder=Math.abs(x%2);
    	  int newX=0;
    	  int newY=0;
    	  switch(direction)
    	  {
    	  case 1:
    		  newX=x;
    		  newY=y-1;
    		  break;

    	  case 2:
    		  newX=x+1;
    		  newY=y-1+remainder;
    		  break;

    	  case 3:
    		  newX=x+1;
    		  newY=y+remainder;
    		  break;

    	  case 4:
    		  newX=x;
    		  newY=y+1;
    		  break;

    	  case 5:
    		  newX=x-1;
    		  newY=y+remainder;
    		  break;
    		case 6:
    		  newX=x-1;
    		  newY=y-1+remainder;
    		  break;

    		  // Codes outside 1 to 6, including 0, have no neighbour.
    		  default:
    			  throw new InvalidSideException("side param is illegal "+String.valueOf(direction));  
    		  
    	  }
    	  return new HexCell(newX,newY);
      }
      
      
      /**
       * Returns the 6*distance cells that lie distance steps away, so distance 2 yields 12 cells
       * and distance 0 or less yields none; this cell is left unchanged.
       */
      public final ArrayList ring(int distance)
      {
    	  ArrayList rc=new ArrayList();
    	  HexCell start=new HexCell(this);
    	  for(int ring=0;ring < distance;ring++)
		   {
		     // The walk starts at the south-west corner, so the six side walks below turn through
		     // N to NW and close on that corner, which is the last cell added.
		     start=start.neighbour(5);
		   }
		   for(int i=1;i<=6;i++)
		   {
		   		for(int j=0;j<distance;j++)
		   		{
	    	        start=start.neighbour(i);
	    	        rc.add(start);
	            }
		   }			
		   return rc;
      }
      
      public final HexCell neighbour(int direction)
      {
    	 return HexCell.neighbourOf(direction,x,y); 
      }
      
      //return moves
      
      public final int  distance(int targetX,int targetY)
      {
    	  // The route has one entry per step, so the same cell gives 0 and an adjacent cell gives
    	  // 1.
    	  ArrayList path=pathTo(targetX,targetY);
    	  return path.size();
      }


      /**
       * Lists the cells after this one, up to and including the target. A greedy walk takes
       * diagonal steps while x differs, then N or S steps, and counts how often it uses each
       * direction; a route of exactly two directions is then rebuilt with them interleaved.
       */
      public final ArrayList pathTo(int targetX,int targetY)
      {
         HexCell currentCell=new HexCell(x,y);
         HexCell target=new HexCell(targetX,targetY);
         int direction=1;
         ArrayList rc=new ArrayList();
         int[] counters=new int[7];
        
         //get simple two direction - up or across solution
         
         while(target.x!=currentCell.x || target.y!=currentCell.y)
         {  
        	 if(this.addIfAdjacent(target,currentCell.x,currentCell.y,rc))
        	 {
        		 break;
        	 }
        	 // These tests exclude one another, so while the cells differ exactly one of them sets
        	 // direction.
        	 if(target.x > currentCell.x && target.y > currentCell.y)
        	 {
        		 direction = 3;
        	 }
        	 if(target.x < currentCell.x && target.y > currentCell.y)
        	 {
        		 direction = 5;
        	 }
        	 if(target.x > currentCell.x && target.y <= currentCell.y)
        	 {
        		 direction = 2;
        	 }
        	 if(target.x < currentCell.x && target.y <= currentCell.y)
        	 {
        		 direction = 6;
        	 }
        	 if(target.x ==  currentCell.x && target.y < currentCell.y)
        	 {
        		 direction = 1;
        	 }
        	 if(target.x == currentCell.x && target.y > currentCell.y)
        	 {
        		 direction = 4;
        	 }
        	 int count = counters[direction];
        	 count++;
        	 counters[direction]=count;
        	 HexCell next=neighbourOf(direction,currentCell.x,currentCell.y);
        	 //new cell
        	 rc.add(next);
        	 currentCell=next;
         }
    	 //check counter to determine routing
         //if counter n times greater than counter m
         //put a jog in it...
        
         int differentMoves=0;
         for(int i=0;i<counters.length;i++)
         {
        	 if(counters[i]>0)
        	 {
        		 differentMoves++;
        	 }
         }
         boolean zigzag=(differentMoves==2);
         if(zigzag)
         {
         	int highestCounter=0;
         	int lowestCounter=0;	 
         	for(int i=0;i<counters.length;i++)
         	{
        	    if(counters[i]>0)
        	    {
                    // Index 0 is never a direction, so 0 here means unset; the loop keeps the
                    // first two direction codes that were used.
                    if(highestCounter!=0)
                    {
                	    lowestCounter=i;
                	    break;
        	  	    }
                    highestCounter=i;
         		}
         	}
         	// Afterwards highestCounter names the direction used more often; on a tie the lower
         	// code stays there.
         	if(counters[lowestCounter] > counters[highestCounter])
         	{
        	  int newHigh=lowestCounter;
        	  int newLow=highestCounter;
        	  highestCounter=newHigh;
        	  lowestCounter=newLow;
         	}
         	double ratio=(double)counters[highestCounter]/(double)counters[lowestCounter];
         	double accumulator=0;
         
         	currentCell=new HexCell(x,y);
         	int i=0;
         	ArrayList jogPath=new ArrayList();
         	// The rebuilt walk stops after as many steps as the greedy route, or when it touches
         	// the target, which addIfAdjacent then appends.
         	while(i < rc.size() && !this.addIfAdjacent(target,currentCell.x,currentCell.y,jogPath))
 	        {
        	   int directionToUse=highestCounter;
        	   accumulator+=1;
        	   // Counts of 4 and 2 give ratio 2.0. The accumulator reaches 1, 2, 3, and at 3 >
        	   // 2.999 the minor direction is taken and the accumulator drops to 0, so steps run
        	   // main, main, minor. Once the main count is used up, only minor steps are taken.
        	   if( (accumulator > ratio+0.999 && counters[lowestCounter]>0) || counters[highestCounter]==0)
        	   {
        		   directionToUse = lowestCounter;
        		   accumulator-=ratio;
        		   //make room for next step
        		   accumulator-=1;
        	   }
        	   
        	   counters[directionToUse]=counters[directionToUse]-1;
        	   
        	   HexCell  hex=neighbourOf(directionToUse,currentCell.x,currentCell.y);
        	   jogPath.add(hex);
        	   currentCell=hex;
        	   i++;
        	
 	        }     
         	rc=jogPath;
         }//end if
         return rc;
      }
      
      /**
       * Appends target and returns true only when target is one of the six neighbours of (checkX,
       * checkY); the cell itself does not count. The box test first rejects any target more than
       * one step off on either axis.
       */
      private boolean addIfAdjacent(HexCell target,int checkX,int checkY,ArrayList rc)
      {
    	 if(Math.abs(target.x - checkX ) > 1 ||
    		 Math.abs(target.y - checkY )  > 1)
         {
    		   return false;
    	 }
    	 int remainder=Math.abs(checkX%2);
    	 if(
    	        (target.x == checkX && target.y == checkY-1)
    		 || (target.x == checkX+1 && target.y == checkY-1+remainder)
    	     || (target.x == checkX+1  && target.y == checkY+remainder)
    	  	 || (target.x == checkX && target.y == checkY+1)
    	  	 || (target.x == checkX-1 && target.y == checkY+remainder)
    	  	 || (target.x == checkX-1 && target.y == checkY-1+remainder)	
    	   )
         	{
            		  rc.add(target);
            		  return true; 
         	}
    	 return false;
      }
      
      /**
       * Orders cells by the difference of their hashCode values, so (2,5) at 20005 sorts before
       * (3,0) at 30000.
       */
      public final int compareTo(Object obj)
      {
    	  return this.hashCode()-obj.hashCode();
      }
      
      public final boolean equals(Object obj)
      {
    	  if(obj==null)
    	  {
    		  return false;
    	  }
    	  if(obj instanceof HexCell)
    	  {
    		  HexCell cell=(HexCell)obj;
    		  return cell.x==this.x && cell.y==this.y;
    	  }
    	  return false;
       }

      /**
       * For example (3,7) hashes to 30007; cells that are equal by equals hash alike.
       */
      public final int hashCode()
      {
    	  return (x*10000)+y;
      }

      public final Integer toKey()
      {
    	  return new Integer(hashCode());
      }

      public final String toString()
      {
    	  return ""+x+","+y;
      }

      /**
       * Reads the "x,y" form that toString writes. Any other token count hits throw null, which
       * raises NullPointerException, and a non-numeric part makes parseInt throw
       * NumberFormatException.
       */
      public static final HexCell parse(String name)
      {
    	  StringTokenizer parser=new StringTokenizer(name,",");
		  if(parser.countTokens()!=2)
		  {
			     throw null;
		  }
		  int x=Integer.parseInt(parser.nextToken());
		  int y=Integer.parseInt(parser.nextToken());
          return new HexCell(x,y);
      }

      public final int getQ()
      {
    	  return x;
      }

      public final int getR()
      {
    	  return y;
      }
}
