/*
 * Part of the stand-in backend (stubs/server).
 */
package backend;

public class ForumApi implements Backend.Api {

	@Override
	public void register(Backend b) {
	}
}
