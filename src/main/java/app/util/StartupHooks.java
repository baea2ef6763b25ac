package app.util;

/**
 * Answer of BaseActivity.requestPermissionsWithRationale: fail gets the granted permissions, init
 * the refused ones, release those the user left refused at the settings prompt.
 */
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
