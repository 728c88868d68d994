/*
 * Stand-in for the Weibo sign-in service, which is not rebuilt here: it signs nobody in and hands
 * the share screen a fixed local access token, which the status-update stand-in accepts as any
 * non-empty token.
 */
package weibo;

public class WeiboSignIn {

	public static String accessToken() {
		return "stand-in-token";
	}
}
