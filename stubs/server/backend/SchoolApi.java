/*
 * Part of the stand-in backend (stubs/server).
 */
package backend;

public class SchoolApi implements Backend.Api {

	@Override
	public void register(Backend b) {
	}
}
