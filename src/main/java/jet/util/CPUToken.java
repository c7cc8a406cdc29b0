package jet.util;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;

/**
 * Limits how many threads run engine work at once; each holder is a (thread, checker) key in
 * aliveThreads.
 */
public class CPUToken {
	int tokenCount;

	static Vector registered = new Vector();
	static Vector engines = new Vector();
	static CPUToken instance;
	static Vector aliveThreads = new Vector();
	static Vector yieldingKeys = new Vector();
	static double[] factors;

	static final Object waitLock = new Object();

	/**
	 * A singleton: once built, later calls return the first instance and ignore their arguments.
	 * Returns null when no throttling is needed.
	 */
	public synchronized static CPUToken buildToken(
		int license,
		int cpus,
		JREngine engine) {
		//	no need proceed
		if (license == 0 || cpus <= license)
			return null;

		if (instance != null)
			return instance;

		double li = Math.log(1.6);
		double ln2 = Math.log(2);
		// One more token than CPUs are allowed to hold it at the same time.
		instance = new CPUToken(cpus + 1);

		factors = new double[cpus];
		for (int i = 1; i <= cpus; i++) {
			// The factor grows as (i/license)^log2(1.6) - 1, e.g. license 2, i = 4 gives 1.6 - 1 =
			// 0.6.
			if (i > license && license != 0)
				factors[i - 1] = 0
					+ Math.exp(
						Math.log((double) i / (double) license)
							* li
							/ ln2)
					- 1;
			else
				//	the factor is multiplied with the wait time given to checkToken();
				//	if there are enough tokens, factor is 0 and no waiting is done
				factors[i - 1] = 0;

			if (JRLog.isTrace(6)) {
				JRLog.trace(
					6,
					"CPUToken buildToken cpus: "
						+ cpus
						+ " license = "
						+ license
						+ " current i is:"
						+ i
						+ " factor[i-1]:"
						+ factors[i - 1]);
			}
		}
		return instance;
	}

	/**
	 * get current factor according to the number of registered engines.
	 */
	public synchronized double getFactor() {
		// Indexed by the number of engines beyond the first and clamped to the last entry, so
		// factors must be built first.
		int alive = engines.size() - 1;
		//	alive could be zero when call getFactor
		if (alive < 0)
			alive = 0;
		//	we harden here to be complement with buildToken
		if (alive > factors.length - 1)
			return factors[factors.length - 1];

		return factors[alive];
			
	}
	//	get the balancer that should already be built
	public synchronized static CPUToken getToken() {
		return instance;
	}

	CPUToken(int tokenCount) {
		this.tokenCount = tokenCount;
	}

	/**
	 * register : be ready
	 */
	public synchronized void register(tokenChecker checker) {
		if (!registered.contains(checker))
			registered.addElement(checker);
		if (JRLog.isTrace(6)) {
			JRLog.trace(
								6,
								"CPUToken register method , engine: "
								+ checker);
		}
		if (checker instanceof JREngine) {
			if (!engines.contains(checker))
				engines.addElement(checker);
		}
	}

	/**
	 * release : unregister
	 */
	public synchronized void release(tokenChecker checker) {
		// Removing all keys of the checker frees its tokens for every thread and wakes the
		// yielders.
		engines.removeElement(checker);
		if (registered.removeElement(checker)) {
			//notifyAll if registered removed
			int alives = removeAliveKeys(checker);

			removeYieldingKeys(checker);
			if (JRLog.isTrace(6)) {
				JRLog.trace(
					6,
					"CPUToken release method, engine: "
						+ checker
						+ " hasToken:"
						+ alives
						+ " alivethread ="
						+ aliveThreads
						+ " yieldThread ="
						+ yieldingKeys);

			}
			
						
			//notify threads yield
			if (alives > 0 && yieldingKeys.size() > 0) {
                
				notifyAll();
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(
				6,
				"CPUToken release method after deal with, engine: "
					+ checker
					+ " alivethread ="
					+ aliveThreads
					+ " yieldThread ="
					+ yieldingKeys);

		}
	}

	/**
	 * interrupt : interrupts the other threads yielding for the given checker
	 */
	public synchronized void interrupte(tokenChecker checker) {
		// The calling thread is spared, so a checker can interrupt its other threads from within.
		Thread currThread = Thread.currentThread();
		int count = yieldingKeys.size();
		Thread thrd = null;
		for (int i = count - 1; i >= 0; i--) {
			TokenKey key = (TokenKey) yieldingKeys.get(i);
			if (key.getChecker() == checker
				&& key.getHolder() != currThread) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(
						6,
						"CPUToken interrupt the thread:"
							+ key.getHolder()
							+ " for engine: "
							+ checker
							+ ". Current thread is "
							+ currThread);
				}
				key.getHolder().interrupt();
			}
		}
	}
	/**
	 * freeToken
	 */
	private synchronized void freeToken(tokenChecker checker) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(
				6,
				"CPUToken freeToken method enter, engine: "
					+ checker
					+ " alivethread ="
					+ aliveThreads
					+ " yieldThread ="
					+ yieldingKeys);

		}
		removeAlive(checker);
		if (yieldingKeys.size() > 0) {
			notifyAll();
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(
				6,
				"CPUToken freeToken method after deal with, engine: "
					+ checker
					+ " alivethread ="
					+ aliveThreads
					+ " yieldThread ="
					+ yieldingKeys);
		}
	}
	
	private boolean hasToken(tokenChecker checker){
		TokenKey key=new TokenKey(Thread.currentThread(),checker);
		return aliveThreads.contains(key);
		
	}
	private int removeAliveKeys(tokenChecker checker){
		int rc=0;
		int count=aliveThreads.size();
		TokenKey key=null;
		for(int i=count-1;i>=0;i--){
			key=(TokenKey)aliveThreads.get(i);
			if(key.engineEqual(checker)){
				aliveThreads.remove(key);
				rc++;
			}
			
		}
		return rc;
	}
	private void markHeld(tokenChecker checker){
		TokenKey key=new TokenKey(Thread.currentThread(),checker);
		aliveThreads.add(key);
		yieldingKeys.remove(key);
	}
	
	private void removeAlive(tokenChecker checker){
		TokenKey key=new TokenKey(Thread.currentThread(),checker);
		aliveThreads.remove(key);
	}
	
	private int removeYieldingKeys(tokenChecker checker){
		int rc=0;
		int count=yieldingKeys.size();
		TokenKey key=null;
		for(int i=count-1;i>=0;i--){
			key=(TokenKey)yieldingKeys.get(i);
			if(key.engineEqual(checker)){
				yieldingKeys.remove(key);
				rc++;
			}
			
		}
		return rc;
	}
	private boolean isYielding(tokenChecker checker){
		TokenKey key=new TokenKey(Thread.currentThread(),checker);
		return yieldingKeys.contains(key);
	}
	private void addYielding(tokenChecker checker){
		TokenKey key=new TokenKey(Thread.currentThread(),checker);
		yieldingKeys.add(key);
	}


	/**
	 * checkToken() : waits according to the current factor, then takes,
	 * keeps or gives up a token for the current thread.
	 *
	 * @param checker the checker asking for the token
	 * @param waitT base wait time, multiplied by the factor
	 * @param reqTok whether a token is requested
	 * @return true if the current thread holds a token
	 */

	public boolean checkToken(
		tokenChecker checker,
		long waitT,
		boolean reqTok) 
		throws JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"CPUToken checkToken method , engine: "
					+ checker +" waitT:"+waitT+" reqTok:"+reqTok
					+ " alivethread ="
					+ aliveThreads
					+ " yieldThread ="
					+ yieldingKeys);
		
		}
		InterruptedException ie = null;
		//	let all wait on the same lock. It will make system more steady
		synchronized (waitLock) {
			// Every caller sleeps on one shared lock before competing, and callers only throttle
			// when the factor is above 0.
			final long wt = Math.round(waitT * getFactor());
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "CPUToken checkToken method synchronized (LOCK), wt: "+wt+
					" getFactor():"+getFactor()+", engine: "+checker);
			}
			try {
				if (wt > 0)
					waitLock.wait(wt);

			}
			catch (InterruptedException e) {
				ie = e;
			}
		}
		synchronized (this) {
			final boolean hasT=hasToken(checker);
			int yieldSize=yieldingKeys.size();
			int aliveSize=aliveThreads.size();
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "CPUToken checkToken method synchronized (this), hasToken: "+hasT+" , engine: "+checker);
			}
			// Interruption or a withdrawn request gives up any held token first, then reports.
			if (!reqTok || ie != null) {
				//			free the 'magic token' because the engine no longer wishes to fight for it
				//			free the 'actual token' because some outrageous exception has occurred
				if(hasT){
					freeToken(checker);
				}
				if (ie != null) {
					throw new JRStopEngineException(ie);
				}
				return false; //	no token rejected to have
			}

			//	some other guys are waiting for token
			if (yieldSize>0 && hasT) {
				//				nifty trick: avoid the deadlock by 'shunting' current step
				notifyAll();
				removeAlive(checker);
				try {
					addYielding(checker);
					// A snapshot refreshed after each wake; the loop exits once a token is free.
					while (aliveSize >= tokenCount) {
						wait();
						yieldSize = yieldingKeys.size();
						aliveSize = aliveThreads.size();
					}
					markHeld(checker);
					return true;
				}
				catch (InterruptedException ex) {
					//propergate termination interruption
					throw new JRStopEngineException(ex);
				}
			}

			//			some other guys are waiting or there are not enough 'tokens'

			if(!hasT){
				if (aliveSize >= tokenCount) {
					try {
						addYielding(checker);
						while (aliveSize >= tokenCount) {
							wait();
							yieldSize = yieldingKeys.size();
							aliveSize = aliveThreads.size();
						}
						markHeld(checker);
						return true;
					}
					catch (InterruptedException ex) {
						throw new JRStopEngineException(ex);
					}
				}
				//				get a token
				markHeld(checker);
				if (JRLog.isTrace(6)) {
					JRLog.trace(
						6,
						"CPUToken checkToken method synchronized (this), engine.setHasToken(1), engine is: "
							+ checker);
				}
				
			}

			// Reached when the thread already holds a token and nobody is yielding, so it keeps
			// it.
			return true;
		}
	}
	
	public synchronized int getTokenNumber() {
		return tokenCount;
	}
	
	/**
	 * Returns the token count, which is the CPU count plus one, not the license given to
	 * buildToken.
	 */
	public int getLicense() {
		return tokenCount;
	}

	public synchronized void setTokenFactor(float factor) {
    }

}
