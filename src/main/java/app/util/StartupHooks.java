package app.util;

public class StartupHooks {
	public void init(String[] args) {}
	public void release(String[] args) {}
	/**
	 * Always throws; throw null raises a NullPointerException here.
	 */
	public void fail(String[] args)
	{
		throw null;
	}

}
