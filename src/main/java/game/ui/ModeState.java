package game.ui;

/**
 * Holds user mode state specifics.
 */
public class ModeState
{
	private int state;
	/**
	 * State starts at 0, which is neither setup nor finished.
	 */
	private int phase = 0;
	
	/**
	 * Is state set to setup?
	 * 
	 * @return setup?
	 */
    public final boolean isSetup(){
        return state == 1;
    }
	/**
	 * Is state set to finished?
	 * 
	 * @return is finished?
	 */
    public final boolean isFinished(){
        return state == 2;
    }
	/**
	 * Sets state into setup.
	 */
    public final void setSetup(){
        state = 1;
    }
	/**
	 * Sets state finished.
	 */
    public final void setFinished(){
        state = 2;
    }
	/**
	 * Clears the state for a newly loaded report, which sets it again.
	 */
    public final void refresh(){
        state = 0;
    }
	/**
	 * Is phase idle?
	 *  
	 * @return is idle?
	 */
    public final boolean isIdle(){
        return phase == 0;
    }
	/**
	 * Is the demo running?
	 * @return is demo?
	 */
    public final boolean isDemo(){
        return phase == 1;
    }
	/**
	 * Is a join pending?
	 * 
	 * @return is joining?
	 */
    public final boolean isJoining(){
        return phase == 2;
    }
	/**
	 * Is a restart ordered?
	 * 
	 * @return is restarting?
	 */
    public final boolean isRestarting(){
        // Phase 3 matches no predicate, and values are compared exactly, not as bits.
        return phase == 4;
    }
	/**
	 * Phase setter.
	 * 
	 * @param aPhase 0=idle, 1=demo, 2=joining, 4=restarting
	 */
    public final void setPhase(int aPhase){
        phase = aPhase;
    }
}
